/*
 * Half-screen dialog that collects a six-digit payment password through a custom keyboard and
 * hands it to a PwdInputCallback. showDialog makes it visible, slides it in and, from a posted
 * runnable, attaches the keyboard; the keyboard's onCreated makes a fresh pwdBuilder that keys are
 * written into, and onDismiss passes the password on only when exactly six characters were
 * entered. hideDialog and the back button hide the keyboard and slide the view out, and clearPwd
 * starts the entry over. setOnVerifyPwdCallback must be called before a six-digit entry is
 * dismissed, since onDismiss calls verifyCallback without a null check.
 */
package com.velreren.financesdk.forpay.smallchange.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.view.BaseHalfDialog;
import com.velreren.financesdk.forpay.pwd.PwdNavigator;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

public class PlusForPayNewPwdDialog extends BaseHalfDialog {

    private View        contentView;
    private EditText    pwdInput;
    private TextView    pwdHintView;
    private LinearLayout keyboardLayout;
    private ImageView   backButton;

    private View        transparentLayout;

    /**
     * Buffer the keyboard writes typed digits into; null until the keyboard is first created, then
     * replaced rather than cleared by onCreated and clearPwd.
     */
    private StringBuilder pwdBuilder;
    private PwdInputCallback verifyCallback;

    /**
     * True from the posted keyboard setup in showDialog until hideDialog or the back button runs.
     */
    private boolean keyboardShown = false;

    public interface PwdInputCallback {
        void onPwdComplete(String pwd);
    }

    public void setOnVerifyPwdCallback(PwdInputCallback callback) {
        verifyCallback = callback;
    }


    public PlusForPayNewPwdDialog(Context context) {
        super(context);
        initViews();
    }

    public PlusForPayNewPwdDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlusForPayNewPwdDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlusForPayNewPwdDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches its children; each constructor calls it, so
     * the fields are set before any other method runs.
     */
    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.f_plus_for_pay_pwd_dialog, this);
        // A clickable root consumes taps inside the dialog so they do not fall through to views
        // beneath it.
        contentView.setClickable(true);
        transparentLayout = contentView.findViewById(AppResources.IdRes.transparent_layout);
        backButton = (ImageView) contentView.findViewById(AppResources.IdRes.top_Back);
        keyboardLayout = (LinearLayout) contentView.findViewById(AppResources.IdRes.w_keyb_layout);
        pwdInput = (EditText) contentView.findViewById(AppResources.IdRes.edt_pwdinput);
        pwdHintView = (TextView) contentView.findViewById(AppResources.IdRes.pwd_hint2);
    }

    public boolean isKeyboardShown() { return keyboardShown; }

    public void hideDialog() {
        keyboardShown = false;
        // keyboardShown is reset even when already hidden, but the keyboard hide and slide-out run
        // only once.
        if (getVisibility() == View.GONE) return;
        setVisibility(View.GONE);
        KeyboardUtil.hide();
        slideView(transparentLayout, contentView);
    }

    /**
     * The hint click listener is set again on every show and opens PwdNavigator with 1002.
     */
    public void showDialog() {
        setVisibility(VISIBLE);
        slideIn(transparentLayout, contentView);


        pwdHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdNavigator.open(getContext(), 1002);
            }
        });
        // Keyboard setup is posted so it runs after the current message, once the dialog has been
        // made visible and started sliding in.
        transparentLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardShown = true;
                setupKeyboard();
            }
        });
    }

    public void setBackClickListener(final View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("######","onClick2222");
                    // These are the same hide steps as hideDialog.
                    keyboardShown = false;
                    setVisibility(GONE);
                    slideView(transparentLayout, contentView);
                    KeyboardUtil.hide();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * A new buffer is bound so the keyboard writes into it; the old buffer would still hold the
     * earlier digits.
     */
    public void clearPwd() {
        if (pwdInput != null) {
            pwdInput.setText("");
            pwdBuilder =  new StringBuilder();
            KeyboardUtil.bindInput(keyboardLayout, pwdBuilder);
        }
    }

    /**
     * Reapplies theme colors and drawables from ThemeUtils to the dialog's views, looked up by id.
     */
    public void applyTheme(boolean isLandscape) {
        findViewById(AppResources.IdRes.half_dialog).setBackgroundColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.white));
        ((ImageView) findViewById(AppResources.IdRes.top_Back)).setImageDrawable(ThemeUtils
                .getThemeDrawable(getContext(), AppResources.DrawableRes.f_ic_pay_bank_card_return));
        ((TextView) findViewById(AppResources.IdRes.phoneTitle)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        findViewById(AppResources.IdRes.bottom_line).setBackgroundColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_e6e6e6));
        ((TextView) findViewById(AppResources.IdRes.input_desc)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        ((TextView) findViewById(AppResources.IdRes.pwd_hint2)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_999999));
        ThemeUtils.applyPwdViewTheme(getContext(), findViewById(AppResources.IdRes.pwd_input));

    }


    /**
     * Attaches the keyboard to pwdInput with a length of 6 and false as the third argument, and
     * does nothing if either view is missing.
     */
    public void setupKeyboard() {
        if (pwdInput == null || keyboardLayout == null) return;
        KeyboardUtil.attach(getContext(), pwdInput, false, 6, new KeyboardListener() {
            @Override
            public void onKey(int key, Object data) {
                KeyboardUtil.inputKey(keyboardLayout, pwdBuilder, key, data);
            }

            @Override
            public void onCreated() {
                pwdBuilder = new StringBuilder();
                KeyboardUtil.bindInput(keyboardLayout, pwdBuilder);
            }

            @Override
            public void onDismiss() {
                // Only a full entry is passed on: dismissing after 6 digits calls the callback,
                // after 4 it does nothing.
                if (pwdBuilder != null && pwdBuilder.length() == 6){
                    verifyCallback.onPwdComplete(pwdBuilder.toString());
                }
            }
        });
        pwdInput.requestFocus();
    }
}
