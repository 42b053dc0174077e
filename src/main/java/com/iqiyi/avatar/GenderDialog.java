/*
 * Builds, in code and without a layout file, a full-width popup: a white vertical layout holding a
 * two-option radio group and a right-aligned row of two text buttons. The constructor wires all
 * views once. The getters hand those same instances to the page, which reads which option is
 * checked and attaches its own click handling.
 */
package com.iqiyi.avatar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.psdk.baseui.R;

/**
 * Gender picker of the profile editor: male / female choice, cancel and confirm (the page
 * handles their clicks by id: tv_cancel, tv_sexy_ok).
 */
class GenderDialog extends PopupWindow {
    /**
     * Created once in the constructor and never replaced, so the getters return the views that are
     * actually on screen.
     */
    private final RadioButton maleOption;
    private final RadioButton femaleOption;
    private final TextView cancelView;
    private final TextView confirmView;

    GenderDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Converts 16 density-independent pixels to whole pixels, truncating; at density 2.75 this
        // gives 44.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // Both options sit in one RadioGroup, so checking one unchecks the other; neither starts
        // checked.
        RadioGroup group = new RadioGroup(activity);
        maleOption = new RadioButton(activity);
        maleOption.setText(R.string.psdk_edit_info_male);
        femaleOption = new RadioButton(activity);
        femaleOption.setText(R.string.psdk_edit_info_female);
        group.addView(maleOption);
        group.addView(femaleOption);
        root.addView(group);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        cancelView = button(activity, R.id.tv_cancel, android.R.string.cancel);
        confirmView = button(activity, R.id.tv_sexy_ok, android.R.string.ok);
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        root.addView(buttons);
        setContentView(root);
        // Width follows the parent and height wraps the content, so the popup spans the screen
        // width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    /**
     * Makes one tappable text button: the id lets the page match clicks, the colour is a fixed
     * opaque orange-red, and 12dp padding enlarges the touch area.
     */
    private static TextView button(Activity activity, int id, int text) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF5533"));
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    RadioButton getMaleOption() {
        return maleOption;
    }

    RadioButton getFemaleOption() {
        return femaleOption;
    }

    TextView getCancelView() {
        return cancelView;
    }

    TextView getConfirmView() {
        return confirmView;
    }
}
