/*
 * Window-class plugin that adds a text button to the right end of the web container's navigation
 * bar and connects its clicks to the page. onContainerCreated registers the
 * "JSBRIDGE_INTERCEPTE_CLICK" bridge call. When the page invokes it, the JS callback is stored on
 * the UI thread. Each later button click sends a result map through the stored callback, with
 * result 1 and data null. The button container is only created in onCreateNavigationBar, so
 * addTextButton depends on that step having run.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.bridge.BridgeRegistry;
import com.iqiyi.webcontainer.bridge.JsCallback;
import com.iqiyi.webcontainer.bridge.NativeCallRegistry;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.interactive.NavigationBarLayout;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebWndClassImple;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class InterceptClickHelper extends QYWebWndClassImple {

    /**
     * Created in addButtonContainer. addTextButton adds its views here, so it is null until the
     * navigation bar has been built.
     */
    private RelativeLayout buttonContainer;
    /**
     * Set by the bridge handler on the UI thread and read by the click listener. It stays null
     * until the page calls the bridge.
     */
    private JsCallback jsCallback;
    private QYWebContainer webContainer;

    @Override
    public void onCreateNavigationBar(NavigationBarLayout layout) {
        super.onCreateNavigationBar(layout);
        addButtonContainer(layout);
        addTextButton("",Color.WHITE, "intercepte_click_for_H5");
    }

    /**
     * Empty or null text adds nothing. Otherwise buttonContainer must already exist. The eventName
     * argument is not read in this method.
     */
    public void addTextButton(String text, int color, final String eventName) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setTextSize(14);
        textView.setPadding(0, 0, 20, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before the page has registered do nothing. Each click after that
                // reuses the same stored callback.
                if (jsCallback != null) {
                    jsCallback.sendResultMap(MapUtils.fromLists(
                            Arrays.asList("data", "result"),
                            Arrays.asList(null, 1)), true);
                }
            }
        });
        // Width wraps the text, and height fills the container so the whole bar height is
        // clickable.
        buttonContainer.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addButtonContainer(NavigationBarLayout layout){
        buttonContainer = new RelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // END with CENTER_VERTICAL pins the container to the trailing edge of the bar, centred
        // vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        buttonContainer.setLayoutParams(params);
        layout.addView(buttonContainer);
    }

    @Override
    public void onContainerCreated(QYWebContainer container, QYWebContainerConf conf, BridgeRegistry bridge) {
        super.onContainerCreated(container, conf, bridge);
        webContainer = container;
        bridge.register("JSBRIDGE_INTERCEPTE_CLICK", new NativeCallRegistry.NativeCallHandler() {
            @Override
            public void handle(Activity activity, WebCorePanel webCorePanel, JSONObject object, final JsCallback callback) {
                // Writing the field on the UI thread keeps it on the same thread as the click
                // listener that reads it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later bridge call replaces the earlier callback, so only the newest
                        // page registration receives click results.
                        jsCallback = callback;
                    }
                });
            }
        });
    }
}
