package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One kernel configuration: its kernel id, time stamp and the unique keys of its library packages.
 * It is usable once it names a kernel and libraries and every library has been verified.
 */
public class LibraryVector {

    public final List<String> mLibrarys = new ArrayList<>();
    public String mKernelId = "";
    public long timeStamp;
    private boolean mLibsVerified = true;

    public LibraryVector() {
    }

    public LibraryVector(List<LibsVerManager.LibraryObjectHolder> holders) {
        for (LibsVerManager.LibraryObjectHolder holder : holders) {
            addLib(holder);
        }
    }

    /** A missing (unverifiable) library keeps the configuration from being usable. */
    public void addLib(LibsVerManager.LibraryObjectHolder holder) {
        if (holder == null || holder.mLib == null) {
            mLibsVerified = false;
            return;
        }
        mLibrarys.add(holder.mLib.generateUniqueKey());
        mLibsVerified &= holder.mIsValidate;
    }

    public void updateValidate(boolean verified) {
        mLibsVerified = verified;
    }

    public boolean isValidate() {
        return mLibsVerified && !mLibrarys.isEmpty() && !TextUtils.isEmpty(mKernelId);
    }

    public void clear() {
        mLibrarys.clear();
        mLibsVerified = true;
    }
}
