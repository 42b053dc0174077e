// Stand-in for the split-install runtime's resource loader (Qigsaw splitcore, not served): this app ships as one package, so no split resources are added.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;

public final class SplitInstallHelper {

    private SplitInstallHelper() {
    }

    public static void loadResources(Activity activity, Resources resources) {
    }

    public static void loadResources(Service service) {
    }

    public static void loadResources(BroadcastReceiver receiver, Context context) {
    }
}
