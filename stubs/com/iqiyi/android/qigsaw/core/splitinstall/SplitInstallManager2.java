// Stand-in for the split-install framework's manager (the maker's own, not served): it hands out the one remote install service.
package com.iqiyi.android.qigsaw.core.splitinstall;

import com.iqiyi.android.qigsaw.core.splitinstall.remote.RemoteSplitInstallService;

public class SplitInstallManager2 {

    private static final RemoteSplitInstallService REMOTE_SERVICE = new RemoteSplitInstallService();

    public static RemoteSplitInstallService getRemoteService() {
        return REMOTE_SERVICE;
    }
}
