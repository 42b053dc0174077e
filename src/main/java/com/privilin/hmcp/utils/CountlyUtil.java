/*
 * Collects analytics events as flat maps of session fields and passes them to one shared
 * HttpCountly sender. Callers first set the public static fields (device, cloud, access key,
 * network, channel, uid, transaction id and sequence), then call recordEvent. recordEvent copies
 * their current non-empty values into a new map, together with an extension map of SDK version,
 * package and app channel. Before init succeeds, only events whose IDs pass isCacheEvent are
 * queued in eventQueue; init creates the sender, sets mStart and drains that queue on a background
 * thread. unInit clears the queue and stops direct sending until init runs again.
 */
package com.privilin.hmcp.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.privilin.hmcp.Constants;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CountlyUtil {
    private static final String TAG = CountlyUtil.class.getSimpleName();

    /**
     * Volatile, so a value set by init on one thread is seen by recordEvent on others. It becomes
     * true only after httpCountly has been assigned, so a true value means direct posting can use
     * the sender.
     */
    public static volatile boolean mStart = false;

    public static String mDeviceID;
    public static String mCloudID;
    public static String mRand;
    public static String mNetworkType;
    public static String mChannelId;
    public static String mUID;
    public static String mServerTimestamp;
    public static String mExtraId;
    public static String mAccessKey;
    public static String mTransid;
    public static String mLastCloudID;
    public static String mAccessToken;
    public static String mNetStatus;
    public static String mResolutionID;

    /**
     * When above zero, it is appended to mTransid as a suffix: transid "abc" with mSEQ 3 gives
     * clientTransId "abc.3". A value of 0 or below leaves the transid bare.
     */
    public static int mSEQ;
    /**
     * When false, events recorded before init are dropped instead of queued.
     */
    private static boolean allowCache = true;
    /**
     * Holds events recorded before init. It is a concurrent queue, so recordEvent callers and the
     * drain thread in sendCacheEvent can use it at the same time. It has no size limit, so it
     * grows until init drains it or closeCache clears it.
     */
    private static ConcurrentLinkedQueue<Map> eventQueue = new ConcurrentLinkedQueue<>();
    public static String appChannel;
    public static String pkgName;
    public static long mExpiryInterval;
    public static HttpCountly httpCountly;
    public static String processName;
    public static long mQuantumTimestamp;
    /**
     * 是否开启错误码检查
     */
    public static boolean isCheckErrorCode = false;

    /**
     * Runs only once per started state: a call while mStart is true returns at once. A null
     * context, host URL or app key leaves the util unstarted without any error. An exception from
     * building the sender is logged and swallowed, and mStart stays false.
     */
    public static void init(Context context, String hostUrl, String appKey) {
        LogUtils.i(TAG, "==init===" + hostUrl);
        try {
            if (mStart) {
                return;
            }

            if (context != null && hostUrl != null && appKey != null) {
                httpCountly = new HttpCountly(context, hostUrl, appKey);
                // mStart is set before the drain starts, so new events post directly instead of
                // joining a queue the drain thread may already have emptied.
                mStart = true;
                sendCacheEvent();

                // Starts retrying the event batches that HttpCountly handed to this same manager
                // after failed posts.
                CountlyResendFailEventsManager.getInstance().startResend();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Drops everything already queued and stops queuing of later pre-init events; openCache only
     * turns queuing back on and does not restore what was cleared.
     */
    public static void closeCache() {
        allowCache = false;
        clearCache();
    }

    public static void openCache() {
        allowCache = true;
    }

    private static void clearCache() {
        eventQueue.clear();
    }

    /**
     * Returns the ID stored under "countly_device_id" if there is one. Otherwise it derives a new
     * ID, stores it so later calls return the same value, and returns it. A null context gives an
     * empty string and leaves the preferences untouched.
     */
    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }

        String strId = DataUtils.getSharedInstance(context).getPreferences("countly_device_id", "");
        if (!TextUtils.isEmpty(strId)) {
            LogUtils.d(TAG, "getAndroidID in sp:" + strId);
            return strId;
        }

        strId = getAndroidIdInternal(context);

        LogUtils.d(TAG, "getAndroidID new id:" + strId);
        DataUtils.getSharedInstance(context).putPreferences("countly_device_id", strId);
        return strId;
    }

    private static String getAndroidIdInternal(Context context) {
        String strId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return verifyAndroidId(strId);
    }

    /**
     * Replaces an ID that is null, shorter than 15 characters, or equal to the listed constant
     * with a random 64-bit value written in hex. The hex form has no leading zeros, so it can be
     * shorter than 16 characters; a random value of 0xff gives "ff".
     */
    private static String verifyAndroidId(String strId) {
        if (null == strId ||
                strId.equals("9774d56d682e549c") ||
                strId.length() < 15) {

            SecureRandom random = new SecureRandom();
            strId = new BigInteger(64, random).toString(16);
        }
        return strId;
    }

    /**
     * Runs the same check before storing, so a caller-supplied null or short ID is replaced by a
     * random one. The stored value overrides whatever getAndroidID saved before.
     */
    public static void saveAndroidID(Context context, String strId) {
        strId = verifyAndroidId(strId);
        LogUtils.d(TAG, "saveAndroidID:" + strId);
        DataUtils.getSharedInstance(context).putPreferences("countly_device_id", strId);
    }

    /**
     * Does nothing if not started. Otherwise it clears queued events and sets mStart false, so
     * later events queue again. httpCountly is kept, and a later init builds a new one.
     */
    public static void unInit() {
        LogUtils.i(TAG, "==unInit===");
        if (!mStart) {
            return;
        }

        clearCache();

        mStart = false;
    }

    /**
     * Passing timestamp 0 tells the full overload to use the current time.
     */
    public static void recordEvent(String eventName, String data) {
        recordEvent(eventName, data, 0);
    }

    public static void recordEvent(String eventName, int data) {
        // The int becomes its decimal text, so 42 is sent as "42".
        recordEvent(eventName, "" + data, 0);
    }

    public static void recordEvent(String eventName) {
        // Passes null data, so the event map gets no eventData key.
        recordEvent(eventName, null);
    }

    /**
     * Builds a map holding only the non-empty values: event ID, timestamp, the current static
     * session fields, event data, the constant key, the transaction id and the extension map. When
     * started, it posts the map at once. Otherwise it queues the map only if caching is on and
     * isCacheEvent accepts the ID, so any other event recorded before init is lost.
     */
    public static void recordEvent(String eventName, String eventData, long timeStamp) {
        LogUtils.i(TAG, "===recordEvent==" + eventName);
        LogUtils.d(TAG, "===recordEvent==data===" + eventName + " data: " + eventData);
        // Only 0 is replaced by the current time in milliseconds; any other value, even a negative
        // one, is kept as given.
        String timeStampStr = timeStamp != 0 ? timeStamp + "" : String.valueOf(System.currentTimeMillis());
        // A raw Map is used because the values mix strings with the nested extension map.
        Map segmentation = new HashMap<>();
        if (!TextUtils.isEmpty(eventName)) {
            segmentation.put("eventID", eventName);
        }
        if (!TextUtils.isEmpty(timeStampStr)) {
            segmentation.put("timeStamp", timeStampStr);
        }
        if (!TextUtils.isEmpty(mDeviceID)) {
            segmentation.put("deviceID", mDeviceID);
        }

        if (!TextUtils.isEmpty(mCloudID)) {
            segmentation.put("cloudID", mCloudID);
        }

        if (!TextUtils.isEmpty(mAccessKey)) {
            segmentation.put("accessKeyId", mAccessKey);
        }

        if (!TextUtils.isEmpty(mNetworkType)) {
            segmentation.put("networkType", mNetworkType);
        }

        if (!TextUtils.isEmpty(mNetStatus)) {
            segmentation.put("netStatus", mNetStatus);
        }

        if (!TextUtils.isEmpty(mChannelId)) {
            segmentation.put("channel", mChannelId);
        }

        if (!TextUtils.isEmpty(eventData)) {
            segmentation.put("eventData", eventData);
        }

        if (!TextUtils.isEmpty(mExtraId)) {
            segmentation.put("extraId", mExtraId);
        }
        // This check always passes, because concatenating with "" never gives an empty string;
        // even a null constant becomes "null".
        if (!TextUtils.isEmpty(Constants.ANDROID_TYPE + "")) {
            segmentation.put("key", Constants.ANDROID_TYPE + "");
        }

        if (!TextUtils.isEmpty(mUID)) {
            segmentation.put("uid", mUID);
        }

        if (!TextUtils.isEmpty(mServerTimestamp)) {
            segmentation.put("serverTimestamp", mServerTimestamp);
        }

        if (!TextUtils.isEmpty(mTransid)) {
            segmentation.put("clientTransId", mTransid + (mSEQ > 0 ? "." + mSEQ : ""));
        }

        Map<String, String> extension = getExtension();
        // getExtension always returns at least sdkVersion, so the extension entry is always added.
        if (extension != null && extension.size() > 0) {
            segmentation.put("extension", extension);
        }

        // Field values are read at build time, so changing a static field later does not alter an
        // event already built or queued.
        if (mStart) {
            try {
                LogUtils.i(TAG, "===recordEvent==" + eventName + "==clientTransId==" + segmentation.get("clientTransId")
                        + "==serverTimestamp==" + mServerTimestamp + "==timeStamp==" + timeStampStr
                        + "==did==" + mDeviceID + "==cid==" + mCloudID
                        + "==accessKey==" + mAccessKey + "==networkType==" + mNetworkType + "==netStatus==" + mNetStatus
                        + "==channel id===="
                        + "extension==" + extension + mChannelId + "==extra id==" + mExtraId + "==uid==" + mUID + "==eventData==" + eventData);
                // Posts a batch of one under the fixed key. Delivery failures are handled inside
                // HttpCountly; an exception thrown here is only logged.
                httpCountly.postEventData("HMCPAndroidEvent", segmentation, 1);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        } else {
            if (allowCache && isCacheEvent(eventName)) {
                eventQueue.add(segmentation);
                // The second mStart check handles init starting between the first check and the
                // add. If this thread still finds the map in the queue and removes it, this thread
                // posts it; otherwise the drain thread has already taken it.
                if (mStart && eventQueue.remove(segmentation)) {
                    try {
                        httpCountly.postEventData("HMCPAndroidEvent", segmentation, 1);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * URL-encodes the text as UTF-8 and records it under event ID 12200. If encoding throws, for
     * example on null data, a fixed marker string is recorded instead.
     */
    public static void recordErrorEvent(String data) {
        try {
            recordEvent("12200", URLEncoder.encode(data, "utf-8"));
        } catch (Exception e) {
            recordEvent("12200", "URLEncoder.encode.error");
        }
    }

    /**
     * 是否检查错误码
     */
    public static void recordCheckErrorCodeEvent(String errorCode, String checkInfo) {
        // Records nothing unless isCheckErrorCode is set. The error code itself becomes the event
        // ID.
        if (isCheckErrorCode) {
            recordEvent(errorCode, checkInfo);
            LogUtils.d("recordCheckErrorCodeEvent", "errorCode :" + errorCode + " checkInfo : " + checkInfo);
        }
    }

    /**
     * Returns true only for the fixed set of IDs below, matched as exact strings. Null or any
     * other ID returns false, and such events are dropped while the util is not started.
     */
    public static boolean isCacheEvent(String eventName) {
        if ("10012".equals(eventName)) {
            return true;
        } else if ("10039".equals(eventName)) {
            return true;
        } else if ("12011".equals(eventName)) {
            return true;
        } else if ("12012".equals(eventName)) {
            return true;
        } else if ("12013".equals(eventName)) {
            return true;
        } else if ("12014".equals(eventName)) {
            return true;
        } else if ("12015".equals(eventName)) {
            return true;
        } else if ("12016".equals(eventName)) {
            return true;
        } else if ("12017".equals(eventName)) {
            return true;
        } else if ("12018".equals(eventName)) {
            return true;
        } else if ("12019".equals(eventName)) {
            return true;
        } else if ("12020".equals(eventName)) {
            return true;
        } else if ("12021".equals(eventName)) {
            return true;
        } else if ("12024".equals(eventName)) {
            return true;
        } else if ("12025".equals(eventName)) {
            return true;
        } else if ("12026".equals(eventName)) {
            return true;
        } else if ("12027".equals(eventName)) {
            return true;
        } else if ("12028".equals(eventName)) {
            return true;
        } else if ("12029".equals(eventName)) {
            return true;
        } else if ("12030".equals(eventName)) {
            return true;
        } else if ("12031".equals(eventName)) {
            return true;
        } else if ("12032".equals(eventName)) {
            return true;
        } else if ("12033".equals(eventName)) {
            return true;
        } else if ("12034".equals(eventName)) {
            return true;
        } else if ("12035".equals(eventName)) {
            return true;
        } else if ("12036".equals(eventName)) {
            return true;
        } else if ("12039".equals(eventName)) {
            return true;
        } else if ("12040".equals(eventName)) {
            return true;
        } else if ("12041".equals(eventName)) {
            return true;
        } else if ("12060".equals(eventName)) {
            return true;
        } else if ("12061".equals(eventName)) {
            return true;
        } else if ("12062".equals(eventName)) {
            return true;
        } else if ("12065".equals(eventName)) {
            return true;
        } else if ("12064".equals(eventName)) {
            return true;
        } else if ("12046".equals(eventName)) {
            return true;
        } else if ("12063".equals(eventName)) {
            return true;
        } else if ("12078".equals(eventName)) {
            return true;
        } else if ("12084".equals(eventName)) {
            return true;
        } else if ("12080".equals(eventName)) {
            return true;
        } else if ("12081".equals(eventName)) {
            return true;
        } else if ("12082".equals(eventName)) {
            return true;
        } else if ("12072".equals(eventName)) {
            return true;
        } else if ("12073".equals(eventName)) {
            return true;
        } else if ("12088".equals(eventName)) {
            return true;
        } else if ("12089".equals(eventName)) {
            return true;
        } else if ("12090".equals(eventName)) {
            return true;
        } else if ("12050".equals(eventName)) {
            return true;
        } else if ("12083".equals(eventName)) {
            return true;
        } else if ("12074".equals(eventName)) {
            return true;
        } else if ("12075".equals(eventName)) {
            return true;
        } else if ("12120".equals(eventName)) {
            return true;
        } else if ("12121".equals(eventName)) {
            return true;
        } else if ("12122".equals(eventName)) {
            return true;
        } else if ("12093".equals(eventName)) {
            return true;
        } else if ("12094".equals(eventName)) {
            return true;
        } else if ("12095".equals(eventName)) {
            return true;
        } else if ("12044".equals(eventName)) {
            return true;
        } else if ("12085".equals(eventName)) {
            return true;
        } else if ("10021".equals(eventName)) {
            return true;
        } else if ("10022".equals(eventName)) {
            return true;
        } else if ("12049".equals(eventName)) {
            return true;
        } else if ("12086".equals(eventName)) {
            return true;
        } else if ("12087".equals(eventName)) {
            return true;
        } else if ("12045".equals(eventName)) {
            return true;
        } else if ("12091".equals(eventName)) {
            return true;
        } else if ("12076".equals(eventName)) {
            return true;
        } else if ("12077".equals(eventName)) {
            return true;
        } else if ("12053".equals(eventName)) {
            return true;
        } else if ("12054".equals(eventName)) {
            return true;
        } else if ("12055".equals(eventName)) {
            return true;
        } else if ("12200".equals(eventName)) {
            return true;
        } else if ("13002".equals(eventName)) {
            return true;
        } else if ("13005".equals(eventName)) {
            return true;
        } else if ("13006".equals(eventName)) {
            return true;
        } else if ("13003".equals(eventName)) {
            return true;
        } else if ("13007".equals(eventName)) {
            return true;
        } else if ("13008".equals(eventName)) {
            return true;
        } else if ("13004".equals(eventName)) {
            return true;
        } else if ("13009".equals(eventName)) {
            return true;
        } else if ("13010".equals(eventName)) {
            return true;
        } else if ("13011".equals(eventName)) {
            return true;
        } else if ("13012".equals(eventName)) {
            return true;
        } else if ("13013".equals(eventName)) {
            return true;
        } else if ("13014".equals(eventName)) {
            return true;
        } else if ("13015".equals(eventName)) {
            return true;
        } else if ("13016".equals(eventName)) {
            return true;
        } else if ("14014".equals(eventName)) {
            return true;
        } else if ("14016".equals(eventName)) {
            return true;
        } else if ("14015".equals(eventName)) {
            return true;
        } else if ("15014".equals(eventName)) {
            return true;
        } else if ("15016".equals(eventName)) {
            return true;
        } else if ("15015".equals(eventName)) {
            return true;
        } else if ("15000".equals(eventName)) {
            return true;
        }

        return false;
    }


    /**
     * Drains the queue on a new thread, posting one event per request with a 50 ms pause between
     * posts. The null check covers another thread taking the last entry between isEmpty and poll.
     * An interrupt only cuts the current pause short, and the loop keeps going.
     */
    private static void sendCacheEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!eventQueue.isEmpty()) {
                    final Map event = eventQueue.poll();
                    if (event == null) {
                        break;
                    }
                    httpCountly.postEventData("HMCPAndroidEvent", event, 1);
                    LogUtils.e(TAG, event.toString());
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a new map on each call, so no two events share one. sdkVersion is a fixed literal;
     * pkgName and appChannel come from setAppInfo.
     */
    private static Map<String, String> getExtension() {
        Map<String, String> extensionMap = new HashMap<>();
        String sdkVersion = "master-4.24.3-80e01d37";
        if (!TextUtils.isEmpty(sdkVersion)) {
            extensionMap.put("sdkVersion", sdkVersion);
        }
        if (!TextUtils.isEmpty(pkgName)) {
            extensionMap.put("pkgName", pkgName);
        }
        if (!TextUtils.isEmpty(appChannel)) {
            extensionMap.put("appChannel", appChannel);
        }

        return extensionMap;
    }

    /**
     * Affects only events recorded after this call, because getExtension reads these fields each
     * time an event is built.
     */
    public static void setAppInfo(String pkgName, String appChannel) {
        CountlyUtil.pkgName = pkgName;
        CountlyUtil.appChannel = appChannel;
    }
}
