/*
 * Hosts the small-change payment screens and picks one from the launching intent's page_type:
 * order payment, a phone check before setting a password, or a prompt to enable fingerprint
 * payment. For order payment it parses the order JSON and the optional wallet JSON into an
 * OrderInfoModel, copies the wallet's password and fingerprint flags onto it, then asks
 * FingerprintHelper whether fingerprint can be used; a true answer shows the fingerprint page,
 * otherwise the password page. Both page builders read the orderInfo field, so they depend on
 * showOrderPage having set it first. PlusFingerprintPayFragment calls showPwdPage on this activity
 * to fall back to password entry.
 */
package com.velreren.financesdk.forpay.smallchange.activity;

import com.velreren.financesdk.forpay.util.WindowUtils;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.finance.callback.FlagCallback;
import com.iqiyi.finance.core.api.FingerprintHelper;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.cardinput.FingerprintRecommendPresenter;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.pwd.bindphone.BindPhonePresenter;
import com.velreren.financesdk.forpay.pwd.ui.VerifyTelFragment;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.fragment.PlusFingerprintPayFragment;
import com.velreren.financesdk.forpay.smallchange.fragment.PlusFingerprintPayState;
import com.velreren.financesdk.forpay.smallchange.fragment.PlusPwdPayFragment;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.WalletInfoModel;
import com.velreren.financesdk.forpay.smallchange.presenter.PlusFingerprintPayPresenter;
import com.velreren.financesdk.forpay.smallchange.presenter.PlusPwdPayPresenter;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.OrderInfoParser;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import java.util.List;

public class SmallChangePlusPayActivity extends WBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtils.initWindow(this);
		KeyboardUtil.hideKeyboardIfShowing();
		setContentView(AppResources.LayoutRes.f_smallchange_pay_maincontainer);
		// page_type 1 is order payment, 2 is the set-password flow (phone check first) and 3 is the fingerprint setup
		// prompt. Any other value, including a missing extra (0), closes the activity at once.
		int pageType = getIntent().getIntExtra("page_type", 0);
		switch (pageType) {
			case 1: //订单支付(指纹支付+密码支付)
				showOrderPage();
				break;
			case 2:
				showSmsPage();
				break;
			case 3: //指纹支付开通引导
				showFingerprintRecommend();
				break;
			default:
				finish();
				break;
		}
	}

	/**
	 * Gives every PayBaseFragment a chance to react before the default back handling; the
	 * fingerprint page uses onPageReset to report -199 when it had a keyboard open.
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null && fragmentList.size() > 0) {
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof PayBaseFragment) {
					((PayBaseFragment) fragment).onPageReset();
				}
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Hides any keyboard that is still up before the activity is destroyed.
		KeyboardUtil.hideKeyboardIfShowing();
		super.onDestroy();
	}

	/**
	 * Shows the fingerprint setup prompt only when the device query returns true, wiring presenter
	 * and fragment to each other before the fragment is added. A false result reports -1 through
	 * walletCallback, if one is set, and closes the activity.
	 */
	private void showFingerprintRecommend() {
		FingerprintHelper.queryFingerprint(new FlagCallback() {
			@Override
			public void onStatusChanged(boolean result, int code) {
				ErrorLogger.log("FingerprintPayFragment", "queryFingerprint:" + result);
				if (result) {
					PlusFingerprintPayState payState = new PlusFingerprintPayState();
					FingerprintRecommendPresenter presenter = new FingerprintRecommendPresenter(SmallChangePlusPayActivity.this, payState);
					payState.setPresenter(presenter);
					Bundle bundle = new Bundle();
					bundle.putString("pay_result_json_data", "");
					payState.setArguments(bundle);
					replaceFragment(payState, true, false);

				} else {
					if (SmallChangeLauncher.walletCallback != null) {
						SmallChangeLauncher.walletCallback.onPayWayResult(-1, "");
					}
					finish();
				}
			}
		});
	}

	private void showSmsPage() {
		// The account type is stored globally before the phone page is built, with 1000 used when
		// the extra is absent.
		AccountTypeUtils.setType(getIntent().getIntExtra("account_type", 1000));
		VerifyTelFragment fragment = new VerifyTelFragment();
		// The presenter is not kept in a field here; only the fragment is passed to it.
		new BindPhonePresenter(this, fragment);
		fragment.setArguments(new Bundle());
		replaceFragment(fragment, true, true);
	}

	/**
	 * Null until showOrderPage parses it; both page builders put it into their fragment's
	 * arguments as the serialized order.
	 */
	private OrderInfoModel orderInfo;

	/**
	 * An empty data extra or an order that fails to parse closes the activity. The wallet flags
	 * overwrite the order's own flags only when both parses succeed, so a bad walletInfo keeps the
	 * order's values. Example: is_fp_open 1 with a true query leads to the fingerprint page, and
	 * is_fp_open 0 goes straight to the password page.
	 */
	private void showOrderPage() {
		String orderInfoData = getIntent().getStringExtra("data");
		String walletInfo = getIntent().getStringExtra("walletInfo");
		if (TextUtils.isEmpty(orderInfoData)) {
			finish();
			return;
		}
		orderInfo = OrderInfoParser.parseOrderInfo(orderInfoData);
		if (!TextUtils.isEmpty(walletInfo)) {
			WalletInfoModel walletInfoModel = OrderInfoParser.parseWalletInfo(walletInfo);
			if (walletInfoModel != null && orderInfo != null) {
				orderInfo.setIs_wallet_pwd_set(walletInfoModel.getIs_pwd_set());
				orderInfo.setIs_fp_open(walletInfoModel.getIs_fp_open());
			}
		}
		if (orderInfo == null) {
			finish();
			return;
		}
		// 检查是否已开通指纹
		if (orderInfo.getIs_fp_open() > 0) {
			FingerprintHelper.queryFingerprint(new FlagCallback() {
				@Override
				public void onStatusChanged(boolean result, int code) {
					ErrorLogger.log("FingerprintPayFragment", "queryFingerprint:" + result);
					if (result) {
						// The callback's code becomes the fingerprint page's supportType.
						showFingerprintPay(code);
					} else {
						showPwdPage();
					}
				}
			});
		} else {
			showPwdPage();
		}
	}

	/**
	 * 显示指纹支付页面
	 */
	public void showFingerprintPay(int supportType) {
		// The presenter is attached before the fragment is added because the fragment's
		// onViewCreated calls it straight away.
		PlusFingerprintPayFragment payFragment = new PlusFingerprintPayFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("supportType", supportType);
		bundle.putSerializable("OrderInfoModel", orderInfo);
		payFragment.setArguments(bundle);
		payFragment.loadOrderPresenter(new PlusFingerprintPayPresenter(payFragment));
		replaceFragment(payFragment, false, false);
	}

	/**
	 * 切入支付密码页面密码键盘界面
	 */
	public void showPwdPage() {
		// Builds a new password fragment on every call and swaps it in for whatever page is
		// current, including the fingerprint page when it falls back.
		PlusPwdPayFragment fragment = new PlusPwdPayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("OrderInfoModel", orderInfo);
		fragment.setArguments(bundle);
		fragment.loadOrderPresenter(new PlusPwdPayPresenter(fragment));
		replaceFragment(fragment, false, false);
	}

}
