// Stand-in for the split-install framework's remote install service (the maker's own, not served): it keeps each session's confirm/cancel answer.
package com.iqiyi.android.qigsaw.core.splitinstall.remote;

import java.util.HashMap;
import java.util.Map;

public class RemoteSplitInstallService {

    private final Map<Integer, Boolean> answers = new HashMap<>();

    /**
     * @return false when the session was already cancelled
     */
    public synchronized boolean confirmInstall(int sessionId) {
        Boolean answer = answers.get(sessionId);
        if (Boolean.FALSE.equals(answer)) {
            return false;
        }
        answers.put(sessionId, true);
        return true;
    }

    /**
     * @return false when the session was already confirmed
     */
    public synchronized boolean cancelInstall(int sessionId) {
        Boolean answer = answers.get(sessionId);
        if (Boolean.TRUE.equals(answer)) {
            return false;
        }
        answers.put(sessionId, false);
        return true;
    }
}
