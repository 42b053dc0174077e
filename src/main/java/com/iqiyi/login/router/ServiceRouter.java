package com.iqiyi.login.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * Opens the account service page (request 7000) and closes the login page when it comes back
 * done.
 */
public class ServiceRouter {

    public static void navigate(Activity activity, Fragment fragment, String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("type", type);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 7000);
        } else {
            activity.startActivityForResult(intent, 7000);
        }
    }

    public static void handleActivityResult(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            activity.finish();
        }
    }
}
