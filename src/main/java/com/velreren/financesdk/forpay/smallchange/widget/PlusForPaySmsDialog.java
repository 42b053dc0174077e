/*
 * Half-screen dialog for entering a six-digit SMS code, with a resend button that counts down.
 * showSmsPrompt and showSmsPromptWithCountdown fill in the title and phone text, bind the resend
 * click, post the keyboard setup and slide the dialog in; the second also starts a 60-second
 * countdown at once. CountdownTimer sends tick messages to countdownHandler on the main looper,
 * which shows the remaining seconds on a disabled button and re-enables it when the count is over.
 * The keyboard's onCreated makes a fresh smsBuilder and reports onKeyboardReady, and onDismiss
 * passes the code on only when six characters were typed. hideDialog, resetSendButton and
 * detaching from the window each cancel the countdown.
 */
package com.velreren.financesdk.forpay.smallchange.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.base.view.BaseHalfDialog;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.CountdownTimer;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

public class PlusForPaySmsDialog extends BaseHalfDialog {
    private static final String TAG = "PlusForPaySmsDialog";
    public ImageView backButton;
    private View contentView;
    private TextView titleView;
    private TextView phoneTextView;
    private TextView statusTextView;
    private LinearLayout keyboardLayout;
    private EditText smsInput;
    private TextView sendSmsButton;

    private View        transparentLayout;

    /**
     * Optional; each call through it is null-checked.
     */
    private SmsDialogCallback smsCallback;
    /**
     * Digits typed on the keyboard; null until onCreated, then replaced by clearSmsInput on each
     * resend click.
     */
    private StringBuilder smsBuilder;
    private TranslateAnimation slideAnimation;

    /**
     * When non-empty, tick text is the seconds count followed by this suffix instead of the
     * f_for_pay_time_re_get resource.
     */
    @Nullable
    private String sendSmsSuffix;

    /**
     * Resend text color while enabled; starts as p_color_FF7E00 and can be replaced by
     * setSendCodeTextDefaultColor.
     */
    @ColorInt
    private int defaultSendColor;
    /**
     * Resend text color while counting down; starts as p_color_999999 and can be replaced by
     * setSendCodeTextUnenableColor.
     */
    @ColorInt
    private int disabledSendColor;

    private boolean keyboardShown = false;

    /**
     * Bound to the main looper so tick messages can touch the views directly.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4096 carries the remaining countdown seconds in obj
            if (contentView == null ||
                    msg == null ||
                    msg.what != 4096 ||
                    TextUtils.isEmpty(String.valueOf(msg.obj))) {
                return;
            }
            // obj is unboxed as an Integer; any positive count keeps the button disabled.
            int time = (int) msg.obj;
            if (time > 0) {
                // With 42 seconds left the text is "42" plus sendSmsSuffix when that is set,
                // otherwise the f_for_pay_time_re_get string formatted with "42".
                sendSmsButton.setText(String.format(!TextUtils.isEmpty(sendSmsSuffix) ? (String.valueOf(time) + sendSmsSuffix) : getContext()
                        .getString(AppResources.StringRes.f_for_pay_time_re_get), String.valueOf(time)));
                sendSmsButton.setTextColor(disabledSendColor);
                sendSmsButton.setEnabled(false);
            } else {
                // the first finished tick only arms the flag; the button is re-enabled on the next one
                if (countdownFinished) {
                    CountdownTimer.cancel();
                    sendSmsButton.setEnabled(true);
                    sendSmsButton.setText(getContext().getString(AppResources.StringRes.f_for_pay_re_get));
                    sendSmsButton.setTextColor(defaultSendColor);
                } else {
                    countdownFinished = true;
                }
            }
        }
    };

    public interface SmsDialogCallback {
        void onResendClick();

        void onSmsCodeEntered(String sms);

        void onKeyboardReady();

        void onVerifyDismissed();
    }

    /**
     * Set by the first tick with a count of zero or less and not reset anywhere in this class, so
     * in later countdowns the first such tick re-enables the button directly.
     */
    private boolean countdownFinished;

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setOnVerifySmsCallback(SmsDialogCallback callback) {
        smsCallback = callback;
    }

    public PlusForPaySmsDialog(Context context) {
        super(context);
        initViews();
    }

    public PlusForPaySmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlusForPaySmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlusForPaySmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Each constructor calls this; the two resend colors are read from resources once here.
     */
    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.f_plus_for_pay_sms_dialog, this);
        transparentLayout = contentView.findViewById(AppResources.IdRes.transparent_layout);
        backButton = (ImageView) contentView.findViewById(AppResources.IdRes.sms_top_back);
        titleView = (TextView) contentView.findViewById(AppResources.IdRes.phoneTitle);
        phoneTextView = (TextView) contentView.findViewById(AppResources.IdRes.phoneText);
        keyboardLayout = (LinearLayout) contentView.findViewById(AppResources.IdRes.w_keyb_layout);
        smsInput = (EditText) contentView.findViewById(AppResources.IdRes.edt_pwdinput);
        sendSmsButton = (TextView) contentView.findViewById(AppResources.IdRes.sendSms);
        statusTextView = (TextView) contentView.findViewById(AppResources.IdRes.sms_status_text);
        defaultSendColor = ContextCompat.getColor(getContext(), AppResources.ColorRes.p_color_FF7E00);
        disabledSendColor = ContextCompat.getColor(getContext(), AppResources.ColorRes.p_color_999999);
    }

    public void setSendCodeTextDefaultColor(@ColorInt int color) {
        this.defaultSendColor = color;
    }

    public void setSendCodeTextUnenableColor(@ColorInt int color) {
        this.disabledSendColor = color;
    }

    /**
     * Makes the dialog visible before filling in the title and phone text.
     */
    private void setPhoneInfo(@NonNull String nametag, @NonNull SpannableString msg) {
        setVisibility(VISIBLE);
        titleView.setText(nametag);
        phoneTextView.setText(msg);
    }

    /**
     * Binds a 60-second resend but starts no countdown, so the button can be tapped at once.
     */
    public void showSmsPrompt(@NonNull String nametag, @NonNull SpannableString msg) {
        setPhoneInfo(nametag, msg);
        bindDefaultResend();

        // Posted so the keyboard attaches after the current message, once the dialog is visible;
        // slideIn below runs before it.
        keyboardLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardShown = true;
                setupKeyboard();
            }
        });
        slideIn(transparentLayout, contentView);
    }

    /**
     * Starts the 60-second countdown before the keyboard is attached, so the button is disabled
     * from the first tick.
     */
    public void showSmsPromptWithCountdown(@NonNull String nametag, @NonNull SpannableString msg) {
        setPhoneInfo(nametag, msg);
        final int defaultCount = 60;
        bindResendClick(defaultCount);
        startCountdown(defaultCount);
        keyboardLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardShown = true;
                setupKeyboard();
            }
        });
        slideIn(transparentLayout, contentView);
    }


    /**
     * Drops queued tick messages so none reach the views after detach. CountdownTimer itself is
     * cancelled here through resetSendButton, as well as in hideDialog.
     */
    @Override
    protected void onDetachedFromWindow() {
        resetSendButton();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Cancels any running slide, then moves the view down by its own full height over 500 ms; bg
     * is not animated here.
     */
    @Override
    public void slideView(View bg, View view) {
        // Cancelling the previous animation keeps two slide-outs from running on the view when
        // hide is called twice.
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }
        slideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        slideAnimation.setDuration(500);
        if (view != null) {
            view.startAnimation(slideAnimation);
        }
    }

    /**
     * There is no early return when already GONE, so each call hides the keyboard, cancels the
     * countdown and restarts the slide-out.
     */
    public void hideDialog() {
        keyboardShown = false;
        KeyboardUtil.hide();
        setVisibility(GONE);
        CountdownTimer.cancel();
        slideView(transparentLayout, contentView);
    }

    /**
     * The status line stays visible until a resend click hides it.
     */
    public void setExcpetionStatusSms(@Nullable String msg) {
        statusTextView.setVisibility(VISIBLE);
        statusTextView.setText(msg);
    }

    /**
     * Puts the button straight into its enabled re-get state without waiting for a zero tick.
     */
    public void resetSendButton() {
        CountdownTimer.cancel();
        sendSmsButton.setEnabled(true);
        sendSmsButton.setText(getContext().getString(AppResources.StringRes.f_for_pay_re_get));
        sendSmsButton.setTextColor(defaultSendColor);

    }

    /**
     * Attaches the keyboard to smsInput with a length of 6, and does nothing if either view is
     * missing.
     */
    public void setupKeyboard() {
        if (smsInput == null || keyboardLayout == null) return;
        KeyboardUtil.attach(getContext(), smsInput, false, 6, new KeyboardListener() {
            @Override
            public void onKey(int key, Object data) {
                KeyboardUtil.inputKey(keyboardLayout, smsBuilder, key, data);
            }

            @Override
            public void onCreated() {
                ErrorLogger.debug(TAG, "onKeyBoardCreated");
                smsBuilder = new StringBuilder();
                KeyboardUtil.bindInput(keyboardLayout, smsBuilder);
                if (smsCallback != null) {
                    smsCallback.onKeyboardReady();
                }
            }

            @Override
            public void onDismiss() {
                ErrorLogger.debug(TAG, "onKeyBoardDismiss");
                // A full six-character code is reported, followed by onVerifyDismissed; with fewer
                // digits nothing is reported.
                if (smsBuilder != null && smsBuilder.length() == 6) {
                    if (smsCallback != null) {
                        smsCallback.onSmsCodeEntered(smsBuilder.toString());
                        smsCallback.onVerifyDismissed();
                    }
                }
            }
        });
        smsInput.requestFocus();
    }

    public void applyTheme(boolean isLandscape) {
        findViewById(AppResources.IdRes.half_dialog).setBackgroundColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_ffffff));
        ((ImageView) findViewById(AppResources.IdRes.sms_top_back)).setImageDrawable(ThemeUtils
                .getThemeDrawable(getContext(), AppResources.DrawableRes.p_close_3));
        ((TextView) findViewById(AppResources.IdRes.phoneTitle)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        findViewById(AppResources.IdRes.splite_line).setBackgroundColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_e6e6e6));
        ((TextView) findViewById(AppResources.IdRes.phoneText)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.p_color_333333));
        ((TextView) findViewById(AppResources.IdRes.sendSms)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.f_color_sms_tip_color));
        ((TextView) findViewById(AppResources.IdRes.sms_status_text)).setTextColor(ThemeUtils
                .getThemeColor(getContext(), AppResources.ColorRes.f_color_sms_tip_color));
        ThemeUtils.applyPwdViewTheme(getContext(), findViewById(AppResources.IdRes.pwd_input));
    }

    /**
     * On click the view is hidden, slid out and the keyboard hidden before the caller's listener
     * runs.
     */
    public void setBackClickListener(final OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * A new buffer is bound so the keyboard writes into it and the old digits are dropped.
     */
    public void clearSmsInput() {
        if (smsInput != null) {
            smsInput.setText("");
            smsBuilder = new StringBuilder();
            KeyboardUtil.bindInput(keyboardLayout, smsBuilder);
        }
    }

    /**
     * Click order: hide the status, notify the callback, clear the field, then restart the
     * countdown. Clearing the field also replaces smsBuilder.
     */
    private void bindResendClick(final int seconds) {
        sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusTextView != null) {
                    statusTextView.setVisibility(GONE);
                }
                if (smsCallback != null) {
                    smsCallback.onResendClick();
                }
                clearSmsInput();
                startCountdown(seconds);
            }
        });
    }

    /**
     * Each resend click bound here restarts a 60-second countdown.
     */
    private void bindDefaultResend() {
        bindResendClick(60);
    }

    public void startDefaultCountdown() {
        startCountdown(60);
    }

    /**
     * Cancels any running countdown first so a resend during a count starts again from seconds;
     * the isRunning check skips the start if the cancel has not stopped the timer.
     */
    public void startCountdown(int seconds) {
        CountdownTimer.cancel();
        if (!CountdownTimer.isRunning()) {
            CountdownTimer.start(1000, 1000, seconds, countdownHandler);
        }
    }
}
