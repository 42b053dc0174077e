/*
 * Sends traffic-related pingbacks for player events and supplies the flow type and traffic
 * parameters they carry. Each deliver method posts a job that builds a delayed, guaranteed
 * pingback to PINGBACK_URL_FLUX with the same common fields. The two differ only in reporting a
 * user action or a native player action. Flow type, operator, remaining traffic and network name
 * are read when the job runs, not when the method is called.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.TrafficAdapter;
import com.mcto.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.network.NetworkUtils;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class PlayerTrafficeTool {
    private static final String TAG = "PlayerTrafficeTool";

    public final static String JNI_ACTION_RESUME = "resume";
    public final static String JNI_ACTION_PAUSE = "pause";
    public final static String JNI_ACTION_SLEEP = "sleep";
    public final static String JNI_ACTION_WAKE_UP = "wakeup";
    public final static String JNI_ACTION_STARTLOAD = "startLoad";
    public final static String JNI_ACTION_STOPLOAD = "stopLoad";
    public final static String JNI_ACTION_SET_FLOW_STATE = "set_flow_state:";

    public final static String ACTION_PLAY = "pl_continue_play";
    public final static String ACTION_HOME_IN = "pl_home_in";
    public final static String ACTION_HOME_OUT = "pl_home_out";
    public final static String ACTION_SETTING_NOTICE = "pl_setting";
    public final static String ACTION_NETWORK_CHANGE = "pl_network_change";
    public final static String ACTION_NETWORK_LAYER_SHOW_MOBILE = "pl_network_layer_mobile";
    public final static String ACTION_NETWORK_LAYER_SHOW_NO = "pl_network_layer_no";
    public final static String ACTION_NETWORK_LAYER_SHOW_WIFI = "pl_network_layer_wifi";

    public final static String SRC_MODULE = "AndroidQYPlayer";
    public final static String PINGBACK_URL_FLUX = "http://msg.pingback.example/v5/ypt/flux_manager?";
    public final static String FLOW_TYPE_NO = "0";

    /**
     * Returns FLOW_TYPE_NO ("0") when there is no connection; only a connected device asks
     * TrafficAdapter for its flow type.
     */
    public static String getTrafficeDeliverFlowTyep() {
        String flow_type = FLOW_TYPE_NO;
        if(NetworkUtils.isNetworkConnected(PlayerGlobals.appContext)) {
            flow_type = TrafficAdapter.getFlowType();
        }
        return flow_type;
    }
    

    /**
     * tvId and action are captured by the job and sent as tvid and action. is_traffic_left is
     * "true" or "false" from the negated exhaustion check, and tickcnt is the wall-clock time in
     * milliseconds when the job runs.
     */
    public static void deliverUserActionTrafficeStatistics(final String tvId, final String action) {
        JobManagerUtils
                .postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Pingback.delayPingback(10000)
                                .initUrl(PINGBACK_URL_FLUX).usePostMethod()
                                .setGuaranteed(true)
                                .addParam("req_src", SRC_MODULE)
                                .addParam("play_notice", "1")
                                .addParam("action", action)
                                .addParam("flow_type", getTrafficeDeliverFlowTyep())
                                .addParam("traffic_params", getTrafficParamsForPlayer())
                                .addParam("operator", TrafficAdapter.getOperator())
                                .addParam("is_traffic_left", "" + (!TrafficAdapter.isTrafficExhausted()))
                                .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                                .addParam("tvid", tvId)
                                .addParam("tickcnt",
                                        StringUtils.toStr(System.currentTimeMillis(), ""))
                                .addParam("net_type",NetworkUtils.getNetworkName(PlayerGlobals.appContext))
                                .send();
                    }
                }, TAG);
    }

    public static void deliverJniActionTrafficeStatistics(final String tvId,
            final String jniAct) {
        JobManagerUtils
                .postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Ampersands are removed from the native action before it becomes a
                        // parameter; for example "a&b" is sent as "ab".
                        String jniActNoAmp = jniAct.replace("&", "");
                        Pingback.delayPingback(10000)
                                .initUrl(PINGBACK_URL_FLUX).usePostMethod()
                                .setGuaranteed(true)
                                .addParam("req_src", SRC_MODULE)
                                .addParam("play_notice", "1")
                                .addParam("jni_act", jniActNoAmp)
                                .addParam("flow_type", getTrafficeDeliverFlowTyep())
                                .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                                .addParam("traffic_params", getTrafficParamsForPlayer())
                                .addParam("operator", TrafficAdapter.getOperator())
                                .addParam("is_traffic_left",
                                        "" + (!TrafficAdapter.isTrafficExhausted()))
                                .addParam("tvid", tvId)
                                .addParam("tickcnt",
                                        StringUtils.toStr(System.currentTimeMillis(), ""))
                                .addParam("net_type",NetworkUtils.getNetworkName(PlayerGlobals.appContext))
                                .send();
                    }
                }, TAG);
    }
    
    /**
     * Compares the current process name with the package name through QyContext to decide whether
     * this is a plugin process. TrafficAdapter then picks the parameters for that case.
     */
    public static String getTrafficParamsForPlayer() {
        String cur_process = QyContext.getCurrentProcessName(PlayerGlobals.appContext);
        String main_process = PlayerGlobals.appContext.getPackageName();
        boolean isPluginProcess = QyContext.isPluginProcess(cur_process, main_process);
        return TrafficAdapter.getTrafficParams(isPluginProcess);
    }

}
