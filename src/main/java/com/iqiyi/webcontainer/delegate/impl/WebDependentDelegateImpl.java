/*
 * Answers the web container's host questions, reading most values from the "webview_sp" preference
 * store. For the API white and black lists it falls back to a cross-process store when the
 * preference is empty. isInWhiteList checks scheme and host against a comma-separated host list,
 * isApiAllowed looks an API name up in a per-host JSON map, and isApiBlacklisted matches a
 * query-stripped name against a JSON blacklist. Sharing turns a page's share item into a
 * ShareBean, hands it to the share module and sends a click pingback.
 */
package com.iqiyi.webcontainer.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.business.ModuleProvider;
import com.iqiyi.webcontainer.business.WebUrlHelper;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewHolder;
import com.iqiyi.webcontainer.delegate.SimpleCallback;
import com.iqiyi.webcontainer.delegate.WebDependentDelegate;
import com.iqiyi.webcontainer.model.ShareStyle;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;


public class WebDependentDelegateImpl implements WebDependentDelegate {
    /**
     * Null until initShareConfig runs; being public, it can also be replaced directly.
     */
    public ShareStyle shareStyle = null;

    private SimpleCallback callback;

    private int pageFlag;

    @Override
    public boolean shouldOverrideUrl(Activity activity, String weixinUrl) {
        // Never takes over URL loading, whatever the activity or URL.
        return false;
    }

    @Override
    public boolean isNativeVideoEnabled() {
        DebugLog.v("QYWebDependentDelegateImp", "value",
                SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_CONVERT_NATIVE_VIDEO", "", "webview_sp") + "");
        // Only the exact string "1" enables it; the empty default or any other value means
        // disabled.
        return TextUtils.equals("1", SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_WEB_CONVERT_NATIVE_VIDEO", "", "webview_sp"));
    }


    @Override
    public boolean isInWhiteList(String url) {
        // A missing host or scheme returns false before any list is read, e.g. for a relative path
        // or "mailto:x".
        String host = Uri.parse(url).getHost();
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        // Only http and https continue, so file:, javascript: or custom-scheme URLs are never
        // white-listed.
        if (scheme.equals("https") || scheme.equals("http")) {
        } else {
            return false;
        }

        String[] array = getApiWhiteList();
        if (StringUtils.isEmpty(host) || array == null) {
            return false;
        }
        // Entries with a leading dot match by suffix, others only exactly: ".example.com" accepts
        // "m.example.com" but not "example.com". Entries are not trimmed, so a space after a comma
        // stays part of the entry.
        for (String s : array) {
            if (s.startsWith(".")) {
                if (host.endsWith(s)) {
                    return true;
                }
            } else {
                if (host.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isApiAllowed(String url, String api) {
        // An empty URL or API name is refused before the per-host map is read.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(api)) {
            return false;
        }

        // Allowed only when the name is listed under this URL's exact host; this check does not
        // consult isInWhiteList.
        String[] apis = getHostApiList(url);
        if (apis != null && apis.length > 0) {
            for (String s : apis) {
                if (api.equals(s)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isApiBlacklisted(String api) {
        // A null array (no list, no "blacklist" key or bad JSON) yields false, so an API is
        // blocked only when it is listed.
        JSONArray array = getApiBlackList();
        return matchesApiList(api, array);
    }

    @Override
    public String getUserAgent() {
        // Underscores become dots to form the main package name; the running app's package is
        // compared with it to pick one of two app tags.
        String packageName = "org_streamco_app";
        String mainPackage = packageName.replaceAll("_", ".");
        String altApp = "altco";
        String app = QyContext.getAppContext().getPackageName().equals(mainPackage) ? "streamco" : altApp;

        // Starts empty, so if the package lookup fails the method returns an empty string rather
        // than null.
        StringBuffer sbu = new StringBuffer();
        try {
            PackageManager packageManager = QyContext.getAppContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(QyContext.getAppContext().getPackageName(), 0);
            String version = packageInfo.versionName;

            // On success the result begins with a space and holds two name/value tokens: the app
            // tag, then the versionName.
            sbu.append(" ").append("StreamcoApp").append("/").append(app)
                    .append(" ").append("StreamcoVersion").append("/").append(version);

        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.d("QYWebDependentDelegateImp", e);
        }
        return sbu.toString();
    }

    /**
     * Preference store first, then the cross-process store only when that is empty; both empty
     * gives null. For example, "a.com,.b.com" splits into ["a.com", ".b.com"].
     */
    private String[] getApiWhiteList() {
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_NATIVE_API_WHITE_LIST", "", "webview_sp");
        if (StringUtils.isEmpty(value)) {
            value = ConsistencyDataUtils.getValueSync(QyContext.getAppContext(), "_NC_NATIVE_API_WHITE_LIST", "");
            if (StringUtils.isEmpty(value)) {
                return null;
            }
        }

        try {
            String[] array = value.split(",");
            return array;
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    /**
     * Expects a JSON object mapping host to API names, e.g. {"m.example.com":["share"]}. Unlike
     * the other two lists it has no cross-process fallback. A missing preference, unknown host,
     * empty array or malformed JSON all give null.
     */
    private String[] getHostApiList(String url) {
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "HOST_API_WHITE_LIST_ANDROID", "", "webview_sp");
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(value);
            JSONArray array = object.optJSONArray(Uri.parse(url).getHost());
            if (array == null || array.length() == 0) {
                return null;
            }

            String[] apis = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                apis[i] = array.getString(i);
            }
            return apis;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same two-store lookup as the white list, but the value must be a JSON object such as
     * {"blacklist":["share"]}. A missing key or malformed JSON yields null.
     */
    private JSONArray getApiBlackList() {

        try {
            String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "_NC_NATIVE_API_BLACK_LIST", "", "webview_sp");
            if (StringUtils.isEmpty(value)) {
                value = ConsistencyDataUtils.getValueSync(QyContext.getAppContext(), "_NC_NATIVE_API_BLACK_LIST", "");
                if (StringUtils.isEmpty(value)) {
                    return null;
                }
            }

            JSONObject object = new JSONObject(value);
            JSONArray array = object.optJSONArray("blacklist");
            return array;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null list or name gives false, and so does an empty list, since the loop never runs.
     */
    private boolean matchesApiList(String api, JSONArray apiList) {

        if (apiList == null || api == null) {
            return false;
        }
        for (int i = 0; i < apiList.length(); i++) {
            // Only the part before the first '?' is compared, so "share?id=1" matches the entry
            // "share"; the comparison is exact and case-sensitive.
            String tempApi = api.substring(0, api.contains("?") ? api.indexOf("?") : api.length());
            if (TextUtils.equals(tempApi, apiList.optString(i))) {
                return true;
            }
        }
        return false;

    }

    @Override
    public String getDeviceId(Context context) {
        return QyContext.getQiyiId(context);
    }

    @Override
    public String getTauthCookie(Context context) {
        // Kept in a separate "apm_policy" store; empty string when unset.
        return SharedPreferencesFactory.get(context, "webViewTauthCookie", "", "apm_policy");
    }

    @Override
    public String getUserCookie() {
        // Requested from the passport module through ModuleManager with a fixed request code; the
        // result is cast to String.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(102));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        CommonWebViewHolder.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(final WebCorePanel corePanel) {
        // Nothing is shared until onShow. Each onShow call builds a fresh ShareBean from the item,
        // starts the share, then sends a share_click pingback for the block.
        final WebViewCallBack.ISharePopWindow shareInterface = new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(WebViewShareItem item, String block) {
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(item.getTitle());
                shareBean.setUrl(item.getLink());
                shareBean.setDes(item.getDesc());
                shareBean.setDialogTitle(item.getDialogTitle());
                // Exactly one last-share platform forces that platform; none or several fall back
                // to the item's own platform.
                if (item.getLastSharePlatforms() != null && item.getLastSharePlatforms().length == 1) {
                    shareBean.setPlatform(item.getLastSharePlatforms()[0]);
                } else {
                    shareBean.setPlatform(item.getPlatform());
                }
                shareBean.setShareType(item.getShareType());
                if (item.isHideWeiboTitle()) {
                    shareBean.setAddWeiboCommonTitle(false);
                }
                shareBean.setMiniAppBundle(item.getMPBundle());
                if (item.getLastSharePlatforms() != null) {
                    shareBean.setCustomizedSharedItems(item.getLastSharePlatforms());
                }
                if (!StringUtils.isEmpty(item.getImgUrl())) {
                    shareBean.setBitmapUrl(item.getImgUrl());
                }
                if (item.getShareImgData() != null) {
                    shareBean.setImageDatas(item.getShareImgData());
                }
                if (!StringUtils.isEmpty(item.getGifLocalPath())) {
                    shareBean.setGifImgPath(item.getGifLocalPath());
                }
                // Block "titlebar" sets the share page to "webview"; any other block, including
                // null, gives "undefinition_page".
                if ("titlebar".equals(block)) {
                    shareBean.setRpage("webview");
                } else {
                    shareBean.setRpage("undefinition_page");
                }
                // Negative-feedback mode needs both the commercial flag equal to 1 and non-empty
                // feedback data in the panel's configuration.
                if (corePanel.getWebViewConfiguration().mIsCommercial == 1 && !StringUtils.isEmpty(corePanel.getWebViewConfiguration().mNegativeFeedBackData)) {
                    shareBean.setMode(1);
                    shareBean.setNegativeFeedbackParams(corePanel.getWebViewConfiguration().mNegativeFeedBackData, corePanel.getWebViewConfiguration().mADMonitorExtra, corePanel.getH5FeedbackInfo());
                }
                // The panel's host activity serves as the share context and also as the context
                // for the pingback below.
                shareBean.context = corePanel.hostActivity;

                // The item's own share-result listener is adapted to the share API's callback
                // type, so the outcome reaches that listener.
                ModuleProvider.getShareApi().shareWithResult(shareBean, ShareAdapterUtil.resultListenerToCallback(item.getIonShareResultListener()));
                ClickPingbackStatistics clickStatistics = new ClickPingbackStatistics();
                clickStatistics.rpage = "webview";
                clickStatistics.rseat = "share_click";
                clickStatistics.block = block;

                if (!StringUtils.isEmpty(item.getMcnt())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mcnt", item.getMcnt());
                    shareBean.setStatisticsBundle(bundle);
                }

                PingbackTool.deliverClickPingback(corePanel.hostActivity, clickStatistics);
            }
        };
        return shareInterface;
    }

    @Override
    public int getPageFlag() {
        return pageFlag;
    }

    @Override
    public void release() {
        CommonWebViewHolder.getInstance().release();
    }

    @Override
    public void saveImageToGallery(String url) {
        // A null URL is ignored; otherwise the raw bitmap is loaded and handled in the listener
        // below.
        if (url == null) {
            return;
        }
        ImageLoader.getBitmapRawData(QyContext.getAppContext(), url, true,
                new AbstractImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(int statusCode) {
                        // Load failures are only logged with their status code; nothing reaches
                        // the page.
                        DebugLog.e("QYWebDependentDelegateImp", "" + statusCode);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, final String url) {

                        // Saved to the system image store, titled "WEBVIEW_" plus the current
                        // yyyyMMdd_HHmmss time and ".jpg".
                        MediaStore.Images.Media.insertImage(QyContext.getAppContext().getContentResolver(), bitmap, new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg", null);
                    }
                });
    }

    @Override
    public String appendUrlParams(String uriString) {
        // A URL containing the excluded host string anywhere is returned unchanged; every other
        // URL gets device parameters from WebUrlHelper.
        if (uriString.contains("www.altco.example")) {
            return uriString;
        }
        return WebUrlHelper.buildUrlWithDeviceInfo(QyContext.getAppContext(), uriString);
    }

    @Override
    public String getDownloadRemindInterval(Context context) {
        return SharedPreferencesFactory.get(context, "DOWNLOAD_REMIND_INTERVAL", "", "webview_sp");
    }

    @Override
    public int getOptimizeFlag(Context context) {
        // Integer flags here and below default to 0 when the preference is missing.
        return SharedPreferencesFactory.get(context, "SP_KEY_WEBVIEW_OPTIMIZE", 0, "webview_sp");
    }

    @Override
    public void initShareConfig() {
        // Must run before getShareStyle, which returns null until then; each call replaces the
        // style with a new object holding fixed colours and a radius of 15.
        shareStyle = new ShareStyle();
        shareStyle.bgColor = "#f5f5f5";
        shareStyle.bgCoverColor = "#23D41E";
        shareStyle.textColor = "#333333";
        shareStyle.textCoverColor = "#FFFFFF";
        shareStyle.buttonRadius = 15;
    }

    @Override
    public ShareStyle getShareStyle() {
        return shareStyle;
    }

    @Override
    public int getLazyShowInterval(Context context) {
        return SharedPreferencesFactory.get(context, "SP_KEY_WEBVIEW_LAZYSHOW_INTERVAL", 0, "webview_sp");
    }

    @Override
    public int getHideProgressDelay(Context context) {
        return SharedPreferencesFactory.get(context, "SP_KEY_WEBVIEW_HIDE_PROGRESS_SEC", 0, "webview_sp");
    }

    @Override
    public int getImgSuffixFlag(Context context) {
        return SharedPreferencesFactory.get(context, "SP_KEY_WEBVIEW_ADD_IMG_SUFFIX", 0, "webview_sp");
    }

    @Override
    public SimpleCallback getCallback() {
        return callback;
    }



    @Override
    public boolean shouldSkipJs(String url) {
        return false;
    }

    @Override
    public int getTitleBarColor() {
        // Read through the application context; 0 when unset, which the interface defines as the
        // container's own colour.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_WEBVIEW_TITLEBAR_COLOR", 0, "webview_sp");
    }
}
