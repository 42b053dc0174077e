/*
 * Runs the Xiaomi login for a PBActivity. loginWithXiaomi passes this Handler to the client's
 * Xiaomi login, and the messages it receives drive the rest of the flow. A message carrying an
 * open id starts a request for an auth code, which is then passed to
 * ThirdpartyLoginHelper.loginWithToken. The token-login callbacks save the login type on success,
 * and otherwise dismiss the loading bar and open the matching verify, protect or dialog page. As a
 * multi-account view, the handler also shows the multi-account dialog, or leaves the page, after a
 * multi-account check.
 */
package com.iqiyi.pui.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCheck;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdk.thirdparty.request.XiaomiTokenRequest;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.pui.dialog.LoginDialogHelper;
import com.iqiyi.pui.multiaccount.MultiAccountDialog;
import com.iqiyi.pui.multiaccount.MultiAccountHandler;

import java.lang.ref.SoftReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class XiaomiLoginHandler extends Handler implements MultiAccountContract.UserPresenterView {

	// Xiaomi open platform app id
	private final Long appId = 0L;
	private final String callbackUrl = "https://passport.example/apis/thirdparty/callback.action";
	private MultiAccountDialog multiAccountDialog;
	private MultiAccountContract.UserPresenter accountInfo;
	private MultiAccountHandler multiAccountPresenter;
	/**
	 * A soft reference, so the activity can be cleared while the flow runs. loginWithOpenId checks
	 * it for null, while the multi-account methods call get() directly and need it to still be
	 * present.
	 */
	private SoftReference<PBActivity> activityRef;

	public XiaomiLoginHandler(PBActivity activity) {
		this.activityRef = new SoftReference<>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 123 carries the open id as a String in obj, 321 only shows a failure toast and
		// records an event, and any other what is just recorded.
		switch (msg.what) {
			case 123:
				String openId = (String) msg.obj;
				// activityRef.get() may return null here, and loginWithOpenId treats that as a
				// silent stop.
				loginWithOpenId(activityRef.get(), openId);
				break;
			case 321:
				ToastUtils.showToast(PassportManager.getContext(), "\u767b\u5f55\u6388\u6743\u5931\u8d25");
				EventReporter.recordEvent("XmMsgFail");
				break;
			default:
				EventReporter.recordEvent("XmMsgDefault");
				break;
		}
	}

	public void loginWithXiaomi() {
		EventReporter.record("XmDoLogin", "pxiaomi");
		PassportManager.getClient().getXiaomiLogin().login(Long.toString(appId), callbackUrl, activityRef.get(), this);
	}

	private void loginWithOpenId(PBActivity activity, String openId) {
		if (activity == null) {
			return;
		}

		// An empty or null open id also ends the flow without a toast, before the loading bar is
		// shown.
		if (TextUtils.isEmpty(openId)) {
			return;
		}

		XiaomiTokenRequest request = new XiaomiTokenRequest();
		activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
		// The request's parser turns the response into the object passed to onSuccess, which is
		// cast to the String auth code.
		PassportRequest requestEntity = new PassportRequest(request.buildUrl(Long.toString(appId), openId), false).parser(request).callback(new PassportCallback() {
			@Override
			public void onSuccess(Object o) {
				handleOpenIdResponse((String) o);
			}

			public void handleOpenIdResponse(String authCode) {
				// A null auth code is treated as a failure: it gets the generic error toast and an
				// XmError event.
				if (authCode != null) {
					ThirdpartyLoginHelper.loginWithToken(authCode, openId, new ThirdpartyLoginCallback() {
						@SuppressLint("StringFormatInvalid")
						@Override
						public void onSuccess() {
							// Saves login type 30 both through PassportApi and as the last login
							// way "30".
							PassportApi.saveLoginType(30);
							PassportPrefs.saveLastLoginWay(String.valueOf(30));
							PingbackUtils.sendPingback("mba3rdlgnok_xm");

							activity.dismissLoadingBar();
							ToastUtils.showToast(activity, activity.getString(R.string.psdk_sns_login_success, activity.getString(R.string.psdk_sns_title_xiaomi)));
							// doLogicAfterLoginSuccess runs last, after the loading bar is gone
							// and the success toast has been shown.
							activity.doLogicAfterLoginSuccess();
						}

						@Override
						public void onFailed(String code, String message) {
							showLoginError(message);
						}

						@Override
						public void onNewDevice() {
							activity.dismissLoadingBar();
							PassportHelper.showLoginNewDevicePage(activity, "accguard_unprodevlogin");
						}

						@Override
						public void onNewDeviceH5() {
							activity.dismissLoadingBar();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isSetPrimaryDevice", false);
							activity.jumpToPageId(6101, false, true, bundle);
						}

						@Override
						public void onProtect(String token) {
							activity.dismissLoadingBar();
							PassportHelper.showLoginProtectPage(activity, token, "accguard_unprodevlogin");
						}

						@Override
						public void onMustVerifyPhone() {
							activity.dismissLoadingBar();
							// Phone verification is made mandatory and not skippable before page
							// 6000 opens.
							LoginManager.getInstance().setMustVerifyPhone(true);
							LoginManager.getInstance().setVerifyPhoneSkippable(false);
							activity.jumpToPageId(6000, false, false, null);
						}

						@Override
						public void onRemoteSwitchOff(String code, String message) {
							activity.dismissLoadingBar();
							LoginDialogHelper.showRemoteSwitchOffDialog(activity, message, null);
						}

						@Override
						public void onShowRegisterDialog(String code, String message) {
							activity.dismissLoadingBar();
							LoginDialogHelper.showRegisterDialog(activity);
						}

						@Override
						public void onLoginSecondVerify(String code, String message) {
							if (activity != null) {
								activity.dismissLoadingBar();
							}
							new AccountCodeHandler(activity).handleSecondVerify(code, message);
						}

						// Nothing to do here, because the loading bar was already shown before the
						// auth-code request was sent.
						@Override
						public void beforeLogin() {

						}
					});
				} else {
					showLoginError("");
					reportOpenIdError();
				}
			}

			@Override
			public void onFailed(Object o) {
				// A failed auth-code request gets the same generic toast as a null auth code, but
				// it records openidV2 instead of XmError.
				showLoginError("");
				LogUtils.log("XiaoMi", "get xiaomi openID  onNetWorkException");
				EventReporter.recordEvent("openidV2");
			}

			private void showLoginError(String message) {
				// When the activity is finishing, both the toast and the loading-bar dismissal are
				// skipped.
				if (activity.isFinishing()) {
					return;
				}

				// An empty message falls back to the retry string, and the toast uses the passport
				// context rather than the activity.
				String content = CommonUtils.isEmpty(message) ? activity.getString(R.string.psdk_login_failed_retry) : message;
				activity.dismissLoadingBar();
				ToastUtils.showToast(PassportManager.getContext(), content);
			}
		});
		// Nothing is sent until this call hands the built request to the passport HTTP client.
		PassportManager.getHttpClient().request(requestEntity);
	}

	private void reportOpenIdError() {
		EventReporter.recordEvent("XmError");
	}

	@Override
	public void onMultiAccountChecked(MultiAccountCheck result) {
		// The loading bar is dismissed first, so it is cleared on both branches below.
		activityRef.get().dismissLoadingBar();

		// A null result is handled the same way as no multiple accounts.
		if (result != null && result.hasMultiAccount) {
			multiAccountDialog = new MultiAccountDialog();
			// Closing the dialog leaves the page the same way the single-account branch does.
			multiAccountDialog.setDismissListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backToUnderLogin();
				}
			});
			multiAccountDialog.setData(this.accountInfo, result);
			multiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
			// The presenter is created only on this branch, and onLoginResult forwards to it.
			multiAccountPresenter = new MultiAccountHandler(activityRef.get(), this.accountInfo, "");
		} else {
			backToUnderLogin();
		}
	}

	@Override
	public void onLoginResult(String type, String page, String rseat) {
		// Relies on onMultiAccountChecked having taken the multi-account branch first, because
		// that is the only place multiAccountPresenter is set.
		multiAccountPresenter.handleSwitchReturn(type, page, rseat);
	}

	private void backToUnderLogin() {
		// A login action of -2 opens the under-login page, which needs the activity to be a
		// PUIPageActivity for the cast; any other action finishes the activity.
		if (LoginManager.getInstance().getLoginAction() == -2) {
			((PUIPageActivity) activityRef.get()).openUIPage(UiId.UNDERLOGIN.ordinal());
		} else {
			activityRef.get().finish();
		}
	}
}
