package com.cloud.game.web.h5page.helper;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cloud.game.app.version.AppUtils;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS objects of the older game-centre pages: "AppStoreHelper" (whether an app is installed,
 * the app's version) and "GCGphoneBridge" (open a page in the app), with the page's pingback data.
 */
public class WebViewHelper {
    private final Context context;
    private Map<String, String> pingbackData = new HashMap<>();
    public final AppStoreHelper appStoreHelper = new AppStoreHelper();
    public final GphoneBridge gcGphoneBridge = new GphoneBridge();

    public WebViewHelper(Context context, WebView webView) {
        this.context = context;
    }

    public void setPingbackData(Map<String, String> data) {
        pingbackData = data;
    }

    public class AppStoreHelper {
        @JavascriptInterface
        public boolean isAppInstalled(String packageName) {
            return DensityUtil.isAppInstalled(context, packageName);
        }

        @JavascriptInterface
        public String getAppVersion() {
            return AppUtils.getAppVersion(context);
        }
    }

    public class GphoneBridge {
        @JavascriptInterface
        public void openWebPage(String url, String title) {
            FeedbackLauncher.openWebPage(context, url, title, pingbackData, false);
        }
    }
}
