/*
 * Collects a name and an ID number, then passes them on to the payment password screen. Each field
 * has a length listener that toggles its clear image and a validity flag, and the next button is
 * enabled only while both fields hold text. The clear images and the next button all send clicks
 * to the presenter's listener, which reads the trimmed values through saveViewState and
 * createViewState. restoreViewState builds a SetPayPwdFragment from the token, the old password
 * and the two values, and jumps to it. onUiReady either hides the soft keyboard or shows the
 * cancel dialog, depending on the account type.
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
import android.widget.TextView;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.pwd.contract.VerifyIdentityContract;
import com.velreren.financesdk.forpay.pwd.bindphone.SetPayPwdPresenter;
import com.velreren.financesdk.forpay.pwd.bindphone.VerifyIdentityPresenter;
import com.velreren.financesdk.forpay.pwd.models.AccountInfo;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.velreren.financesdk.forpay.util.EditTextUtil;
import com.velreren.financesdk.forpay.util.OnLengthChangedListener;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

public class VerifyIdentityFragment extends PayStepFragment implements VerifyIdentityContract.View2
{
    /**
     * Set through setPresenter; onResumeSetup, the field bindings and interceptBack all use it.
     */
    private VerifyIdentityContract.Presenter presenter;

    @Override
    public void setPresenter(VerifyIdentityContract.Presenter presenter) {
        if(presenter!=null)
        {
            this.presenter = presenter;
        }
        else
        {
            // When no presenter is passed in, a VerifyIdentityPresenter is built for this view.
            this.presenter = new VerifyIdentityPresenter(getActivity(),this);
        }

    }

    /**
     * 姓名输入框
     **/
    private EditText nameEdit;
    /**
     * 身份证号输入框
     **/
    private EditText idEdit;
    /**
     * Each clear image is visible only while its field holds at least one character.
     */
    private ImageView nameCloseImage;
    private ImageView idCloseImage;
    /**
     * Each flag is true only while its field is non-empty; the fields' content is not checked
     * here.
     */
    private boolean nameValid;
    private boolean idValid;
    /**
     * Starts disabled and is enabled only when nameValid and idValid are both true.
     */
    private TextView nextButton;

    @Override
    public void onFocusRequest(AccountInfo accountInfo) {
        // Skipped when the fragment is detached; accountInfo is only checked for null.
        if (!isAdded() || accountInfo == null) return;

        nameEdit.requestFocus();
        ActivityUtils.showSoftInput(getActivity());
    }

    @Override
    public void clearName() {
        // The null check allows a clear before bindNameField has run.
        if (nameEdit != null) nameEdit.setText("");
    }

    @Override
    public void clearId() {
        if (idEdit != null) idEdit.setText("");
    }

    @Override
    public String saveViewState(){
       // Trimmed name, or "" before binding; a field holding "  abc " gives "abc".
       return nameEdit!= null?nameEdit.getText().toString().trim():"";
    }

    @Override
    public String createViewState(){
        // Trimmed ID text; like the name, it is "" before the field is bound.
        return idEdit != null?idEdit.getText().toString().trim():"";
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        dismissLoading();
        showError(errorMessage);
    }

    @Override
    public void onSubmitSuccess() {
        showLoading3();
    }

    @Override
    public void restoreViewState() {
        dismissLoading();
        // The next screen's arguments carry the token and old password from this fragment's own
        // arguments.
        SetPayPwdFragment setPayPwdFragment = new SetPayPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", getArguments().getString("token"));
        bundle.putString("old_password", getArguments().getString("old_password"));
        // The ID goes under card_id and the name under real_name; SetPayPwdFragment returns them
        // through the same saveViewState and createViewState pair.
        bundle.putString("card_id", createViewState());
        bundle.putString("real_name", saveViewState());
        setPayPwdFragment.setArguments(bundle);
        // A presenter is built with the new fragment as its view; no reference to it is kept here.
        new SetPayPwdPresenter(getActivity(), setPayPwdFragment);
        jumpToFragment(setPayPwdFragment, true);
    }

    @Override
    public boolean interceptBack() {
        return presenter.shouldInterceptBack();
    }

    private void applyRestoredState() {
        // Ignored while the custom keyboard is showing; account type 1000 gets the cancel dialog,
        // and any other type only has the soft keyboard hidden.
        if (KeyboardUtil.isKeyboardShowing()) return;
        if (AccountTypeUtils.getAccountType() == 1000) {
            showCancelDialog();
        }
        else {
            ActivityUtils.hideSoftInput(getActivity());
        }
    }

    @Override
    public void onUiReady() {
        applyRestoredState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        return inflater.inflate(AppResources.LayoutRes.f_p_w_verify_id, container, false);
    }

    @Override
    protected void applyDialogState(boolean isLandscape) {
        super.applyDialogState(isLandscape);
        findViewInLayout(AppResources.IdRes.root_layout).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.white));
        ThemeUtils.applyPhoneTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_title_layout));
        findViewInLayout(AppResources.IdRes.p_w_schedule).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.white));
        applyStepTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_schedule_first));
        applyStepTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_schedule_second));
        applyStepTheme(getContext(), findViewInLayout(AppResources.IdRes.p_w_schedule_third));
        ((EditText)findViewInLayout(AppResources.IdRes.p_w_name_edt)).setHintTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_999999));
        ((EditText)findViewInLayout(AppResources.IdRes.p_w_name_edt)).setTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        ((ImageView)findViewInLayout(AppResources.IdRes.p_w_name_close_img)).setImageDrawable(ThemeUtils.
                getThemeDrawable(getContext(), AppResources.DrawableRes.c_p_close_1));
        ((ImageView)findViewInLayout(AppResources.IdRes.p_w_id_close_img)).setImageDrawable(ThemeUtils.
                getThemeDrawable(getContext(), AppResources.DrawableRes.c_p_close_1));
        findViewInLayout(AppResources.IdRes.divider_line_name).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_e6e6e6));
        ((EditText)findViewInLayout(AppResources.IdRes.p_w_id_edt)).setHintTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_999999));
        ((EditText)findViewInLayout(AppResources.IdRes.p_w_id_edt)).setTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        findViewInLayout(AppResources.IdRes.divider_line_id_num).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_e6e6e6));
        // The next button's background is a selector drawable, so its enabled and disabled looks
        // come from the theme.
        findViewInLayout(AppResources.IdRes.p_w_next_btn).setBackground(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.p_w_draw_45dp_ff7e00_ffd8b2_selector));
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
                getThemeDrawable(context,AppResources.DrawableRes.p_w_draw_oval_radius_19dp_selector));
        ((TextView) stepView.findViewById(AppResources.IdRes.qy_w_content_mid)).setTextColor(ThemeUtils.
                getThemeColor(context,AppResources.ColorRes.white));
        // 刻度右边的线条
        stepView.findViewById(AppResources.IdRes.qy_w_line_right).setBackground(ThemeUtils.getThemeDrawable(context,
               AppResources.DrawableRes.p_w_draw_3dp_left_selector_night));
        // 当前步骤名称
        ((TextView) stepView.findViewById(AppResources.IdRes.p_w_notice_info)).setTextColor(ThemeUtils.
                getThemeColorStateList(context,AppResources.ColorRes.p_w_text_ff7e00_999999_selector));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page view on every resume.
        PingbackBuilder.send("22", "verify_identity", null, null);
        PayAnalytics.track("pay_verify_identity");
        presenter.goToPreviousStep();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the stay time kept by the base class as elapsedTime.
        PingbackBuilder.send("22", "verify_identity", elapsedTime);
        PayAnalytics.track("pay_verify_identity",elapsedTime);
    }

    @Override
    public void showCancelDialog() {
        PingbackBuilder.send("20", "verify_identity", null,"cancel");
        PayAnalytics.track("pay_verify_identity", "verify_identity", "cancel");
        super.showCancelDialog();
    }

    @Override
    protected void onResumeSetup() {
        // Order matters: header, progress, then the two fields, and the next button last.
        setupCompleteInfo((ClickListenerProvider) presenter);
        initSchedule();
        bindNameField();
        bindIdField();
        bindNextButton();
    }

    @Override
    protected void initSchedule() {
        super.initSchedule();
        // Types 1000 and 1002 both mark the first two steps done, and 1002 also relabels all three
        // steps; any other type keeps the base progress state.
        if (AccountTypeUtils.getAccountType() == 1000) {
            setFirstStepDone();
            setSecondStepDone();
        } else if (AccountTypeUtils.getAccountType() == 1002) {
            setFirstStepDone();
            setSecondStepDone();
            firstNotice.setText(getString(AppResources.StringRes.p_w_verify_tel));
            secondNotice.setText(getString(AppResources.StringRes.p_w_verify_id));
            thirdNotice.setText(getString(AppResources.StringRes.p_w_set_new_pwd));
        }
    }

    private void bindNameField() {
        nameEdit = ((EditText) findViewInLayout(AppResources.IdRes.p_w_name_edt));
        nameCloseImage = ((ImageView) findViewInLayout(AppResources.IdRes.p_w_name_close_img));
        nameCloseImage.setOnClickListener(presenter.getClickListener());
        // Typing one character gives length 1, which sets the flag and shows the clear image;
        // deleting back to 0 clears the flag and hides it. Either way, the next button's state is
        // recomputed.
        EditTextUtil.setLengthListener(nameEdit, new OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int length) {
                if (length > 0) {
                    nameValid = true;
                    nameCloseImage.setVisibility(View.VISIBLE);
                } else {
                    nameValid = false;
                    nameCloseImage.setVisibility(View.GONE);
                }
                updateNextButtonState();
            }
        });
    }

    private void bindIdField() {
        idEdit = ((EditText) findViewInLayout(AppResources.IdRes.p_w_id_edt));
        idCloseImage = ((ImageView) findViewInLayout(AppResources.IdRes.p_w_id_close_img));
        idCloseImage.setOnClickListener(presenter.getClickListener());
        // Same rule as the name field, driving idValid and idCloseImage.
        EditTextUtil.setLengthListener(idEdit, new OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int length) {
                if (length > 0) {
                    idValid = true;
                    idCloseImage.setVisibility(View.VISIBLE);
                } else {
                    idValid = false;
                    idCloseImage.setVisibility(View.GONE);
                }
                updateNextButtonState();
            }
        });
    }

    private void bindNextButton() {
        nextButton = ((TextView) findViewInLayout(AppResources.IdRes.p_w_next_btn));
        // Disabled at bind time, matching the two flags' initial false.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(presenter.getClickListener());
    }

    private void updateNextButtonState() {
        // Both fields must be non-empty; for example, a name with an empty ID keeps the button
        // disabled.
        if (nameValid && idValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
