/*
 * Inline SMS verification panel for a QiDou payment. It shows a masked phone number, a code input,
 * a submit button and a resend timer, and reports each user action through one of three listener
 * interfaces. show() makes the panel visible and starts a countdown. While the countdown runs, the
 * timer label is disabled and shows the remaining time; when it ends, the label becomes an enabled
 * retry link whose click asks the host for a new code and restarts the countdown. Submit stays
 * disabled while the input is empty, and hide() stops the timer and clears the input.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;

public class QiDouSmsDialog extends LinearLayout implements View.OnClickListener {

    private Context context;

    /**
     * 输入短信验证码
     */
    private EditText codeEdit;
    /**
     * 倒计时
     */
    private TextView timerText;
    /**
     * 电话号
     */
    private TextView telNumText;
    /**
     * 提交
     */
    private TextView submitText;
    /**
     * 倒计时总时长 默认60秒
     */
    private int countdownSeconds = 60;
    /**
     * 倒计时
     */
    private CountDownTimer countDownTimer;


    /**
     * Changed only by show() and hide(), so calling setVisibility directly leaves isShowing()
     * unchanged.
     */
    private boolean visible;

    /**
     * 关闭按钮的监听器
     */
    private CloseImgListener closeImgListener;


    /**
     * 获取短信验证码的监听器
     */
    private GetMsgCodeListener getMsgCodeListener;

    /**
     * 提交
     */
    private SubmitListener inputListener;

    /**
     * 输入完成的监听器
     */
    public interface SubmitListener {
        /**
         * 用户点击提交
         *
         * @param result 手机输入的验证码
         */
        void onSubmit(boolean bSubmitOK, @Nullable String result);
    }

    /**
     * Without a listener, clicks on submit are ignored.
     */
    public void setIInputListener(SubmitListener listener) {
        this.inputListener = listener;
    }


    /**
     * 关闭按钮
     */
    public interface CloseImgListener {
        void onCloseImgClick(View view);
    }

    /**
     * Without a listener, a close click does nothing; the panel does not hide itself.
     */
    public void setIClickCloseImgListener(CloseImgListener listener) {
        this.closeImgListener = listener;
    }


    /**
     * 获取验证码的监听器接口
     */
    public interface GetMsgCodeListener {
        void onGetMsgCodeClick(View view);
    }

    /**
     * Without this listener, a click on the retry timer only focuses the input; it neither
     * requests a code nor restarts the countdown.
     */
    public void setIGetMsgCodeListener(GetMsgCodeListener listener) {
        this.getMsgCodeListener = listener;
    }

    public QiDouSmsDialog(@Nullable Context context) {
        super(context);
        init(context);
    }

    public QiDouSmsDialog(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QiDouSmsDialog(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this layout itself, so the lookups below find
        // its children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.p_qd_sms_dialog, this, true);
        // The theme mode and remote config are set before applyTheme() at the end of init resolves
        // its color and image keys.
        StyleSwitcher.applyTheme(this.context, AppConfig.isDarkMode(context));
        ThemeConfig.loadRemoteConfig();
        final ImageView closeImg = (ImageView) view.findViewById(R.id.p_title_close);
        closeImg.setOnClickListener(this);
        telNumText = (TextView) view.findViewById(R.id.p_tel_num);
        codeEdit = (EditText) view.findViewById(R.id.editView);
        submitText = (TextView) view.findViewById(R.id.submitBtn);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the field's current text, so any non-empty input, even one character,
                // enables submit.
                if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                    setSubmitEnable(false);
                } else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (null != codeEdit) {
            codeEdit.requestFocus();
            codeEdit.setText("");
        }
        // This runs before applyTheme(), so the submit background set there replaces the
        // submitBgColor applied here until the next text change calls setSubmitEnable again.
        setSubmitEnable(false);
        submitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != codeEdit && null != inputListener) {
                    // The flag is always true from this button, and the text is non-empty here,
                    // since the watcher disables submit whenever the field is empty.
                    inputListener.onSubmit(true, codeEdit.getText().toString());
                }
            }
        });
        timerText = view.findViewById(R.id.p_timer);
        // A color state list, so the timer's color can differ between its disabled countdown state
        // and its enabled retry state.
        timerText.setTextColor(getResources().getColorStateList(ThemeManager.getInstance().getSelectorRes("selector_qidou_sms_code_timer")));
        timerText.setOnClickListener(this);
        //自定义Dialog中应用主题
        applyTheme();
    }

    /**
     * 自定义对话框-奇豆短信验证码
     */
    private void applyTheme() {
        ViewStyleUtil.setBackgroundByKey(findViewById(R.id.p_top_transparent_layout), "color_7f000000_cc0c0d0f");
        ViewStyleUtil.setBackgroundByKey(findViewById(R.id.p_bottom_layout), "color_ffffffff_ff131f30");
        ViewStyleUtil.setTextColorByKey((TextView) findViewById(R.id.title_text), "color_ff333333_dbffffff");
        ViewStyleUtil.setBackgroundByKey(findViewById(R.id.float_title_line), "color_ffe6e6e6_14ffffff");
        ViewStyleUtil.setImageByKey((ImageView) findViewById(R.id.p_title_close), "pic_common_close");
        ViewStyleUtil.setTextColorByKey(telNumText, "color_ff333333_dbffffff");
        ViewStyleUtil.setTextColorByKey((TextView) codeEdit, "color_ff333333_dbffffff");
        ViewStyleUtil.setBackgroundByKey(submitText, "color_ffff7e00_ffeb7f13");
        ViewStyleUtil.setBackgroundByKey(findViewById(R.id.sms_code_divider), "color_ffdddddd_26ffffff");
    }

    /**
     * 提交按钮背景色、字体颜色
     */
    private int submitBgColor, submitTextColor;

    /**
     * The values are only stored here and reach the button at the next setSubmitEnable call, which
     * happens on each text change. Until this is called, both are 0, a fully transparent color.
     */
    public void setSubmitColors(int submitBg, int submitTC) {
        submitBgColor = submitBg;
        submitTextColor = submitTC;
    }

    /***
     * @param enable true 可点击
     */
    private void setSubmitEnable(boolean enable) {
        if (null == submitText) {
            return;
        }
        // Enabled and disabled states share the same colors and differ only by alpha, 1 versus
        // 0.8.
        submitText.setEnabled(enable);
        submitText.setTextColor(submitTextColor);
        submitText.setBackgroundColor(submitBgColor);
        if (enable) {
            submitText.setAlpha(1f);
        } else {
            submitText.setAlpha(0.8f);
        }
    }

    public void setTel(String tel) {

        // Null or empty input leaves the current label unchanged.
        if (!TextUtils.isEmpty(tel)) {
            // Masks characters 3 to 6 and needs at least seven characters: 12345678901 becomes
            // 123****8901.
            tel = tel.substring(0, 3) + "****" + tel.substring(7);
            telNumText.setText(getResources().getString(R.string.p_have_send_msg_to, tel));
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(Context context) {
        startCountDownFrom(context, countdownSeconds);
    }


    /**
     * 从某时间倒计时
     *
     * @param seconds
     */
    public void startCountDownFrom(final Context context, int seconds) {
        // Each new countdown also clears the code input.
        codeEdit.setText("");
        // A negative value keeps the previous duration. A valid one becomes the new default for
        // later startCountDown calls: after startCountDownFrom(ctx, 30), every restart counts 30
        // seconds.
        if (seconds >= 0)countdownSeconds = seconds;
        // Cancelling the old timer keeps only one countdown running, so ticks from an earlier run
        // cannot overwrite the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // For 60 seconds this is 60000 ms, with a tick each 1000 ms.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = TimeUtils.format(context, millisUntilFinished);
                updateTimerText(time, false);
            }

            @Override
            public void onFinish() {
                // Drops the timer reference so a later hide() has nothing left to cancel, then
                // turns the label into the enabled retry link.
                cancelCountDown();
                updateTimerText("", true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 结束倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 更新验证码 倒计时text
     *
     * @param text
     * @param last
     */
    public void updateTimerText(String text, boolean last) {
        if (null == timerText) {
            return;
        }
        if (last) {
            timerText.setText(getResources().getString(R.string.p_retry));
            timerText.setEnabled(true);
        } else {
            // Non-empty text is wrapped in the p_time_show string, and empty text clears the
            // label. In both cases the label is disabled, so it takes no clicks while counting.
            text = !TextUtils.isEmpty(text) ? context.getString(R.string.p_time_show, text) : "";
            timerText.setText(text);
            timerText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.p_title_close) {
            if (closeImgListener != null) {
                closeImgListener.onCloseImgClick(view);
            }
        } else if (id == R.id.p_timer) {
            // The timer label is disabled during a countdown, so this branch runs only when no
            // countdown is in progress.
            codeEdit.requestFocus();
            if (getMsgCodeListener != null) {
                getMsgCodeListener.onGetMsgCodeClick(view);
                // The countdown restarts from countdownSeconds right after the host is asked for a
                // new code.
                startCountDown(context);
            }
        }
    }

    /**
     * Cancels the timer before hiding, so no tick updates a gone view, and clears the code so the
     * next show starts empty.
     */
    public void hide() {
        visible = false;
        cancelCountDown();
        codeEdit.setText("");
        setVisibility(GONE);
    }

    /**
     * Each show restarts the countdown, which also clears the input.
     */
    public void show() {
        visible = true;
        setVisibility(VISIBLE);
        startCountDown(context);
    }

    public boolean isShowing() {
        return visible;
    }

}
