/*
 * Lets the user set a nickname and avatar on a half-screen page and then routes on to the next
 * profile step. Save stays disabled until refreshSaveState, driven by the nickname controller's
 * callbacks, sees both the iconSaved flag and a non-empty name; a click then checks the name
 * length and sends it through PassportExtraApi.updatePersonalInfoNew. A successful reply updates
 * the cached user, and navigateNext picks finishing login, the gender page, the birthday page or
 * closing the activity. Avatar changes go through PhotoSelectUI or the QQ and WeChat flows of
 * AvatarModifier, and redirectUrl and iconSaved survive recreation through the saved instance
 * state.
 */
package com.iqiyi.halfinfo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.avatar.AvatarCallback;
import com.iqiyi.avatar.AvatarModifier;
import com.iqiyi.avatar.ImageFileHelper;
import com.iqiyi.halfinfo.ui.helper.NicknameController;
import com.iqiyi.login.util.InputViewUtils;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.res.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.lite.LiteBaseFragment;
import com.iqiyi.pui.login.LoginSupport;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherlogin.PDV;

public class LiteEditInfoUI extends LiteBaseFragment implements AvatarCallback {
    private AvatarModifier photoHelper;
    private NicknameController nicknameController;
    private String redirectUrl;
    /**
     * Set when an avatar URL was passed in or onIconChanged reports a new icon; together with a
     * non-empty name it gates the save button.
     */
    private boolean iconSaved;

    protected View rootView;
    protected View saveView;
    private PDV avatarView;
    private ImageView closeView;
    private TextView titleView;

    public static void show(LiteAccountActivity activity, @Nullable String redirect_url) {
        LiteEditInfoUI liteEditInfoUI = newInstance(redirect_url);
        liteEditInfoUI.showPage(activity, "LiteEditInfoUINew");
    }

    /**
     * Passes the redirect URL through the fragment arguments under "lite_key_url", the key
     * onCreate reads it back from.
     */
    public static LiteEditInfoUI newInstance(String redirect_url) {
        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", redirect_url);
        LiteEditInfoUI liteEditInfoUI = new LiteEditInfoUI();
        liteEditInfoUI.setArguments(bundle);
        return liteEditInfoUI;
    }

    protected View createView() {
        View view = View.inflate(activity, activity.isPad() ? R.layout.psdk_half_info_name_and_avater_land :
                R.layout.psdk_half_info_name_and_avater, null);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only on first creation; after recreation the saved state supplies
        // both redirectUrl and iconSaved, which onSaveInstanceState writes under the same keys.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                redirectUrl = bundle.getString("lite_key_url");
            }
        } else {
            redirectUrl = savedInstanceState.getString("lite_key_url");
            iconSaved = savedInstanceState.getBoolean("icon_saved");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("lite_key_url", redirectUrl);
        outState.putBoolean("icon_saved", iconSaved);
    }

    @Override
    public View onCreateView(Bundle bundle) {
        rootView = createView();

        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        // A non-empty "title" extra on the activity's intent replaces the layout's default title.
        String title = CommonUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = rootView.findViewById(R.id.psdk_half_info_avatar);
        saveView = rootView.findViewById(R.id.psdk_half_info_save);
        EditText nameEdit = rootView.findViewById(R.id.psdk_half_info_edit_name);
        View nicknameContainer = rootView.findViewById(R.id.psdk_half_info_nickanme);

        nicknameContainer.setVisibility(View.INVISIBLE);
        saveView.setOnClickListener(saveListener);
        // Starts disabled; in this class only refreshSaveState and hideLoading turn it back on.
        saveView.setEnabled(false);

        nicknameController = new NicknameController(activity, this);

        photoHelper = new AvatarModifier(activity, this, this, rootView, bundle);
        // AvatarModifier gets its avatar and nickname views by direct field assignment after
        // construction.
        photoHelper.avatarView = avatarView;
        photoHelper.nicknameEdit = nameEdit;

        // A non-empty redirect URL counts as an avatar already in place, so iconSaved is set and
        // the image is loaded from that URL; otherwise the upload placeholder is shown.
        if (!TextUtils.isEmpty(redirectUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(redirectUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This page is finished first, and the avatar choice then happens on the
                // PhotoSelectUI page.
                finishPage();
                PhotoSelectUI.show(activity, 1000);
                PingbackUtils.sendClick("psprt_icon", getPingbackPage());
            }
        });

        // The counter, clear button, used-name label and input are handed to the controller before
        // its init() call below.
        nicknameController.countView = rootView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameController.clearView = rootView.findViewById(R.id.psdk_half_info_edit_delete);
        nicknameController.usedView = rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameController.nicknameInput = nameEdit;

        // Restores a name typed earlier, which refreshSaveState keeps in LoginManager, and moves
        // the cursor to its end.
        if (!CommonUtils.isEmpty(LoginManager.getInstance().getEditedNickname())) {
            nicknameController.nicknameInput.setText(LoginManager.getInstance().getEditedNickname());
            nicknameController.nicknameInput.setSelection(nicknameController.nicknameInput.length());
        }
        nicknameController.init();
        nicknameController.nicknameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.sendClick("psprt_nkname", getPingbackPage());
            }
        });
        // Clearing the name also hides the character counter and the clear button itself.
        nicknameController.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameController.nicknameInput.setText("");
                nicknameController.clearView.setVisibility(View.INVISIBLE);
                nicknameController.countView.setVisibility(View.INVISIBLE);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClick("psprt_close", getPingbackPage());
                exitPage();
            }
        });

        // The QQ button is wired only when QQ login is available; otherwise it is removed from the
        // layout with GONE.
        if (LoginSupport.isQqLoginAvailable(activity)) {
            View qq = rootView.findViewById(R.id.psdk_half_qq);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackUtils.sendClick("psprt_nkic_qq", getPingbackPage());
                    onQqLogin();
                }
            });
        } else {
            rootView.findViewById(R.id.psdk_half_qq).setVisibility(View.GONE);
        }
        // WeChat is hidden when the SDK config disables it or when WeChat login is not available
        // on the device.
        boolean bool = !PassportManager.getModule().getSdkConfig().isWechatEnabled() || !LoginSupport.isWechatLoginAvailable(activity);
        if (bool) {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.psdk_half_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PingbackUtils.sendClick("psprt_nkic_wx", getPingbackPage());
                    onWechatLogin();
                }
            });
        }
        reportPageShow();
        return wrapView(rootView);
    }

    /**
     * Rejects nicknames whose CommonUtils.countLength value lies outside 4 to 30 before any
     * request is made.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PingbackUtils.sendClick("psprt_nkic_ok", getPingbackPage());
            final String nickName = nicknameController.nicknameInput.getText().toString();
            boolean haveName = true;
            int length = CommonUtils.countLength(nickName);
            // For example, a count of 3 or 31 shows the toast and stops here, while any count from
            // 4 through 30 goes on to the request.
            if (length < 4 || length > 30) {
                ToastUtils.showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
                haveName = false;
            }
            if (!haveName) {
                return;
            }
            // The keyboard is hidden before the loading bar appears.
            InputViewUtils.hideKeyboard(nicknameController.nicknameInput);

            // showLoading also disables save, so a second tap can't start another request while
            // one is pending.
            showLoading();
            PassportCallback callback = new PassportCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    // Replies may arrive after the fragment is detached; the early return skips
                    // all UI work then, including hiding the loading bar.
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                    // On "success" the controller is marked saved, the cached user's name is
                    // replaced and stored back, and then navigateNext decides where to go.
                    if (!CommonUtils.isEmpty(response) && "success".equals(response)) {
                        nicknameController.setSaved(true);
                        UserInfo user = PassportManager.getCurrentUser();
                        user.getLoginResponse().uname = nickName;
                        PassportManager.setCurrentUser(user);
                        ToastUtils.showToast(activity, R.string.psdk_half_info_save_success);

                        navigateNext();
                    } else if (response != null && response.startsWith("P00181")) {
                        int index = response.indexOf("#");
                        DialogHelper.showErrorDialog(activity, response.substring(index + 1), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finishActivity();
                            }
                        });
                    } else if ("P00600".equals(response)) {
                        nicknameController.usedView.setVisibility(View.VISIBLE);
                    } else {
                        // Any other non-empty reply is shown as toast text as it is; an empty one
                        // gets the generic failure message.
                        if (CommonUtils.isEmpty(response)) {
                            ToastUtils.showToast(activity, R.string.psdk_half_info_save_failed);
                        } else {
                            ToastUtils.showText(activity, response);
                        }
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
            // Only the nickname is sent; every other field is an empty string.
            PassportExtraApi.updatePersonalInfoNew(nickName, "", "", "", "", "", callback);
        }
    };

    private void onWechatLogin() {
        photoHelper.authWithWechat();
    }

    private void onQqLogin() {
        // Save is turned off before the QQ flow starts and stays off until refreshSaveState or
        // hideLoading runs again.
        saveView.setEnabled(false);
        photoHelper.loginWithQq();
    }

    /**
     * Clears the need-nickname preference first, then checks in order: an ongoing login flow
     * finishes the login; otherwise the gender page, then the birthday page, each only if still
     * needed and not yet shown; else the activity closes.
     */
    private void navigateNext() {
        PassportPrefs.setNeedNickname(false);
        if (LoginManager.getInstance().isInLoginFlow()) {
            finishLogin();
        } else if (PassportPrefs.isNeedGender() && !ConfigManager.getInstance().isGenderShown()) {
            finishPage();
            GenderSelectUI.show(activity);
        } else if (PassportPrefs.isNeedBirthday() && !ConfigManager.getInstance().isBirthShown()) {
            finishPage();
            LiteBirthUI.show(activity);
        } else {
            finishActivity();
        }
    }

    protected String getPingbackPage() {
        return "psprt_embed_nkic";
    }

    protected void reportPageShow() {
        PingbackUtils.sendShow(getPingbackPage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the temporary QQ avatar file named by AvatarModifier.qqImgTempName when the view
        // goes away.
        ImageFileHelper.deleteFile(activity, AvatarModifier.qqImgTempName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        exitPage();
    }

    /**
     * Back and close both land here. If the nickname is unchanged and the default-info page hasn't
     * been shown, this page is replaced by DefaultInfoUI with 200 and redirectUrl; otherwise the
     * default-info flag is reset to false and the activity closes.
     */
    private void exitPage() {
        PhoneFormatter.hideSoftkeyboard(activity);
        boolean bool = nicknameController.isUnchanged() &&
                !ConfigManager.getInstance().isDefaultInfoShown();
        if (bool) {
            finishPage();
            DefaultInfoUI.show(activity, 200, redirectUrl);
        } else {
            ConfigManager.getInstance().setDefaultInfoShown(false);
            finishActivity();
        }
    }

    /**
     * Stores the typed name in LoginManager so a rebuilt page can restore it, refreshes
     * redirectUrl from PassportApi.getAvatarUrl(), and enables save only when iconSaved is true
     * and the name is non-empty; for example, iconSaved false with the name "abcd" keeps it
     * disabled.
     */
    public void refreshSaveState() {
        String name = nicknameController.nicknameInput.getText().toString();
        LoginManager.getInstance().setEditedNickname(name);
        redirectUrl = PassportApi.getAvatarUrl();
        saveView.setEnabled(iconSaved && !TextUtils.isEmpty(name));
    }

    /**
     * Marks an avatar as present and clears the need-icon preference; the save button itself
     * changes on the next refreshSaveState call.
     */
    @Override
    public void onIconChanged(String url) {
        iconSaved = true;
        PassportPrefs.setNeedIcon(false);
    }

    @Override
    public void refreshAuditingTip() {
        refreshSaveState();
    }

    // The nickname controller reports each edit here (the save state follows the typed name).
    @Override
    public void onNicknameChanged(String name) {
        refreshSaveState();
    }

    public void onIconFailed() {

    }
}
