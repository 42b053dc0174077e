/*
 * Static entry points over a private eager singleton for HMS push tokens. setAppId stores the id
 * used in token requests, so it needs to be called before startWork. startWork fetches a token on
 * the calling thread and passes it to onReceiveToken. The receive service also calls
 * onReceiveToken when HMS sends a new token. onReceiveToken broadcasts the token inside this app's
 * package only when it is non-empty and PushManager lists HW_PUSH among its channels.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.iqiyi.push.log.PushLog;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.pushservice.PushType;

import java.util.List;

public class HwPushServiceManager {
    private static HwPushServiceManager instance = new HwPushServiceManager();
    private static String appId = "";

    public static void setAppId(String id) {
        appId = id;
        L.d("[HwPushServiceManager] appId isEmpty: " + TextUtils.isEmpty(id));
    }

    private HwPushServiceManager() {
    }

    public static void startWork(Context context) {
        PushLog.debug("HwPushServiceManager", "startWork");
        instance.getToken2(context);
    }

    public static void stopWork(Context context) {
        PushLog.debug("HwPushServiceManager", "stopWork");
        instance.releaseResources(context);
    }

    /**
     * Obtains the token through the HMS SDK.
     * @param context
     * @return
     */
    private boolean getToken2(Context context) {
        if (context != null) {
            try {
                // Called synchronously on the caller's thread. A failure raises ApiException,
                // which is only printed, and no token is passed on in that case.
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                PushLog.debug("HwPushServiceManager", "hw getToken = " + token);
                onReceiveToken(context, token);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            // The return value reflects only a non-null context, not whether a token was obtained.
            return true;
        }
        return false;
    }

    private void releaseResources(Context context) {

    }

    public static void onReceiveToken(Context context, String token) {
        PushLog.debug("HwPushServiceManager", "HW onReceiveToken = " + token);
        if (!TextUtils.isEmpty(token)) {
            List<PushType> pushTypesList = com.iqiyi.push.PushManager.INSTANCE.getPushType();
            if (pushTypesList != null) {
                // One broadcast is sent per matching entry, so HW_PUSH listed twice sends the
                // token twice.
                for (PushType pushType : pushTypesList) {
                    if (pushType.value() == PushType.HW_PUSH.value()) {
                        sendTokenBroadcast(context, token);
                    }
                }
            }
        }
    }

    /**
     * Sends the token as the msg extra with the HW_PUSH value as type, delivered only to this
     * app's package.
     */
    public static void sendTokenBroadcast(Context context, String token) {
        PushLog.debug("HwPushServiceManager", "HW sendToken to feige = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
