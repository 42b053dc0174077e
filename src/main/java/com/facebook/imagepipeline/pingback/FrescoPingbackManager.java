/*
 * Collects per-image load metrics, keyed by the MD5 hex of the image URL, and hands finished
 * records to a pluggable FrescoPingbackHandler. Download, decode-time and view callbacks fill a
 * record in a shared waiting map through getOrMake. onImageShown or onImageFailed then stamps the
 * end time and calls handlePingback, which posts and removes the record only if canPost accepts
 * it. Failures are kept in a separate bounded map so the same key is not reported twice while it
 * stays there. When memory-hit reporting is on, posted records add their size to network or cache
 * totals, which a main-looper timer flushes and resets every interval.
 */
package com.facebook.imagepipeline.pingback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.imagepipeline.image.ImageInfo;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrescoPingbackManager {

    /**
     * One mutable record per URL key, filled piecemeal by the manager's callbacks before it is
     * posted.
     */
    public static class QYFrescoPingbackInfo {
        public Throwable t;
        public String activityInfo;
        public Map<String, String> pingbackInfoExpand;
        public String imageURL;
        public long fetchTime;
        public long decodeTime;
        public long totalTime;
        public long startTime;
        public long endTime;
        public int bitmapMemorySize;
        /**
         * Starts at 1 so a record whose download result carries no sampleSize still reports 1.
         */
        public int sampleSize = 1;
        public int showHeight;
        public int showWidth;
        public int originHeight;
        public int originWidth;
        public int bitmapHeight;
        public int bitmapWidth;
        public long originSize;
        public String pingbackKey;
        public String imageFormat;
        public boolean fromNetwork;


        /**
         * Prefers wall-clock duration when both stamps are set and ordered, e.g. start 1000 and
         * end 1600 give 600. Otherwise it falls back to fetch plus decode, e.g. 120 + 80 = 200.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
            if (this.endTime > 0 && this.startTime > 0 && endTime > startTime) {
                this.totalTime = endTime - startTime;
            } else {
                this.totalTime = fetchTime + decodeTime;
            }
        }

        /**
         * A record is postable either with full positive source and display sizes, or as a failure
         * carrying a throwable, activity name and URL. Display sizes stored as -1 fail the first
         * test.
         */
        private boolean canPost() {
            boolean flag1 = originWidth > 0 && originHeight > 0 && showWidth > 0 && showHeight > 0;
            boolean flag2 = t != null && activityInfo != null && imageURL != null;

            return flag1 || flag2;
        }
    }

    /**
     * Pending records by MD5 key; a record leaves only when handlePingback posts it or the map is
     * cleared at 100 entries.
     */
    private static Map<String, QYFrescoPingbackInfo> mWaitingQueue = new ConcurrentHashMap<>();
    private static FrescoPingbackHandler mPingbackHandler = null;

    /**
     * Running totals since the last timer flush, split by whether the record came from the
     * network.
     */
    private static long mMemoryCacheSize = 0;
    private static long mMemoryCacheCount = 0;
    private static long mNetworkRequestSize = 0;
    private static long mNetworkRequestCount = 0;


    private static boolean mPostMemeryHitInfo = false;

    private static Handler mHandler = null;
    private static Runnable mRunnable = null;
    /**
     * Interval in seconds; the timer multiplies by 1000, so the default of 300 gives 300000 ms.
     */
    private static long mMemoryStaticInterval = 300l;

    public static void setPingbackHandler(FrescoPingbackHandler handler) {
        mPingbackHandler = handler;
    }

    /**
     * Turning this on arms the periodic flush and turning it off cancels it, so the flag and the
     * timer stay in step.
     */
    public static void setPostMemeryHitInfo(boolean postMemeryHitInfo) {
        mPostMemeryHitInfo = postMemeryHitInfo;

        if (mPostMemeryHitInfo) {
            startMemeoryHitPingBack();
        } else {
            stopMemoryHitPingBack();
        }
    }

    public static void setMemoryStaticInterval(long durationToSecond) {
        mMemoryStaticInterval = durationToSecond;
    }


    /**
     * Keys of already reported failures mapped to their URL, used only to suppress repeat failure
     * pingbacks.
     */
    private static Map<String, String> mFailQuenue = new ConcurrentHashMap<>();

    /**
     * Uses getPingbackInfo, not getOrMake, so a failure for a URL with no pending record is
     * dropped instead of creating one.
     */
    public static void onImageFailed(String url, Throwable throwable) {
        QYFrescoPingbackInfo pingbackInfo = getPingbackInfo(url);
        if (pingbackInfo != null) {
            if (!mFailQuenue.containsKey(pingbackInfo.pingbackKey)) {
                pingbackInfo.t = throwable;
                pingbackInfo.imageURL = url;
                pingbackInfo.setEndTime(System.currentTimeMillis());
                handlePingback(pingbackInfo);
                // Recorded after the post, so later failures for the same key are skipped even
                // though the record has left the waiting map.
                addFailInfoToQueue(pingbackInfo);
            }
        }
    }

    /**
     * At 200 entries the whole map is emptied instead of evicting one, so earlier failures may be
     * reported again.
     */
    public static void addFailInfoToQueue(QYFrescoPingbackInfo info) {
        if (mFailQuenue.size() >= 200) {
            mFailQuenue.clear();
        }
        mFailQuenue.put(info.pingbackKey, info.imageURL);
    }

    public static void setDecodeTime(String url, long decodeTime) {
        QYFrescoPingbackInfo pingbackInfo = getOrMake(url);
        if (pingbackInfo != null) {
            pingbackInfo.decodeTime = decodeTime;
        }
    }

    /**
     * Copies string fields from a download result map into the URL's record; each field is
     * optional and only present keys overwrite.
     */
    public static void onImageDownloaded(Map<String, String> result) {
        if (result == null || result.get("request_url") == null) {
            return;
        }

        QYFrescoPingbackInfo pingbackInfo = getOrMake(result.get("request_url"));
        if (pingbackInfo == null) {
            return;
        }

        String[] bitmapSizeStrArray = null;
        if (result.get("bitmapSize") != null) {
            // Sizes arrive as "WIDTHxHEIGHT", e.g. "640x480" gives width 640 and height 480; any
            // other piece count is ignored.
            bitmapSizeStrArray = result.get("bitmapSize").split("x");
        }
        String[] encodedImageSizeStrArray = null;
        if (result.get("encodedImageSize") != null) {
            encodedImageSizeStrArray = result.get("encodedImageSize").split("x");
        }

        if (result.get("total_time") != null) {
            // Unlike the other numeric fields this parse has no catch, so a non-numeric total_time
            // throws out of the method.
            pingbackInfo.fetchTime = Long.parseLong(result.get("total_time"));
        }

        if (result.get("sampleSize") != null) {
            try {
                pingbackInfo.sampleSize = Integer.parseInt(result.get("sampleSize"));
            } catch (Exception e) {
                pingbackInfo.sampleSize = 1;
            }
        }

        if (result.get("bitmapMemorySize") != null) {
            try {
                pingbackInfo.bitmapMemorySize = Integer.parseInt(result.get("bitmapMemorySize"));
            } catch (Exception e) {
                pingbackInfo.bitmapMemorySize = -1;
            }
        }

        // Presence of the key alone sets the flag, whatever its value.
        if (result.get("fromNetwork") != null) {
            pingbackInfo.fromNetwork = true;
        }

        if (encodedImageSizeStrArray != null && encodedImageSizeStrArray.length == 2) {
            try {
                pingbackInfo.originWidth = Integer.parseInt(encodedImageSizeStrArray[0]);
                pingbackInfo.originHeight = Integer.parseInt(encodedImageSizeStrArray[1]);
            } catch (Exception e) {
                pingbackInfo.originHeight = -1;
                pingbackInfo.originWidth = -1;
            }
        }

        if (bitmapSizeStrArray != null && bitmapSizeStrArray.length == 2) {
            try {
                pingbackInfo.bitmapWidth = Integer.parseInt(bitmapSizeStrArray[0]);
                pingbackInfo.bitmapHeight = Integer.parseInt(bitmapSizeStrArray[1]);
            } catch (Exception e) {
                pingbackInfo.bitmapHeight = -1;
                pingbackInfo.bitmapWidth = -1;
            }
        }

        if (result.get("streamSize") != null) {
            try {
                pingbackInfo.originSize = Long.parseLong(result.get("streamSize"));
            } catch (Exception e) {
            }
        }

        // Parsed after streamSize, so image_size wins when both are valid numbers.
        if (result.get("image_size") != null) {
            try {
                pingbackInfo.originSize = Long.parseLong(result.get("image_size"));
            } catch (Exception e) {
            }
        }

        pingbackInfo.imageURL = result.get("request_url");

        if (result.get("imageFormat") != null) {
            pingbackInfo.imageFormat = result.get("imageFormat");
        }
    }

    /**
     * Marks when the view starts loading, which setEndTime later uses for total time. The activity
     * must be non-null, since its class name is read.
     */
    public static void onImageViewInit(String url, Activity activity, int height, int width) {
        if (url == null) {
            return;
        }
        QYFrescoPingbackInfo pingbackInfo = getOrMake(url);
        if (pingbackInfo != null) {
            pingbackInfo.showHeight = height > 0 ? height : -1;
            pingbackInfo.showWidth = width > 0 ? width : -1;
            pingbackInfo.activityInfo = activity.getClass().getSimpleName();
            pingbackInfo.startTime = System.currentTimeMillis();
        }
    }

    public static void setPingbackInfoExpand(String url, Map<String, String> pingbackInfoExpand) {
        if (url == null) {
            return;
        }
        QYFrescoPingbackInfo pingbackInfo = getOrMake(url);
        if (pingbackInfo != null) {
            pingbackInfo.pingbackInfoExpand = pingbackInfoExpand;
        }
    }


    /**
     * Final success callback: fills display data, stamps the end time and tries to post. If the
     * record still lacks sizes it stays queued.
     */
    public static void onImageShown(String url, Activity activity, int height, int width,
                                    Map<String, String> pingbackInfoExpand,
                                    ImageInfo imageInfo,
                                    FrescoPingbackInterface imageFormatInterface
    ) {
        if (url == null) {
            return;
        }
        QYFrescoPingbackInfo pingbackInfo = getOrMake(url);
        if (pingbackInfo != null) {
            pingbackInfo.showHeight = height > 0 ? height : -1;
            pingbackInfo.showWidth = width > 0 ? width : -1;
            pingbackInfo.activityInfo = activity.getClass().getSimpleName();
            pingbackInfo.pingbackInfoExpand = pingbackInfoExpand;
            pingbackInfo.setEndTime(System.currentTimeMillis());

            if (imageFormatInterface != null) {
                // Passes the URL and format gathered from the download result, which may still be
                // null if no download data arrived.
                imageFormatInterface.interfaceRenewParams(pingbackInfo.imageURL, pingbackInfo.imageFormat);
            }
            handlePingback(pingbackInfo);
        }
    }

    /**
     * Returns the existing record for the URL or creates and registers one. Lookup and insert are
     * separate steps, not one atomic operation.
     */
    private static QYFrescoPingbackInfo getOrMake(String url) {
        String identify = getMD5(url);
        // getMD5 returns null when hashing fails, such as for a null URL; all such calls share a
        // single record under this fixed key.
        if (identify == null) {
            identify = "unkown";
        }
        if (mWaitingQueue.containsKey(identify)) {
            return mWaitingQueue.get(identify);
        }
        if (mWaitingQueue.size() >= 100) {
            // 整个队列直接清空,尚未完成的记录也会被丢弃
            mWaitingQueue.clear();
        }
        QYFrescoPingbackInfo pingbackInfo = new QYFrescoPingbackInfo();
        pingbackInfo.pingbackKey = identify;
        mWaitingQueue.put(identify, pingbackInfo);
        return pingbackInfo;
    }

    /**
     * Posts at most once per record: the membership check and removal mean a second call for the
     * same record does nothing.
     */
    private static void handlePingback(QYFrescoPingbackInfo pingbackInfo) {
        if (mWaitingQueue.containsKey(pingbackInfo.pingbackKey) && pingbackInfo.canPost()) {
            mWaitingQueue.remove(pingbackInfo.pingbackKey);
            if (mPingbackHandler != null) {
                mPingbackHandler.postPingBack(pingbackInfo);
            }

            // Only records with a known positive size feed the totals, and only while memory-hit
            // reporting is enabled.
            if (mPostMemeryHitInfo && pingbackInfo.originSize > 0) {
                if (pingbackInfo.fromNetwork) {
                    mNetworkRequestSize += pingbackInfo.originSize;
                    mNetworkRequestCount += 1;

                } else {
                    mMemoryCacheSize += pingbackInfo.originSize;
                    mMemoryCacheCount += 1;

                }
            }
        }
    }

    public static void handleSettingInfo(Map<String, String> result) {
        if (mPingbackHandler != null) {
            mPingbackHandler.postSettingInfo(result);
        }
    }

    /**
     * Creates the timer only if none exists, so repeated enabling does not stack multiple loops.
     */
    private static void startMemeoryHitPingBack() {
        if (mHandler == null && mRunnable == null) {

            mHandler = new Handler(Looper.getMainLooper());
            mRunnable = new Runnable() {

                @Override
                public void run() {
                    if (mPostMemeryHitInfo && mPingbackHandler != null) {
                        // Flushes only when some bytes were counted, then zeroes the four totals
                        // so each report covers one interval.
                        if (mMemoryCacheSize > 0 || mNetworkRequestSize > 0) {
                            mPingbackHandler.postMemoryHitInfo(mMemoryCacheSize, mMemoryCacheCount, mNetworkRequestSize, mNetworkRequestCount);

                            mMemoryCacheSize = 0;
                            mMemoryCacheCount = 0;
                            mNetworkRequestSize = 0;
                            mNetworkRequestCount = 0;
                        }

                        // Reschedules itself only inside this branch, so the loop stops once the
                        // flag is off or no handler is set.
                        mHandler.postDelayed(this, mMemoryStaticInterval * 1000);
                    }
                }
            };
            mHandler.postDelayed(mRunnable, mMemoryStaticInterval * 1000);
        }
    }

    /**
     * Clearing both fields lets startMemeoryHitPingBack build a fresh timer on the next enable.
     */
    private static void stopMemoryHitPingBack() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    /**
     * Lookup only: unlike getOrMake it never creates a record and returns null for an unhashable
     * URL.
     */
    public static QYFrescoPingbackInfo getPingbackInfo(String url) {
        String key = getMD5(url);
        if (key == null) {
            return null;
        }
        if (mWaitingQueue.containsKey(key)) {
            return mWaitingQueue.get(key);
        }

        return null;
    }

    /**
     * Returns the 32-char lowercase hex MD5 of the URL's bytes in the default charset, or null if
     * any exception occurs.
     */
    public static String getMD5(String url) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(url.getBytes());
            byte[] tmp = md.digest();
            char[] md5 = new char[32];
            char[] hexChar = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            int k = 0;
            for (int i = 0; i < 16; ++i) {
                byte b = tmp[i];
                // The mask after the unsigned shift drops the sign bits a negative byte gains on
                // widening to int, so each byte yields two nibble digits.
                md5[k++] = hexChar[b >>> 4 & 0xf];
                md5[k++] = hexChar[b & 0xf];
            }
            ret = new String(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


}
