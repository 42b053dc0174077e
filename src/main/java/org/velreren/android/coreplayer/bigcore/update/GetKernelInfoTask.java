package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.velreren.baselib.utils.device.AbiUtils;

import org.teldetix.video.constants.TimeoutConfig;
import org.teldetix.video.http.request.Request;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Asks the kernel-info server which kernel and library packages this device should use, for its
 * ABI (1: 64-bit, 2: 32-bit) and the player SDK version.
 */
public class GetKernelInfoTask extends Request<PlayerCoreConfigFromServer> {

    public static String BASE_URL = "https://kernel.player.example/player/3.0/kernel_info";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        StringBuilder sb = new StringBuilder(BASE_URL);
        UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
        sb.append("&abi_filter=").append(AbiUtils.is64Bit() ? 1 : 2)
                .append("&sdk_v=").append(TimeoutConfig.timeout);
        return sb.toString();
    }
}
