package com.iqiyi.finance.commonforpay.widget.keyboard;

/**
 * Key presses of FinanceKeyboard: keyCode 0 is a digit (text holds it), 1 is delete.
 */
public interface KeyboardActionListener {
    void onKeyAction(int keyCode, String text);
}
