/*
 * Reports whether the running application's package name equals the configured
 * AppConstants.PACKAGE_NAME.
 */
package com.velreren.financesdk.forpay.util;

import android.content.Context;

import com.velreren.financesdk.forpay.constants.AppConstants;

public class PackageUtils {
    public static boolean isHostApp(Context context) {
        // A null context counts as the host app instead of failing.
        if(context == null) {
            return true;
        }
        String packageName = AppConstants.PACKAGE_NAME;
        String currentPkgName = context.getApplicationInfo().packageName;
        return packageName.equals(currentPkgName);
    }
}
