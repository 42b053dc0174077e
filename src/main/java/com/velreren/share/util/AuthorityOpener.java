package com.velreren.share.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants the app the launcher-shortcut permission (the
 * app's details page in Settings).
 */
public class AuthorityOpener {
    private final Context context;

    public AuthorityOpener(Context context) {
        this.context = context;
    }

    public void openAuthority() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (ShareUtils.canResolveIntent(context, intent)) {
            context.startActivity(intent);
        }
    }
}
