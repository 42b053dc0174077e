/*
 * Request for the codec-control query: it extends the base address with the common app parameters
 * and a set of device and CPU fields. It reports method code 1 and forces String responses, which
 * VideoCodecInfoCtl relies on when it casts the data.
 */
package org.velreren.android.coreplayer.update;

import android.content.Context;
import android.os.Build;

import com.mcto.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.device.SocUtil;

import org.teldetix.video.http.request.Request;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class VideoCodecInfoTask extends Request {

    public static String BASE_URL = "https://iface2.iqiyi.com/video/3.0/v_ctrl_codec";

    @Override
    public void setGenericType(Class cls) {
        super.setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // Read from the named preference file, defaulting to 0 when unset, and sent as support_5g.
        int is_5g_mobile = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_5g_mobile_phone", 0, "qy_media_player_sp");

        StringBuilder sb = new StringBuilder(BASE_URL);
        // Each field below starts with &, so the fields follow whatever these common parameters
        // add.
        UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
        // Values are appended as returned, without URL encoding; soc_vendor is mtk when
        // SocUtil.isMtk() holds and def otherwise.
        sb.append('&').append("cpu_platform").append('=').append(CpuInfos.GetPlatform())
                .append('&').append("cpu_family").append('=').append(Build.CPU_ABI)
                .append('&').append("cpu_freq").append('=').append(CpuInfos.GetCpuFreq())
                .append('&').append("cpu_core").append('=').append(CpuInfos.GetCpuCount())
                .append('&').append("manufacture").append('=').append(Build.MANUFACTURER)
                .append('&').append("support_5g").append('=').append("" + is_5g_mobile)
                .append('&').append("dev_mem").append('=').append(CpuInfos.GetRamSize())
                .append('&').append("sdk_ctrl_v").append('=').append("11.9.5")
                .append('&').append("android_api_level").append('=').append(Build.VERSION.SDK_INT)
                .append('&').append("soc_vendor").append('=').append(SocUtil.isMtk() ? "mtk" : "def");
        return sb.toString();
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
