/*
 * Parses one JSON answer from the kernel-info server into final fields and a list of LibraryItem
 * objects, then lets callers check that answer with isValidate before using it. Through the opt
 * calls, missing keys become empty strings or zero and a missing list is treated as empty, so
 * absent fields never throw.
 */
package org.velreren.android.coreplayer.bigcore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The kernel-info server's answer: the kernel id to use, for which ABI (1: 64-bit, 2: 32-bit),
 * its time stamp and the library packages it is made of.
 */
public class PlayerCoreConfigFromServer {

    public final String mKernelIdFromServer;
    public final int abiFilter;
    public final long timeStamp;
    public final List<LibraryItem> mLibSoListFromServer = new ArrayList<>();

    public PlayerCoreConfigFromServer(JSONObject json) {
        mKernelIdFromServer = json.optString("kernel_id");
        abiFilter = json.optInt("abi_filter");
        timeStamp = json.optLong("timestamp");
        JSONArray libs = json.optJSONArray("lib_so_list");
        if (libs != null) {
            for (int i = 0; i < libs.length(); i++) {
                JSONObject lib = libs.optJSONObject(i);
                // Skips entries of lib_so_list that are not JSON objects instead of failing the
                // whole list.
                if (lib == null) {
                    continue;
                }
                LibraryItem item = new LibraryItem();
                item.zipId = lib.optString("zip_id");
                item.downloadUrl = lib.optString("download_url");
                item.md5Value = lib.optString("md5");
                item.fileSize = lib.optLong("file_size");
                item.hcdnVersion = lib.optString("hcdn_version");
                mLibSoListFromServer.add(item);
            }
        }
    }

    public boolean isValidate() {
        // A missing kernel_id arrives as "" from optString, so it fails here, as does an absent or
        // empty library list. A single invalid LibraryItem fails the whole config.
        if (mKernelIdFromServer.isEmpty() || mLibSoListFromServer.isEmpty()) {
            return false;
        }
        for (LibraryItem item : mLibSoListFromServer) {
            if (!item.isValidate()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "kernel_id=" + mKernelIdFromServer + " abi_filter=" + abiFilter + " timestamp=" + timeStamp
                + " libs=" + mLibSoListFromServer;
    }
}
