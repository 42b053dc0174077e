package com.iqiyi.login.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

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

    /**
     * A login answer the account service page resolves (P02040): that page opens for the code,
     * from the passport server's base URL setting. False for any other code.
     */
    public static boolean handleErrorCode(Activity activity, Fragment fragment, String code, int type) {
        if (!"P02040".equals(code)) {
            return false;
        }
        navigate(activity, fragment, ResourceUrls.getPassportBaseUrl() + "service?code=" + code, type);
        return true;
    }

    public static void handleActivityResult(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            activity.finish();
        }
    }
}
