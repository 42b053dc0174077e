/*
 * A PopupWindow built in code: a date picker capped at today above a cancel/OK row. OK passes the
 * picked date to the date listener and then dismisses the popup. Every dismissal, by either
 * button, the back key or an outside touch, reports through the dismiss listener whether OK caused
 * it, and the flag is then reset.
 */
package com.iqiyi.avatar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Birthday picker of the profile editor: a date picker (no future dates) with cancel and
 * confirm; confirm hands the date to the page's date listener. The page hears whether the
 * dialog closed by confirm.
 */
class BirthdayPickerDialog extends PopupWindow {

    interface BirthdayPickerListener {
        void onBirthChanged(boolean clickSave);
    }

    private boolean saved;

    BirthdayPickerDialog(Activity activity, final BirthdayPickerListener listener,
                         final DatePickerDialog.OnDateSetListener dateListener, int year, int month, int day) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        final DatePicker picker = new DatePicker(activity);
        // Dates after now cannot be picked. updateDate takes a zero-based month, the same form
        // onDateSet later hands back.
        picker.setMaxDate(System.currentTimeMillis());
        picker.updateDate(year, month, day);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = button(activity, android.R.string.cancel);
        TextView confirm = button(activity, android.R.string.ok);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            // saved is set before dismiss because the dismiss listener runs inside dismiss;
            // setting it first makes that listener report true.
            saved = true;
            dateListener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(picker);
        root.addView(buttons);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOnDismissListener(() -> {
            listener.onBirthChanged(saved);
            // Resetting the flag lets the same popup be shown again and report a later cancel as
            // false.
            saved = false;
        });
    }

    static TextView button(Activity activity, int text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF5533"));
        // The 12dp padding is truncated to whole pixels; for example, density 2.75 gives 33 px and
        // density 1.5 gives 18 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
