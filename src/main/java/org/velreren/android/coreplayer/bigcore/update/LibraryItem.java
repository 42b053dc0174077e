package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

/**
 * One player-kernel library package (a zip of .so files) as the kernel-info server describes it;
 * Tools stores it as JSON. A package is known by its zip id and md5.
 */
public class LibraryItem {

    public String zipId;
    public String downloadUrl;
    public String md5Value;
    public long fileSize;
    public String hcdnVersion;

    public String generateUniqueKey() {
        return zipId + "_" + md5Value;
    }

    public boolean isValidate() {
        return !TextUtils.isEmpty(zipId) && !TextUtils.isEmpty(md5Value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LibraryItem && generateUniqueKey().equals(((LibraryItem) o).generateUniqueKey());
    }

    @Override
    public int hashCode() {
        return generateUniqueKey().hashCode();
    }

    @Override
    public String toString() {
        return "zipId=" + zipId + " md5=" + md5Value + " size=" + fileSize + " hcdn=" + hcdnVersion;
    }
}
