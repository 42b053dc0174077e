/*
 * Static helpers that sit between a hosted WebView page and the rest of the app. preprocessUrl and
 * normalizeUrl decide from the URL whether the bridge script is added. When it is not, they turn
 * off native-player redirection and remove certain JavaScript interfaces. interceptJsSdk serves
 * the bundled bridge script for matching requests, and tryOpenNativePlayer can hand playable pages
 * to a native player. Most policy questions go to DelegateManager's dependentDelegate, which falls
 * back to false or the unchanged URL when none is set. Telemetry reads the DownloadInfo held by
 * DelegateManager, stamps its end time on a background job, and posts it as a JSON form body or as
 * a map through WebViewDeliver.
 */
package com.iqiyi.webcontainer.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.config.ActionPrefixHolder;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.model.DownloadInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtils;
import com.velreren.qyapm.agent.android.deliver.WebViewDeliver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonOldWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

public class WebviewBusinessUtil {

    /**
     * Log tag used by most DebugLog calls here; the pingback send and response logs use their own
     * "QYWebDependent" tag instead.
     */
    private static String TAG = "QYWebviewBusinessUtil";

    /** Setting (system property) that moves the QoS endpoint to another base, e.g. http://127.0.0.1:8080. */
    public static final String QOS_BASE_PROPERTY = "webview.qos.base";

    /**
     * Returns a replacement response carrying the bundled bridge script, or null so the WebView
     * loads the request itself. Null also results when url is null, the helper's "interceptJSSDK"
     * switch is off, the URL matches neither script path, or the asset cannot be opened.
     * webCorePanel must be non-null whenever url is.
     */
    public static WebResourceResponse interceptJsSdk(WebCorePanel webCorePanel, String url) {

        WebResourceResponse webResourceResponse = null;
        if (url != null) {
            // Both paths are substring tests, so a URL that carries either path anywhere, for
            // example with a query string appended, is intercepted.
            if (CommonOldWebViewHelper.getInstance(webCorePanel.hostActivity.getApplicationContext()).
                    isUseNewWebView2Load("interceptJSSDK") &&
                    (url.contains("statics-web.video.example/common/jssdk/videoJsBridge")
                            || url.contains("static.video.example/js/common/videoJsBridge"))) {
                InputStream is = null;
                try {
                    is = webCorePanel.hostActivity.getAssets().open("webview.js");
                    // readStream appends '\n' after every line. String.replace then substitutes
                    // every occurrence of the version placeholder, not just the first.
                    String str = readStream(is);
                    str = str.replace("{{{APP_VER}}}", String.valueOf(AppUtils.getAppVersion(webCorePanel.hostActivity.getApplicationContext())));
                    // The declared "utf-8" encoding must match toUtf8Stream, which encodes the
                    // text as UTF-8 bytes.
                    webResourceResponse = new WebResourceResponse("application/x-javascript", "utf-8",
                            toUtf8Stream(str));
                    HashMap<String, String> responseHeads = new HashMap<>();
                    responseHeads.put("Access-Control-Allow-Origin", "*");
                    responseHeads.put("access-control-allow-headers", "*");
                    responseHeads.put("access-control-expose-headers", "Content-Length");
                    // setResponseHeaders exists only from API 21, so older devices receive the
                    // script without the cross-origin headers.
                    if (Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.LOLLIPOP
                    ) {
                        webResourceResponse.setResponseHeaders(responseHeads);
                    }
                } catch (IOException e) {
                    DebugLog.e(TAG, "intercept fail");
                }
            }
        }
        return webResourceResponse;
    }

    /**
     * Both the panel's own filter flag and the delegate's native-video switch must be on. With no
     * delegate set, this is false.
     */
    private static boolean shouldOpenNativePlayer(WebCorePanel webCorePanel) {
        return webCorePanel.isFilterToNativePlayer() && isNativePlayerEnabled();
    }

    private static boolean isNativePlayerEnabled() {
        if (DelegateManager.getInstance().dependentDelegate != null) {
            return DelegateManager.getInstance().dependentDelegate.isNativeVideoEnabled();
        }
        return false;
    }

    /**
     * Returns true when the URL was handled outside the WebView: either the delegate claimed it,
     * or a native player activity was started. The built-in path needs both native-player
     * switches, an http(s) URL on a whitelisted domain, and a URL isPlayableH5Url accepts.
     * Otherwise it returns false and the caller lets the WebView continue.
     */
    public static boolean tryOpenNativePlayer(WebCorePanel webCorePanel,String url) {
        if (DelegateManager.getInstance().dependentDelegate != null) {
            // The delegate is asked first, and its answer wins regardless of the native-player
            // switches.
            if (DelegateManager.getInstance().dependentDelegate.shouldOverrideUrl(webCorePanel.hostActivity, url)) {
                return true;
            }
        }

        if (shouldOpenNativePlayer(webCorePanel) && isWhitelistedHost(url) && isPlayableH5Url(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The host package name selects one of two deep-link forms. The whole page URL is
            // Uri.encode'd, so its own "?", "&" and "=" survive inside the single h5_url
            // parameter.
            if ("example.stream.mobile".equals(webCorePanel.hostActivity.getPackageName())) {
                intent.setData(Uri.parse("videoapp://example.stream.mobile/playernew?from_sub_type=25&to=3&h5_url=" +
                        Uri.encode(url)));
            } else {
                intent.setData(Uri.parse("videoapp://mobile/player?from_sub_type=25&to=3&h5_url=" +
                        Uri.encode(url)));
            }

            // The playsource extra is added only for QYWebContainer hosts with a non-empty value.
            if (webCorePanel.hostActivity instanceof QYWebContainer &&
                    !TextUtils.isEmpty(webCorePanel.getPlaysource())) {
                intent.putExtra("playsource", webCorePanel.getPlaysource());
            }

            // setPackage limits resolution to this app. The resolveActivity check avoids the
            // ActivityNotFoundException startActivity would throw when no activity matches,
            // returning false instead.
            intent.setPackage(webCorePanel.hostActivity.getPackageName());
            if (intent.resolveActivity(webCorePanel.hostActivity.getPackageManager()) != null) {
                webCorePanel.hostActivity.startActivity(intent);
                return true;
            }

        }

        return false;
    }

    /**
     * StandardCharsets needs API 19. The charset-name overload declares
     * UnsupportedEncodingException, so the older branch returns null if that is ever thrown.
     */
    private static InputStream toUtf8Stream(String contents) {
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.KITKAT
        ) {
            return new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                return new ByteArrayInputStream(contents.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                DebugLog.e(TAG, e);
            }
            return null;
        }
    }

    /**
     * Accepts only URLs whose host contains the video domain text and whose path starts with /v_,
     * /w_, /V_ or /W_, and whose access parameter is not "0". For example, path /v_abc.html with
     * no access parameter gives true, and the same path with access=0 gives false.
     */
    private static boolean isPlayableH5Url(String urlText) {
        if (!StringUtils.isEmpty(urlText)) {
            Uri uri = Uri.parse(urlText);
            // lastIndexOf != -1 is a plain substring test, so the text may appear anywhere in the
            // host.
            if (uri != null && uri.getHost() != null && uri.getHost().lastIndexOf("video.example") != -1) {
                // A link is rejected as a share link only when all three parameters are present;
                // one or two of them are not enough.
                if (null != uri.getQueryParameterNames() && uri.getQueryParameterNames().contains("uid")
                        && uri.getQueryParameterNames().contains("shareId")
                        && uri.getQueryParameterNames().contains("shareType")) {
                    return false;
                }

                if (uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_")
                        || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))) {
                    return !"0".equals(uri.getQueryParameter("access"));
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole stream line by line, so the result always ends with '\n' when any line was
     * read. The stream is closed in finally even on failure, and a read error returns the text
     * gathered so far. is must be non-null.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // No charset is given, so the platform default charset decodes the bytes.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            DebugLog.e(TAG, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.e(TAG, e);
            }
        }
        return sb.toString();
    }

    /**
     * 预处理URL
     */
    public static String preprocessUrl(WebCorePanel webCorePanel, String url) {
        // Empty input is replaced by about:blank. Steps run in order: enabling for whitelisted,
        // delegate-listed or bundled rn_web asset URLs comes first, then the delegate's skip list
        // can turn injection back off, so skipping wins. If neither applies, the panel keeps its
        // previous flag.
        if (StringUtils.isEmpty(url) || webCorePanel == null) {
            url = "about:blank";
        }
        if (isWhitelistedHost(url) || isJsInjectUrl(url) || url.startsWith("file:///android_asset/rn_web/")) {
            webCorePanel.setIsShouldAddJs(true);
        }
        if (shouldSkipJs(url)) {
            webCorePanel.setIsShouldAddJs(false);
        }
        // This reads the panel's current flag, which may have been false before this call. In
        // every no-JS case, native-player filtering is disabled and the three interfaces are
        // removed. A failure while removing is logged, and the URL is still returned.
        if (!webCorePanel.shouldAddJs()) {
            webCorePanel.setFilterToNativePlayer(false);
            try {
                //安全问题 漏洞隐患
                removeJsInterfaces(webCorePanel,"searchBoxJavaBridge_");
                removeJsInterfaces(webCorePanel,"accessibility");
                removeJsInterfaces(webCorePanel,"accessibilityTraversal");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return url;
    }

    /**
     * normalize URL
     */
    public static String normalizeUrl(WebCorePanel webCorePanel, String url) {
        // Same as preprocessUrl minus the enabling step: it can only turn injection off via the
        // skip list, never on.
        if (StringUtils.isEmpty(url) || webCorePanel == null) {
            url = "about:blank";
        }
        // A URL on the delegate's skip list disables injection even if the panel had it on.
        if (shouldSkipJs(url)) {
            webCorePanel.setIsShouldAddJs(false);
        }
        if (!webCorePanel.shouldAddJs()) {
            webCorePanel.setFilterToNativePlayer(false);
            try {
                //安全问题 漏洞隐患
                removeJsInterfaces(webCorePanel, "searchBoxJavaBridge_");
                removeJsInterfaces(webCorePanel, "accessibility");
                removeJsInterfaces(webCorePanel, "accessibilityTraversal");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return url;
    }

    private static boolean isJsInjectUrl(String urlText) {
        if (DelegateManager.getInstance().dependentDelegate != null) {
            return DelegateManager.getInstance().dependentDelegate.isInWhiteList(urlText);
        }
        return false;
    }

    /**
     * The delegate decides whether urlText with the given ref may use the API. With no delegate,
     * the answer is always false.
     */
    public static boolean handleCustomUrl(String urlText,String ref) {
        if (DelegateManager.getInstance().dependentDelegate != null) {
            return DelegateManager.getInstance().dependentDelegate.isApiAllowed(urlText, ref);
        }
        return false;
    }

    public static boolean isWhitelistedHost(String urlText) {
        if (StringUtils.isEmpty(urlText) || Uri.parse(urlText) == null || StringUtils.isEmpty(Uri.parse(urlText).getHost())) {
            return false;
        }

        if (urlText.startsWith("http://") || urlText.startsWith("https://")) {
            for (String allowHost : getWhitelistDomains()) {
                if (Uri.parse(urlText).getHost().endsWith(allowHost)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A new list is built on each call, so callers may modify it without affecting later checks.
     */
    public static List<String> getWhitelistDomains() {
        List<String> domains = new ArrayList<String>();
        domains.add(".video.example");
        domains.add(".stream.example");
        domains.add(".kids.example");
        return domains;
    }

    private static boolean shouldSkipJs(String url) {
        if (DelegateManager.getInstance().dependentDelegate != null) {
            return DelegateManager.getInstance().dependentDelegate.shouldSkipJs(url);
        }
        return false;
    }

    /**
     * Does nothing when the panel or its WebView is null.
     */
    private static void removeJsInterfaces(WebCorePanel webCorePanel,String jsInterfacesString) {
        if(webCorePanel != null && webCorePanel.getWebview() != null) {
            webCorePanel.getWebview().removeJavascriptInterface(jsInterfacesString);
        }
    }


    /**
     * 分享到各个平台
     */

    public static void showShareDialog(final WebCorePanel webCorePanel,final String shareFrom) {
        // Three outcomes follow. With no prepared share item but a popup, a fresh item is built
        // and its image looked up before showing. With a prepared item and a popup, that item is
        // shown at once. With no popup, only a log line is written.
        if(webCorePanel == null) {
            return;
        }


        if (webCorePanel.getWebViewShareItem() == null && webCorePanel.getSharePopWindow() != null) {

            final WebViewShareItem shareItem = new WebViewShareItem();
            shareItem.setTitle(getPageTitle(webCorePanel));
            // shareItem is a local object and is not stored on the panel; only the script callback
            // below shows it.
            shareItem.setLink(webCorePanel.getURL());

            if(webCorePanel.getWebview() != null) {
                // The favicon helper script is loaded into the page before getImagesStyle() is
                // evaluated.
                webCorePanel.getWebview().loadUrl(GetFaviconUtil.getIconJS());
            }

            // evaluateJavascript exists from API 19; older devices go straight to the favicon
            // lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webCorePanel.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback() {

                        @Override
                        public void onReceiveValue(Object value) {
                            handleImagesStyle((String)value);
                        }

                        public void handleImagesStyle(String value) {
                            if (webCorePanel.getSharePopWindow() != null && shareItem != null) {
                                if(!StringUtils.isEmpty(value)) {
                                    value = value.replace("\"", "").replace("\'", "");
                                    if(!StringUtils.isEmpty(value))
                                        shareItem.setImgUrl(value);
                                }
                                DebugLog.v(TAG, "value = ", value);
                                // The popup is shown whether or not an image URL was found.
                                webCorePanel.getSharePopWindow().onShow(shareItem, shareFrom);

                            } else {
                                DebugLog.v(TAG, "getImagesStyle onReceiveValue  mSharePopWindow is null");
                            }
                        }
                    });
                } catch (Throwable e) {
                    requestFaviconForShare(webCorePanel,shareFrom);
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                requestFaviconForShare(webCorePanel,shareFrom);
            }
        } else if (webCorePanel.getSharePopWindow() != null) {
            webCorePanel.getSharePopWindow().onShow(webCorePanel.getWebViewShareItem(),shareFrom);
        } else {
            DebugLog.v(TAG, "mSharePopWindow is null");
        }
    }

    /**
     * Prefers the QYWebContainer title bar text when its view exists, otherwise uses the WebView's
     * page title. Returns null when there is no host activity or no WebView.
     */
    private static String getPageTitle(WebCorePanel webCorePanel) {
        if(webCorePanel == null || webCorePanel.hostActivity == null) {
            return null;
        }

        if (webCorePanel.hostActivity instanceof QYWebContainer && ((QYWebContainer) webCorePanel.hostActivity).getTitleBar().titleText != null) {
            return ((QYWebContainer) webCorePanel.hostActivity).getTitleBar().titleText.getText().toString();
        } else {
            if(webCorePanel.getWebview() != null)
                return webCorePanel.getWebview().getTitle();
        }
        return null;
    }

    /**
     * Works only for QYWebContainer hosts. The container's exitOnBack flag doubles as an in-flight
     * marker: it is set before the lookup and cleared in the callback.
     */
    private static void requestFaviconForShare(final WebCorePanel webCorePanel,final String shareFrom) {
        if (!(webCorePanel.hostActivity instanceof QYWebContainer)) {
            return;
        }

        // A second request while one is pending is dropped rather than queued.
        if (((QYWebContainer)webCorePanel.hostActivity).isExitOnBack()) {
            DebugLog.v(TAG, "IsGettingShareData, ignore the request");
            return;
        }
        ((QYWebContainer)webCorePanel.hostActivity).setExitOnBack(true);

        GetFaviconUtil.getInstance().getFaviconByUrl(webCorePanel.getCurrentUrl(), new GetFaviconUtil.ICallBack() {

            @Override
            public void onResponse(@Nullable final String iconUrl) {
                ((QYWebContainer)webCorePanel.hostActivity).setExitOnBack(false);
                // Needs the panel's own share item and popup. A non-empty icon URL overwrites the
                // item's image; an empty one leaves it as it was.
                if ( webCorePanel.getWebViewShareItem() != null && webCorePanel.getSharePopWindow() != null) {
                    if(!StringUtils.isEmpty(iconUrl))
                        webCorePanel.getWebViewShareItem().setImgUrl(iconUrl);

                    DebugLog.v(TAG, "iconUrl = ", iconUrl);
                    // onShow is posted to the UI thread through runOnUiThread.
                    webCorePanel.hostActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            webCorePanel.getSharePopWindow().onShow(webCorePanel.getWebViewShareItem(),shareFrom);
                        }
                    });
                } else {
                    DebugLog.log(TAG, "getFaviconByUrl response activity is null");
                }
            }
        });
    }


    /**
     * handle page redirect
     */
    public static void handleRedirect(WebCorePanel webCorePanel) {
        // Both steps can run in one call. A URL containing "#" first triggers goBack, and then
        // QYWebContainer hosts always run their back-press handling with their current
        // back-pressed state.
        String urlStr = webCorePanel.getCurrentPagerUrl();
        if (urlStr != null && urlStr.contains("#")) {//is current url contains "#"
            DebugLog.v(TAG, "handleRedirect has #");
            webCorePanel.goBack();
        }
        if (webCorePanel.hostActivity instanceof QYWebContainer) {
            ((QYWebContainer) webCorePanel.hostActivity).handleBackPress(((QYWebContainer) webCorePanel.hostActivity).isBackPressed());
        }
        DebugLog.v(TAG, "handleRedirect go back");
    }



    /* 当前URL重复时，不再加载URL */

    public static boolean isSamePageLoaded(WebCorePanel webCorePanel,String url) {

        // All three must hold: a WebView exists, url equals the last loaded URL, and the page
        // reports loaded. url must be non-null.
        if (webCorePanel.getWebview() != null && url.equals(webCorePanel.getLastPagerUrl()) && webCorePanel.getWebview().isPageLoaded()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The delegate may add parameters to the URL. Without a delegate, the URL is returned
     * unchanged.
     */
    public static String mapUrlWithHook(String url) {
        if (DelegateManager.getInstance().dependentDelegate != null) {
            return DelegateManager.getInstance().dependentDelegate.appendUrlParams(url);
        }
        return  url;
    }



    /**
     * Reads a comma-separated list from the "webview_sp" preferences; an empty value gives a
     * zero-length array. split drops trailing empty entries, but "a,,b" still yields an empty
     * middle entry, which isChannelBlacklisted skips.
     */
    private static String[] getChannelBlacklist(Context context) {
        String res = SharedPreferencesFactory.get(context.getApplicationContext(), "WEBVIEW_CHANNEL_BLACK_LIST", "", "webview_sp");
        if(StringUtils.isEmpty(res)) {
            return new String[0];
        }
        return res.split(",");
    }

    /**
     * 判断appChannelKey是否在Webview的channelBlackList中
     *
     * @param context
     * @return
     */
    public static boolean isChannelBlacklisted(Context context) {
        // Exact, case-sensitive match against the app channel key. For example, a stored "a,b" and
        // key "b" give true. An empty list or empty key gives false.
        String[] blacklist = getChannelBlacklist(context);
        if (blacklist.length == 0) {
            return false;
        }
        if (StringUtils.isEmpty(QyContext.getAppChannelKey())) {
            return false;
        }

        boolean flag = false;
        for(String item : blacklist) {
            if(!StringUtils.isEmpty(item) && QyContext.getAppChannelKey().equals(item)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Sends only when info.shouldSend is set, on a JobManagerUtils background job. The request is
     * enqueued asynchronously, and the shared DownloadInfo is cleared once it completes or fails,
     * so later calls return early until a new one is set.
     */
    public static void reportApmPingback() {
        final DownloadInfo info = DelegateManager.getInstance().getShareBridge();

        if(info == null) {
            return;
        }

        if(info.shouldSend) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {

                    // endTime is written onto the shared DownloadInfo, so anything else holding
                    // the same object sees the new value.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    info.endTime = formatter.format(System.currentTimeMillis());

                    JSONArray json = buildPingbackJson(info);

                    // The body is "msg=" followed by the raw JSON array text; the JSON itself is
                    // not URL-encoded here.
                    RequestBody formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                            ("msg=" + json.toString()));
                    String pingBackUrl = getPingbackUrl();
                    // A new OkHttpClient is created for each report.
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder().url(pingBackUrl).post(formBody).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            DebugLog.d(TAG, e);
                            // The record is cleared on failure as well as on any HTTP response, so
                            // a failed send is not retried.
                            DelegateManager.getInstance().setShareBridge((DownloadInfo)null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            DebugLog.d("QYWebDependent", "response code = " + response.code());
                            DelegateManager.getInstance().setShareBridge((DownloadInfo)null);
                        }
                    });
                }
            }, "Webview ApmPingback");
        }
    }

    /**
     * Sends when shouldSend is set, or when an HTTP error was recorded and the WebView timing flag
     * equals 1. Unlike reportApmPingback, this path does not clear the shared DownloadInfo
     * afterwards.
     */
    public static void reportWebPingback() {
        final DownloadInfo info = DelegateManager.getInstance().getShareBridge();

        if(info == null) {
            return;
        }

        if(info.shouldSend || (!StringUtils.isEmpty(info.httpError) && QYWebViewUtils.getWebviewTimingFlag(QyContext.getAppContext()) == 1)) {
            JobManagerUtils.postRunnable(new Runnable() {

                @Override
                public void run() {

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    info.endTime = formatter.format(System.currentTimeMillis());
                    HashMap<String, Object> hashMap = buildPingbackMap(info);

                    if (hashMap == null) {
                        DebugLog.d("QYWebDependent", "hashMap == null,不做投递");
                        return;
                    }
                    // Delivered through WebViewDeliver to the same endpoint that getPingbackUrl
                    // gives the JSON path.
                    WebViewDeliver.getInstance().report(hashMap, getPingbackUrl(), "apmwebv", "11");
                }
            }, "WebView Pingback");
        }
    }

    /**
     * APM的投递
     *
     * @param downloadInfo
     */
    @SuppressWarnings("deprecation")
    private static JSONArray buildPingbackJson(DownloadInfo downloadInfo) {
        // Every value is a string, and null fields are left out (see putJsonValue). The single
        // object is wrapped in a one-element array, which is the shape reportApmPingback posts.
        if (downloadInfo == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        putJsonValue(json, "ct", "webv"); //ct
        putJsonValue(json, "pu", downloadInfo.userId);//pu
        putJsonValue(json, "p1", "2_22_222");//p1
        putJsonValue(json, "u", downloadInfo.deviceId);//u
        putJsonValue(json, "v", downloadInfo.appVersion);	//v
        putJsonValue(json, "ntwk", downloadInfo.network);//ntwk
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // stime is the time this JSON is built, separate from the endTime the caller stamped just
        // before.
        long long_stime = System.currentTimeMillis();
        String str_stime = formatter.format(long_stime);
        putJsonValue(json, "stime", str_stime);//stime

        putJsonValue(json, "t", "11");//t
        try {
            // model is URL-decoded while brand is URL-encoded. If the decode throws, the brand
            // line is skipped as well.
            putJsonValue(json, "model", URLDecoder.decode(DeviceUtils.getModel(), "UTF-8"));//model
            putJsonValue(json, "brand", URLEncoder.encode(DeviceUtils.getBrand(), "UTF-8"));//brand
        } catch (UnsupportedEncodingException e) {
            DebugLog.e(TAG, e);
        }

        putJsonValue(json, "osv", DeviceUtils.getOsVersion());//osv
        putJsonValue(json, "eschm", downloadInfo.entryScheme);//eschm
        putJsonValue(json, "entra", nullIfPipeOnly(downloadInfo.entrance));//entra
        putJsonValue(json, "adtype", downloadInfo.adType);//adtype
        // "1" when running in the host process, otherwise "0".
        putJsonValue(json, "mproc", ApplicationContext.mIsHostPorcess ? "1" : "0");//mproc
        putJsonValue(json, "sttime", downloadInfo.startTime);//sttime
        putJsonValue(json, "entime", downloadInfo.endTime);//entime
        putJsonValue(json, "url", downloadInfo.url);//url
        putJsonValue(json, "durl", downloadInfo.downloadUrl);//durl
        putJsonValue(json, "derr", downloadInfo.downloadError);//derr
        // dlog and url302 go through cleanLogString and cleanUrlString, while resltm and jstm are
        // cut to 300 characters. In this JSON, url, durl, derr and reqres are sent untruncated.
        putJsonValue(json, "dlog", cleanLogString(downloadInfo.downloadLog));//dlog
        putJsonValue(json, "url302", cleanUrlString(downloadInfo.redirectUrls));//url302
        putJsonValue(json, "api", joinList(downloadInfo.apiList));//api
        putJsonValue(json, "reqres", downloadInfo.requestResources);//reqres
        putJsonValue(json, "resltm", truncateTo300(downloadInfo.resourceLoadTimes));//resltm
        putJsonValue(json, "jstm", truncateTo300(downloadInfo.jsTimes));//jstm
        putJsonValue(json, "tltm", downloadInfo.totalTime);//tltm
        putJsonValue(json, "dnstm", downloadInfo.dnsTime);//dnstm
        putJsonValue(json, "tcptm", downloadInfo.tcpTime);//tcptm
        putJsonValue(json, "reqtm", downloadInfo.requestTime);//reqtm
        putJsonValue(json, "restm", downloadInfo.responseTime);//restm
        putJsonValue(json, "domtm", downloadInfo.domTime);//domtm
        putJsonValue(json, "whitm", downloadInfo.whiteScreenTime);//whitm
        putJsonValue(json, "loadtm", downloadInfo.loadTime);//loadtm
        putJsonValue(json, "ititm", downloadInfo.initTime);//ititm
        putJsonValue(json, "httperr", downloadInfo.httpError);//httperr
        putJsonValue(json, "htmlerr", joinList(downloadInfo.htmlErrors));//htmlerr
        putJsonValue(json, "long_res_t", downloadInfo.longResourceTime);//long_res_t
        putJsonValue(json, "tscheme", downloadInfo.targetScheme);//tscheme

        JSONArray apmPingbackJsonArray = new JSONArray();
        apmPingbackJsonArray.put(json);
        DebugLog.d("QYWebDependent", "send json=" + json);
        return apmPingbackJsonArray;
    }

    /**
     * org.json removes the key when value is null, so null fields never appear in the output. A
     * JSONException is printed and skipped, so the other keys are still added.
     */
    public static void putJsonValue(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map sent by reportWebPingback. Compared with the JSON form, timings become longs
     * through parseLongSafe, with 0 when missing or malformed. More text fields are cut to 300
     * characters, and host, surl, retry, cache and precache fields are added.
     */
    private static HashMap<String, Object> buildPingbackMap(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        try {
            hashMap.put("model", URLDecoder.decode(DeviceUtils.getModel(), "UTF-8"));//model
            hashMap.put("brand", URLEncoder.encode(DeviceUtils.getBrand(), "UTF-8"));//brand
        } catch (UnsupportedEncodingException e) {
            DebugLog.e(TAG, e);
        }

        hashMap.put("osv", DeviceUtils.getOsVersion());//osv
        hashMap.put("eschm", downloadInfo.entryScheme);//eschm
        hashMap.put("entra", nullIfPipeOnly(downloadInfo.entrance));//entra
        hashMap.put("adtype", downloadInfo.adType);//adtype
        hashMap.put("mproc", ApplicationContext.mIsHostPorcess ? "1" : "0");//mproc
        hashMap.put("sttime", downloadInfo.startTime);//sttime
        hashMap.put("entime", downloadInfo.endTime);//entime
        hashMap.put("url", truncateTo300(downloadInfo.url));//url
        hashMap.put("durl", truncateTo300(downloadInfo.downloadUrl));//durl
        hashMap.put("derr", truncateTo300(downloadInfo.downloadError));//derr
        hashMap.put("dlog", cleanLogString(downloadInfo.downloadLog));//dlog
        hashMap.put("url302", cleanUrlString(downloadInfo.redirectUrls));//url302
        hashMap.put("api", joinList(downloadInfo.apiList));//api
        hashMap.put("reqres", truncateTo300(downloadInfo.requestResources));//reqres
        hashMap.put("resltm", truncateTo300(downloadInfo.resourceLoadTimes));//resltm
        hashMap.put("jstm", truncateTo300(downloadInfo.jsTimes));//jstm
        hashMap.put("tltm", parseLongSafe(downloadInfo.totalTime));//tltm
        hashMap.put("dnstm", parseLongSafe(downloadInfo.dnsTime));//dnstm
        hashMap.put("tcptm", parseLongSafe(downloadInfo.tcpTime));//tcptm
        hashMap.put("reqtm", parseLongSafe(downloadInfo.requestTime));//reqtm
        hashMap.put("restm", parseLongSafe(downloadInfo.responseTime));//restm
        hashMap.put("domtm", parseLongSafe(downloadInfo.domTime));//domtm
        hashMap.put("whitm", parseLongSafe(downloadInfo.whiteScreenTime));//whitm
        hashMap.put("loadtm", parseLongSafe(downloadInfo.loadTime));//loadtm
        hashMap.put("ititm", parseLongSafe(downloadInfo.initTime));//ititm
        hashMap.put("httperr", downloadInfo.httpError);//httperr
        hashMap.put("htmlerr", joinList(downloadInfo.htmlErrors));//htmlerr
        hashMap.put("long_res_t", parseLongSafe(downloadInfo.longResourceTime));//long_res_t
        // host is the URL's host, or "" when it has none. surl is the URL cut just after its first
        // "html".
        hashMap.put("host", extractHost(downloadInfo.url));//host
        hashMap.put("surl", trimToHtml(downloadInfo.url));//surl
        // The retry and scheme fields also pass through trimToHtml, which leaves them unchanged
        // unless they contain "html" and turns null into "".
        hashMap.put("reflag", trimToHtml((downloadInfo.retryFlag)));//reflag
        hashMap.put("refail", trimToHtml((downloadInfo.retryFail)));//refail
        hashMap.put("retryt", trimToHtml((downloadInfo.retryTimes)));//retryt
        hashMap.put("tscheme", trimToHtml((downloadInfo.targetScheme)));//tscheme
        hashMap.put("ispwa", (downloadInfo.isPwa));//ispwa

        hashMap.put("hitcache",(downloadInfo.hitCache));//hitcache
        //判定是否是预加载
        String url = trimToHtml((downloadInfo.url));
        if(ActionPrefixHolder.precacheUrls.contains(url)) {
            //预加载页面，取值是1
            hashMap.put("precache", 1);
        }else{
            //非预加载页面取值0
            hashMap.put("precache", 0);
        }
        hashMap.put("hitsmche", (downloadInfo.hitSmartCache));//hitsmche
        hashMap.put("hitnum", (downloadInfo.hitNum));//hitnum
        DebugLog.d("QYWebDependent", "send apmpingback hashmap=" + hashMap);
        return hashMap;
    }

    private static String extractHost(String str) {
        if (str == null) return "";
        if (Uri.parse(str) != null &&
                !StringUtils.isEmpty(Uri.parse(str).getHost())) {
            str = Uri.parse(str).getHost();
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty, decimal, non-numeric and
     * out-of-range text. All of these become 0, so a real 0 and a missing value look the same. For
     * example, "1500" gives 1500 and "1.5" gives 0.
     */
    private static long parseLongSafe(String str) {
        long l = 0l;
        try {
            l = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return l;
    }

    private static String trimToHtml(String str) {
        if (StringUtils.isEmpty(str)) return "";
        if (str.contains("html")) {
            str = str.substring(0, str.indexOf("html") + 4);
        }
        return str;
    }

    /**
     * 投递地址
     */
    private static String getPingbackUrl() {
        String base = System.getProperty(QOS_BASE_PROPERTY);
        if (!TextUtils.isEmpty(base)) {
            return base + "/qos";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("http://");
        sb.append("msg.qos.example");
        sb.append("/qos");
        return sb.toString();
    }

    /**
     * 把list转成逗号分隔的string，并截断到300个字符
     *
     * @param list
     * @return
     */
    private static String joinList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // list must be non-null. For example, ["a","b"] builds "a,b," and then "a,b"; an empty
        // list gives "".
        for (String item : list) {
            sb.append(item);
            sb.append(",");
        }
        String res = sb.toString();
        // The trailing comma is removed only when the text is longer than 2. So a lone
        // one-character item, such as ["a"], stays "a,", while ["ab"] becomes "ab".
        if (res.length() > 2)
            res = res.substring(0, res.length() - 1);
        return truncateTo300(res);
    }

    /**
     * 截断string到300个字符
     *
     * @param target
     * @return
     */
    private static String truncateTo300(String target) {
        // Null or empty input gives "". A string of exactly 300 characters is returned unchanged.
        if (StringUtils.isEmpty(target)) return "";
        if (target.length() > 300) {
            target = target.substring(0, 300);
        }
        return target;
    }

    /**
     * Strips at most one leading and one trailing comma before truncating. For example, ",a,b,"
     * becomes "a,b", and "," or ",," becomes "".
     */
    private static String cleanLogString(String target) {
        if (StringUtils.isEmpty(target)) return "";
        if (target.equals(",")) return "";
        if (target.startsWith(",")) target = target.substring(1, target.length());
        if (target.endsWith(",")) target = target.substring(0, target.length() - 1);
        return truncateTo300(target);
    }

    /**
     * Strips only a trailing comma, so a leading one stays. Text over 300 characters is cut and
     * given "...", so the result can reach 303 characters.
     */
    private static String cleanUrlString(String target) {
        if (StringUtils.isEmpty(target)) return "";
        if (target.equals(",")) return "";
        if (target.endsWith(",")) target = target.substring(0, target.length() - 1);
        if (target.length() > 300) target = target.substring(0, 300) + "...";
        return target;
    }

    /**
     * Null, empty or exactly "||" gives the empty string. Anything else, such as "|||" or "a||",
     * is returned unchanged.
     */
    private static String nullIfPipeOnly(String target) {
        if (StringUtils.isEmpty(target)) return "";
        if (target.equals("||")) return "";
        return target;
    }
}
