/*
 * Claims entries with biz_id "13" and launches the app whose package is VR_PACKAGE_NAME through
 * its launch intent. The url and bundle are ignored.
 */
package org.velreren.video.router.biz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.registry.RegistryBean;

public class VRAppRouter implements IBizRouter{
    private static final String VR_PACKAGE_NAME = "com.iqiyi.ivrcinema.cb";

    @Override
    public boolean check(RegistryBean settings) {
        return settings!=null && "13".equals(settings.biz_id);
    }

    @Override
    public void dispatch(Context context, RegistryBean settings, String url, Bundle bundle) {
        if (context == null)
            return;

        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity; in that case nothing is started.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(VR_PACKAGE_NAME);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
