/*
 * Collects individual pingback field values from the app's modules. The VIP level, VIP type list
 * and user id come from the passport module and the fingerprint from the fingerprint module,
 * alongside mode, package id, locale, location and device identifiers. Each getter is a static
 * lookup with its own fallback, mostly an empty string, with "-1" for the VIP fields. The IMEI and
 * MAC getters return empty unless LicenseChecker reports a license. ParameterDelegateForBaseline
 * and PingbackContextBaselineImpl call these methods.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.device.DeviceUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.gps.SystemLocationManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Pingback参数获取
 */
public class PingbackParameters {
    public static final String SP_LOCAL_STRING = "SP_AREA_LOCAL_STRING";

    private PingbackParameters() {
    }

    @NonNull
    public static String getHu() {
        IPassportApiV2 passport = ModuleManager.getModule("passport", IPassportApiV2.class);
        // A missing passport module is treated like a non-member.
        if (passport == null ) {
            return "-1";
        }

        // 会员被暂停时传"0"，非会员传"-1"
        String hu;
        // Checks run in order and the first match wins: a valid VIP that is Huangjin gives "3",
        // else Baijin "4", else Baiyin "2", else "1". An invalid VIP gives "0" when suspended and
        // "-1" otherwise. For example, an account flagged both Huangjin and Baijin reports "3".
        if (passport.isVipValid()) {
            if (passport.isHuangjinVip()) {
                hu = "3";
            } else if (passport.isBaijinVip()) {
                    hu = "4";
            } else if (passport.isBaiyinVip()) {
                    hu = "2";
            } else {
                hu = "1";
            }
        } else hu = passport.isVipSuspended() ? "0" : "-1";
        return hu;
    }

    /**
     * 全部会员类型，未获取到时返回'-1'
     */
    public static String getHuBabel() {
        IPassportApiV2 passport = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (passport == null) {
            return "-1";
        }
        String vipTypes = passport.getAllVipTypes();
        // Both null and empty type lists fall back to "-1", matching the no-module case.
        if (TextUtils.isEmpty(vipTypes)) {
            return "-1";
        }
        return vipTypes;
    }

    @NonNull
    public static String getUid() {
        IPassportApiV2 passport = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (passport == null) {
            return "";
        }
        String uid = passport.getUserId();
        if (uid == null) {
            uid = "";
        }
        return uid;
    }

    @NonNull
    public static String getDfp(@Nullable Context ctx) {
        IFingerPrintApi fp = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
        if (fp == null) {
            return "";
        }
        // Only the cached fingerprint is returned; a null cache yields an empty string.
        String dfp = fp.getCachedDfp();
        if (dfp == null) {
            dfp = "";
        }
        return dfp;
    }

    /**
     * P1参数
     */
    @NonNull
    public static String getP1(@Nullable Context ctx) {
        // The HD package check always uses the QyContext app context, while the second check uses
        // ctx when given. Each branch picks one of three fixed id strings.
        String qypid = ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext()) ? "2_21_212"
                : (ApkInfoUtil.isQiyiPackage(ctx != null ? ctx : QyContext.getAppContext()) ? "2_22_222"
                : "202_22_222");
        return qypid;
    }

    @NonNull
    public static String getMod() {
        String mod = ModeContext.getPingbackMode();
        if (mod == null) {
            mod = "";
        }
        return mod;
    }

    @NonNull
    public static String getUaModel() {
        try {
            // The model name is URL-encoded as UTF-8, which every Java platform must support, so
            // the empty-string fallback below is reached only if encoding throws.
            return URLEncoder.encode(DeviceUtils.getMobileModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.e("PingbackParameters", e);
        }
        return "";
    }

    /**
     * 读取本地保存的地区字符串
     */
    public static String getLang(Context context) {
        String result = "";
        // A missing preference gives "". A stored value is passed through StringUtils.normalize
        // before it is returned.
        String localString = SharedPreferencesFactory.get(context, SP_LOCAL_STRING, "");
        if (localString != null) {
            result = StringUtils.normalize(localString);
        }
        return result;
    }

    /**
     * 获取gps信息
     */
    public static String getGpsString(Context context) {
        String gpsString = "";
        if(context == null) {
            return gpsString;
        }
        // add gps information if available
        String[] locations = SystemLocationManager.getInstance().getLocation(context);
        // Both array entries must be non-empty, and they are joined in reverse order, so {"a",
        // "b"} becomes "b,a".
        if (!TextUtils.isEmpty(locations[0]) && !TextUtils.isEmpty(locations[1])) {
            gpsString = locations[1] + "," + locations[0];
        }
        return gpsString;
    }

    /**
     * 获取IMEI，未授权时返回空
     */
    public static String getImei(Context context) {
        // Without a license the IMEI is not read at all and an empty string is returned.
        if (LicenseChecker.isLicensed()) {
            return QyContext.getIMEI(context);
        }
        else {
            return "";
        }
    }

    /**
     * 获取ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        return QyContext.getAndroidId(context);
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        if (LicenseChecker.isLicensed()) {
            return QyContext.getMacAddress(context);
        } else {
            return "";
        }
    }
}
