/*
 * Shows a half-screen birthday picker and saves the chosen date to the account. The date picker
 * starts on today, and picking a different day in its calendar enables the save button. On save,
 * isValidBirthday rejects future dates and stores the date as a millisecond string in the birthday
 * field, which is then sent with PassportExtraApi.updatePersonalInfo. The callback updates the
 * cached user's login response and closes the activity on "success", or shows an error dialog or
 * toast otherwise, and it skips all UI work once the fragment is no longer added.
 */
package com.iqiyi.halfinfo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.avatar.ImageFileHelper;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.res.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.lite.LiteBaseFragment;

import java.util.Calendar;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherlogin.PDatePicker;

public class LiteBirthUI extends LiteBaseFragment {
    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private PDatePicker datePicker;
    private TextView saveView;
    private String birthday;

    private Calendar calendar;

    /**
     * Opens the page in the given activity under the tag "LiteBirthUI" and sets the birthday-shown
     * flag in ConfigManager right away, before any save happens.
     */
    public static void show(LiteAccountActivity activity) {
        LiteBirthUI fragment = new LiteBirthUI();
        fragment.showPage(activity, "LiteBirthUI");
        ConfigManager.getInstance().setBirthdayShown(true);
    }

    protected View createContentView() {
        // Inflating through a cloned inflater bound to the Holo Light theme makes the layout's
        // date picker take that theme instead of the activity's; pads get the landscape layout.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);

        return LayoutInflater.from(activity).cloneInContext(context).inflate(
                activity.isPad() ? R.layout.psdk_half_info_birth_land :
                        R.layout.psdk_half_info_birth, null);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle bundle) {
        rootView = createContentView();

        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        closeView = rootView.findViewById(R.id.psdk_half_info_close);

        datePicker = rootView.findViewById(R.id.psdk_half_info_datepicker);
        saveView = rootView.findViewById(R.id.psdk_half_info_save);

        titleView.setText(R.string.psdk_half_info_select_birth_title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                PingbackUtils.sendClick("psprt_close", "psprt_embed_bith");
            }
        });
        // Keeps the picker's child fields from taking focus, so the date changes only through the
        // picker's own controls.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        calendar = Calendar.getInstance();//使用当天日期作为默认日期
        // Calendar months are zero-based, as DatePicker expects, so the month value goes to
        // updateDate without adjustment.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // Save is enabled only while the calendar view's selected day differs from the
                // stored default date; selecting that default day again disables it.
                if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) &&
                        dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
                    saveView.setEnabled(false);
                } else {
                    saveView.setEnabled(true);
                }
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClick("psprt_bith_ok", "psprt_embed_bith");
                // isValidBirthday both checks the date and fills the birthday field, so it has to
                // run before the request below reads birthday.
                if (!isValidBirthday()) {
                    return;
                }
                showLoading();
                PassportCallback callback = new PassportCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // The reply can arrive after the fragment is detached; returning early
                        // avoids touching the activity and the loading bar then.
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        if (TextUtils.isEmpty(response) || !response.equals("success")) {

                            // A reply starting with "P00181" carries a message after '#':
                            // "P00181#text" gives index 6 and shows "text"; with no '#', indexOf
                            // returns -1 and substring(0) shows the whole reply.
                            if (response.startsWith("P00181")) {
                                int index = response.indexOf("#");
                                DialogHelper.showErrorDialog(activity, response.substring(index + 1), null);

                            } else {
                                ToastUtils.showToast(activity, R.string.psdk_half_info_save_failed);
                            }
                        } else {
                            // Copies the saved millisecond string into the cached user and stores
                            // it back, so later readers of the current user see the new birthday.
                            UserInfo user = PassportManager.getCurrentUser();
                            user.getLoginResponse().birthday = birthday;

                            PassportManager.setCurrentUser(user);

                            ToastUtils.showToast(activity, R.string.psdk_half_info_save_success);

                            finishAfterSave();
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                };
                // Only the birthday argument is filled; every other field is sent as an empty
                // string.
                PassportExtraApi.updatePersonalInfo("", "", birthday, "", "", "", callback);
            }
        });

        PingbackUtils.sendShow("psprt_embed_bith");
        return wrapView(rootView);
    }

    /**
     * Compares the year first, then the month, then the day against now, so a later field is
     * checked only when the earlier ones are equal; each rejection shows its own toast and leaves
     * birthday unchanged.
     */
    private boolean isValidBirthday() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        Calendar current = Calendar.getInstance();
        if (year > current.get(Calendar.YEAR)) {
            ToastUtils.showText(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future));

            return false;
        } else if (year == current.get(Calendar.YEAR)) {
            if (month > current.get(Calendar.MONTH)) {
                ToastUtils.showText(activity, activity.getString(R.string.psdk_half_info_month_cant_set_future));

                return false;
            } else if (month == current.get(Calendar.MONTH) && day > current.get(Calendar.DAY_OF_MONTH)) {
                ToastUtils.showText(activity, activity.getString(R.string.psdk_half_info_day_cant_set_future));

                return false;
            }
        }
        // Builds "year-MM-day" from the zero-based month: index 2 becomes "03" through month + 1
        // and index 10 becomes "11", so year 1990, index 2, day 15 gives "1990-03-15" before it is
        // turned into milliseconds.
        String date = year + "-";
        if (month < 9) {
            date += "0" + (month + 1);
        } else {
            date += "" + (month + 1);
        }
        date += "-" + day;
        birthday = String.valueOf(ImageFileHelper.birthdayToMillis(date));
        return true;
    }

    /**
     * Clears the need-birthday preference before closing; in this class it is reached only from
     * the "success" branch.
     */
    private void finishAfterSave() {
        PassportPrefs.setNeedBirthday(false);
        finishActivity();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBack() {
        finishActivity();
    }
}
