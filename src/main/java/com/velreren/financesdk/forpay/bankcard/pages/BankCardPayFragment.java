/*
 * Runs one bank-card payment step: it reads order and card details from its arguments, then shows
 * one panel. The panel is a fingerprint handoff, a set-password prompt, a password keyboard, or a
 * card-verification form with security code, validity date and SMS code. The fragment is the view
 * side of a presenter, which is supplied or created in setPresenter. The fragment asks the
 * presenter to pay, request SMS codes, lock the card and bind the keyboard, and it hands entered
 * values back through the view getters. Outcomes come back as a loading/result state held by a
 * PageStateHelper, as error dialogs, or as navigation to other pages. A card picked in another
 * activity returns through onActivityResult and re-runs the same refresh path used after the
 * delayed first layout.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.iqiyi.finance.commonforpay.callback.ViewCallback;
import com.iqiyi.finance.commonforpay.state.core.PageStateHelper;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingResultState;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.constants.ApiConstants;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract.BankCardPayCallback;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract.BankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract.BankCardPayView;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.model.BankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.model.pay.RiskSmsRequest;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.EditTextUtil;
import com.iqiyi.basepay.util.PriceUtil;
import com.velreren.financesdk.forpay.util.OnLengthChangedListener;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import java.util.Map;

/**
 * @Description: 银行卡支付界面
 */
public class BankCardPayFragment extends PayStepFragment implements BankCardPayView {
    /**
     * Log tag for every ErrorLogger call in this class.
     */
    private final static String TAG = BankCardPayFragment.class.getSimpleName();
    /**
     * True from the moment an error dialog is shown until one of its buttons is clicked; onResume
     * uses it to show the dialog again if it is no longer showing.
     */
    private boolean dialogShowing;

    /**
     * Picks the card-verification form instead of the password panel in refreshLayout, and picks
     * the page name returned by restoreViewState; set from arguments or from a newly chosen card.
     */
    private boolean secondCheckIdentity;
    /**
     * These two flags decide which extra fields the verification form shows. They also feed
     * SMS-button enablement, the automatic SMS request and the stat code.
     */
    private boolean cardValidityDisplay;
    private boolean cardCvv2Display;
    /**
     * Looked up in onResumeSetup; refreshLayout and updatePwdInputVisibility dereference them, so
     * they must be found before the delayed refresh runs.
     */
    private RelativeLayout setPayPwdTipLayout;
    private RelativeLayout inputPwdLayout;
    private ScrollView verifyCardInfoScroll;

    /**
     * Null until setupPayViews and the field setup methods find them, and they stay null when
     * their field is not displayed; the getters return "" in that case.
     */
    private EditText securityCodeEdit;
    private EditText validityEdit;
    private EditText verifyCodeEdit;

    /**
     * A null presenter falls back to the default card-input presenter, built with the current
     * activity and this view.
     */
    @Override
    public void setPresenter(BankCardPayPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new com.velreren.financesdk.forpay.bankcard.cardinput.BankCardPayPresenter(getActivity(), this);
        }
    }

    @Override
    public void showPayError(String errorMsg) {
        // Clears the loading state first so the dialog is not shown over a spinner; the empty code
        // routes the dialog to the single-button branch.
        clearState();
        showErrorDialog(errorMsg, "", "");
        trackPayFailed();
    }

    @Override
    public void hideLoading() {
        // Hides the custom keyboard before the base class hides loading, so the keyboard does not
        // stay above the page.
        KeyboardUtil.hide();
        super.hideLoading();
    }

    /**
     * Runs after a dialog button click; msg is the subcode the dialog was given. A null or empty
     * code does nothing. "CAR00006" reports -198 and the subcode to the static navigator callback,
     * when one is set, then hides loading. "ERR00011" asks the presenter to lock the card, and
     * other codes are ignored.
     */
    private void handleErrorCode(String code, String msg) {
        ErrorLogger.log(TAG, "code: " + code);
        if (CommonUtils.isNullOrEmpty(code)) {
            return;
        }
        switch (code) {
            case "CAR00006":
                if (BankCardNavigator.callback != null) {
                    BankCardNavigator.callback.onResult(-198, msg);
                }
                hideLoading();
                break;
            case "ERR00011":
                presenter.lockCard();
                break;
            default:
                break;
        }
    }

    private void handleCardError(String code) {
        if (CommonUtils.isNullOrEmpty(code)) {
            return;
        }
        switch (code) {
            case "CAR00006":
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * @param msg 错误信息
     * @param code 错误代码
     * @param subcode 错误附加信息
     * @Description: 密码错误、冻结等弹出框
     */
    private void showErrorDialog(final String msg, final String code, final String subcode) {
        // Does nothing once the activity is gone, so a late failure callback cannot show a dialog
        // on a dead window.
        if (isActivityAlive()) {
            // Each call builds a new dialog and stores it in loadingDialog, replacing any earlier
            // one; applyDialogState and onResume later work on this stored instance.
            loadingDialog = CustomDialog.create(getActivity(), null);
            loadingDialog.setShowClose(false);
            // Not cancelable by back or outside touch, so the dialog only closes through a button,
            // which also resets dialogShowing.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle("");
            loadingDialog.setTitleTextSize(18);
            loadingDialog.setMessageTextSize(16f);
            loadingDialog.setTitleTextSize(18f);
            if ("ERR00011".equals(code)) {
                ErrorLogger.log(TAG, "is lock");
                loadingDialog.setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00));
                loadingDialog.setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                loadingDialog.setNegativeTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_666666));
                loadingDialog.setNegativeBackground(ThemeUtils.getThemeDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                loadingDialog.setPositiveButton(getResources().getString(R.string.reset),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BankCardPayFragment.this.handleErrorCode(code, subcode);
                                dialogShowing = false;
                                PayAnalytics.track("pay_input_paycode_card2nd", "paycode_frozen", "find_paycode");
                            }
                        });
                loadingDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BankCardPayFragment.this.handleCardError(code);
                                dialogShowing = false;
                                PayAnalytics.track("pay_input_paycode_card2nd", "paycode_frozen", "close");
                            }
                        });
                // Records that the lock dialog was displayed, apart from the click events recorded
                // by its buttons.
                PayAnalytics.track("pay_input_paycode_card2nd", "paycode_frozen");
            } else {
                ErrorLogger.log(TAG, "not is lock");
                loadingDialog.setSubTitle("");
                loadingDialog.setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), R.drawable.p_draw_10dp_white));
                loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BankCardPayFragment.this.handleErrorCode(code, subcode);
                                dialogShowing = false;
                            }
                        });
                loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know),
                        ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BankCardPayFragment.this.handleErrorCode(code, subcode);
                        dialogShowing = false;
                    }
                });

            }
            // The message is set after the buttons for either branch, so both layouts share the
            // same text.
            loadingDialog.setMessage(msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
            // Set only after show(), so onResume re-shows a dialog that was really opened.
            dialogShowing = true;
        }
    }

    /**
     * Needed before refreshLayout runs with fpOpenState 1, because updatePwdInputVisibility calls
     * onPayTypeResult on it.
     */
    public void setPayCallback(BankCardPayCallback callback) {
        payCallback = callback;
    }

    @Override
    public void showLoading() {
        // stateController and loadingState are created in onViewCreated, so this may only be
        // called after the view exists.
        stateController.showState(loadingState);
    }

    @Override
    public void clearState() {
        stateController.clearState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1008 is the request code startBankCardVerify passes; only result code 1009 is handled.
        // Its "cards" extra is JSON that Gson turns into a BankCardInfoModel for setCardInfo.
        if (requestCode == 1008 && resultCode == 1009) {
            setCardInfo(new Gson().fromJson(data.getStringExtra("cards"),
                    BankCardInfoModel.class));
        }
    }

    // 更新银行卡的立减金额和赠品信息
    @Override
    public void updateOfferAndGift(BankCardOfferAndGiftModel wBankCardOfferAndGiftModel) {
        // Discount text is filled only when off_price is above zero and is formatted by PriceUtil
        // into an HTML string. For example, has_off true with off_price 0 keeps the old text but
        // hides it, and the row shrinks.
        ErrorLogger.log(TAG, "wBankCardOfferAndGiftModel.has_off: " + wBankCardOfferAndGiftModel.has_off);
        if (wBankCardOfferAndGiftModel.has_off) {
            TextView tv = (TextView) rootView.findViewById(R.id.p_w_pay_by_bank_card_pro_info);
            if (wBankCardOfferAndGiftModel.off_price > 0) {
                tv.setText(Html.fromHtml(getString(R.string.p_w_pay_off_price,
                        PriceUtil.format(wBankCardOfferAndGiftModel.off_price))));
            }
            // Looked up here because this update can arrive before bindCardInfo has stored the
            // row.
            if (bankCardSwitchLayout == null) {
                if (rootView != null) {
                    bankCardSwitchLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_pay_by_bank_card_p2);
                }
            }
            // The switch row grows to the p_dimen_57 height to fit the discount line only when the
            // card can be switched and the discount is positive; otherwise it uses p_dimen_47 and
            // hides the line.
            if (canCardSwitch && wBankCardOfferAndGiftModel.off_price > 0) {
                tv.setVisibility(View.VISIBLE);
                bankCardSwitchLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_57);
            } else {
                tv.setVisibility(View.GONE);
                bankCardSwitchLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_47);
            }

        }

        ErrorLogger.log(TAG, "wBankCardOfferAndGiftModel.has_gift: " + wBankCardOfferAndGiftModel.has_gift
                + "wBankCardOfferAndGiftModel.gift_msg: " + wBankCardOfferAndGiftModel.gift_msg);
        // Gifts are shown only for a switchable card that has a gift; in every other case the gift
        // layout is hidden, with the layout found lazily from rootView.
        if (wBankCardOfferAndGiftModel.has_gift && canCardSwitch) {
            if (giftsLayout == null) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }
            giftsLayout.setVisibility(View.VISIBLE);
            if (giftsTextView == null) {
                giftsTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.p_color_FF7E00));
            }
            String text = wBankCardOfferAndGiftModel.gift_msg;
            // gift_msg is set as plain text, unlike the discount line, which goes through
            // Html.fromHtml.
            giftsTextView.setText(text);
            ErrorLogger.log(TAG, "GET Text: " + giftsTextView.getText().toString());
        } else {
            if (giftsLayout == null) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }
            giftsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String getCardId() {
        // Starts from the "card_id" argument and is replaced by setCardInfo when another card is
        // picked.
        return cardId;
    }

    /**
     * 打开银行卡选择页面，选中结果在onActivityResult中处理
     */
    @Override
    public void startBankCardVerify() {
        // Opens the card-selection flow with request code 1008, passing the card, password flag,
        // order and partner; the chosen card comes back in onActivityResult.
        BankCardNavigator.startPwdSmsFromFragment(BankCardPayFragment.this, getActivity().getPackageName(),
                "from_bank_card_pay", cardId, isSetPwd, orderCode, partner,
                1008);
    }
    @Override
    public void showPayFailure(String msg, String code, String subcode) {
        clearState();
        showErrorDialog(msg, code, subcode);
        trackPayFailed();
    }

    /**
     * 获取安全码输入框的值
     */
    @Override
    public String getSecurityCode() {
        // Trimmed text of the security-code field; "" when the field was never set up because
        // cardCvv2Display is false.
        if (securityCodeEdit != null) {
            return securityCodeEdit.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取有效期输入框的值
     */
    @Override
    public String saveViewState() {
        // Returns the validity entry converted by formatValidity, for example "12/25" becomes
        // "2512"; with no validity field it returns "".
        String validity = validityEdit != null ? validityEdit.getText().toString() : "";
        return formatValidity(validity);
    }

    /**
     * 获取短信输入框的值
     */
    @Override
    public String createViewState() {
        // Trimmed SMS code, or "" before setupPayViews has found the field.
        if (verifyCodeEdit != null) {
            return verifyCodeEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String restoreViewState() {
        // The returned name is used as rpage in pingbacks and as the suffix of the "pay_"
        // analytics page in onResume and onStop.
        if (secondCheckIdentity) {
            return "highly_verify_card2nd";
        } else {
            return "input_paycode_card2nd";
        }
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hide();
    }

    @Override
    public void showToast(String msg) {
        if (isActivityAlive()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is only special while the loading state is showing. After success it is ignored, so
        // the result flow is not interrupted. After failure it opens page tag 9 with the last
        // stored result JSON. In all other cases it just hides loading.
        if (stateController.getCurrentState() == loadingState) {
            if (loadingState.isSuccess()) {
                return;
            }
            if (loadingState.isFailure()) {
                openPageWithTag(9, null, payResultJson);
                return;
            }
        }
        hideLoading();
    }

    @Override
    public void toRiskSmsPage(RiskSmsRequest request) {
        // The request is passed as a Serializable under "bank_pay_risk_sms_request" to page 1,
        // which reads it from that key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bank_pay_risk_sms_request", request);
        openPage(1, bundle);
    }

    // 请求支付成功的json字符串信息
    private String payResultJson = "";
    @Override
    public void showPayResult(final String resultJson) {
        // Stored before the alive check, so onBackPressed can still forward it after a failure is
        // shown.
        payResultJson = resultJson;
        if (!isActivityAlive()) {
            return;
        }
        // With the static fingerprintEnabled flag on, success is shown in the loading state with a
        // complete button. That button opens page 4 with the result JSON and a from-page marker of
        // 1. Otherwise the code goes straight to page tag 9.
        if (BankCardNavigator.fingerprintEnabled) {
            loadingState.showResult(getString(R.string.f_string_pay_result), getString(R.string.p_complete),
                    getString(R.string.p_pay_success), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pay_result_json_data", resultJson);
                    bundle.putInt("to_recommand_from_page", 1);
                    openPageWithTag(4, bundle, resultJson);
                }
            });
        } else {
            openPageWithTag(9, null, resultJson);
        }
    }

    @Override
    public void resetState() {
        // Same effect as clearState: removes whatever state is showing over the page.
        clearState();
    }

    @Override
    public void detachKeyboard() {
        // Releases the keyboard bound in updatePwdInputVisibility; keyboardLayout is still null if
        // the password panel was never shown.
        presenter.releaseKeyboard(keyboardLayout);
    }

    /**
     * Set in onCreateView; updateOfferAndGift searches views through it.
     */
    private View rootView;
    private BankCardPayPresenter presenter;
    /**
     * These defaults apply only when there are no arguments. readArguments overwrites them with
     * Bundle.getString, which yields null for a missing key, so later code must expect null
     * values.
     */
    private String cardId = "";
    /**
     * "0" means no payment password is set; updatePwdInputVisibility then shows the set-password
     * tip instead of the keyboard.
     */
    private String isSetPwd = "0";
    private String partner = "";
    private String orderCode = "";
    private String bankCode = "";
    private String bankName = "";
    private String cardType = "";
    private String cardNumLast = "";
    private ImageView bankIconView;
    private RelativeLayout bankCardSwitchLayout;
    private TextView bankNameView;
    private TextView giftsTextView;
    private RelativeLayout giftsLayout;
    /**
     * readArguments defaults this to true when the key is absent; without arguments it stays
     * false.
     */
    private boolean canCardSwitch;
    /**
     * 1 sends the page to the fingerprint path and hides password entry; reloadPage resets it to
     * 0.
     */
    private int fpOpenState = 0;
    private StateWrapperLayout stateWrapperLayout;
    private TextView setPwdButton;
    private EditText pwdInputEdit;
    /**
     * Only "cashier" changes the back icon; the comparison is written as "cashier".equals(...) so
     * a null from readArguments is handled.
     */
    private String fromPage = "noneCashier";

    private BankCardPayCallback payCallback;
    private LinearLayout keyboardLayout;
    /**
     * Both are built in onViewCreated; the state helper wraps stateWrapperLayout, and loadingState
     * is the only state registered with it.
     */
    private PageStateHelper stateController;
    private LoadingResultState loadingState;
    private View paddingView = null;
    /**
     * Each flag is true while its field is empty. They decide whether the SMS and pay buttons are
     * enabled, and onPause resets all three to true.
     */
    private boolean securityCodeEmpty = true;
    private boolean validityEmpty = true;
    private boolean verifyCodeEmpty = true;
    private boolean fromPlus = false;
    /**
     * Set before each edit of the validity field; true when the old text had no slash, so a slash
     * may be added automatically.
     */
    private boolean slashAllowed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gift views and the state wrapper are cached here because onViewCreated builds the
        // PageStateHelper on stateWrapperLayout right after this returns.
        View initRootView = inflater.inflate(R.layout.p_w_pay_by_bank_card_for_pay, container, false);
        giftsLayout = (RelativeLayout) initRootView.findViewById(R.id.p_w_gifts_layout_forpay);
        giftsTextView = (TextView) initRootView.findViewById(R.id.p_w_gifts_tv_for_pay);
        stateWrapperLayout = (StateWrapperLayout) initRootView.findViewById(R.id.root_container);
        this.rootView = initRootView;
        return initRootView;
    }

    @Override
    protected void applyDialogState(boolean active) {
        // Re-themes the fixed views, the form items, any stored error dialog and the loading state
        // whenever the dialog mode changes, on top of the base class work.
        super.applyDialogState(active);
        stateWrapperLayout.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.color.white));
        ((ImageView) findViewInLayout(R.id.phoneTopBack)).setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), R.drawable.p_close_3));
        ((TextView) findViewInLayout(R.id.phoneTitle)).setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333));
        findViewInLayout(R.id.bottom_line).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_e6e6e6));
        findViewInLayout(R.id.p_w_pay_by_bank_card_p2).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_f9f9f9));
        ((TextView) findViewInLayout(R.id.p_w_pay_by_bank_card_name)).setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewInLayout(R.id.p_w_pay_by_bank_card_pro_info)).setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00));
        ((ImageView) findViewInLayout(R.id.p_w_pay_by_bank_card_arrow)).setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), R.drawable.p_arrow_1));
        ((TextView) findViewInLayout(R.id.p_w_gifts_tv_for_pay)).setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00));
        ((TextView) findViewInLayout(R.id.tip_text)).setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_999999));
        findViewInLayout(R.id.set_pwd_btn).setBackground(ThemeUtils.getThemeDrawable(getContext(),
                R.drawable.p_w_draw_set_pay_pwd_btn_bg));
        ThemeUtils.applyPwdRootTheme(getContext(), findViewInLayout(R.id.root_view));
        ((TextView) findViewInLayout(R.id.p_w_pay_by_bank_card_forget)).setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_666666));
        applyTextColors(getContext());
        // Night mode gets a single-button background; otherwise the left and right split
        // backgrounds and colors are restored. Any exception from the dialog is swallowed so
        // theming cannot break the page.
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isNightMode()) {
                    loadingDialog.setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(),
                            R.drawable.p_draw_10dp_white));
                    loadingDialog.setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00));
                } else {
                    loadingDialog.setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00));
                    loadingDialog.setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(),
                            R.drawable.p_draw_10dp_rb_white));
                    loadingDialog.setNegativeTextColor(ThemeUtils.getThemeColor(getContext(), R.color.p_color_666666));
                    loadingDialog.setNegativeBackground(ThemeUtils.getThemeDrawable(getContext(),
                            R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e) { }
        }
        // Hides the keyboard so it does not stay open through the theme change.
        KeyboardUtil.hide();
        applyLoadingTheme(loadingState);
    }

    private void applyLoadingTheme(LoadingResultState loadingState) {
        // Also called from the loading state's view-created listener, so the loading view is
        // themed even when it is inflated later.
        ThemeUtils.applyLoadingTheme(getContext(), loadingState, R.color.f_color_default_loading_color);
    }

    /**
     * Themes the verification form: both input items, the SMS row, its divider, and the pay button
     * background.
     */
    private void applyTextColors(Context context) {
        ((TextView) findViewInLayout(R.id.security_tip_tv)).setTextColor(ThemeUtils.getThemeColor(context,
                R.color.p_color_999999));
        applyItemTheme(context, findViewInLayout(R.id.p_w_security_code_layout));
        applyItemTheme(context, findViewInLayout(R.id.p_w_validity_period_layout));
        ((TextView) findViewInLayout(R.id.p_w_verification_code)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
        ((EditText) findViewInLayout(R.id.p_w_verification_code_et)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
        ((EditText) findViewInLayout(R.id.p_w_verification_code_et)).setHintTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_999999));
        ((TextView) findViewInLayout(R.id.p_w_verification_code_tv)).setTextColor(ThemeUtils.getThemeColorStateList(context, R.color.p_draw_ff7e00_999999_selector));
        findViewInLayout(R.id.divider_line_sms_code).setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.p_color_EDEDED));
        findViewInLayout(R.id.p_w_pay_tv).setBackground(ThemeUtils.getThemeDrawable(context, R.drawable.p_w_draw_radius45_ff7e00_ffd8b2));
    }

    /**
     * Themes one input item layout. The right icon keeps a drawable resource id stored in its tag
     * under f_drawable_background_res and falls back to p_w_info_1 when the tag is missing or not
     * an Integer.
     */
    private void applyItemTheme(Context context, View view) {
        view.setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));
        ((TextView) view.findViewById(R.id.p_w_left_p)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setHintTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_999999));
        ImageView rightIV = ((ImageView) view.findViewById(R.id.p_right_iv));
        Object object = rightIV.getTag(R.id.f_drawable_background_res);
        if (object != null && object instanceof Integer) {
            rightIV.setImageDrawable(ThemeUtils.getThemeDrawable(context, (int) object));
        } else {
            rightIV.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.drawable.p_w_info_1));
        }
        ((TextView) view.findViewById(R.id.p_w_card_type_tv)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
        ((ImageView) view.findViewById(R.id.p_w_card_icon_img)).setImageDrawable(ThemeUtils.getThemeDrawable(context, R.drawable.p_w_default_bank_card_icon));
        ((TextView) view.findViewById(R.id.p_w_gifts_tv)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_FF7E00));
        // This looks the divider up in the whole layout, not inside view, so both calls theme the
        // same first divider found.
        findViewInLayout(R.id.p_w_edit_item_divider_line).setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.p_color_EDEDED));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // readArguments runs first so card flags are set before any later lifecycle step reads
        // them.
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        stateController = new PageStateHelper(getContext(), stateWrapperLayout);
        loadingState = new LoadingResultState();
        loadingState.setColor(getResources().getColor(R.color.f_color_default_loading_color));
        stateController.registerState(loadingState);
        // Themes the loading view only once the state's FrameLayout exists, since theming needs
        // that view.
        loadingState.setListener(new ViewCallback<FrameLayout>() {
            @Override
            public void onViewCreated(FrameLayout view) {
                applyLoadingTheme(loadingState);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mcnt value is the stat code from getStatCode, so a page showing both extra fields
        // reports "card_smscode-card_cvv2_display-card_validity_display".
        PingbackBuilder.newPingback("t", "22").add("rpage",
                restoreViewState()).add("mcnt", getStatCode()).send();
        Map<String, String> params = PayAnalytics.newParams();
        params.put("stat", getStatCode());
        PayAnalytics.track("22", "pay_" + restoreViewState(), "", "", params);
        // The presenter must already be set, through setPresenter, before the fragment resumes.
        presenter.onResume();
        // Shows the error dialog again when it was open before but is no longer showing on return.
        if (dialogShowing && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports time on the page with elapsedTime from the base class, under the same page name
        // as onResume.
        PingbackBuilder.newPingback("t", "22")
                .add("rpage", restoreViewState()).add("rtime", String.valueOf(elapsedTime)).send();
        PayAnalytics.track("pay_" + restoreViewState(), elapsedTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting the flags means the buttons only reflect the fields again after the next
        // length change re-runs the enable checks.
        dismissLoading();
        securityCodeEmpty = true;
        validityEmpty = true;
        verifyCodeEmpty = true;
    }

    @Override
    protected void onResumeSetup() {
        // Sets the title first: verify-card title in second-identity mode, otherwise the password
        // title with the presenter's listener.
        super.onResumeSetup();
        // 二次验身时显示验证卡信息标题
        if (secondCheckIdentity) {
            setTitle(getString(R.string.p_w_verify_card_info));
        } else {
            setupTitleAndListener(presenter, getString(R.string.p_w_input_pwd));
        }

        setPayPwdTipLayout = (RelativeLayout) findViewInLayout(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findViewInLayout(R.id.input_pwd_layout);
        verifyCardInfoScroll = (ScrollView) findViewInLayout(R.id.p_w_verify_card_info);
        paddingView = findViewInLayout(R.id.padding_view);

        // 隐藏滚动条
        verifyCardInfoScroll.setVerticalScrollBarEnabled(false);
        // 延时刷新页面
        stateWrapperLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout();
            }
        }, 500);
        // 设置支付密码按钮
        setPwdButton = (TextView) findViewInLayout(R.id.set_pwd_btn);
        TextView textView = (TextView) findViewInLayout(R.id.tip_text);
        // The "fromplus" flow swaps in the other tip and button text and tells the presenter about
        // it.
        if (fromPlus) {
            textView.setText(getString(R.string.p_w_set_pwd_tip2));
            setPwdButton.setText(getString(R.string.p_w_set_pwd));
            if (presenter != null) {
                presenter.setFromPlus(fromPlus);
            }
        }
        // 忘记支付密码
        TextView forgetPwdTV = (TextView) findViewInLayout(R.id.p_w_pay_by_bank_card_forget);
        // Both texts share the presenter's single click listener, which is expected to tell the
        // views apart.
        if (presenter != null) {
            if (forgetPwdTV != null) {
                forgetPwdTV.setOnClickListener(presenter.getClickListener());
            }
            if (setPwdButton != null) {
                setPwdButton.setOnClickListener(presenter.getClickListener());
            }
        }
        ImageView backImageView = (ImageView) findViewInLayout(R.id.phoneTopBack);
        // The cashier entry gets a return arrow; every other source, including a null fromPage,
        // gets the close icon.
        if ("cashier".equals(fromPage)) {
            backImageView.setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
        } else {
            backImageView.setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), R.drawable.p_close_3));
        }
    }

    private void updatePwdInputVisibility() {
        // Three cases. fpOpenState 1 hides password entry and reports type 1 with the card id to
        // payCallback. isSetPwd "0" shows the set-password tip. Anything else, including a null
        // isSetPwd, shows the keyboard panel and binds it to the password field.
        if (fpOpenState == 1) {
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            // 指纹已开通
            payCallback.onPayTypeResult(1, cardId);
        } else if (!TextUtils.isEmpty(isSetPwd) && "0".equals(isSetPwd)) {
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            setPayPwdTipLayout.setVisibility(View.VISIBLE);
        } else {
            inputPwdLayout.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.VISIBLE);
            setPayPwdTipLayout.setVisibility(View.GONE);
            keyboardLayout = (LinearLayout) findViewInLayout(R.id.w_keyb_layout);
            pwdInputEdit = (EditText) findViewInLayout(R.id.edt_pwdinput);
            if (pwdInputEdit != null) {
                pwdInputEdit.requestFocus();
            }
            // The presenter takes over the custom keyboard and the focused password field;
            // detachKeyboard releases the same layout.
            presenter.bindKeyboard(keyboardLayout, pwdInputEdit);
        }
        // The verification form is hidden in every branch here; only refreshLayout's
        // second-identity branch shows it.
        verifyCardInfoScroll.setVisibility(View.GONE);
    }

    /**
     * 主动刷新页面
     */
    private void refreshLayout() {
        // Second-identity mode shows only the verification form; either way bindCardInfo then
        // runs, which rebuilds the form's listeners through setupPayViews.
        if (secondCheckIdentity) {
            verifyCardInfoScroll.setVisibility(View.VISIBLE);
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            setPayPwdTipLayout.setVisibility(View.GONE);
        } else {
            updatePwdInputVisibility();
        }
        bindCardInfo();
    }

    /**
     * 重置指纹开通状态并刷新页面
     */
    public void reloadPage() {
        // Clears the fingerprint state so the refresh falls through to the password or
        // set-password branch.
        fpOpenState = 0;
        refreshLayout();
    }

    /**
     * 二次验身页面功能初始化
     */
    private void setupPayViews() {
        // Wires the verification form: pay button, SMS field and button, optional security-code
        // and validity fields, initial button states and first focus. It runs again on every
        // refresh, so listeners are set again each time.
        TextView sendCodeView = null;
        final TextView payView = (TextView) verifyCardInfoScroll.findViewById(R.id.p_w_pay_tv);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //GO Pay
                trackGoPay();
                // Pay reads the entered values back through the view getters, such as
                // getSecurityCode and createViewState.
                presenter.pay();
            }
        });
        // 验证码
        final RelativeLayout verifyRL = (RelativeLayout) verifyCardInfoScroll.findViewById(R.id.p_w_verification_code_rl);
        verifyCodeEdit = (EditText) verifyRL.findViewById(R.id.p_w_verification_code_et);
        // The SMS code is limited to 10 characters; pay is enabled as soon as at least one is
        // entered.
        verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        EditTextUtil.setLengthListener(verifyCodeEdit, new OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int length) {
                verifyCodeEmpty = length <= 0;
                updateSendButton(payView);
            }
        });

        sendCodeView = (TextView) verifyRL.findViewById(R.id.p_w_verification_code_tv);
        // A final copy is needed because the anonymous listener cannot capture the non-final
        // local.
        final TextView finalSendCodeView = sendCodeView;
        sendCodeView.setText(R.string.p_w_get_msg_code);
        sendCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                presenter.requestSms(finalSendCodeView);
            }
        });

        // When verification needs only the SMS code, the code is requested at once instead of
        // waiting for a tap.
        if (secondCheckIdentity && !cardValidityDisplay && !cardCvv2Display) {
            presenter.requestSms(sendCodeView);
        }

        // Sets initial button states from the current empty flags before the fields' listeners
        // have fired.
        updateSendButton(payView);
        updateSmsButtonState(sendCodeView);
        setupSecurityCodeField(sendCodeView);
        setupValidityField(sendCodeView);
        requestFocusField();
    }

    /**
     * 有效期输入框
     */
    private void setupValidityField(final TextView smsButton) {
        LinearLayout validityPeriodLayout = (LinearLayout) verifyCardInfoScroll.
                findViewById(R.id.p_w_validity_period_layout);

        // Validity is typed as digits, at most 5 characters, in MM/YY form. The watcher adds the
        // slash after two digits. For example, typing "1" then "2" gives "12", and since the old
        // text "1" had no slash, it is replaced with "12/" and the cursor is put at the end.
        if (cardValidityDisplay) {
            validityPeriodLayout.setVisibility(View.VISIBLE);
            TextView leftTV = (TextView) validityPeriodLayout.findViewById(R.id.p_w_left_p);
            leftTV.setText(getString(R.string.p_w_validity));
            validityEdit = (EditText) validityPeriodLayout.findViewById(R.id.p_w_right_p);
            validityEdit.setHint(getString(R.string.p_w_validity_hint));
            validityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            validityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    // Deleting from "12/" back to "12" sees a slash in the old text, so
                    // slashAllowed turns false and the slash is not re-added, which lets backspace
                    // work.
                    slashAllowed = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 2 && slashAllowed) {
                        String text = s.toString() +"/";
                        // setText calls this watcher again for "12/"; its length is 3, so the
                        // nested call adds nothing.
                        validityEdit.setText(text);
                        validityEdit.setSelection(text.length());
                    }
                    validityEmpty = s.length() <= 0;
                    updateSmsButtonState(smsButton);
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });
        } else {
            validityPeriodLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 安全码
     */
    private void setupSecurityCodeField(final TextView smsButton) {
        LinearLayout securityCodeLayout = (LinearLayout) verifyCardInfoScroll.
                findViewById(R.id.p_w_security_code_layout);
        // The security code is limited to 3 digits, and its emptiness feeds the SMS button check.
        if (cardCvv2Display) {
            securityCodeLayout.setVisibility(View.VISIBLE);
            TextView leftTV = (TextView) securityCodeLayout.findViewById(R.id.p_w_left_p);
            leftTV.setText(getString(R.string.p_w_security_code));
            securityCodeEdit = (EditText) securityCodeLayout.findViewById(R.id.p_w_right_p);
            securityCodeEdit.setHint(getString(R.string.p_w_security_code_hint));
            securityCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            securityCodeEdit.setFilters((new InputFilter[]{new InputFilter.LengthFilter(3)}));

            EditTextUtil.setLengthListener(securityCodeEdit, new OnLengthChangedListener() {
                @Override
                public void onLengthChanged(int length) {
                    securityCodeEmpty = length <= 0;
                    updateSmsButtonState(smsButton);
                }
            });
        } else {
            securityCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据安全码和有效期输入框的值来判断短信验证码按钮的可点击状态
     */
    private void updateSmsButtonState(TextView smsButton) {
        // The SMS button needs every displayed extra field filled. For example, with both
        // displayed, a code of "123" and an empty validity keep it disabled. With neither field
        // displayed it is always enabled.
        if (cardCvv2Display && !cardValidityDisplay) {
            if (securityCodeEmpty) {
                smsButton.setEnabled(false);
            } else {
                smsButton.setEnabled(true);
            }
        } else if (!cardCvv2Display && cardValidityDisplay) {
            if (validityEmpty) {
                smsButton.setEnabled(false);
            } else {
                smsButton.setEnabled(true);
            }
        } else if (cardCvv2Display && cardValidityDisplay) {
            if (securityCodeEmpty || validityEmpty) {
                smsButton.setEnabled(false);
            } else {
                smsButton.setEnabled(true);
            }
        } else {
            smsButton.setEnabled(true);
        }
    }

    private void updateSendButton(TextView payView) {
        // Pay is allowed only once an SMS code has been typed.
        if (verifyCodeEmpty) {
            payView.setEnabled(false);
        } else {
            payView.setEnabled(true);
        }
    }

    /**
     * 绑定银行卡信息
     */
    private void bindCardInfo() {
        // Returns when detached, because resource and view lookups below need the activity.
        if (getActivity() == null) {
            return;
        }
        View bottomLine = findViewInLayout(R.id.bottom_line);

        bankCardSwitchLayout = (RelativeLayout) findViewInLayout(R.id.p_w_pay_by_bank_card_p2);
        if (bankCardSwitchLayout != null) {
            ImageView arrowImg = (ImageView) bankCardSwitchLayout.findViewById(R.id.p_w_pay_by_bank_card_arrow);
            // A switchable card row becomes clickable through the presenter, and the password
            // panel gets the p_dimen_16 top margin with the bottom line hidden. A fixed card hides
            // the row and its arrow, uses p_dimen_28 and shows the line.
            if (canCardSwitch) {
                if (presenter != null) {
                    bankCardSwitchLayout.setOnClickListener(presenter.getClickListener());
                }
                if (inputPwdLayout != null) {
                    ((LinearLayout.LayoutParams) inputPwdLayout.getLayoutParams())
                            .topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_16);
                    bottomLine.setVisibility(View.GONE);
                }
            } else {
                if (inputPwdLayout != null) {
                    ((LinearLayout.LayoutParams) inputPwdLayout.getLayoutParams())
                            .topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_28);
                    bottomLine.setVisibility(View.VISIBLE);
                }
                bankCardSwitchLayout.setVisibility(View.GONE);
                arrowImg.setVisibility(View.INVISIBLE);
            }
            bankIconView = (ImageView) findViewInLayout(R.id.p_w_pay_by_bank_card_icon);
            // The bank icon URL is the pay base URL plus "image/bank_icon/" and the bank code; it
            // is stored as the view's tag and ImageLoader loads from it.
            String _url = ApiConstants.PAY_BASE_URL + "image/bank_icon/" + bankCode;
            bankIconView.setTag(_url);
            ImageLoader.loadImage(bankIconView);
            giftsTextView = (TextView) findViewInLayout(R.id.p_w_gifts_tv_for_pay);
            bankNameView = (TextView) findViewInLayout(R.id.p_w_pay_by_bank_card_name);
            // For example, bank name "A", card type "B" and last digits "1234" display as
            // "AB(1234)".
            String text = bankName + cardType + "(" + cardNumLast + ")";
            bankNameView.setText(text);
            setupPayViews();
            // 无银行卡信息时隐藏
            if (CommonUtils.isNullOrEmpty(bankName) && CommonUtils.isNullOrEmpty(cardType)
                    && CommonUtils.isNullOrEmpty(cardNumLast)) {
                bankCardSwitchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the card whose card_id equals the model's cardId and copies its display fields and
     * verification flags, then refreshes. If no card matches, only cardId changes and nothing is
     * refreshed.
     */
    public void setCardInfo(BankCardInfoModel wBankCardInfoModel) {
        cardId = wBankCardInfoModel.cardId;
        for (final BankCardInfo wBankCardInfo : wBankCardInfoModel.cards) {
            if (wBankCardInfo.card_id.equals(wBankCardInfoModel.cardId)) {
                bankCode = wBankCardInfo.bank_code;
                bankName = wBankCardInfo.bank_name;
                cardType = wBankCardInfo.card_type;
                cardNumLast = wBankCardInfo.card_num_last;
                secondCheckIdentity = wBankCardInfo.secondCheckIdentity;
                cardValidityDisplay = wBankCardInfo.cardValidityDisplay;
                cardCvv2Display = wBankCardInfo.cardCvv2Display;
                refreshLayout();
                break;
            }
        }
    }

    private void readArguments() {
        // With no arguments every field keeps its default; each key read is optional, with
        // booleans false and is_fp_open 0 when absent, except canCardSwitch, which falls back to
        // true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSetPwd = bundle.getString("isSetPwd");
            orderCode = bundle.getString("order_code");
            partner = bundle.getString("partner");
            bankCode = bundle.getString("bank_code");
            bankName = bundle.getString("bank_name");
            cardType = bundle.getString("card_type");
            cardId = bundle.getString("card_id");
            fpOpenState = bundle.getInt("is_fp_open");
            cardNumLast = bundle.getString("card_num_last");
            canCardSwitch = bundle.getBoolean("canCardSwitch", true);
            secondCheckIdentity = bundle.getBoolean("secondCheckIdentity");
            cardValidityDisplay = bundle.getBoolean("cardValidityDisplay");
            cardCvv2Display = bundle.getBoolean("cardCvv2Display");
            fromPlus = bundle.getBoolean("fromplus");
            fromPage = bundle.getString("from");
        }
    }

    private void trackPayFailed() {
        // Sends the same failure event twice, once as a pingback and once as an analytics event,
        // with the fixed message "to pay failed" and no server detail.
        PingbackBuilder.newPingback("t", "20").
                add("rpage", "input_paycode_card2nd").add("rseat", "error_msg").add("block", "input_code").add("mcnt", "to pay failed").send();
        Map<String, String> params = PayAnalytics.newParams();
        params.put("err_msg", "to pay failed");
        PayAnalytics.track("20", "pay_input_paycode_card2nd", "input_code", "error_msg", params);
    }

    private void trackGoPay() {
        // Tracks a pay tap on the verification form, again both as a pingback and as an analytics
        // event.
        PingbackBuilder.newPingback("t", "20").
                add("rpage", "highly_verify_card2nd").add("rseat", "go_pay").
                        send();
        PayAnalytics.track("pay_highly_verify_card2nd", "highly_verify_card2nd", "go_pay");
    }

    /**
     * Turns MM/YY into YYMM; for example, "12/25" splits into "12" and "25" and returns "2512".
     * Empty input returns "" with no toast.
     */
    private String formatValidity(String validity) {
        if (!TextUtils.isEmpty(validity)) {
            // "00/00" is rejected with a toast and returned unchanged.
            if (validity.length() <= 5 && validity.length() >= 0 && !validity.equals("00/00")) {
                String[] strings = validity.split("/");
                // "1225" or "12/" split into one part, because split drops the trailing empty
                // string, so a toast is shown and the text is returned as typed.
                if (strings.length == 2) {
                    validity = strings[1] + strings[0];
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return validity;
    }

    private String getStatCode() {
        // Starts with the SMS part and appends one suffix per displayed field, in the order
        // security code then validity.
        String stat = "card_smscode";
        if (cardCvv2Display) {
            stat = stat + "-" + "card_cvv2_display";
        }
        if (cardValidityDisplay) {
            stat = stat + "-" + "card_validity_display";
        }
        return stat;
    }

    private void requestFocusField() {
        // The security code takes focus first when shown; validity gets it only when it is the
        // only extra field.
        if (cardCvv2Display) {
            securityCodeEdit.requestFocus();
        } else if (cardValidityDisplay) {
            validityEdit.requestFocus();
        }
    }

    @Override
    public boolean interceptBack() {
        return true;
    }
}
