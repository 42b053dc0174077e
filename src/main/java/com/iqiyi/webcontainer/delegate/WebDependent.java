/*
 * Drives a hybrid web page's lifecycle and its ad app-download bar. loadAdUrl and loadPageUrl
 * store the WebCorePanel, sync the login cookie and load the page, while resume, pause and destroy
 * forward lifecycle events to the WebView and reset shared delegate state. Download handling
 * centres on one AdAppDownloadExBean built by prepareAdInfo; registerDownloadCallback then hooks a
 * progress callback and a click listener onto the bottom download button. Progress reports flow
 * through onDownloadProgress, which sets the button state, and clicks route through
 * flushBottomState, which maps that state to start, pause, resume, install or launch, appending
 * each action to the share bridge. Reminder dialogs are throttled by times kept in DownloadPrefs,
 * and a long-press popup offers saving or sharing an image.
 */
package com.iqiyi.webcontainer.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.ad.AdMonitor;
import com.iqiyi.webcontainer.config.ActionPrefixHolder;
import com.iqiyi.webcontainer.bridge.CorePool;
import com.iqiyi.webcontainer.bridge.CoreWebView;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.business.AdAppDownloadHelper;
import com.velreren.baselib.utils.app.AppUtils;
import com.iqiyi.webcontainer.business.DownloadPrefs;
import com.iqiyi.webcontainer.business.WebviewBusinessUtil;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewHolder;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.WebContainerTracer;
import com.iqiyi.webcontainer.download.DownloadCache;
import com.iqiyi.webcontainer.model.DownloadInfo;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.view.CorePanelHolder;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

/**
 * @desp 主动调用依赖模块API
 */
public class WebDependent {

	/**
	 * Created by registerDownloadCallback and cleared by destroy; a non-null value together with a
	 * non-null callback tells registerDownloadCallback that registration already happened, so
	 * repeated calls return early.
	 */
	private DownloadClickListener clickListener;
	private boolean downloadPending = false;
	/**
	 * Static, so the value is shared by every WebDependent in the process rather than held per
	 * page; destroy resets it along with downloadPending.
	 */
	private static String pendingUrl = "";
	
	/**
	 * Progress listener used when AdAppDownloadHelper.useCallbackApi() is true;
	 * downloadStubCallback fills the same role on the other path.
	 */
	private org.velreren.video.module.icommunication.Callback<AdAppDownloadBean> downloadCallback;
	/**
	 * The download request for the current page: built by prepareAdInfo, passed to the
	 * AdAppDownloadHelper calls that register, start, pause and install, and needed again by
	 * destroy to unregister the callbacks before it is nulled.
	 */
	private AdAppDownloadExBean downloadExBean;
	/**
	 * Last status snapshot fetched in updateDownloadUi; onBack reads it to tell whether the app is
	 * downloaded (2) or installed (6).
	 */
	private AdAppDownloadBean downloadBean;
	/**
	 * Set by loadAdUrl and loadPageUrl and cleared by destroy; most download methods return early
	 * while it is null.
	 */
	private WebCorePanel corePanel;
	/**
	 * Page URL that led to the current download; copied into the share bridge's pageUrl when a
	 * download task starts.
	 */
	private String currentPageUrl;
	private AdAppDownloadCallback.Stub downloadStubCallback;
	private ActivityHandler handler;
	/**
	 * Holds its Activity only through a WeakReference, so a pending message does not keep a
	 * finished Activity reachable.
	 */
	private static class ActivityHandler extends Handler {
		 private WeakReference<Activity> activityRef;
		@Override
        public void handleMessage(Message msg) {
        	Activity activity = activityRef.get();
            if(activity == null) {
            	return;
            }
        }
	}

	public WebDependent() {
	}
	
	/**
	 * Refreshes the bottom bar for a page. It returns at once unless the panel, a running host
	 * activity and the download button all exist; it then builds the request bean, sets the bar's
	 * visibility, and only when the download helper already has a record for this request does it
	 * register for progress and replay the stored status onto the button.
	 */
	public void updateDownloadUi(String url) {
		if (corePanel == null || corePanel.hostActivity == null
				|| corePanel.hostActivity.isFinishing()
				|| corePanel.getBottomLayout() == null
				|| corePanel.getBottomLayout().downloadButton == null) {
			return;
		}
		currentPageUrl = url;
		// prepareAdInfo must run before getDownloadBean and registerDownloadCallback, since both
		// read downloadExBean.
		prepareAdInfo(currentPageUrl);
		if (isBottomBtnShown(corePanel.getWebViewConfiguration())) {
			corePanel.getBottomLayout().setVisibility(View.VISIBLE);
		} else {
			corePanel.getBottomLayout().setVisibility(View.GONE);
		}
		downloadBean = AdAppDownloadHelper.getDownloadBean(downloadExBean);
		// A null bean means the helper has no record for this request, so no callback is
		// registered and the button keeps the state prepareAdInfo gave it.
		if (downloadBean == null) {
			return;
		}
		DebugLog.log("QYWebDependent", "" + downloadBean.getStatus());
		registerDownloadCallback(currentPageUrl);
		// Replays the snapshot at once so the button shows the stored state without waiting for
		// the next progress event.
		onDownloadProgress(downloadBean);
	}


	/**
	 * Entry point for a download link. When isDownloadIntervalPassed is false the click acts
	 * directly on the button state; when it is true a reminder dialog is shown first and its time
	 * recorded, so the next click within the interval takes the direct path.
	 */
	public void handleDownloadClick(final String url, final String currentUrl) {
		if (corePanel == null) {
			DebugLog.d("QYWebDependent", "webviewCorePanel == null");
			return;
		}
		this.currentPageUrl = currentUrl;
		// Shows the store popup first when its conditions hold; see showInnerAlertDialog.
		showInnerAlertDialog(corePanel);
		if (!this.isDownloadIntervalPassed(corePanel.hostActivity)) {
			prepareAdInfo(currentPageUrl);
			// State 2 is the downloaded state in flushBottomState, so the click installs instead
			// of downloading again and logs an install on the share bridge, e.g. actions
			// "download" becomes "download,install".
			if (corePanel.getBottomLayout().downloadButton.getState() == 2) {
				if (DelegateManager.getInstance().getShareBridge() != null) {
					DownloadInfo info = DelegateManager.getInstance()
							.getShareBridge();
					info.actions = info.actions + ",install";
				}
				AdAppDownloadHelper.install(downloadExBean);
				return;
			}
			// State 6 is installed: the app is launched by package name, taken from the page
			// configuration or, when that is empty, from the helper's download record.
			if (corePanel.getBottomLayout().downloadButton.getState() == 6) {
				if (DelegateManager.getInstance().getShareBridge() != null) {
					DownloadInfo info = DelegateManager.getInstance()
							.getShareBridge();
					info.actions = info.actions + ",complete";
				}
				if (corePanel.hostActivity != null) {
					PackageManager pm = corePanel.hostActivity
							.getPackageManager();
					Intent intent = null;
					String packageName = corePanel.getWebViewConfiguration().mPackageName;
					if (StringUtils.isEmpty(packageName)) {
						packageName = AdAppDownloadHelper.getDownloadBean(
								downloadExBean).getPackageName();
					}
					if (!StringUtils.isEmpty(packageName)) {
						intent = pm.getLaunchIntentForPackage(packageName);
					}
					// getLaunchIntentForPackage gives null for a package that is not installed or
					// has no launcher activity, so nothing starts then.
					if (intent != null) {
						corePanel.hostActivity.startActivity(intent);
					}
					return;
				}
			}
			// Any other state, such as -2 not started or 3 paused, goes through the confirm step
			// in confirmAndDownload.
			confirmAndDownload(url, currentPageUrl);
		} else {
			// getDisplayName shortens long names; see its worked example.
			String appName = getDisplayName(url, corePanel.getADAppName());
			if (StringUtils.isEmpty(appName)) {
				appName = "";
			}
			if (corePanel.hostActivity != null && !corePanel.hostActivity.isFinishing()) {
				new AlertDialog2.Builder(corePanel.hostActivity).setTitle("下载安装提示")
						.setMessage(appName + "吗？\n可忽略后续风险提示，放心安装。")
						.setPositiveButton("", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Remembers which page a download URL came from; the first page
								// recorded for a URL is kept.
								if (!DownloadCache.pageUrlMap.containsKey(url)) {
									DownloadCache.pageUrlMap.put(url,	currentPageUrl);
								}
								if (corePanel == null) {
									dialog.dismiss();
									return;
								}
								// Re-prepare and register only when the button exists, since both
								// methods write to it.
								if (corePanel.getBottomLayout() != null
										&& corePanel.getBottomLayout().downloadButton != null) {
									prepareAdInfo(currentPageUrl);
									registerDownloadCallback(currentPageUrl);
								}
								if (corePanel.getBottomLayout() != null
										&& corePanel.getBottomLayout().downloadButton != null
										&& isBottomBtnShown(corePanel.getWebViewConfiguration())) {
									corePanel.getBottomLayout().setVisibility(View.VISIBLE);
								}
								// An app whose button already shows installed gets a toast instead
								// of a new download task.
								if (corePanel.getBottomLayout() != null
										&& corePanel.getBottomLayout().downloadButton.getState() == 6) {
									ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
								} else {
									String serverId = corePanel.getServerId();
									// getDownloadGame packs the panel's ad name, icon, package and
									// monitor data together with the URL for the task.
									AdAppDownloadHelper.startDownloadTask(serverId,	getDownloadGame(corePanel,	currentPageUrl), "", corePanel.hostActivity);
									if (DelegateManager.getInstance().getShareBridge() != null) {
										DelegateManager.getInstance().getShareBridge().pageUrl = currentPageUrl;
										DownloadInfo info = DelegateManager.getInstance().getShareBridge();
										info.actions = info.actions + ",download";
									}
								}
								dialog.dismiss();
							}
						})
						.setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {
							// Cancelling still shows the bar and hooks progress, so later taps on
							// the button work.
							public void onClick(DialogInterface dialog, int which) {
								if (corePanel == null) {
									dialog.dismiss();
									return;
								}
								if (isBottomBtnShown(corePanel
										.getWebViewConfiguration())) {
									corePanel.getBottomLayout().setVisibility(
											View.VISIBLE);
								}
								prepareAdInfo(currentPageUrl);
								registerDownloadCallback(currentPageUrl);
								dialog.dismiss();
							}
						}).create().show();
				// Recording the time makes isDownloadIntervalPassed return false until the
				// configured interval has elapsed again.
				DownloadPrefs.recordDialogShown(corePanel.hostActivity);
			}
		}
	}

	/**
	 * Confirms and starts a download. It stores the URL-to-page mapping, hooks the callback if
	 * missing, puts the cached app name on the button, and then starts at once when
	 * getNeedDialog() is 0 or asks the user first.
	 */
	private void confirmAndDownload(final String url, final String currentUrl) {
		if (corePanel == null || corePanel.hostActivity == null
				|| corePanel.hostActivity.isFinishing()) {
			DebugLog.d("QYWebDependent", "webviewCorePanel == null || webviewCorePanel.mHostActivity == null|| webviewCorePanel.mHostActivity.isFinishing()");
			return;
		}
		if (!DownloadCache.pageUrlMap.containsKey(url)) {
			DownloadCache.pageUrlMap.put(url,	currentUrl);
		}
		// ensureCallbackRegistered registers only when the callback, the listener or the bean is
		// still missing.
		ensureCallbackRegistered(currentUrl);
		String appName = getDisplayName(url, corePanel.getADAppName());
		if (StringUtils.isEmpty(appName)) {
			appName = "";
		}
		// getTruncatedName returns a name only when the URL has both a cached app name and a
		// recorded page.
		if (!StringUtils.isEmpty(getTruncatedName(url))) {
			corePanel.getBottomLayout().downloadButton.setCurrentText(""+ getTruncatedName(url));
		}
		// Checked again after the button update, before a dialog is built on the host activity.
		if (corePanel.hostActivity == null
				|| corePanel.hostActivity.isFinishing()) {
			return;
		}
		if (corePanel.getNeedDialog() == 0) {// 如果不需要确认对话框
			startDownloadNow(currentUrl);
			return;
		}
		new AlertDialog2.Builder(corePanel.hostActivity)
				.setTitle("")
				.setMessage(appName + "")
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (corePanel == null) {
							dialog.dismiss();
							return;
						}
						startDownloadNow(currentUrl);
						dialog.dismiss();
					}
				})
				.setNegativeButton(org.velreren.webview.R.string.cancel_dialog, new DialogInterface.OnClickListener() {
							// Dismisses first, so the dialog closes even if the panel was
							// destroyed while it was open.
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (corePanel == null) {
									return;
								}
								if (isBottomBtnShown(corePanel
										.getWebViewConfiguration())) {
									corePanel.getBottomLayout().setVisibility(
											View.VISIBLE);
								}
								prepareAdInfo(currentUrl);
								registerDownloadCallback(currentUrl);
							}
						}).show();
	}

	/**
	 * Builds downloadExBean for a URL and syncs the button with it. The early return keeps an
	 * existing bean once both it and the button carry a URL, so later calls with another page URL
	 * do not replace the request.
	 */
	private void prepareAdInfo(String currentUrl) {
		if (corePanel == null || corePanel.getBottomLayout() == null
				|| corePanel.getBottomLayout().downloadButton == null) {
			return;
		}
		if(downloadExBean != null&& downloadExBean.getDownloadUrl()!=null&& corePanel.getBottomLayout().downloadButton.getUrl() != null) return;
		downloadExBean = new AdAppDownloadExBean();
		downloadExBean.setDownloadUrl(currentUrl);
		// An empty or missing configured package name is stored as an empty string.
		downloadExBean.setPackageName(StringUtils.isEmpty(corePanel.getWebViewConfiguration().mPackageName)?"":corePanel.getWebViewConfiguration().mPackageName);
		corePanel.getBottomLayout().downloadButton.setUrl(currentUrl);
		// An installed app wins over any stored download status and sets the button to 6;
		// otherwise the helper's stored status, when it has one, is shown.
		if (AppUtils.isAppInstalled(corePanel.hostActivity, corePanel.getWebViewConfiguration().mPackageName)) {
			corePanel.getBottomLayout().downloadButton.setState(6, true);
		}else {
			AdAppDownloadBean bean = AdAppDownloadHelper.getDownloadBean(downloadExBean);
			if(bean!=null) corePanel.getBottomLayout().downloadButton.setState(bean.getStatus(), true);
		}
	}

	/**
	 * Hooks progress for downloadExBean, which prepareAdInfo must already have built. The callback
	 * API is chosen by useCallbackApi, and each path returns early when its callback and the click
	 * listener already exist; every call that passes that check attaches a fresh
	 * DownloadClickListener bound to originUrl.
	 */
	private void registerDownloadCallback(final String originUrl) {
		if (AdAppDownloadHelper.useCallbackApi()) {
			if (downloadCallback != null&& clickListener != null)return;
			downloadCallback = new org.velreren.video.module.icommunication.Callback<AdAppDownloadBean>() {
				public void onSuccess(AdAppDownloadBean bean) {
					handleProgress(bean);
				}
				public void handleProgress(final AdAppDownloadBean bean) {
					DebugLog.log("QYWebDependent","download url" + originUrl + ", current progress----->"+ bean.getProgress());
					if (corePanel == null|| corePanel.getBottomLayout() == null)return;
					// post runs onDownloadProgress on the UI thread, where the button may be
					// changed, whichever thread delivered the progress.
					corePanel.getBottomLayout().downloadButton.post(new Runnable() {
						public void run() {
							DebugLog.log("QYWebDependent","current progess----->" + bean.getProgress());
							onDownloadProgress(bean);
						}
					});
				}
			};
			DebugLog.d("QYWebDependent","registerCallback: callback: "+ downloadCallback.hashCode() + ": downloadurl: "+ downloadExBean.getDownloadUrl());
			// Registration is keyed by the bean, and destroy unregisters with the same bean and
			// callback pair.
			AdAppDownloadHelper.registerCallback(downloadExBean,downloadCallback);
		} else {
			if (downloadStubCallback != null&& clickListener != null)return;
			downloadStubCallback = new AdAppDownloadCallback.Stub() {
				public void callback(final AdAppDownloadBean bean) {
					DebugLog.log("QYWebDependent","download url" + originUrl + ", current progress----->"+ bean.getProgress());
					if (corePanel == null || corePanel.getBottomLayout() == null)return;
					corePanel.getBottomLayout().downloadButton.post(new Runnable() {
						public void run() {
							DebugLog.log("QYWebDependent","current progess----->" + bean.getProgress());
							onDownloadProgress(bean);
						}
					});
				}
			};
			DebugLog.d("QYWebDependent", "registerCallback: callback: "+ downloadStubCallback.hashCode() + ": downloadurl: "+ downloadExBean.getDownloadUrl());
			AdAppDownloadHelper.registerCallback(downloadExBean,downloadStubCallback);
		}
		// The listener captures the panel as it is now, not the field's later value.
		clickListener = new DownloadClickListener(corePanel, originUrl);
		corePanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Nested panel shown inside the store popup; its close button dismisses the dialog stored on
	 * it.
	 */
	private WebCorePanel innerCorePanel;
	/**
	 * URL loaded in the store popup; set through setPopupUrl.
	 */
	private String popupUrl;
	/**
	 * Time of the last reminder, set through setLastRemindTime; zero keeps the store popup from
	 * showing.
	 */
	private long lastRemindTime;
	/**
	 * Shows a store page in a bottom dialog. All four conditions must hold: button state -2 (not
	 * started), a popup URL, a nonzero lastRemindTime, and DownloadPrefs reporting the reminder
	 * due. The dialog hosts a new WebCorePanel that loads popupUrl.
	 */
	private void showInnerAlertDialog(final WebCorePanel corePanel){
		if(corePanel.getBottomLayout().downloadButton.getState() != -2
				||StringUtils.isEmpty(popupUrl)||lastRemindTime == 0
				||!DownloadPrefs.isRemindDue(corePanel.hostActivity, lastRemindTime)){
			return;
		}
		final View inflate = LayoutInflater.from(corePanel.hostActivity).inflate(com.iqiyi.res.R.layout.popwindow_alert, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(corePanel.hostActivity, com.iqiyi.res.R.style.PopWindowAlertDialog));
		alertDialogBuilder.setView(inflate);
		FrameLayout mWebviewContainer = (FrameLayout) inflate.findViewById(com.iqiyi.res.R.id.webviewContainer);
        // Creating a WebCorePanel builds a WebView, which can throw; the popup is then skipped
        // entirely.
        try {
        	innerCorePanel = new WebCorePanel(corePanel.hostActivity);
        	innerCorePanel.getWebview().setBackgroundResource(com.iqiyi.res.R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            return;
        }
        // The inner panel inherits only the ad extras from the outer configuration.
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder() .setAdExtrasInfo(corePanel.getWebViewConfiguration().mAdExtrasInfo).build();
        innerCorePanel.setWebViewConfiguration(conf);
        DebugLog.log("QYWebDependent","mInnerAnimationcorePanel.mAdExtrasInfo ", innerCorePanel.getWebViewConfiguration().mAdExtrasInfo);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mWebviewContainer.addView(innerCorePanel, layoutParams);
		ImageView mCloseView = (ImageView) inflate.findViewById(com.iqiyi.res.R.id.image_close_view);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.log("QYWebDependent","innercorePanel close  ");
				if (innerCorePanel.getStoreAlertDialog() != null) {
                	innerCorePanel.getStoreAlertDialog().dismiss();
                }
			}
		});
		innerCorePanel.loadUrl(popupUrl);
		AlertDialog alertDialog = alertDialogBuilder.create();
        Window window = alertDialog.getWindow();
        if(window != null) window.setGravity(Gravity.BOTTOM);
        // 设置点击外部区域是否消失
        alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
        // Recording the show lets isRemindDue hold back the next popup.
        DownloadPrefs.recordInnerDialogShown(corePanel.hostActivity);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Stored on the inner panel so its close button and dismissInnerPanel can reach the
        // dialog.
        innerCorePanel.setStoreAlertDialog(alertDialog);
	}

	/**
	 * Performs the action the button's current state calls for and appends a matching word to the
	 * share bridge: -2 starts a new task, -1 adds an error, 0 and 3 resume, 1 pauses, 2 installs,
	 * 6 launches the app; any other state does nothing. Example: a paused button (3) with actions
	 * "download" resumes the task and leaves "download,resume".
	 */
	private void flushBottomState() {
		if (corePanel == null || corePanel.getBottomLayout() == null
				|| corePanel.getBottomLayout().downloadButton == null
				|| downloadExBean == null)return;
		DebugLog.log("QYWebDependent", "try flush botton，flush current status" + corePanel.getBottomLayout().downloadButton.getState());
		int com_state = corePanel.getBottomLayout().downloadButton.getState();
		switch (com_state) {
		case -2:// 未开始
			// A new task uses the bean's URL, not the page URL, as the download address.
			AdAppDownloadHelper.startDownloadTask(corePanel.getServerId(), getDownloadGame(corePanel, downloadExBean.getDownloadUrl()), "", corePanel.hostActivity);
			DebugLog.log("QYWebDependent", "");
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DelegateManager.getInstance().getShareBridge().pageUrl = currentPageUrl;
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",download";
			}
			return;
		case -1:// 状态错误
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.errors = info.errors + ",error";
			}
			return;
		case 0:// 等待
			AdAppDownloadHelper.startDownload(downloadExBean, "",corePanel.hostActivity);
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",resume";
			}
			return;
		case 1:// 开始
			DebugLog.log("QYWebDependent", "");
			AdAppDownloadHelper.pauseDownload(downloadExBean);
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",stop";
			}
			return;
		case 2:// 已下载
			AdAppDownloadHelper.install(downloadExBean);
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",install";
			}
			return;
		case 3:// 暂停
			AdAppDownloadHelper.startDownload(downloadExBean, "",corePanel.hostActivity);
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",resume";
			}
			return;
		case 6:// 已安装
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",complete";
			}
			if (corePanel.hostActivity != null) {
				PackageManager pm = corePanel.hostActivity.getPackageManager();
				Intent intent = null;
				String packageName = corePanel.getWebViewConfiguration().mPackageName;
				if (StringUtils.isEmpty(packageName)) {
					packageName = AdAppDownloadHelper.getDownloadBean(downloadExBean).getPackageName();
				}
				if (!StringUtils.isEmpty(packageName)) {
					intent = pm.getLaunchIntentForPackage(packageName);
				}
				if (intent != null) {
					corePanel.hostActivity.startActivity(intent);
				}
			}
			return;
		}
	}

	/**
	 * When the callback, listener and bean all exist, registerDownloadCallback is not called at
	 * all.
	 */
	private void ensureCallbackRegistered(String currentUrl) {
		if (downloadCallback == null || clickListener == null
				|| downloadExBean == null) {
			DebugLog.d("QYWebDependent", "checkCallbackAndLintener()first intrance,init");
			registerDownloadCallback(currentUrl);
		}
	}

	/**
	 * Applies one progress report to the button, returning until prepareAdInfo has given the
	 * button a URL. Order matters: the reported state is applied first, an installed app then
	 * overrides it with 6, and finally a not-started report with auto-download enabled triggers
	 * flushBottomState.
	 */
	private void onDownloadProgress(final AdAppDownloadBean bean) {
		if (corePanel == null || corePanel.getBottomLayout() == null
				|| corePanel.getBottomLayout().downloadButton == null
				|| corePanel.getBottomLayout().downloadButton.getUrl() == null
				|| bean == null)
			return;
		DebugLog.log("QYWebDependentHYL",bean.getStatus() + "progress:" + bean.getProgress());
		int currentStatus = bean.getStatus();
		DebugLog.log("QYWebDependent", "current status"+ bean.getStatus() + " ,current progress:" + bean.getProgress());
		corePanel.getBottomLayout().downloadButton.setState(currentStatus, true);
		// A pause caused by leaving Wi-Fi schedules the mobile-data prompt on the main looper 10
		// ms later rather than inside the progress callback.
		if (bean.getPauseReason().equals("network_no_wifi_stop")) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {			
				 @Override			public void run() {
					 showMobileDownloadDialog(bean.getDownloadUrl(), false, "", corePanel.hostActivity);
					 }}, 10);
		}
		// Progress is copied only in the waiting (0) and running (1) states.
		if (currentStatus == 1 || currentStatus == 0) {
			corePanel.getBottomLayout().downloadButton.setProgress(bean.getProgress());
		}
		if (AppUtils.isAppInstalled(corePanel.hostActivity, corePanel.getWebViewConfiguration().mPackageName)) {
			corePanel.getBottomLayout().downloadButton.setState(6, true);
		}
		if (!StringUtils.isEmpty(getTruncatedName(corePanel.getCurrentUrl()))) {
			corePanel.getBottomLayout().downloadButton.setCurrentText("" + getTruncatedName(corePanel.getCurrentUrl()));
		}
		// The package name from the download is used only while the button has none.
		if (StringUtils.isEmpty(corePanel.getBottomLayout().downloadButton.getApkName())
				&& !StringUtils.isEmpty(bean.getPackageName())) {
			corePanel.getBottomLayout().downloadButton.setApkName(bean.getPackageName());
		}
		// With mShouldDownLoadAuto set, a not-started report (-2) starts the download without a
		// tap, through case -2 of flushBottomState.
		if (currentStatus == -2 && downloadExBean != null
				&& !StringUtils.isEmpty(downloadExBean.getDownloadUrl())
				&& corePanel.getWebViewConfiguration().mShouldDownLoadAuto) {
			flushBottomState();
		}
	}
	
	/**
	 * Shows a full-screen popup for a long-pressed image. The save and share rows stay hidden
	 * unless long-press arguments exist and set isHideSave or isHideShare to a value other than 1;
	 * a missing key counts as 1 and keeps its row hidden.
	 */
	public void showSharePopup(final WebCorePanel corePanel, final String pictureUrl) {
		if (corePanel.hostActivity == null || corePanel.hostActivity.isFinishing()) {
			return;
		}
		View contentView = LayoutInflater.from(corePanel.hostActivity) .inflate(R.layout.webview_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// ARGB colour with alpha 0x7f, so the backdrop is half-transparent black.
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		popupWindow.setBackgroundDrawable(dw);
		// Tapping the backdrop dismisses the popup.
		contentView.findViewById(R.id.popwindow_rl).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
		popupWindow.setAnimationStyle(R.style.top_menu_anim);
		// The progress bar view supplies the window token for showAtLocation; BOTTOM gravity with
		// zero offsets places the full-size popup.
		popupWindow.showAtLocation(corePanel.getProgressBar(), Gravity.BOTTOM,	0, 0);
		if(corePanel.getLongPressedEventArguments()!=null && corePanel.getLongPressedEventArguments().optInt("isHideSave", 1)!= 1){
			TextView saveImgTV = (TextView) contentView.findViewById(R.id.save_img);
			contentView.findViewById(R.id.save_img_baseline).setVisibility(View.VISIBLE);
			saveImgTV.setVisibility(View.VISIBLE);
			saveImgTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveImage(pictureUrl);
					ToastUtils.defaultToast(QyContext.getAppContext(), R.string.save_img_2_album);
					if(corePanel.getQYWebviewCoreCallback()!=null){
						JSONObject object = new JSONObject();
						try {
							object.put("url", pictureUrl);
							// Answers the page's callback with result 1 and the picture URL as
							// data; a JSON failure sends result 0 with the object as far as it was
							// built.
							corePanel.getQYWebviewCoreCallback().sendResult(buildResult(object, 1), true);
						} catch (JSONException e) {
							DebugLog.log("QYWebDependent", e);
							corePanel.getQYWebviewCoreCallback().sendResult(buildResult(object, 0), true);
						}
					}

                    popupWindow.dismiss();
                }
                
			});
		}
		if(corePanel.getLongPressedEventArguments()!=null && corePanel.getLongPressedEventArguments().optInt("isHideShare", 1)!= 1){
			contentView.findViewById(R.id.share_img_baseline).setVisibility(View.VISIBLE);
			TextView shareImgTV = (TextView) contentView.findViewById(R.id.share_img);
			shareImgTV.setVisibility(View.VISIBLE);
			shareImgTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareImage(corePanel,pictureUrl);
					popupWindow.dismiss();
				}
			});
		}
		contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * Saving happens only when a dependent delegate is installed; the caller shows its toast
	 * either way.
	 */
	private void saveImage(String pictureUrl) {
		if (DelegateManager.getInstance().dependentDelegate != null) {
			DelegateManager.getInstance().dependentDelegate.saveImageToGallery(pictureUrl);
		}
	}

	/**
	 * Stores a share item on the panel, then notifies it; the share type and the block name are
	 * passed through unchanged.
	 */
	private void shareImage(WebCorePanel corePanel, String pictureUrl) {
		WebViewShareItem item = new WebViewShareItem();
		item.setTitle(QyContext.getAppContext().getString(R.string.share_img));
		item.setDesc(QyContext.getAppContext().getString(R.string.share_img));
		item.setImgUrl(pictureUrl);
		item.setShareType(3);
		corePanel.setWebViewShareItem(item);
		corePanel.notifyDownload("undefinition_block");
	}

	/**
	 * Packs the download URL with the panel's ad monitor data, app name, icon URL and package name
	 * into a Game; each panel-derived field is an empty string when the panel is null.
	 */
	private Game getDownloadGame(WebCorePanel corePanel, String url) {
		Game apkInfo = new Game();
		apkInfo.appDownloadUrl = url;
		apkInfo.tunnelData = corePanel != null ? corePanel .getADMonitorExtra() : "";
		apkInfo.appName = corePanel != null ? corePanel.getADAppName() : "";
		apkInfo.appImgaeUrl = corePanel != null ? corePanel.getADAppIconUrl() : "";
		apkInfo.appPackageName = corePanel != null ? corePanel.getWebViewConfiguration().mPackageName : "";
		DebugLog.log("QYWebDependent", "new download tast，url = "+ apkInfo.appDownloadUrl+ "tunnelData = "+ apkInfo.tunnelData+",icon"+apkInfo.appImgaeUrl);
		return apkInfo;
	}

	/**
	 * Loads an ad page URL. Native-player URLs finish the host activity instead of loading. A URL
	 * with a non-empty redirect_domain query parameter loads unchanged with that value as Referer,
	 * skipping preprocessing, cookie sync and the user-agent update; other URLs are preprocessed,
	 * get the login cookie when enabled, then load.
	 */
	public void loadAdUrl(WebCorePanel corePanel, CoreWebView webview,String url) {
		WebContainerTracer.trace(url);
		this.corePanel =corePanel;
		// The panel is stored before the null checks, so a null panel still overwrites the field.
		if (this.corePanel == null || webview == null) { return; }
		if (WebviewBusinessUtil.tryOpenNativePlayer(this.corePanel, url)) {
			this.corePanel.hostActivity.finish();
			return;
		}
		// Example: a URL whose query has redirect_domain=X is requested with header Referer: X.
		if (url.contains("redirect_domain")) {// 直接跳转，不拦截
			String domain = Uri.parse(url).getQueryParameter("redirect_domain");
			// An empty parameter falls through to the normal path below.
			if (!StringUtils.isEmpty(domain)) {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", domain);
				webview.loadUrl(url, extraHeaders);
				DebugLog.log("QYWebDependent", "redirect_domain request，add to header");
				return;
			}
		}
		String finalUrl =WebviewBusinessUtil.preprocessUrl(this.corePanel, url);
		WebContainerTracer.trace("after Filter", finalUrl);
		if (this.isCookieEnabled(this.corePanel)) {
			this.syncCookies(this.corePanel, finalUrl);
			DebugLog.log("QYWebDependent", "syncCookie");
		} else {
			DebugLog.log("QYWebDependent", "intercept url");
		}
		DebugLog.log("QYWebDependent", "loadUrlOk = ", finalUrl);
		WebContainerTracer.trace("last load url ", finalUrl);
		webview.loadUrl(finalUrl);
		// Records the WebView's user agent after the load; see updateUserAgent.
		updateUserAgent(corePanel);
		
	}

	/**
	 * Plain page load: empty URLs are ignored, native-player URLs finish the host activity, and
	 * otherwise the cookie is synced when enabled before loading; the URL is stored on the panel
	 * only after the load call.
	 */
	public void loadPageUrl(WebCorePanel corePanel, final String url) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		this.corePanel = corePanel;
		if (WebviewBusinessUtil.tryOpenNativePlayer(this.corePanel, url)) {
			this.corePanel.hostActivity.finish();
			return;
		}
		if (this.corePanel.getWebview() == null) {
			DebugLog.log("QYWebDependent", "webView is null");
			return;
		}
		if (this.isCookieEnabled(corePanel)) {
            this.syncCookies(this.corePanel, url);
            DebugLog.log("QYWebDependent", "syncCookie");
        } else {
            DebugLog.log("QYWebDependent", "intercept url");
        }
        DebugLog.log("QYWebDependent", "loadUrl = ", url);
        this.corePanel.getWebview().loadUrl(url);
        updateUserAgent(corePanel);
        this.corePanel.setURL(url);
	}

	/**
	 * Writes the user cookie for the URL and persists it. Before Lollipop the CookieSyncManager
	 * singleton must be created before getInstance works and sync pushes the cookie to storage;
	 * from Lollipop on, CookieManager.flush does this.
	 */
	private void syncCookies(WebCorePanel corePanel, String url) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(corePanel.hostActivity.getApplicationContext());
		}
		CookieManager cookieManger = CookieManager.getInstance();
		String cookie = getCookieString();
		cookieManger.setCookie(url, cookie);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
        	cookieManger.flush();
        }
	}

	/**
	 * True only for a non-empty value other than "0", so a missing delegate or a "0" value turns
	 * cookie sync off.
	 */
	private boolean isCookieEnabled(WebCorePanel corePanel) {
		String cookieValue = this.getCookieValue(corePanel.hostActivity.getApplicationContext());
		return !TextUtils.isEmpty(cookieValue) && !"0".equals(cookieValue);
	}

	/**
	 * get cookie
	 */
	private String getCookieValue(Context context) {
		if (DelegateManager.getInstance().dependentDelegate != null) {
			return DelegateManager.getInstance() .dependentDelegate .getTauthCookie(context);
		}
		return null;
	}

	/**
	 * Null when no dependent delegate is installed.
	 */
	private String getCookieString() {
		if (DelegateManager.getInstance().dependentDelegate != null) {
			return DelegateManager.getInstance().dependentDelegate.getUserCookie();
		}
		return null;
	}

	/**
	 * Tears down the page. Callbacks are unregistered while downloadExBean still exists, since
	 * unregistering needs the bean, and only then are the fields nulled. A null corePanel argument
	 * returns right after that, skipping view teardown and the reset of the shared DelegateManager
	 * and CorePanelHolder state.
	 */
	public void destroy(WebCorePanel corePanel, CoreWebView webView) {
		WebviewBusinessUtil.reportApmPingback();
		WebviewBusinessUtil.reportWebPingback();
		pendingUrl = "";
		downloadPending = false;
		if (DelegateManager.getInstance().dependentDelegate != null) {
			DelegateManager.getInstance().dependentDelegate.release();
		}
		if (downloadCallback != null && downloadExBean != null) {
			AdAppDownloadHelper.unregisterCallback(downloadExBean,downloadCallback);
		}
		if (downloadStubCallback != null && downloadExBean != null) {
			DebugLog.d("QYWebDependent","destroy: callback : "+ downloadStubCallback.hashCode()+ ": url: "+ downloadExBean.getDownloadUrl());
			AdAppDownloadHelper.unregisterCallback(	downloadExBean,downloadStubCallback);
		}
		if (downloadCallback != null) {
			downloadCallback = null;
		}
		if (downloadStubCallback != null) {
			downloadStubCallback = null;
		}
		if (downloadExBean != null) {
			downloadExBean = null;
		}
		if (corePanel == null)return;
		
		// The popup is dismissed only while the host activity is still running.
		if (corePanel.popupWindow != null && corePanel.hostActivity != null
				&& !corePanel.hostActivity.isFinishing()) {
			corePanel.popupWindow.dismiss();
			DebugLog.log("QYWebDependent","webviewCorePanel.popupWindow.dismiss()--");
		}
		
		if (corePanel.getQYWebDownloadBussinessUtil() != null) {
			corePanel.getQYWebDownloadBussinessUtil().release();
		}
		
		if (clickListener != null) {
			clickListener = null;
		}
		if (corePanel.getWebViewClient() != null) {
			corePanel.getWebViewClient().releaseInjector();
		}
		
		if (corePanel.getWebChromeClient() != null) {
			corePanel.getWebChromeClient().onDestroyView();
		}
		if (corePanel.getUiDelegate() != null) {
			corePanel.getUiDelegate().reset();
		}
		if (DelegateManager.getInstance().getUiDelegate() != null) {
			DelegateManager.getInstance().getUiDelegate().reset();
			DelegateManager.getInstance().setUiDelegate(null);
		}
		if (webView != null) {
			// The WebView teardown is wrapped, so a failure in any step is logged and the rest of
			// destroy still runs.
			try {
				webView.setDownloadListener(null);
				webView.setVisibility(View.GONE);
				webView.clearHistory();
				webView.removeAllViews();
				corePanel.removeAllViews();
				// The WebView's children are removed before destroy is called, and the pool
				// recycle runs after it.
				webView.destroy();
				CorePool.getInstance().recycle();
			}catch ( Throwable e) {
				ExceptionUtils.printStackTrace(e);
				DebugLog.log("QYWebDependent", "onDestroy e = ", e.toString());
			}
		}
		// Uses the field, which may differ from the argument; a QYWebContainer host is finished
		// here.
		if (this.corePanel != null) {
			if (this.corePanel.mWebCoreListener != null) {
				this.corePanel.mWebCoreListener = null;
			}
			if (this.corePanel.hostActivity != null
					&& this.corePanel.hostActivity instanceof QYWebContainer) {
				if (!this.corePanel.hostActivity.isFinishing()) {
					this.corePanel.hostActivity.finish();
				}
			}
			this.corePanel = null;
		}
		if (this.handler != null) {
			this.handler = null;
		}
		// Resets process-wide delegate state so the next page starts from an uninitialized
		// manager; isBottomBtnShown reads that flag.
		DelegateManager.getInstance().clearDependentDelegate();
		DelegateManager.getInstance().setStatisticsListener(null);
		DelegateManager.getInstance().setReloadListener(null);
		DelegateManager.getInstance().setInitialized(false);
		CorePanelHolder.getInstance().clearCorePanel();		
		DebugLog.log("QYWebDependent", "onDestroy ");
	}
	/**
	 * Closes the store popup dialog stored on the given panel, if any.
	 */
	public void dismissInnerPanel(WebCorePanel corePanel){
		if (corePanel == null) return;
		DebugLog.log("QYWebDependent", "innercorePanel dismiss  ");
		if (corePanel.getStoreAlertDialog()!= null) {
			corePanel.getStoreAlertDialog().dismiss();
		}
	}
	

	/**
	 * Resumes the WebView and handles a pending next URL; resumeTimers applies to all WebViews in
	 * the process. When the panel URL, the loaded URL and a next URL all exist and the passport
	 * module reports a login, a page that drifted is reloaded to the panel URL, or else hosts
	 * other than QYWebContainer load the next URL. The next URL is cleared whether or not the user
	 * is logged in.
	 */
	public void resume(WebCorePanel corePanel) {
		if (corePanel == null || corePanel.getWebview() == null) {
			return;
		}
		corePanel.getWebview().resumeTimers();
        DebugLog.log("QYWebDependent", "resumeTimers");
        corePanel.getWebview().onResume();
        DebugLog.log("QYWebDependent","getCurrentUrl:" + corePanel.getURL());
        DebugLog.log("QYWebDependent", "" + corePanel.getWebview().getUrl());
        DebugLog.log("QYWebDependent","QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():" + CommonWebViewHolder.getInstance().getNextUrl());
        if (!StringUtils.isEmpty(corePanel.getURL())&& !StringUtils.isEmpty(corePanel.getWebview().getUrl())&& !StringUtils.isEmpty(CommonWebViewHolder.getInstance() .getNextUrl())) {
            ICommunication passportCommunication = ModuleManager.getInstance().getPassportModule();
            PassportExBean passportExBean = PassportExBean.obtain(100);
            boolean isLogin = false;
            if (passportCommunication != null && passportExBean != null) {
                // The module's answer to the PassportExBean request is cast to Boolean and used as
                // the login flag.
                isLogin = (Boolean) passportCommunication .getDataFromModule(passportExBean);
            }
            if (isLogin) {
                if (!corePanel.getURL().equals(corePanel.getWebview() .getUrl())) {
                    corePanel.getWebview().loadUrl(corePanel.getURL());
                } else {
                if (this.corePanel.hostActivity != null && !(this.corePanel.hostActivity instanceof QYWebContainer)) {
                	corePanel.getWebview().loadUrl(CommonWebViewHolder.getInstance().getNextUrl());
                	DebugLog.log("QYWebDependent", "" + corePanel.getWebview().getUrl());
                	}
                   }
               }
            CommonWebViewHolder.getInstance().clearNextUrl();
        }
		// Uses the field, not the argument: an app installed while the page was paused flips the
		// button to 6.
		if (this.corePanel != null
				&& this.corePanel.hostActivity != null
				&& !StringUtils.isEmpty(this.corePanel.getWebViewConfiguration().mPackageName)
				&& this.corePanel.getBottomLayout() != null
				&& this.corePanel.getBottomLayout().downloadButton != null
				&& AppUtils.isAppInstalled(	this.corePanel.hostActivity,	this.corePanel.getWebViewConfiguration().mPackageName)) {
			this.corePanel.getBottomLayout().downloadButton.setState(6, true);
		}
		DebugLog.log("QYWebDependent", "onResume");
	}

	/**
	 * pauseTimers affects every WebView in the process, so it is skipped for pages configured to
	 * keep loading in the background; onPause always runs.
	 */
	public void pause(WebCorePanel corePanel) {
		if (corePanel == null || corePanel.getWebview() == null) {
			return;
		}
		if (!corePanel.getWebViewConfiguration().mShouldLoadPageInBg) {
            corePanel.getWebview().pauseTimers();
            DebugLog.log("QYWebDependent", "pauseTimers");
        }
        corePanel.getWebview().onPause();
		DebugLog.log("QYWebDependent", "onPause");
	}

	/**
	 * The UI delegate is asked first; when it is missing or returns null the dependent delegate's
	 * popup is used, and null results when neither delegate exists.
	 */
	public WebViewCallBack.ISharePopWindow getSharePopWindow(WebCorePanel corePanel) {
		if (DelegateManager.getInstance().getUiDelegate() != null && DelegateManager.getInstance().getUiDelegate().createSharePopWindow(corePanel) != null) {
			return DelegateManager.getInstance().getUiDelegate().createSharePopWindow(corePanel);
		}else if (DelegateManager.getInstance().dependentDelegate != null) {
			return DelegateManager.getInstance().dependentDelegate.createSharePopWindow(corePanel);
		}else {
			return null;
		}
	}

	/**
	 * True only when an interval is configured, parses as a number, and DownloadPrefs reports the
	 * last reminder outside it. An empty or "0" setting, a non-numeric value, or a reminder within
	 * the interval all give false. Example: "600" parses to 600, and the result then rests on
	 * isWithinInterval(activity, 600).
	 */
	private boolean isDownloadIntervalPassed(Activity activity) {
		String intervalsStr = DelegateManager.getInstance().getDownloadRemindInterval(activity);
		if (StringUtils.isEmpty(intervalsStr) || intervalsStr.equals("0")) {
			DebugLog.log("QYWebDependent","未获取到有效的下载时间间隔");
			return false;
		}
		int interval=0;
		try {
			interval = (int) Long.parseLong(intervalsStr);
		} catch (NumberFormatException e) {
			return false;
		}
		if (DownloadPrefs.isWithinInterval(activity, interval)) {
			DebugLog.log("QYWebDependent","获取到的时间间隔" + interval + ", 从上次提醒至现在，小于这个间隔");
			return false;
		}
		return true;
	}
	
	/**
	 * On mobile data, starts at once if the user already allowed it, otherwise asks, adding sizes
	 * to the message when not cancelable. Off mobile data the download simply starts. Either
	 * answer stores the choice in QyContext and passes it to the plugin host.
	 */
	private void showMobileDownloadDialog(final String apkDownloadUrl,boolean cancelable, final String pageUrl, final Activity activity) {
		if (apkDownloadUrl == null)
			return;
		if (NetworkUtils.isMobileNetwork(activity)) {
			if (QyContext.isAllowMobile()) { // 用户已选择允许移动网络下载
				DebugLog.v("QYWebDependent", "mobileHint: isMobileNetwork");
				AdAppDownloadHelper.startDownload(downloadExBean, "", activity);
			} else { // 仍然发出提示
				String message = activity.getString(com.iqiyi.res.R.string.app_download_mobile_dialog_message);
				AdAppDownloadBean bean = null;
				if (!cancelable) {
					bean = AdAppDownloadHelper.getDownloadBean(downloadExBean);
					if (bean != null) {
						// Sizes are divided by 1024 twice and truncated, e.g. 5767168 becomes 5.
						message += "("+ (int) (bean.getCompleteSize() / 1024 / 1024)+ ""+ (int) (bean.getTotalSize() / 1024 / 1024)+ "";
					}
				}
				// The dialog is built on the passed activity but guarded by the panel's host
				// activity.
				if (corePanel.hostActivity != null && !corePanel.hostActivity.isFinishing()) {
					new AlertDialog2.Builder(activity) .setTitle(com.iqiyi.res.R.string.app_download_mobile_dialog_title) .setMessage(message)
							.setPositiveButton(com.iqiyi.res.R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											sendClickPingback("20", pageUrl,"ad_outwifi_yes", activity);
											QyContext.setAllowMobile(true);
											sendAllowMobileToPlugin();
											AdAppDownloadHelper.startDownload(downloadExBean, "", activity);
										}
									})
							.setNegativeButton(com.iqiyi.res.R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											sendClickPingback("20", pageUrl,"ad_outwifi_no", activity);
											QyContext.setAllowMobile(false);
											sendAllowMobileToPlugin();
										}
									}).create().show();
				// Logged once for each prompt shown, separate from the yes and no clicks.
				sendClickPingback("21", pageUrl, "ad_outwifi_reminder", activity);
				}
			}
		} else {
			AdAppDownloadHelper.startDownload(downloadExBean, "", activity);
		}
	}
	
	/**
	 * Sends a click pingback carrying type t, the page URL as rpage and the block name through
	 * MessageDelivery.
	 */
	private void sendClickPingback(String t, String pageUrl, String blockName,Activity activity){
		ClickPingbackNewStatistics p = new ClickPingbackNewStatistics();
		p.t = t;
		p.rpage = pageUrl;
		p.block =blockName;
		MessageDelivery.getInstance().deliver(activity, p);
	}
	
	/**
	 * Pushes the current allow-mobile flag to the host-process plugin module, so it must run after
	 * QyContext holds the new choice.
	 */
	private void sendAllowMobileToPlugin(){
		PluginExBean be = new PluginExBean(40972);
		be.setPackageName("android.app.fw");
        be.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        ICommunication pluginCommunication = ModuleManager.getInstance().getPluginModule();
        pluginCommunication.sendDataToHostProcessModule(be);
	}
	
	/**
	 * Picks a display name: the given appName first, else the cached name for the URL, else an
	 * empty string; an empty URL also gives an empty string. Names of 20 or more characters keep
	 * 18 and gain "...", so a 25-character name becomes 21 characters, while a 19-character name
	 * is returned unchanged.
	 */
	private String getDisplayName(String url, String appName) {
		if (StringUtils.isEmpty(url))return "";
		if (!StringUtils.isEmpty(appName)) {
			if (appName.length() < 20){
				return appName;
			}else {
				return appName.substring(0, 18) + "...";
			}
		}else if (DownloadCache.appNameMap.containsKey(url)
				&& !StringUtils.isEmpty(DownloadCache.appNameMap.get(url))) {
			if (DownloadCache.appNameMap.get(url).length() < 20){
				return DownloadCache.appNameMap.get(url);
			}else {
				return DownloadCache.appNameMap.get(url).substring(0, 18)+ "...";
			}
		}else {
			return "";
		}
	}
	
	/**
	 * Same truncation as getDisplayName, but only from the cache, and only when the URL also has a
	 * non-empty entry in pageUrlMap.
	 */
	private String getTruncatedName(String url) {
		if (DownloadCache.appNameMap.containsKey(url)&& !StringUtils.isEmpty(DownloadCache.pageUrlMap.get(url))) {
			if (DownloadCache.appNameMap.get(url).length() < 20)return DownloadCache.appNameMap.get(url);
			return DownloadCache.appNameMap.get(url).substring(0, 18)+ "...";
		}
		return "";
	}

	/**
	 * Returns false whenever DelegateManager is initialized, whatever the configuration says;
	 * destroy clears that flag.
	 */
	private boolean isBottomBtnShown(CommonWebViewConfiguration conf) {
		if(DelegateManager.getInstance().isInitialized()){
		    return false;
		}
		return conf.mShowBottomBtn;
	}
	 
	 /**
	  * Must be set before showInnerAlertDialog can show anything.
	  */
	 public void setPopupUrl(String url){
		 this.popupUrl = url;
	 }
	 
	 public void setLastRemindTime(long time){
		 this.lastRemindTime = time;
	 }
	 /**
	  * Back handling for cloud-game pages. With the back flag at 1, the popup appears only while
	  * the app is not installed and the last snapshot is neither downloaded (2) nor installed (6);
	  * otherwise the bar's text view is hidden. Any other flag value always shows the popup.
	  */
	 public void onBack() {
			if (corePanel == null) {
				return;
			}
			if (corePanel.getCloudGameWebViewBack() == 1) {
				DebugLog.log("QYWebDependent",
						"(mWebviewCorePanel.getCloudGameWebViewBack() == 1");
				if (!AppUtils.isAppInstalled(corePanel.hostActivity,
						corePanel.getWebViewConfiguration().mPackageName)
						&& !(downloadBean != null && downloadBean.getStatus() == 2) 
						&& !(downloadBean != null && downloadBean.getStatus() == 6)) {
					corePanel.showCloudGamePopup();
					return;
				}
				if (corePanel.bottomLayout != null
						&& corePanel.bottomLayout.webTextView != null) {
					corePanel.bottomLayout.webTextView.setVisibility(View.GONE);
					DebugLog.log("QYWebDependent",
							"  mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
				}
			} else {
				DebugLog.log("QYWebDependent",
						"(mWebviewCorePanel.getCloudGameWebViewBack() != 1");
				corePanel.showCloudGamePopup();
			}
		}

	/**
	 * Stores the WebView's user agent with the delegate's fragment removed. replace strips every
	 * occurrence, e.g. "Base Frag" with fragment " Frag" becomes "Base". The result is written to
	 * DownloadPrefs and the holder only when it differs from the saved value.
	 */
	private static void updateUserAgent(WebCorePanel corePanel) {
		if (corePanel == null || corePanel.hostActivity == null) {
			return;
		}
		String currentUserAgent = "";
		if (corePanel.getWebview() != null) {
			currentUserAgent = corePanel.getWebview().getSettings().getUserAgentString();
		}
		if (StringUtils.isEmpty(currentUserAgent)) {
			return;
		}
		String userAgent = DelegateManager.getInstance().getUserAgent();
		if (!StringUtils.isEmpty(userAgent)&&currentUserAgent.contains(userAgent)) {
			currentUserAgent = currentUserAgent.replace(userAgent, "");
		}
		if (!StringUtils.isEmpty(ActionPrefixHolder.getSavedUserAgent())&& currentUserAgent.equals(ActionPrefixHolder.getSavedUserAgent())) {
			DebugLog.d("QYWebDependent", "ua has already saved： "+ currentUserAgent);
		} else {
			DownloadPrefs.saveUserAgent(corePanel.hostActivity, currentUserAgent);
			ActionPrefixHolder.setSavedUserAgent(currentUserAgent);
		}
	}
	
	/**
	 * Starts a download for a URL after preparing the bean and hooking progress; a button already
	 * at 6 gets a toast instead, otherwise a task starts and a download is logged with the page
	 * URL.
	 */
	private void startDownloadNow(String url) {
		prepareAdInfo(url);
		registerDownloadCallback(url);
		if (corePanel.getBottomLayout() != null && corePanel.getBottomLayout().downloadButton != null && isBottomBtnShown(corePanel.getWebViewConfiguration())) {
			corePanel.getBottomLayout().setVisibility(View.VISIBLE);
		}
		if (corePanel.getBottomLayout() != null && corePanel.getBottomLayout().downloadButton.getState() == 6) {
			ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
		} else {
			AdAppDownloadHelper.startDownloadTask(corePanel.getServerId(), getDownloadGame(corePanel, url), "", corePanel.hostActivity);
			if (DelegateManager.getInstance().getShareBridge() != null) {
				DelegateManager.getInstance().getShareBridge().pageUrl = currentPageUrl;
				DownloadInfo info = DelegateManager.getInstance().getShareBridge();
				info.actions = info.actions + ",download";
			}
		}
	}
	
	private static int defaultCode = 100;
	
	private static int alternateCode = 101;
	
	/**
	 * Click handler for the bottom download button, bound to the panel and URL captured at
	 * registration. It may show the store popup and a reminder tip, then performs the state's
	 * action through flushBottomState and, for commercial pages, reports the ad monitor string.
	 */
	private class DownloadClickListener implements View.OnClickListener {
		String url;
		WebCorePanel panel;

		DownloadClickListener(WebCorePanel webviewCorePanel, String url) {
			this.panel = webviewCorePanel;
			this.url = url;
		}

		public void onClick(View v) {
			if (panel == null) {
				return;
			}
			showInnerAlertDialog(panel);
			// The tip appears only for a not-started download once the reminder interval has
			// passed.
			if (panel.getBottomLayout().downloadButton.getState() == -2&&isDownloadIntervalPassed(panel.hostActivity)) {
				ensureCallbackRegistered(url);
				if (corePanel.hostActivity != null
						&& !corePanel.hostActivity.isFinishing()) {
					final AlertDialog1 dialog = new AlertDialog1.Builder(panel.hostActivity)
							.setTitle("")
							.setMessage("可忽略后续风险提示，放心安装")
							.setPositiveButton("", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
					DownloadPrefs.recordDialogShown(panel.hostActivity);
					// Auto-dismisses the tip after 3000 ms; the handler posts to the looper of the
					// thread that creates it.
					new WeakActivityHandler(panel.hostActivity).postDelayed(new Runnable() {
						public void run() {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}, 3000);
				}
				DownloadPrefs.recordDialogShown(panel.hostActivity);
			}
			// Registration is retried here in case an earlier attempt left a piece missing.
			if (downloadCallback == null || clickListener == null || downloadExBean == null) {
				registerDownloadCallback(url);
			}
			flushBottomState();
			if (panel.getWebViewConfiguration() != null&& panel.getIsCommercial() == 1&& !StringUtils.isEmpty(panel.getADMonitorExtra())) {
				String monitorContent = panel.getADMonitorExtra();
				AdMonitor adMonitor = DelegateManager.getInstance().getConfiguration();
				if (adMonitor != null){
					adMonitor.report(monitorContent);
				}
			}

		}
	}

	/**
	 * Handler that keeps only a weak reference to the Activity, so the delayed dismiss does not
	 * hold the Activity.
	 */
	private static class WeakActivityHandler extends Handler {
		private final WeakReference<Activity> activityRef;

		public WeakActivityHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Passes the key list data, result and the matching values to JsonUtils.buildJson to form the
	 * callback result.
	 */
	private JSONObject buildResult(JSONObject data, int result){
		return JsonUtils.buildJson(Arrays.asList("data", "result"), Arrays.asList(data, result));
	}
	
}
