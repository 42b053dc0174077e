/*
 * Holds one platform-and-version condition from a rate-limit command and tests an app's platform
 * and version against it. An empty platform matches any platform, and an empty version matches
 * every version of a matching platform. Otherwise the type constant chooses equality, inequality
 * or an ordered comparison of dot-separated version strings.
 */
package org.velreren.net.ratelimit;

import android.text.TextUtils;

public class PlatformVersion {
    public static final int TYPE_EQUAL            = 0;
    public static final int TYPE_NOT_EQUAL        = 1;
    public static final int TYPE_GREATER_OR_EQUAL = 2;
    public static final int TYPE_LESS_OR_EQUAL    = 3;

    String platform;
    String version;
    int type;

    public PlatformVersion(String platform, String version, int type) {
        this.type = type;
        this.version = version;
        this.platform = platform;
    }

    /**
     * The platform test runs first, so a wrong platform fails even when no version is set; a type
     * outside the four constants falls through to false.
     */
    public boolean match(String platform, String version) {
        // 首先检测平台
        if (!(TextUtils.isEmpty(this.platform) || this.platform.equals(platform))) {
            return false;
        }

        // 平台匹配，未配置版本则所有版本都匹配
        if (TextUtils.isEmpty(this.version)) {
            return true;
        }

        if (this.type == TYPE_EQUAL) {
            // 如果服务器下发版本号与APP版本号相同表示匹配上了
            return this.version.equals(version);
        }

        if (this.type == TYPE_NOT_EQUAL) {
            // 如果比较的版本号不一样表示匹配上了
            return !this.version.equals(version);
        }

        if (this.type == TYPE_GREATER_OR_EQUAL) {
            // 如果APP的版本不小于服务器下发版本号可以命中
            return (compareAppVersion(version, this.version) >= 0);
        }

        if (this.type == TYPE_LESS_OR_EQUAL) {
            return (compareAppVersion(version, this.version) <= 0);
        }

        return false;
    }

    /**
     * Compares versions without parsing numbers: a longer segment counts as larger, and
     * equal-length segments are compared as strings, which orders digit-only segments without
     * leading zeros numerically. For example "2.10" against "2.3" gives 2 - 1 = 1, so a ">= 2.3"
     * condition matches.
     */
    private int compareAppVersion(String version1, String version2) {
        int result = 0;
        String[] versionNums1 = version1.split("\\.");
        String[] versionNums2 = version2.split("\\.");
        int minLength = Math.min(versionNums1.length, versionNums2.length);

        for (int i = 0; i < minLength; i++) {
            // 先比较字符串的长度，更长的会比短的字符串大
            result = versionNums1[i].length() - versionNums2[i].length();
            if (result != 0) {
                break;
            }

            // 分段的字符串长度相等，把每个分段的字符串之间进行比较
            result = versionNums1[i].compareTo(versionNums2[i]);
            if (result != 0) {
                break;
            }
        }

        // For example "1.2" against "1.2.0" gives 2 - 3 = -1.
        if (result == 0) {
            // 如果前面的分段都相等，则分段数多的版本较大
            result = versionNums1.length - versionNums2.length;
        }
        return result;
    }

    /**
     * Prints like "android >= 2.3"; an unknown type leaves out the operator.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(platform == null ? "" : platform);
        if (type == TYPE_EQUAL) {
            sb.append(" = ");
        } else if (type == TYPE_NOT_EQUAL) {
            sb.append(" != ");
        } else if (type == TYPE_GREATER_OR_EQUAL) {
            sb.append(" >= ");
        } else if (type == TYPE_LESS_OR_EQUAL) {
            sb.append(" <= ");
        }
        sb.append(version == null ? "" : version);
        return sb.toString();
    }
}
