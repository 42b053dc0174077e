package com.cloud.game.cloudgame.network;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.AppUtils;
import com.cloud.game.cloudgame.utils.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets the parameters that every game-centre request carries: platform, app version, channel and
 * device id. Runs after the channel is resolved.
 */
public class NetworkConfigInit {

    public static void init(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform_id", CloudApplication.P1);
        params.put("app_v", AppUtils.getAppVersion(context));
        params.put("channel", CloudApplication.APK_CHANNEL);
        String qyid = DeviceUtils.getQiyiId();
        if (!TextUtils.isEmpty(qyid)) {
            params.put("qyid", qyid);
        }
        HttpUtils.setCommonParams(params);
    }
}
