/*
 * Shows a single avatar picked from a local file and lets the user upload it, pick another image
 * or close the page. The factory methods put the path and a flag into the arguments, which
 * onCreate reads back. onCreateView binds the views and their click listeners. Saving hands the
 * path to AvatarUploader, which reports back through uploadHandler on the main looper. On success
 * the new icon URL goes into the stored user info, and navigateNext picks the next page or closes,
 * depending on the flag and the passport prefs.
 */
package com.iqiyi.halfinfo.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.avatar.AvatarUploader;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.res.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.otherlogin.PDV;

public class SingleAvatarUI extends LiteBaseFragment
{

    /**
     * Passes false for the flag, so a successful upload goes on through the gender and birthday
     * checks in navigateNext instead of simply closing.
     */
    public static void showDefault(LiteAccountActivity activity, String avatarUrl) {
        show(activity, avatarUrl, false);
    }

    public static void show(LiteAccountActivity activity, String avatarUrl, boolean isPortrait) {
        SingleAvatarUI ui = newInstance(avatarUrl, isPortrait);
        ui.showPage(activity, "LiteSingeAvatarUI");
    }

    /**
     * These argument keys must match the ones read in onCreate; the boolean stored under
     * "show_single_avatar_page" becomes showSingleAvatar.
     */
    public static SingleAvatarUI newInstance(String avatarUrl, boolean isPortrait) {
        Bundle args = new Bundle();
        args.putString("lite_key_url", avatarUrl);
        args.putBoolean("show_single_avatar_page", isPortrait);

        SingleAvatarUI ui = new SingleAvatarUI();
        ui.setArguments(args);
        return ui;
    }

    private TextView titleView;
    private ImageView closeView;
    private PDV avatarView;
    private TextView saveView;

    private View rootView;
    private String avatarUrl;
    /**
     * When true, a successful upload closes the page at once, and openPicker passes the flag on to
     * SingleAvatarSelectUI.
     */
    private boolean showSingleAvatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            avatarUrl = args.getString("lite_key_url");
            // With no arguments, avatarUrl stays null and the flag stays false, so onCreateView
            // shows the placeholder image.
            showSingleAvatar = args.getBoolean("show_single_avatar_page", false);
        }
    }


    private View inflateLayout() {
        // Both layouts must define every id looked up in onCreateView, or the casts and setters
        // there fail.
        int layoutId = activity.isPad() ?
                R.layout.psdk_half_info_single_avatar_land :
                R.layout.psdk_half_info_single_avatar;
        return View.inflate(activity, layoutId, null);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        rootView = inflateLayout();
        closeView = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = (PDV) rootView.findViewById(R.id.psdk_half_info_avatar);
        saveView = (TextView) rootView.findViewById(R.id.psdk_half_info_save);
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        String title = CommonUtils.getStringExtra(activity.getIntent(), "title");
        // The intent's "title" extra replaces the layout title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse("file://" + avatarUrl));
            saveView.setEnabled(true);
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        saveView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                uploadAvatar(avatarUrl);
                PingbackUtils.clickPingback("psprt_icon_ok", "psprt_embed_icon");
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // This page is finished before the picker page is shown with request code 102.
                openPicker();
                PingbackUtils.clickPingback("psprt_icon", "psprt_embed_icon");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                close();
                PingbackUtils.clickPingback("psprt_close", "psprt_embed_icon");
            }
        });
        PingbackUtils.showPingback("psprt_embed_icon");
        return wrapView(rootView);
    }

    /**
     * The upload needs the cookie_qencry value from the login response, read through the passport
     * module with PassportExBean.obtain(101). The result arrives later as a message to
     * uploadHandler.
     */
    private void uploadAvatar(String avatarPath) {
        if (CommonUtils.isEmpty(avatarPath)) {
            return;
        }

        AvatarUploader uploader = new AvatarUploader();
        uploader.setHandler(uploadHandler);
        if (!CommonUtils.isEmpty(avatarPath)) {
            // Disabling save here stops a second upload from starting until hideLoading runs.
            showLoading();
            uploader.uploadFile(avatarPath, true, ((UserInfo)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101))).getLoginResponse().cookie_qencry);
        }
    }

    /**
     * The icon is set only when a login response exists, but the user info object is written back
     * with setUserInfo either way.
     */
    public void saveIcon(String url) {
        UserInfo mUserInfo = PassportManager.getUserInfo();
        if (mUserInfo.getLoginResponse() != null) {
            mUserInfo.getLoginResponse().icon = url;
        }
        PassportManager.setUserInfo(mUserInfo);
    }

    // 1: 上传成功, 2: 上传失败
    @SuppressWarnings("HandlerLeak")
    private Handler uploadHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive while activity is null are dropped without touching the UI.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    hideLoading();
                    ToastUtils.showToastRes(activity, R.string.psdk_tips_upload_avator_success);
                    // On success, msg.obj is cast to String and used as the new icon URL.
                    String url = (String) msg.obj;

                    saveIcon(url);
                    navigateNext();
                    break;
                case 2:
                    hideLoading();
                    if (msg.obj instanceof String) {
                        String errorMsg = (String) msg.obj;
                        // For "P00181#text", p is the index of '#' and substring(p + 1) gives
                        // "text", which is shown in a dialog. Without a '#', p is -1 and the whole
                        // string is shown.
                        if (errorMsg.startsWith("P00181")) {
                            int p = errorMsg.indexOf("#");
                            DialogHelper.showErrorDialog(activity, errorMsg.substring(p + 1), null);
                        } else {
                            ToastUtils.showToast(activity, errorMsg);
                        }
                    } else {
                        // A failure whose obj is not a String gets the generic upload-failure
                        // text.
                        ToastUtils.showToastRes(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                default:
                    // Any other what code only clears the loading state.
                    hideLoading();
            }
        }
    };


    private void openPicker() {
        finishPage();
        SingleAvatarSelectUI.show(activity, 102, showSingleAvatar);
    }

    private void navigateNext() {
        // The need-avatar flag is cleared before any branch runs, so every exit path below marks
        // the avatar step as done.
        PassportPrefs.setNeedAvatar(false);

        if (showSingleAvatar) {
            LogUtils.log("LiteSingeAvatarUI", "show single page ,so finish");
            close();
            return;
        }

        // The checks run in order: finish the flow, then gender, then birthday. For example, if
        // gender is needed but its page was already shown, and birthday is needed and not yet
        // shown, the birthday page opens.
        if (LoginManager.getInstance().shouldFinishFlow()) {
            finishLogin();
        } else if (PassportPrefs.needGender() && !ConfigManager.getInstance().isGenderPageShown()) {
            finishPage();
            GenderSelectUI.show(activity);
        } else if (PassportPrefs.needBirthday() && !ConfigManager.getInstance().isBirthdayPageShown()) {
            finishPage();
            LiteBirthUI.show(activity);
        } else {
            close();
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
        // Back behaves like the close button but sends no click pingback.
        close();
    }

    private void close() {
        finishPage();
    }
}
