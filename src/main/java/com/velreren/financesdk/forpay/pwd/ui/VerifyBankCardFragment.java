/*
 * Runs the card-verification step of setting or resetting the pay password: the user confirms a
 * bound bank card, fills in identity, card and phone fields, and enters an SMS code. On the first
 * resume it builds the static rows and asks the presenter to load data. The presenter answers
 * through bindCardData, which takes the first card and builds only the rows that the data's
 * display flags ask for. The presenter then reads the inputs back through the View2 getters, and
 * onVerifySuccess moves on to SetPayPwdFragment with the returned phone token. The firstLoad flag
 * stops setup and loading from running again on later resumes.
 */
package com.velreren.financesdk.forpay.pwd.ui;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.AppResources.ColorRes;
import com.velreren.financesdk.forpay.AppResources.DrawableRes;
import com.velreren.financesdk.forpay.AppResources.IdRes;
import com.velreren.financesdk.forpay.AppResources.LayoutRes;
import com.velreren.financesdk.forpay.AppResources.StringRes;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.pwd.bindphone.BindCardPresenter;
import com.velreren.financesdk.forpay.pwd.bindphone.SetPayPwdPresenter;
import com.velreren.financesdk.forpay.pwd.contract.BindCardContract;
import com.velreren.financesdk.forpay.pwd.models.CardListResult;
import com.velreren.financesdk.forpay.pwd.models.PhoneTokenResult;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.CountdownTimer;
import com.velreren.financesdk.forpay.util.EditTextUtil;
import com.velreren.financesdk.forpay.util.OnLengthChangedListener;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

/**
 * 校验银行卡信息:1.输入银行卡号，2.银行预留手机号，3.验证码
 */
public class VerifyBankCardFragment extends PayStepFragment
        implements BindCardContract.View2 {

    private ImageView cardIconView;
    private TextView cardNameView;
    private EditText nameInput;
    private EditText certNumInput;
    /**
     * Stays null while its row is hidden; like the other input fields, its getter then returns "".
     */
    private EditText cardNumInput;

    /**
     * Holds the SMS-code button once initMsgCodeRow has run; getMsgCodeView looks the view up in
     * the layout when this is still null.
     */
    private TextView msgCodeButton;
    private EditText msgCodeInput;
    private TextView nextButton;

    private EditText cvvInput;
    private EditText phoneInput;
    private EditText validityInput;

    private BindCardContract.Presenter presenter;
    /**
     * Card data delivered by the presenter; null until bindCardData runs. Its cardId is
     * overwritten whenever a card is applied.
     */
    private CardListResult cardInfo;
    private LinearLayout validityLayout;
    private LinearLayout cvvLayout;
    /**
     * Cleared by bindCardData and openSetPasswordPage, so onResume and onResumeSetup build and
     * load only until data has arrived once.
     */
    private boolean firstLoad = true;
    // whether a "/" should be appended after the month digits
    private boolean autoSlash = true;

    /**
     * A null argument makes the fragment build its own BindCardPresenter bound to this view, so
     * after this call the presenter is never null.
     */
    @Override
    public void setPresenter(BindCardContract.Presenter p) {
        if (p != null) {
            this.presenter = p;
        } else {
            this.presenter = new BindCardPresenter(getActivity(), this);
        }
    }

    @Override
    public void showToast(String message) {
        showError(message);
    }

    /**
     * Only shows the loading indicator; no new request is issued here.
     */
    @Override
    public void onRetry() {
        showLoading3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.f_p_w_verify_bank_card_info_for_pay, container, false);
    }

    /**
     * Re-applies theme colours and drawables to every styled view, so the page follows the current
     * dialog or theme state.
     */
    @Override
    protected void applyDialogState(boolean dialogState) {
        super.applyDialogState(dialogState);
        Context context = getContext();
        findViewInLayout(IdRes.root_layout).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), ColorRes.white));
        ThemeUtils.applyPhoneTheme(getContext(), findViewInLayout(IdRes.p_w_title_layout));
        applyNumberColors(context);
        ((TextView) findViewInLayout(IdRes.p_w_notice_info)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_999999));
        ((TextView) findViewInLayout(IdRes.p_w_card_type)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_333333));
        ((TextView) findViewInLayout(IdRes.p_w_card_name)).setHintTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_999999));
        ((TextView) findViewInLayout(IdRes.p_w_card_name)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_333333));

        ((ImageView) findViewInLayout(IdRes.p_w_arrow_img)).setBackground(
                ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_arrow_11));
        findViewInLayout(IdRes.divider_line_bank_card).setBackgroundColor(
                ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_EDEDED));
        ((TextView) findViewInLayout(IdRes.p_w_input_tip_tv)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_999999));

        // All six info rows share one row layout (card number, name, ID, CVV, validity, phone), so
        // a single helper themes each of them.
        applyUserInfoRow(context, findViewInLayout(IdRes.p_w_verify_user_info_p1));
        applyUserInfoRow(context, findViewInLayout(IdRes.p_w_verify_user_info_p2));
        applyUserInfoRow(context, findViewInLayout(IdRes.p_w_verify_user_info_p3));
        applyUserInfoRow(context, findViewInLayout(IdRes.p_w_verify_user_info_p4));
        applyUserInfoRow(context, findViewInLayout(IdRes.p_w_verify_user_info_p5));
        applyUserInfoRow(context, findViewInLayout(IdRes.p_w_verify_user_info_p6));

        ((TextView) findViewInLayout(IdRes.p_w_msg_code)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_333333));
        ((EditText) findViewInLayout(IdRes.p_w_input_msg_code_tv)).setHintTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_999999));
        ((EditText) findViewInLayout(IdRes.p_w_input_msg_code_tv)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_333333));

        findViewInLayout(IdRes.divider_line_card_type).setBackgroundColor(
                ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_e6e6e6));

        ThemeUtils.applyRadiusButtonTheme(getContext(), findViewInLayout(IdRes.p_w_next_btn));
        applyExceptionColors(context);
    }

    private void applyExceptionColors(Context context) {
        findViewInLayout(IdRes.exception_container).setBackgroundColor(
                ThemeUtils.getThemeColor(context, ColorRes.white));
        ((TextView) findViewInLayout(IdRes.phoneEmptyText)).setTextColor(
                ThemeUtils.getThemeColor(context, ColorRes.p_color_666666));
    }

    /**
     * Themes the two-step progress header; the selector resources let initNumberSteps switch the
     * left step to its selected look.
     */
    private void applyNumberColors(Context context) {
        findViewInLayout(IdRes.p_w_schedule_new)
                .setBackgroundColor(ThemeUtils.getThemeColor(context, ColorRes.white));
        findViewInLayout(IdRes.p_w_left_num)
                .setBackground(ThemeUtils.getThemeDrawable(getContext(),
                        DrawableRes.p_w_draw_oval_radius_19dp_selector));
        ((TextView) findViewInLayout(IdRes.p_w_left_content)).setTextColor(ThemeUtils.getThemeColorStateList(context, ColorRes.p_w_text_ff7e00_999999_selector));
        findViewInLayout(IdRes.p_w_dividing_line)
                .setBackground(ThemeUtils.getThemeDrawable(context, DrawableRes.p_w_draw_3dp_selector));
        findViewInLayout(IdRes.p_w_right_num)
                .setBackground(ThemeUtils.getThemeDrawable(context, DrawableRes.p_w_draw_oval_radius_19dp_selector));
        ((TextView) findViewInLayout(IdRes.p_w_right_content)).setTextColor(ThemeUtils.getThemeColorStateList(context, ColorRes.p_w_text_ff7e00_999999_selector));
    }

    /**
     * Expects the row to contain every child id used below, including the icon, card-type and gift
     * views.
     */
    private void applyUserInfoRow(Context context, View row) {
        row.setBackgroundColor(ThemeUtils.getThemeColor(context, ColorRes.white));
        ((TextView) row.findViewById(IdRes.p_w_left_p))
                .setTextColor(ThemeUtils.getThemeColor(context, ColorRes.p_color_333333));
        ((EditText) row.findViewById(IdRes.p_w_right_p))
                .setTextColor(ThemeUtils.getThemeColor(context, ColorRes.p_color_333333));
        ((EditText) row.findViewById(IdRes.p_w_right_p))
                .setHintTextColor(ThemeUtils.getThemeColor(context, ColorRes.p_color_999999));
        // A drawable resource id stored as a tag on the icon overrides the default info icon; a
        // missing or non-Integer tag falls back to the default.
        ImageView imageView = (ImageView) row.findViewById(IdRes.p_right_iv);
        Object tagObject = imageView.getTag(IdRes.f_drawable_background_res);
        if (tagObject != null && tagObject instanceof Integer) {
            imageView.setImageDrawable(ThemeUtils.getThemeDrawable(context, (int) tagObject));
        } else {
            imageView.setImageDrawable(ThemeUtils.getThemeDrawable(context, DrawableRes.p_w_info_1));
        }
        ((TextView) row.findViewById(IdRes.p_w_card_type_tv))
                .setTextColor(ThemeUtils.getThemeColor(context, ColorRes.p_color_333333));
        ((ImageView) row.findViewById(IdRes.p_w_card_icon_img))
                .setImageDrawable(ThemeUtils.getThemeDrawable(context, DrawableRes.p_w_default_bank_card_icon));

        ((TextView) row.findViewById(IdRes.p_w_gifts_tv))
                .setTextColor(ThemeUtils.getThemeColor(context, ColorRes.p_color_FF7E00));

        row.findViewById(IdRes.p_w_edit_item_divider_line).setBackgroundColor(ThemeUtils.getThemeColor(context, ColorRes.p_color_EDEDED));

    }

    /**
     * Reports a view event on every resume, but only triggers loading while firstLoad is set, so
     * coming back from another page does not reload the data.
     */
    @Override
    public void onResume() {
        super.onResume();
        PingbackBuilder.send("22", "verify_bindcard", null, null);
        PayAnalytics.track("pay_verify_bindcard");
        if (firstLoad) {
            showLoading3();
            presenter.loadData();
        }
    }

    /**
     * Reports elapsedTime, a value held by the base class, when the page stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        PayAnalytics.track("pay_verify_bindcard", elapsedTime);
    }

    @Override
    public void showCancelDialog() {
        super.showCancelDialog();
        PayAnalytics.track("pay_verify_bindcard", "verify_bindcard", "cancel");
    }

    /**
     * The presenter decides whether the back press is consumed.
     */
    @Override
    public boolean interceptBack() {
        return presenter.handleBack();
    }

    /**
     * While the soft keyboard is open, nothing happens; otherwise the cancel dialog is shown.
     */
    @Override
    public void onUiReady() {
        if (KeyboardUtil.isKeyboardShowing()) {
            return;
        }
        showCancelDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Requires at least one card in the list, because index 0 is read directly and becomes the
     * default selection. The card-dependent CVV and validity rows use that same card.
     */
    @Override
    public void bindCardData(CardListResult card) {
        cardInfo = card;
        firstLoad = false;
        dismissLoading();
        applySelectedCard(cardInfo.cards.get(0));
        //校验用户信息
        initCardNumRow();
        initNameRow();
        initCertRow();
        initCvv2Row(cardInfo.cards.get(0));
        initValidityRow(cardInfo.cards.get(0));
    }

    /**
     * The boolean isSetPwd argument is passed on as the string "1" or "0", and is "0" when there
     * are no arguments. Reads cardInfo.cardId, so it needs loaded data.
     */
    @Override
    public void openSetPasswordPage() {
        firstLoad = false;
        String isSetPwd = "0";
        if (getArguments() != null) {
            isSetPwd = getArguments().getBoolean("isSetPwd") ? "1" : "0";
        }
        Intent intent = new Intent();
        intent.putExtra("fromPage", "from_bank_set_or_reset_pwd");
        intent.putExtra("cardId", cardInfo.cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        intent.setComponent(
                new ComponentName(getActivity().getPackageName(), BankCardNavigator.popCardListActivityName));
        startActivityForResult(intent, 1013);
    }

    /**
     * Only the pair of request 1013 and result 1014 is handled. The "cards" extra is parsed from
     * JSON, and its cardId is matched against the loaded cards' card_id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1013 && resultCode == 1014) {
            Gson gson = new Gson();
            BankCardInfoModel card = gson.fromJson(data.getStringExtra("cards"), BankCardInfoModel.class);
            // The JSON is parsed first; nothing is applied if the activity is gone or no card data
            // has loaded.
            if (!this.isActivityAlive() || cardInfo == null) {
                return;
            }
            BankCardInfo tmpCard = null;
            for (int i = 0; i < cardInfo.cards.size(); i++) {
                tmpCard = cardInfo.cards.get(i);
                if (card.cardId.equals(tmpCard.card_id)) {
                    break;
                }
            }
            // The CVV and validity rows are rebuilt because whether they show depends on the newly
            // chosen card's type.
            if (tmpCard != null) {
                applySelectedCard(tmpCard);
                initCvv2Row(tmpCard);
                initValidityRow(tmpCard);
            }

        }
    }

    /**
     * Returns "" before any card data is present.
     */
    @Override
    public String getCardId() {
        if (cardInfo != null) {
            return cardInfo.cardId;
        }
        return "";
    }

    /**
     * Returns the typed card number, trimmed and without spaces: for example, "1234 5678" becomes
     * "12345678".
     */
    @Override
    public String saveViewState() {
        if (cardNumInput != null) {
            return removeSpaces(cardNumInput.getText().toString().trim());
        } else {
            return "";
        }
    }

    /**
     * A certificate number from the card data wins over the field. cardInfo is read without a null
     * check, so this must run after bindCardData.
     */
    @Override
    public String createViewState() {
        if (!TextUtils.isEmpty(cardInfo.cert_num)) {
            return cardInfo.cert_num;
        }
        if (certNumInput != null) {
            return certNumInput.getText().toString().trim();
        } else {
            return "";
        }

    }

    @Override
    public String restoreViewState() {
        // When card data carries a real_name, it is returned and the name field is not read.
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.real_name)) {
            return cardInfo.real_name;
        }
        // Used only when the card data has no name; the field may be null if the name row was
        // never shown.
        if (nameInput != null) {
            return nameInput.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Returns the trimmed phone number, or "" before initPhoneRow has run.
     */
    @Override
    public String applyRestoredState() {
        if (phoneInput != null) {
            return phoneInput.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * The raw field text goes through reportRetain, so "MM/YY" comes back as "YYMM". Badly
     * formatted text raises a toast but is still returned.
     */
    @Override
    public String getValidity() {
        String validity = "";
        if (validityInput != null) {
            validity = validityInput.getText().toString();
        }
        return reportRetain(validity);
    }

    @Override
    public String getCvv2() {
        if (cvvInput != null) {
            return cvvInput.getText().toString().trim();
        } else {
            return "";
        }
    }

    @Override
    public String getMsgCode() {
        if (msgCodeInput != null) {
            return msgCodeInput.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Stops the SMS countdown before leaving. The next page gets the phone token, an empty old
     * password, and card_id and real_name from createViewState and restoreViewState.
     */
    @Override
    public void onVerifySuccess(PhoneTokenResult result) {
        CountdownTimer.cancel();
        dismissLoading();
        SetPayPwdFragment fragment = new SetPayPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", result.phone_token);
        bundle.putString("old_password", "");
        bundle.putString("card_id", createViewState());
        bundle.putString("real_name", restoreViewState());
        bundle.putInt("fromProcess", 1004);
        fragment.setArguments(bundle);
        // The presenter is created for the new fragment before the replace, and no reference to it
        // is kept here.
        new SetPayPwdPresenter(getActivity(), fragment);
        replaceFragment(fragment, true);
    }

    /**
     * Falls back to a layout lookup when initMsgCodeRow has not yet assigned the field.
     */
    @Override
    public TextView getMsgCodeView() {
        if (msgCodeButton != null) {
            return msgCodeButton;
        }
        return (TextView) findViewInLayout(IdRes.p_w_get_msg_code_tv);
    }

    @Override
    public void dismissLoading2() {
        dismissLoading();
    }

    /**
     * Builds the rows that need no card data, on first setup only. The next button starts disabled
     * and is enabled by the SMS-code length listener.
     */
    @Override
    protected void onResumeSetup() {
        super.onResumeSetup();
        if (firstLoad) {
            setupCompleteInfo((ClickListenerProvider) presenter);
            initNumberSteps();
            initPhoneRow();
            initMsgCodeRow();
            nextButton = (TextView) findViewInLayout(IdRes.p_w_next_btn);
            nextButton.setOnClickListener(presenter.getOnClickListener());
            nextButton.setEnabled(false);
        }
    }

    /**
     * The title depends on the account type. The cancel text view is labelled and wired to the
     * presenter but left hidden (GONE).
     */
    @Override
    protected void setupCompleteInfo(ClickListenerProvider presenter) {
        super.setupCompleteInfo(presenter);
        if (AccountTypeUtils.getAccountType() == 1002) {
            setTitle(getString(StringRes.p_w_reset_pwd));
        } else {
            setTitle(getString(StringRes.p_w_set_pwd));
        }
        getTopBackView().setVisibility(View.VISIBLE);
        TextView cancel = getRightTextView();
        cancel.setText(getString(StringRes.p_cancel));
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(presenter.getClickListener());
    }

    /**
     * Marks the left step and the divider as selected, so the selector resources from
     * applyNumberColors show it as the active step.
     */
    private void initNumberSteps() {
        ((TextView) findViewInLayout(IdRes.p_w_left_num)).setSelected(true);
        ((TextView) findViewInLayout(IdRes.p_w_left_content)).setSelected(true);
        findViewInLayout(IdRes.p_w_dividing_line).setSelected(true);
    }

    /**
     * Marks the card as selected and copies its id into cardInfo.cardId, which getCardId then
     * reports. The label is bank name + type + "(last digits)", e.g. bank + debit-card text +
     * "(1234)". A null card shows an empty view whose retry reloads the data.
     */
    private void applySelectedCard(BankCardInfo card) {
        if (card != null) {
            ((RelativeLayout) findViewInLayout(IdRes.p_w_bank_card_layout))
                    .setOnClickListener(presenter.getOnClickListener());
            card.setSelected(true);
            cardInfo.cardId = card.card_id;
            // The image loader reads the icon address from the view's tag, so the tag is set
            // before loadImage.
            String tag = "https://pay.example/image/bank_icon/" + card.bank_code;
            cardIconView = (ImageView) findViewInLayout(IdRes.p_w_card_icon);
            cardIconView.setTag(tag);
            cardIconView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(cardIconView);

            cardNameView = (TextView) findViewInLayout(IdRes.p_w_card_name);
            String cardType = getCardTypeName(card);
            String name = card.bank_name + cardType + "(" + card.card_num_last + ")";
            cardNameView.setText(name);
        } else {
            showEmptyView(IdRes.tk_empty_layout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideEmptyView();
                            showLoading3();
                            presenter.loadData();
                        }
                    });
        }

    }

    /**
     * Card type "1" and "2" map to their labels; any other value, including "3", gives an empty
     * string.
     */
    private String getCardTypeName(BankCardInfo card) {
        String cardType = "";
        if ("1".equals(card.card_type)) {
            cardType = getString(StringRes.p_w_debit_card);
        } else if ("2".equals(card.card_type)) {
            cardType = getString(StringRes.p_vip_month_xingyongka_pay);
        }
        return cardType;
    }


    /**
     * Shown only when card_num_display is set. The field gets focus and a numeric keyboard; the
     * length listener passed to the watcher does nothing.
     */
    private void initCardNumRow() {
        LinearLayout row = (LinearLayout) findViewInLayout(IdRes.p_w_verify_user_info_p1);
        if (cardInfo.card_num_display) {
            ((TextView) row.findViewById(IdRes.p_w_left_p)).setText(getString(StringRes.p_w_bank_card_num));
            cardNumInput = (EditText) row.findViewById(IdRes.p_w_right_p);
            EditTextUtil.watchBankCardInput(getActivity(),cardNumInput, new OnLengthChangedListener() {
                @Override
                public void onLengthChanged(int length) {

                }

            });
            cardNumInput.requestFocus();
            cardNumInput.setHint(StringRes.p_w_input_bank_card_num);
            cardNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * When the card data already has a name, it is pre-filled and the field is made non-focusable,
     * so the user cannot edit it.
     */
    private void initNameRow() {
        LinearLayout row = (LinearLayout) findViewInLayout(IdRes.p_w_verify_user_info_p2);
        if (cardInfo.real_name_display) {
            ((TextView) row.findViewById(IdRes.p_w_left_p)).setText(getString(StringRes.p_w_user_name));
            nameInput = (EditText) row.findViewById(IdRes.p_w_right_p);
            nameInput.setHint(StringRes.p_w_input_real_name);
            if (!TextUtils.isEmpty(cardInfo.real_name)) {
                nameInput.setText(cardInfo.real_name);
                nameInput.setFocusable(false);
            }
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Limited to 18 characters. A known certificate number is pre-filled and locked in the same
     * way as the name.
     */
    private void initCertRow() {
        LinearLayout row = (LinearLayout) findViewInLayout(IdRes.p_w_verify_user_info_p3);
        if (cardInfo.cert_num_display) {
            ((TextView) row.findViewById(IdRes.p_w_left_p)).setText(getString(StringRes.p_w_id_num));
            certNumInput = (EditText) row.findViewById(IdRes.p_w_right_p);
            certNumInput.setHint(StringRes.p_w_id_num);
            certNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            if (!TextUtils.isEmpty(cardInfo.cert_num)) {
                certNumInput.setText(cardInfo.cert_num);
                certNumInput.setFocusable(false);
            }
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both the display flag and card type "2" or "3"; otherwise the row is hidden. Because
     * this runs again for each chosen card, it also hides or shows the row again when the card
     * changes. The code is limited to 3 digits.
     */
    private void initCvv2Row(BankCardInfo card) {
        cvvLayout = (LinearLayout) findViewInLayout(IdRes.p_w_verify_user_info_p4);
        if (cardInfo == null || !cardInfo.card_cvv2_display) {
            cvvLayout.setVisibility(View.GONE);
            return;
        }
        if (!("2".equals(card.card_type) || "3".equals(card.card_type))) {
            cvvLayout.setVisibility(View.GONE);
            return;
        }
        ((TextView) cvvLayout.findViewById(IdRes.p_w_left_p)).setText(
                getString(StringRes.p_w_security_code));
        cvvInput = (EditText) cvvLayout.findViewById(IdRes.p_w_right_p);
        cvvInput.setHint(StringRes.p_w_security_code_hint);
        cvvInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        cvvInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        cvvLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same visibility rule as the CVV row. The 5-character limit fits the "MM/YY" form
     * that reportRetain expects.
     */
    private void initValidityRow(BankCardInfo card) {
        validityLayout = (LinearLayout) findViewInLayout(IdRes.p_w_verify_user_info_p5);
        if (cardInfo == null || !cardInfo.card_validity_display) {
            validityLayout.setVisibility(View.GONE);
            return;
        }
        if (!("2".equals(card.card_type) || "3".equals(card.card_type))) {
            validityLayout.setVisibility(View.GONE);
            return;
        }
        validityLayout.setVisibility(View.VISIBLE);
        ((TextView) validityLayout.findViewById(IdRes.p_w_left_p)).setText(
                getString(StringRes.p_w_validity));
        validityInput = (EditText) validityLayout.findViewById(IdRes.p_w_right_p);
        validityInput.setHint(StringRes.p_w_validity_hint);
        validityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        validityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Records whether the text held a slash before the edit. Deleting from "12/" back
                // to "12" therefore starts with a slash, which keeps autoSlash false and lets
                // backspace remove the slash without it coming back.
                autoSlash = !charSequence.toString().contains("/");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing "1" then "2" gives "12" with no earlier slash, so the text becomes "12/"
                // and the cursor moves to position 3. The nested change sees length 3, so it does
                // not add another slash.
                if (charSequence.length() == 2 && autoSlash) {
                    String plusSlash = charSequence.toString() + "/";
                    validityInput.setText(plusSlash);
                    validityInput.setSelection(plusSlash.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Built on first setup whether or not card data has arrived, and limited to 11 digits.
     */
    private void initPhoneRow() {
        LinearLayout row = (LinearLayout) findViewInLayout(IdRes.p_w_verify_user_info_p6);
        ((TextView) row.findViewById(IdRes.p_w_left_p)).setText(getString(StringRes.p_w_telphone));
        phoneInput = (EditText) row.findViewById(IdRes.p_w_right_p);
        phoneInput.setHint(StringRes.p_w_telphone_hint);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /**
     * The length listener reads the nextButton field only when the length changes; onResumeSetup
     * assigns that field right after this method.
     */
    private void initMsgCodeRow() {
        ((TextView) findViewInLayout(IdRes.p_w_msg_code)).setText(getString(StringRes.p_w_msg_code));
        msgCodeInput = (EditText) findViewInLayout(IdRes.p_w_input_msg_code_tv);
        EditTextUtil.setLengthListener(msgCodeInput, new OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int length) {
                // Fewer than 6 characters keeps the button disabled and styled as disabled: for
                // example, 5 characters are not enough and 6 enable it.
                if (length < 6) {
                    nextButton.setEnabled(false);
                    ThemeUtils.applyDisabledButton(nextButton, getActivity());
                } else {
                    nextButton.setEnabled(true);
                    ThemeUtils.applyEnabledButton(nextButton, getActivity());
                }
            }

        });
        msgCodeButton = (TextView) findViewInLayout(IdRes.p_w_get_msg_code_tv);
        msgCodeButton.setOnClickListener(presenter.getOnClickListener());
    }

    /**
     * Turns "MM/YY" into "YYMM": for example, "08/27" splits into ["08","27"] and returns "2708".
     * Text longer than 5 characters, "00/00", or text without exactly one slash (e.g. "0827")
     * raises a format toast and is returned unchanged. Empty text is returned as it is.
     */
    private String reportRetain(String input) {
        if (!TextUtils.isEmpty(input)) {
            if (input.length() > 5 || input.length() < 0 || input.equals("00/00")) {
                ToastUtils
                        .showToast(getActivity(),
                                getString(StringRes.p_w_data_format_error));
            } else {
                String[] tmp = input.split("/");
                if (tmp.length == 2) {
                    input = tmp[1] + tmp[0];
                } else {
                    ToastUtils
                            .showToast(getActivity(),
                                    getString(StringRes.p_w_data_format_error));
                }
            }
        }
        return input;
    }

    /**
     * Null or empty input gives "".
     */
    private String removeSpaces(String input) {
        if (!TextUtils.isEmpty(input)) {
            return input.replace(" ", "");
        }
        return "";
    }
}
