/*
 * Receives result callbacks through overridden methods of the base type and logs each outcome
 * under a Chinese label. Every log goes through logCallback, under the tag of
 * OpPushServiceManager. In a(int, String), code 0 also triggers sendToken when the list from
 * PushManager contains OP_PUSH. sendToken hands the id to the app as a broadcast.
 */
package com.iqiyi.oppopush.callback;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.c.b_2;
import com.heytap.mcssdk.d.f;
import com.iqiyi.oppopush.manager.OpPushServiceManager;
import com.iqiyi.push.PushManager;
import com.iqiyi.push.log.PushLog;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;

/**
 * 具体Oppo推送回调处理
 */
public class OpPushCallback extends b_2 {
    /**
     * Captured at construction and used by sendToken when a success callback arrives.
     */
    private Context context;

    public OpPushCallback(Context context) {
        this.context = context;
    }

    // 注册回调
    @Override
    public void a(int code, String registerId) {
        // Code 0 counts as success. On any other code, the String argument is logged as the
        // message.
        if (code == 0) {
            logCallback("注册成功", "registerId:" + registerId);
            List<PushType> pushTypeList = PushManager.INSTANCE.getPushType();
            if(pushTypeList != null) {
                // The token is sent once for each OP_PUSH entry in the list. A null list or a list
                // without OP_PUSH only logs.
                for (PushType pushType : pushTypeList) {
                    if (pushType.value() == PushType.OP_PUSH.value()) {
                        sendToken(context, registerId);
                    }
                }
            }
        } else {
            logCallback("注册失败", "code=" + code + ", msg=" + registerId);
        }
    }

    // 注销
    @Override
    public void a(int code) {
        if (code == 0) {
            logCallback("注销成功", "code=" + code);
        } else {
            logCallback("注销失败", "code=" + code);
        }
    }

    // 获取别名回调
    @Override
    public void a(int code, List<f> appTags) {
        if (code == 0) {
            // The success path calls toArray, so it expects a non-null list. How each entry prints
            // depends on the toString of f.
            logCallback("获取别名成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logCallback("获取别名失败", "code=" + code);
        }
    }

    // 设置别名回调
    @Override
    public void b(int code, List<f> appTags) {
        if (code == 0) {
            logCallback("设置别名成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logCallback("设置别名失败", "code=" + code);
        }
    }

    // 取消别名回调
    @Override
    public void c(int code, List<f> appTags) {
        if (code == 0) {
            logCallback("取消别名成功", "code=" + code + ", msg=" + Arrays.toString(appTags.toArray()));
        } else {
            logCallback("取消别名失败", "code=" + code);
        }
    }

    @Override
    public void g(int code, List<f> list) {
        if (code == 0) {
            logCallback("设置标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("设置标签失败", "code=" + code);
        }
    }

    @Override
    public void h(int code, List<f> list) {
        if (code == 0) {
            logCallback("取消标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("取消标签失败", "code=" + code);
        }
    }

    @Override
    public void i(int code, List<f> list) {
        if (code == 0) {
            logCallback("获取标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logCallback("获取标签失败", "code=" + code);
        }
    }

    /**
     * 获取当前状态回调
     *
     * @param code   0时获取状态成功
     * @param status 0时正常状态
     */
    @Override
    public void a(int code, int status) {
        // Both values must be 0 to count as normal. For example, code=0 with status=1 is logged as
        // an error.
        if (code == 0 && status == 0) {
            logCallback("Push状态正常", "code=" + code + ", status=" + status);
        } else {
            logCallback("Push状态错误", "code=" + code + ", status=" + status);
        }
    }

    @Override
    public void b(int code, int status) {
        if (code == 0 && status == 0) {
            logCallback("通知状态正常", "code=" + code + ", status=" + status);
        } else {
            logCallback("通知状态错误", "code=" + code + ", status=" + status);
        }
    }

    @Override
    public void b(int code, String s) {
        // Logged the same way whatever the code is.
        logCallback("SetPushTime", "code=" + code + ", result:" + s);

    }

    private void logCallback(String name, String msg) {
        // Using the manager class as the tag puts these messages in the same log stream as start
        // and stop.
        PushLog.log(OpPushServiceManager.class,"PushCallback, " + name + ": " + msg);
    }

    public void sendToken(Context context, String str) {
        PushLog.log("OppoAdapter", "oppo sendToken to feige = " + str);
        Intent intent = new Intent();
        // The action, together with setPackage, limits delivery to receivers inside this app. The
        // type extra carries the OP_PUSH value as a string.
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", str);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
