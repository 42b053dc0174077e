/*
 * Callbacks for an activity becoming visible and for session changes; visible is boxed and may be
 * null.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;

public interface IAppSessionListener {
    void onActivityVisible(Activity activity);

    void onSessionChanged(Activity activity, Boolean visible);
}
