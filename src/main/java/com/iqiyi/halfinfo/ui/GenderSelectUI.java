/*
 * Asks the user to pick a gender and saves it to the account. Checking a radio button sets the
 * gender code and enables save. Save sends only the gender through PassportExtraApi, then,
 * depending on the string result, updates the cached user and moves on, shows the server's message
 * in a dialog, or shows a failure toast. After a successful save the gender requirement is
 * cleared, and LiteBirthUI opens if a birthday is still required and missing; otherwise the
 * activity ends. Close and back end the activity without saving.
 */
package com.iqiyi.halfinfo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.res.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 补录信息选择性别
 */
public class GenderSelectUI extends LiteBaseFragment {
    private View contentView;
    private TextView titleView;
    private ImageView closeView;
    private RadioGroup genderGroup;

    private TextView saveView;
    /**
     * Gender code sent to the server: "1" for the left button, "0" for any other, and "-1" until a
     * choice is made.
     */
    private String gender = "-1";

    public static void show(LiteAccountActivity activity) {
        GenderSelectUI selectUI = new GenderSelectUI();
        selectUI.showPage(activity, "LiteGenderUI");
        // Records in ConfigManager that the gender page has been shown, right after the page is
        // requested.
        ConfigManager.getInstance().setGenderShown(true);
    }

    protected View inflateLayout() {
        int layout = activity.isPad() ? R.layout.psdk_half_info_gender_select_land : R.layout.psdk_half_info_gender_select;
        return View.inflate(activity,layout, null);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        contentView = inflateLayout();
        titleView = contentView.findViewById(R.id.psdk_half_info_title);
        closeView = contentView.findViewById(R.id.psdk_half_info_close);
        genderGroup = contentView.findViewById(R.id.psdk_half_info_gender_group);
        saveView = contentView.findViewById(R.id.psdk_half_info_save);

        titleView.setText(R.string.psdk_half_info_select_gender_title);

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the left button maps to "1". Any other checked id maps to "0", including
                // the -1 that RadioGroup passes when the selection is cleared.
                if (checkedId == R.id.psdk_half_info_images_left) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                // Save is enabled once a choice is made; whether it starts disabled is set by the
                // layout.
                saveView.setEnabled(true);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is disabled while the request runs, and hideLoading enables it again on
                // either reply.
                showLoading();
                PassportExtraApi.updatePersonalInfo("", gender, "", "", "", "", new PassportCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The success reply is treated as a string and handled below; a failure of
                        // the request itself goes to onFailed instead.
                        onSaveResult((String)result);
                    }

                    @Override
                    public void onFailed(Object result) {
                        // The reply can arrive after the fragment has left its activity, so it
                        // returns before touching views or the activity.
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }

                    public void onSaveResult(String result) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();

                        // Only the exact string "success" counts as saved; any other result,
                        // including an empty one, goes to the error branch.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            UserInfo userInfo = PassportManager.getCurrentUser();
                            // Writes the new gender into the cached login response and stores the
                            // user back, so the cached account matches the server.
                            userInfo.getLoginResponse().gender = gender;
                            PassportManager.setCurrentUser(userInfo);
                            ToastUtils.showToast(activity, R.string.psdk_half_info_save_success);
                            navigateAfterSave();
                        } else {
                            //P00181：弹窗展示#之后的提示文案
                            if (result.startsWith("P00181")) {
                                // The text after the first '#' is shown in a dialog. For example,
                                // "P00181#abc" shows "abc"; with no '#', indexOf gives -1 and the
                                // whole string is shown.
                                int index = result.indexOf("#");
                                DialogHelper.showErrorDialog(activity, result.substring(index + 1), null);
                            } else {
                                ToastUtils.showToast(activity, R.string.psdk_half_info_save_failed);
                            }
                        }
                    }
                });
                PingbackUtils.sendClick("psprt_gend_ok", "psprt_embed_gend");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                PingbackUtils.sendClick("psprt_close", "psprt_embed_gend");
            }
        });
        PingbackUtils.sendPageShow("psprt_embed_gend");
        return wrapView(contentView);
    }

    private void navigateAfterSave() {
        // Clears the requirement before routing, so later checks of needEditGender no longer lead
        // back here.
        PassportPrefs.setNeedEditGender(false);
        //是否强制编辑出生日期
        if (PassportPrefs.needEditBirthday() && !ConfigManager.getInstance().hasBirthday()) {
            // Same birthday check as in DefaultInfoUI: this page is finished before LiteBirthUI is
            // shown.
            finishPage();
            LiteBirthUI.show(activity);
        } else {
            finishActivity();
        }
    }

    @Override
    public void showLoading() {
        saveView.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        saveView.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBack() {
        // Back ends the activity without saving and without logging a click.
        finishActivity();
    }
}
