// Stand-in for the IM SDK's setup checks (the IM SDK is the maker's own, not served): logs what the app lacks.
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class HCTools {

    public static void checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                L.d("missing permission " + permission);
            }
        }
    }

    public static void checkReceivers(Context context, String[] actions) {
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                L.d("no receiver for " + action);
            }
        }
    }
}
