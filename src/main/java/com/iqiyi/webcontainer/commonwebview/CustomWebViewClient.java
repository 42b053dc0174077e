/*
 * Deprecated delegate that decides how a web container reacts to navigations and page events.
 * shouldOverrideUrlLoading first lets blocked paths load normally. It then routes by scheme:
 * closing the host activity, dispatching keyword URLs through handleCustomUrl, swallowing links,
 * or opening the dialer. handleCustomUrl talks to the passport module through ModuleManager using
 * PassportExBean request codes. onPageStarted records each URL into the static WebPageInfo fields
 * and URL stack. onPageFinished injects scripts so the page can report its share title,
 * description and image back through JS bridges.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.business.PassportHelper;
import com.iqiyi.webcontainer.business.WebPageInfo;
import com.iqiyi.webcontainer.interactive.BaseWebViewClientDelegate;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 默认的 WebViewClient 处理类。
 */
@Deprecated
public class CustomWebViewClient extends BaseWebViewClientDelegate {
    /**
     * Last-path-segment names that shouldLoadOverrideUrlLoading leaves to the WebView.
     * isBlockedUri fills the set lazily on its first call and keeps it for this instance.
     */
    private Set<String> blockedPaths;//需要拦截的path

    @Override
    public boolean shouldOverrideUrlLoading(WebCorePanel mWebCorePannel, WebView webView, String url) {
        // Returning false leaves the load to the WebView's default handling.
        if (mWebCorePannel == null) {
            return false;
        }

        if (url.startsWith("")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A blocked path is not overridden. The WebView loads it like any other page.
        if (isBlockedUri(uri)) {
            return false;
        }

        if ("".equals(scheme)
                && url.contains("backToPlayer")) {
            // Finishing the host ends the page. Returning true stops the WebView from trying to
            // load the URL.
            finishActivity(mWebCorePannel.hostActivity);
            return true;
        } else if ("".equals(scheme)) {
            return handleCustomUrl(mWebCorePannel, webView, uri);
        } else if (scheme.equals("") && !uri.toString().toLowerCase().contains("external=1")) {
            ignoreUri(mWebCorePannel,uri);
            return true;
        } else if (scheme.equals("")) {
            // The number is whatever follows the first ';'. For "x:a;123" this gives "123". With
            // no ';', indexOf gives -1 and the whole URL is kept.
            String phonenumber = url.substring(url.indexOf(";") + 1);
            Uri number = Uri.parse("" + phonenumber);
            dialPhone(mWebCorePannel, number);
            return true;
        } else if (scheme.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolveActivity first avoids ActivityNotFoundException on devices with no
            // dialer. The URL is reported as handled either way.
            if (intent.resolveActivity(mWebCorePannel.hostActivity.getPackageManager()) != null) {
                mWebCorePannel.hostActivity.startActivity(intent);
            } else {
                DebugLog.d("CustomWebViewClientImp", "there is no activity to match the intent:", intent.toString());
            }
            return true;
        }

        return false;
    }

    private void finishActivity(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        mActivity.finish();
    }

    @Override
    public void onPageStarted(WebCorePanel mWebCorePannel, WebView womWebVieww, String url, Bitmap favicon) {
        recordPage(url);
    }

    @Override
    public void onPageFinished(WebCorePanel mWebCorePannel, WebView webView, String url) {
        injectShareScripts(webView);
    }

    //记录公共页面统计信息
    private void recordPage(String url) {
        // Title, description and image are cleared on every page start, so values from the
        // previous page do not linger. The injected scripts refill them after the page finishes.
        WebPageInfo.currentUrl = appendQueryParams(url);
        WebPageInfo.htmlTitle = "";
        WebPageInfo.htmlDesc = "";
        WebPageInfo.htmlImg = "";
        if (WebPageInfo.urlStack != null) {
            WebPageInfo.urlStack.push(WebPageInfo.currentUrl);
        }
    }

    //获取html的分享信息
    private void injectShareScripts(WebView webView) {
        if (webView != null) {
            // Each script is wrapped in try/catch. A page without the bridge object or the queried
            // element therefore throws nothing into its own console flow.
            webView.loadUrl("javascript:try{window.qiyi.getHtmlTitle(document.title);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlDesc(document.getElementById('desc').content);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlImg(document.getElementById('wx').src);}catch(e){}");
            // This reads the page globals data and share_android. If either is undefined, the
            // catch swallows the error and no share data is sent.
            webView.loadUrl("javascript:try{window.WebviewShare.getShareData(JSON.stringify({\"data\":data,\"share_android\":share_android.toString()}))}catch(e){}");
        }
    }


    private boolean handleCustomUrl(WebCorePanel mWebCorePannel, WebView webView, Uri uri) {
        DebugLog.log("CustomWebViewClientImp", "doWebViewBtnAction");
        String url = uri.toString();
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        if (url.toLowerCase().indexOf("auth_login") > 0) {
            final String authcookie = uri.getQueryParameter("authcookie");
            String tempUrl = uri.getQueryParameter("url");

            // The cookie is only forwarded when a user is already logged in. The url parameter is
            // loaded either way.
            sendAuthCookie(authcookie);

            if (StringUtils.isEmpty(tempUrl) != true) {
                webView.loadUrl(tempUrl);
            }

            return true;
        } else if (url.toLowerCase().indexOf("login") > 0) {
            // When nobody is logged in, the URL is swallowed by the empty ignoreUri. When someone
            // is logged in, returning false lets the WebView load it.
            if (!PassportHelper.isLogin()) {
                ignoreUri(mWebCorePannel, Uri.parse(""));
                return true;
            } else {
                return false;
            }
        } else if (url.toLowerCase().indexOf("register") > 0) {
            Intent mPIntent = new Intent();
            // The passport action is suffixed with the host package name, so it targets this app's
            // own passport screen. The host is finished after the launch.
            mPIntent.setAction("com.iqiyi.intent.action.passport." + mWebCorePannel.hostActivity.getPackageName());
            mPIntent.putExtra("actionid", 4);
            mPIntent.putExtra("registerid", 1);
            mWebCorePannel.hostActivity.startActivity(mPIntent);
            mWebCorePannel.hostActivity.finish();
            return true;
        } else if (url.toLowerCase().indexOf("update") > 0 || url.toLowerCase().indexOf("refresh_userinfo") > 0) {
            openPassportAfterLogin(mWebCorePannel);
            return true;
        } else if (url.toLowerCase().indexOf("service") > 0) {
            Uri number = Uri.parse("");
            dialPhone(mWebCorePannel, number);
            return true;
        } else if (url.toLowerCase().indexOf("share") > 0) {
            return true;
        } else if (url.toLowerCase().indexOf("installrecommend") > 0) {
            String chName = uri.getQueryParameter("ad_name");
            String installUrl = uri.getQueryParameter("ad_link");
            String tempNoti = uri.getQueryParameter("app_id");
            // A missing or non-numeric app_id becomes -1, and no install handling happens. The URL
            // is still reported as handled.
            int notifyId = StringUtils.toInt((Object) tempNoti, -1);
            DebugLog.log("CustomWebViewClientImp", "chName: ", chName);
            DebugLog.log("CustomWebViewClientImp", "url: ", installUrl);
            DebugLog.log("CustomWebViewClientImp", "notifyId: ", notifyId);
            if (!StringUtils.isEmpty(installUrl) && notifyId != -1) {
                if (StringUtils.isEmpty(chName)) {
                    chName = "";
                }
                handleInstallRecommend(mWebCorePannel, chName, installUrl, notifyId);
            }
            return true;
        }
        // Any custom URL that matches no keyword is left to the WebView.
        return false;
    }

    /**
     * 用authcookie登陆
     *
     * @param authcookie
     */
    private void sendAuthCookie(String authcookie) {
        if (!PassportHelper.isLogin()) {
            return;
        }

        ICommunication passport = ModuleManager.getInstance().getPassportModule();
        // The request is built as bean code 304, carrying the cookie taken from the URL.
        PassportExBean exBean = PassportExBean.obtain(304);
        exBean.authcookie = authcookie;
        passport.sendDataToModule(exBean);
    }

    /**
     * 用当前 authcookie 登录，成功后打开 passport 页面并关闭当前页面
     *
     * @param mWebCorePannel
     */
    private void openPassportAfterLogin(final WebCorePanel mWebCorePannel) {
        // The cookie comes from getPassportData. Only a successful login opens the passport screen
        // and closes the host. Launch failures are printed rather than thrown inside the callback.
        requestLogin(getPassportData(), new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse data) {
                try {
                    Intent mPIntent = new Intent();
                    mPIntent.setAction("com.iqiyi.intent.action.passport." + mWebCorePannel.hostActivity.getPackageName());

                    mWebCorePannel.hostActivity.startActivity(mPIntent);
                    mWebCorePannel.hostActivity.finish();

                } catch (ActivityNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (IllegalArgumentException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    /**
     * With no callback, the fire-and-forget overload is used. Otherwise the login result is
     * delivered to the callback.
     */
    public static void requestLogin(@NonNull String authCookie, @Nullable Callback<UserInfo.LoginResponse> callback) {
        ICommunication passport = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(200);
        exBean.authcookie = authCookie;
        if (callback == null) {
            passport.sendDataToModule(exBean);
        } else {
            passport.sendDataToModule(exBean, callback);
        }
    }

    public static String getPassportData() {
        // Queries the passport module with bean code 102 and casts the reply to String.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    /**
     * dial a number
     *
     * @param mWebCorePannel
     * @param number         The number to be called
     */
    private void dialPhone(WebCorePanel mWebCorePannel, Uri number) {
        DebugLog.d("CustomWebViewClientImp", "", number.toString());
        // ACTION_DIAL only fills in the dialer. It does not place the call, so no call permission
        // is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mWebCorePannel.hostActivity.getPackageManager()) != null) {
            mWebCorePannel.hostActivity.startActivity(intent);
        } else {
            DebugLog.d("CustomWebViewClientImp", "there is no activity to match the intent:", intent.toString());
        }
    }

    /**
     * 检查网络，无网络时提示
     *
     * @param chName
     * @param installUrl
     * @param notifyId
     */
    private void handleInstallRecommend(final WebCorePanel mWebCorePannel, final String chName, final String installUrl, final int notifyId) {
        // With no available network, the user sees a toast and nothing further happens.
        if (NetworkUtils.getAvailableNetwork(mWebCorePannel.hostActivity) == null) {
            ToastUtils.defaultToast(mWebCorePannel.hostActivity, "亲，网络有点问题，过会儿再试试吧");
            return;
        }
    }

    /**
     * append common query params into url
     *
     * @param orgUrl
     * @return
     */
    private String appendQueryParams(String orgUrl) {
        String[] params = new String[]{
                "", "", "",
                "", ""};
        // WebPageInfo.appendParams merges the parameter array into the URL first. The separator
        // checks below then run on the merged result.
        orgUrl = WebPageInfo.appendParams(orgUrl, params, "");

        // The suffix depends on whether a query already exists, and whether the URL already ends
        // in a separator.
        if (orgUrl.contains("?")) {
            if (orgUrl.endsWith("?") || orgUrl.endsWith("&")) {
                return orgUrl + "";
            } else {
                return orgUrl + "";
            }
        } else {
            return orgUrl + "";
        }
    }

    /**
     * Check whether a uri is blocked
     *
     * @param uri
     * @return
     */
    private boolean isBlockedUri(Uri uri) {
        // A null URI is never blocked.
        if (uri == null)
            return false;

        if (blockedPaths == null) {
            blockedPaths = new HashSet<>();
            blockedPaths.add("ticket");
            blockedPaths.add("movieticketcoupon");
            blockedPaths.add("show");
            blockedPaths.add("reader");
            blockedPaths.add("mall");
            blockedPaths.add("game");
            blockedPaths.add("appstore");
            blockedPaths.add("");
            blockedPaths.add("comic");
            blockedPaths.add("payment");
        }
        List<String> pathSegments = uri.getPathSegments();
        boolean isReigsterOld = false;
        // Old register URLs have exactly two path segments, the first being "register_business".
        // For example "/register_business/abc" is blocked, but "/register_business" alone is not.
        if (pathSegments != null
                && pathSegments.size() == 2
                && TextUtils.equals("register_business", pathSegments.get(0))) {
            isReigsterOld = true;
        }
        // Only the last segment is compared, so "/a/b/mall" is blocked while "/mall/a" is not.
        return blockedPaths.contains(uri.getLastPathSegment()) || isReigsterOld;
    }

    /**
     * The body is empty. Callers still return true, so any URL passed here is dropped without
     * loading.
     */
    private void ignoreUri(WebCorePanel mWebCorePannel,Uri uri) {

    }
}
