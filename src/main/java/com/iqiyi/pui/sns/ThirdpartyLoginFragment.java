/*
 * Shows a third-party login inside a web view for the SnsLoginConfig handed over as the activity's
 * transform data, and sends each login outcome to the next page. onViewCreated reads that config,
 * builds the title bar from its login type, and starts the web view login with the config's
 * QR-scan flag. The web view then reports back through thirdpartyCallback. Its outcome callbacks
 * clear the loading bar that beforeLogin shows, and onSuccess records the login type before it
 * chooses between phone binding, finishing, or the pre-login check.
 */
package com.iqiyi.pui.sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.SnsLoginConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;
import com.iqiyi.pui.dialog.LoginDialogHelper;
import com.iqiyi.pui.login.AbsLoginUI;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Login page that runs a third-party login inside a web view. It is driven by the SnsLoginConfig
 * passed in through the activity's transform data.
 */
public class ThirdpartyLoginFragment extends AbsLoginUI {
	/**
	 * Set in onViewCreated, and stays null if the page is finished because no config was passed
	 * in.
	 */
	private ThirdpartyWebView webView;
	private SnsLoginConfig loginInfo;
	/**
	 * Copied from loginInfo.isQrScanType before the login starts; when true, onSuccess never opens
	 * the phone-binding page.
	 */
	private boolean qrScanType;
	
	@Override
	protected int getLayoutId() {
		return R.layout.psdk_sns_webview;
	}

	@Override
	protected String getRpage() {
		// Empty, so EventReporter.record and the new-device and protect pages below all receive an
		// empty rpage.
		return "";
	}

	@Override
	protected String getPageName() {
		return "";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentView = view;
		
		// Only a SnsLoginConfig is accepted here. Any other transform object, or none, leaves
		// loginInfo null, and the activity is finished below.
		Object realData = activity.getTransformData();
        if (realData instanceof SnsLoginConfig) {
            this.loginInfo = (SnsLoginConfig) realData;
        }

		if (this.loginInfo == null) {
			activity.finish();
			return;
		}

		// setupTitleBar reads loginInfo.login_type, so it has to run after the null check above.
		setupTitleBar();
		
		String title = CommonUtils.getLoginTypeTag(loginInfo.login_type);
		
		EventReporter.record(getRpage(), title);

		webView = contentView.findViewById(R.id.thirdpartyWebView);
		// The callback is attached before startLogin is called, so results from the login started
		// below reach thirdpartyCallback.
		webView.setThirdpartyLoginCallback(thirdpartyCallback);
		
		setQrScanType(loginInfo.isQrScanType);
		webView.startLogin(loginInfo.login_type, getQrScanType());

		ViewStyler.applyStylesToActivity(activity);
		
		ConfigManager.getInstance().setState(0);
	}

	@Override
	protected void onLoginDeclined() {
		FingerLoginHelper.exitLoginPage(activity);
	}

	public void setupTitleBar() {
		TextView phoneTopMyAccountBack = (TextView) contentView.findViewById(R.id.phoneTopMyAccountBack);
		phoneTopMyAccountBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transform data is replaced with false before going back, so the page
				// handling the back key no longer receives the SnsLoginConfig.
				activity.setTransformData(false);
				activity.sendBackKey();
			}
		});

		TextView phoneTitle = (TextView) contentView.findViewById(R.id.phoneTitle);
		// The title is the string resource that PassportHelper returns for this login type.
		phoneTitle.setText(activity.getString(PassportHelper.getNameByLoginType(loginInfo.login_type)));
	}

	public boolean getQrScanType()
	{
		return this.qrScanType;
	}
	public void setQrScanType(boolean b) {
		this.qrScanType = b;
	}

	private final ThirdpartyLoginCallback thirdpartyCallback = new ThirdpartyLoginCallback() {

		@Override
		public void beforeLogin() {
			activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
		}

		@SuppressLint("StringFormatInvalid")
		@Override
		public void onSuccess() {
			activity.dismissLoadingBar();
			
			// The login type is saved both through PassportApi and as the last login way in string
			// form, e.g. type 4 is stored as "4".
			PassportApi.saveLoginType(loginInfo.login_type);
			PassportPrefs.saveLastLoginWay(String.valueOf(loginInfo.login_type));
			
			// Only the listed login types send a success pingback; any other type leaves the
			// switch without sending one.
			switch (loginInfo.login_type) {
			case 38:
				PingbackUtils.sendPingback("pssdkhf-otappbtn rpage");
				break;
			case 2:
				PingbackUtils.sendPingback("mba3rdlgnok_wb");
				break;
			case 4:
				PingbackUtils.sendPingback("mba3rdlgnok_QQ");
				break;
			case 28:
				PingbackUtils.sendPingback("mba3rdlgnok_fb");
				break;
			case 32:
				PingbackUtils.sendPingback("mba3rdlgnok_gg");
				break;
			case 5:
				PingbackUtils.sendPingback("mba3rdlgnok_zfb");
				break;
			}

			ToastUtils.showToast(activity, activity.getString(R.string.psdk_sns_login_success, activity.getString(PassportHelper.getNameByLoginType(loginInfo.login_type))));
			
			// Phone binding comes first: it opens only for a non-QR login when the bind-phone type
			// is not 1 and PassportHelper asks for binding. Otherwise an enabled SwitchLoginHelper
			// finishes the activity, and if neither applies the pre-login check runs.
			if (!getQrScanType() && PassportApi.getBindPhoneType() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
				activity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
			}  else if (SwitchLoginHelper.instance.isEnabled()) {
				activity.finish();
			} else {
				startPreLoginCheck();
			}
		}

		@SuppressLint("StringFormatInvalid")
		@Override
		public void onFailed(String code, String message) {
			activity.dismissLoadingBar();
			// A non-empty server message is shown as it is; an empty or null one is replaced by
			// the generic failure string naming the login type.
			String content = CommonUtils.isEmpty(message) ? activity.getString(
					R.string.psdk_sns_login_fail, activity.getString(PassportHelper.getNameByLoginType(loginInfo.login_type))) : message;

			ToastUtils.showToast(activity, content);
			// After any failure the user is sent to the phone login page.
			activity.openUIPage(UiId.LOGIN_PHONE.ordinal());
		}

		@Override
		public void onNewDevice() {
			activity.dismissLoadingBar();

			PassportHelper.showLoginNewDevicePage(activity, getRpage());
		}
		
		@Override
		public void onNewDeviceH5() {
			activity.dismissLoadingBar();
			activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
		}

		@Override
		public void onProtect(String token) {
			activity.dismissLoadingBar();
			PassportHelper.showLoginProtectPage(activity, token, getRpage());
		}

		@Override
		public void onMustVerifyPhone() {
			// Returns before touching the activity when the fragment is no longer attached, so in
			// that case the loading bar is left as it is.
			if(!isAdded()) {
				return;
			}
			activity.dismissLoadingBar();
			// Phone verification is marked mandatory and not skippable before the entrance page
			// opens.
			LoginManager.getInstance().setMustVerifyPhone(true);
			LoginManager.getInstance().setVerifyPhoneSkippable(false);
			activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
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
			activity.dismissLoadingBar();
			new AccountCodeHandler(activity).handleSecondVerify(code, message);
		}
	};
}
