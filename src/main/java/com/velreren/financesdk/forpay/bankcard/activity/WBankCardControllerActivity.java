/*
 * Routes a launch intent to one of two bank-card pages, chosen by the integer "actionId" extra.
 * Each page reads a JSON string from the "data" extra, copies selected fields into a fragment
 * argument Bundle, pairs the fragment with a presenter and adds it. onNewIntent swaps in the new
 * intent before dispatching again, so a reused instance shows the page for the new request.
 * onDestroy clears the navigator callback and the keyboard helper.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardContractPresenter;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.pages.BankCardContractFragment;
import com.velreren.financesdk.forpay.bankcard.pages.UnbindCardFragment;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.WindowUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import org.json.JSONObject;

public class WBankCardControllerActivity extends WBaseActivity {

    private int actionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtils.initWindow(this);
		setContentView(AppResources.LayoutRes.f_controller_trans_maincontainer);
		// An absent extra yields -1, which falls to the default branch of dispatchAction and only
		// shows a parameter-error toast.
		actionId = getIntent().getIntExtra("actionId", -1);
		dispatchAction();
	}

	private void dispatchAction() {
		switch (actionId) {
		case 1001:
			showContractPage();
			break;
		case 1002:
			showBankCardPwdPage();
			break;
		default:
			ToastUtils.showToast(this, getString(AppResources.StringRes.p_w_req_param_error));
			break;
		}
	}

	private void showContractPage() {
		try {
			// Any exception while reading or parsing "data" is caught at the end and only logged.
			// In that case no fragment is added and the transparent container stays empty.
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
			String orderCode = JsonUtil.getString(jsonObject, "order_code");
			String fromPage = JsonUtil.getString(jsonObject, "fromPage");
			Bundle contractFragmentBundle = new Bundle();
			contractFragmentBundle.putString("order_code", orderCode);
			contractFragmentBundle.putString("fromPage", fromPage);

			// Example: a fromPage of null or "" gives false, and "from_bank_card_pay" gives false;
			// any other non-empty value gives true. For true the fragment receives contract "1"
			// and the window keeps its background. For false the decor view is made transparent
			// and the fragment receives contract "0".
			boolean shouldSwitchTheme = !TextUtils.isEmpty(fromPage)
					&& !"from_bank_card_pay".equals(fromPage);
			if (shouldSwitchTheme) {
				contractFragmentBundle.putString("contract", "1");
			} else {
				getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
				contractFragmentBundle.putString("contract", "0");
			}
			BankCardContractFragment contractFragment = new BankCardContractFragment();
			// The presenter is not stored here. It is only given this activity and the fragment at
			// construction.
			new BankCardContractPresenter(this, contractFragment);
			contractFragment.setArguments(contractFragmentBundle);
			addFragment(contractFragment, true, false);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void showBankCardPwdPage() {
		try {
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
			String bankCode = JsonUtil.getString(jsonObject, "bank_code");
			String bankName = JsonUtil.getString(jsonObject, "bank_name");
			String cardId = JsonUtil.getString(jsonObject, "card_id");
			String cardType = JsonUtil.getString(jsonObject, "card_type");
			String bankIcon = JsonUtil.getString(jsonObject, "bank_icon");
			String payType = JsonUtil.getString(jsonObject, "pay_type");
			String cardNumLast = JsonUtil.getString(jsonObject, "card_num_last");
			// The JSON key "is_wallet_pwd_set" is passed to the fragment under the shorter key
			// "isSetPwd", which the fragment reads.
			String isSetPwd = JsonUtil.getString(jsonObject, "is_wallet_pwd_set");

			UnbindCardFragment bankcardPwdFragment = new UnbindCardFragment();
			BankCardPwdPresenter presenter = new BankCardPwdPresenter(this, bankcardPwdFragment);

			Bundle bankCardCreateBundle = new Bundle();
			bankCardCreateBundle.putString("bank_code", bankCode);
			bankCardCreateBundle.putString("bank_name", bankName);
			bankCardCreateBundle.putString("card_id", cardId);
			bankCardCreateBundle.putString("card_type", cardType);
			bankCardCreateBundle.putString("bank_icon", bankIcon);
			bankCardCreateBundle.putString("pay_type", payType);
			bankCardCreateBundle.putString("card_num_last", cardNumLast);
			bankCardCreateBundle.putString("isSetPwd", isSetPwd);
			bankcardPwdFragment.setArguments(bankCardCreateBundle);
			addFragment(bankcardPwdFragment, true, false);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because dispatchAction and the page builders read extras
		// through getIntent(). Without it they would see the original launch intent. Each new
		// intent adds another fragment.
		setIntent(intent);
		actionId = getIntent().getIntExtra("actionId", -1);
		dispatchAction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The navigator callback is static state. It is cleared here so that it does not outlive
		// this flow.
		BankCardNavigator.clearCallback();
		KeyboardUtil.release();
	}
}
