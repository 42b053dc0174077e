/*
 * A single-button alert built on AbstractAlertDialog. Its Builder starts the confirm button in the
 * black style and ignores every negative and neutral button setter. The CSS_CONFIRM_BTN_*
 * constants are the alternative confirm-button style names that can be assigned to confirmCss.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class EmotionalDialog1 extends AbstractAlertDialog {

	/**
	 * Each of the five constants is a style key for the confirm button of this dialog kind. Only
	 * the black one is applied by default.
	 */
	public static final String CSS_CONFIRM_BTN_BLACK = "base_view_alert_q1_confirm_black";
	public static final String CSS_CONFIRM_BTN_GRAY = "base_view_alert_q1_confirm_gray";
	public static final String CSS_CONFIRM_BTN_GREEN = "base_view_alert_q1_confirm_green";
	public static final String CSS_CONFIRM_BTN_GOLD = "base_view_alert_q1_confirm_gold";
	public static final String CSS_CONFIRM_BTN_WHITE = "base_view_alert_q1_confirm_white";
	public EmotionalDialog1(@NonNull Context context) {
		super(context);
	}

	public EmotionalDialog1(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}
	public static class Builder extends AbstractAlertDialog.Builder<EmotionalDialog1> {

		public Builder(Activity context) {
			// Fixed arguments to the base builder. This subclass exposes no way to choose them.
			super( context , 0 , true);
		}

		/**
		 * Hook that the base builder uses for default styles. Only confirmCss is set, because this
		 * dialog shows no other button.
		 */
		@Override
		protected void configDefaultCss(){
			confirmCss = CSS_CONFIRM_BTN_BLACK;
		}

		/**
		 * Factory the base builder calls to create this subclass instead of a generic dialog,
		 * passing the theme through.
		 */
		@Override
		EmotionalDialog1 createDialog(Activity activity , int theme) {
			return new EmotionalDialog1(activity , theme);
		}

		/**
		 * Returns the builder without storing the text or listener. Chained calls still work, but
		 * no negative button is configured.
		 */
		@Override
		public Builder setNegativeButton(int textId,  DialogInterface.OnClickListener listener) {
			return this;
		}

		/**
		 * Also a no-op, so both the resource-id and text forms are dropped.
		 */
		@Override
		public Builder setNegativeButton(CharSequence text,  DialogInterface.OnClickListener listener) {
			return this;
		}

		/**
		 * The neutral button is dropped in the same way, in both overloads.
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
