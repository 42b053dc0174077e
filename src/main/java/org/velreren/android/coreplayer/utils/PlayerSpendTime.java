/*
 * Logs how long player stages take, using static System.nanoTime marks shared across the process.
 * Each begin method stores a start mark, and its matching end method stores the elapsed
 * nanoseconds in the end field and logs them as milliseconds, so the begin call must come first.
 * The play path is timed from doPlayBegin through prepareMovie to onStart, and useTime summarises
 * those marks.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class PlayerSpendTime
{
    private static final String TAG = "PlayerTraceInfo";
    /** bigcore setwindown使用的时间 */
    private static long mSetWindowBegin;
    /**
     * Once setWindowEnd has run this holds the elapsed time, not an end timestamp; the other End
     * fields work the same way.
     */
    private static long mSetWindowEnd;

    /** 播放准备时长 */
    private static long mVPlayBegin;
    private static long mVPlayEnd;

    private static long mInitDataBegin;
    private static long mInitDataEnd;
    /** bigcore初始化使用的时间 */
    private static long mIintBegin;
    private static long mInitEnd;
    /** 释放bigcore的时间 */
    private static long mReleaseBegin;
    private static long mReleaseEnd;

    private static long mDoPlayBegin;
    private static long mPrepareMovie;
    private static long mOnStart;

    public static void setWindowBegin() {
        mSetWindowBegin = System.nanoTime();
    }

    public static void setWindowEnd() {
        mSetWindowEnd = System.nanoTime() - mSetWindowBegin;
        // Dividing by 1,000,000 turns nanoseconds into whole milliseconds, truncated: 250,700,000
        // ns logs as 250.
        PlayerLog.d(TAG, "bigcore setWindwow use time:", Long.valueOf(mSetWindowEnd / 1000000));
    }

    public static void initBegin() {
        mIintBegin = System.nanoTime();
    }

    public static void initEnd() {
        mInitEnd = System.nanoTime()-mIintBegin;
        PlayerLog.d(TAG, "bigcore init use time:", Long.valueOf(mInitEnd / 1000000));
    }

    static long getInitEnd() {
        return mInitEnd;

    }

    public static void beginVPlay() {
        mVPlayBegin = System.nanoTime();
        // Clearing the end value lets endVPlay record exactly once per beginVPlay.
        mVPlayEnd = 0;
        PlayerLog.log(TAG, "beginVPlay:", Long.valueOf(mVPlayBegin));
    }

    public static void endVPlay() {
        if (mVPlayEnd > 0) {
            // 已经设置值了，直接返回
            return;
        }

        // Without a prior beginVPlay the start mark is 0 and nothing is recorded.
        if (mVPlayBegin > 0) {
            mVPlayEnd = System.nanoTime() - mVPlayBegin;
            PlayerLog.log(TAG, "end vplay use time:",
                    Long.valueOf(mVPlayEnd / 1000000));
        }
    }

    /**
     * 播放数据拉取耗时
     */
    public static void beginInitData() {
        mInitDataBegin = System.nanoTime();
        PlayerLog.log(TAG, "beginInitData:", Long.valueOf(mInitDataBegin));
    }

    public static void endInitData() {
        mInitDataEnd = System.nanoTime() - mInitDataBegin;
        PlayerLog.log(TAG, "end initData use time:",
                Long.valueOf(mInitDataEnd / 1000000));
    }

    public static void doPlayBegin() {
        PlayerLog.d(TAG, "doPlay begin---------");
        mDoPlayBegin = System.nanoTime();
        // Resetting mOnStart re-arms onStart, which otherwise records only its first call.
        mOnStart = 0;
    }

    public static void releaseBegin() {
        mReleaseBegin = System.nanoTime();
    }

    public static void releaseEnd() {
        mReleaseEnd = System.nanoTime() - mReleaseBegin;
        PlayerLog.d(TAG, "mReleaseEnd use time:", Long.valueOf(mReleaseEnd / 1000000));
    }

    public static void prepareMovie() {
        mPrepareMovie = System.nanoTime();
        if (mDoPlayBegin > 0) {
            PlayerLog.d(TAG, "doPlay----prepareMove use time:",
                    Long.valueOf((mPrepareMovie - mDoPlayBegin) / 1000000));
        }
    }

    static long getPrepareMovie() {
        return mPrepareMovie;
    }

    public static void onStart() {
        if (mOnStart > 0) {
            // 值已经被设置
            return;
        }
        mOnStart = System.nanoTime();
        // Measured from the most recent prepareMovie mark.
        PlayerLog.d(TAG, "prepareMove---onStart use time:", Long.valueOf((mOnStart - mPrepareMovie) / 1000000));

        if (mDoPlayBegin > 0) {
            PlayerLog.d(TAG, "doplay ---onStart use time :", Long.valueOf((mOnStart - mDoPlayBegin) / 1000000));
        }
    }

    /**
     * Builds a summary from the current marks, and each part appears only when its mark is set.
     * For example, init 120 ms, doPlay to prepareMovie 300 ms and prepareMovie to onStart 200 ms
     * give a total of 500 ms.
     */
    public static String useTime() {
        StringBuilder sb = new StringBuilder();
        if (mIintBegin > 0) {
            sb.append("init pumaplayer:").append(mInitEnd / 1000000).append("ms");
        }

        if (mDoPlayBegin > 0) {
            sb.append(" begin2prepareMovie :")
                    .append((mPrepareMovie - mDoPlayBegin) / 1000000).append(" ms");
        }

        if (mOnStart > 0) {
            sb.append(" prepareMovie2onStart :")
                    .append((mOnStart - mPrepareMovie) / 1000000).append(" ms");
            sb.append(" total:").append((mOnStart - mDoPlayBegin) / 1000000).append(" ms");
        }
        // Only the init mark is cleared, so the init part appears once per initBegin. The play
        // parts repeat until the next doPlayBegin.
        mIintBegin = 0;
        return sb.toString();
    }

    static long getOnStart() {
        return mOnStart;
    }
}
