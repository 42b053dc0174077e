/*
 * Abstract base for six-digit password pages. Setup happens in onViewCreated in this order: the
 * overlay view is found, initViews runs, the remaining views are bound, then the title and
 * description come from the subclass and the custom keyboard opens once the view is attached. Each
 * keystroke updates pwdBuilder and the dots; when the keyboard reports completion, the password is
 * passed to onPwdComplete only at exactly six characters. The back arrow hides the keyboard and
 * then calls onBackClick.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

/**
 * 密码键盘Dialog基类
 */
public abstract class PwdDialogFragment extends PayBaseFragment implements View.OnClickListener {
    /**
     * Replaced with a new builder by clearPwdInput and by the keyboard's onClear; onComplete
     * checks it for null before reading it.
     */
    private StringBuilder pwdBuilder;
    /**
     * Assigned before initViews runs, so subclasses can already use it there.
     */
    protected View transparentLayout;
    private RelativeLayout dialogLayout;
    private ImageView backButton;
    private TextView hintText;
    private TextView titleText;
    private TextView descText;
    private LinearLayout keyboardLayout;
    private EditText pwdInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutRes.f_plus_for_pay_pwd_dialog, container, false);
        // Kept so applyDialogState can set its background.
        dialogLayout = (RelativeLayout) root.findViewById(AppResources.IdRes.half_dialog);
        return root;
    }

    public void goBack() {
        showLoading3();
    }

    /**
     * 清空已输入的密码
     */
    public void clearPwdInput() {
        // Does nothing before the views are bound. The keyboard listener reads this field on every
        // key, so replacing the builder starts the next entry from empty.
        if (pwdInput != null) {
            pwdInput.setText("");
            pwdBuilder = new StringBuilder();
            KeyboardUtil.refreshPwdDots(keyboardLayout, pwdBuilder);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
        transparentLayout = findViewInLayout(AppResources.IdRes.transparent_layout);
        initViews();

        backButton = (ImageView) findViewInLayout(AppResources.IdRes.top_Back);
        keyboardLayout = (LinearLayout) findViewInLayout(AppResources.IdRes.w_keyb_layout);
        pwdInput = (EditText) findViewInLayout(AppResources.IdRes.edt_pwdinput);
        hintText = (TextView) findViewInLayout(AppResources.IdRes.pwd_hint2);
        hintText.setVisibility(View.GONE);
        titleText = (TextView) findViewInLayout(AppResources.IdRes.phoneTitle);
        descText = (TextView) findViewInLayout(AppResources.IdRes.input_desc);
        descText.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        // Deferred with post so the keyboard opens after onViewCreated returns and the view is
        // attached.
        transparentLayout.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
        titleText.setText(getTitleText());
        descText.setText(getDescText());
    }

    public void showKeyboard() {
        if (pwdInput != null && keyboardLayout != null) {
            // The 6 passed here matches the length that onComplete requires before submitting.
            KeyboardUtil.showKeyboard(getContext(), pwdInput, false, 6,
                    new KeyboardListener() {
                        @Override
                        public void onKeyInput(int type, Object value) {
                            KeyboardUtil.handleKeyInput(keyboardLayout, pwdBuilder, type, value);
                        }

                        @Override
                        public void onClear() {
                            pwdBuilder = new StringBuilder();
                            KeyboardUtil.refreshPwdDots(keyboardLayout, pwdBuilder);
                        }

                        @Override
                        public void onComplete() {
                            // 仅在输满6位密码时提交
                            if (pwdBuilder != null && pwdBuilder.length() == 6) {
                                onPwdComplete(pwdBuilder.toString());
                            }
                        }
                    });
            pwdInput.requestFocus();
        }
    }

    /**
     * Receives the full six-character password; what happens next is up to the subclass.
     */
    abstract void onPwdComplete(String pwd);

    public void showToast(String msg) {
        if (isActivityAlive()) {
            ToastUtils.showToast(getContext(), msg);
        }
    }

    @Override
    public void onDetach() {
        // Hides the keyboard so it does not stay up after the page is detached.
        KeyboardUtil.hideKeyboardIfShowing();
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener here; the transparent_layout branch runs
        // only if a subclass sets this fragment as that view's click listener.
        if (v.getId() == AppResources.IdRes.top_Back) {
            KeyboardUtil.hideKeyboardIfShowing();
            onBackClick();
        } else if (v.getId() == AppResources.IdRes.transparent_layout) {
            showKeyboard();
        }
    }

    @Override
    protected void applyDialogState(boolean isCurrentlyVisible) {
        // Applies the theme colors to the dialog views; dialogLayout is set in onCreateView, so
        // this depends on the view having been created.
        super.applyDialogState(isCurrentlyVisible);
        dialogLayout.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.white));
        ((ImageView) findViewInLayout(AppResources.IdRes.top_Back)).setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), AppResources.DrawableRes.f_ic_pay_bank_card_return));
        ((TextView) findViewInLayout(AppResources.IdRes.phoneTitle)).setTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        findViewInLayout(AppResources.IdRes.bottom_line).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_e6e6e6));
        ((TextView) findViewInLayout(AppResources.IdRes.input_desc)).setTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        ((TextView) findViewInLayout(AppResources.IdRes.pwd_hint2)).setTextColor(ThemeUtils.getThemeColor(getContext(), AppResources.ColorRes.p_color_999999));
        ThemeUtils.applyPwdViewTheme(getContext(), findViewInLayout(AppResources.IdRes.pwd_input));

    }

    /**
     * Runs before pwdInput, keyboardLayout and the text views are bound, so a subclass cannot use
     * them here.
     */
    abstract void initViews();

    /**
     * Read at the end of onViewCreated to fill the title.
     */
    abstract String getTitleText();

    abstract String getDescText();

    /**
     * Called after the keyboard has been hidden.
     */
    abstract void onBackClick();
}
