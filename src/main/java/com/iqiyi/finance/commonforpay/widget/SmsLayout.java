/*
 * An SMS code entry panel that binds a header, a tip, a countdown label, code cells and a built-in
 * keyboard; key code 0 from the keyboard appends a digit and key code 1 deletes one. showInfo sets
 * the texts and starts a once-per-second countdown on the main looper. When the countdown runs
 * out, the label switches to a clickable resend text. Completion of the code and clicks on resend
 * both go to the single OnSmsChangeListener, which is read when each event happens and so may be
 * set after construction.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.CommonPayResources;
import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.utils.TextHelper;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

/**
 * 短信验证输入界面
 */
public class SmsLayout extends ConstraintLayout implements KeyboardActionListener {

    @ColorInt
    private int countdownColor; // 计时中文字颜色.
    @ColorInt
    private int resendColor = -1; // 重发消息文字颜色.
    private ImageView topLeftImg; // 左上角图像
    private TextView titleTv; // 标题
    private TextView topRightTv; // 右上角
    private LinearLayout contentContainer; // 布局容器
    private TextView smsTipTv; // 短信已发送至
    private TextView timeTipTv; // 计时文字
    private CodeInputLayout codeLayout; // 验证码输入框
    private FinanceKeyboard keyboard; // 数字键盘

    private SmsLayout.OnSmsChangeListener smsChangeListener;
    // 剩余时间单位
    private String countUnit;
    private boolean counting = true; // 是否在计时中

    // 剩余时间(s)
    private int countdown;

    private Handler countHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once per second: a count of 3 shows 3, then 2 and 1 a second apart, and the third tick
     * reaches 0 and shows resend instead of reposting.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                showResend();
            } else {
                updateCountText();
                countHandler.postDelayed(this, 1000);
            }
        }
    };

    public SmsLayout(Context context) {
        this(context, null);
    }

    public SmsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, CommonPayResources.LayoutIds.f_lay_sms_layout, this);
        bindViews();
        setBackgroundResource(CommonPayResources.DrawableIds.f_bg_top_corner_dialog);
        // These colors are set after bindViews; the setters below replace them for later label
        // updates.
        countdownColor = ContextCompat.getColor(context , CommonPayResources.ColorIds.f_title_color);
        resendColor = ContextCompat.getColor(context , CommonPayResources.ColorIds.f_color_sms_resend);
    }

    private void bindViews() {
        topLeftImg = findViewById(CommonPayResources.ViewIds.top_left_img);
        titleTv = findViewById(CommonPayResources.ViewIds.title_tv);
        topRightTv = findViewById(CommonPayResources.ViewIds.top_right_tv);

        contentContainer = findViewById(CommonPayResources.ViewIds.content_container);
        smsTipTv = findViewById(CommonPayResources.ViewIds.sms_tip_tv);
        timeTipTv =  findViewById(CommonPayResources.ViewIds.time_tip_tv);

        codeLayout = findViewById(CommonPayResources.ViewIds.sms_code_layout);
        // Forwards through smsChangeListener as read at completion time, so the SMS listener can
        // be attached later.
        codeLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String content, CodeInputLayout layout) {
                if (null != smsChangeListener) {
                    smsChangeListener.onInputComplete(content, layout);
                }
            }
        });
        codeLayout.start();
        keyboard = findViewById(CommonPayResources.ViewIds.keyboard_layout);
        keyboard.setOnKeyboardActionListener(this);
    }

    @Override
    public void onKeyAction(int keyCode, String text) {
        if (keyCode == 0) { // 普通输入, 添加字符到密码输入框
            codeLayout.appendCode(text);
        } else if (keyCode == 1) { // 删除
            codeLayout.deleteLast();
        }
    }

    public void showInfo(SmsInfo SmsInfo) {
        // 标题
        titleTv.setText(TextHelper.nullToEmpty(SmsInfo.title));
        // 发送至
        smsTipTv.setText(SmsInfo.smsTip);
        // 设置时间tip
        countUnit = TextHelper.nullToEmpty(SmsInfo.countUnit);
        // A countdown that does not parse becomes 0, which still shows 0 with the unit and turns
        // into resend after one second.
        countdown = parseCount(SmsInfo.countdown);
        startCountdown();
    }

    /**
     * 设置计时时计时提示字体颜色.
     *
     * @param color
     */
    public void setTimeTipInCountDownColor(@ColorInt int color) {
        // Takes effect from the next count update; text already shown keeps its color.
        countdownColor = color;
    }

    private int parseCount(String c) {
        // Any parse failure, null or non-numeric text included, falls through to 0.
        try {
            return Integer.parseInt(c);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 设置计数后重发文字提示字体颜色.
     *
     * @param color
     */
    public void setTimeTipInResendColor(@ColorInt int color) {
        // Takes effect the next time resend is shown.
        this.resendColor = color;
    }

    // 开始计时
    private void startCountdown() {
        counting = true;
        updateCountText();
        // Dropping queued ticks keeps a second showInfo call from running two countdowns at once.
        countHandler.removeCallbacksAndMessages(null);
        countHandler.postDelayed(countRunnable, 1000);
    }

    private void updateCountText() {
        StringBuilder sb = new StringBuilder();
        sb.append(countdown).append(countUnit);
        timeTipTv.setText(sb.toString());
        timeTipTv.setTextColor(countdownColor);
        // Clearing the click listener makes the label inert while counting, undoing a resend
        // listener from an earlier round.
        timeTipTv.setOnClickListener(null);
    }

    /**
     * 显示重新获取
     */
    private void showResend() {
        counting = false;
        timeTipTv.setText(getResources().getString(CommonPayResources.StringIds.f_string_sms_resend));
        if (resendColor != -1) {
            timeTipTv.setTextColor(resendColor);
        }
        // A click only notifies the listener; the label stays in resend state until showInfo
        // starts a new countdown.
        timeTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != smsChangeListener) {
                    smsChangeListener.onResendClick();
                }
            }
        });
    }

    public TextView getTimeTip() {
        return timeTipTv;
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public boolean isCounting() {
        return counting;
    }

    public void setOnSmsChangeListener(SmsLayout.OnSmsChangeListener inputCompleteListener) {
        this. smsChangeListener = inputCompleteListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so no countdown runs after detaching; counting keeps its last value.
        countHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 复位验证码布局
     */
    public void clearCode() {
        // Empties the cells and re-enables input from the first cell.
        codeLayout.clear();
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }

    /**
     * One listener receives both the completed code and resend clicks.
     */
    public interface OnSmsChangeListener extends CodeInputLayout.OnInputCompleteListener {

        void onResendClick();
    }
}
