/*
 * A ScrollWebView that applies fixed WebSettings when built and exposes a JsBridge to page script
 * under one global interface name. It relays scroll positions to an optional callback. It reports
 * a tap, meaning a down-then-up gesture with no move beyond five pixels, to an optional listener.
 * The public bridge field holds the WebCorePanel that the chrome and web clients forward events
 * to; it starts null and is set by the owner.
 */
package com.iqiyi.webcontainer.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * The web view core module.
 */
public class CoreWebView extends ScrollWebView {
    private static String TAG = "QYWebviewCore";
    public WebCorePanel bridge = null;
    private ContainerChromeClient chromeClient = null;
    private JsBridge jsBridge = null;
    private OnScrollChangedCallback scrollCallback;
    public CoreWebView(Context context) {
        this(context, null);
    }

    public CoreWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            // Any failure in setup, including JsBridge's constructor throwing on null arguments,
            // is logged so the view is still created, possibly without the script interface.
            setupWebSettings(context);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        scrollCallback = onScrollChangedCallback;
    }


    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The callback gets only the new horizontal and vertical offsets; the old ones are
        // dropped.
        if(scrollCallback != null) {
            scrollCallback.onPageScrolled(l, t);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings(Context context) throws Exception {
        WebSettings webSettings = this.getSettings();
        try {
            // The bridge registered at the end of this method needs JavaScript; a failure here is
            // logged and setup continues.
            webSettings.setJavaScriptEnabled(true);
        }catch (Exception e){
            ExceptionUtils.printStackTrace(e);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);

        /**设置默认为true**/
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");


        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);

        webSettings.setUseWideViewPort(true);

        //设置webview缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets secure pages load
            // insecure subresources.
            webSettings.setMixedContentMode(0);
        }

        if (Build.VERSION.SDK_INT < 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }else{
            try {
                // If TEXT_AUTOSIZING throws, NORMAL is used instead.
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e){
                ExceptionUtils.printStackTrace(e);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        }
        jsBridge = new JsBridge(context, this);
        // The JsBridge must exist before this call; page script reaches its invoke method through
        // this interface name.
        this.addJavascriptInterface(jsBridge, "__$$$_native_call_");//和javascript调用的关键

    }


    /**
     * True once the page shown has loaded completely.
     */
    public boolean isPageLoaded() {
        // Progress is the WebView's 0 to 100 load value, so any partial load returns false.
        return getProgress() == 100;
    }

    public void setBridgerBundle(BridgeRegistry bundle) {
        if (jsBridge != null) {
            // Has no effect if setup failed before the JsBridge was created.
            jsBridge.setBridgerBundle(bundle);
        }
    }

    /**
     * 用于验证是否触发JS函数
     */
    private float startX;
    private float startY;
    private boolean moved;
    private float rawX;
    private float rawY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            startX = event.getX();
            startY = event.getY();
            DebugLog.d(TAG,"startX -->"+startX+", startY -->"+startY);
            moved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE){
            // Movement is measured from the down position on each axis, and more than 5 pixels
            // either way marks a move: a drift from x=100 to x=106 counts, one to x=104 does not.
            if(event.getX() - startX > 5 || event.getX() - startX < -5 || event.getY() - startY > 5 || event.getY() - startY < -5){
                rawX = event.getRawX();
                rawY = event.getRawY();
                moved = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && !moved){
            // Only the up event of an unmoved gesture fires onTap; the event goes to the
            // superclass in every case.
            if(onKeyDownListener != null) {
                onKeyDownListener.onTap();
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * 用于验证是否触发JS函数
     */
    public interface OnKeyDownListener {
        void onTap();
    }

    private OnKeyDownListener onKeyDownListener;

    public void setOnkeyDownListener(OnKeyDownListener onkeyDownListener){
        this.onKeyDownListener = onkeyDownListener;
    }



    public interface OnScrollChangedCallback {
        void onPageScrolled(int x,int y);
    }
}
