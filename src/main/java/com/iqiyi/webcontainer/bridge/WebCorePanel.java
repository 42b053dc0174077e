/*
 * Hosts a pooled CoreWebView in a FrameLayout, together with a grey header text, an empty/error
 * page, a thin progress bar and a bottom bar holding download and experience buttons. The panel
 * wires the web view's clients and its download, tap and long-press listeners, and registers
 * JavaScript interfaces. The constructor runs in a fixed order: data-directory setup, then views,
 * then listeners, then the bottom bar, and finally a fresh DownloadInfo is installed into
 * DelegateManager. setURL, loadUrl and the ad-extras tasks later write into that DownloadInfo.
 * Page events (onPageStarted, onProgressChanged, onPageFinished) drive the progress bar and are
 * forwarded to mWebCoreListener, while lifecycle calls are handed to WebDependent.
 */
package com.iqiyi.webcontainer.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.webcontainer.ad.AdMonitor;
import com.iqiyi.webcontainer.business.AdAppDownloadHelper;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.iqiyi.webcontainer.business.ProgressTimer;
import com.iqiyi.webcontainer.business.WebDownloadBusinessUtil;
import com.iqiyi.webcontainer.business.WebUrlHelper;
import com.iqiyi.webcontainer.business.WebviewBusinessUtil;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewHolder;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.delegate.UiDelegate;
import com.iqiyi.webcontainer.delegate.WebDependent;
import com.iqiyi.webcontainer.delegate.WebDependentDelegate;
import com.iqiyi.webcontainer.delegate.impl.CommonUiDelegateImpl;
import com.iqiyi.webcontainer.interactive.BottomLayout;
import com.iqiyi.webcontainer.interactive.BridgerClassLoader;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.interactive.FileUploadChromeClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.download.DownloadCache;
import com.iqiyi.webcontainer.model.DownloadInfo;
import com.iqiyi.webcontainer.model.ShareStyle;
import com.iqiyi.webcontainer.pwa.PwaJsInject;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.ui.ColorUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.resclient.SpecialResMap;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

/**
 * Children are stacked in the order they are added, each one drawing over the ones before it:
 * header text, web view, empty page, progress bar, and last the bottom bar, which is added after
 * initView and therefore draws on top.
 */
public final class WebCorePanel extends FrameLayout {
    private PwaJsInject pwaJsInject;

    public BottomLayout bottomLayout;

    /**
     * Filled from the ad-extras JSON by CloudGameInfoTask; getH5FeedbackInfo turns a null value
     * into an empty string.
     */
    private String h5FeedbackInfo = "";
    private AlertDialog storeAlertDialog;
    private String cloudGameGif = "";
    /**
     * When this is 1, applyCloudGameStyle and the bubble popup are enabled; any other value,
     * including the default 0, leaves both off.
     */
    private long cloudGaming = 0;
    private long jumpDialogInterval;
    private int commercialField;
    /**
     * Stays -1 until CloudGameInfoTask parses the ad extras; from then on it holds the JSON
     * "needDialog" value, which defaults to 1 when that key is absent.
     */
    private int needDialog = -1;
    /**
     * Last non-null URL passed to setURL. It starts empty, so loadDownloadedPage returns
     * immediately until a URL has been set.
     */
    private String url = "";
    private String downLoadApkUrl;
    private String imgUrl;
    private TextView headView;
    private UiDelegate uiDelegate;
    private View emptyPageLayout;
    private TextView emptyPageText;
    private long cloudGameWebViewBack;
    private FrameLayout fullScreenVideoLayout = null;
    /**
     * Captured once, in the empty-argument branch of setUserAgent, before any suffix is appended.
     * applyUserAgentSuffix builds on this value rather than on the current UA, so suffixes added
     * later are dropped when it runs.
     */
    private String originUserAgent = "";

    /**
     * Obtained from CorePool in initView and set to null by onDestroy. After that, every method
     * that null-checks the web view does nothing.
     */
    private CoreWebView webCore = null;
    protected FileUploadChromeClient webChromeClient;
    protected CustomWebViewClient webViewClient;
    public Activity hostActivity = null;


    /**
     * 进度条相关数据
     */
    private WebProgressBar progressBar = null;
    /**
     * Holds a timer that onPageStarted and the 100% branch of onProgressChanged cancel when one is
     * present.
     */
    private ProgressTimer progressTimer = null;
    /**
     * Becomes true once the scaled progress passes 100 or the 5 s timer fires, and blocks further
     * bar updates until the next onPageStarted clears it.
     */
    private boolean progressFinished = false;
    /**
     * Starts false, and only the delayed runnable in onPageStarted sets it to true. Until then,
     * intermediate progress is not drawn and only the final 100% animation runs.
     */
    private boolean progressAllowed;

    /**
     * Set by applyContainerConf to the same BridgeRegistry instance that is passed on to the web
     * view.
     */
    public BridgeRegistry bridger = null;


    public WebViewShareItem webViewShareItem = null;

    private boolean isShouldAddJs = false;
    private boolean isEmptyLayout = false;
    /**
     * ANDed into canGoBackInWebView, so setting it to false makes the host stop treating Back as
     * in-page navigation even when history exists.
     */
    private boolean canGoBack = true;

    /**
     * 上一个跳出去的域名
     */
    public String lastPagerUrl = null;
    /**
     * Set by setOriginView and copied into lastPagerUrl by goBack. The download listener's
     * whitelist check and shouldAddJs both read it.
     */
    public String currentPagerUrl = null;

    /**
     * Defaults to true and is overwritten from mFilterToNativePlayer whenever a configuration is
     * applied.
     */
    private boolean filterToNativePlayer = true;

    private boolean catchJSError = true;

    /**
     * Appended to by addScheme without any duplicate check, so the same scheme can appear more
     * than once.
     */
    private List<String> schemeList = new ArrayList<String>();

    /**
     * Ad monitor payload from the configuration. Null is accepted here, and bindExperienceClick
     * turns it into an empty string before reporting.
     */
    private String adMonitorExtra = "";

    protected CommonWebViewConfiguration webViewConfiguration;
    private String serverId = null;
    private String adAppName = "";
    private String adAppIconUrl = "";

    private String playsource = "";

    /**
     * Flags read by the long-press listener: a non-zero INTERCEPT_LONG_PRESSED enables
     * interception, and isHideShare and isHideSave both equal to 1 make the image URL go back to
     * JavaScript instead of opening the share popup.
     */
    private JSONObject longPressedEventArguments = null;
    private JsCallback qyWebviewCoreCallback = null;


    private boolean hasRetry = false;

    /**
     * justDownloadClick marks a download that started after a real tap; autoDownloadClick marks
     * one that started without a tap and was therefore not handled.
     */
    private boolean justDownloadClick = false;
    private boolean autoDownloadClick = false;

    public BottomLayout getBottomLayout() {
        return bottomLayout;
    }

    public void setUiDelegate(UiDelegate value) {
        uiDelegate = value;
    }

    public UiDelegate getUiDelegate() {
        return uiDelegate;
    }

    WebDownloadBusinessUtil qyWebDownloadUtil;

    /**
     * Created before initView and initWebViewListeners run, because initWebViewListeners asks it
     * for the share popup window.
     */
    WebDependent webDependent;

    /**
     * The order of these calls matters. The data-directory suffix must be set before any WebView
     * is created in this process, the web view must exist before listeners attach to it, and the
     * bottom bar is added last so it sits above everything else.
     */
    public WebCorePanel(Activity context) {
        super(context);
        setDataDirectorySuffix(context);
        hostActivity = context;

        webDependent = new WebDependent();

        initView(context);
        checkSamsungHardwareAcceleration();
        initWebViewListeners();
        initBottomLayout();

        initConfigProvider();
    }

    /**
     * Runs only on API 28+ outside the host process, so that each process gets its own WebView
     * data directory named after the process, e.g. "pkg:web" becomes suffix "pkg_web". The
     * platform throws IllegalStateException if a WebView was already initialised in the process;
     * that exception is caught and logged here.
     */
    private void setDataDirectorySuffix(Activity context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (ApplicationContext.mIsHostPorcess) return;
        try {
            String processName = QyContext.getCurrentProcessName(context.getApplication());
            if (StringUtils.isEmpty(processName)) {
                DebugLog.log("", "", "initDataDirectoryS uffix getCurrentProcessName is null!");
                // Without a process name, the suffix becomes a random integer from 0 to 999.
                processName = "" + (int) (Math.random() * 1000);
            }
            WebView.setDataDirectorySuffix(processName.replace(":", "_"));
            DebugLog.log("", "QYWebviewCorePanel setDataDirectorySuffix" + processName);
        } catch (Exception e) {
            DebugLog.log("", "", "initDataDirectorySuffix execption caught:" + e.toString());
        }
    }

    private void initView(Context context) {
        setBackgroundColor(Color.rgb(231, 231, 231));

        // The web view comes from a shared pool instead of being constructed here; the panel
        // registers itself on it as bridge just below.
        webCore = CorePool.getInstance().obtain(context);

        FrameLayout.LayoutParams webViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webCore.setLayoutParams(webViewLP);
        webCore.bridge = this;
        webCore.requestFocus();
        webCore.requestFocusFromTouch();
        webCore.setFocusable(true);
        webCore.setFocusableInTouchMode(true);

        // Padding is converted from dp with rounding, e.g. at density 3.0, 30 dp gives (int)(90 +
        // 0.5) = 90 px and 15 dp gives 45 px.
        float density = context.getResources().getDisplayMetrics().density;
        if (headView == null) {
            headView = new TextView(context);
            headView.setTextSize(14);
            headView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            headView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            headView.setMaxLines(1);
            headView.setBackgroundColor(Color.rgb(231, 231, 231));
            headView.setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            headView.setPadding((int) (density * 30 + 0.5f), (int) (density * 15 + 0.5f), (int) (density * 30 + 0.5f), 0);
            headView.setLayoutParams(headParams);
        }

        // The header is added before the web view, so it lies beneath it; it is also handed to the
        // web view through setHeadView.
        this.addView(headView);
        webCore.setHeadView(headView);
        this.addView(webCore);
        // uiDelegate is always null at this point because initView runs inside the constructor, so
        // a default CommonUiDelegateImpl with an empty view is always created here. setUiDelegate
        // can only replace it afterwards.
        if (uiDelegate == null) {
            uiDelegate = new CommonUiDelegateImpl();
            ((CommonUiDelegateImpl) uiDelegate).createEmptyView(hostActivity);
            ((CommonUiDelegateImpl) uiDelegate).showEmptyState();
            uiDelegate.setListener(new PlaceholderListener() {
            });
        }
        // If the delegate supplies no view, no empty page is added and setEmptyPageClickListener
        // is skipped.
        emptyPageLayout = uiDelegate.getView();

        if (emptyPageLayout != null) {
            setEmptyPageClickListener();
            this.addView(emptyPageLayout);
        }


        /** progressbar start */
        progressBar = new WebProgressBar(context);
        // The bar is 2 dp high and full width, and is added after the empty page so it draws over
        // it.
        ViewGroup.LayoutParams progressBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 2.0f));
        progressBar.setLayoutParams(progressBarParams);
        this.addView(progressBar);
    }

    /**
     * Does nothing for a null conf. It applies the progress colours and, when mShowProgressBar is
     * false, sets the bar to GONE, which later makes onPageStarted and onProgressChanged skip it.
     * The bridge class is first resolved by mBridgerClassName through BridgerClassLoader; only
     * when that returns null is mBridgerClassPackageClassName tried with Class.forName. Either
     * class is created through its no-arg constructor, instances that are not a BridgeRegistry are
     * ignored, and reflection failures are only logged.
     */
    public void applyContainerConf(QYWebContainerConf conf) {
        if (conf != null) {
            if (progressBar != null) {
                progressBar.startColor = conf.mProgressBarStartColor;
                progressBar.endColor = conf.mProgressBarEndColor;
                if (!conf.mShowProgressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            Class<?> bridgerCls = BridgerClassLoader.getInstance().loadClass(conf.mBridgerClassName);
            if (bridgerCls != null) {
                try {
                    Object newInstance = bridgerCls.newInstance();
                    if (newInstance instanceof BridgeRegistry) {
                        setBridgerBundle((BridgeRegistry) newInstance);
                        bridger = (BridgeRegistry) newInstance;
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    DebugLog.v("", e);
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(conf.mBridgerClassPackageClassName)) {
                        Class<?> clazz = Class.forName(conf.mBridgerClassPackageClassName);
                        Object obj = clazz.newInstance();
                        if (obj instanceof BridgeRegistry) {
                            setBridgerBundle((BridgeRegistry) obj);
                            bridger = (BridgeRegistry) obj;
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    DebugLog.v("", e);
                }
            }
        }
    }

    public WebProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Has no effect once onDestroy has cleared the web view.
     */
    public void setBridgerBundle(BridgeRegistry bridgerBundle) {
        if (webCore != null) {
            webCore.setBridgerBundle(bridgerBundle);
        }
    }

    public CoreWebView getWebview() {
        return webCore;
    }

    /**
     * Returns null after onDestroy, which the blacklist check and the other callers rely on.
     */
    public String getCurrentUrl() {
        if (getWebview() != null) {
            return getWebview().getUrl();
        }
        return null;
    }

    public TextView getHeadView() {
        return headView;
    }

    public void setHeadView(TextView headView) {
        this.headView = headView;
    }

    public View getEmptyPageLayout() {
        return this.emptyPageLayout;
    }

    /**
     * The argument must be an EmptyView or null, because the cast throws ClassCastException for
     * any other RelativeLayout. It only replaces the field and neither adds the view to the panel
     * nor attaches the retry click listener.
     */
    public void setEmptyPageLayout(RelativeLayout emptyPageLayout) {
        this.emptyPageLayout = (EmptyView) emptyPageLayout;
    }

    public TextView getEmptyPageText() {
        return emptyPageText;
    }

    public void setEmptyPageText(TextView emptyPageText) {
        this.emptyPageText = emptyPageText;
    }

    protected void onPageCommitVisible(WebView webView, String url) {
        if (mWebCoreListener != null) {
            mWebCoreListener.onPageCommitVisible(this, webView, url);
        }
    }

    /**
     * Listeners are told first, and then the progress state is reset for the new page:
     * progressFinished is cleared, any stored timer is cancelled, and a visible or INVISIBLE bar
     * is set back to 0.
     */
    protected void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (mWebCoreListener != null) {
            mWebCoreListener.onPageStarted(this, webView, url, bitmap);
        }
        progressFinished = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        //在页面将要加载的时候对进度条进行重置
        if (progressBar != null && View.GONE != progressBar.getVisibility()) {
            // A 5 s fallback timer forces onProgressChanged(100), so the bar completes even if the
            // page never reports enough progress.
            progressBar.setProgress(0);
            ProgressTimer.schedule(5 * 1000L, new ProgressTimer.TimerCallback() {
                @Override
                public void onTick() {
                    onProgressChanged(100);
                    progressFinished = true;
                    progressTimer = null;
                }
            });
            progressTimer = null;
        }

        // The delegate's delay is in seconds, e.g. 2 becomes a 2000 ms post before progressAllowed
        // turns true. A delay of 0, or a missing delegate, schedules nothing.
        if (DelegateManager.getInstance().dependentDelegate != null && DelegateManager.getInstance().dependentDelegate.getHideProgressDelay(webView.getContext()) != 0) {
            int delay = DelegateManager.getInstance().dependentDelegate.getHideProgressDelay(webView.getContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressAllowed = true;
                }
            }, delay * 1000);
        }
    }

    /**
     * Script injection needs evaluateJavascript, which is guarded here by API > 21. The URL is
     * passed through JSONObject.quote so that it becomes a valid quoted JS string literal with
     * quotes and backslashes escaped.
     */
    protected void onPageFinished(WebView webView, String url) {
        if (webViewConfiguration != null
                && !TextUtils.isEmpty(webViewConfiguration.mInjectJSUrl)
                && Build.VERSION.SDK_INT > 21) {
            webView.evaluateJavascript("var newscript = document.createElement(\"script\");"
                    + "newscript.src=" + JSONObject.quote(webViewConfiguration.mInjectJSUrl) + ";"
                    + "document.body.appendChild(newscript);", null);
        }
        if (webViewConfiguration != null
                && !StringUtils.isEmpty(webViewConfiguration.mAdExtrasInfo)) {
            // The ad-extras JSON is parsed again on every page finish, 10 ms later on the calling
            // thread's looper, through AdExtrasInjectTask.
            Handler mHandler = new ActivityWeakHandlerB(hostActivity);
            mHandler.postDelayed(new AdExtrasInjectTask(webViewConfiguration.mAdExtrasInfo), 10);
        }
        if (mWebCoreListener != null) {
            mWebCoreListener.onPageFinished(this, webView, url);
        }
    }

    /**
     * Forwards the URL through the listener's title callback.
     */
    public void onUrlChanged(String url) {
        if (mWebCoreListener != null) {
            mWebCoreListener.onTitleChanged(this, url);
        }
    }

    /**
     * When mHidePregessBar is set, the bar is hidden and the method returns before the listener is
     * told. Otherwise the listener gets every raw value, even after progressFinished.
     */
    protected void onProgressChanged(int progress) {
        DebugLog.v("", "progress = " + progress);
        if (webViewConfiguration != null && progressBar != null && webViewConfiguration.mHidePregessBar) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        if (mWebCoreListener != null) {
            mWebCoreListener.onProgressChanged(this, progress);
        }
        if (progressFinished) {
            return;
        }
        if (progressBar != null) {
            // Reported progress is scaled by 1.3 so that the bar completes early. For example, 50
            // becomes 65 and animates to 0.65 over 1500 ms, 76 becomes 98.8, and 77 gives 100.1,
            // which is capped to 100 and marks the load finished.
            float progress_l = progress * 1.3f;
            DebugLog.v("", "progress_l orgin= " + progress_l);
            if (progress_l > 100) {
                progress_l = 100;
                progressFinished = true;
            }
            // A GONE bar still gets progressFinished set above, so later calls return early even
            // for a hidden bar.
            if (progressBar.getVisibility() == GONE) {
                return;
            }
            // Reaching 100 cancels any stored timer, then fills the bar over 300 ms and hides and
            // resets it when the animation ends.
            if (100 == progress_l) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                progressBar.animateProgress(1, 300, new WebProgressBar.ProgressBarListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }
                });
            } else if (progressAllowed) {
                // Intermediate steps are shown only after the delayed progressAllowed flag has
                // been set.
                progressBar.setVisibility(VISIBLE);
                progressBar.animateProgress(progress_l / 100, 1500, null);
            }
        }
    }


    public void onResume() {
        if (webDependent != null) {
            webDependent.resume(this);
        }
    }

    /**
     * Each lifecycle call is handed to WebDependent together with this panel.
     */
    public void onPause() {
        if (webDependent != null) {
            webDependent.pause(this);
        }
    }

    /**
     * The web view is handed to WebDependent for teardown and then dropped. From then on
     * getWebview returns null, and methods that do not null-check it must not be called.
     */
    public void onDestroy() {
        if (webDependent != null) {
            webDependent.destroy(this, getWebview());
            webCore = null;
        }
    }


    /**
     * Only dismisses WebDependent's inner panel; the web view keeps running until onPause or
     * onDestroy.
     */
    public void onStop() {
        if (webDependent != null) {
            webDependent.dismissInnerPanel(this);
            DebugLog.log("QYWebDependent", webDependent);
        }
    }

    /**
     * All three conditions must hold: a live web view, web history to go back to, and the host's
     * canGoBack flag.
     */
    public boolean canGoBackInWebView() {
        return webCore != null && webCore.canGoBack() && getCanGoBack();
    }

    /**
     * The web view is flagged as possibly redirecting, and the current page is recorded as the
     * last page before navigating back. Exceptions thrown by goBack are logged and swallowed.
     */
    public void goBack() {
        if (webCore != null) {
            getWebview().setMayBeRedirect(true);
            setLastPagerUrl(getCurrentPagerUrl());
            try {
                webCore.goBack();
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                DebugLog.v("", "GoBack: ", e.getMessage());
            }
        }
    }

    /**
     * Re-applies the UA in "reload" mode first, so a reload always carries the delegate UA and the
     * current day/night marker.
     */
    public void reload() {
        if (webCore != null) {
            setUserAgent("reload");
            webCore.reload();
        }
    }

    /**
     * Dispatches on the argument. "virtualApp" appends " virtualApp" to the current UA, and
     * "reload" appends the delegate UA plus a theme marker only when the configuration has no
     * mAPPUA. Any other non-empty value replaces the UA outright, and null or empty captures
     * originUserAgent and then appends the same suffix. The web view must exist, as webCore is not
     * null-checked here.
     */
    public void setUserAgent(String userAgent) {
        if (userAgent != null && !"".equals(userAgent)) {
            if (userAgent.equals("virtualApp")) {
                String curUA = webCore.getSettings().getUserAgentString();
                if (!StringUtils.isEmpty(curUA))
                    webCore.getSettings().setUserAgentString(curUA + " virtualApp");
            } else if ("reload".equals(userAgent)) {
                if (webViewConfiguration != null && StringUtils.isEmpty(webViewConfiguration.mAPPUA)) {
                    String UA = webCore.getSettings().getUserAgentString();
                    if (UA.contains("") && DelegateManager.getInstance().getUserAgent() != null && !UA.contains(DelegateManager.getInstance().getUserAgent())) {
                        webCore.getSettings().setUserAgentString(UA + DelegateManager.getInstance().getUserAgent()
                                + (ThemeUtils.isAppNightMode(hostActivity) ? " QYStyleModel/(dark)" : " QYStyleModel/(light)"));
                    }
                }
            } else {
                webCore.getSettings().setUserAgentString(userAgent);
            }
        } else {

            String ua = webCore.getSettings().getUserAgentString();
            // Remember the WebView's own UA the first time it is seen
            if (StringUtils.isEmpty(originUserAgent) && !StringUtils.isEmpty(ua)) {
                // Logged once, when the original UA is first captured.
                originUserAgent = ua;
                DebugLog.log("",
                        "originUA ", originUserAgent);
            }
            String userAgentSuffix = " QYStyleModel/";
            // The contains check keeps repeated calls from appending twice. For example, base
            // "Mozilla/5.0 A" with delegate UA " X/1" in day mode becomes "Mozilla/5.0 A X/1
            // QYStyleModel/(light)", and a second call leaves it unchanged.
            if (DelegateManager.getInstance().getUserAgent() != null && !ua.contains(DelegateManager.getInstance().getUserAgent())) {
                webCore.getSettings().setUserAgentString(ua + DelegateManager.getInstance().getUserAgent()
                        + (ThemeUtils.isAppNightMode(hostActivity) ? userAgentSuffix + "(dark)" : userAgentSuffix + "(light)"));
            }
        }
    }

    /**
     * Samsung devices on API 18 render the WebView in software.
     */
    private void checkSamsungHardwareAcceleration() {
        // The manufacturer is matched case-insensitively as a substring, and the API check is
        // exact equality, so only API 18 devices are switched to software rendering.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setHardwareAccelerationDisable(true);
        }
    }

    /**
     * Passing false does nothing; this method can only switch the layer to software, never back.
     */
    public void setHardwareAccelerationDisable(boolean disable) {
        if (disable && getWebview() != null) {
            // 禁止webview 的硬件加速
            getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Tapping the empty page reloads only when the network is up and the web view still exists,
     * and then runs the delegate's callback. reload does not hide the empty page itself; that only
     * happens through setEmptyLayout(false).
     */
    private void setEmptyPageClickListener() {
        if (emptyPageLayout == null)
            return;
        emptyPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(v.getContext()) && getWebview() != null) {
                    reload();
                    if (uiDelegate != null && uiDelegate.getCallback() != null) {
                        uiDelegate.getCallback().run();
                    }
                } else {
                    ToastUtils.defaultToast(getContext(), "");
                }
            }
        });
    }

    private boolean getVideoUrlBlackList() {
        String key = "VIDEO_URL_HOST_BLACK_LIST";
        String blackList = "";
        blackList = SharedPreferencesFactory.get(hostActivity.getApplicationContext(), key, "", "");
        if (StringUtils.isEmpty(blackList)) {
            blackList = ConsistencyDataUtils.getValueSync(QyContext.getAppContext(), key, "");
            if (StringUtils.isEmpty(blackList)) {
                return false;
            }
        }
        if (getCurrentUrl() == null)
            return false;
        String[] arr = blackList.split(",");

        for (String temp :
                arr) {
            if (getCurrentUrl().contains(temp)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same lookup as the blacklist, but against the given URL: an empty URL or an empty list is
     * false, and any entry contained in the URL is true.
     */
    private boolean isInWhiteList(String url) {
        if (StringUtils.isEmpty(url))
            return false;

        String key = "VIDEO_URL_HOST_WHITE_LIST";
        String whiteList = "";
        whiteList = SharedPreferencesFactory.get(hostActivity.getApplicationContext(), key, "", "");
        if (StringUtils.isEmpty(whiteList)) {
            whiteList = ConsistencyDataUtils.getValueSync(QyContext.getAppContext(), key, "");
            if (StringUtils.isEmpty(whiteList)) {
                return false;
            }
        }

        String[] arr = whiteList.split(",");

        for (String temp :
                arr) {
            if (url.contains(temp)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the tap flag, captures and extends the UA, and creates fresh clients. It also
     * installs the share popup, which marks a QYWebContainer host as keep-alive. The listeners
     * below need a live web view, while the JS interfaces are registered through addJsBridge.
     */
    public void initWebViewListeners() {
        isValidClick = false;
        setUserAgent("");
        initClients();
        this.setSharePopWindow(webDependent.getSharePopWindow(this));
        if (getWebview() != null) {
            getWebview().setDownloadListener(new DownloadListener() {

                // The checks run in order, and the first match ends handling. A statistics
                // listener takes the download entirely, then the configuration may intercept it,
                // then channel blacklist, URL blacklist (unless the current page is whitelisted)
                // and mForbidDownLoadOrJump each drop it. A download without a preceding tap is
                // only flagged, except on devices whose manufacturer string matches the check
                // below. Everything else goes to handleDownloadClick with the page URL and
                // download URL.
                @Override
                public void onDownloadStart(String url,
                                            String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    DebugLog.v("CustomWebViewClient", "receive onclick event");

                    if (DelegateManager.getInstance().getStatisticsListener() != null) {
                        DelegateManager.getInstance().getStatisticsListener().reportEvent(url, userAgent, contentDisposition, mimetype, contentLength);
                        return;
                    }
                    if (isValidClick) {
                        setJustDownloadClick(true);
                    }
                    if (DelegateManager.getInstance().configuration != null
                            && DelegateManager.getInstance().configuration.interceptDownload(url, userAgent, contentDisposition, mimetype, contentLength)) {
                        return;
                    }

                    if (WebviewBusinessUtil.isChannelBlacklisted(hostActivity)) {
                        return;
                    }
                    if (getVideoUrlBlackList() && !isInWhiteList(currentPagerUrl)) {
                        return;
                    }
                    //防止点击下载url自动跳转
                    if (webViewConfiguration != null && webViewConfiguration.mForbidDownLoadOrJump) {
                        // justDownloadClick has already been set above for tapped downloads, even
                        // when one of these checks then drops the download.
                        return;
                    }

                    if (!isValidClick && !Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        setAutoDownloadClick(true);
                        DebugLog.d("CustomWebViewClient", "user click,but not deal with");
                        return;
                    }
                    webDependent.handleDownloadClick(getCurrentUrl(), url);
                    DebugLog.v("CustomWebViewClient", "", userAgent, "content:", contentDisposition, "mime:", mimetype, "length:", contentLength);
                }
            });

            // A tap sets isValidClick, and nothing here clears it, so after one tap every later
            // download counts as user-initiated until initWebViewListeners or setIsValidClick
            // resets it.
            getWebview().setOnkeyDownListener(new CoreWebView.OnKeyDownListener() {
                @Override
                public void onTap() {
                    isValidClick = true;

                }
            });
            // Returning true consumes the long press so the web view's default handling does not
            // run; false, returned when there is no image or no interception, leaves the default
            // behaviour. Without storage permission, request code 105 is sent, and
            // onRequestPermissionsResult opens the share popup once it is granted.
            getWebview().setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    WebView webView = (WebView) v;
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // 如果是图片类型或者是带有图片链接的类型
                    // 获取长按的图片的路径
                    String saveImgUrl = extractImageUrl(hitTestResult);
                    // The image URL is stored on the panel because the permission result handler
                    // reads it later with getImgUrl.
                    setImgUrl(saveImgUrl);
                    if (getLongPressedEventArguments() != null
                            && getLongPressedEventArguments().optInt("INTERCEPT_LONG_PRESSED") != 0
                            && !TextUtils.isEmpty(getImgUrl())) {
                        if (getLongPressedEventArguments().optInt("isHideShare") == 1
                                && getLongPressedEventArguments().optInt("isHideSave") == 1) {
                            if (getQYWebviewCoreCallback() != null) {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("url", getImgUrl());
                                    // The reply shape is {"data":{"url":...},"result":1}; result 0
                                    // is sent if building the data object throws.
                                    getQYWebviewCoreCallback().sendResult(buildResultJson(jo, 1), true);
                                } catch (JSONException e) {
                                    DebugLog.log("", e);
                                    getQYWebviewCoreCallback().sendResult(buildResultJson(jo, 0), true);
                                }
                            }
                            return true;
                        }
                        if (PermissionUtils.hasPermission(hostActivity.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            if (webDependent != null) {
                                webDependent.showSharePopup(WebCorePanel.this, getImgUrl());
                            }
                        } else {
                            ActivityCompat.requestPermissions(hostActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 105);
                        }
                        return true;
                    }
                    return false;
                }

            });
        }

        // Remote debugging is a process-wide static switch, enabled only in debug builds on API
        // 19+.
        if (DebugLog.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // JsCollector is exposed as "qyJsCollector" only from API 17, where just
        // @JavascriptInterface-annotated methods are reachable from pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJsBridge(new JsCollector(hostActivity), "qyJsCollector");
        }
        PwaJsInject pwaJsInject = new PwaJsInject();
        addJsBridge(pwaJsInject, "");
        setPwaJsInject(pwaJsInject);
    }

    /**
     * The bar starts GONE; applyExperienceEntrance decides later whether it becomes visible.
     */
    private void initBottomLayout() {
        initBottomLayoutView();
        this.addView(bottomLayout);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * The delegate's style is used after initShareConfig has run; without a delegate, or if it
     * returns null, ShareStyle.getDefault applies. Radii are dp values converted to pixels.
     */
    private void initBottomLayoutView() {
        ShareStyle shareStyle = null;

        if (DelegateManager.getInstance().dependentDelegate != null) {
            WebDependentDelegate dependentDelegate = DelegateManager.getInstance().dependentDelegate;
            dependentDelegate.initShareConfig();
            shareStyle = dependentDelegate.getShareStyle();
        }

        if (shareStyle == null) {
            shareStyle = ShareStyle.getDefault();
        }

        bottomLayout = new BottomLayout(hostActivity);

        bottomLayout.progressButton.setBackgroundColor(ColorUtil.parseColor(shareStyle.bgColor));
        bottomLayout.progressButton.setBackgroundCoverColor(ColorUtil.parseColor(shareStyle.bgCoverColor));
        bottomLayout.progressButton.setTextColor(ColorUtil.parseColor(shareStyle.textColor));
        bottomLayout.progressButton.setTextCoverColor(ColorUtil.parseColor(shareStyle.textCoverColor));
        bottomLayout.progressButton.setButtonRadius(ScreenUtils.dip2px(hostActivity, shareStyle.buttonRadius));
        bottomLayout.experienceText
                .setButtonRadius(ScreenUtils.dip2px(hostActivity, shareStyle.buttonRadius));

    }

    /**
     * Only plain images and images inside links yield a URL, taken from getExtra; every other hit
     * type, and a null result, gives null.
     */
    public String extractImageUrl(WebView.HitTestResult hitTestResult) {
        if (hitTestResult == null)
            return null;
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
            return hitTestResult.getExtra();

        return null;
    }

    public boolean getHasRetry() {
        return hasRetry;
    }

    public void setHasReTry(boolean hasRetry) {
        this.hasRetry = hasRetry;
    }

    /**
     * Tap flag shared by the tap listener, the download listener and the public accessors.
     */
    private boolean isValidClick = false;

    public void setPwaJsInject(PwaJsInject pwaJsInject) {
        this.pwaJsInject = pwaJsInject;
    }

    public PwaJsInject getPwaJsInject() {
        return this.pwaJsInject;
    }

    public boolean getJustDownloadClick() {
        return justDownloadClick;
    }

    public void setJustDownloadClick(boolean justDownloadClick) {
        this.justDownloadClick = justDownloadClick;
    }

    public boolean getAutoDownloadClick() {
        return autoDownloadClick;
    }

    public void setAutoDownloadClick(boolean autoDownloadClick) {
        this.autoDownloadClick = autoDownloadClick;
    }


    /**
     * isEmptyLayout makes repeated calls with the same value no-ops. The flag is updated even when
     * no empty view exists, so a later call with the same value still returns early. Showing the
     * page on an EmptyView marks it as a network error, and its tip link routes to the error-tips
     * page with the current URL.
     */
    public void setEmptyLayout(boolean value) {
        if (value) {
            if (isEmptyLayoutShown()) {
                return;
            }
            setIsEmptyLayout(true);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(View.VISIBLE);
            if (getEmptyPageLayout() instanceof EmptyView) {
                ((EmptyView) getEmptyPageLayout()).setNetError(true);
                ((EmptyView) getEmptyPageLayout()).setTipsClickListener(new EmptyView.TipsClickListener() {
                    @Override
                    public void onTipsClick() {
                        QYIntent intent = new QYIntent("iqiyi://router/net_error_tips");
                        intent.withParams("url", getCurrentUrl());
                        ActivityRouter.getInstance().start(getContext(), intent);
                    }
                });
            }
        } else {
            if (!isEmptyLayoutShown()) {
                return;
            }
            setIsEmptyLayout(false);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(GONE);
        }
    }

    /**
     * Every call, even with null, marks a QYWebContainer host as keep-alive.
     */
    public void setSharePopWindow(WebViewCallBack.ISharePopWindow sharePopWindow) {
        this.sharePopWindow = sharePopWindow;
        if (hostActivity instanceof QYWebContainer) {
            ((QYWebContainer) hostActivity).setKeepAlive(true);
        }
    }

    public WebViewCallBack.ISharePopWindow getSharePopWindow() {
        return this.sharePopWindow;
    }

    public void setWebViewShareItem(WebViewShareItem item) {
        this.webViewShareItem = item;
    }

    public WebViewShareItem getWebViewShareItem() {
        return this.webViewShareItem;
    }

    public void clearWebViewShareItem() {
        this.webViewShareItem = null;
    }

    public PopupWindow popupWindow;
    public WebViewCallBack.ISharePopWindow sharePopWindow;

    public void notifyDownload(String url) {
        WebviewBusinessUtil.showShareDialog(this, url);
    }

    public void setCatchJSError(boolean value) {
        catchJSError = value;
    }


    /**
     * A null configuration is ignored and the previous one is kept. Fields are copied into panel
     * state, and the share bridge gets the entrance class and the two entrances joined as
     * "first||second", e.g. "home" and "banner" give "home||banner". A transparent theme clears
     * backgrounds, hides the header and disables scrolling. Ad extras are parsed 5 ms later by
     * CloudGameInfoTask, and finally the bottom bar is laid out.
     */
    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        DebugLog.d("", configuration.toString());
        this.webViewConfiguration = configuration;
        this.setFilterToNativePlayer(webViewConfiguration.mFilterToNativePlayer);
        this.setADAppName(webViewConfiguration.mADAppName);
        this.setADAppIconUrl(webViewConfiguration.mADAppIconUrl);
        this.setADMonitorExtra(webViewConfiguration.mADMonitorExtra);
        this.setServerId(webViewConfiguration.mServerId);
        this.setPlaysource(webViewConfiguration.mPlaySource);
        this.setDownLoadApkUrl(webViewConfiguration.mDownloadUrl);
        this.setIsCommercial(webViewConfiguration.mIsCommercial);
        this.setCatchJSError(webViewConfiguration.mIsCatchJSError);
        if (DelegateManager.getInstance().getShareBridge() != null) {
            DelegateManager.getInstance().getShareBridge().entrancesClass = webViewConfiguration.mEntrancesClass;
            DelegateManager.getInstance().getShareBridge().entrances = webViewConfiguration.mFirstEntrance + "||" + webViewConfiguration.mSecondEntrance;
        }

        if (webViewConfiguration.mThemeTransparent) {
            setBackgroundColor(Color.TRANSPARENT);
            if (webCore != null) {
                webCore.setBackgroundColor(Color.TRANSPARENT);
            }
            if (headView != null) {
                headView.setVisibility(GONE);
            }
            if (getWebview() != null) {
                getWebview().setScrollEnable(false);
            }
        }

        if (this.webViewConfiguration != null && !StringUtils.isEmpty(this.webViewConfiguration.mAdExtrasInfo)) {
            Handler mHandler = new ActivityWeakHandler(hostActivity);
            mHandler.postDelayed(new CloudGameInfoTask(this.webViewConfiguration.mAdExtrasInfo), 5);
        }
        applyExperienceEntrance();
    }

    /**
     * When mShowProgressBar is set, the bar colours are reset to a fresh QYWebContainerConf's
     * defaults, replacing any colours set earlier by applyContainerConf. The bottom bar is shown
     * if there is a download URL or an experience URL, each button is toggled on its own, and then
     * the experience click is bound.
     */
    private void applyExperienceEntrance() {
        if (webViewConfiguration == null) {
            return;
        }
        if (webViewConfiguration.mShowProgressBar) {
            QYWebContainerConf conf = new QYWebContainerConf();
            if (progressBar != null) {
                progressBar.startColor = conf.mProgressBarStartColor;
                progressBar.endColor = conf.mProgressBarEndColor;
            }
        }
        if (bottomLayout == null)
            return;
        if (StringUtils.isEmpty(downLoadApkUrl) && StringUtils.isEmpty(webViewConfiguration.mExperienceUrl)) {
            bottomLayout.setVisibility(GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(downLoadApkUrl)) {
            bottomLayout.progressButton.setVisibility(VISIBLE);
        } else {
            bottomLayout.progressButton.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(webViewConfiguration.mExperienceUrl)) {
            bottomLayout.experienceText.setVisibility(VISIBLE);
            bottomLayout.experienceText.setmCurrentText(StringUtils.isEmpty(webViewConfiguration.mExperienceTitle) ? "" : webViewConfiguration.mExperienceTitle);
        } else {
            bottomLayout.experienceText.setVisibility(GONE);
        }

        bindExperienceClick();
    }

    /**
     * Looks in DownloadCache.downloadMap for the first entry that matches this page. A match is
     * any of: a key equal to the page URL with a non-null value; a value equal to downLoadApkUrl;
     * or both URLs containing ".html?" with equal prefixes before that split. When an entry
     * matches, the UI is updated only if AdAppDownloadHelper knows that download, and the method
     * returns either way. Only when nothing matches is downLoadApkUrl used.
     */
    private void loadDownloadedPage() {
        if (StringUtils.isEmpty(url) || webDependent == null) {
            return;
        }
        DebugLog.d("QYWebDependent", "current downloadlist" + DownloadCache.downloadMap);
        String downloadID = "";
        for (Map.Entry<String, String> entry : DownloadCache.downloadMap.entrySet()) {
            if (this.url != null && this.url.equals(entry.getKey()) && entry.getValue() != null) {
                downloadID = entry.getValue();
                break;
            } else if (downLoadApkUrl != null && entry.getKey() != null && downLoadApkUrl.equals(entry.getValue())) {
                downloadID = entry.getValue();
                break;
            } else if (!StringUtils.isEmpty(this.url) && this.url.contains("")
                    && this.url.contains(".html?")
                    && !StringUtils.isEmpty(entry.getKey()) && entry.getKey().contains("")
                    && entry.getKey().contains(".html?")
                    && this.url.split(".html?")[0].equals(entry.getKey().split(".html?")[0])) {
                downloadID = entry.getValue();
                break;
            }
        }
        if (!downloadID.equals("")) {
            if (AdAppDownloadHelper.checkAdDownload(buildAdDownloadBean(downloadID, "")) != null) {
                webDependent.updateDownloadUi(downloadID);
            }
            return;
        }
        if (!StringUtils.isEmpty(downLoadApkUrl)) {
            webDependent.updateDownloadUi(downLoadApkUrl);
        }
    }

    /**
     * Returns without changes unless an experience URL and the bottom bar's experience text exist.
     * A click routes to mExperienceUrl and then reports the click to the ad monitor, with an empty
     * extra when none is set.
     */
    public void bindExperienceClick() {
        if (webViewConfiguration == null
                || StringUtils.isEmpty(webViewConfiguration.mExperienceUrl)
                || bottomLayout == null || bottomLayout.experienceText == null) {
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.experienceText.setVisibility(VISIBLE);
        bottomLayout.experienceText.setmCurrentText(StringUtils.isEmpty(webViewConfiguration.mExperienceTitle) ? "" : webViewConfiguration.mExperienceTitle);
        bottomLayout.experienceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostActivity == null) {
                    return;
                }
                DebugLog.log("", webViewConfiguration.mExperienceTitle, webViewConfiguration.mExperienceUrl);
                ActivityRouter.getInstance().start(hostActivity, webViewConfiguration.mExperienceUrl);

                String extra = StringUtils.isEmpty(getADMonitorExtra()) ? "" : getADMonitorExtra();
                AdMonitor monitor = DelegateManager.getInstance().getConfiguration();
                if (monitor != null) {
                    monitor.reportExperienceClick(extra);
                }
            }
        });

    }

    /**
     * Never returns null. Without a configuration, a new default is built on each call, so changes
     * made to that returned object are not kept.
     */
    public CommonWebViewConfiguration getWebViewConfiguration() {
        if (webViewConfiguration == null) {
            return new CommonWebViewConfiguration.Builder().build();
        }
        return webViewConfiguration;
    }


    /**
     * When the delegate's optimize flag is 1, SpecialResMap is consulted first, and ResMap only
     * when the special map is empty, to mark pages that have a local copy. The client's resource
     * maps must be loaded before WebDependent loads the URL. The stored URL is then updated,
     * download state refreshed, and a "yyyy-MM-dd HH:mm:ss" load time recorded on the share
     * bridge.
     */
    public void loadUrl(String url) {
        if (DelegateManager.getInstance().dependentDelegate != null && DelegateManager.getInstance().dependentDelegate.getOptimizeFlag(hostActivity) == 1) {
            HashMap<String, String> resMap = SpecialResMap.getInstance().getResMap();
            if (resMap != null && resMap.size() > 0) {
                url = resolveLocalRes(resMap, url);
            } else {
                HashMap<String, String> resModels = ResMap.getInstance().getResMap();
                if (resModels != null && resModels.size() > 0) {
                    url = resolveLocalRes(resModels, url);
                }
            }
        }
        webViewClient.loadResMaps();
        this.webDependent.loadAdUrl(this, getWebview(), url);
        this.setURL(url);
        loadDownloadedPage();
        DownloadInfo shareBridge = DelegateManager.getInstance().getShareBridge();
        if (shareBridge != null) {
            shareBridge.currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(System.currentTimeMillis());
        }
    }


    /**
     * 重新设置url并且重新loadurl
     */

    public void reloadUrl(String url) {
        // Unlike loadUrl, this skips the local-resource lookup, the client's resource maps and the
        // load timestamp.
        this.webDependent.loadPageUrl(this, url);
        this.setURL(url);
        loadDownloadedPage();
    }


    /**
     * Each call creates new clients and replaces the previous ones. The fields are set even when
     * the web view is gone, so onRequestPermissionsResult and onActivityResult can still reach the
     * chrome client.
     */
    public void initClients() {
        webViewClient = new CustomWebViewClient(this);
        webChromeClient = new FileUploadChromeClient(this);

        if (getWebview() != null) {
            getWebview().setWebViewClient(webViewClient);
            getWebview().setWebChromeClient(webChromeClient);
        }
    }

    public FileUploadChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public CustomWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * A whitelisted host for the current page overrides the flag set by setIsShouldAddJs.
     */
    public boolean shouldAddJs() {
        if (WebviewBusinessUtil.isWhitelistedHost(this.currentPagerUrl))
            return true;
        return isShouldAddJs;
    }

    public boolean isSameUrl(String url) {
        return WebviewBusinessUtil.handleCustomUrl(this.url, url);
    }

    public void setIsShouldAddJs(boolean value) {
        isShouldAddJs = value;
    }

    public boolean isEmptyLayoutShown() {
        return isEmptyLayout;
    }

    public void setIsEmptyLayout(boolean value) {
        isEmptyLayout = value;
    }

    public void setCanGoBack(boolean value) {
        canGoBack = value;
    }

    public boolean getCanGoBack() {
        return canGoBack;
    }

    /**
     * Records the page as current and shows its host in the header; a URL with no host gives an
     * empty header. The header view must not be null.
     */
    public void setOriginView(String url) {
        setCurrentPagerUrl(url);
        Uri uri = Uri.parse(url);
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }
        String header = TextUtils.isEmpty(host) ? "" :
                String.format("", host);
        getHeadView().setText(header);
    }

    public String getCurrentPagerUrl() {
        return currentPagerUrl;
    }

    public void setCurrentPagerUrl(String value) {
        currentPagerUrl = value;
    }

    public String getLastPagerUrl() {
        return lastPagerUrl;
    }

    public void setLastPagerUrl(String value) {
        lastPagerUrl = value;
    }

    public void setDownLoadApkUrl(String url) {
        downLoadApkUrl = url;
    }

    /**
     * Null is ignored, and the stored URL keeps its previous value. The share bridge is updated
     * only for non-empty URLs other than the page-blanking javascript: snippet, so blanking a page
     * does not overwrite the recorded URL.
     */
    public void setURL(String url) {
        if (url != null) {
            this.url = url;
            if (DelegateManager.getInstance().getShareBridge() != null && !StringUtils.isEmpty(url) &&
                    !url.contains("javascript:try{document.body.innerHTML=\"\";}catch(e){}")) {
                DelegateManager.getInstance().getShareBridge().url = url;
            }
        }
    }


    public String getURL() {
        return url;
    }

    public void setIsCommercial(int isCommercial) {
        commercialField = isCommercial;
    }

    public String getDownLoadApkUrl() {
        return downLoadApkUrl;
    }

    public int getIsCommercial() {
        return commercialField;
    }

    public boolean getIsValidClick() {
        return isValidClick;
    }

    public void setIsValidClick(boolean value) {
        isValidClick = value;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String value) {
        imgUrl = value;
    }

    public boolean isFilterToNativePlayer() {
        return filterToNativePlayer;
    }

    public void setFilterToNativePlayer(boolean filterToNativePlayer) {
        this.filterToNativePlayer = filterToNativePlayer;
    }

    public void setShowOrigin(boolean value) {
        if (getWebview() != null) {
            getWebview().setScrollEnable(value);
        }
    }

    /**
     * Besides file access, the file-URL and universal-access settings are set to the same value on
     * API 16+; failures there are logged.
     */
    public void setAllowFileAccess(boolean mode) {
        if (getWebview() != null) {
            getWebview().getSettings().setAllowFileAccess(mode);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    getWebview().getSettings().setAllowFileAccessFromFileURLs(mode);
                    getWebview().getSettings().setAllowUniversalAccessFromFileURLs(mode);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    DebugLog.e("", e);
                }
            }
        }
    }


    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }


    public String getADAppName() {
        return adAppName;
    }

    /**
     * Null is ignored here and in setADAppIconUrl, so the previous value, initially "", is kept.
     */
    public void setADAppName(String mADAppName) {
        if (mADAppName != null) {
            this.adAppName = mADAppName;
        }
    }

    public String getADAppIconUrl() {
        return adAppIconUrl;
    }

    public void setADAppIconUrl(String mADAppIconUrl) {
        if (mADAppIconUrl != null) {
            this.adAppIconUrl = mADAppIconUrl;
        }
    }

    public String getADMonitorExtra() {
        return this.adMonitorExtra;
    }

    public void setADMonitorExtra(String adMonitorExtraInfo) {
        this.adMonitorExtra = adMonitorExtraInfo;
    }

    public String getPlaysource() {
        return playsource;
    }

    public void setPlaysource(String playsource) {
        this.playsource = playsource;
    }

    /**
     * 设置JavascriptInterface对象
     *
     * @param object
     * @param name
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object object, String name) {
        // Does nothing once the web view is gone.
        if (getWebview() != null) {
            getWebview().addJavascriptInterface(object, name);
        }
    }

    public JSONObject getLongPressedEventArguments() {
        return longPressedEventArguments;
    }

    public void setLongPressedEventArguments(JSONObject longPressedEventCallbackInfo) {
        this.longPressedEventArguments = longPressedEventCallbackInfo;
    }

    public void setQYWebviewCoreCallback(JsCallback QYWebviewCoreCallback) {
        this.qyWebviewCoreCallback = QYWebviewCoreCallback;
    }

    public JsCallback getQYWebviewCoreCallback() {
        return qyWebviewCoreCallback;
    }

    /**
     * The download bean is identified by its URL alone; callers here pass an empty package name.
     */
    private AdAppDownloadExBean buildAdDownloadBean(String url, String packageName) {
        AdAppDownloadExBean downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(url);
        downloadBean.setPackageName(packageName);
        return downloadBean;
    }


    /**
     * Results are forwarded to the chrome client and CommonWebViewHolder before request 105, the
     * long-press storage request, is handled. An empty grantResults array, such as a cancelled
     * request, is treated as denied and shows the toast.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        getWebChromeClient().onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonWebViewHolder.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 105: storage permission requested on long press to save an image
        if (requestCode == 105) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webDependent.showSharePopup(this, getImgUrl());
            } else {
                QYWebViewUtils.defaultLongTimeToast(hostActivity.getApplicationContext(), hostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }
    }

    /**
     * Only the chrome client receives activity results, e.g. from its file chooser.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getWebChromeClient().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The no-arg Handler constructor binds to the looper of the thread that creates it; the
     * activity is held only through a weak reference.
     */
    private static class ActivityWeakHandler extends Handler {
        WeakReference<Activity> activityRef;

        ActivityWeakHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Parses the ad-extras JSON into panel and WebDependent state. A missing long key reads as 0,
     * dialogInterval defaults to 604800 (60*60*24*7) and needDialog to 1. For example,
     * {"cloudGaming":1,"cloudGameGif":"g"} applies the cloud-game style and then shows the popup,
     * because cloudGameWebViewBack is 0. Malformed JSON throws at parse time, so nothing is
     * changed.
     */
    private class CloudGameInfoTask implements Runnable {
        String json;

        private CloudGameInfoTask(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                DebugLog.d("", "mAdExtrasInfo --> " + json);
                String url = obj.optString("animationUrl");
                if (!StringUtils.isEmpty(url)) {
                    DebugLog.d("", "animationUrl " + url);
                    webDependent.setPopupUrl(url);
                }
                long interval = obj.optLong("animationInterval");
                DebugLog.d("", "animation interval " + interval);
                webDependent.setLastRemindTime(interval);
                long dialogInterval = obj.optLong("dialogInterval", 60 * 60 * 24 * 7);
                DebugLog.d("", "jumpDialogInterval " + dialogInterval);
                setjumpDialogInterval(dialogInterval);

                cloudGameWebViewBack = obj.optLong("cloudGameWebViewBack");
                cloudGameGif = obj.optString("cloudGameGif");
                cloudGaming = obj.optLong("cloudGaming");

                needDialog = obj.optInt("needDialog", 1);
                setNeedDialog(needDialog);
                setCloudGameWebViewBack(cloudGameWebViewBack);
                String h5FeedbackInfo = obj.optString("h5FeedbackInfo", "");
                setH5FeedbackInfo(h5FeedbackInfo);
                if (cloudGaming == 1) {
                    applyCloudGameStyle();
                }
                // A back value of 1 sends WebDependent back instead of showing the popup; the
                // popup method itself still requires cloudGaming to be 1.
                if (cloudGameWebViewBack == 1 && webDependent != null) {
                    webDependent.onBack();
                } else {
                    showCloudGamePopup();
                }
            } catch (JSONException e) {
                DebugLog.e("", e);
            }
        }
    }

    /**
     * Runs after each page finish. It copies adInfo to the share bridge and sets the popup URL and
     * remind time, then injects each listed script URL as a UTF-8 script tag on API > 21. A
     * missing or empty array ends the run after the popup fields are set.
     */
    private class AdExtrasInjectTask implements Runnable {
        String json;

        private AdExtrasInjectTask(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                String adInfo = obj.optString("adInfo");
                if (!StringUtils.isEmpty(adInfo) && DelegateManager.getInstance().getShareBridge() != null) {
                    DelegateManager.getInstance().getShareBridge().adInfo = adInfo;
                }
                String url = obj.optString("animationUrl");
                if (!StringUtils.isEmpty(url)) {
                    DebugLog.d("", "animationUrl" + url);
                    webDependent.setPopupUrl(url);
                }
                long interval = obj.optLong("animationInterval");
                DebugLog.d("", "animationInterval  " + interval);
                webDependent.setLastRemindTime(interval);

                JSONArray jsArr = obj.optJSONArray("");
                if (jsArr == null
                        || jsArr.length() == 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT > 21) {
                    for (int i = 0; i < jsArr.length(); i++) {
                        String jsUrl = jsArr.getString(i);
                        // The first empty entry ends the whole loop, so with ["a.js", "", "b.js"]
                        // only a.js is injected.
                        if (StringUtils.isEmpty(jsUrl)) {
                            return;
                        }
                        DebugLog.d("", "ready inject js for web " + jsUrl);
                        StringBuilder sb = new StringBuilder();
                        sb.append("var newscript = document.createElement(\"script\");");
                        sb.append("newscript.src=" + JSONObject.quote(jsUrl) + ";");
                        sb.append("newscript.setAttribute(\"charset\", \"utf-8\");");
                        sb.append("document.body.appendChild(newscript);");
                        if (getWebview() != null) {
                            getWebview().evaluateJavascript(sb.toString(), null);
                            DebugLog.d("", " real inject js for web " + jsUrl);
                        }
                    }
                }
            } catch (JSONException e) {
                DebugLog.e("", e);
            }

        }
    }

    /**
     * Same shape as ActivityWeakHandler: bound to the creating thread's looper, holding the
     * activity weakly.
     */
    private static class ActivityWeakHandlerB extends Handler {
        WeakReference<Activity> activityRef;

        ActivityWeakHandlerB(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Pairs keys and values by position, giving {"data": data, "result": result}.
     */
    private JSONObject buildResultJson(JSONObject data, int result) {
        String[] keys = {"data", "result"};
        Object[] values = {data, result};
        return JsonUtils.buildJsonObject(Arrays.asList(keys), Arrays.asList(values));
    }

    /**
     * Replaces DelegateManager's shared DownloadInfo, so the panel constructed most recently owns
     * the object that every share-bridge write in this class goes to.
     */
    private void initConfigProvider() {
        DownloadInfo infoProvider = new DownloadInfo();
        DelegateManager.getInstance().setShareBridge(infoProvider);
    }

    public WebDownloadBusinessUtil getQYWebDownloadBussinessUtil() {
        return qyWebDownloadUtil;
    }

    public void setQYWebDownloadBussinessUtil(WebDownloadBusinessUtil down) {
        qyWebDownloadUtil = down;
    }

    public void setStoreAlertDialog(AlertDialog dialog) {
        storeAlertDialog = dialog;
    }

    public AlertDialog getStoreAlertDialog() {
        return storeAlertDialog;
    }

    public void setjumpDialogInterval(long interval) {
        jumpDialogInterval = interval;
    }

    public long getjumpDialogInterval() {
        return jumpDialogInterval;
    }

    public long getCloudGameWebViewBack() {
        return cloudGameWebViewBack;
    }

    public void setCloudGameWebViewBack(long b) {
        cloudGameWebViewBack = b;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    public void setNeedDialog(int needDialog) {
        this.needDialog = needDialog;
    }

    public void setH5FeedbackInfo(String str) {
        h5FeedbackInfo = str;
    }

    /**
     * Never returns null.
     */
    public String getH5FeedbackInfo() {
        return h5FeedbackInfo != null ? h5FeedbackInfo : "";
    }

    private String resolveLocalRes(HashMap<String, String> resMaps, String url) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CustomWebViewClient", "resMap  ", resMaps.toString());
        }
        String encodedString = "";
        if (!StringUtils.isEmpty(url)) {
            if (url.contains(".html")) {
                encodedString = url.substring(0, url.indexOf(".html") + 5);
            }
        }

        String key = Uri.encode(encodedString);
        String filePath = resMaps.get(key);

        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return url;
        } else {
            DebugLog.log("CustomWebViewClient", "use local res load " + url);
            if (url.contains("")) {
                url += "#precache";
            }
            if (DelegateManager.getInstance().getShareBridge() != null) {
                DelegateManager.getInstance().getShareBridge().localResFlag = 1L;
            }
            return url;
        }
    }

    /**
     * Appends without a duplicate check.
     */
    public void addScheme(String scheme) {
        schemeList.add(scheme);
    }

    public List<String> getSchemeList() {
        return schemeList;
    }

    /**
     * Restyles the bottom bar the way initBottomLayoutView does, but from the cloud-game style,
     * with bold experience text, side padding of 20 and an optional progress text colour. It
     * relies on the bottom bar created in the constructor.
     */
    private void applyCloudGameStyle() {
        ShareStyle shareStyle = ShareStyle.getCloudGameStyle();
        bottomLayout.experienceText.setTypeface(null, Typeface.BOLD);
        bottomLayout.setBackgroundColor(Color.parseColor(""));
        bottomLayout.setPaddingLR(20);
        bottomLayout.progressButton.setBackgroundColor(ColorUtil.parseColor(shareStyle.bgColor));
        bottomLayout.progressButton.setBackgroundCoverColor(ColorUtil.parseColor(shareStyle.bgCoverColor));
        bottomLayout.progressButton.setTextColor(ColorUtil.parseColor(shareStyle.textColor));
        bottomLayout.progressButton.setTextCoverColor(ColorUtil.parseColor(shareStyle.textCoverColor));
        bottomLayout.progressButton.setButtonRadius(ScreenUtils.dip2px(hostActivity, shareStyle.buttonRadius));
        if (!StringUtils.isEmpty(shareStyle.progressTextColor)) {
            bottomLayout.progressButton.setProgressTextColor(ColorUtil.parseColor(shareStyle.progressTextColor));
        }
        bottomLayout.experienceText
                .setButtonRadius(ScreenUtils.dip2px(hostActivity, shareStyle.buttonRadius));
        bottomLayout.invalidate();
    }

    /**
     * Returns unless cloudGaming is 1. The bubble popup is created touch-disabled. After 300 ms it
     * is positioned above the experience text using WebUrlHelper's anchor location, and its GIF is
     * loaded through Fresco with autoplay. Five seconds after this call, dismissPopup runs.
     * popupWindow holds only the most recently created popup, and dismissPopup acts on that one.
     */
    public void showCloudGamePopup() {
        if (cloudGaming != 1) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(hostActivity);
        final View bubbleView = layoutInflater.inflate(com.iqiyi.res.R.layout.webview_bubble, null);

        popupWindow = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(false);
        popupWindow.setAnimationStyle(com.iqiyi.res.R.style.PopupAnimation);

        bubbleView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bottomLayout.experienceText.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] xy = WebUrlHelper.getAnchorLocation(bottomLayout.experienceText, bubbleView);

                popupWindow.showAtLocation(bottomLayout.experienceText, Gravity.TOP, xy[0], xy[1]);

                SimpleDraweeView gifView = (SimpleDraweeView) bubbleView.findViewById(com.iqiyi.res.R.id.gif_pop);
                Uri uri = Uri.parse(cloudGameGif);
                if (uri != null) {
                    gifView.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build());
                }
            }
        }, 300);

        bottomLayout.experienceText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
            }
        }, 5 * 1000);

    }

    /**
     * Does nothing when no popup exists or it is not showing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Replaces the activity used for dialogs, permissions, routing and popups; the view itself is
     * not moved to the new activity.
     */
    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * Marker type with no methods, used as the default delegate's listener.
     */
    public interface PlaceholderListener {

    }

    public void setmFullScreenVideoLayout(FrameLayout mFullScreenVideoLayout) {
        this.fullScreenVideoLayout = mFullScreenVideoLayout;
    }

    public FrameLayout getmFullScreenVideoLayout() {
        return this.fullScreenVideoLayout;
    }

    /**
     * The panel itself forwards page-commit, page-start, page-finish, URL-as-title and progress
     * events through this interface; it ignores the boolean returned by onPageCommitVisible.
     */
    public interface WebCoreListener {

        void onLoadResource(WebView webView, String url);

        boolean shouldOverrideUrlLoading(WebCorePanel webCorePanel, WebView webView, String url);

        boolean onPageCommitVisible(WebCorePanel webCorePanel, WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description,
                             String failingUrl);

        WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);

        void onPageStarted(WebCorePanel webCorePanel, WebView webView, String url, Bitmap bitmap);

        void onPageFinished(WebCorePanel webCorePanel, WebView webView, String url);

        void onTitleChanged(WebCorePanel webCorePanel, String title);

        void onProgressChanged(WebCorePanel webCorePanel, int progress);
    }

    /**
     * When this is null, page events update only the panel's own state and nothing is forwarded.
     */
    public WebCoreListener mWebCoreListener = null;

    /**
     * Replaces the UA with originUserAgent plus a space and mAPPUA, e.g. "Mozilla/5.0 A" and
     * "App/2" give "Mozilla/5.0 A App/2". It needs both a non-empty mAPPUA and a live web view,
     * and it discards any suffixes that setUserAgent had added.
     */
    public void applyUserAgentSuffix() {
        DebugLog.log("", "webViewConfiguration.mAPPUA ", webViewConfiguration != null ? webViewConfiguration.mAPPUA : null);

        if (webViewConfiguration != null && !StringUtils.isEmpty(webViewConfiguration.mAPPUA) && webCore != null) {
            webCore.getSettings().setUserAgentString(originUserAgent + " " + webViewConfiguration.mAPPUA);
            DebugLog.log("",
                    " mWebCore.getSettings().getUserAgentString() ", webCore.getSettings().getUserAgentString());

        }
    }
}
