package org.velreren.android.coreplayer.bigcore.update;

/**
 * One player-kernel library package (a zip of .so files) as the kernel-info server describes it;
 * Tools stores it as JSON.
 */
public class LibraryItem {

    public String zipId;
    public String downloadUrl;
    public String md5Value;
    public long fileSize;
    public String hcdnVersion;
}
