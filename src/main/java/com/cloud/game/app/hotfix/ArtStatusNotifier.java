/*
 * Forwards fixed integer status codes to one static listener, if one is set; the patch-applied
 * call always sends 7, and the ART check picks between two codes at the moment it is called.
 */
package com.cloud.game.app.hotfix;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class ArtStatusNotifier {

    interface StatusListener {
        void onStatus(int status);
    }

    /**
     * Shared by both notify methods; while it is null they return without doing anything.
     */
    private static StatusListener listener;

    public static void notifyPatchApplied() {
        if (listener == null) {
            return;
        }

        listener.onStatus(7);
    }

    // Reports 9 when running on ART, 8 otherwise.
    public static void notifyArtMode() {
        if (listener == null) {
            return;
        }

        if (ShareTinkerInternals.isVmArt()) {
            listener.onStatus(9);
        } else {
            listener.onStatus(8);
        }
    }
}
