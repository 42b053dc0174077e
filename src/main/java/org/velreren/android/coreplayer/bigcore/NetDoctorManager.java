package org.velreren.android.coreplayer.bigcore;

import android.content.Context;

/**
 * The full kernel's network diagnosis library: loaded once from the path the kernel's libraries
 * name. A library that cannot be loaded throws UnsatisfiedLinkError to the caller.
 */
public class NetDoctorManager {

    private static final NetDoctorManager INSTANCE = new NetDoctorManager();

    private String mLoadedPath;

    public static NetDoctorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initNetDoctor(String libPath, Context context) {
        if (libPath.equals(mLoadedPath)) {
            return;
        }
        System.load(libPath);
        mLoadedPath = libPath;
    }
}
