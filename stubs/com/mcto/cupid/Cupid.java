// Stand-in for the Cupid ad SDK's native entry (its .so files are not served): it loads a library only when its file is there, takes the status calls and serves no ads.
package com.mcto.cupid;

import android.content.Context;

import com.mcto.cupid.model.CupidInitParam;
import com.mcto.cupid.model.CupidMemberParam;

import java.io.File;
import java.util.Map;

public class Cupid {

    public static boolean loadLibCurl(String path) {
        return isLibraryFile(path);
    }

    public static boolean loadAllLibCupid(Map<String, String> paths) {
        return isLibraryFile(paths.get("libcupid.so"));
    }

    private static boolean isLibraryFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static void initialise(Context context) {
    }

    public static void createCupid(CupidInitParam param) {
    }

    public static boolean setMemberStatus(CupidMemberParam param) {
        return true;
    }

    public static void setSdkStatus(String status) {
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
