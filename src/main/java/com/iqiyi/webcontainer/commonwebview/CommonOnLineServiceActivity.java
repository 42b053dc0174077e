/*
 * Opens an online-service web page in a portrait web view, reachable through its router path.
 * onCreate picks the page URL from the launching intent or a fixed fallback, then hands off to
 * initWebView. initWebView optionally adds device info and a locale parameter to the URL,
 * configures the panel and loads the page. It then attaches a window-class plugin looked up by
 * name, adds a disk-backed resource interceptor on API 21+, and installs a back listener that
 * sends a pingback.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.iqiyi.webcontainer.business.WebUrlHelper;
import com.iqiyi.webcontainer.commonwebview.cache.WebResourceInterceptor;
import com.iqiyi.webcontainer.interactive.QYWebWndClassImple;
import com.iqiyi.webcontainer.interactive.QYWebWndClassManager;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppIntentUtils;

import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/online_service_new")
public class CommonOnLineServiceActivity extends CommonWebView {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean appendExtraParam = true;
        Intent intent = getIntent();
        if(intent != null){
            // The URL extra is read first, but the data check below can still replace it.
            url = AppIntentUtils.getStringExtra(intent,"ONLINE_SERVICE_URL");
            // When the extra is absent this defaults to true, so device info is appended unless
            // the caller passes false.
            appendExtraParam = AppIntentUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            // An intent that carries a data URI always opens the fixed service page, even if a URL
            // extra was supplied.
            if (AppIntentUtils.getData(intent) != null) {
                url = "http://cserver.iqiyi.com/mobile/app.html";
            }
        }
        // This covers a null intent, a missing extra and an empty extra. Any of them falls back to
        // the help entry page.
        if (StringUtils.isEmpty(url)) {
            url = "http://cserver.iqiyi.com/mobile/app.html?entry=apphelp";
        }
        // The url field must be final before this call, because initWebView rewrites it and loads
        // it.
        initWebView(appendExtraParam);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ThemeUtils.checkNightResource(this);
    }

    @Override
    public void onCloseAction() {
        closeWebView();
    }

    @Override
    public void onShareAction() {

    }

    private void initWebView(boolean appendExtraParam){
        // Without a core panel nothing is configured or loaded, and the url field keeps its value
        // unchanged.
        if(getWebViewCorePanel() == null){
            return;
        }
        if (appendExtraParam) {
            url = WebUrlHelper.buildUrlWithDeviceInfo(this, url);
        }
        String locale = "";
        if (ModeContext.isTaiwanMode()) {
            locale = "";
        }

        // The locale parameter is added after the device-info step, so it comes after those
        // parameters in the final URL.
        url = UrlAppendCommonParamTool.appendUrlQueryParam(url, "locale", locale);
        applySettings(getDefaultSettings());

        getWebViewCorePanel().getWebChromeClient().setShowProgress(true);

        setShareEnabled(false);
        setMenuEnabled(false);
        // The page starts loading before the plugin below is attached, so onAttachWebView sees a
        // web view that is already loading.
        getWebViewCorePanel().loadUrl(url);

        //加载QYWebWndClassImpleAll
        Class qw = QYWebWndClassManager.getInstance().findClass("QYWebWndClassImpleAll");
        // If lookup or instantiation fails, obj stays null. The instanceof test is then false and
        // the webWndClass field is left as it was.
        if (qw != null) {
            Object obj = null;
            try {
                obj = qw.newInstance();
            } catch (IllegalAccessException e) {

            } catch (InstantiationException e) {

            }
            if (obj instanceof QYWebWndClassImple) {
                webWndClass = (QYWebWndClassImple)obj;
                webWndClass.hostActivity = this;
                webWndClass.hostWebView = this;
            }
        }
        // This runs whenever the field is non-null, so a value that was already set is attached
        // even when the lookup above found nothing.
        if(null != webWndClass) {
            webWndClass.onAttachWebView(this);
        }

        // Cached responses go to a "web" directory under the app's internal data cache.
        if(Build.VERSION.SDK_INT >= 21){
            getWebViewCorePanel().getWebViewClient().setResourceInterceptor(new WebResourceInterceptor(this, StorageCheckor.getInternalDataCacheDir(this, "web").getAbsolutePath()));
        }

        setBackClickListener(new WebViewCallBack.IBackClickListener() {
            @Override
            public boolean onBackClick(boolean isClicked) {
                // 仅在 isClicked 为 false 时发送返回统计
                if(!isClicked){
                    PingbackTool.sendPingback(CommonOnLineServiceActivity.this, "20","","","WD_feedback_back");
                }
                return false;
            }
        });
    }

    @Override
    protected void initCustomViews() {

    }

    @Override
    public void onRefreshAction() {

    }

    @Override
    public void onMoreAction() {

    }

    @Override
    public void onMenuAction() {

    }
}
