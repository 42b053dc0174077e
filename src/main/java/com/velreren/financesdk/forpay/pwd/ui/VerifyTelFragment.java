/*
 * Drives the phone-verification step of the pay-password flow: it collects a phone number and an
 * SMS code and works with a BindPhoneDelegate presenter, which calls back through the
 * BindPhoneView methods here to start the resend countdown, report errors or open the next page.
 * AccountTypeUtils.getAccountType() picks the mode: for type 1000 the user types the number, and
 * for other types the logged-in user's phone is shown and the number field is hidden.
 * onResumeSetup binds the views in a fixed order, and the length listeners feed telValid and
 * msgCodeValid into updateNextButtonState. A CountdownTimer posts ticks to the handler, which
 * rewrites the code button until the count reaches zero.
 */
package com.velreren.financesdk.forpay.pwd.ui;

import com.velreren.financesdk.forpay.util.WindowUtils;
import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.velreren.financesdk.forpay.pwd.bindphone.BindPhonePresenter;
import com.velreren.financesdk.forpay.pwd.bindphone.SetPayPwdPresenter;
import com.velreren.financesdk.forpay.pwd.bindphone.VerifyIdentityPresenter;
import com.velreren.financesdk.forpay.pwd.contract.BindPhoneContracts.BindPhoneDelegate;
import com.velreren.financesdk.forpay.pwd.contract.BindPhoneContracts.BindPhoneView;
import com.velreren.financesdk.forpay.pwd.models.TokenResult;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.util.CountdownTimer;
import com.velreren.financesdk.forpay.util.EditTextUtil;
import com.velreren.financesdk.forpay.util.OnLengthChangedListener;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

/**
 * 验证手机号
 */
public class VerifyTelFragment extends PayStepFragment implements BindPhoneView{

    /**
     * Set through setPresenter. onResumeSetup casts it to ClickListenerProvider, so any presenter
     * passed in must also implement that interface or setup throws ClassCastException.
     */
    private BindPhoneDelegate presenter;
    private TextView accountNameView;
    private EditText telEdit;
    private EditText msgCodeEdit;
    private TextView getMsgCodeButton;
    private TextView nextButton;
    /**
     * True only while telEdit holds exactly 11 characters; it is used only for account type 1000.
     */
    private boolean telValid;
    /**
     * True while the SMS code field is non-empty.
     */
    private boolean msgCodeValid;
    /**
     * Set by onAttach and cleared by onDetach so that countdown ticks arriving after the fragment
     * leaves its activity don't touch its views.
     */
    private boolean attached = false;
    /**
     * Holds the bind-phone prompt so that a later showBindTelDialog can dismiss the earlier one
     * first.
     */
    private CustomDialog dialog;

    /**倒数定时器**/
    private Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only messages with this `what` value are countdown ticks; obj carries the seconds
            // left, which are turned into a string and parsed back to an int.
            if (msg.what == 4096) {
                if(attached) {
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                    }
                }
            }
        }
    };

    @Override
    public void setPresenter(BindPhoneDelegate presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }else{
            // With no presenter given, a BindPhonePresenter bound to this fragment becomes the
            // default.
            this.presenter = new BindPhonePresenter(getActivity(), this);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        attached = false;
    }

    @Override
    public String getPhoneNumber() {
        // Account type 1000 types the number into telEdit. Other types use the number shown in
        // accountNameView, set from LoginUtils.getUserPhone in saveViewState. The result is never
        // null: it is "" when nothing is there.
        if (AccountTypeUtils.getAccountType() == 1000) {
            if (telEdit != null && !TextUtils.isEmpty(telEdit.getText().toString().trim())) {
                return telEdit.getText().toString().trim();
            }
        }else {
            if (accountNameView != null && !TextUtils.isEmpty(accountNameView.getText().toString().trim())) {
                return accountNameView.getText().toString().trim();
            }
        }
        return "";
    }

    @Override
    public String getMsgCode() {
        // Returns the trimmed code, or "" when the field is empty or not yet bound in
        // restoreViewState.
        if (msgCodeEdit != null && !TextUtils.isEmpty(msgCodeEdit.getText().toString().trim())) {
            return msgCodeEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void onError(String msg) {
        // Clears any loading indicator before the message is shown, so the error does not stay
        // hidden behind it.
        dismissLoading();
        showError(msg);
    }

    @Override
    public void startCodeCountdown(boolean reset) {
        if (getMsgCodeButton != null) {
            // reset false leaves the button unselected and disabled while the count runs, and
            // focus moves to the code field so the user can type the code straight away; reset
            // true leaves it clickable.
            getMsgCodeButton.setSelected(reset);
            getMsgCodeButton.setEnabled(reset);
        }
        if (!reset) {
            msgCodeEdit.requestFocus();
        }
        //开始定时
        CountdownTimer.start(1000, 1000, 60, handler);
    }

    @Override
    public void onVerified() {
        showLoading3();
    }

    @Override
    public void toSetPasswordPage(TokenResult response) {
        // Stops the countdown and restores the button to its first "get code" text before leaving,
        // so a later return to this page does not show a stale count.
        reportRetain(getString(R.string.p_w_get_msg_code));

        VerifyIdentityFragment fragment = new VerifyIdentityFragment();
        Bundle args = new Bundle();
        // "from" is forwarded only when it is non-empty; the token from the verification response
        // always is.
        if (!TextUtils.isEmpty(getArguments().getString("from"))) {
            args.putString("from", getArguments().getString("from"));
        }
        args.putString("token", response.token);
        fragment.setArguments(args);
        // The new presenter is not stored here; it is given the fragment when it is built, before
        // jumpToFragment shows that fragment.
        new VerifyIdentityPresenter(getActivity(), fragment);
        jumpToFragment(fragment, true);
    }

    @Override
    public void toModifyPasswordPage(TokenResult response) {
        reportRetain(getString(R.string.p_w_get_msg_code));

        SetPayPwdFragment fragment = new SetPayPwdFragment();
        Bundle args = new Bundle();
        // The old password is copied from this fragment's arguments as it is, even when it is
        // absent.
        args.putString("old_password", getArguments().getString("old_password"));
        args.putString("token", response.token);
        fragment.setArguments(args);

        new SetPayPwdPresenter(getActivity(), fragment);
        jumpToFragment(fragment, true);
    }

    @Override
    public boolean interceptBack() {
        // Whether back is consumed is left entirely to the presenter.
        return presenter.handleBack();
    }

    @Override
    public void onUiReady() {
        // Does nothing while the soft keyboard is up.
        if (KeyboardUtil.isKeyboardShowing()) {
            return;
        }

        // Type 1000 asks for confirmation through the cancel dialog; other types close the
        // activity without asking.
        if (AccountTypeUtils.getAccountType() == 1000) {
            showCancelDialog();
        }else{
            //直接关掉界面
            ActivityUtils.finishActivity(getActivity());
        }
    }

    @Override
    public void showCancelDialog() {
        // Logs the cancel event to both analytics channels before the base dialog appears.
        PingbackBuilder.send("20", "verify_bind_phone", null, "cancel");
        PayAnalytics.track("pay_verify_bind_phone","verify_bind_phone","cancel");

        super.showCancelDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_tel_for_pay, container, false);
    }

    @Override
    protected void applyDialogState(boolean showedAsDialog) {
        super.applyDialogState(showedAsDialog);
        // Recolours the views whenever the dialog state changes, so they follow the current theme.
        ThemeUtils.setWhiteBackgrounds(getContext(), new View[]{
                findViewInLayout(R.id.root_layout),
        });

        ThemeUtils.applyPhoneTheme(getContext(), findViewInLayout(R.id.p_w_title_layout));

        ((TextView)findViewInLayout(R.id.p_w_account)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333));

        ((TextView)findViewInLayout(R.id.p_w_account_name)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_FF7E00));

        ////请输入手机号码
        ((EditText)findViewInLayout(R.id.p_w_tel_edt)).setHintTextColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_999999));

        ((EditText)findViewInLayout(R.id.p_w_tel_edt)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333));

        findViewInLayout(R.id.divider_line_phone).setBackgroundColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_e6e6e6));

        ///请输入短信验证码
        ((EditText)findViewInLayout(R.id.p_w_input_msg_code_tv)).setHintTextColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_999999));

        ((EditText)findViewInLayout(R.id.p_w_input_msg_code_tv)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333));

        ////获取短信验证码button
        ((TextView)findViewInLayout(R.id.p_w_get_msg_code_tv)).setTextColor(
                ThemeUtils.getThemeColorStateList(getContext(),
                        R.color.p_w_text_ff7e00_999999_selector));

        findViewInLayout(R.id.divider_line_sms).setBackgroundColor(
                ThemeUtils.getThemeColor(getContext(), R.color.p_color_e6e6e6));
        ////下一步button
        findViewInLayout(R.id.p_w_next_btn).setBackground(
                ThemeUtils.getThemeDrawable(getContext(),
                        R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        // The next button starts with the primary text colour, the same colour
        // updateNextButtonState gives it while it is disabled.
        ThemeUtils.applyPrimaryTextColor((TextView) findViewInLayout(R.id.p_w_next_btn), getContext());

        /////下面是绑定手机schedule
        findViewInLayout(R.id.p_w_schedule).setBackgroundColor(
                ThemeUtils.getThemeColor(getContext(), R.color.white));
        // All three step indicators get the same styling through applyScheduleStyle.
        applyScheduleStyle(getContext(), findViewInLayout(R.id.p_w_schedule_first));
        applyScheduleStyle(getContext(), findViewInLayout(R.id.p_w_schedule_second));
        applyScheduleStyle(getContext(), findViewInLayout(R.id.p_w_schedule_third));
    }

    /**
     * Recolours one step indicator of the progress bar: its connecting lines, its round number
     * badge and its caption.
     */
    private void applyScheduleStyle(Context context, View schedule) {
        schedule.setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));

        schedule.findViewById(R.id.p_w_line_left).setBackground(
                ThemeUtils.getThemeDrawable(context, R.drawable.p_w_draw_3dp_right_selector));

        ((TextView)schedule.findViewById(R.id.qy_w_content_mid)).setBackground(
                ThemeUtils.getThemeDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));

        ((TextView)schedule.findViewById(R.id.qy_w_content_mid)).setTextColor(
                ThemeUtils.getThemeColor(context, R.color.white));

        schedule.findViewById(R.id.qy_w_line_right).setBackground(
                ThemeUtils.getThemeDrawable(context, R.drawable.p_w_draw_3dp_left_selector_night));

        ((TextView)schedule.findViewById(R.id.p_w_notice_info)).setTextColor(
                ThemeUtils.getThemeColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the page view each time the page resumes; onStop logs elapsedTime with the same
        // event name.
        PingbackBuilder.send("22", "verify_bind_phone", null, null);
        PayAnalytics.track("pay_verify_bind_phone");
    }

    @Override
    public void onStop() {
        super.onStop();

        PingbackBuilder.send("22", "verify_bind_phone", elapsedTime);
        PayAnalytics.track("pay_verify_bind_phone",elapsedTime);
    }

    @Override
    protected void onResumeSetup() {
        // The order matters: each step looks up views that later steps and listeners rely on, and
        // nextButton is bound last, in applyRestoredState.
        setupCompleteInfo((ClickListenerProvider) presenter);
        initSchedule();
        saveViewState();
        createViewState();
        restoreViewState();
        applyRestoredState();

        WindowUtils.initWindow(getActivity());
    }

    @Override
    protected void initSchedule() {
        super.initSchedule();

        // Each account type marks which steps are already done. Types 1001 and 1002 also relabel
        // the three captions. Types not listed here keep the base schedule.
        if (AccountTypeUtils.getAccountType() == 1000) {
            setFirstStepDone();
        }else if(AccountTypeUtils.getAccountType() == 1002) {
            setFirstStepDone();

            firstNotice.setText(getString(R.string.p_w_verify_tel));
            secondNotice.setText(getString(R.string.p_w_verify_id));
            thirdNotice.setText(getString(R.string.p_w_set_new_pwd));
        }else if(AccountTypeUtils.getAccountType() == 1001) {
            setFirstStepDone();
            setSecondStepDone();

            firstNotice.setText(getString(R.string.p_w_verify_old_pwd));
            secondNotice.setText(getString(R.string.p_w_verify_tel1));
            thirdNotice.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    private void saveViewState() {
        accountNameView = (TextView) findViewInLayout(R.id.p_w_account_name);
        // Type 1000 shows the account name, because the number is typed into telEdit. Other types
        // show the stored phone; with no stored phone the bind prompt appears and the page cannot
        // continue.
        if (AccountTypeUtils.getAccountType() == 1000) {
            accountNameView.setText(LoginUtils.getUserName());
        }else {
            ((TextView)findViewInLayout(R.id.p_w_account)).setText(getString(R.string.p_w_current_tel));
            if (!TextUtils.isEmpty(LoginUtils.getUserPhone())) {
                accountNameView.setText(LoginUtils.getUserPhone());
            }else {
                showBindTelDialog();
            }
        }
    }

    private void createViewState() {
        RelativeLayout telLayout = (RelativeLayout) findViewInLayout(R.id.p_w_tel_layout);

        if (AccountTypeUtils.getAccountType() == 1000) {
            telEdit = (EditText) findViewInLayout(R.id.p_w_tel_edt);
            EditTextUtil.setLengthListener(telEdit, new OnLengthChangedListener() {

                @Override
                public void onLengthChanged(int length) {
                    // Only an exact length of 11 counts as valid. For example, 10 or 12 digits
                    // leave the next button disabled.
                    if (length > 0 && length == 11) {
                        telValid = true;
                    }else{
                        telValid = false;
                    }

                    updateNextButtonState();
                }
            });
        }else {
            // Non-1000 types hide the input row, so getPhoneNumber reads accountNameView instead.
            telLayout.setVisibility(View.GONE);
        }
    }

    private void restoreViewState() {
        msgCodeEdit = (EditText) findViewInLayout(R.id.p_w_input_msg_code_tv);
        // With the number field hidden, focus goes straight to the code field.
        if (AccountTypeUtils.getAccountType() != 1000) {
            msgCodeEdit.requestFocus();
        }

        EditTextUtil.setLengthListener(msgCodeEdit, new OnLengthChangedListener() {

            @Override
            public void onLengthChanged(int length) {
                if (length > 0) {
                    msgCodeValid = true;
                }else{
                    msgCodeValid = false;
                }

                updateNextButtonState();
            }
        });

        getMsgCodeButton = (TextView) findViewInLayout(R.id.p_w_get_msg_code_tv);
        // Starts selected and, unlike during a countdown, clickable.
        getMsgCodeButton.setSelected(true);
        // The code button and the next button share the presenter's click listener.
        getMsgCodeButton.setOnClickListener(presenter.getClickListener());
    }

    private void applyRestoredState() {
        nextButton = (TextView) findViewInLayout(R.id.p_w_next_btn);
        // Starts disabled until the length listeners report valid input.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(presenter.getClickListener());
    }

    private void showBindTelDialog() {

        // Dismisses any earlier prompt first, so only one is held in dialog.
        dismissDialog();

        dialog = CustomDialog.create(getActivity(), null);
        dialog.setMessage(getString(R.string.p_w_bind_tel_prompt))
                .setPositiveButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming closes the whole activity, since this page cannot go on
                        // without a bound phone.
                        ActivityUtils.finishActivity(getActivity());
                    }
                }).show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back also finishes the activity and returns true so the key is consumed. Other
                // keys return false and are handled as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityUtils.finishActivity(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    /**取消对话框**/
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void updateCountdown(int timeleft) {
        // A nonzero tick shows the seconds before the resend text, for example 42 followed by the
        // p_w_re_get string. Zero ends the countdown through reportRetain with the retry text.
        if (timeleft != 0) {
            String text = timeleft + getString(R.string.p_w_re_get);
            getMsgCodeButton.setText(text);
        }else{
            reportRetain(getString(R.string.p_w_re_try));
        }
    }

    /**重新获取短信验证码**/
    private void reportRetain(String text){
        //取消定时
        CountdownTimer.cancel();

        // Reselects and re-enables the button so the user can ask for a new code; this undoes the
        // disabled state set by startCodeCountdown(false).
        getMsgCodeButton.setSelected(true);
        getMsgCodeButton.setEnabled(true);
        getMsgCodeButton.setText(text);
    }

    private void updateNextButtonState() {
        // Type 1000 needs both an 11-character number and a non-empty code, for example 11 digits
        // plus a 6-digit code. Other types need only the code.
        if (AccountTypeUtils.getAccountType() == 1000) {
            if (telValid && msgCodeValid) {
                nextButton.setEnabled(true);
            }else {
                nextButton.setEnabled(false);
            }
        }else{
            if (msgCodeValid) {
                nextButton.setEnabled(true);
            }else {
                nextButton.setEnabled(false);
            }
        }

        // The text colour follows the enabled state: secondary when enabled, primary when
        // disabled.
        if (nextButton.isEnabled()) {
            ThemeUtils.applySecondaryTextColor(nextButton, getActivity());
        }else {
            ThemeUtils.applyPrimaryTextColor(nextButton, getActivity());
        }
    }

}
