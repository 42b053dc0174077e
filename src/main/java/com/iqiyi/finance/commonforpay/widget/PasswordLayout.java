/*
 * A password entry panel that inflates its layout into itself, binds the title, tip, code cells,
 * forget link and built-in keyboard, and wires keyboard presses into the code cells. Key code 0
 * appends the pressed text as a digit and key code 1 removes the last one; other codes are
 * ignored. The code cells accept input as soon as the panel is built. Callers get the completed
 * code through the listener passed to setOnInputCompleteListener, and the getters expose child
 * views for further setup.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.finance.commonforpay.CommonPayResources;
import com.iqiyi.finance.commonforpay.model.PasswordInfo;
import com.iqiyi.finance.commonforpay.utils.TextHelper;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

public class PasswordLayout extends ConstraintLayout implements KeyboardActionListener {

    // 顶部图标
    private ImageView topLeftImg;
    // 标题
    private TextView titleTv;
    // 顶部操作区
    private TextView topRightTv;
    // 内容区容器
    private LinearLayout contentContainer;
    // tip内容
    private TextView tipContentTv;
    // 密码输入框
    private CodeInputLayout codeInputLayout;
    // 忘记密码
    private TextView forgetTv;
    // 内置键盘
    private FinanceKeyboard keyboard;

    public PasswordLayout(Context context) {
        this(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, CommonPayResources.LayoutIds.f_lay_password_layout, this);
        // Must follow inflate, because bindViews looks up the inflated children and the later
        // calls use them.
        bindViews();
        setBackgroundResource(CommonPayResources.DrawableIds.f_bg_top_corner_dialog);
    }

    private void bindViews() {
        topLeftImg = findViewById(CommonPayResources.ViewIds.top_left_img);
        titleTv = findViewById(CommonPayResources.ViewIds.title_tv);
        topRightTv = findViewById(CommonPayResources.ViewIds.top_right_tv);
        contentContainer = findViewById(CommonPayResources.ViewIds.content_container);
        tipContentTv =  findViewById(CommonPayResources.ViewIds.tip_content_tv);
        codeInputLayout = findViewById(CommonPayResources.ViewIds.password_layout);
        // Enables input right away so the first key press lands in the first cell.
        codeInputLayout.start();

        forgetTv = findViewById(CommonPayResources.ViewIds.password_forget_tv);
        keyboard =  findViewById(CommonPayResources.ViewIds.keyboard_layout);
        // Routes every key press on the built-in keyboard to onKeyAction below.
        keyboard.setOnKeyboardActionListener(this);
    }

    @Override
    public void onKeyAction(int keyCode, String text) {
        if (keyCode == 0) { // 普通输入, 添加字符到密码输入框
            codeInputLayout.appendCode(text);
        } else if (keyCode == 1) { // 删除
            codeInputLayout.deleteLast();
        }
    }

    public void showInfo(PasswordInfo PwdInfo) {
        // 设置标题
        titleTv.setText(TextHelper.nullToEmpty(PwdInfo.title));
        // 设置每个tip
        tipContentTv.setText(PwdInfo.tipContent);
    }

    /**
     * 清空输入
     */
    public void clearInput() {
        // Empties the cells and re-enables input with the cursor back on the first cell.
        codeInputLayout.clear();
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public void setOnInputCompleteListener(CodeInputLayout.OnInputCompleteListener inputCompleteListener) {
        // Replaces any earlier listener on the code cells; it fires when all cells are filled.
        codeInputLayout.setOnInputCompleteListener(inputCompleteListener);
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }

    public TextView getPasswordForgetTv() {
        return forgetTv;
    }
}
