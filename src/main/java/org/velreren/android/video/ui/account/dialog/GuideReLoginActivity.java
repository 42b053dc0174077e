/*
 * Shows a relogin prompt for an error message and code, either straight on a calling Activity or
 * by starting this Activity to host it when the caller is not an Activity. show() decides whether
 * there is anything to show and picks the host. showGuideReloginDialog sends a click pingback,
 * shows a two-button AlertDialog2 and sends show and click pingbacks for codes A00001 and unknow.
 * When this Activity hosts the dialog, onCreate reads back the msg and code extras written by
 * show() and finishes once the dialog is dismissed.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.dialog.AlertDialog2;

public class GuideReLoginActivity extends Activity {
    public static void show(Context context, String errorMsg, final String errorCode) {

        // An empty message is filled with the lose-efficacy string only for code BBB001. Any other
        // code with an empty message returns without showing anything.
        if (PsdkUtils.isEmpty(errorMsg)) {
            if ("BBB001".equals(errorCode)) {
                errorMsg = CurrentUserHolder.getContext().getString(R.string.psdk_user_lose_efficacy);
            } else {
                return;
            }
        }

        // Falls back to the passport context so the intent path below always has a context to
        // start from.
        if (context == null) {
            context = PassportManager.getContext();
        }

        // An Activity can host the dialog directly. Any other context starts this Activity with
        // the message and code as extras, and FLAG_ACTIVITY_NEW_TASK is needed to start an
        // Activity from outside an Activity.
        if (context instanceof Activity) {
            showGuideReloginDialog((Activity) context, errorMsg, errorCode);
        } else {
            Intent intent = new Intent(context, GuideReLoginActivity.class);
            intent.putExtra("code", errorCode);
            intent.putExtra("msg", errorMsg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the shown dialog so onCreate can attach a dismiss listener that finishes the hosting
     * Activity.
     */
    private static Dialog showGuideReloginDialog(final Activity activity, String errorMsg, final String errorCode) {
        StringBuilder builder = new StringBuilder();

        // The click name is "login_out_" plus errorCode, or plus LoginManager's logout code when
        // errorCode is empty. For example, code A00001 gives "login_out_A00001".
        if (CommonUtils.isEmpty(errorCode)) {
            builder.append("login_out_");
            builder.append(LoginManager.getInstance().getLogoutCode());
        } else {
            builder.append("login_out_");
            builder.append(errorCode);
        }

        PingbackUtils.sendClick(builder.toString(), "");

        AlertDialog2 dialog = new AlertDialog2.Builder(activity).setMessage(errorMsg)
                .setNegativeButton(R.string.psdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if ("A00001".equals(errorCode)) {
                            PingbackUtils.sendClick("auth_expire_cancel", "auth_expire");
                        } else if ("unknow".equals(errorCode)) {
                            PingbackUtils.sendClick("accguard_loggedout_cancel", "accguard_loggedout");
                        }
                    }
                })
                .setPositiveButton(activity.getString(R.string.psdk_logout_relogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if ("A00001".equals(errorCode)) {
                            PingbackUtils.sendClick("auth_expire_relogin", "auth_expire");
                        } else if ("unknow".equals(errorCode)) {
                            PingbackUtils.sendClick("accguard_loggedout_relogin", "accguard_loggedout");
                        }

                        // Code unknow opens PhoneAccountActivity with actionid 13. Every other
                        // code, null included, opens LiteAccountActivity with actionid 1.
                        if ("unknow".equals(errorCode)) {
                            Intent intent = new Intent(activity, PhoneAccountActivity.class);

                            intent.putExtra("actionid", 13);

                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, LiteAccountActivity.class);

                            intent.putExtra("actionid", 1);

                            activity.startActivity(intent);
                        }

                    }
                })
                .setCanceledOnTouchOutside(false).show();

        // The show pingback is sent after show() and only for the two tracked codes. Other codes
        // only get the login_out_ click sent above.
        if ("A00001".equals(errorCode)) {
            PingbackUtils.sendShow("auth_expire");
        } else if ("unknow".equals(errorCode)) {
            PingbackUtils.sendShow("accguard_loggedout");
        }
        return dialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String errorMsg = CommonUtils.getStringExtra(getIntent(), "msg");

        String errorCode = CommonUtils.getStringExtra(getIntent(), "code");

        // The message is required, while the code may be missing. Without a message there is
        // nothing to show, so the Activity closes at once.
        if (TextUtils.isEmpty(errorMsg)) {
            finish();

            return;
        }

        // Both buttons dismiss the dialog, so either choice also finishes this host Activity.
        showGuideReloginDialog(this, errorMsg, errorCode).setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

    }

    @Override
    public void finish() {
        super.finish();

        // Zero resource ids turn off the exit transition, so the host closes without animation.
        overridePendingTransition(0, 0);

    }

}
