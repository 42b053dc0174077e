package com.velreren.financesdk.forpay;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;

/** Typing on the pay keyboard that is up on a page. */
class Keys {

    static FinanceKeyboard keyboard(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof FinanceKeyboard) {
                return (FinanceKeyboard) content.getChildAt(i);
            }
        }
        return null;
    }

    static void type(FinanceKeyboard keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            for (TextView key : keyboard.digitViews) {
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                    break;
                }
            }
        }
    }
}
