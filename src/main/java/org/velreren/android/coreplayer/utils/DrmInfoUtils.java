/*
 * Reads the properties of the DRM scheme that MediaDrm opens with WIDEVINE_UUID and reports them
 * as a pingback once per install. collectDrmInfo first checks isDelivered. It then builds the
 * property map and hands it to deliverPingback, which adds device fields on a background job and
 * sends it. Last, it records delivery through deliverSuccess. The mHasSend flag and the preference
 * stored under KEY_WIDEVINE together stop repeat reports. A failure before deliverSuccess leaves
 * both unset, so a later call tries again.
 */
package org.velreren.android.coreplayer.utils;

import android.annotation.SuppressLint;
import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.device.DeviceUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.network.NetworkUtils;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;

/**
 * widevine info collector
 */
public class DrmInfoUtils {

	/**
	 * Scheme identifier passed to the MediaDrm constructor. On a device without that scheme the
	 * constructor throws, the catch in collectDrmInfo absorbs it, and no report is sent.
	 */
	private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

	private static final String TAG = "DRM_INFO";

	private static final String KEY_WIDEVINE = "SENDPINGBACK_WIDVINE";

	/**
	 * In-process shortcut for the stored flag, so repeat calls in the same process skip the
	 * preference read once delivery is recorded.
	 */
	private static boolean mHasSend = false;

	@SuppressLint("NewApi")
	public static void collectDrmInfo() {

        // Returns early once a report has been recorded, either earlier in this process or in an
        // earlier run.
        if (isDelivered()) {
            return;
        }
        // MediaDrm exists only from API 18, so older devices report nothing and the flag stays
        // unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        MediaDrm md = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            md = new MediaDrm(WIDEVINE_UUID);
            String vendor = md.getPropertyString(MediaDrm.PROPERTY_VENDOR);
            String version = md.getPropertyString(MediaDrm.PROPERTY_VERSION);
            String description = md.getPropertyString(MediaDrm.PROPERTY_DESCRIPTION);
            String algorithms = md.getPropertyString(MediaDrm.PROPERTY_ALGORITHMS);
            String securityLevel = md.getPropertyString("securityLevel");
            String systemId = md.getPropertyString("systemId");
            String hdcpLevel = "";
            String maxHdcpLevel = "";
            String usageReporting = "";
            // These three properties are read only from API 21; below that they stay empty strings
            // in the report.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hdcpLevel = md.getPropertyString("hdcpLevel");
                maxHdcpLevel = md.getPropertyString("maxHdcpLevel");
                usageReporting = md.getPropertyString("usageReportingSupport");
            }
            String maxNumberOfSessions = "";
            String numberOfOpenSessions = "";
            // Session counts are read only from API 23; otherwise they are sent as empty strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                maxNumberOfSessions = md.getPropertyString("maxNumberOfSessions");
                numberOfOpenSessions = md.getPropertyString("numberOfOpenSessions");
            }
            params.put("wv_issup", "1");
            params.put("wv_ver", version);
            params.put("wv_s_l", securityLevel);
            params.put("wv_h_l", hdcpLevel);
            params.put("wv_h_ml", maxHdcpLevel);
            params.put("wv_s_o", numberOfOpenSessions);
            params.put("wv_s_m", maxNumberOfSessions);
            // Only the exact string "True" maps to "1". Any other value, including the empty
            // default below API 21, becomes "0".
            params.put("wv_is_rp", TextUtils.equals("True", usageReporting) ? "1" : "0");
            params.put("wv_sysid", systemId);
            params.put("wv_ven", vendor);
            params.put("wv_des", description);
            params.put("wv_alg", algorithms);
            PlayerLog.d(TAG, params.toString());
            // The map is handed to a background job that keeps adding to it, so it is not touched
            // here afterwards. Delivery is recorded as soon as the job is posted, not when the
            // pingback goes out.
            deliverPingback(params);
            deliverSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != md) {
                // API 28 and later use close() and older levels use release(). Being in finally,
                // this frees the MediaDrm whether or not the reads succeeded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    md.close();
                } else {
                    md.release();
                }
            }
        }
    }
	
	private static boolean isDelivered() {
	    // Checks the in-memory flag first and falls back to the stored preference, which reads as
	    // false when it was never written.
	    return mHasSend || SharedPreferencesFactory.get(PlayerGlobals.appContext, KEY_WIDEVINE, false);
    }

    private static void deliverSuccess() {
	    mHasSend = true;
        SharedPreferencesFactory.set(PlayerGlobals.appContext, KEY_WIDEVINE, true);
    }

	/**
	 * Runs on the job queue: adds device and network fields to the given map, then copies every
	 * entry into the pingback and sends it. Parameter order follows HashMap iteration and is not
	 * fixed.
	 */
	private static void deliverPingback(final HashMap<String, String> params) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pingback pingback = Pingback.delayPingback(3000L)
                    .initUrl("http://msg.pingback.example/evt?")
                    .setGuaranteed(true);
                params.put("imei", QyContext.getIMEI(PlayerGlobals.appContext));
                params.put("model", encode(DeviceUtils.getMobileModel()));
                params.put("ntwk", NetworkUtils.getNetworkName(PlayerGlobals.appContext));
                params.put("osv", DeviceUtils.getOsVersion());
                params.put("ct", "drm");
                params.put("android_id", QyContext.getAndroidId(PlayerGlobals.appContext));
                // The MAC address is filled in only when LicenseChecker reports a license;
                // otherwise the field is sent as an empty string.
                params.put("mac_address", LicenseChecker.isLicensed() ? DeviceUtils.getMacAddress(PlayerGlobals.appContext) : "");
                params.put("st", "1");
                for (Map.Entry<String, String> p : params.entrySet()) {
                    pingback.addParam(p.getKey(), p.getValue());
                }
                pingback.send();
            }
        }, "DRM_INFO");
	}

	/**
	 * Null or empty input yields "" instead of reaching URLEncoder.
	 */
	private static String encode(String str) {
		return TextUtils.isEmpty(str) ? "" : URLEncoder.encode(str);
	}
}
