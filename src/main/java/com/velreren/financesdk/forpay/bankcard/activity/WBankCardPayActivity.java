/*
 * Runs a bank-card payment on top of the animated sheet inherited from FBankCardPwdSmsActivity.
 * onCreate either shows a fixed fingerprint page (actionId 1015), or reads the order JSON and
 * first asks BankCardPresenter how to pay. The fingerprint route keeps the container invisible and
 * drives it through ProgressListener/ProgressCallback states. Falling back to the card page goes
 * through setPayStep, which also records the step in fpOpenStatus. The fragment reports back
 * through the BankCardPayCallback methods here, which open the risk-SMS page, show results and
 * dialogs, or navigate back. payHelper and cardPayFragment are shared state, created lazily by
 * these paths.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.BankCardPresenter;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract.BankCardPayCallback;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract.CardSelectInfo;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.velreren.financesdk.forpay.bankcard.model.pay.RiskSmsRequest;
import com.velreren.financesdk.forpay.bankcard.pages.BankCardPayFragment;
import com.velreren.financesdk.forpay.bankcard.pages.BankCardTopFragment;
import com.velreren.financesdk.forpay.bankcard.progress.ProgressCallback;
import com.velreren.financesdk.forpay.bankcard.progress.ProgressListener;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import com.velreren.financesdk.forpay.util.AlertUtils;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页
 */
public class WBankCardPayActivity extends FBankCardPwdSmsActivity implements BankCardPayCallback {
    private static final String TAG = "WBankCardPayActivity";

    /**
     * Created only on the non-1015 path of onCreate. startFingerprintPay and onPayTypeResult call
     * it without a null check.
     */
    private BankCardPresenter payHelper;
    /**
     * Null until the first card page is shown. setPayStep uses this to choose between adding the
     * fragment and reloading it.
     */
    private BankCardPayFragment cardPayFragment;

    private int actionId;
    private String extraData;
    private String isSetPwd;
    private String orderCode;
    private String partner;
    private JSONObject dataJson = null;

    /**
     * Parsed from the "fpOpenStatus" string extra, then overwritten by setPayStep. It is passed to
     * handlePayWay and to the fragment as "is_fp_open".
     */
    private int fpOpenStatus;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // super.onCreate already inflates the container and starts the enter animation, so the
        // container is usable in every branch below.
        super.onCreate(savedInstanceState);
        KeyboardUtil.hideKeyboardIfShowing();
        actionId = getIntent().getIntExtra("actionId", -1);
        String statusStr = getIntent().getStringExtra("fpOpenStatus");
        // Example: an extra of "1" gives 1, while null or "" gives 0.
        if (!CommonUtils.isNullOrEmpty(statusStr)) {
            fpOpenStatus = Integer.parseInt(statusStr);
        } else {
            fpOpenStatus = 0;
        }

        if (actionId == 1015) {
            showFingerprintFragment();
        } else {
            try {
                dataJson = new JSONObject(getIntent().getStringExtra("data"));
                orderCode = JsonUtil.getString(dataJson, "order_code");
                isSetPwd = JsonUtil.getString(dataJson, "is_wallet_pwd_set");
                partner = JsonUtil.getString(dataJson, "partner");
                extraData = getIntent().getStringExtra("extraData");
            } catch (JSONException e) {
                // On a parse error the order fields stay null, and the flow continues with them.
                e.printStackTrace();
            }
            payHelper = new BankCardPresenter(this);
            BankCardInfo bankCardInfo = new BankCardInfo();

            // With extraData carrying a card that needs a second identity check, the card page is
            // shown directly. Otherwise the fingerprint route is tried with the card's card_id as
            // the challenge. When extraData is empty, that id comes from a BankCardInfo that was
            // never parsed.
            if (!TextUtils.isEmpty(extraData)) {
                bankCardInfo.parseExtraCard(extraData);
                if (bankCardInfo.secondCheckIdentity) {
                    setPayStep(0);
                } else {
                    startFingerprintPay(bankCardInfo.card_id);
                }
            } else {
                startFingerprintPay(bankCardInfo.card_id);
            }
        }
    }

    @Override
    public void handleBackPressed() {
        try {
            // Back first only closes the pay keyboard if it is showing. Otherwise it acts on the
            // fragment back stack: exactly one entry opens page 10, more than one either hands
            // back to a top fragment or pops, and an empty stack finishes with the exit animation.
            if (!KeyboardUtil.hideKeyboardIfShowing()) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    openPage(10, null);
                } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    // A BankCardTopFragment on top is not popped. It is told to recreate its view
                    // state instead.
                    if (getCurrentFragment() instanceof BankCardTopFragment) {
                        ((BankCardTopFragment) getCurrentFragment()).createViewState();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    finish();
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            // Any failure during back handling still closes the activity.
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy; the pay keyboard and the
        // navigator callback are cleared after it.
        KeyboardUtil.hideKeyboardIfShowing();
        super.onDestroy();
        KeyboardUtil.release();
        BankCardNavigator.clearCallback();
    }


    private void showCardPayFragment() {
        try {
            BankCardInfo bankCardInfo = new BankCardInfo();
            boolean canCardSwitch = false;
            // A card from extraData is fixed (canCardSwitch false). Without it, the first entry of
            // the "cards" array is used and switching is allowed. An empty or missing array throws
            // here, the exception is logged, and no fragment is added.
            if (!TextUtils.isEmpty(extraData)) {
                bankCardInfo.parseExtraCard(extraData);
                canCardSwitch = false;
            } else {
                JSONArray cardArray = JsonUtil.getJsonArray(dataJson, "cards");
                JSONObject cardJson = cardArray.getJSONObject(0);
                bankCardInfo.parasCard(cardJson);
                canCardSwitch = true;
            }

            String from = getIntent().getStringExtra("from");
            if (TextUtils.isEmpty(from)) {
                // A missing "from" extra is sent to the fragment as "noneCashier".
                from = "noneCashier";
            }

            cardPayFragment = new BankCardPayFragment();
            // Registering the activity as pay callback routes the fragment's results into the
            // BankCardPayCallback methods below.
            cardPayFragment.setPayCallback(this);
            BankCardPayPresenter presenter = new BankCardPayPresenter(this, cardPayFragment);

            Bundle payFragmentBundle = new Bundle();
            payFragmentBundle.putBoolean("canCardSwitch", canCardSwitch);
            payFragmentBundle.putString("order_code", orderCode);
            payFragmentBundle.putString("isSetPwd", isSetPwd);
            payFragmentBundle.putString("partner", partner);
            payFragmentBundle.putString("card_id", bankCardInfo.card_id);
            payFragmentBundle.putString("bank_name", bankCardInfo.bank_name);
            payFragmentBundle.putString("bank_code", bankCardInfo.bank_code);
            payFragmentBundle.putString("card_num_last", bankCardInfo.card_num_last);
            payFragmentBundle.putString("card_type", bankCardInfo.card_type);
            payFragmentBundle.putBoolean("secondCheckIdentity", bankCardInfo.secondCheckIdentity);

            payFragmentBundle.putBoolean("cardValidityDisplay", bankCardInfo.cardValidityDisplay);
            payFragmentBundle.putBoolean("cardCvv2Display", bankCardInfo.cardCvv2Display);
            payFragmentBundle.putString("from", from);
            // This carries the step that setPayStep stored just before, not necessarily the
            // original extra.
            payFragmentBundle.putInt("is_fp_open", fpOpenStatus);

            cardPayFragment.setArguments(payFragmentBundle);
            addFragment(cardPayFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showFingerprintFragment() {
        try {
            // Unlike the card page, this fragment gets no pay callback and no order or card
            // fields, only fixed flags plus "fromplus".
            cardPayFragment = new BankCardPayFragment();
            BankCardPayPresenter presenter = new BankCardPayPresenter(this, cardPayFragment);

            Bundle payFragmentBundle = new Bundle();
            payFragmentBundle.putBoolean("canCardSwitch", false);
            payFragmentBundle.putString("isSetPwd", "0");

            payFragmentBundle.putBoolean("secondCheckIdentity", false);
            payFragmentBundle.putBoolean("cardValidityDisplay", false);
            payFragmentBundle.putBoolean("cardCvv2Display", false);
            payFragmentBundle.putBoolean("fromplus", true);
            cardPayFragment.setArguments(payFragmentBundle);
            addFragment(cardPayFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPayError(String msg) {
    }

    @Override
    public void onPayRefresh() {
        dismissLoading();
    }

    @Override
    public void onCardSelected(CardSelectInfo selectCard) {

    }

    @Override
    public void onRiskSms(RiskSmsRequest riskSmsRequest) {
        // The container may have been set INVISIBLE by startFingerprintPay, so it is shown again
        // before the risk-SMS page (page 1) opens with the request.
        container.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bank_pay_risk_sms_request", riskSmsRequest);
        openPage(1, bundle);
    }

    private void setPayStep(int step) {
        // The step is stored in fpOpenStatus before the fragment is built, so a newly created card
        // page receives it as "is_fp_open". An existing fragment is reloaded rather than added a
        // second time.
        this.fpOpenStatus = step;
        container.setVisibility(View.VISIBLE);
        if (cardPayFragment == null) {
            showCardPayFragment();
        } else {
            cardPayFragment.reloadPage();
        }
    }

    @Override
    public void onPayRetry() {
        setPayStep(0);
    }

    @Override
    public void onPayTypeResult(int payType, String msg) {
        // The pay type is forced to 1, and msg is reused as the fingerprint challenge.
        payHelper.setPayType(1);
        startFingerprintPay(msg);
    }

    public void startFingerprintPay(final String signChallenge) {
        // INVISIBLE keeps the sheet's layout while the pay-way check runs. Every fallback through
        // setPayStep makes it visible again.
        container.setVisibility(View.INVISIBLE);
        payHelper.handlePayWay(fpOpenStatus, new ProgressListener() {
            @Override
            public void onProgressChanged(int state, int way) {
                // State 0 shows the card page, and state 1 attempts a fingerprint payment. Any
                // other state finishes the activity.
                switch (state) {
                    case 0:
                        setPayStep(0);
                        break;
                    case 1:
                        ErrorLogger.debug(TAG, "startFingerprintPay:");
                        // Without a challenge no fingerprint payment is attempted, and the card
                        // page is shown with step 1 instead.
                        if (!TextUtils.isEmpty(signChallenge)) {
                            payHelper.payByFingerprint(way, signChallenge, orderCode, new ProgressCallback() {
                                @Override
                                public void onProgressChanged(int state, int way) {
                                    if (state == 0) {
                                        setPayStep(0);
                                    }
                                }

                                @Override
                                public void onStart() {
                                    setPayStep(0);
                                }

                                @Override
                                public void onFinish() {
                                    // When the fingerprint flow reports finish, the user is asked
                                    // whether to cancel rather than the page closing silently.
                                    showCancelDialog();
                                }
                            });
                        } else {
                            setPayStep(1);
                        }
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
    }

    public void showCancelDialog() {
        CustomDialog dialog = CustomDialog.create(this, null);
        // The dialog is not cancelable, so the user must pick a button. The negative button falls
        // back to the card page. The positive button navigates back only when extraData is
        // present; otherwise it just closes the dialog.
        dialog.setCancelable(false);
        dialog.setMessage(getString(AppResources.StringRes.f_fingerprint_pay_cancel_cotent))
                .setNegativeButton(getString(AppResources.StringRes.f_fingerprint_pay_cancel_left), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        setPayStep(0);
                    }
                }).setPositiveButton(getString(AppResources.StringRes.f_fingerprint_pay_cancel_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (!TextUtils.isEmpty(extraData)) {
                    onBack();
                }
            }
        }).show();
    }

    /**
     * @param isSuccess 是否成功
     * @param msg       提示
     */
    @Override
    public void onPayResult(boolean isSuccess, String msg) {
        // Loading is dismissed before any result UI appears.
        onPayRefresh();
        if (isSuccess) {
            AlertUtils.showDialog(this, "", msg, "", "", 0, null, new AlertUtils.DialogCallback() {
                @Override
                public void onDialogClick(CustomDialog dialog) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The static navigator callback may already be cleared, so it is checked
                    // before reporting -1 with an empty message. onBack then leaves the page.
                    if (BankCardNavigator.callback != null) {
                        BankCardNavigator.callback.onResult(-1, "");
                    }
                    onBack();
                }
            });
        } else {
            AlertUtils.showTip(this, msg, "");
        }
        reportPayFailed();
    }

    private void reportPayFailed() {
        // The same "to pay failed" message goes both to a pingback and to a PayAnalytics event
        // under the input_code block.
        PingbackBuilder.newPingback("t", "20").add("rpage", "input_paycode_card2nd").add("rseat", "error_msg").add("block", "input_code").add("mcnt", "to pay failed").send();

        Map<String, String> postValues = PayAnalytics.newParams();
        postValues.put("error_msg", "to pay failed");
        PayAnalytics.track("20", "pay_input_paycode_card2nd", "input_code", "error_msg", postValues);
    }

    @Override
    public void onExit() {
        exitPage();
    }

    @Override
    public void onBack() {
        // Calls the base class back handling, skipping this class's keyboard and back-stack
        // override above.
        super.handleBackPressed();
    }


}
