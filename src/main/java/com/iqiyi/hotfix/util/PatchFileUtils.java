package com.iqiyi.hotfix.util;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * Patch file helpers of the hotfix framework.
 */
public class PatchFileUtils {

    /**
     * A patch's version is the MD5 of its file, as Tinker names it; null when the file is unreadable.
     */
    public static String getPatchVersion(File patchFile) {
        return SharePatchFileUtil.getMD5(patchFile);
    }

    /**
     * Removes the installed patch files.
     */
    public static void cleanPatchFiles(Context context) {
        if (Tinker.isTinkerInstalled()) {
            Tinker.with(context).cleanPatch();
        }
    }
}
