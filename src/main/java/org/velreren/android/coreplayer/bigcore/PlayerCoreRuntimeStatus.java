package org.velreren.android.coreplayer.bigcore;

import org.json.JSONObject;
import org.velreren.context.license.LicenseChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime state of the player kernel: which kernel runs ("1" full, "5" simplified, "4" system),
 * the libraries it loads and what its init reported.
 */
public class PlayerCoreRuntimeStatus {

    public volatile String mCurrentKernelType;

    /** Library paths (or bare names of the APK's own libraries) the kernel loads. */
    public final List<String> mCurrentLoadLib = new ArrayList<>();

    /** Library file name -> path, handed to the kernel as its module paths. */
    public final JSONObject mBigCoreJson = new JSONObject();

    public volatile boolean mLoadCupidLibSuccess;
    public volatile boolean isInitializeIQiyiPlayer;
    public volatile boolean isSupportHWDecodeUseNative;
    public volatile boolean mIsUsingFullFfmpeg;
    public volatile boolean mLoadMptcpLibSuccess;
    public volatile boolean isSetWoFlowParams;
    public boolean mNeedMptcp;
    public int mCodecType;
    public int mCurrentCoreAreaMode;
    public String mAgentType;
    public String mInitMctoPlayerState;

    /** The live-stream libraries are checked like the others: the app does not leave them out. */
    public boolean isExcludeLiveLib() {
        return false;
    }

    /** Library name -> path the app puts in place of the simplified kernel's own; the app names none. */
    public Map<String, String> getCustomSimpleCorePath() {
        return null;
    }

    public boolean isCanObtainMediaCodecInfo() {
        return true;
    }

    /** The MAC address is personal data: read only under an accepted licence. */
    public boolean isAbleReadMacAddress() {
        return LicenseChecker.isLicensed();
    }
}
