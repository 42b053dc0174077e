/*
 * Lets the user edit and save a nickname on a single page. onCreateView hands the input, counter,
 * clear and "already used" views to a NicknameController, restores any draft kept in LoginManager,
 * and wires the listeners. Each change to the text goes through onNicknameChanged, which stores
 * the draft and enables save for non-empty text. Save checks the length, sends the nickname to
 * PassportExtraApi.updatePersonalInfoNew and reads the result string as either success or an error
 * code. On success the user info is updated and navigateNext chooses the next page. Closing with
 * an edited nickname shows DefaultInfoUI once.
 */
package com.iqiyi.halfinfo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.avatar.AvatarCallback;
import com.iqiyi.halfinfo.ui.helper.NicknameController;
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

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class SingleNicknameUI extends LiteBaseFragment implements AvatarCallback
{
    /**
     * The page takes no arguments; its state comes from the activity intent and the LoginManager
     * draft.
     */
    public static void show(LiteAccountActivity activity) {
        SingleNicknameUI ui = new SingleNicknameUI();
        ui.showPage(activity, "LiteSingleNicknameUI");
    }

    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private TextView saveView;
    private NicknameController nicknameEditor;

    private View createView() {
        int layoutId = activity.isPad() ? R.layout.psdk_half_info_single_nickname_land : R.layout.psdk_half_info_single_nickname;
        return View.inflate(activity, layoutId, null);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        rootView = createView();
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        String title = CommonUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        saveView = rootView.findViewById(R.id.psdk_half_info_save);
        saveView.setOnClickListener(saveClickListener);
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                confirmClose();
                PingbackUtils.clickPingback("psprt_close", "psprt_embed_nkname");
            }
        });
        // This fragment is passed to the controller as its callback; its onNicknameChanged keeps
        // the draft and the save button in step with the input.
        nicknameEditor = new NicknameController(activity, this);
        // The controller's view fields are set directly and must all be filled before init() runs
        // below.
        nicknameEditor.countView = rootView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameEditor.clearView = rootView.findViewById(R.id.psdk_half_info_edit_delete);
        nicknameEditor.usedView = rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameEditor.nicknameInput = rootView.findViewById(R.id.psdk_half_info_edit_name);

        // A saved draft is restored before init(), and the cursor is moved to the end of the
        // restored text.
        if (!CommonUtils.isEmpty(LoginManager.getInstance().getNicknameDraft())) {
            nicknameEditor.nicknameInput.setText(LoginManager.getInstance().getNicknameDraft());
            nicknameEditor.nicknameInput.setSelection(nicknameEditor.nicknameInput.length());
        }
        nicknameEditor.init();

        nicknameEditor.nicknameInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                PingbackUtils.clickPingback("psprt_nkname", "psprt_embed_nkname");
            }
        });
        nicknameEditor.clearView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                nicknameEditor.nicknameInput.setText("");
                // The clear and counter views are hidden right after emptying the text.
                nicknameEditor.clearView.setVisibility(View.INVISIBLE);
                nicknameEditor.countView.setVisibility(View.INVISIBLE);
            }
        });
        PingbackUtils.showPingback("psprt_embed_nkname");
        return wrapView(rootView);
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            final String nickname = nicknameEditor.nicknameInput.getText().toString();
            // Length is measured by CommonUtils.getTextLength, not String.length. The accepted
            // range is 4 to 30 inclusive, so 3 or 31 is rejected with a toast.
            int charSize = CommonUtils.getTextLength(nickname);

            boolean nicknameOk = true;
            if (charSize < 4 || charSize > 30) {
                nicknameOk = false;
                ToastUtils.showToastRes(activity, R.string.psdk_half_info_nickname_must_be_legal);
            }
            if (!nicknameOk) {
                return;
            }
            // Save stays disabled until hideLoading, so a double tap cannot send a second request.
            showLoading();

            // Only the nickname is sent; the five other fields are passed as empty strings.
            PassportExtraApi.updatePersonalInfoNew(
                    nickname,
                    "",
                    "",
                    "",
                    "",
                    "",
                    new PassportCallback<String>()
                    {

                        @Override
                        public void onSuccess(String obj) {
                            handleResult(obj);
                        }

                        @Override
                        public void onFailed(Object failure) {
                            String obj = failure instanceof String ? (String) failure : "";
                            // The callback can arrive after the fragment has been removed; in that
                            // case it returns before touching any views.
                            if (!isAdded()) {
                                return;
                            }
                            hideLoading();
                            ToastUtils.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                        }

                        // The response string is either "success" or an error code, optionally
                        // followed by a '#' and a message.
                        public void handleResult(String obj) {
                            if (!isAdded()) {
                                return;
                            }
                            hideLoading();
                            if (!TextUtils.isEmpty(obj)
                                    && "success".equals(obj)) {
                                // The controller is marked saved, and uname is written into the
                                // stored login response and saved with setUserInfo before moving
                                // on.
                                nicknameEditor.setSaved(true);
                                UserInfo userInfo = PassportManager.getUserInfo();
                                userInfo.getLoginResponse().uname = nickname;
                                PassportManager.setUserInfo(userInfo);
                                ToastUtils.showToastRes(activity, R.string.psdk_half_info_save_success);
                                navigateNext();
                                return;
                            }
                            if ("P00600".equals(obj)) {
                                // The "already used" label is shown inline instead of a toast, and
                                // the page stays open.
                                nicknameEditor.usedView.setVisibility(View.VISIBLE);
                            } else {
                                if (obj.startsWith("P00181")) {
                                    // 错误格式：P00181#msg
                                    int index = obj.indexOf('#');
                                    DialogHelper.showErrorDialog(activity, obj.substring(index + 1), null);
                                } else {
                                    // An empty response gets the generic save-failed text; any
                                    // other string is shown as it came back.
                                    if (TextUtils.isEmpty(obj)) {
                                        ToastUtils.showToastRes(activity, R.string.psdk_half_info_save_failed);
                                    } else {
                                        ToastUtils.showToast(activity, obj);
                                    }
                                }
                            }
                        }

                    }
            );

            // This pingback is sent after the request is issued; input that fails the length check
            // returns earlier and sends none.
            PingbackUtils.clickPingback("psprt_nkname_ok", "psprt_embed_nkname");
        }

    };

    /**
     * Follows the same order as the avatar page: finish the flow, then gender, then birthday. It
     * clears the need-nickname flag first, and its last branch only finishes this page.
     */
    private void navigateNext() {
        PassportPrefs.setNeedNickname(false);
        if (LoginManager.getInstance().shouldFinishFlow()) {
            finishLogin();
        } else if (PassportPrefs.needGender() && !ConfigManager.getInstance().isGenderPageShown()) {
            finishPage();
            GenderSelectUI.show(activity);
        } else if (PassportPrefs.needBirthday() && !ConfigManager.getInstance().isBirthdayPageShown()) {
            finishPage();
            LiteBirthUI.show(activity);
        } else {
            finishPage();
        }
    }

    private void confirmClose() {
        // The page closes directly when the nickname is unchanged or the default-info page has
        // already been shown. Otherwise DefaultInfoUI opens with code 201 after this page closes.
        if (nicknameEditor.isUnchanged() || ConfigManager.getInstance().isDefaultInfoPageShown()) {
            finishPage();
        } else {
            finishPage();
            DefaultInfoUI.show(activity, 201);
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
        confirmClose();
    }

    /**
     * Empty, like onInputFinished below.
     */
    public void beforeInputChange(String inputStr) {
    }

    @Override
    public void onNicknameChanged(String inputStr) {
        afterInputChange();
    }

    public void afterInputChange() {
        String inputStr = nicknameEditor.nicknameInput.getText().toString();
        // The draft is stored on every change, so reopening the page restores the text in
        // onCreateView. The button only checks for non-empty text; the 4 to 30 length rule applies
        // when save is tapped.
        LoginManager.getInstance().setNicknameDraft(inputStr);
        saveView.setEnabled(!TextUtils.isEmpty(inputStr));
    }

    public void onInputFinished() {
    }
}
