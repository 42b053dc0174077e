/*
 * Opens the web container and the online-service page through router intents, using a lazily
 * created singleton. The constructor reads cloud configuration from shared preferences once: the
 * v940 URL list and switch, the v960 delay limit and the v970 switch. openWebViewWithParams
 * converts the caller's WebViewConfiguration to a CommonWebViewConfiguration, wraps it in a
 * QYIntent, and usually starts it at once. It takes the lazy path only when the URL has a lazyShow
 * parameter, a delegate gives a non-zero interval, the call is on the main thread and the context
 * is an Activity. The lazy path shows a loading toast while the page preloads, and starts the page
 * from whichever of a reload callback or a timeout comes first, unless the back key cancels it.
 */
package com.iqiyi.webcontainer.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.delegate.ReloadListener;
import com.iqiyi.webcontainer.view.CorePanelHolder;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.toast.StrongLoadingToast;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import com.velreren.baselib.utils.StringUtils;

/**
 * The helper class to hold all WebView related methods,
 * such as openWebView, openWebViewNoResult, openWebViewSimple.
 */
public class CommonWebViewHelper {
    /**
     * Cleared only when the first element of the v940 array is the string "false".
     */
    private boolean featureEnabled = true;//v940配置首项为"false"时置为false
    private JSONArray urlListArray;//url list
    /**
     * Read from CommonUtils at construction; openOnlineService picks the new route when true and
     * the old one when false.
     */
    private boolean useCommonOnlineService = true;//false表示使用老的客服的逻辑 true表示用新的
    private boolean v970Enabled = true;

    /**
     * Set once in the constructor as a uniform random value in [0, 1) times delayLimit, so it is
     * 0.0 whenever delayLimit is 0.
     */
    private Double randomDelayFactor = 0.0;//随机延迟因子
    /**
     * Stays 0 when no cloud config is stored. It becomes the first element of v960 when that can
     * be read as an int, and -1 when v960 or that element is absent.
     */
    private int delayLimit = 0;//延时上限

    private CommonWebViewHelper() {
        // loadCloudConfig must run first so that the random factor is scaled by the configured
        // delayLimit rather than the initial 0.
        loadCloudConfig();
        randomDelayFactor = new Random().nextDouble()*delayLimit;
    }

    //JVM内Lazy的单例实现
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommonWebViewHelper INSTANCE = new CommonWebViewHelper();
    }

    public static CommonWebViewHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void loadCloudConfig() {
        useCommonOnlineService = CommonUtils.isUseCommonOnLineServiceActivity(QyContext.getAppContext());
        // An empty or missing preference leaves every field at its default; the same preference is
        // then read a second time for parsing.
        if (TextUtils.isEmpty(SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_LOAD_URL_LIST", "", "webview_sp"))) {
            DebugLog.v("CommonWebViewHelper", "CloudControl value is null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_LOAD_URL_LIST", "", "webview_sp"));

            urlListArray = jsonObject.optJSONArray("v940");
            // get(0) throws JSONException on an empty v940 array. The catch below takes it, and
            // delayLimit and v970Enabled are then left unparsed.
            if (urlListArray != null && "false".equals(urlListArray.get(0))) {
                featureEnabled = false;
            }

            delayLimit = parseDelayLimit(jsonObject.optJSONArray("v960"));

            v970Enabled = parseEnabledFlag(jsonObject.optJSONArray("v970"));

            DebugLog.v("CommonWebViewHelper", urlListArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private int parseDelayLimit(JSONArray jsonArray) {

        if (jsonArray != null) {
            //数组里第一个元素是延时设置

            DebugLog.v("CommonWebViewHelper","i="+jsonArray.optInt(0, -1));
            return jsonArray.optInt(0, -1);
        }
        return -1;
    }

    /**
     * Enabled unless the first element equals the string "false". A missing array, a missing
     * element or a JSON boolean false all keep it enabled, because equals compares against a
     * String.
     */
    private boolean parseEnabledFlag(JSONArray jsonArray) {
        boolean enable = true;
        if (jsonArray != null) {
            //数组里第一个元素是开关设置
            enable = !"false".equals(jsonArray.opt(0));
        }
        return enable;
    }

    public void openWebView(Context context, WebViewConfiguration mWebViewConfiguration, int mFlag) {
        // Always opened for result, with mFlag used as the request code and no extra intent flags.
        openWebViewWithParams(context, mWebViewConfiguration, -1, true, mFlag, null, null);
    }

    /**
     * 打开WebView（无返回结果）
     *
     * @param mRequestCode 作为Intent flags使用，-1表示不设置
     */
    public void openWebViewNoResult(Context context, WebViewConfiguration mWebViewConfiguration, int mRequestCode) {
        // Never opened for result; -16 reaches the request-code parameter but is ignored because
        // isFinishToCurrent is false.
        openWebViewWithParams(context, mWebViewConfiguration, mRequestCode, false, -16, null, null);
    }

    /**
     * 打开WebView（附加参数选择）
     *
     * @param mWebViewConfiguration 配置参数
     * @param mRequestCode          作为Intent flags使用，-1表示不设置
     * @param isFinishToCurrent     是否以startForResult方式打开
     * @param addParams             isFinishToCurrent为true时使用的requestCode
     * @param key                   增加“key”与“value” 用于IntentRouter使用
     * @param value                 增加“key”与“value” 用于IntentRouter使用
     */
    public void openWebViewWithParams(Context context, WebViewConfiguration mWebViewConfiguration, int mRequestCode, boolean isFinishToCurrent, int addParams, String key, String value) {
        DebugLog.v("CommonWebViewHelper", mWebViewConfiguration);
        CommonWebViewConfiguration commonWebConfig = WebViewConfigConverter.toCommonConfiguration(mWebViewConfiguration);
        DebugLog.v("CommonWebViewHelper", commonWebConfig);
        // The converted configuration travels to the container under the "_$$_navigation" key.
        QYIntent showWebViewIntent = new QYIntent("iqiyi://router/qy_web_container");
        showWebViewIntent.withParams("_$$_navigation", commonWebConfig);
        if (!TextUtils.isEmpty(key)) {
            showWebViewIntent.withParams(key, value);
        }
        // -1 means no flags; any other value is passed to withFlags as is.
        if (mRequestCode != -1) {
            showWebViewIntent.withFlags(mRequestCode);
        }

        if (isFinishToCurrent) { //startActivityForResult 返回结果
            showWebViewIntent.setRequestCode(addParams);
        }
        // mWebViewConfiguration must not be null here, because mLoadUrl is read from it. An empty
        // URL ends the call after the intent has been built, without starting anything.
        if(StringUtils.isEmpty(mWebViewConfiguration.mLoadUrl))
            return;


        int lazyShowDelay;
        // The delegate's interval may be queried twice. A missing delegate or an interval of 0
        // means no lazy loading.
        if(DelegateManager.getInstance().dependentDelegate!=null&&DelegateManager.getInstance().dependentDelegate.getLazyShowInterval(context)!=0)
            lazyShowDelay = DelegateManager.getInstance().dependentDelegate.getLazyShowInterval(context);
        else
            lazyShowDelay = 0;
        // Example: a URL with lazyShow=3, delegate interval 5, main thread and Activity context
        // goes to showLazyLoading with 5, which parseLazyShowDelay narrows to 3; if any condition
        // fails, the page starts at once.
        if (!mWebViewConfiguration.mLoadUrl.contains("lazyShow=")||lazyShowDelay==0||!isOnMainThread()||!(context instanceof Activity))//未设置lazyShow、延时为0或不在主线程时直接跳转
            startIntent(context, isFinishToCurrent, showWebViewIntent);
        else
            showLazyLoading(context, mWebViewConfiguration, isFinishToCurrent, showWebViewIntent, lazyShowDelay);
    }

    /**
     * 打开WebView（无返回结果）
     */
    public void openWebViewSimple(Context context, WebViewConfiguration mWebViewConfiguration) {
        openWebViewNoResult(context, mWebViewConfiguration, -1);
    }

    /***
     * 打开在线客服页面
     * @param flag Intent flags，-1表示不设置
     */
    public void openOnlineService(Context context, int flag, String key, String value) {
        // Route chosen by the cloud-config flag read at construction.
        QYIntent qyIntent;
        if(!useCommonOnlineService)
            qyIntent = new QYIntent("iqiyi://router/online_service");
        else
        qyIntent = new QYIntent("iqiyi://router/online_service_new");
        if (!TextUtils.isEmpty(key)) {
            qyIntent.withParams(key, value);
        }
        if (flag != -1) {
            qyIntent.withFlags(flag);
        }
        ActivityRouter.getInstance().start(context, qyIntent);
    }

    /***
     * 以默认flags打开在线客服页面
     */
    public void openOnlineServiceDefault(Context context, String key, String value) {
        openOnlineService(context, -1, key, value);
    }



    private void startIntent(Context context, boolean isForResult, QYIntent showWebView) {
        // Starting for result needs an Activity; with any other context the intent is started
        // normally even when isForResult is true.
        if ((context instanceof Activity) && isForResult) {
            //startActivityForResult 返回结果
            ActivityRouter.getInstance().startForResult((Activity) context, showWebView, null);
        } else {
            ActivityRouter.getInstance().start(context, showWebView);
        }
    }

    /**
     * 先展示加载圈并预加载页面，加载完成或超时后再跳转到WebView页面
     * @param delay 超时时间，单位秒
     */
    private void showLazyLoading(final Context context, WebViewConfiguration configuration, final boolean isForResult, final QYIntent intent, int delay) {
        // The delegate interval is replaced by the URL's lazyShow value only when that value is
        // positive and smaller.
        delay = parseLazyShowDelay(configuration.mLoadUrl, delay);//单位秒

        // The cast relies on openWebViewWithParams having checked that context is an Activity
        // before taking this path.
        CorePanelHolder.getInstance().showCorePanel((Activity) context, configuration.mLoadUrl);
        final StrongLoadingToast loadingToast = new StrongLoadingToast(context);
        // A BadTokenException from showing the toast is logged and the flow goes on. The toast
        // then never reports isShowing, so neither the timeout nor the reload path dismisses it.
        try {
            loadingToast.show("正在加载数据.....");
        } catch (WindowManager.BadTokenException e) {
            DebugLog.log("error", "e:" + e);
        }
        // Back dismisses the toast, drops the reload listener and destroys the preloaded panel.
        // The timeout then finds the toast not showing and does nothing.
        loadingToast.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    DelegateManager.getInstance().setReloadListener(null);
                    CorePanelHolder.getInstance().destroy();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Runs when the delegate reports a reload. It dismisses the toast and starts the page only
        // if CorePanelHolder still holds a panel. The listener is not cleared here.
        DelegateManager.getInstance().setReloadListener(new ReloadListener() {
            @Override
            public void onReload() {
                if (loadingToast != null && loadingToast.isShowing()) {
                    loadingToast.dismiss();
                }
                if (CorePanelHolder.getInstance().getCorePanel() == null) {
                    return;
                }
                startIntent(context, isForResult, intent);
            }
        });

        // A Handler without arguments binds to the current thread's looper, which is the main
        // looper because this path is only taken on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isShowing is the once-only guard: if the reload path or the back key already
                // dismissed the toast, the timeout does nothing. Otherwise it clears the listener
                // and the panel before starting the page.
                if(loadingToast!=null&&loadingToast.isShowing()){
                    loadingToast.dismiss();
                    DelegateManager.getInstance().setReloadListener(null);
                    CorePanelHolder.getInstance().clearCorePanel();
                    startIntent(context, isForResult, intent);
                }
            }
        }, delay*1000);//秒转毫秒
    }

    /**
     * 从url中读取lazyShow的值，仅当其大于0且小于delay时使用，否则返回delay
     * @param loadUrl
     * @param delay
     * @return
     */
    private int parseLazyShowDelay(String loadUrl, int delay) {
        if (!loadUrl.contains("lazyShow="))
            return delay;
        // The split branch covers URLs with several parameters or without '?'. The other branch
        // assumes lazyShow= is the only parameter, directly after '?'.
        if (loadUrl.contains("&") || !loadUrl.contains("?")) {
            String[] parts = loadUrl.split("&");
            int lazyShow = 0;
            for (String part : parts) {
                if (part.contains("lazyShow=")) {
                    try {
                        // The offset 9 is the length of "lazyShow=". For "a?x=1&lazyShow=2" the
                        // part "lazyShow=2" yields 2. A parse failure leaves 0, which falls back
                        // to delay below.
                        lazyShow = Integer.parseInt(part.substring(part.indexOf("lazyShow=") + 9, part.length()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Non-positive values, unparsable values (left at 0) and values not smaller than delay
            // all return delay; e.g. lazyShow=8 with delay 5 gives 5, and lazyShow=3 gives 3.
            if (lazyShow <= 0 || lazyShow >= delay) {
                return delay;
            } else {
                return lazyShow;
            }
        } else {
            // Takes everything after '?' and skips the 9 characters of "lazyShow=", e.g.
            // "?lazyShow=3" gives 3.
            String paras = loadUrl.substring(loadUrl.indexOf("?") + 1, loadUrl.length());
            int lazyShow = 0;
            try {
                lazyShow = Integer.parseInt(paras.substring(9, paras.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lazyShow <= 0 || lazyShow >= delay) {
                return delay;
            }else {
                return lazyShow;
            }
        }
    }


    /**
     * True only when the calling thread's looper is the main looper; a thread with no looper gets
     * null, so the result is false.
     */
    private boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
