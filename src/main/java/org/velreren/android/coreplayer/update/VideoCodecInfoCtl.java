/*
 * Fetches codec-control settings from the server, applies them through CodecInfoParser and caches
 * the response string under CODEC_INFO_SP_KEY. Constructing an instance first reapplies the cached
 * string synchronously, so earlier settings are in force before any new request. getVideoCodecInfo
 * then sends the request and, on a response with code 0, applies it, refreshes stream-type support
 * and notifies CodecInfoAdapter.
 */
package org.velreren.android.coreplayer.update;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CodecInfoAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.http.facade.RequestDispatcher;
import org.teldetix.video.http.request.Request;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.mode.CodecInfoParser;
import org.teldetix.video.mode.PlayerGlobals;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class VideoCodecInfoCtl {
    private static final String TAG = "VideoCodecInfoCtl";
    public static final String CODEC_INFO_SP_KEY = "codec_info_sp_key";

    public VideoCodecInfoCtl() {
        initLastCodecInfo();
    }

    public static void initLastCodecInfo() {
        // Reads synchronously, so the caller waits for storage; an absent or empty value applies
        // nothing.
        String codecStr = SPBigStringFileFactory.getInstance(PlayerGlobals.appContext).getKeySync(CODEC_INFO_SP_KEY, "");
        if (!TextUtils.isEmpty(codecStr)) {
            CodecInfoParser.applyCodecInfo(codecStr);
        }
    }

    public void getVideoCodecInfo() {
        doGetRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                PlayerLog.log("qiyippsplay", TAG, "codec info str = ", data);
                // The cast relies on VideoCodecInfoTask forcing String as the response type.
                String newCodecInfo = (String) data;
                int codecDebug = SharedPreferencesFactory.get(PlayerGlobals.appContext, "qiyi_pps_codec_debug_key", 0);
                // debug mode: use the locally cached codec info instead of the server response
                if (codecDebug == 1) {
                    String codecInfoStrFromSp = SPBigStringFileFactory.getInstance(PlayerGlobals.appContext).getKeySync(CODEC_INFO_SP_KEY, "");
                    newCodecInfo = codecInfoStrFromSp;
                }
                try {
                    JSONObject codecJsonObj = new JSONObject(newCodecInfo);
                    int resultCode = codecJsonObj.optInt("code", -1);
                    // Any other code, or a missing one (read as -1), leaves the current settings
                    // and the cache untouched.
                    if (resultCode == 0) {
                        CodecInfoParser.applyCodecInfo(newCodecInfo);

                        // Runs after applyCodecInfo so that stream-type state and listeners see
                        // the new settings.
                        BigCoreModuleManager.getInstance().setSupportStreamTypeState();
                        CodecInfoAdapter.onCodecInfoUpdated();

                        // In debug mode the string was read from this cache, so writing it back is
                        // skipped.
                        if (codecDebug != 1) {
                            SPBigStringFileFactory.getInstance(PlayerGlobals.appContext).addKeyAsync(CODEC_INFO_SP_KEY, newCodecInfo);
                        }
                    }
                } catch (JSONException e) {
                    if (PlayerLog.isDebug())
                        e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, Object data) {
                PlayerLog.log("qiyippsplay", TAG, "codec info onFail:", code);
            }
        });
    }

    private void doGetRequest(ResponseCallback callback) {
        Request request = new VideoCodecInfoTask();
        // The URL is built here and set on the request explicitly, and the same string is stored
        // under v_ctrl_codec after the send is queued.
        String reqUrl = request.buildRequestUrl(PlayerGlobals.appContext);
        request.setRequestUrl(reqUrl);
        RequestDispatcher.sendAsync(PlayerGlobals.appContext, request, callback);
        SPBigStringFileFactory.getInstance(PlayerGlobals.appContext).addKeyAsync("v_ctrl_codec", reqUrl);
    }
}
