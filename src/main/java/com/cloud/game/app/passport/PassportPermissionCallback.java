/*
 * Answers the passport SDK's permission callbacks. Seven of the nine methods do nothing, and the
 * other two each pass a Chinese message about a missing permission to e_2.a.
 */
package com.cloud.game.app.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PassportPermissionCallback implements com.iqiyi.passportsdk.c.a_2.a_3 {
    @Override
    public void a() {

    }

    @Override
    public void a(Intent intent, String fromPageKey) {

    }

    @Override
    public void a(Activity activity) {

    }

    @Override
    public void b(Activity activity) {

    }

    @Override
    public void c(Activity activity) {

    }

    @Override
    public void a(Context context, boolean isAction, boolean isFromSetting) {

    }

    @Override
    public void c(Context context, boolean config, boolean isFromSetting) {

    }

    @Override
    public void b(Context context, boolean isAction, boolean isFromSetting) {
        // The camera-permission message, which sends the user to settings, is passed to e_2.a only
        // when both flags are false.
        if (!isAction && !isFromSetting) {
            com.iqiyi.passportsdk.utils.e_2.a(context, "因相机权限未开启，该功能尚无法使用，去设置中开启。");
        }
    }

    @Override
    public void d(Context context, boolean isAction, boolean isFromSetting) {
        // Same rule as b, but for the storage-permission message.
        if (!isAction && !isFromSetting) {
            com.iqiyi.passportsdk.utils.e_2.a(context, "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");
        }
    }
}
