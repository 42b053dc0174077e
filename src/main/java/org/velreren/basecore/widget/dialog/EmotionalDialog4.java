/*
 * A three-button alert on AbstractAlertDialog with confirm, cancel and neutral buttons. Its
 * Builder enables the close button and sets a default style for all three buttons. After the base
 * onCreate runs, the dialog shrinks the negative button's text to 14 dip. The fifteen constants
 * are the confirm, cancel and neutral style keys in five colours each.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class EmotionalDialog4 extends AbstractAlertDialog {

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_q4_confirm_black";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_q4_confirm_gold";
    public static final String CSS_CONFIRM_BTN_GRAY = "base_view_alert_q4_confirm_gray";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_q4_confirm_green";
    public static final String CSS_CONFIRM_BTN_WHITE = "base_view_alert_q4_confirm_white";
    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_q4_cancel_black";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_q4_cancel_gold";
    public static final String CSS_CANCEL_BTN_GRAY = "base_view_alert_q4_cancel_gray";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_q4_cancel_green";
    public static final String CSS_CANCEL_BTN_WHITE = "base_view_alert_q4_cancel_white";
    /**
     * The neutral keys exist only in this variant, because the other two Builders discard neutral
     * buttons.
     */
    public static final String CSS_NEUTRAL_BTN_BLACK = "base_view_alert_q4_neutral_black";
    public static final String CSS_NEUTRAL_BTN_GOLD = "base_view_alert_q4_neutral_gold";
    public static final String CSS_NEUTRAL_BTN_GRAY = "base_view_alert_q4_neutral_gray";
    public static final String CSS_NEUTRAL_BTN_GREEN = "base_view_alert_q4_neutral_green";
    public static final String CSS_NEUTRAL_BTN_WHITE = "base_view_alert_q4_neutral_white";

    public EmotionalDialog4(@NonNull Context context) {
        super(context);
    }

    public EmotionalDialog4(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Adds one visual change on top of the base dialog's setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this size is applied last and overrides whatever the base
        // set for the negative button. COMPLEX_UNIT_DIP makes 14 density-independent rather than
        // raw pixels.
        mNegativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }
    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog4> {

        public Builder(Activity context) {
            // Passes 1 where the other variants pass 0.
            super(context,1 ,true);
            // The close button is on by default for this variant only.
            setShowCloseButton(true);
        }

        @Override
        protected void configDefaultCss(){
            // Default styles are a gray cancel button with a black neutral and a black confirm
            // button.
            cancelCss = CSS_CANCEL_BTN_GRAY;
            neutralCss = CSS_NEUTRAL_BTN_BLACK ;
            confirmCss = CSS_CONFIRM_BTN_BLACK;
        }

        /**
         * Creates this subclass so the onCreate override above takes effect.
         */
        @Override
        EmotionalDialog4 createDialog(Activity activity, int theme) {
            return new EmotionalDialog4(activity, theme);
        }
    }

}
