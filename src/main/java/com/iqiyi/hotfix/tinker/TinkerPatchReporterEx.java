/*
 * Collects the failure of a patch merge in two fields and reports the outcome once the merge ends.
 * Each failure callback calls the superclass and then stores a fixed code (2 to 7) and a labelled
 * text message. onPatchResult then logs the result and reports the patch version, code, message
 * and cost to TinkerManager, using 0 for a success. The failure callbacks therefore need to run
 * before onPatchResult for the same patch. Nothing here resets the fields, so the values stay in
 * place for later results.
 */
package com.iqiyi.hotfix.tinker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.hotfix.TinkerManager;
import com.iqiyi.hotfix.util.PatchFileUtils;
import com.iqiyi.hotfix.util.StackTraceUtils;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public class TinkerPatchReporterEx extends DefaultPatchReporter {

    /**
     * Starts at 0, so a failed merge with no failure callback before it is reported as 0. For
     * example, onPatchVersionCheckFail sets 7 and a later onPatchResult(success=false) reports 7.
     */
    private int errorCode;
    private String errorMessage;

    public TinkerPatchReporterEx(Context context) {
        super(context);
    }


    @Override
    public void onPatchServiceStart(final Intent intent) {
        super.onPatchServiceStart(intent);
    }


    @Override
    public void onPatchResult(final File patchFile, boolean success, long cost) {

        // The version is read from the patch file before the superclass handles the result.
        String patchVersion = PatchFileUtils.getPatchVersion(patchFile);
        super.onPatchResult(patchFile, success, cost);
        // On success the result becomes 0, but errorMessage is passed on unchanged, so it can be
        // null or hold text set by an earlier callback.
        int result = errorCode;
        if (success) {
            result = 0;
        }

        TinkerLog.i("Tinker.PatchReporterEx",
                "Merge result:\n"
                        + "code:" + result + "\n"
                        + "patchPath:" + patchFile.getAbsolutePath() + "\n"
                        + "errorMsg:" + errorMessage + "\n"
                        + "costTime" + cost);

        // TextUtils.isEmpty is also true for null, so the report is skipped when no version can be
        // read or TinkerManager is not ready; the log line above is still written.
        if (!TextUtils.isEmpty(patchVersion) && TinkerManager.isInitialized()) {
            TinkerManager.getInstance().reportPatchResult(patchVersion, result, errorMessage, cost);
        }


    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        errorCode = 2;
        // The dex list is joined through List.toString, and the stack trace is turned into a
        // string so it can travel in the report.
        errorMessage = "methodName:onPatchDexOptFail\n"
                + "patchFile" + ":" + patchFile.getName() + "\n"
                + "dexName" + ":" + dexFiles + "\n"
                + "stacktrace" + ":" + StackTraceUtils.getStackTraceString(t);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        errorCode = 4;
        errorMessage = "methodName:onPatchInfoCorrupted\n"
                + "patchFile" + ":" + patchFile.getName() + "\n"
                + "oldVersion" + ":" + oldVersion + "\n"
                + "newVersion" + ":" + newVersion;
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        // The parameter hides the field, so this. is needed here; the library's own code appears
        // only inside the message, while the field gets the fixed value 5.
        this.errorCode = 5;
        this.errorMessage = "methodName:onPatchPackageCheckFail\n"
                + "patchFile" + ":" + patchFile.getName() + "\n"
                + "errorCode" + ":" + errorCode;

    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        this.errorCode = 6;
        this.errorMessage = "methodName:onPatchTypeExtractFail\n"
                + "patchFile" + ":" + patchFile.getName() + "\n"
                + "extractTo" + ":" + extractTo.getName() + "\n"
                + "fileName" + ":" + filename + "\n"
                + "fileType" + ":" + fileType;
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchMd5) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchMd5);
        this.errorCode = 7;
        // The md5 argument is written under the patchVersion label.
        this.errorMessage = "methodName:onPatchVersionCheckFail\n"
                + "patchFile" + ":" + patchFile.getName() + "\n"
                + "patchVersion" + ":" + patchMd5;

    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        this.errorCode = 3;
        this.errorMessage = "methodName:onPatchException\n"
                + "patchFile" + ":" + patchFile.getName() + "\n"
                + "stacktrace" + ":" + StackTraceUtils.getStackTraceString(e);
    }
}
