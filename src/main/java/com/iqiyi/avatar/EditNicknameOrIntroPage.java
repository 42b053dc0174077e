/*
 * Reads the edit type and an optional imported name from the activity's transform data and fills
 * the single text field. On save, the text goes in either the nickname slot or the intro slot,
 * with the other slot empty. A success updates the locally stored user, clears the matching prompt
 * flag and goes back. A failure shows the server's rejection message in a dialog or a generic
 * error. Both callbacks do nothing once the page is detached.
 */
package com.iqiyi.avatar;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.baseui.R;
import com.iqiyi.pui.page.BaseUiPage;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

/**
 * The nickname (KEY_EDIT_REAL_INFO_TYPE 1) or intro (2) editor that the profile editor and action
 * 62 open: one field with the current value, or the name imported from WeChat / QQ
 * (KEY_EDIT_INFO_IMPORT_NAME), saved through PassportExtraApi.updateNicknameOrIntro.
 */
public class EditNicknameOrIntroPage extends BaseUiPage {
    private static final int TYPE_NICKNAME = 1;

    private boolean nickname;
    private EditText textView;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_edit_nickname_or_intro;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object data = activity.getTransformData();
        // Transform data that is not a Bundle, null included, is treated as empty, so the page
        // edits the nickname with no imported name.
        Bundle args = data instanceof Bundle ? (Bundle) data : new Bundle();
        // Only type 1 means nickname; any other value, for example 2, edits the intro.
        nickname = args.getInt("KEY_EDIT_REAL_INFO_TYPE", TYPE_NICKNAME) == TYPE_NICKNAME;
        String importName = args.getString("KEY_EDIT_INFO_IMPORT_NAME");
        UserInfo.LoginResponse user = CurrentUserHolder.getCurrentUser().getLoginResponse();
        textView = view.findViewById(R.id.psdk_edit_info_text);
        // With no login response the field stays empty.
        if (user != null) {
            // The imported name overrides the stored nickname only in nickname mode; in intro mode
            // it is ignored.
            textView.setText(nickname ? (importName != null ? importName : user.uname) : user.self_intro);
        }
        view.findViewById(R.id.psdk_edit_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(textView.getText().toString());
            }
        });
    }

    private void save(final String value) {
        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        PassportExtraApi.updateNicknameOrIntro(nickname ? value : "", nickname ? "" : value, new PassportCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // This mirrors the request: the edited value goes in the first slot for a nickname
                // or the last slot for an intro, and every other slot is empty.
                CommonUtils.updateLocalUserInfo(nickname ? value : "", "", "", "", "", nickname ? "" : value);
                if (nickname) {
                    PassportPrefs.setNeedNickname(false);
                } else {
                    PassportPrefs.setNeedModifySign(false);
                }
                activity.sendBackKey();
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                // A rejected text comes as "P00181#message" and its message shows in a dialog.
                String code = String.valueOf(error);
                if (code.startsWith("P00181")) {
                    activity.dismissLoadingBar();
                    // The dialog shows whatever follows the first '#'; for example, "P00181#too
                    // long" shows "too long". With no '#', indexOf returns -1 and the whole string
                    // is shown.
                    DialogHelper.showErrorDialog(activity, code.substring(code.indexOf('#') + 1), null);
                } else {
                    // A String error picks the save-failed text; any other error object picks the
                    // network-failure text.
                    activity.dismissLoadingBar(false, getString(error instanceof String
                            ? R.string.psdk_half_info_save_failed : R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }
}
