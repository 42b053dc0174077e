/*
 * A two-button alert on AbstractAlertDialog that has confirm and cancel buttons. Its Builder gives
 * them default styles and turns both neutral-button setters into no-ops that just return the
 * builder. The constants list the confirm and cancel style keys for this dialog kind. Either
 * button's style can be changed by assigning another constant to confirmCss or cancelCss.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class EmotionalDialog2 extends AbstractAlertDialog {

    public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_q2_confirm_black";
    public static final String CSS_CONFIRM_BTN_GRAY = "base_view_alert_q2_confirm_gray";
    public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_q2_confirm_green";
    public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_q2_confirm_gold";
    public static final String CSS_CONFIRM_BTN_WHITE = "base_view_alert_q2_confirm_white";
    /**
     * The cancel styles parallel the confirm styles. They differ only in the cancel part of the
     * key.
     */
    public static final String CSS_CANCEL_BTN_BLACK = "base_view_alert_q2_cancel_black";
    public static final String CSS_CANCEL_BTN_GRAY = "base_view_alert_q2_cancel_gray";
    public static final String CSS_CANCEL_BTN_GREEN = "base_view_alert_q2_cancel_green";
    public static final String CSS_CANCEL_BTN_GOLD = "base_view_alert_q2_cancel_gold";
    public static final String CSS_CANCEL_BTN_WHITE = "base_view_alert_q2_cancel_white";

    public EmotionalDialog2(@NonNull Context context) {
        super(context);
    }

    public EmotionalDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog2> {

        public Builder(Activity context) {
            // Same fixed base arguments as EmotionalDialog1's builder.
            super(context,0,true);
        }

        /**
         * Defaults pair a black cancel button with a green confirm button.
         */
        @Override
        protected void configDefaultCss(){
            cancelCss = CSS_CANCEL_BTN_BLACK;
            confirmCss = CSS_CONFIRM_BTN_GREEN ;
        }

        /**
         * Creates this subclass so the base builder produces an EmotionalDialog2 with the
         * requested theme.
         */
        @Override
        EmotionalDialog2 createDialog(Activity activity, int theme) {
            return new EmotionalDialog2(activity, theme);
        }

        /**
         * The neutral button is ignored in both overloads, so at most two buttons are set up.
         */
        @Override
        public Builder setNeutralButton(int textId,  DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public Builder setNeutralButton(CharSequence text,  DialogInterface.OnClickListener listener) {
            return this;
        }
    }
}
