/*
 * Runs the fingerprint order-payment page: it reads supportType and the serialized order from its
 * arguments and, once the view exists, has the presenter load the order with that type. The
 * presenter drives it back through OrderView: a received token opens the SMS dialog, the typed
 * code goes to verifySmsCode with the stored token, and resend reloads the order. Success, back,
 * and the confirm buttons of error or notice dialogs all end in finishWithResult, which reports 1,
 * -199, -1 or -198 to SmallChangeLauncher.pageCallback. A fingerprint failure hands over to the
 * host activity's password page.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.contract.OrderContract;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.smallchange.stats.SmallChangePingback;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPaySmsDialog;
import com.velreren.financesdk.forpay.util.MaskUtils;
import com.velreren.financesdk.forpay.util.TextSpanUtil;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

/**
 * 零钱指纹支付界面
 */
public class PlusFingerprintPayFragment extends PayBaseFragment implements OrderContract.OrderView {

	/**
	 * Set through loadOrderPresenter; it must be present before onViewCreated, which calls it at
	 * once.
	 */
	private OrderContract.OrderPresenter presenter;
	/**
	 * Looked up from this page's layout in onViewCreated and null before then, which is why the
	 * SMS helpers check it.
	 */
	public PlusForPaySmsDialog smsDialog;
	private OrderInfoModel orderInfo;
	/**
	 * Replaced by both onTokenReceived and onSmsSent; whichever ran last supplies the token sent
	 * with the typed code.
	 */
	private String verifyToken;
	/**
	 * Stays 0 when the arguments lack the key.
	 */
	private int supportType;
	private static final String TAG = "com.velreren.financesdk.forpay.smallchange.b.b";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			supportType = getArguments().getInt("supportType");
			orderInfo = (OrderInfoModel) getArguments().getSerializable("OrderInfoModel");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(AppResources.LayoutRes.f_plus_fingerprint_for_pay_fragment, null, false);
		return root;
	}

	@Override
	public void onPageReset() {
		// Reports -199 only if a keyboard was actually hidden; a back press with no keyboard up
		// reports nothing from here.
		if (KeyboardUtil.hideKeyboardIfShowing()) {
			finishWithResult(-199, "");
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		smsDialog = (PlusForPaySmsDialog) findViewInLayout(AppResources.IdRes.sms_dialog);
		// The back arrow inside the SMS dialog counts as a cancel and reports -199.
		smsDialog.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(-199, "");
			}
		});
		presenter.loadOrderWithType(orderInfo, supportType);
	}

	/**
	 * Returns early while the dialog's keyboard is up, so a second call during typing neither
	 * restarts the prompt nor logs the risk_sms block again. The message carries the masked mobile
	 * number, and the callback is installed again on every call.
	 */
	public void showSmsDialog() {
		if (smsDialog.isKeyboardShown()) {
			return;
		}
		SmallChangePingback.showBlock("risk_sms", "");
		String messageBody = String.format(getResources().getString(AppResources.StringRes.f_sms_for_pay_content),
				MaskUtils.maskMobile(orderInfo.getMobile()));
		int primaryColor = ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_333333);
		SpannableString spannableString = TextSpanUtil.highlightText(messageBody, primaryColor);

		smsDialog.showSmsPromptWithCountdown(getString(AppResources.StringRes.f_sms_for_pay_title), spannableString);
		smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.SmsDialogCallback() {
			@Override
			public void onSmsCodeEntered(String smsCode) {
				presenter.verifySmsCode(orderInfo, verifyToken, smsCode);
			}

			@Override
			public void onResendClick() {
				showLoading3();
				// Shows loading and reloads the order; the code typed afterwards is sent with
				// whichever token was stored last.
				presenter.loadOrder(orderInfo);
			}

			@Override
			public void onKeyboardReady() {
			}

			@Override
			public void onVerifyDismissed() {
			}
		});
	}

	@Override
	public void finishSuccess() {
		// Result code 1 marks a successful payment.
		finishWithResult(1, "");
	}

	@Override
	public void goToPwdPage() {
		// Does nothing unless the page is attached to a live SmallChangePlusPayActivity.
		if (isActivityAlive()) {
			if (getActivity() instanceof SmallChangePlusPayActivity) {
				((SmallChangePlusPayActivity) getActivity()).showPwdPage();
			}
		}
	}

	@Override
	public void onFingerprintFailed() {
		// Records the failed fingerprint attempt before falling back to the password page.
		SmallChangePingback.clickEvent("input_fingerprint", "fail", "");
		goToPwdPageOnFail();
	}

	@Override
	public void goToPwdPageOnFail() {
		if (isActivityAlive()) {
			if (getActivity() instanceof SmallChangePlusPayActivity) {
				((SmallChangePlusPayActivity) getActivity()).showPwdPage();
			}
		}
	}

	@Override
	public void onTokenReceived(String verifyToken, String msg) {
		// The token is stored before the dialog opens so the first code the user types is sent
		// with it.
		this.verifyToken = verifyToken;
		showSmsDialog();

	}

	@Override
	public void showToast(String msg) {
		ToastUtils.showToast(getContext(), msg);
	}

	@Override
	public void showToastRes(int resId) {
		ToastUtils.showToastRes(getActivity(), resId);
	}

	@Override
	public void onSmsSent(String verifyToken) {
		// Refreshes the token and restarts the countdown without reopening the dialog.
		this.verifyToken = verifyToken;
		if (smsDialog != null) {
			smsDialog.startDefaultCountdown();
		}
	}

	@Override
	public void hideSmsDialog() {
		if (smsDialog != null) {
			smsDialog.resetSendButton();
		}
	}

	public void clearSmsInput() {
		if (smsDialog != null) {
			smsDialog.clearSmsInput();
		}
	}

	@Override
	public void clearSmsDialog() {
		clearSmsInput();
		if (smsDialog != null) {
			smsDialog.setupKeyboard();
		}
	}

	@Override
	public void onError(String message) {
		ToastUtils.showToast(getActivity(), message);
	}

	@Override
	public void showLoading() {
		showLoading3();
	}

	@Override
	public void loadOrderPresenter(OrderContract.OrderPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showErrorDialog(PayOrderInfo errorInfo) {
		if (isActivityAlive()) {
			ensureLoadingDialog();
			loadingDialog.setTitleText("");
			loadingDialog.setDialogBackground(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.p_draw_10dp_white));
			String cancelString = getResources().getString(AppResources.StringRes.f_w_i_know);
			loadingDialog.setNegativeButton(cancelString, null);
			int color = ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_FF7E00);
			loadingDialog.setPositiveButton(cancelString, color, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					KeyboardUtil.hideKeyboardIfShowing();
					finishWithResult(-1, "");
				}
			});
			loadingDialog.setMessage(errorInfo.msg);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.show();
		}
	}

	@Override
	public void showRetryDialog(String alertMessage) {
		if (isActivityAlive()) {
			ensureLoadingDialog();
			loadingDialog.setTitleText("");
			loadingDialog.setDialogBackground(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.p_draw_10dp_white));
			String cancelString = getResources().getString(AppResources.StringRes.f_w_i_know);
			loadingDialog.setNegativeButton(cancelString, null);
			int color = ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_FF7E00);
			loadingDialog.setPositiveButton(cancelString, color, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishWithResult(-198, "");
				}
			});
			loadingDialog.setMessage(alertMessage);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.show();
		}
	}

	@Override
	public void showNotice(String alertMessage) {
		if (isActivityAlive()) {
			ensureLoadingDialog();
			loadingDialog.setTitleText("");
			loadingDialog.setDialogBackground(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.p_draw_10dp_white));
			String cancelString = getResources().getString(AppResources.StringRes.f_w_i_know);
			loadingDialog.setNegativeButton(cancelString, null);
			int color = ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_FF7E00);
			loadingDialog.setPositiveButton(cancelString, color, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishWithResult(-198, "");
				}
			});
			loadingDialog.setMessage(alertMessage);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.show();
		}
	}

	private void ensureLoadingDialog() {
		// Creates the dialog once and reuses it afterwards; it cannot be cancelled by back or an
		// outside tap, so the user has to press a button. If the activity is gone it stays null,
		// so callers check isActivityAlive first.
		if (isActivityAlive() && loadingDialog == null) {
			loadingDialog = CustomDialog.create(getActivity(), null);
			loadingDialog.setShowClose(false);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setTitleText("");
			loadingDialog.setButtonTextSize(18);
			loadingDialog.setMessageTextSize(16.0F);
			loadingDialog.setTitleTextSize(18.0F);
		}
	}

	/**
	 * Does not finish the activity or remove the page itself; it only reports the code when
	 * pageCallback is set, then hides the keyboard and the loading view.
	 */
	private void finishWithResult(int resultCode, String data) {
		ErrorLogger.log(TAG, "callBackPayResult:" + resultCode);
		if (SmallChangeLauncher.pageCallback != null) {
			ErrorLogger.log(TAG, "resultCode:" + resultCode);
			SmallChangeLauncher.pageCallback.onResult(resultCode, data);
		}
		KeyboardUtil.hideKeyboardIfShowing();
		hideLoading();
	}
}
