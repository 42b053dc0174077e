/*
 * Fingerprint setup prompt shown for page_type 3. It reports to SmallChangeLauncher.walletCallback
 * instead of the page callback: back sends -199 and leaves the activity open, while a fingerprint
 * result sends its code and then finishes the host activity.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import com.velreren.financesdk.forpay.bankcard.pages.FingerprintRecommendFragment;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;

/**
 * 指纹支付引导开通页面
 */
public class PlusFingerprintPayState extends FingerprintRecommendFragment {

	@Override
	protected boolean shouldAnimate() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back is taken over here: it only reports -199 and hides the loading view, so the page
		// stays open.
		ErrorLogger.log("PlusFingerprintPayRecommandState", "onSupportKeyBack:resultCode:-199");
		if (SmallChangeLauncher.walletCallback != null) {
			SmallChangeLauncher.walletCallback.onPayWayResult(-199, "");
		}
		hideLoading();
	}

	@Override
	public void onFingerprintResult(int resultCode) {
		ErrorLogger.log("PlusFingerprintPayRecommandState", "finishPage:resultCode:" + resultCode);
		if (SmallChangeLauncher.walletCallback != null) {
			SmallChangeLauncher.walletCallback.onPayWayResult(resultCode, "");
		}
		getActivity().finish();
	}

	@Override
	public boolean interceptBack() {
		return true;
	}
}
