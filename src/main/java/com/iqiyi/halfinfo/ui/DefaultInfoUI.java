/*
 * Shows the account's current user name and avatar and lets the user either keep them or go on to
 * change them. The factory stores the caller's from code and an optional image URL in the
 * arguments, and onCreate reads them back before onCreateView builds the view. Keeping the values
 * leads to GenderSelectUI or LiteBirthUI when either is required and still unset; otherwise the
 * activity ends after an optional toast. Choosing to improve opens SingleNicknameUI or
 * LiteEditInfoUI, depending on from. Close and back end the activity the same way as keeping the
 * values.
 */
package com.iqiyi.halfinfo.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.res.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherlogin.PDV;

/**
 * 补录的默认昵称/头像页面
 */
public class DefaultInfoUI extends LiteBaseFragment {
    private View contentView;
    private ImageView closeView;
    private PDV avatarView;
    private TextView defaultText;
    private TextView confirmView;
    private TextView betterView;
    /**
     * Caller code read from the arguments; 201 sends the improve button to SingleNicknameUI, and
     * any other value sends it to LiteEditInfoUI.
     */
    private int from;
    /**
     * Image URL passed in by the caller. When it is empty, the avatar falls back to the account
     * icon; it is handed unchanged to LiteEditInfoUI.
     */
    private String imageUrl;

    private TextView titleView;

    /**
     * Overload with no image URL, so the avatar comes from the account icon.
     */
    public static void show(LiteAccountActivity activity, int from) {
        show(activity,from,null);
    }

    public static void show(LiteAccountActivity activity, int from, String imageUrl) {
        newInstance(from, imageUrl).showPage(activity, "LiteInfoDefaultUI");
    }

    /**
     * Both values go into the argument bundle so onCreate can read them back, rather than through
     * fields set at construction.
     */
    public static DefaultInfoUI newInstance(int from, String imgUrl) {
        DefaultInfoUI defaultUI = new DefaultInfoUI();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM", from);
        bundle.putString("KEY_IMG_URL", imgUrl);
        defaultUI.setArguments(bundle);
        return defaultUI;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, from stays 0 and imageUrl stays null, which leads to LiteEditInfoUI
        // and the account icon.
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getInt("KEY_FROM");
            imageUrl = bundle.getString("KEY_IMG_URL");
        }
    }
    private View inflateLayout() {
        // Tablets get the land layout; both layouts must contain every view id looked up below.
        int layout = activity.isPad() ? R.layout.psdk_half_info_avater_nickname_default_land : R.layout.psdk_half_info_avater_nickname_default;
        return View.inflate(activity,layout,null);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        contentView = inflateLayout();
        titleView = contentView.findViewById(R.id.psdk_half_info_title);

        // A title passed in the activity intent replaces the layout's title; a missing or empty
        // one leaves the layout's title.
        String titleStr = CommonUtils.getStringExtra(activity.getIntent(), "title");
        if(!TextUtils.isEmpty(titleStr)){
            titleView.setText(titleStr);
        }

        closeView = contentView.findViewById(R.id.psdk_half_info_close);
        avatarView = contentView.findViewById(R.id.psdk_half_info_avatar);
        defaultText = contentView.findViewById(R.id.psdk_half_info_text_default);
        String defaultUname = PassportApi.getUserName();
        // Fills the default-text string resource with the account's current user name.
        defaultText.setText(activity.getString(R.string.psdk_half_info_text_default,defaultUname));

        confirmView = contentView.findViewById(R.id.psdk_half_info_confirm);
        betterView = contentView.findViewById(R.id.psdk_half_info_better);

        // The caller's image wins. If neither it nor the account icon is set, the avatar keeps
        // whatever the layout defines.
        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse(imageUrl));
        } else {
            String defaultAvatar = PassportApi.getUserIcon();
            if (!TextUtils.isEmpty(defaultAvatar)) {
                avatarView.setImageURI(Uri.parse(defaultAvatar));
            }
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否强制编辑性别
                if (PassportPrefs.needEditGender() && !ConfigManager.getInstance().hasGender()) {
                    finishPage();
                    GenderSelectUI.show(activity);
                    //是否强制编辑出生日期
                } else if (PassportPrefs.needEditBirthday()&& !ConfigManager.getInstance().hasBirthday()) {
                    finishPage();
                    LiteBirthUI.show(activity);
                } else {
                    // The tip is checked before the activity ends; the click is logged in every
                    // branch.
                    checkPublishTip();
                    finishActivity();
                }
                PingbackUtils.sendClick("psprt_nkic_leave", "psprt_embed_nkic_close");
            }
        });
        betterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == 201) {
                    SingleNicknameUI.show(activity);
                } else {
                    LiteEditInfoUI.show(activity, imageUrl);
                }
                // Here the next page is shown before this page is finished, the opposite order to
                // the confirm branch.
                finishPage();
                PingbackUtils.sendClick("psprt_nkic_reback", "psprt_embed_nkic_close");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPublishTip();
                finishActivity();
                PingbackUtils.sendClick("psprt_close", "psprt_embed_nkic_close");
            }
        });
        PingbackUtils.sendPageShow("psprt_embed_nkic_close");
        return wrapView(contentView);
    }

    /**
     * 退出时提示文案
     */
    private void checkPublishTip() {
        // A toast appears only when the login came from publishing, the publish tip is enabled,
        // and the nickname or the icon was modified; otherwise nothing happens.
        if (LoginManager.getInstance().isFromPublish()) {
            boolean isModifyNickname = PassportPrefs.isNicknameModified();
            boolean isModifyIcon = PassportPrefs.isIconModified();
            if (LoginManager.getInstance().isShowPublishTip() && (isModifyNickname || isModifyIcon)) {
                ToastUtils.showToast(PassportManager.getAppContext(), R.string.psdk_modify_nickname_and_icon_can_publish);
            }
        }
    }

    @Override
    protected void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    protected void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBack() {
        // Back acts like the close button, with a possible tip and then the end of the activity,
        // but no click is logged.
        checkPublishTip();
        finishActivity();
    }
}
