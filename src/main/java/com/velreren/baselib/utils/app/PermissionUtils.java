/*
 * Reports whether the app holds one runtime permission, through ContextCompat; a null context
 * gives false instead of throwing.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
