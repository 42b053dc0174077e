/*
 * Runs the payment password entry screen, where one fragment handles both the first entry and the
 * repeat entry, switched by the firstStep flag that arrives through setFirstStep. onResumeSetup
 * wires the top close image and the right text to the presenter's click listener, picks the title
 * and progress layout from the account type and the fromProcess argument, then hands the keyboard
 * container and password field to presenter.bindKeyboard. Back presses and onUiReady both go
 * through handleConfirm, which either returns to the first entry or shows the cancel dialog. The
 * presenter reads the token, old password, card id and real name from the fragment arguments that
 * VerifyIdentityFragment fills in.
 */
package com.velreren.financesdk.forpay.pwd.ui;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.pwd.contract.SetPayPwdContract;
import com.velreren.financesdk.forpay.pwd.bindphone.SetPayPwdPresenter;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

public class SetPayPwdFragment extends PayStepFragment implements SetPayPwdContract.View2 
{
    /**
     * Set through setPresenter; onResumeSetup casts it and bindViews, handleConfirm and
     * interceptBack call it, so it must be set before the fragment resumes.
     */
    private SetPayPwdContract.Presenter presenter;

    @Override
    public void setPresenter(SetPayPwdContract.Presenter presenter) {
        // A null argument makes the fragment build its own SetPayPwdPresenter for this view, so
        // the field is never left null by this method.
        if(presenter!=null)
        {
            this.presenter = presenter;
        } else {
            this.presenter = new SetPayPwdPresenter(getActivity(),this);
        }

    }

    /**
     * 是否为第一步输入支付密码
     **/
    private boolean firstStep = true;
    /**
     * Looked up in bindViews together with pwdEditText and passed to the presenter again each time
     * the step changes.
     */
    private LinearLayout keyboardLayout;
    /**
     * 密码输入框提示
     **/
    private TextView pwdHintView;
    /**
     * 密码输入框
     **/
    private EditText pwdEditText;
    /**
     * The base class's top back view, reused here as a close button; setupCompleteInfo assigns it
     * before bindViews runs.
     */
    private ImageView closeImage;
    /**
     * Read in initSchedule with a default of -1; only the value 1004 selects the alternate
     * progress layout.
     */
    private int fromProcess;

    @Override
    public void setFirstStep(boolean isFirstStep) {
        this.firstStep = isFirstStep;
        // Before bindViews has run, only the flag is stored; bindViews runs after
        // setupCompleteInfo, so a non-null hint view also means closeImage is set.
        if (pwdHintView != null) {
            if (firstStep) {
                pwdHintView.setText(getString(AppResources.StringRes.p_w_input_six_pwd));
                closeImage.setVisibility(View.VISIBLE);
            } else {
                pwdHintView.setText(getString(AppResources.StringRes.p_w_input_pwd_again));
                closeImage.setVisibility(View.VISIBLE);
            }
            presenter.bindKeyboard(keyboardLayout, pwdEditText);
            // Restarts the timer that applyRestoredState measures from and reports a page view
            // under the new step's name.
            startTime = System.currentTimeMillis();
            reportPageShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageShow();
    }

    /**
     * The page name is picked from firstStep at call time, so onResume and each step switch report
     * whichever entry is currently showing.
     */
    private void reportPageShow(){
        PingbackBuilder.send("22", firstStep ? "set_paycode_1st" : "set_paycode_2nd", null, null);
        PayAnalytics.track(firstStep ? "pay_set_paycode_1st" : "pay_set_paycode_2nd");
    }

    @Override
    public void showCancelDialog() {
        // The cancel event is tagged with the current step's page name before the base dialog is
        // shown.
        PingbackBuilder.send("20", firstStep ? "set_paycode_1st" : "set_paycode_2nd", null,"cancel");
        PayAnalytics.track(firstStep ? "pay_set_paycode_1st" : "pay_set_paycode_2nd",
                !firstStep ? "set_paycode_2nd" : "set_paycode_1st", "cancel");
        super.showCancelDialog();
    }

    @Override
    public String getToken() {
        // Needs the arguments bundle set before the presenter asks, as
        // VerifyIdentityFragment.restoreViewState does.
        return getArguments().getString("token");
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        dismissLoading();
        showError(errorMessage);
    }

    @Override
    public String getOldPassword(){
        return getArguments().getString("old_password");
    }

    @Override
    public String saveViewState(){
        // Returns the card_id argument, which VerifyIdentityFragment fills from its ID field;
        // createViewState below returns real_name, filled from its name field.
        return getArguments().getString("card_id");
    }

    @Override
    public String createViewState(){
        return getArguments().getString("real_name");
    }

    @Override
    public void onSubmitSuccess() {
        // Shows the loading indicator; showErrorMessage and restoreViewState both dismiss it.
        showLoading3();
    }

    @Override
    public void restoreViewState() {
        dismissLoading();
    }

    @Override
    public void applyRestoredState() {
        // Duration in milliseconds since startTime; for example, startTime 10000 and a current
        // time of 13500 report 3500 under the current step's name.
        long time = System.currentTimeMillis() - startTime;
        PingbackBuilder.send("22", firstStep ? "set_paycode_1st" : "set_paycode_2nd", time);
        PayAnalytics.track(firstStep ? "pay_set_paycode_1st" : "pay_set_paycode_2nd",time);
    }

    @Override
    public void onBackPressed() {
        handleConfirm();
    }

    /**
     * Ignored while the custom keyboard is showing. On the repeat entry it asks the presenter to
     * go back to the first entry; on the first entry it shows the cancel dialog.
     */
    private void handleConfirm() {
        if (KeyboardUtil.isKeyboardShowing()) return;

        if (!firstStep) {
            presenter.goToPreviousStep();
        } else {
            showCancelDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the stay-time report each time the fragment stops.
        applyRestoredState();
    }

    @Override
    public boolean interceptBack() {
        // Whether back is intercepted is left entirely to the presenter.
        return presenter.shouldInterceptBack();
    }

    @Override
    public void onUiReady() {
        handleConfirm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        return inflater.inflate(AppResources.LayoutRes.f_p_w_set_pay_pwd_for_pay, container, false);
    }

    /**
     * Themes both progress layouts, the three-step one and the alternate one, whichever of them
     * initSchedule later leaves visible.
     */
    @Override
    protected void applyDialogState(boolean isLandscape) {
        super.applyDialogState(isLandscape);
        findViewInLayout(AppResources.IdRes.root_layout).setBackgroundColor(ThemeUtils.getThemeColor(
                getContext(), AppResources.ColorRes.white));

        ThemeUtils.applyPhoneTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_title_layout));

        findViewInLayout(AppResources.IdRes.p_w_schedule).setBackgroundColor(ThemeUtils.getThemeColor(getContext(),
                AppResources.ColorRes.white));
        applyStepTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_schedule_first));
        applyStepTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_schedule_second));
        applyStepTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_schedule_third));

        applyScheduleTheme(getContext());

        ThemeUtils.applyDefaultTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_input_pwd));
        ((TextView) findViewInLayout(AppResources.IdRes.p_w_input_six_pwd)).setTextColor(
                ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));

        // The password area gets the default theme first and the password-root theme after it.
        ThemeUtils.applyPwdRootTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_input_pwd));

        ((TextView) findViewInLayout(AppResources.IdRes.p_w_notice_info_tv)).setTextColor(ThemeUtils.
                getThemeColor(getContext(), AppResources.ColorRes.p_color_999999));

        KeyboardUtil.isKeyboardShowing();
    }

    /**
     * 主题适配
     *
     * @param context {@link Context}
     */
    private void applyScheduleTheme(Context context) {
        // 根布局
        findViewInLayout(AppResources.IdRes.new_schedule).setBackgroundColor(ThemeUtils.getThemeColor(context,
                AppResources.ColorRes.white));

        // 左边序号
        findViewInLayout(AppResources.IdRes.p_w_left_num).setBackground(ThemeUtils.getThemeDrawable(getContext(),
                AppResources.DrawableRes.p_w_draw_oval_radius_19dp_selector));

        // 左边文字
        ((TextView) findViewInLayout(AppResources.IdRes.p_w_left_content)).setTextColor(ThemeUtils.
                getThemeColorStateList(context, AppResources.ColorRes.p_w_text_ff7e00_999999_selector));

        // 中间连接线
        findViewInLayout(AppResources.IdRes.p_w_dividing_line).setBackground(ThemeUtils.getThemeDrawable(context,
                AppResources.DrawableRes.p_w_draw_3dp_selector));

        // 右边序号
        findViewInLayout(AppResources.IdRes.p_w_right_num).setBackground(ThemeUtils.getThemeDrawable(context,
                AppResources.DrawableRes.p_w_draw_oval_radius_19dp_selector));

        // 右边文字
        ((TextView) findViewInLayout(AppResources.IdRes.p_w_right_content)).setTextColor(ThemeUtils.
                getThemeColorStateList(context, AppResources.ColorRes.p_w_text_ff7e00_999999_selector));
    }

    /**
     * 主题适配
     *
     * @param context {@link Context}
     * @param stepView 步骤View
     */
    private void applyStepTheme(Context context, View stepView) {
        // 整个view
        stepView.setBackgroundColor(ThemeUtils.getThemeColor(context, AppResources.ColorRes.white));
        // 刻度左边的线条
        stepView.findViewById(AppResources.IdRes.p_w_line_left).setBackground(ThemeUtils.getThemeDrawable(context,
                AppResources.DrawableRes.p_w_draw_3dp_right_selector));
        // 当前的步骤
        ((TextView) stepView.findViewById(AppResources.IdRes.qy_w_content_mid)).setBackground(ThemeUtils.
                getThemeDrawable(context, AppResources.DrawableRes.p_w_draw_oval_radius_19dp_selector));
        ((TextView) stepView.findViewById(AppResources.IdRes.qy_w_content_mid)).setTextColor(
                ThemeUtils.getThemeColor(context, AppResources.ColorRes.white));
        // 刻度右边的线条
        stepView.findViewById(AppResources.IdRes.qy_w_line_right).setBackground(ThemeUtils.getThemeDrawable(context,
                AppResources.DrawableRes.p_w_draw_3dp_left_selector_night));
        // 当前步骤名称
        ((TextView) stepView.findViewById(AppResources.IdRes.p_w_notice_info)).setTextColor(ThemeUtils.
                getThemeColorStateList(context, AppResources.ColorRes.p_w_text_ff7e00_999999_selector));
    }

    @Override
    protected void onResumeSetup() {
        // Order matters: the close image and title come first, then the progress layout, then the
        // keyboard binding. The presenter must also implement ClickListenerProvider or the cast
        // throws.
        setupCompleteInfo((ClickListenerProvider) presenter);
        initSchedule();
        bindViews();
        showTip();
    }

    @Override
    protected void setupCompleteInfo(ClickListenerProvider clickProvider) {
        // Close clicks go to the same presenter listener as the right text.
        closeImage = (ImageView) getTopBackView();
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(clickProvider.getClickListener());

        // Account type 1000 gets the set-password title; every other value gets the reset title.
        if (AccountTypeUtils.getAccountType() == 1000) {
            setTitle(getString(AppResources.StringRes.p_w_set_pwd));
        } else {
            setTitle(getString(AppResources.StringRes.p_w_reset_pwd));
        }

        TextView rightText = getRightTextView();
        rightText.setText(getString(AppResources.StringRes.p_cancel));
        // The right text gets the cancel label and a listener but stays hidden.
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(clickProvider.getClickListener());
    }

    @Override
    protected void initSchedule() {
        fromProcess = getArguments().getInt("fromProcess",-1);
        LinearLayout  stepsLayout = (LinearLayout)findViewInLayout(AppResources.IdRes.p_w_schedule);
        RelativeLayout stepsLayout2 = (RelativeLayout)findViewInLayout(AppResources.IdRes.new_schedule);
        // For 1004 the alternate layout is shown with every node selected, so the selector
        // drawables and colors from applyScheduleTheme draw it in their selected state.
        if (fromProcess == 1004) {
            stepsLayout.setVisibility(View.GONE);
            stepsLayout2.setVisibility(View.VISIBLE);
            ((TextView) findViewInLayout(AppResources.IdRes.p_w_left_num)).setSelected(true);
            ((TextView) findViewInLayout(AppResources.IdRes.p_w_left_content)).setSelected(true);
            findViewInLayout(AppResources.IdRes.p_w_dividing_line).setSelected(true);
            ((TextView) findViewInLayout(AppResources.IdRes.p_w_right_num)).setSelected(true);
            ((TextView) findViewInLayout(AppResources.IdRes.p_w_right_content)).setSelected(true);
        }else{// 其他
            stepsLayout.setVisibility(View.VISIBLE);
            stepsLayout2.setVisibility(View.GONE);
            // All three steps of the base progress bar are marked done on this screen.
            super.initSchedule();
            setFirstStepDone();
            setSecondStepDone();
            setThirdStepDone();

            // Type 1000 and any unlisted type keep the base step labels; 1002 and 1001 each
            // relabel all three steps.
            if (AccountTypeUtils.getAccountType() != 1000) {
                if (AccountTypeUtils.getAccountType() == 1002) {
                    firstNotice.setText(getString(AppResources.StringRes.p_w_verify_tel));
                    secondNotice.setText(getString(AppResources.StringRes.p_w_verify_id));
                    thirdNotice.setText(getString(AppResources.StringRes.p_w_set_new_pwd));
                } else if (AccountTypeUtils.getAccountType() == 1001) {
                    firstNotice.setText(getString(AppResources.StringRes.p_w_verify_old_pwd));
                    secondNotice.setText(getString(AppResources.StringRes.p_w_verify_tel1));
                    thirdNotice.setText(getString(AppResources.StringRes.p_w_set_new_pwd));
                }
            }
        }
    }

    /**
     * Must run after the layout is inflated; assigning pwdHintView here is what lets setFirstStep
     * update the views.
     */
    private void bindViews() {
        pwdHintView = (TextView) findViewInLayout(AppResources.IdRes.p_w_input_six_pwd);
        keyboardLayout = (LinearLayout) findViewInLayout(AppResources.IdRes.w_keyb_layout);
        pwdEditText = (EditText) findViewInLayout(AppResources.IdRes.edt_pwdinput);
        presenter.bindKeyboard(keyboardLayout, pwdEditText);
    }

    private void showTip() {
        ((TextView) findViewInLayout(AppResources.IdRes.p_w_notice_info_tv)).setText(getString(AppResources.StringRes.p_w_set_pay_pwd_tip));
    }
}
