/*
 * Models one rate-limit command and decides whether and how it applies to outgoing requests.
 * Setters fill in the command, and the platform, ISP and area setters parse JSON arrays into
 * lists. isLegalCmd checks the command against the wall clock, its run-time window and the area,
 * platform and ISP values that HttpManager reports. For each request, match tests the URI against
 * the grade and run-time window, changeRequest changes the request's retry and gateway flags or
 * blocks it, and getResponseEntity builds a mock response when mock data is set. compareTo sorts
 * commands with more specific grades first.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;

public class RateLimitCmd implements Comparable<RateLimitCmd> {
    // 指令版本号
    private String version = null;

    // 指令类型：
    // 0：恢复正常请求
    // 1：禁止重试
    // 2：禁止发送
    // 3：允许一次重试
    // 4：允许一次发送
    // 5：禁止走网关
    // 6：允许走一次网关
    // 7: 开启环形检测
    // 8: 关闭环形检测
    // 9: 禁止重试 + 禁止走网关
    // 10：允许走一次网关重试
    private String type = null;

    // 控制的具体接口级别
    private String grade = null;

    // 开始时间
    private long startTime = 0;
    // 结束时间
    private long endTime = 0;

    // 随机结束时间，用于判断指令是否过期
    private long randomEndTime = 0;

    /**
     * Each list stays null until its setter gets a non-empty array; a null list puts no
     * restriction on that property.
     */
    private List<PlatformVersion> platformList = null;
    private List<String> ispList = null;
    private List<String> areaList = null;

    private String mockData = null;
    /**
     * Run-time window in milliseconds, counted from initElapsedTime; zero leaves that bound open.
     */
    private long runTimeStart = 0;
    private long runTimeEnd = 0;
    /**
     * Minimum gap in milliseconds between sends of the same URI under a forbidden-send command;
     * zero blocks every matching request.
     */
    private long coldTime = 0;

    // 规则的MD5
    private String md5 = null;

    // 记录下规则匹配请求最后一次发送的时间
    private LruCache<String, Long> requestLastSendTimeMap = null;
    /**
     * Read once when the command is created; match and isExpired measure the run-time window
     * against it.
     */
    private final long initElapsedTime = HttpManager.getInstance().getInitElapsedTime();

    public static final String TYPE_RECOVER_NORMAL  = "0";
    public static final String TYPE_FORBIDDEN_RETRY = "1";
    public static final String TYPE_FORBIDDEN_SEND  = "2";
    public static final String TYPE_ALLOW_ONE_RETRY = "3";
    public static final String TYPE_ALLOW_ONE_SEND  = "4";
    public static final String TYPE_FORBIDDEN_GATEWAY  = "5";
    public static final String TYPE_ALLOW_ONE_GATEWAY  = "6";
    @Deprecated
    public static final String TYPE_ENABLE_LOOP  = "7";
    @Deprecated
    public static final String TYPE_DISABLE_LOOP  = "8";
    public static final String TYPE_FORBIDDEN_GW_FORBIDDEN_RETRY = "9";
    public static final String TYPE_ALLOW_ONE_GW_RETRY = "10";
    public static final String TYPE_DEFAULT = "df";

    public static final String RETURN_MOCK_DATA     = "mk";
    public static final String NO_LOOP_ENABLE       = "nl";
    public static final String MATCH_ONE_CMD        = "mt";
    public static final String CMD_LIST_SIZE        = "sz";

    /**
     * Caps on how far ahead endTime may lie for each forbidding type, for example 90 * 60 * 1000 =
     * 5,400,000 ms, which is 90 minutes.
     */
    public static final long FORBIDDEN_RETRY_TIME_MAX_RANGE = 90 * 60 * 1000;
    public static final long FORBIDDEN_SEND_TIME_MAX_RANGE  = 60 * 60 * 1000;
    public static final long FORBIDDEN_GATEWAY_TIME_MAX_RANGE  = 120 * 60 * 1000;
    public static final long FORBIDDEN_GW_FORBIDDEN_RETRY_TIME_MAX_RANGE = 90 * 60 * 1000;
    /**
     * Number of URIs the cold-time cache keeps before it evicts the least recently used, which
     * loses that URI's last send time.
     */
    public static final int REQUEST_LAST_SEND_TIME_MAP_SIZE = 256;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRandomEndTime() {
        return randomEndTime;
    }

    public void setRandomEndTime(long randomEndTime) {
        this.randomEndTime = randomEndTime;
    }

    public List<PlatformVersion> getPlatformList() {
        return platformList;
    }

    /**
     * Two-character operators are tested before "=" because "=" occurs inside each of them;
     * testing "=" first would split "android>=2.3" into "android>" and "2.3" as an equality. An
     * entry that does not split into exactly two parts, such as "android>=", is dropped. An array
     * holding only such entries leaves an empty list, and matchPlatform treats an empty list as no
     * restriction.
     */
    public void setPlatformList(JSONArray platformArray) {
        if (platformArray != null && platformArray.length() > 0) {
            platformList = new ArrayList<PlatformVersion>();
            for (int index = 0; index < platformArray.length(); index++) {
                String platform = platformArray.optString(index);

                // 判断PlatformVersion的类型
                if (platform.contains(">=")) {
                    String[] versions = platform.split(">=");
                    if (versions.length == 2) {
                        platformList.add(new PlatformVersion(versions[0].trim(), versions[1].trim(),
                                PlatformVersion.TYPE_GREATER_OR_EQUAL));
                    }
                    continue;
                }

                if (platform.contains("<=")) {
                    String[] versions = platform.split("<=");
                    if (versions.length == 2) {
                        platformList.add(new PlatformVersion(versions[0].trim(), versions[1].trim(),
                                PlatformVersion.TYPE_LESS_OR_EQUAL));
                    }
                    continue;
                }

                if (platform.contains("!=")) {
                    String[] versions = platform.split("!=");
                    if (versions.length == 2) {
                        platformList.add(new PlatformVersion(versions[0].trim(), versions[1].trim(),
                                PlatformVersion.TYPE_NOT_EQUAL));
                    }
                    continue;
                }

                if (platform.contains("=")) {
                    String[] versions = platform.split("=");
                    if (versions.length == 2) {
                        platformList.add(new PlatformVersion(versions[0].trim(), versions[1].trim(),
                                PlatformVersion.TYPE_EQUAL));
                    }
                    continue;
                }

                // 如果只指定了平台，没有指定版本则表示所有版本
                platformList.add(new PlatformVersion(platform, null, PlatformVersion.TYPE_EQUAL));
            }
        }
    }

    public List<String> getIspList() {
        return ispList;
    }

    /**
     * Empty entries are skipped, so an array of only empty strings gives an empty non-null list;
     * no ISP can match it, and isLegalCmd then rejects the command. A null or empty array leaves
     * the current list unchanged.
     */
    public void setIspList(JSONArray ispListJson) {
        if (ispListJson != null && ispListJson.length() > 0) {
            ispList = new ArrayList<String>();
            for (int index = 0; index < ispListJson.length(); index++) {
                String isp = ispListJson.optString(index);
                if (!TextUtils.isEmpty(isp)) {
                    ispList.add(isp);
                }
            }
        }
    }

    public List<String> getAreaList() {
        return areaList;
    }

    /**
     * Follows the same rules as setIspList.
     */
    public void setAreaList(JSONArray areaListJson) {
        if (areaListJson != null && areaListJson.length() > 0) {
            areaList = new ArrayList<String>();
            for (int index = 0; index < areaListJson.length(); index++) {
                String area = areaListJson.optString(index);
                if (!TextUtils.isEmpty(area)) {
                    areaList.add(area);
                }
            }
        }
    }

    public void setRunTimeStart(long runTimeStart) {
        this.runTimeStart = runTimeStart;
    }

    public void setRunTimeEnd(long runTimeEnd) {
        this.runTimeEnd = runTimeEnd;
    }

    public void setColdTime(long coldTime) {
        this.coldTime = coldTime;
    }

    public String getMockData() {
        return mockData;
    }

    public void setMockData(String mockData) {
        this.mockData = mockData;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Stops at the first failed check. For example, a forbidden-send command whose end lies 61
     * minutes ahead exceeds the 60-minute cap and is rejected.
     */
    public boolean isLegalCmd() {
        long nowTime = System.currentTimeMillis();
        long nowElapsedTime = SystemClock.elapsedRealtime();

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(type)) {
            return false;
        }

        // 如果结束时间小于等于0或不大于开始时间则是非法命令
        if (endTime <= 0 || startTime >= endTime) {
            return false;
        }

        // 如果结束时间小于当前时间则已经过期了
        // 如果开始时间大于当前时间则表示未开始，是非法命令
        if (endTime < nowTime ||startTime > nowTime) {
            return false;
        }

        // 如果结束时间距当前时间超过规定的区间
        if (isEndTimeLegal(endTime, nowTime)) {
            return false;
        }

        // randomEndTime must be set as well, since its default 0 is earlier than any current time
        // and makes isExpired return true.
        if (isExpired(nowTime, nowElapsedTime)) {
            return false;
        }

        if (runTimeStart != 0 && runTimeStart >= runTimeEnd) {
            return false;
        }

        // 指令没有grade，冷却时间也为0，且是禁止发送的指令，这种指令也是非法指令
        if (TextUtils.isEmpty(grade) && type.equals(TYPE_FORBIDDEN_SEND) && coldTime == 0) {
            return false;
        }

        // 匹配区域，只有地区匹配才返回合法命令
        if (areaList != null && !containsContentIgnoreCase(areaList, HttpManager.getArea())) {
            return false;
        }

        // 匹配平台，只有平台匹配才返回合法命令
        if (!matchPlatform(HttpManager.getPlatform(), HttpManager.getVersion())) {
            return false;
        }

        // 匹配运营商，只有运营商匹配才返回合法命令
        if (ispList != null && !containsContentIgnoreCase(ispList, HttpManager.getIsp())) {
            return false;
        }

        return true;
    }

    /**
     * A null list or null content gives false, so an unknown area or ISP fails any command that
     * lists areas or ISPs.
     */
    public boolean containsContentIgnoreCase(List<String> contentList, String content) {
        if (contentList != null && content != null) {
            for (String s : contentList) {
                if (s.equalsIgnoreCase(content)) {
                    return true;
                }
            }
        }
        // 列表或内容为空，或没有找到则返回false
        return false;
    }

    /**
     * Only the run-time window and the grade are checked here. For example, with runTimeStart 5000
     * and runTimeEnd 60000 the command applies only from 5 s to 60 s after initElapsedTime.
     */
    public boolean match(Uri uri) {
        long nowElapsedTime = SystemClock.elapsedRealtime();

        // 接口处理时间检测
        if (runTimeStart > 0 && nowElapsedTime - initElapsedTime < runTimeStart) {
            return false;
        }

        if (runTimeEnd > 0 && nowElapsedTime - initElapsedTime > runTimeEnd) {
            return false;
        }

        // 没有配置接口则全局生效
        if (TextUtils.isEmpty(grade)) {
            return true;
        }

        // 接口定向
        String tempGrade = uri.getHost() + uri.getPath();

        // Plain prefix test on host plus path, so grade "host/v1" matches host "host" with path
        // "/v1/user" and also with "/v10".
        if (tempGrade.startsWith(grade)) {
            return true;
        }

        return false;
    }

    /**
     * The app must report both a platform and a version, and a match on any single condition is
     * enough.
     */
    public boolean matchPlatform(String platform, String version) {
        // 没有平台列表则为全平台都可以
        if (platformList == null || platformList.size() == 0) {
            return true;
        }

        if (!(TextUtils.isEmpty(platform) || TextUtils.isEmpty(version))) {
            // 如果APP没有传入平台与版本就直接返回不匹配
            for (PlatformVersion platformVersion : platformList) {
                if (platformVersion.match(platform, version)) {
                    // 只要有一个PlatformVersion检测上就直接返回true
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false only when the request must not be sent, which happens only for forbidden-send.
     * The type is recorded on the performance listener before any branch. Types 3, 4, 6 and 10,
     * the loop types and unknown values leave the request unchanged and return true.
     */
    public boolean changeRequest(Request request) {
        request.getPerformanceListener().setRlmt(type);

        if (type.equals(TYPE_RECOVER_NORMAL)) {
            // 恢复正常使用
            return true;
        }

        if (type.equals(TYPE_FORBIDDEN_RETRY)) {
            // 禁止重试
            request.setForbiddenRetry(true);
            // 将请求的发送策略刷新一下
            request.generateSendPolicyList();
            request.addMarker("rlmt forbidden retry.");
            return true;
        }

        if (type.equals(TYPE_FORBIDDEN_SEND)) {
            // Each original URI gets one send per cold window. For example, with coldTime 10000, a
            // send at 0 ms blocks an attempt at 8000 ms but allows one at 12000 ms, which becomes
            // the new reference; blocked attempts do not move it. If initRequestLastSendMap was
            // never called, the request is simply blocked.
            if (coldTime > 0 && requestLastSendTimeMap != null) {
                // 如果配置了冷却时间就停住对应接口一段时间
                String path = request.getOriginalUri().toString();
                long nowElapsedTime = SystemClock.elapsedRealtime();
                Long lastSendElapsedTime = requestLastSendTimeMap.get(path);
                if (lastSendElapsedTime != null && nowElapsedTime - lastSendElapsedTime <= coldTime) {
                    return false;
                }
                requestLastSendTimeMap.put(path, nowElapsedTime);
                return true;
            }

            // 禁止发送直接返回false
            request.addMarker("rlmt forbidden send.");
            return false;
        }

        if (type.equals(TYPE_FORBIDDEN_GATEWAY)) {
            // 禁止使用网关，直接发包
            request.setSendByGateway(false);
            // 将请求的发送策略刷新一下
            request.generateSendPolicyList();
            request.addMarker("rlmt forbidden gateway.");
            return true;
        }

        if (type.equals(TYPE_ENABLE_LOOP)) {
            // 开启环形检测
            return true;
        }

        if (type.equals(TYPE_DISABLE_LOOP)) {
            // 关闭环形检测
            return true;
        }

        if (type.equals(TYPE_FORBIDDEN_GW_FORBIDDEN_RETRY)) {
            // 禁止重试 + 禁止走网关
            request.setSendByGateway(false);
            request.setForbiddenRetry(true);
            request.generateSendPolicyList();
            request.addMarker("rlmt forbidden retry and gateway.");
            return true;
        }

        return true;
    }
    
    /**
     * Returns null without mock data; the length is the mock string's byte count in the platform
     * default charset.
     */
    public ResponseEntity getResponseEntity(Request request) {
        ResponseEntity response = null;
        if (mockData != null) {
            response = new ResponseEntity(200);
            response.stringContent = mockData;
            response.length = mockData.getBytes().length;
            response.finalUrl = request.getUrl();
        }

        return response;
    }

    /**
     * 判断命令是否过期
     *
     * @param nowTime - 当前的系统时间
     * @param nowElapsedTime - 当前的相对时间
     */
    public boolean isExpired(long nowTime, long nowElapsedTime) {
        // 当前时间超过随机结束时间即表示过期了
        if (randomEndTime < nowTime) {
            return true;
        }

        // Counted from initElapsedTime as in match, so a command past its run-time window counts
        // as expired.
        if (runTimeEnd != 0 && nowElapsedTime - initElapsedTime > runTimeEnd) {
            return true;
        }

        return false;
    }

    /**
     * Each call replaces the map and drops every recorded send time.
     */
    public void initRequestLastSendMap() {
        requestLastSendTimeMap = new LruCache<String, Long>(REQUEST_LAST_SEND_TIME_MAP_SIZE);
    }

    // 结束时间距当前时间超过允许范围时返回true
    public boolean isEndTimeLegal(long endTime, long nowTime) {
        // Only the four forbidding types have a cap, for example 90 minutes for forbidden-retry
        // and 120 for forbidden-gateway; any other type returns false and passes.
        if (type.equals(TYPE_FORBIDDEN_SEND)) {
            // 禁止发送指令结束时间不能太远
            return (endTime - nowTime > FORBIDDEN_SEND_TIME_MAX_RANGE);
        }

        if (type.equals(TYPE_FORBIDDEN_RETRY)) {
            // 禁止重试指令结束时间不能太远
            return (endTime - nowTime > FORBIDDEN_RETRY_TIME_MAX_RANGE);
        }

        if (type.equals(TYPE_FORBIDDEN_GATEWAY)) {
            // 禁止网关指令结束时间不能太远
            return (endTime - nowTime > FORBIDDEN_GATEWAY_TIME_MAX_RANGE);
        }

        if (type.equals(TYPE_FORBIDDEN_GW_FORBIDDEN_RETRY)) {
            return (endTime - nowTime > FORBIDDEN_GW_FORBIDDEN_RETRY_TIME_MAX_RANGE);
        }

        return false;
    }

    /**
     * A command without a grade sorts after one with a grade, a grade that extends another sorts
     * before it, and unrelated grades fall back to string order. For example, "host/v1/user"
     * against "host/v1" gives -1, so an ascending sort puts it first.
     */
    @Override
    public int compareTo(RateLimitCmd rateLimitCmd) {
        // 如果指令没有规则则它比另外一条指令级别低
        if (TextUtils.isEmpty(this.grade)) {
            return 1;
        }

        // this有规则另外一条指令没有规则，则this级别更高
        if (TextUtils.isEmpty(rateLimitCmd.grade)) {
            return -1;
        }

        // 如果this的规则与传入的规则前缀是一致的则表示this更加精准
        if (this.grade.startsWith(rateLimitCmd.grade)) {
            return -1;
        }

        if (rateLimitCmd.grade.startsWith(this.grade)) {
            return 1;
        }

        return this.grade.compareTo(rateLimitCmd.grade);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Times are formatted in the default time zone, and unset zero times print as 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        sb.append("{");
        sb.append("version: ").append(version).append(";");
        sb.append(" grade: ").append(TextUtils.isEmpty(grade) ? "all" : grade).append(";");
        sb.append(" type: ").append(type).append(";");
        sb.append(" start time: ").append(startTime == 0 ? 0 : sdf.format(startTime)).append(";");
        sb.append(" end time: ").append(endTime == 0 ? 0 : sdf.format(endTime)).append(";");
        sb.append(" random end time: ").append(randomEndTime == 0 ? 0 : sdf.format(randomEndTime)).append(";");
        sb.append(" platform: ").append(platformList == null ? "" : platformList.toString()).append(";");
        sb.append(" isp: ").append(ispList == null ? "" : ispList.toString()).append(";");
        sb.append(" area: ").append(areaList == null ? "" : areaList.toString()).append(";");
        sb.append(" run time(ms): ").append(runTimeStart).append(" - ").append(runTimeEnd).append(";");
        sb.append(" cold time(ms): ").append(coldTime);
        sb.append("}");

        return sb.toString();
    }
}
