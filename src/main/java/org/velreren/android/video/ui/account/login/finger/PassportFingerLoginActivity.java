/*
 * Activity started for a result that binds finger login to the current user's phone. When started
 * from settings it binds at once; otherwise it first asks in a two-button dialog, and cancel
 * finishes the activity. Binding shows the loading bar and then passes this activity and the phone
 * number to FingerLoginHelper.
 */
package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * Turns on finger login for the logged-in account: from the settings switch at once, after a
 * login (the guide) once the user agrees.
 */
public class PassportFingerLoginActivity extends PBActivity {

    public static void start(Activity activity, int requestCode) {
        // Without fromSetting, the confirmation dialog is shown first.
        start(activity, requestCode, false);
    }

    public static void start(Activity activity, int requestCode, boolean fromSetting) {
        Intent intent = new Intent(activity, PassportFingerLoginActivity.class);
        intent.putExtra("fromSetting", fromSetting);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity starts nothing again, so a rebuilt instance does not repeat the
        // dialog or the bind.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra("fromSetting", false)) {
            bindFinger();
            return;
        }
        // start puts no rpage extra, so getRpage gives an empty string here unless the intent came
        // from elsewhere with one.
        DialogHelper.showTwoButtonDialog(this, "", getString(R.string.psdk_login_by_finger),
                getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, getString(R.string.psdk_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindFinger();
                    }
                }, getRpage());
    }

    private void bindFinger() {
        // Uses showLoginLoadingBar, so no bar appears if the activity is already finishing.
        showLoginLoadingBar(null);
        FingerLoginHelper.bindFingerLogin(this, PassportApi.getUserPhone());
    }
}
