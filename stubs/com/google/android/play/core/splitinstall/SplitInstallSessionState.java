// Stand-in for the split-install session state (Play feature delivery API).
package com.google.android.play.core.splitinstall;

import android.app.PendingIntent;

import java.util.List;

public class SplitInstallSessionState {
    private final int sessionId;
    private final int status;
    private final List<String> moduleNames;

    public SplitInstallSessionState(int sessionId, int status, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.moduleNames = moduleNames;
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    /** No install here ever needs the user's confirmation, so there is no intent to resolve. */
    public PendingIntent resolutionIntent() {
        return null;
    }
}
