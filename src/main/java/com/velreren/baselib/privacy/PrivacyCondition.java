/*
 * Decides for each privacy record whether PrivacyApi2 may query the system or must return the
 * cached value, using a static PrivacyConfig installed through setConfig. Until a config is set,
 * every read is allowed. After that, the checks run in order: license, permission regained, first
 * visit of a keyed field, and then the refresh interval.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.record.PrivacyRecord;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyCondition {

    private static PrivacyConfig currentConfig;

    /**
     * 如果返回1，表明尚未初始化隐私接口管控
     * 如果返回2，表明用户未授权
     * 如果返回3，表明获取新值
     * 如果返回4，表明使用缓存
     */
    static int resolveState(@NonNull PrivacyRecord baseRecord, String field) {
        if (currentConfig == null) {
            // 初始化隐私接口管控之前，获取的值都是合法的
            return 1;
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "[Condition] isLicensed:" + currentConfig.isLicensed() +
                    "; intervalLevel:" + baseRecord.getIntervalLevel() +
                    "; intervalTime:" + currentConfig.getPeriod(baseRecord.getIntervalLevel()) +
                    "; readWithPermission:" + baseRecord.isReadWithPermission() +
                    "; permission:" + baseRecord.getPermission() +
                    "; timeStamp:" + baseRecord.getTimeStamp());
        }

        // 状态0，判断用户是否已授权
        if (!currentConfig.isLicensed()) {
            return 2;
        }

        // 状态1，判断有没有权限
        // 权限为空时，与有权限的情况统一处理
        if (!baseRecord.isReadWithPermission()) {
            // Only reached when the last read lacked permission: a record with no permission name,
            // or whose permission has since been granted, is refreshed at once.
            boolean permissionMissing = TextUtils.isEmpty(baseRecord.getPermission());
            boolean permissionAllowed = !TextUtils.isEmpty(baseRecord.getPermission()) &&
                    PrivacyApi3.hasPermission(currentConfig.getAppContext(), baseRecord.getPermission());
            if (permissionMissing || permissionAllowed) {
                return 3;
            }
        }

        // 状态2，判断是不是第一次获取
        if (!TextUtils.isEmpty(field) && baseRecord.isFirstVisit(field)) {
            return 3;
        }

        // 超过间隔时间则获取新值
        if (currentConfig.getPeriod(baseRecord.getIntervalLevel()) >= 0L &&
                Math.abs(System.currentTimeMillis() - baseRecord.getTimeStamp()) >
                        currentConfig.getPeriod(baseRecord.getIntervalLevel()) * 1000L) {
            return 3;
        }

        // 使用缓存
    return 4;
    }

    static void setConfig(PrivacyConfig config) {
        currentConfig = config;
    }

    /**
     * Without a config this returns true; otherwise it returns the config's isMainProcess result
     * for the context, not its license flag.
     */
    static boolean isLicensed(Context context) {
        return currentConfig != null ? currentConfig.isMainProcess(context) : true;
    }

    static boolean isLicensed() {
        return currentConfig != null ? currentConfig.isLicensed() : true;
    }

    /**
     * Only states 1 and 3 let the caller query the system; 2 and 4 make it return the cached
     * value.
     */
    static boolean isAllowedState(int state) {
        return state == 1 || state == 3;
    }
}
