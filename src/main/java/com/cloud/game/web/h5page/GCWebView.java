/*
 * Wraps a WebView with a progress bar, a GCBridge JavaScript bridge and JavaScript interfaces, and
 * reports page results through PageListener. setupView installs the clients and settings. loadUrl
 * adds device and version query parameters through buildUrl, plus the login cookie for the game
 * centre's https host. shouldOverrideUrlLoading sends non-web schemes to other apps through
 * handleUrlScheme. onShowFileChooser keeps the page's callback and starts a chooser with request
 * code 1 through the Activity given to setActivity; the host activity then reads the callback and
 * the capture file and clears them. useGameCenterMethod is read when setupView registers
 * interfaces and again after each page finishes.
 */
package com.cloud.game.web.h5page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.version.AppUtils;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.bridge.BridgeCallbackImpl;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.utils.AppInfo;
import com.cloud.game.cloudgame.utils.DensityUtil;
import com.cloud.game.cloudgame.utils.DeviceUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.WebViewUtils;
import com.cloud.game.cloudgame.widget.BaseContainerView;
import com.cloud.game.web.h5page.helper.GameCenterHistory;
import com.cloud.game.web.h5page.helper.LocalJsInterface;
import com.cloud.game.web.h5page.helper.WebLoadReporter;
import com.cloud.game.web.h5page.helper.WebViewHelper;
import com.iqiyi.gcbridge.GCBridge;
import com.iqiyi.gcbridge.common.CommonBridgeHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCWebView extends BaseContainerView {

	private GCBridge jsBridge;
	private ProgressBar progressBar;
	private WebView webView;
	private PageListener pageListener;

	/**
	 * Pending page upload callbacks, answered and cleared by the host activity's onActivityResult.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadCallbackAboveL;
	/**
	 * Target of the camera capture, renamed on each openImageChooser call.
	 */
	private File imageFile;
	private Activity activity;
	private LocalJsInterface localJsInterface;
	WebViewHelper helperController;
	/**
	 * "0" keeps the extra URL parameters. setAddNoParams can set "1" to skip them.
	 */
	private String noParamsValue = "0";//默认追加参数
	private HashMap<String, String> pingbackData = new HashMap<String, String>();
	/**
	 * Receives a copy of the current history item after each finished page.
	 */
	private GameCenterHistory gameCenterBackForwardList;
	//如果为ture 使用游戏中心的app manager 管理游戏
	private boolean useGameCenterMethod = false;


	public GCWebView(Context context) {
		super(context);
		// mContext comes from the base class.
		applyAccessibilityFix(mContext);
	}

	public GCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAccessibilityFix(mContext);
	}

	public WebView getmWebView() {
		return webView;
	}

	public void setPingbackData(HashMap<String, String> data){
		if(data != null){
			pingbackData = data;
			getWebViewHelperController().setPingbackData(pingbackData);
		}
	}

	public interface PageListener {
		void onPageLoaded();
		void onPageError(WebResourceError error, int errorCode);
		void onHttpError(WebResourceResponse errorResponse, SslError sslError);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	/**
	 * Acts only on API 17 with accessibility enabled and sets the manager's private state to 0 by
	 * reflection. Any exception or error is swallowed, so construction goes on unchanged when the
	 * method is missing.
	 */
	private void applyAccessibilityFix(Context context) {
		//Hack fix for bug on API 17 when accessibility is enabled
		if (Build.VERSION.SDK_INT == 17 && context != null) {
			try {
				AccessibilityManager accessibilityManager = (AccessibilityManager)
						context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (!accessibilityManager.isEnabled()) return;
				Method setState = accessibilityManager.getClass()
						.getDeclaredMethod("setState", int.class);
				setState.setAccessible(true);
				setState.invoke(accessibilityManager, 0);
			} catch (Exception | Error e) {
			}
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.layout_gc_web_view;
	}

	@Override
	protected void setupView(View root) {
		gameCenterBackForwardList = new GameCenterHistory();
		progressBar = (ProgressBar) root.findViewById(R.id.gc_web_view_progress);
		webView = (WebView) root.findViewById(R.id.gc_web_view);
		// Builds the helper only now, after webView is found, because getWebViewHelperController
		// captures webView on its first call.
		getWebViewHelperController();
		com.iqiyi.gcbridge.GCBridge.enabled = true;
		jsBridge = new GCBridge(webView, webView.getClass());
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if(pageListener != null){
					// Request-level errors carry no int code, so -1 is passed. The legacy overload
					// below reports only before M, so newer devices report each failure once.
					pageListener.onPageError(error, -1);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(pageListener != null){
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						pageListener.onPageError(null, errorCode);
					}
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				if(pageListener != null){
					// HTTP errors and SSL errors share onHttpError and differ by which argument is
					// null.
					pageListener.onHttpError(errorResponse, null);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				if(pageListener != null){
					pageListener.onHttpError(null, error);
				}
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				jsBridge.notifyPageFinished(url);
				// Finds links ending in ".apk" that have data-params and passes href and params to
				// the local_ interface. That interface is registered only when useGameCenterMethod
				// is true.
				if(useGameCenterMethod){
					//只对于游戏中心使用
					view.loadUrl("javascript:total = document.getElementsByTagName('a');for (var i=0; i<total.length; i++){ " +
							"if (total[i].href.length > 0 && total[i].href.lastIndexOf('.apk') == (total[i].href.length - '.apk'.length) " +
							"&& total[i].hasAttribute('data-params')){window.local_.setParamValues(total[i].href, total[i].getAttribute('data-params'))}}");
				}
				//将当前的URl存入到 自定义的WebView BackforwardList
				if(getBackForwardList() != null && getBackForwardList().getCurrentItem() != null){
					// The history keeps a copy from copyBackForwardList, not the live list.
					gameCenterBackForwardList.addItem(getBackForwardList().getCurrentItem());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				// Returning true stops the WebView from loading a URL already handled by another
				// app.
				return handleUrlScheme(url, mContext, getmWebView(), pingbackData);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// The alert becomes a toast and is confirmed at once, so page script goes on
				// without a dialog.
				ToastUtils.showToast(message);
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);

				progressBar.setProgress(progress);
				// Only a full 100 hides the bar and reports the page as loaded.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					if (pageListener != null) {
						pageListener.onPageLoaded();
					}
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}



			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the callback will be answered, later, from the
				// host activity's onActivityResult.
				uploadCallbackAboveL = filePathCallback;
				openImageChooser();
				return true;
			}
		});

		// Shared setup comes first, so the settings below override it.
		WebViewUtils.setupWebView(webView);

		if (CloudApplication.isDebugMode()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		WebSettings webSettings = webView.getSettings();
		if (webSettings != null) {
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

			try {
				webSettings.setLayoutAlgorithm(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
						: WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			} catch (Exception e) {
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			// Fixed at 100 so the system font scale does not resize page text.
			webSettings.setTextZoom(100);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDatabaseEnabled(true);

			// 开启 DOM storage API 功能
			webSettings.setDomStorageEnabled(true);
			// 加载视频相关的，支持自动播放
			webSettings.setMediaPlaybackRequiresUserGesture(false);
			// Mode 0 is a private app directory, created if missing.
			String appCachePath = mContext.getDir("appcache", 0).getPath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setDatabasePath(mContext.getDir("databases", 0).getPath());
		}
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		jsBridge.registerHandler(new CommonBridgeHandler( mContext,new BridgeCallbackImpl()));
		//游戏中心 h5页面采用的是新的app manager 方式
		if(useGameCenterMethod){
			localJsInterface = new LocalJsInterface();
			webView.addJavascriptInterface(localJsInterface, "local_");
		}else{
			try {
				webView.addJavascriptInterface(getWebViewHelperController().appStoreHelper, "AppStoreHelper");
				webView.addJavascriptInterface(getWebViewHelperController().gcGphoneBridge, "GCGphoneBridge");
			} catch (Exception e) {
				GLog.log("FalconWebView", "addJavascriptInterface error:" + e);
			}
		}
		progressBar.setProgress(0);
	}

	private void openImageChooser() {
		File externalFileDir =
				getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File mediaStorageDir = new File(externalFileDir, "IQIYIGAME");

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		imageFile = new File(mediaStorageDir + File.separator + "IMG_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");
		Uri imageUri = Uri.fromFile(imageFile);
		List<Intent> cameraIntents = new ArrayList<>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			cameraIntents.add(intent);
		}

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");

		Intent chooserIntent = Intent.createChooser(i, "选择图片");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[]{}));
		if (activity != null) {
			activity.startActivityForResult(chooserIntent, 1);
		}
	}



	/**
	 * Lazily created. It captures whatever webView is at the first call.
	 */
	private WebViewHelper getWebViewHelperController() {
		if (helperController == null) {
			helperController = new WebViewHelper(mContext, webView);
		}
		return helperController;
	}
	public void setAddNoParams(String noParams){
		// Empty input is ignored, so the current value stays.
		if (!TextUtils.isEmpty(noParams)){
			this.noParamsValue = noParams;
		}
	}
	public void setOnPageFinishListener(PageListener pageListener){
		this.pageListener = pageListener;
	}

	public void loadUrl(String url) {
		if (webView == null) {
			return;
		}
		PassportUtils.getInstance();
		// Empty when logged out. buildUrl then adds no token.
		String cookie = PassportUtils.isLoggedIn() ? PassportUtils.getAuthCookie() : "";
		WebLoadReporter.report(webView, url, mContext, "");
		// agentType is "", so no agenttype parameter is added.
		webView.loadUrl(buildUrl(url, cookie, "", noParamsValue, pingbackData));
	}

	public GameCenterHistory getGameCenterWebBackForwardList(){
		return gameCenterBackForwardList;
	}

	/**
	 * Returns a snapshot, or null on failure, which onPageFinished checks.
	 */
	public WebBackForwardList getBackForwardList() {
		try {
			return webView.copyBackForwardList();
		} catch (Exception e) {
			GLog.log("GameCenterWebView", "copyBackForwardList error:" + e);
			return null;
		}
	}

	public boolean canGoBack() {
		if (webView == null) {
			return false;
		}
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void setUseGameCenterMethod(boolean use) {
		this.useGameCenterMethod = use;
	}

	public void release(){
		try{
			if(jsBridge!=null){
				jsBridge.destroy();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public String buildUrl(String url,
						   String cookie,
						   String agentType,
						   String noParams,
						   HashMap<String,String> pingbackData){
		if (TextUtils.isEmpty(url)) return "";
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}

		// "1" means the URL is loaded without extra parameters
		if (!TextUtils.isEmpty(noParams) && "1".equals(noParams)){
			return url;
		}

		if (url.startsWith("http:") || url.startsWith("https:")) {

			String fragment = "";
			int hashIndex = url.indexOf('#');
			if (hashIndex >= 0) {
				fragment = url.substring(hashIndex);
				url = url.substring(0, hashIndex);
			}
			if (hasQueryParams(url)) {
				url += "&";
			} else {
				url += "?";
			}

			if (!TextUtils.isEmpty(cookie) && isGameCenterHttpsPage(url)) {
				url += "P00001=" + cookie + "&";
			}

			if (!TextUtils.isEmpty(agentType)) {
				url += "agenttype=" + agentType + "&";
			}
			url += "deviceid=" + DeviceUtils.getDeviceId();
			url += "&qiyiid=" + DeviceUtils.getQiyiId();
			url += "&platform=GPhone&ver=" + AppInfo.version + "&v=" + AppUtils.getAppVersion(
					CloudApplication.applicationContext);
			url += "&serverid=" + AppInfo.serverId;
			url += fragment;

		}

		return url;
	}

	/** The sign-in token goes only to the game centre's own host, and only over https. */
	private static boolean isGameCenterHttpsPage(String url) {
		Uri page = Uri.parse(url);
		return "https".equals(page.getScheme()) && page.getHost() != null
				&& page.getHost().equals(Uri.parse(ApiConfig.getBaseUrl()).getHost());
	}

	/**
	 * Malformed URLs count as having no query, so buildUrl appends "?".
	 */
	public boolean hasQueryParams(String url) {
		try {
			URL url1 = new URL(url);
			return !TextUtils.isEmpty(url1.getQuery());
		} catch (MalformedURLException e) {
		}
		return false;
	}

	/**
	 * Returns true only when the URL was handed off, which stops the WebView. A "weixin" scheme or
	 * an "alipays" prefix always returns true, opening the app if its package is installed and
	 * showing a toast otherwise. tel:, sms: and other non-http schemes start ACTION_VIEW. If
	 * starting fails, those fall through to false. For example, "about:blank" with no handler ends
	 * in false and the WebView loads it. NEW_TASK is added when mContext is not an Activity, which
	 * Android requires for starting an activity from such a context.
	 */
	public boolean handleUrlScheme(String url, Context ctx, WebView webView, Map<String, String> pingbackData) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		try{
			if ("weixin".equals(uri.getScheme())) {
				if (DensityUtil.isAppInstalled(ctx, "com.tencent.mm")) {
					//启动微信
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (!(mContext instanceof Activity)) {
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(i);
				} else {
					ToastUtils.showToast("微信未安装");
				}
				return true;
			} else if (!TextUtils.isEmpty(url) && url.startsWith("alipays")) {
				//支付宝scheme都是alipays://  包名：com.eg.android.AlipayGphone
				if (DensityUtil.isAppInstalled(ctx, "com.eg.android.AlipayGphone")) {
					//启动支付宝
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (!(mContext instanceof Activity)) {
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(i);
				} else {
					ToastUtils.showToast("支付宝未安装");
				}
				return true;
			} else if (!TextUtils.isEmpty(url) && (url.startsWith("tel:") || url.startsWith("sms:"))) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					if (!(mContext instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(intent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(uri.getScheme()) && !uri.getScheme().startsWith("http") && !uri.getScheme().startsWith("https")) {
				// EXPAND:sometimes We need to jump to other apps
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (!(mContext instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(intent);
					return true;
				} catch (Exception e) {
					// EXPAND:to avoid crash;
					e.printStackTrace();
				}
			}
			if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isFileUrl(url)) {
				return false;
			}
		}catch (Exception e){
			GLog.e("GCWEBVIEW",e.getMessage());
		}

		return false;

	}

	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	public void clearUploadMessage() {
		uploadMessage = null;
	}

	public ValueCallback<Uri[]> getUploadCallbackAboveL() {
		return uploadCallbackAboveL;
	}

	public void clearUploadCallbackAboveL() {
		uploadCallbackAboveL = null;
	}

	/**
	 * null until openImageChooser first runs.
	 */
	public File getImageFile() {
		return imageFile;
	}
}
