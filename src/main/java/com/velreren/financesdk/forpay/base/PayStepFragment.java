/*
 * Extends the base pay fragment with a three-step progress header, a leave-confirmation dialog and
 * a view state that survives stops by living in the fragment's arguments. Subclasses fill a Bundle
 * in onSaveState; saveViewState calls that on stop and on save-instance and stores the result
 * under a fixed key in the arguments. restoreViewState reads it back and passes it to
 * onRestoreState when the activity is created and on each resume. onAttach makes sure the
 * arguments exist so those reads and writes have a Bundle, and initSchedule must run before the
 * step-done methods use the step views.
 */
package com.velreren.financesdk.forpay.base;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.ThemeUtils;

public class PayStepFragment extends PayBaseFragment {
    /**
     * Filled by initSchedule and null until then, so the step-done methods depend on it having run
     * with a live activity.
     */
    protected TextView firstContent, firstNotice, secondContent, secondNotice, thirdContent, thirdNotice;
    protected View firstLineLeft, firstLineRight, secondLineLeft, secondLineRight, thirdLineLeft, thirdLineRight;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed because saveViewState and restoreViewState call getArguments without a null
        // check.
        if (getArguments() == null) setArguments(new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclass setup runs before the saved state is reapplied, so restored values are written
        // over whatever onResumeSetup set.
        onResumeSetup();
        restoreViewState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is restored here and again on each resume, so onRestoreState may receive the same
        // Bundle more than once.
        restoreViewState();
    }

    @Override
    protected void applyDialogState(boolean isTablet) {
        super.applyDialogState(isTablet);
        try {
            if (loadingDialog != null) {
                // Adds positive-button color and background on top of the base theme update; an
                // exception leaves the dialog as it was.
                loadingDialog.setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_FF7E00))
                        .setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.p_draw_10dp_rb_white));
            }
        }catch (Exception e){

        }
    }

    protected void onResumeSetup() {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the arguments rather than outState, so the state travels with the fragment's
        // arguments.
        saveViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subclasses return false from shouldDismissOnPause to keep loading shown across a pause;
        // the keyboard is hidden either way.
        if(shouldDismissOnPause())
            dismissLoading();
        CommonUtils.hideKeyboard(getActivity());
    }

    protected boolean shouldDismissOnPause(){
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop as well keeps the state current even when onSaveInstanceState is not
        // called.
        saveViewState();
    }

    /**
     * *****************界面状态保存机制******************
     */
    Bundle savedViewState;


    /**
     * Receives the stored Bundle from restoreViewState; does nothing by default.
     */
    protected void onRestoreState(Bundle savedInstanceState){

    }

    /**
     * Subclasses put view values into outState, which is a new Bundle on each save.
     */
    protected void onSaveState(Bundle outState){

    }

    protected void setTopIconVisibility(int visibility) {
        // The cast assumes the back view is an ImageView; null when there is no WBaseActivity host
        // or no such view.
        ImageView back = (ImageView) getTopBackView();
        if (back != null) {
            back.setVisibility(visibility);
        }

    }

    protected void setRightTextVisibility(int visibility) {
        TextView txt = getRightTextView();
        if (txt != null) {
            txt.setVisibility(visibility);
        }

    }

    public void showCancelDialog() {
        CustomDialog dialog = CustomDialog.create(getActivity(), null);

        String leave_string = "";
        if (AccountTypeUtils.getAccountType() == 1000) {
            leave_string = getString(AppResources.StringRes.p_w_ensure_cancel);
        } else {
            leave_string = getString(AppResources.StringRes.p_w_ensure_cancel);
        }

        // Cancel reports the choice, dismisses and finishes the whole activity; continue reports
        // it and only dismisses.
        dialog.setMessageTextSize(16.0f).setMessage(leave_string).setMessageTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_666666)).setNegativeButton(getContext().getString(AppResources.StringRes.f_p_cancel_set), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reportRetain("cancel");
                dialog.dismiss();
                ActivityUtils.finishActivity(getActivity());
            }
        }).setNegativeTextSize(18.0f).setPositiveButton(getContext().getString(AppResources.StringRes.p_w_continue_set), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reportRetain("continue");
                dialog.dismiss();
            }
        }).setPositiveTextSize(18.0f).setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_FF7E00)).setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.p_draw_10dp_ff7e00_plus)).setDimAmount(0.5f).show();
        // Back is treated as continue: it is reported the same way and returns true so the key is
        // consumed and not passed on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        reportRetain("continue");

                        try {
                            dialog.dismiss();
                        } catch (Exception exception) {
                            ErrorLogger.logError("PayDialog", exception.getMessage());
                        }
                        return true;
                }
                // Other keys return false and keep their normal handling.
                return false;
            }
        });
        // One show event is sent each time the dialog opens; each button or back press later sends
        // a second event carrying the choice.
        PingbackBuilder.send("21", null, "retain_set_paycode", "");
        PayAnalytics.track("retain", "retain_set_paycode");
    }

    protected void setupCompleteInfo(ClickListenerProvider clickListenerProvider) {
        ((ImageView) getTopBackView()).setVisibility(View.VISIBLE);
        // The title depends on the account type; the right text is set to cancel but stays hidden,
        // already wired to the given listener.
        if (AccountTypeUtils.getAccountType() == 1000) {
            setTitle(getString(AppResources.StringRes.p_w_complete_security_info));
        } else {
            setTitle(getString(AppResources.StringRes.p_w_reset_pwd));
        }
        TextView right_txt = getRightTextView();
        right_txt.setText(getString(AppResources.StringRes.p_cancel));
        right_txt.setVisibility(View.GONE);
        right_txt.setOnClickListener(clickListenerProvider.getClickListener());
    }

    protected void setupTitleAndListener(ClickListenerProvider clickListenerProvider, String title) {
        setTitle(title);
        ImageView back = (ImageView) getTopBackView();
        if (clickListenerProvider != null) {
            // A null provider leaves the back listener already on the view, such as the default
            // installed in onStart.
            back.setOnClickListener(clickListenerProvider.getClickListener());
        }
    }

    protected void initSchedule() {
        // Skipped when the activity is not alive, which leaves the step fields null.
        if (isActivityAlive()) {
            LinearLayout scheduleFirst = (LinearLayout) findViewInLayout(AppResources.IdRes.p_w_schedule_first);
            // All three schedule blocks share the same child ids, so each lookup is scoped to its
            // block rather than the whole layout.
            firstLineLeft = scheduleFirst.findViewById(AppResources.IdRes.p_w_line_left);
            // Step one starts as current: its left line is hidden and its content, right line and
            // notice are selected.
            firstLineLeft.setVisibility(View.GONE);
            firstContent = (TextView) scheduleFirst.findViewById(AppResources.IdRes.qy_w_content_mid);
            firstContent.setSelected(true);
            firstLineRight = scheduleFirst.findViewById(AppResources.IdRes.qy_w_line_right);
            firstLineRight.setSelected(true);
            firstNotice = (TextView) scheduleFirst.findViewById(AppResources.IdRes.p_w_notice_info);
            firstNotice.setSelected(true);

            LinearLayout scheduleSecond = (LinearLayout) findViewInLayout(AppResources.IdRes.p_w_schedule_second);
            secondLineLeft = scheduleSecond.findViewById(AppResources.IdRes.p_w_line_left);
            secondContent = (TextView) scheduleSecond.findViewById(AppResources.IdRes.qy_w_content_mid);

            secondContent.setText(getString(AppResources.StringRes.p_w_second_num));
            secondLineRight = scheduleSecond.findViewById(AppResources.IdRes.qy_w_line_right);
            secondNotice = (TextView) scheduleSecond.findViewById(AppResources.IdRes.p_w_notice_info);
            secondNotice.setText(getString(AppResources.StringRes.p_w_input_id_info));

            LinearLayout scheduleThird = (LinearLayout) findViewInLayout(AppResources.IdRes.p_w_schedule_third);
            thirdLineLeft = scheduleThird.findViewById(AppResources.IdRes.p_w_line_left);
            thirdContent = (TextView) scheduleThird.findViewById(AppResources.IdRes.qy_w_content_mid);
            thirdContent.setText(getString(AppResources.StringRes.p_w_third_num));
            thirdLineRight = scheduleThird.findViewById(AppResources.IdRes.qy_w_line_right);
            // The last step has no right connector.
            thirdLineRight.setVisibility(View.GONE);
            thirdNotice = (TextView) scheduleThird.findViewById(AppResources.IdRes.p_w_notice_info);
            thirdNotice.setSelected(false);
            thirdNotice.setText(getString(AppResources.StringRes.p_w_set_pwd));
        }
    }

    protected void setFirstStepDone() {
        // Selection drives the progress look; finishing step one also selects step two's left line
        // so the connector leads into it.
        firstLineLeft.setVisibility(View.GONE);
        firstContent.setSelected(true);
        firstLineRight.setSelected(true);
        firstNotice.setSelected(true);
        secondLineLeft.setSelected(true);
    }

    protected void setSecondStepDone() {
        secondContent.setSelected(true);
        secondLineRight.setSelected(true);
        secondNotice.setSelected(true);
        // Also selects step three's left line, joining the finished second step to the next one.
        thirdLineLeft.setSelected(true);
    }

    protected void setThirdStepDone() {
        thirdContent.setSelected(true);
        thirdNotice.setSelected(true);
        thirdLineRight.setVisibility(View.GONE);
    }


    protected void showError(String msg) {
        dismissLoading();
        // A null or empty message falls back to the generic data error text.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        } else {
            ToastUtils.showToastRes(getActivity(), AppResources.StringRes.p_getdata_error);
        }
    }


    private void reportRetain(String type) {
        // Uses the same tag as the show event in showCancelDialog, with type carrying cancel or
        // continue.
        PingbackBuilder.send("20", null, "retain_set_paycode", type);
        PayAnalytics.track("retain", "retain_set_paycode", type);
    }

    private void saveViewState() {
        // Without a view the previous state is kept and written again, so a stop after the view is
        // gone does not lose it.
        if (getView() != null) {
            this.savedViewState = createViewState();
        }

        if (this.savedViewState != null) {
            // The key must match the one read in restoreViewState; a new Bundle replaces any
            // earlier one under it.
            getArguments().putBundle("internalSavedViewState8954201239547", this.savedViewState);
        }
    }

    private Bundle createViewState() {
        Bundle outState = new Bundle();
        onSaveState(outState);
        return outState;
    }

    private boolean restoreViewState() {
        // Null when nothing has been saved yet, as on a first resume, and then onRestoreState is
        // skipped.
        this.savedViewState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (this.savedViewState != null) {
            applyRestoredState();
            // The result tells whether state was applied; the callers in this class ignore it.
            return true;
        } else {
            return false;
        }
    }

    private void applyRestoredState() {
        if (this.savedViewState != null) {
            onRestoreState(this.savedViewState);
        }
    }
}
