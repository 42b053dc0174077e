package com.iqiyi.psdk.base.switchlogin;

import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * First use of the account SDK in this process: the stored user is read in.
 */
public class AppInitializer {

    public static void init() {
        CurrentUserHolder.refreshUser();
    }
}
