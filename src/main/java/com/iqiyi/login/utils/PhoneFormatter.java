/*
 * Static helpers for the passport pages. getFormatNumber masks mainland numbers. The keyboard
 * helpers go through the activity's input method service and do nothing for a null view or
 * activity. The background helpers build white drawables whose corner radii are given in dp and
 * scaled by screen density.
 */
package com.iqiyi.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * UI helpers of the passport pages: phone masking, keyboard, protocol text, sheet backgrounds.
 */
public class PhoneFormatter {

    // Mainland numbers show as 138****5678; other regions keep the number with its area code.
    public static String getFormatNumber(String areaCode, String phone) {
        return getFormatNumber(areaCode, phone, "****");
    }

    /**
     * Empty areaCode counts as mainland. Example: "13812345678" gives "138", then the mask, then
     * "5678". A 10-digit mainland number comes back unmasked. areaCode "852" with "91234567" gives
     * "852 91234567", with no plus sign.
     */
    public static String getFormatNumber(String areaCode, String phone, String mask) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (TextUtils.isEmpty(areaCode) || "86".equals(areaCode)) {
            if (phone.length() == 11) {
                return phone.substring(0, 3) + mask + phone.substring(7);
            }
            return phone;
        }
        return areaCode + " " + phone;
    }

    public static void hideSoftkeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view holds focus, since the window token comes from the
        // focused view.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void buildDefaultProtocolText(Activity activity, TextView textView) {
        if (textView != null) {
            // activity is used only when textView is non-null.
            textView.setText(activity.getString(R.string.psdk_default_protocol));
        }
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void setLiteBgWithTopRound(View view) {
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // two top corners are rounded.
        setRoundBg(view, new float[]{16, 16, 16, 16, 0, 0, 0, 0});
    }

    public static void setLiteBgWithAllRound(View view) {
        setRoundBg(view, new float[]{16, 16, 16, 16, 16, 16, 16, 16});
    }

    private static void setRoundBg(View view, float[] radiiDp) {
        if (view == null) {
            return;
        }
        // Example: 16 dp at density 3.0 gives 48 px per radius.
        float density = view.getResources().getDisplayMetrics().density;
        float[] radii = new float[radiiDp.length];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radiiDp[i] * density;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    // The plain white page background.
    public static void setSimpleBg(View view) {
        if (view != null) {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    // The light grey background of the logged-in account pages.
    public static void setUndlerLoginBg(View view) {
        if (view != null) {
            view.setBackgroundColor(0xFFF5F5F5);
        }
    }

    // The upstream-SMS page as its own activity over the current page; bundle holds its arguments.
    public static void toUpSmsSelfActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        // The target is named by a string, so its class is resolved only when the activity starts.
        // The whole bundle travels nested under key_bundle.
        intent.setClassName(activity, "com.iqiyi.pui.verify.PhoneUpSmsDirectActivity");
        intent.putExtra("key_bundle", bundle);
        activity.startActivity(intent);
    }

    // A background that darkens while the view is pressed.
    public static void showWithPress(View view) {
        if (view == null) {
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must be added first: a StateListDrawable uses the first entry that
        // matches, and the empty state set matches any state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFE6E6E6));
        drawable.addState(new int[0], new ColorDrawable(Color.WHITE));
        view.setBackground(drawable);
    }

    // The only button of a one-button dialog: bold, in the accent colour.
    public static void setDialogOneBottomText(TextView textView) {
        if (textView != null) {
            textView.setTextColor(0xFF23A31E);
            // Bold is faked on the paint, so the text's typeface is left as it is.
            textView.getPaint().setFakeBoldText(true);
        }
    }
}
