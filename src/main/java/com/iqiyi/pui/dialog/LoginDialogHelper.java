package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The dialogs a third-party login answer asks for: the server has switched this login way off, or
 * the account is new and registers once the user agrees to the protocol.
 */
public class LoginDialogHelper {

    public static void showRemoteSwitchOffDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        DialogHelper.showErrorDialog(activity, message, listener);
    }

    public static void showRegisterDialog(final PBActivity activity) {
        DialogHelper.showRegisterProtocol(activity, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(activity);
            }
        });
    }
}
