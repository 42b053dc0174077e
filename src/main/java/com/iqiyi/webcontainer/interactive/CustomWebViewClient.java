/*
 * Decides, for each navigation in a container WebView, whether the WebView loads it, an external
 * app handles it through a browsable intent, the user must confirm first, or it is swallowed. It
 * also answers subresource requests from local offline files or from image URLs fetched with an
 * extra query parameter. On errors it drives a single delayed retry or the empty layout, and it
 * shows an optional SSL dialog. It injects scripts and cookies at page start and finish. All paths
 * share the panel, the optional page listener, the offline maps filled by loadResMaps and a
 * replacement counter that onPageFinished copies into the share bridge, so loadResMaps must run
 * before offline answers can be served.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webcontainer.bridge.ContainerWebClient;
import com.iqiyi.webcontainer.bridge.CorePool;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.business.DownloadPrefs;
import com.iqiyi.webcontainer.business.WebviewBusinessUtil;
import com.iqiyi.webcontainer.conf.WebContainerTracer;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.commonwebview.cache.WebResourceInterceptor;
import com.iqiyi.webcontainer.inject.PageScriptInjector;
import com.iqiyi.webcontainer.model.DownloadInfo;
import com.iqiyi.webcontainer.config.ActionPrefixHolder;
import com.velreren.baselib.utils.PageUrlRecorder;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.WebViewUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.dns.DnsHelper;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.resclient.SpecialResMap;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

/**
 * Navigation results follow the platform rule: returning true from shouldOverrideUrlLoading means
 * the WebView does not load the URL itself, and returning false or deferring to super lets it load
 * normally.
 */
public class CustomWebViewClient extends ContainerWebClient {

    /**
     * Never null after construction, because the constructor already calls getWebview on the same
     * argument before storing it.
     */
    private WebCorePanel webViewCorePanel;
    private static String logTag = "CustomWebViewClient";
    /**
     * Static, so one setting covers every instance; while false, onReceivedSslError cancels every
     * SSL error without asking.
     */
    public static boolean sslDialogEnabled;
    private PageListener pageListener;
    private WebResourceInterceptor resourceInterceptor;
    private PageScriptInjector injector;
    /**
     * URL from the latest onPageStarted; onPageFinished removes cookies for this value rather than
     * for the URL it is handed, so both cookie calls act on the same address.
     */
    private String lastUrl = "";

    /**
     * Schemes that handleSchemeJump passes straight to handleUrlOverride with no prompt; also
     * published as action prefixes once the wake whitelist has been merged in.
     */
    private Set<String> allowedSchemes = new HashSet<>();
    /**
     * Only these schemes stay inside the WebView in handleUrlOverride; any other scheme, including
     * a null one, becomes an intent.
     */
    private List<String> safeSchemes = new ArrayList<>();
    /**
     * Keyed by Uri.encode of a resource URL, valued by a local file path; empty until loadResMaps
     * replaces it, so buildOfflineResponse returns null before then.
     */
    private HashMap<String, String> resMap = new HashMap<>();
    private HashMap<String, String> specialResMap = new HashMap<>();
    private HashMap<String, FileInputStream> fileStreams = new HashMap<>();

    /**
     * Counts offline substitutions for the whole life of this client; it is zeroed only in
     * initSchemeLists, which runs from the constructor, so it keeps growing across pages.
     */
    private int replaceCount;

    /**
     * initSchemeLists reads preferences through the panel's host activity, so hostActivity must
     * already be set on the panel when this runs.
     */
    public CustomWebViewClient(WebCorePanel webView) {
        super(webView.getWebview());
        webViewCorePanel = webView;
        initSchemeLists();
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setResourceInterceptor(WebResourceInterceptor interceptor) {
        resourceInterceptor = interceptor;
    }

    public void releaseInjector() {
        if (injector != null) {
            injector = null;
        }
    }

    /**
     * Fills both scheme lists. Entries from the stored wake whitelist are appended to the fixed
     * set, so a stored value "a,b" adds the schemes "a" and "b".
     */
    private void initSchemeLists() {
        allowedSchemes.add("http");
        allowedSchemes.add("https");
        allowedSchemes.add("about");
        allowedSchemes.add("javascript");
        allowedSchemes.add("iqiyi");
        allowedSchemes.add("wtai");
        allowedSchemes.add("tel");
        allowedSchemes.add("iqiyi-phone");
        allowedSchemes.add("video");
        allowedSchemes.add("qiyimobile");
        allowedSchemes.add("qiyinb");
        allowedSchemes.add("pps_upload");
        allowedSchemes.add("pps_scanfile_pad");
        allowedSchemes.add("ppsplay");
        allowedSchemes.add("qiyiplug");
        allowedSchemes.add("rtsp");
        allowedSchemes.add("mms");
        allowedSchemes.add("content");
        allowedSchemes.add("file");
        allowedSchemes.add("ftp");
        allowedSchemes.add("tencent206978");
        allowedSchemes.add("intent");
        allowedSchemes.add("ctrip");
        allowedSchemes.add("weixin");
        allowedSchemes.add("iqiyipps");
        String[] list = getWakeWhiteList();
        if (list.length > 0) {
            Collection<String> wakeList = Arrays.asList(list);
            allowedSchemes.addAll(wakeList);
        }
        // Runs after the whitelist merge, so the holder receives the complete set.
        ActionPrefixHolder.setPrefixes(allowedSchemes);
        safeSchemes.add("http");
        safeSchemes.add("https");
        safeSchemes.add("about");
        safeSchemes.add("javascript");
        replaceCount = 0;
    }

    /**
     * Checks run in a fixed order and the first match decides: ad-close link, the forbid-jump
     * switch, same-page redirect, foreign host package, host blacklist, commercial-page rules,
     * redirect_domain, then handleUrlOverride. Reordering them changes which rule wins.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.log(logTag, "shouldOverrideUrlLoading: ", url);

        if (DelegateManager.getInstance().getShareBridge() != null) {
            // Keeps at most 100 characters per URL; a 250-character URL adds its first 100
            // characters followed by a comma to the visited list.
            String visited = url.length() > 100 ? url.substring(0, 100) : url;
            DelegateManager.getInstance().getShareBridge().visitedUrls += visited + ",";
        }
        WebContainerTracer.traceUrl(url);
        // 广告关闭链接交给父类处理
        if (isAdCloseUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // With this switch set, every URL that does not start with "http" is swallowed here,
        // before any scheme handling.
        if (webViewCorePanel != null && webViewCorePanel.getWebViewConfiguration().mForbidDownLoadOrJump) {
            if (isNonHttpUrl(url)) {
                return true;
            }
        }
        // A repeat load of the page already shown is handed to the redirect handler and not loaded
        // again.
        if (webViewCorePanel != null && WebviewBusinessUtil.isSamePageLoaded(webViewCorePanel, url)) {
            WebviewBusinessUtil.handleRedirect(webViewCorePanel);
            return true;
        }
        Uri uri = Uri.parse(url);
        if (webViewCorePanel != null && webViewCorePanel.hostActivity != null) {
            String packageName = webViewCorePanel.hostActivity.getPackageName();
            // When the host app's package is none of the three listed names, http(s) URLs load
            // normally. Other URLs are dropped if the delegate's URL checker rejects their scheme,
            // and otherwise open as a browsable intent in a new task.
            if (!packageName.equals("com.velreren.video") && !packageName.equals("tv.pps.mobile") &&
                    !packageName.equals("com.iqiyi.paopao")) {
                if (!isNonHttpUrl(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    if (DelegateManager.getInstance().getUrlChecker() != null
                            && !DelegateManager.getInstance().getUrlChecker().shouldAllowUrl(uri.getScheme())
                            && isNonHttpUrl(url)) {
                        return true;
                    }
                    launchBrowsableIntent(uri);
                    return true;
                }
            }
        }
        // Both checks look at the panel's current page URL, not at the target. A non-http jump
        // from a page whose URL contains a blacklisted entry, and no whitelisted entry, is
        // swallowed.
        if (isNonHttpUrl(url) && isHostBlacklisted(webViewCorePanel.getURL()) && !isHostWhitelisted(webViewCorePanel.getURL())) {
            return true;
        }

        /** 商业广告页面的特殊处理 */
        if (webViewCorePanel.getIsCommercial() == 1) {

            /** 三星手机特殊处理 */
            if (Build.MANUFACTURER.toLowerCase().contains("samsung") && isNonHttpUrl(url)) {
                if (!(webViewCorePanel.hostActivity == null || webViewCorePanel.hostActivity.isFinishing())) {
                    handleSchemeJump(url, view, uri);
                }
                return true;
            }

            /**
             * 如果不是广告点击，就拦截掉scheme，防止自动跳转
             */
            if (webViewCorePanel.getWebViewConfiguration().mForbidScheme == 1
                    && !webViewCorePanel.getIsValidClick() && isNonHttpUrl(url)) {
                DebugLog.log(logTag, "AD Page，click cancel，forbid auto jump", url);
                return true;
            }
            if (webViewCorePanel.getIsValidClick() && isNonHttpUrl(url)) {
                DebugLog.log(logTag, "AD Page，click for jump，ready to jump", url);
                // Exceptions from handleSchemeJump, including any from showing its dialog, are
                // only logged; the URL is still consumed.
                try {
                    if (!(webViewCorePanel.hostActivity == null || webViewCorePanel.hostActivity.isFinishing())) {
                        handleSchemeJump(url, view, uri);
                    }
                } catch (Exception e) {
                    DebugLog.v(logTag, "dialog show failed");
                }
                return true;
            }
        }
        if (url.contains("redirect_domain")) {
            String domain = Uri.parse(url).getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(domain)) {
                Map<String, String> redirectHeader = new HashMap<>();
                redirectHeader.put("Referer", domain);
                view.loadUrl(url, redirectHeader);
                DebugLog.log(logTag,"redirect_domain add request head");
                return true;
            }
        }
        // A true result means handleUrlOverride already launched, redirected or reloaded the URL.
        if (handleUrlOverride(url, view, uri)) {
            return  true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Three tiers. Schemes in allowedSchemes go straight to handleUrlOverride. A scheme that the
     * stored preference allows within the panel's jump-dialog interval also skips the prompt and
     * is recorded as jumpScheme. Anything else, including an empty scheme, gets a confirm dialog.
     */
    private void handleSchemeJump(final String url, WebView view, final Uri uri) {
        if (allowedSchemes.contains(uri.getScheme())) {
            handleUrlOverride(url, view, uri);
        } else if (!StringUtils.isEmpty(uri.getScheme()) ?
                DownloadPrefs.isSchemeJumpAllowed(webViewCorePanel.hostActivity, "webview_sp_scheme_jump_file", uri.getScheme(), webViewCorePanel.getjumpDialogInterval()) : false) {
            handleUrlOverride(url, view, uri);
            DownloadInfo downloadInfo = DelegateManager.getInstance().getShareBridge();
            if (downloadInfo != null) {
                downloadInfo.jumpScheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
            }
        } else {
            new AlertDialog2.Builder(webViewCorePanel.hostActivity)
                    .setTitle(webViewCorePanel.hostActivity.getResources().getString(R.string.jump_dialog_title))
                    .setPositiveButton(webViewCorePanel.hostActivity.getResources().getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handleUrlOverride(url, view, uri);
                            DownloadInfo downloadInfo = DelegateManager.getInstance().getShareBridge();
                            if (downloadInfo != null) {
                                downloadInfo.jumpScheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                            }
                            // Stores the scheme in the same preference file that
                            // isSchemeJumpAllowed reads, so that check can later let this scheme
                            // through without the dialog.
                            if (!StringUtils.isEmpty(uri.getScheme())) {
                                DownloadPrefs.rememberSchemeJump(webViewCorePanel.hostActivity, "webview_sp_scheme_jump_file", uri.getScheme());
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Stops at the first source that gives an answer: JS SDK interception, then the resource
     * interceptor, then the page listener, then offline files when the optimize flag is 1. If the
     * page listener returns a response with null data, the offline lookup is skipped and the chain
     * goes on to the image path.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse interceptResult = WebviewBusinessUtil.interceptJsSdk(webViewCorePanel, request.getUrl().toString());
        if (interceptResult != null) {
            return interceptResult;
        }
        if (resourceInterceptor != null && (interceptResult = resourceInterceptor.intercept(request)) != null) {
            return interceptResult;
        }
        if (pageListener != null){
            interceptResult = pageListener.interceptRequest(view, request);
        }
        if (interceptResult == null && DelegateManager.getInstance().dependentDelegate != null &&
                DelegateManager.getInstance().dependentDelegate.getOptimizeFlag(QyContext.getAppContext()) == 1) {
            interceptResult = buildOfflineResponse(request.getUrl());
        }
        if (interceptResult != null && interceptResult.getData() != null) {
            DebugLog.v(logTag, "replaceResourceWithLocalInputStream" + request.getUrl().toString());
            return interceptResult;
        }
        // The image path runs only when the delegate's image-suffix flag is nonzero. Requests
        // without a file name or host, or on hosts outside the whitelist, fall back to the default
        // handling.
        if (DelegateManager.getInstance().dependentDelegate != null &&
                DelegateManager.getInstance().dependentDelegate.getImgSuffixFlag(webViewCorePanel.hostActivity) != 0) {
            Uri url = request.getUrl();
            String fileName = url.getLastPathSegment();
            String host = url.getHost();
            if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(host)) {
                return super.shouldInterceptRequest(view, request);
            }
            if (!WebviewBusinessUtil.isWhitelistedHost(url.toString())) {
                return super.shouldInterceptRequest(view, request);
            }
            if (fileName.endsWith(".jpg") && url.toString().endsWith(".jpg")) {
                InputStream webpStream = openWebpStream(request, "jpg");
                // A null stream means the fetch failed, so the request falls through to the
                // default handling.
                if (webpStream != null) {
                    WebResourceResponse response = new WebResourceResponse("image/jpeg", "utf-8", webpStream);
                    HashMap<String, String> headers = new HashMap<>();
                    // The wildcard CORS headers let pages from other origins read the substituted
                    // image.
                    headers.put("Access-Control-Allow-Origin", "*");
                    headers.put("access-control-allow-headers", "*");
                    headers.put("access-control-expose-headers", "Content-Length");
                    response.setResponseHeaders(headers);
                    return response;
                }
            } else if (fileName.endsWith(".png") && url.toString().endsWith(".png")) {
                DebugLog.log(logTag, url.toString());
                InputStream webpStream = openWebpStream(request, "png");
                if (webpStream != null) {
                    WebResourceResponse response = new WebResourceResponse("image/png", "utf-8", webpStream);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Access-Control-Allow-Origin", "*");
                    headers.put("access-control-allow-headers", "*");
                    headers.put("access-control-expose-headers", "Content-Length");
                    response.setResponseHeaders(headers);
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private InputStream openWebpStream(WebResourceRequest request, String format) {
        InputStream inputStream = null;
        try {
            URL url = request.getUrl().toString().contains("?") ?
                    new URL(request.getUrl().toString() + "&" + "caplist=" + format + ",webp")
                    : new URL(request.getUrl().toString() + "?" + "caplist=" + format + ",webp");
            URLConnection connection = url.openConnection();
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * On API 21 and above the offline lookup is left to the WebResourceRequest overload, so this
     * one returns null after the JS SDK check. Below 21 it tries offline files and defers to super
     * when nothing usable is found.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse interceptResult = WebviewBusinessUtil.interceptJsSdk(webViewCorePanel, url);
        if (interceptResult != null) {
            return interceptResult;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return null;
        }
        if (DelegateManager.getInstance().dependentDelegate != null &&
                DelegateManager.getInstance().dependentDelegate.getOptimizeFlag(QyContext.getAppContext()) == 1) {
            interceptResult = buildOfflineResponse(Uri.parse(url));
        }
        if (interceptResult != null && interceptResult.getData() != null) {
            DebugLog.v(logTag, "replaceResourceWithLocalInputStream" + interceptResult.getData());
            return interceptResult;
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }


    /**
     * The timestamp is used only for the log line. Panel state is reset and the listener notified
     * before lastUrl and cookies are set. The injector script is loaded after super so that it
     * runs for the page now starting.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String dateTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", Locale.CHINA).format(new Date());
        DebugLog.v(logTag, "OnPageStart ", dateTime, url);
        PageUrlRecorder.record(url);
        if (webViewCorePanel != null) {
            webViewCorePanel.setEmptyLayout(false);
            webViewCorePanel.clearWebViewShareItem();
        }
        if(pageListener != null) {
            pageListener.onPageStarted(webViewCorePanel, view, url, favicon);
        }
        // Must be set before injectCookies so that onPageFinished removes cookies for the same
        // URL.
        lastUrl = url;
        WebViewUtil.injectCookies(view, lastUrl);
        super.onPageStarted(view, url, favicon);
        view.loadUrl(PageScriptInjector.SCRIPT);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        DebugLog.d(logTag, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode(), "error des =", error.getDescription().toString());
        // Only main-frame failures reach the retry and empty-layout logic; subresource errors are
        // just logged.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    /**
     * Retries the load once after a delay when retry is enabled; otherwise shows the empty layout.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.e(logTag, "onReceivedError : error code", " = ", errorCode, ", arg2 = ", description);
        if (webViewCorePanel != null) {
            // Setting progress to 100 ends the progress bar even though the page never finished.
            webViewCorePanel.getProgressBar().setProgress(100.0F);
            if (webViewCorePanel.hostActivity != null && !webViewCorePanel.hostActivity.isFinishing()
                    && QYWebViewUtils.getWebFailRetry(webViewCorePanel.hostActivity)) {
                // The first main-frame failure schedules one reload 2000 ms later. Later failures,
                // once hasRetry is set, show the empty layout instead.
                if (!webViewCorePanel.getHasRetry()) {
                    DebugLog.e(logTag, "onReceivedError : first time try to reload");
                    // The activity is checked again inside the runnable because it may finish
                    // during the 2 s delay.
                    new Handler().postDelayed(new Runnable() { // reload once
                        @Override
                        public void run() {
                            if (!(webViewCorePanel == null || webViewCorePanel.hostActivity == null
                                    || webViewCorePanel.hostActivity.isFinishing())) {
                                webViewCorePanel.reload();
                                // Marking the retry after reload sends the next error on this
                                // panel to the retry-failed branch rather than into another delay.
                                webViewCorePanel.setHasReTry(true);
                                if (DelegateManager.getInstance().getShareBridge() != null) {
                                    DelegateManager.getInstance().getShareBridge().retryFlag = "1";
                                    // The retry time is stored as year-month-day
                                    // hour:minute:second from the current clock.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    String retryTime = simpleDateFormat.format(System.currentTimeMillis());
                                    DelegateManager.getInstance().getShareBridge().retryTime = retryTime;
                                }
                                if (!StringUtils.isEmpty(description)
                                        && DelegateManager.getInstance().getShareBridge() != null) {
                                    DelegateManager.getInstance().getShareBridge().errorLog.add("retry|");
                                }
                            }
                        }
                    }, 2000);
                } else {
                    // An error that follows a download click does not show the empty layout. Both
                    // flags are cleared so that only one error is suppressed per click, and the
                    // early return also skips the listener callback below.
                    if (webViewCorePanel.getJustDownloadClick() || webViewCorePanel.getAutoDownloadClick()) {
                        webViewCorePanel.setJustDownloadClick(false);
                        webViewCorePanel.setAutoDownloadClick(false);
                        return;
                    }
                    webViewCorePanel.setEmptyLayout(true);
                    if (!StringUtils.isEmpty(description) && DelegateManager.getInstance().getShareBridge() != null) {
                        DelegateManager.getInstance().getShareBridge().errorLog.add("retry failed|");
                        DelegateManager.getInstance().getShareBridge().retryFailedFlag = "1";
                    }
                }
            } else {
                if (webViewCorePanel.getJustDownloadClick() || webViewCorePanel.getAutoDownloadClick()) {
                    webViewCorePanel.setJustDownloadClick(false);
                    webViewCorePanel.setAutoDownloadClick(false);
                    return;
                }
                if (!StringUtils.isEmpty(description) && DelegateManager.getInstance().getShareBridge() != null) {
                    DelegateManager.getInstance().getShareBridge().errorLog.add(description);
                }
                webViewCorePanel.setEmptyLayout(true);
            }
        }
        if (!StringUtils.isEmpty(description) && DelegateManager.getInstance().getShareBridge() != null) {
            DelegateManager.getInstance().getShareBridge().errorLog.add(description);
        }
        if(pageListener != null) {
            pageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * When enabled, lets the user cancel or proceed through a dialog; otherwise the load is cancelled.
     *
     * @param view WebView
     * @param handler SslErrorHandler
     * @param error SslError
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        DebugLog.e(logTag, "onReceivedSslError : error code = ", error.toString());
        // Every path settles the handler exactly once. Cancel button, confirm button or back key
        // each call one of cancel or proceed. Without the dialog, the final cancel runs.
        if (sslDialogEnabled) {
            if (webViewCorePanel != null && !(webViewCorePanel.hostActivity == null || webViewCorePanel.hostActivity.isFinishing())) {
                final Dialog dialog = new Dialog(webViewCorePanel.hostActivity, R.style.customdialog);
                LayoutInflater inflater = LayoutInflater.from(webViewCorePanel.hostActivity);
                View errorView = inflater.inflate(R.layout.webview_dialog, null);
                dialog.setContentView(errorView);
                dialog.show();
                errorView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
                errorView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                        dialog.dismiss();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-up of Back cancels, so one press settles the handler once
                        // instead of on both down and up.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Returning here keeps the trailing cancel from overriding the user's choice.
                return;
            }
        }
        handler.cancel();
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        // Forwards every resource load to the listener without filtering.
        if(pageListener != null) {
            pageListener.onLoadResource(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int statusCode = errorResponse.getStatusCode();
        DebugLog.d(logTag, "receice HttpError = " + statusCode);
        // Records the status only when the failing URL exactly equals the panel's current URL,
        // which in effect means the main document. A 404 is stored as the string "404".
        if (webViewCorePanel != null &&
                webViewCorePanel.getURL().equals(request.getUrl().toString()) &&
                DelegateManager.getInstance().getShareBridge() != null) {
            DelegateManager.getInstance().getShareBridge().httpError = statusCode + "";
            DebugLog.e(logTag, "current page url receice HttpError = " + statusCode);
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs before the null check, so the cookies set at page start are removed even when view
        // is null.
        WebViewUtil.removeCookies(view, lastUrl);
        DebugLog.v(logTag, "onFinish, url=", url);
        if (view == null) {
            DebugLog.v(logTag, "webView == null");
            return;
        }
        if (webViewCorePanel != null) {
            try {
                // Installs a window.onerror hook and reports performance timing and resource
                // entries to the page's collector object. Each part sits in its own JS try, so a
                // page without the collector still loads cleanly.
                view.loadUrl("javascript:window.onerror = function(msg,script,line,col,error)" +
                        "{try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};" +
                        "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}" +
                        "try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}catch(e){}");
            } catch (Throwable ex) {
                DebugLog.e(logTag, "fail to add js collector. Ignore it.");
            }
        } else {
            DebugLog.d(logTag, "ad activity, don't add js exception collector");
        }

        if(pageListener != null) {
            pageListener.onPageFinished(webViewCorePanel, view, url);
        }
        if (DelegateManager.getInstance().getShareBridge() != null) {
            // Publishes the running count; because the count is never reset per page, it covers
            // every page since this client was created.
            DelegateManager.getInstance().getShareBridge().replaceCount = replaceCount;
        }
        super.onPageFinished(view, url);
    }

    /**
     * Returns null when PWA injection is enabled or both maps are empty. A non-empty special-map
     * path wins outright: the regular map is not consulted even if the special file is missing or
     * its extension does not match.
     */
    private WebResourceResponse buildOfflineResponse(Uri uri) {
        if (webViewCorePanel.getPwaJsInject().isEnabled()) {
            return null;
        }
        if (!(resMap != null && resMap.size() != 0) && !(specialResMap != null && specialResMap.size() != 0)) {
            DebugLog.v(logTag, " resMap and specialResMap is null  ");
            return null;
        }
        // For html pages the query and fragment are dropped before the lookup.
        Uri rewriteUri = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).path(uri.getPath()).build();
        String uriString = rewriteUri.toString().endsWith("html") ? rewriteUri.toString() : uri.toString();
        //特殊资源的本地路径
        String specialResPath = specialResMap.get(Uri.encode(uriString));

        String resPath = ((resMap != null && resMap.size() != 0) ?
                resMap.get(Uri.encode(uriString)) : "");
        //return the local resources.
        if (!TextUtils.isEmpty(specialResPath)) {
            File file = new File(specialResPath);
            // Zero-length or missing files are skipped. The type comes from the URL suffix with no
            // dot required: js, css, jpg or jpeg, png, webp, html. Any other suffix ends at the
            // final null.
            if (file.exists() && file.length() > 0) {
                if (uriString.endsWith("js")) {
                    FileInputStream specialResJS = null;
                    try {
                        // If opening fails, the response carries a null stream. Both callers check
                        // getData and treat such a response as no match.
                        specialResJS = new FileInputStream(specialResPath);
                        WebContainerTracer.trace("offline" + uriString, uriString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(logTag, "repalce local  res js file ", uriString);
                    recordReplacement();
                    return new WebResourceResponse("application/x-javascript", "UTF-8",
                            specialResJS);
                } else if (uriString.endsWith("css")) {
                    FileInputStream specialResCss = null;
                    try {
                        specialResCss = new FileInputStream(specialResPath);
                        WebContainerTracer.trace("offline" + uriString, uriString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(logTag, "repalce local res css file ", uriString);
                    recordReplacement();
                    return new WebResourceResponse("text/css", "UTF-8", specialResCss);
                } else if (uriString.endsWith("jpg") || uriString.endsWith("jpeg")) {
                    FileInputStream specialResImg = null;
                    try {
                        specialResImg = new FileInputStream(specialResPath);
                        WebContainerTracer.trace("offline" + uriString, uriString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(logTag, "repalce local res  img file ", uriString);
                    recordReplacement();
                    return new WebResourceResponse("image/jpeg", "UTF-8", specialResImg);
                } else if (uriString.endsWith("png")) {
                    FileInputStream specialPngImg = null;
                    try {
                        specialPngImg = new FileInputStream(specialResPath);
                        WebContainerTracer.trace("offline" + uriString, uriString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(logTag, "repalce local Special png file ", uriString);
                    recordReplacement();
                    return new WebResourceResponse("image/png", "UTF-8", specialPngImg);
                } else if (uriString.endsWith("webp")) {
                    FileInputStream specialWebpImg = null;
                    try {
                        specialWebpImg = new FileInputStream(specialResPath);
                        WebContainerTracer.trace("offline" + uriString, uriString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(logTag, "repalce local Special webp file ", uriString);
                    recordReplacement();
                    return new WebResourceResponse("image/webp", "UTF-8", specialWebpImg);
                } else if (uriString.endsWith("html")) {
                    FileInputStream specialResImg = null;
                    try {
                        specialResImg = new FileInputStream(specialResPath);
                        WebContainerTracer.trace("offline" + uriString, uriString);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v(logTag, "repalce local Special res  html file ", uriString);
                    recordReplacement();
                    return new WebResourceResponse("text/html", "UTF-8", specialResImg);
                }
            }
        }
        else if (!TextUtils.isEmpty(resPath)){
                File file = new File(resPath);
                if (file.exists() && file.length() > 0) {
                    if (uriString.endsWith("js")) {
                        FileInputStream specialResJS = null;
                        try {
                            specialResJS = new FileInputStream(resPath);
                            WebContainerTracer.trace("offline" + uriString, uriString);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        DebugLog.v(logTag, "repalce local Special js file ", uriString);
                        recordReplacement();
                        return new WebResourceResponse("application/x-javascript", "UTF-8",
                                specialResJS);
                    } else if (uriString.endsWith("css")) {
                        FileInputStream specialResCss = null;
                        try {
                            specialResCss = new FileInputStream(resPath);
                            WebContainerTracer.trace("offline" + uriString, uriString);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        DebugLog.v(logTag, "repalce local Special css file ", uriString);
                        recordReplacement();
                        return new WebResourceResponse("text/css", "UTF-8", specialResCss);
                    } else if (uriString.endsWith("jpg") || uriString.endsWith("jpeg")) {
                        FileInputStream specialResImg = null;
                        try {
                            specialResImg = new FileInputStream(resPath);
                            WebContainerTracer.trace("offline" + uriString, uriString);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        DebugLog.v(logTag, "repalce local Special img file ", uriString);
                        recordReplacement();
                        return new WebResourceResponse("image/jpeg", "UTF-8", specialResImg);
                    } else if (uriString.endsWith("png")) {
                        FileInputStream specialPngImg = null;
                        try {
                            specialPngImg = new FileInputStream(resPath);
                            WebContainerTracer.trace("offline" + uriString, uriString);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        DebugLog.v(logTag, "repalce local Special png file ", uriString);
                        recordReplacement();
                        return new WebResourceResponse("image/png", "UTF-8", specialPngImg);
                    } else if (uriString.endsWith("webp")) {
                        FileInputStream specialWebpImg = null;
                        try {
                            specialWebpImg = new FileInputStream(resPath);
                            WebContainerTracer.trace("offline" + uriString, uriString);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        DebugLog.v(logTag, "repalce local webp file ", uriString);
                        recordReplacement();
                        return new WebResourceResponse("image/webp", "UTF-8", specialWebpImg);
                    } else if (uriString.endsWith("html")) {
                        FileInputStream specialResImg = null;
                        try {
                            specialResImg = new FileInputStream(resPath);
                            WebContainerTracer.trace("offline" + uriString, uriString);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        DebugLog.v(logTag, "repalce local res  html file ", uriString);
                        recordReplacement();
                        return new WebResourceResponse("text/html", "UTF-8", specialResImg);
                    }

            }

        }
        return null;
    }

    private boolean isNonHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return  false;
        }
        return !url.startsWith("http") && !url.startsWith("https");
    }

    /**
     * Returns true once the URL is consumed, by native player, listener, intent or IP rewrite.
     * False lets the WebView load it normally.
     */
    private boolean handleUrlOverride(String url, WebView view, final Uri uri) {
        WebviewBusinessUtil.normalizeUrl(webViewCorePanel, url);
        if (WebviewBusinessUtil.tryOpenNativePlayer(webViewCorePanel, url)) {
            return true;
        }

        //外部回调已处理时不再继续
        if(pageListener != null) {
            // A true result from the listener ends handling here; false falls through to the
            // default scheme handling below.
            boolean overwrite = pageListener.shouldOverrideUrlLoading(webViewCorePanel, view, url);
            if(overwrite) {
                return true;
            }
            DebugLog.log(logTag, "shouldOverrideUrlLoading execute the default method: ", url);
        }

        //追加默认handler的处理。
        if (!safeSchemes.contains(uri.getScheme())) {
            WebContainerTracer.trace("registereScheme", uri.toString());
            Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
            uriIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            uriIntent.putExtra("com.android.browser.application_id", webViewCorePanel.hostActivity.getPackageName());

            String pkgName = webViewCorePanel.hostActivity.getPackageName();
            // For two listed host packages, URIs containing a fixed in-app deep-link prefix are
            // pinned to the host's own package and get no NEW_TASK flag. Every other URI opens in
            // a new task.
            if ((pkgName.equals("com.velreren.video") || pkgName.equals("tv.pps.mobile")) && uri.toString().contains("iqiyi://mobile")) {
                uriIntent.setPackage(webViewCorePanel.hostActivity.getPackageName());
            } else {
                uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!StringUtils.isEmpty(uri.getScheme())) {
                // A scheme already in the panel's list, which startIntentActivity fills after a
                // successful launch, needs confirmation unless the user just clicked. A second
                // automatic jump to the same app therefore prompts.
                if (webViewCorePanel.getSchemeList().contains(uri.getScheme())
                        && !webViewCorePanel.getIsValidClick()) {
                    new AlertDialog2.Builder(webViewCorePanel.hostActivity)
                            .setTitle(webViewCorePanel.hostActivity.getResources().getString(R.string.jump_dialog_title))
                            .setPositiveButton(webViewCorePanel.hostActivity.getResources().getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DownloadInfo downloadInfo = DelegateManager.getInstance().getShareBridge();
                                    if (downloadInfo != null) {
                                        downloadInfo.jumpScheme = StringUtils.isEmpty(uri.getScheme()) ? ""
                                                : uri.getScheme();
                                    }
                                    startIntentActivity(uri, uriIntent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    startIntentActivity(uri, uriIntent);
                }
            } else {
                startIntentActivity(uri, uriIntent);
            }
            // The intent path always consumes the URL, even when no activity resolves and nothing
            // opens.
            return true;
        } else {
            try {
                String host = uri.getHost();
                String ip = DnsHelper.getInstance().getIp(host);
                if (!TextUtils.isEmpty(ip) && TextUtils.equals(uri.getScheme(), "http")) {
                    DebugLog.log(logTag, "replace domain [", host, "]", " with ip: ", ip);
                    url = url.replaceFirst(host, ip);
                    view.loadUrl(url);
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    private boolean isAdCloseUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Matches the fixed close-link marker anywhere in the URL, not only at the start.
        return StringUtils.contains(url, "iqiyi://adclose");
    }

    private void startIntentActivity(Uri uri, Intent uriIntent) {

        // If no activity can handle the intent, nothing happens: no launch, no tracing, no state
        // change.
        if (uriIntent.resolveActivity(webViewCorePanel.hostActivity.getPackageManager()) != null) {
            try {
                webViewCorePanel.hostActivity.startActivity(uriIntent);
                DownloadInfo downloadInfo = DelegateManager.getInstance().getShareBridge();
                if (downloadInfo != null) {
                    downloadInfo.jumpScheme = StringUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                }
                WebContainerTracer.trace("valid registereScheme", uri.toString());
                // When configured, the WebView is torn down after the launch. The download
                // listener is detached, the view hidden, history and memory cache cleared,
                // children removed and the view destroyed, then the core pool is recycled.
                // Destroying the view while it is still attached or in use could fail, which is
                // why the detach steps come first.
                if ((webViewCorePanel.getWebViewConfiguration().mNeedFinishWebKit)
                        && (webViewCorePanel.getWebview() != null)) {
                    webViewCorePanel.getWebview().setDownloadListener(null);
                    webViewCorePanel.getWebview().setVisibility(View.GONE);
                    webViewCorePanel.getWebview().clearHistory();
                    webViewCorePanel.getWebview().clearCache(false);
                    webViewCorePanel.getWebview().removeAllViews();
                    webViewCorePanel.removeAllViews();
                    webViewCorePanel.getWebview().destroy();
                    CorePool.getInstance().recycle();
                }
                // For one host package and non-deep-link URIs, the scheme is remembered and the
                // valid-click flag cleared, so the next jump to it needs a fresh click or the
                // dialog in handleUrlOverride.
                if (!StringUtils.isEmpty(uri.getScheme()) && (webViewCorePanel.hostActivity.getPackageName().equals("com.velreren.video")
                        && !uri.toString().contains("iqiyi://mobile"))) {
                    webViewCorePanel.addScheme(uri.getScheme());
                    webViewCorePanel.setIsValidClick(false);
                    DebugLog.e(logTag, " webviewCorePanel.getSchemeList() add scheme" + uri.getScheme());
                }
            } catch (SecurityException | ActivityNotFoundException e) {
                WebContainerTracer.trace("invalid registereScheme", uri.toString());
                DebugLog.e(logTag, "invalid registereScheme or destroy webview error");
            }
        }
    }

    /**
     * Reads the app preference first and falls back to the cross-process store. The value is split
     * on commas, so "a,b" gives two entries, and trailing empty entries are dropped, so "a,b,"
     * also gives two.
     */
    private String[] getWakeWhiteList() {
        String whiteList = SharedPreferencesFactory.get(webViewCorePanel.hostActivity.getApplicationContext(),
                "_NC_WEB_WAKE_WHILE_LIST", "", "webview_sp");
        if (StringUtils.isEmpty(whiteList)) {
            whiteList = ConsistencyDataUtils.getValueSync(webViewCorePanel.hostActivity.getApplicationContext(),
                    "_NC_WEB_WAKE_WHILE_LIST", "");
            if (StringUtils.isEmpty(whiteList)) {
                return new String[]{};
            }
        }
        return whiteList.split(",");
    }

    private boolean isHostBlacklisted(String url) {
        String blacklist = null;
        if (webViewCorePanel == null || webViewCorePanel.hostActivity == null) {
            return false;
        }
        try {
            blacklist = SharedPreferencesFactory.get(webViewCorePanel.hostActivity.getApplicationContext(),
                    "VIDEO_URL_HOST_BLACK_LIST", "", "webview_sp");
        } catch (ActivityNotFoundException ex) {
            DebugLog.e(logTag, ex);
        }
        if (StringUtils.isEmpty(blacklist)) {
            blacklist = ConsistencyDataUtils.getValueSync(webViewCorePanel.hostActivity.getApplicationContext(),
                    "VIDEO_URL_HOST_BLACK_LIST", "");
            if (StringUtils.isEmpty(blacklist)) {
                return false;
            }
        }
        if (url == null) {
            return false;
        }
        String[] dest = blacklist.split(",");
        for (String host : dest) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching as the blacklist, but its fallback reads the cross-process store through the
     * application context from QyContext rather than through the host activity.
     */
    private boolean isHostWhitelisted(String url) {
        String whitelist = null;
        if (webViewCorePanel == null || webViewCorePanel.hostActivity == null) {
            return false;
        }
        try {
            whitelist = SharedPreferencesFactory.get(webViewCorePanel.hostActivity.getApplicationContext(),
                    "VIDEO_URL_HOST_WHITE_LIST", "", "webview_sp");
        } catch (ActivityNotFoundException ex) {
            DebugLog.e(logTag, ex);
        }
        if (StringUtils.isEmpty(whitelist)) {
            whitelist = ConsistencyDataUtils.getValueSync(QyContext.getAppContext(),
                    "VIDEO_URL_HOST_WHITE_LIST", "");
            if (StringUtils.isEmpty(whitelist)) {
                return false;
            }
        }
        if (url == null) {
            return false;
        }
        String[] dest = whitelist.split(",");
        for (String host : dest) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the maps only when the optimize flag is 1; otherwise they keep their previous
     * contents, which are empty unless loaded earlier.
     */
    public void loadResMaps() {
        if (DelegateManager.getInstance().dependentDelegate != null &&
                DelegateManager.getInstance().dependentDelegate.getOptimizeFlag(QyContext.getAppContext()) == 1) {
            resMap = ResMap.getInstance().getResMap();
            specialResMap = SpecialResMap.getInstance().getResMap();
        }
    }

    /**
     * Counts only while a share bridge exists, so the published total excludes substitutions made
     * without one.
     */
    private void recordReplacement() {
        if (DelegateManager.getInstance().getShareBridge() != null) {
            DelegateManager.getInstance().getShareBridge().offlineFlag = 1L;
            ++replaceCount;
        }
    }

    /**
     * Unlike handleUrlOverride, this always adds NEW_TASK and never pins a package. It still goes
     * through startIntentActivity, so the resolve check and scheme tracking apply.
     */
    private void launchBrowsableIntent(Uri uri) {
        Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
        uriIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        uriIntent.putExtra("com.android.browser.application_id", webViewCorePanel.hostActivity.getPackageName());
        uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntentActivity(uri, uriIntent);
    }
}
