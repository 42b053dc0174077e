/*
 * Holds the log tag and two credential pairs, a test pair and a production pair, and picks between
 * them through the shared isHMDebug flag.
 */
package com.iqiyi.cloudgame.consts;

public class HMGameConst {

    /**
     * log标签
     */

    public static final String TAG = "HM_CLOUD_GAME";
    /**
     * 是否是调试模式
     */
    public static boolean isHMDebug = false;
    /**
     * 测试用assess key id
     */
    public static final String testAccessKeyId = "YOUR_TEST_ACCESS_KEY_ID";
    /**
     * 测试用access key
     */
    public static final String testAccessKey = "YOUR_TEST_ACCESS_KEY";
    /**
     * 测试用channe_code
     */
    public static final String testChannel = "test";
    /**
     * 正式版accesskey id
     */
    public static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    /**
     * 正式版access key
     */
    public static String accessKey = "YOUR_ACCESS_KEY";

    /**
     * Returns the test id while isHMDebug is true and accessKeyId otherwise; both are mutable
     * statics, so set them before calling.
     */
    public static String getAccessKeyId() {
        if (isHMDebug) {
            return testAccessKeyId;
        } else {
            return accessKeyId;
        }
    }

    /**
     * Uses the same switch as getAccessKeyId, so the key matches the id only if isHMDebug does not
     * change between the two calls.
     */
    public static String getAccessKey() {
        if (isHMDebug) {
            return testAccessKey;
        } else {
            return accessKey;
        }
    }
}
