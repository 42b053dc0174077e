/*
 * Turns a codec configuration JSON into player settings. applyCodecInfo chooses either the
 * built-in table (when any vendor HDR or DRM preference is set) or the caller's JSON.
 * parseCodecInfoJson then copies the feature flags into the shared CodecRuntimeStatus held by
 * DLController. Unless the JSON has kernel_rate, applyCodecRates fills the ordered rate lists, the
 * download rate string and the 1080p preference, builds the decoder-config JSON through
 * buildDecoderInfo and its append helpers, and pushes that config to the player core and the ad
 * SDK status. The static description maps and h265BitStreams persist between calls and are read
 * through the getters.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.mcto.cupid.Cupid;
import com.mcto.player.mctoplayer.PumaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.capability.DeviceHevcSupport;
import org.teldetix.video.mode.capability.HighFrameRateSupport;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CodecInfoParser {

    /**
     * Maps each rate key to the desc of the first entry in that key's array in the last rate
     * object. cacheRateDescriptions fills it and nothing clears it, so keys from earlier configs
     * remain.
     */
    private static HashMap<Integer, String> descriptions = new HashMap<Integer, String>();
    /**
     * Uses the same keys as descriptions but holds short_desc; an entry without short_desc stores
     * an empty string.
     */
    private static HashMap<Integer, String> shortDescriptions = new HashMap<Integer, String>();
    /**
     * These are the preference values that count as set: 1 for the two HDR preferences, 2 for the
     * vision preference, and either 1 or 2 for the DRM preference, so both widevine values select
     * the built-in table and are copied to the status.
     */
    private static int hdrFlag = 1;
    private static int iqiyiHdrFlag = 1;
    private static int dolbyVisionFlag = 2;
    private static int widevineFlagOn = 1;
    private static int widevineFlagOff = 2;

    /**
     * Holds comma-separated rate keys that have an hevc or av1 entry, plus rates given a synthetic
     * hevc entry and the high-frame-rate rates. It is rebuilt only when appendVideoDecoders runs
     * and is null until then.
     */
    private static String h265BitStreams;

    /**
     * Each preference defaults to 0 when absent, so a device with no vendor keys takes the else
     * branch. Example: vendor_hdr 0 but vendor_wide_vine 2 still selects the built-in table,
     * because both widevine values match.
     */
    public static void applyCodecInfo(String defaultCodecInfo) {
        int mHdrFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_hdr", 0);
        int mIqiyiHdrFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_iqiyi_hdr", 0);
        int mDolbyVisionFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_dolby_vision", 0);
        int widevineOn = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_wide_vine", 0);

        if (mHdrFlag == hdrFlag || (mIqiyiHdrFlag == iqiyiHdrFlag) || (mDolbyVisionFlag == dolbyVisionFlag) || (widevineOn == widevineFlagOn) || (widevineOn == widevineFlagOff)) {
            //厂商设置了 hdr/widevine 时，使用内置的编解码配置
            String tmp1 = "{"
                    + "\"code\":0,"
                    + "\"rate\":{"
                    + "\"4\":[{\"bid\":200,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"},{\"bid\":200,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"}],"
                    + "\"8\":[{\"bid\":300,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"},{\"bid\":300,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"}],"
                    + "\"16\":[{\"bid\":500,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"},{\"bid\":500,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"}],"
                    + "\"17\":[{\"bid\":590,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"720P原画\",\"v_flag\":0,\"short_desc\":\"720P原画\"},{\"bid\":590,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"720P原画\",\"v_flag\":0,\"short_desc\":\"720P原画\"}],"
                    + "\"128\":[{\"bid\":100,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"省流\",\"v_flag\":0,\"short_desc\":\"省流\"}],"

                    + "\"512\":[{\"bid\":600,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":600,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"}],"
                    + "\"522\":[{\"bid\":610,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光1080P 60帧\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":610,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P 60帧\",\"v_flag\":0,\"short_desc\":\"蓝光\"}],"

                    + "\"532\":[{\"bid\":660,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光6M\",\"v_flag\":0,\"short_desc\":\"蓝光6M\"},{\"bid\":660,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光6M\",\"v_flag\":0,\"short_desc\":\"蓝光6M\"}],"
                    + "\"542\":[{\"bid\":670,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光8M\",\"v_flag\":0,\"short_desc\":\"蓝光8M\"},{\"bid\":670,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光8M\",\"v_flag\":0,\"short_desc\":\"蓝光8M\"}],"
                    + "\"552\":[{\"bid\":690,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"1080P原画\",\"v_flag\":0,\"short_desc\":\"1080P原画\"},{\"bid\":690,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"1080P原画\",\"v_flag\":0,\"short_desc\":\"1080P原画\"}],"
                    + "\"1034\":[{\"bid\":790,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"2K原画\",\"v_flag\":0,\"short_desc\":\"2K原画\"},{\"bid\":790,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"2K原画\",\"v_flag\":0,\"short_desc\":\"2K原画\"}],"
                    + "\"2048\":[{\"bid\":800,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光4K\",\"v_flag\":0,\"short_desc\":\"蓝光4K\"},{\"bid\":800,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光4K\",\"v_flag\":0,\"short_desc\":\"蓝光4K\"}]"
                    + "},"
                    + "\"pano_rate\":{"
                    + "\"4\":[{\"bid\":200,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"},{\"bid\":200,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"}],"
                    + "\"8\":[{\"bid\":300,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"},{\"bid\":300,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"}],"
                    + "\"16\":[{\"bid\":500,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"},{\"bid\":500,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"}],"
                    + "\"128\":[{\"bid\":100,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"省流\",\"v_flag\":0,\"short_desc\":\"省流\"}],"
                    + "\"512\":[{\"bid\":600,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":600,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"}]"
                    + "},"
                    + "\"dl_res\":[128,4,8,16,512],"
                    + "\"dolby\":1,"
                    + "\"live_dolby\":1,"
                    + "\"hdr\":1,"
                    + "\"dolby_vision\":2,"
                    + "\"drm\":0,"
                    + "\"widevine\":1,"
                    + "\"audio_decoder\":[{\"aac_decoder_type\":0,\"a_flag\":0},{\"ac3_decoder_type\":1,\"a_flag\":0}],"
                    + "\"media_player\":1,"
                    + "\"zoom_ai\":0,"
                    + "\"autoBidName\":\"智能\","
                    + "\"iqiyi_hdr\":1"
                    + "}";
            // The built-in table has no kernel_rate key, so this call always reaches
            // applyCodecRates. The table's own HDR flags stay unless one vendor HDR preference
            // matches in parseCodecInfoJson.
            parseCodecInfoJson(tmp1, mHdrFlag, mIqiyiHdrFlag, mDolbyVisionFlag, widevineOn);
        } else {
            // Zeros match none of the flag constants, so the caller's JSON flags are used without
            // override.
            parseCodecInfoJson(defaultCodecInfo, 0, 0, 0, 0);
        }
    }

    /**
     * A malformed string throws at the JSONObject constructor; the trace is printed and nothing is
     * written, so CodecRuntimeStatus keeps its previous values.
     */
    private static void parseCodecInfoJson(String codecInfoJson, int mHdr, int mIqiyiHdr, int mDolbyVision, int widevine) {
        try {
            JSONObject codecJsonObject = new JSONObject(codecInfoJson);
            CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();

            // Because of the defaults of 0, a key missing from the JSON turns that feature off
            // rather than keeping the previous value.
            codecRuntimeStatus.hdr = codecJsonObject.optInt("hdr", 0);
            codecRuntimeStatus.mIqiyiHdr = codecJsonObject.optInt("iqiyi_hdr", 0);
            codecRuntimeStatus.mDolbyVision = codecJsonObject.optInt("dolby_vision", 0);
            codecRuntimeStatus.widevine = codecJsonObject.optInt("widevine", 0);
            codecRuntimeStatus.dolbyShow = codecJsonObject.optInt("dolby", 0);
            codecRuntimeStatus.liveDolbyShow = codecJsonObject.optInt("live_dolby", 0);
            codecRuntimeStatus.mediaplayer = codecJsonObject.optInt("media_player", 0);
            codecRuntimeStatus.zoom_ai = codecJsonObject.optInt("zoom_ai", 0);

            // Only the first matching HDR preference applies, and the other two HDR fields are
            // zeroed, so an override leaves at most one HDR mode on. Example: vendor_hdr 1
            // together with a vision preference of 2 gives hdr 1 and zero for the other two.
            if (mHdr == hdrFlag) {
                codecRuntimeStatus.hdr = mHdr;
                codecRuntimeStatus.mIqiyiHdr = 0;
                codecRuntimeStatus.mDolbyVision = 0;
            } else if (mIqiyiHdr == iqiyiHdrFlag) {
                codecRuntimeStatus.mIqiyiHdr = mIqiyiHdr;
                codecRuntimeStatus.hdr = 0;
                codecRuntimeStatus.mDolbyVision = 0;
            } else if (mDolbyVision == dolbyVisionFlag) {
                codecRuntimeStatus.mDolbyVision = mDolbyVision;
                codecRuntimeStatus.hdr = 0;
                codecRuntimeStatus.mIqiyiHdr = 0;
            }

            // Any other widevine value leaves the value read from the JSON above.
            if (widevine == widevineFlagOn || widevine == widevineFlagOff) {
                codecRuntimeStatus.widevine = widevine;
            }

            // This is read before the branch but used only on the applyCodecRates path.
            JSONArray downLoadRateArray = codecJsonObject.optJSONArray("dl_res");

            // kernel_rate takes precedence. On this path rate, pano_rate, audio_decoder and dl_res
            // are ignored, and the descriptions, decoder config, download rates and 1080p
            // preference are not updated.
            if (codecJsonObject.has("kernel_rate")) {
                JSONArray kernelRateArray = codecJsonObject.optJSONArray("kernel_rate");
                useSystemCore(kernelRateArray);
                // Only this path records mSystemCoreReason; the other path leaves it unchanged.
                codecRuntimeStatus.mSystemCoreReason = 4;
            } else {
                JSONObject rateObj = codecJsonObject.optJSONObject("rate");
                JSONArray audioDecoder = codecJsonObject.optJSONArray("audio_decoder");
                JSONObject panoRateObj = codecJsonObject.optJSONObject("pano_rate");
                applyCodecRates(audioDecoder, rateObj, panoRateObj, downLoadRateArray);
            }
            PlayerLog.log("PlayerCodecInfo", "parseCodecInfoJson, codecRuntimeStatus.hdr = ", codecRuntimeStatus.hdr, " codecRuntimeStatus.mIqiyiHdr = ", codecRuntimeStatus.mIqiyiHdr, " codecRuntimeStatus.mDolbyVision = ", codecRuntimeStatus.mDolbyVision, " codecRuntimeStatus.widevine = ", codecRuntimeStatus.widevine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * kernel_rate is a plain array of rate numbers, and a null or empty array falls back to
     * DEFAULT_RATE in buildRateMap. The ordered result replaces mRateList, and the kernel type is
     * then set to "4".
     */
    private static void useSystemCore(JSONArray kernelRateArray) {
        HashMap<Integer, PlayerRate> rateInfoHashMap = buildRateMap(kernelRateArray, CodecRuntimeStatus.DEFAULT_RATE);
        List<PlayerRate> rateList = DLController.getInstance().getCodecRuntimeStatus().mRateList;

        fillRateList(rateInfoHashMap, rateList);

        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "4";

        PlayerLog.log("PlayerCodecInfo", " use system core by v_ctrl_codec ");
    }

    /**
     * Rebuilds rateList in a fixed order: 2048, 1034, 1024, 552, 542, 532, 522, 512, 17, 16, 8, 4,
     * and 128 last. Keys outside these thirteen, such as 524, are dropped. Example: the built-in
     * table gives 2048, 1034, 552, 542, 532, 522, 512, 17, 16, 8, 4, 128.
     */
    private static void fillRateList(HashMap<Integer, PlayerRate> rateInfoHashMap, List<PlayerRate> rateList) {
        // An empty map or a null list returns before clear(), so the old list contents survive.
        if (rateInfoHashMap == null || rateInfoHashMap.size() == 0 || rateList == null) {
            return;
        }
        rateList.clear();
        if (rateInfoHashMap.containsKey(2048))
            rateList.add(rateInfoHashMap.get(2048));

        if (rateInfoHashMap.containsKey(1034))
            rateList.add(rateInfoHashMap.get(1034));

        if (rateInfoHashMap.containsKey(1024))
            rateList.add(rateInfoHashMap.get(1024));

        if (rateInfoHashMap.containsKey(552))
            rateList.add(rateInfoHashMap.get(552));

        if (rateInfoHashMap.containsKey(542))
            rateList.add(rateInfoHashMap.get(542));

        if (rateInfoHashMap.containsKey(532))
            rateList.add(rateInfoHashMap.get(532));

        if (rateInfoHashMap.containsKey(522))
            rateList.add(rateInfoHashMap.get(522));

        if (rateInfoHashMap.containsKey(512))
            rateList.add(rateInfoHashMap.get(512));

        if (rateInfoHashMap.containsKey(17))
            rateList.add(rateInfoHashMap.get(17));

        if (rateInfoHashMap.containsKey(16))
            rateList.add(rateInfoHashMap.get(16));

        if (rateInfoHashMap.containsKey(8))
            rateList.add(rateInfoHashMap.get(8));

        if (rateInfoHashMap.containsKey(4))
            rateList.add(rateInfoHashMap.get(4));

        if (rateInfoHashMap.containsKey(128))
            rateList.add(rateInfoHashMap.get(128));
    }

    /**
     * Order matters here. fillRateList clears mRateList, so it must run before buildDecoderInfo,
     * whose high-frame-rate step appends 524 and 526 to the same list. h265BitStreams is read for
     * the ad status only after buildDecoderInfo has rebuilt it.
     */
    private static void applyCodecRates(JSONArray audioDecoderArray, JSONObject rateObj, JSONObject panoRateObj, JSONArray downLoadRate) {
        HashMap<Integer, PlayerRate> rateInfoHashMap;

        CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();

        // This runs outside the try, so descriptions are updated even if a later step throws.
        cacheRateDescriptions(rateObj);
        try {
            if (rateObj != null) {
                JSONArray rateArray = rateObj.names();
                // names() returns the rate keys as strings, and buildRateMap parses each with
                // getInt. An object with no keys gives null, which selects DEFAULT_RATE.
                rateInfoHashMap = buildRateMap(rateArray, CodecRuntimeStatus.DEFAULT_RATE);
            } else {
                rateInfoHashMap = buildRateMap(null, CodecRuntimeStatus.DEFAULT_RATE);
            }

            // This is tested on the rate map itself, before any high-frame-rate rates are added to
            // the list.
            boolean is1080PSupport = rateInfoHashMap.containsKey(512);

            fillRateList(rateInfoHashMap, codecRuntimeStatus.mRateList);

            // 生成下载码流
            if (downLoadRate != null && downLoadRate.length() > 0) {
                // The string is rebuilt only when dl_res has entries; otherwise the previous value
                // stays. Example: [128,4,8,16,512] gives "128,4,8,16,512," with a trailing comma.
                codecRuntimeStatus.mDownloadRate = "";
                for (int i = 0; i < downLoadRate.length(); i++) {
                    codecRuntimeStatus.mDownloadRate += downLoadRate.getInt(i) + ",";
                }
            }

            //巨幕码率
            if (panoRateObj != null) {
                JSONArray panoRates = panoRateObj.names();
                // An empty pano_rate object also falls back to DEFAULT_RATE, while a missing one
                // leaves mPanoRateList as it was.
                rateInfoHashMap = buildRateMap(panoRates, CodecRuntimeStatus.DEFAULT_RATE);
                fillRateList(rateInfoHashMap, codecRuntimeStatus.mPanoRateList);
            }

            SharedPreferencesFactory.set(PlayerGlobals.appContext, "spt_1080p", is1080PSupport ? 1 : 0, true);

            // As side effects, buildDecoderInfo also rebuilds h265BitStreams, writes spt_h265 and
            // adds the high-frame-rate entries to mRateList.
            DLController.getInstance().getCodecRuntimeStatus().setDecoderInfo(buildDecoderInfo(rateObj, panoRateObj, audioDecoderArray));
            String setDecoderInfo;

            // USER_DECODE_TYPE defaults to -1. Only a stored 0 selects getDecoderInfo(0); every
            // other value uses the no-argument form.
            int userDecodeType = SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DECODE_TYPE", -1);
            if (userDecodeType == 0) {
                setDecoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(0);
            } else {
                setDecoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
            }
            JSONObject mctoState = new JSONObject();
            mctoState.put("set_decoder_config", setDecoderInfo);
            PumaPlayer.SetMctoPlayerState(mctoState.toString());

            JSONObject adSdkStatus = new JSONObject();
            // If rateObj was null, h265BitStreams may still be null, and org.json drops a key put
            // with a null value, so the status sent is an empty object.
            adSdkStatus.put("h265BitStreams", h265BitStreams);
            PlayerLog.debug("PLAY_SDK_AD", " setSdkStatus:", adSdkStatus.toString());
            Cupid.setSdkStatus(adSdkStatus.toString());

        } catch (JSONException e) {
            // Any JSONException ends the method, so a non-integer in dl_res skips the pano rates,
            // the decoder config and both status pushes.
            e.printStackTrace();
        }
    }

    /**
     * Each key must parse as an integer, because Integer.valueOf throws NumberFormatException
     * otherwise, and that is not a JSONException. Values that are not arrays, or are empty arrays,
     * are skipped, and existing entries for a key are overwritten.
     */
    private static void cacheRateDescriptions(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray jsonObjArray = jsonObject.optJSONArray(key);
                    if (jsonObjArray != null && jsonObjArray.length() >= 1) {
                        JSONObject rateObj = jsonObjArray.optJSONObject(0);
                        if (rateObj != null) {
                            descriptions.put(Integer.valueOf(key), rateObj.optString("desc", ""));
                            shortDescriptions.put(Integer.valueOf(key), rateObj.optString("short_desc", ""));
                        }
                    }
                }
            }
        }
    }

    /**
     * Regular entries come first and pano entries after them, all in one video_decoder array, and
     * audio_decoder is copied as given. On a JSONException the trace is printed and the object
     * built so far is returned, which may be just {}.
     */
    private static String buildDecoderInfo(JSONObject rateObj, JSONObject panoRateObj, JSONArray audioDecoderArray) {
        JSONObject decoderInfoObj = new JSONObject();
        JSONArray videoDecoders = new JSONArray();
        try {
            if (rateObj != null) {
                appendVideoDecoders(rateObj, videoDecoders);
            }
            if (panoRateObj != null) {
                appendPanoDecoders(panoRateObj, videoDecoders);
            }
            decoderInfoObj.put("video_decoder", videoDecoders);
            if (audioDecoderArray != null) {
                decoderInfoObj.put("audio_decoder", audioDecoderArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String decoderInfoStr = decoderInfoObj.toString();
        if (PlayerLog.isDebug()) {
            PlayerLog.log("PLAY_SDK", "buildDecoderInfo -->", decoderInfoStr);
        }
        return decoderInfoStr;
    }

    /**
     * Each entry of every rate array becomes one decoder object with encoder_type 1 for hevc, 101
     * for av1 and 0 otherwise, and pano_type 1. A rate at or below 512 with no hevc entry gets an
     * extra hevc copy when DeviceHevcSupport reports support. Example: built-in rate 128 has only
     * an avc entry, so a supporting device adds a copy with encoder_type 1 and appends "128,".
     */
    private static void appendVideoDecoders(JSONObject rateObj, JSONArray videoDecoders) throws JSONException {
        int h265Support = 0;
        boolean supportH265 = DeviceHevcSupport.isSupported();
        Iterator<String> rateKeys = rateObj.keys();
        StringBuilder bitStreamStringBuilder = new StringBuilder();
        if (rateKeys != null) {
            while (rateKeys.hasNext()) {
                String rate = rateKeys.next();

                // getJSONArray throws if a value is not an array, and that aborts the whole build
                // through the catch in buildDecoderInfo.
                JSONArray rateDetailArray = rateObj.getJSONArray(rate);
                boolean hasH265 = false;
                String decoders = null;
                for (int j = 0; j < rateDetailArray.length(); j++) {
                    JSONObject jsonObject = rateDetailArray.getJSONObject(j);
                    JSONObject decoderObject = new JSONObject();
                    decoderObject.put("bid", jsonObject.optInt("bid"));
                    decoderObject.put("decoder_type", jsonObject.optInt("codectype"));
                    String decoderTag = jsonObject.optString("decoder");
                    if ("hevc".equals(decoderTag)) {
                        // h265Support only moves from 0 to 1. It is stored as spt_h265 and gates
                        // the high-frame-rate step.
                        if (h265Support == 0) {
                            h265Support = 1;
                        }
                        // A rate with several hevc entries is appended once per entry, so a key
                        // can repeat in the string.
                        bitStreamStringBuilder.append(rate).append(",");
                        decoderObject.put("encoder_type", 1);
                        hasH265 = true;
                    } else if ("av1".equals(decoderTag)) {
                        // av1 entries add their rate to the string but set neither hasH265 nor
                        // h265Support.
                        bitStreamStringBuilder.append(rate).append(",");
                        decoderObject.put("encoder_type", 101);
                    } else {
                        decoderObject.put("encoder_type", 0);
                    }
                    if (DLController.getInstance().isHardwareCodec(jsonObject.optInt("codectype"))) {
                        // This method only ever sets the flag to true; nothing here clears it.
                        DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative = true;
                    }
                    decoderObject.put("v_flag", jsonObject.optInt("v_flag"));
                    decoderObject.put("pano_type", 1);
                    videoDecoders.put(decoderObject);
                    // decoders captures entries until this rate shows an hevc entry, so a rate
                    // without hevc always has an entry to copy.
                    if (!hasH265) {
                        decoders = decoderObject.toString();
                    }
                }

                // 设备支持 h265 时，为 1080P 及以下、没有 hevc 配置的码率补一条 hevc 解码配置
                if (Integer.valueOf(rate) <= 512 && supportH265 && !hasH265) {
                    if (h265Support == 0) {
                        h265Support = 1;
                    }
                    bitStreamStringBuilder.append(rate).append(",");
                    if (!TextUtils.isEmpty(decoders)) {
                        // Since no hevc entry was seen, decoders holds the last entry, so the copy
                        // keeps its bid, decoder_type, v_flag and pano_type. An empty rate array
                        // leaves decoders null, so only the rate string is appended.
                        appendEncodedDecoder(videoDecoders, decoders);
                    }
                }
            }
        }
        // This runs after all rates are processed, so h265Support reflects every entry.
        appendHighFrameRateDecoders(h265Support, videoDecoders, bitStreamStringBuilder);
        SharedPreferencesFactory.set(PlayerGlobals.appContext, "spt_h265", h265Support, true);

        // The value is replaced outright, not appended to the result of earlier calls.
        h265BitStreams = bitStreamStringBuilder.toString();
    }

    /**
     * Parsing the stored JSON text gives a fresh object, so setting encoder_type does not change
     * the entry already in videoDecoders.
     */
    private static void appendEncodedDecoder(JSONArray videoDecoders, String decoders) throws JSONException {
        JSONObject decoderObject;
        decoderObject = new JSONObject(decoders);
        decoderObject.put("encoder_type", 1);
        videoDecoders.put(decoderObject);
    }

    /**
     * This needs both device high-frame-rate support and h265Support equal to 1. With 120 fps
     * support it adds bid 613 with rate 526 and bid 612 with rate 524; otherwise 90 fps support
     * adds only 612 with 524. These rates land at the end of mRateList, after the fixed order.
     */
    private static void appendHighFrameRateDecoders(int h265Support, JSONArray videoDecoders, StringBuilder bitStreamStringBuilder) throws JSONException {
        boolean isHighFrameRateDeviceSupport = HighFrameRateSupport.isSupported();
        CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();
        if (isHighFrameRateDeviceSupport && h265Support == 1) {
            if (HighFrameRateSupport.isFrameRateSupported(120)) {
                appendPanoDecoder(613, videoDecoders);
                bitStreamStringBuilder.append(526).append(",");
                codecRuntimeStatus.mRateList.add(new PlayerRate(526));

                appendPanoDecoder(612, videoDecoders);
                bitStreamStringBuilder.append(524).append(",");
                codecRuntimeStatus.mRateList.add(new PlayerRate(524));
            } else if (HighFrameRateSupport.isFrameRateSupported(90)) {
                appendPanoDecoder(612, videoDecoders);
                bitStreamStringBuilder.append(524).append(",");
                codecRuntimeStatus.mRateList.add(new PlayerRate(524));
            }
        }
    }

    /**
     * Builds a fixed entry with decoder_type 4, encoder_type 1 and pano_type 1, the same pano_type
     * that appendVideoDecoders uses. The entry has no v_flag.
     */
    private static void appendPanoDecoder(int bid, JSONArray videoDecoders) throws JSONException {
        JSONObject decoderObject = new JSONObject();
        decoderObject.put("bid", bid);
        decoderObject.put("decoder_type", 4);
        decoderObject.put("encoder_type", 1);
        decoderObject.put("pano_type", 1);
        videoDecoders.put(decoderObject);
    }

    /**
     * Uses the same mapping as appendVideoDecoders but with pano_type 2, no synthetic hevc copies,
     * and no effect on h265BitStreams or spt_h265. names() returns null for an empty object, hence
     * the early return.
     */
    private static void appendPanoDecoders(JSONObject panoRateObj, JSONArray videoDecoders) throws JSONException {
        JSONArray panoRateArray = panoRateObj.names();
        if (panoRateArray == null) {
            return;
        }
        for (int i = 0; i < panoRateArray.length(); i++) {
            String rate = panoRateArray.getString(i);

            JSONArray rateDetailArray = panoRateObj.getJSONArray(rate);
            for (int j = 0; j < rateDetailArray.length(); j++) {
                JSONObject jsonObject = rateDetailArray.getJSONObject(j);
                JSONObject decoderObject = new JSONObject();
                decoderObject.put("bid", jsonObject.optInt("bid"));
                decoderObject.put("decoder_type", jsonObject.optInt("codectype"));
                String decoderTag = jsonObject.optString("decoder");
                if ("hevc".equals(decoderTag)) {
                    decoderObject.put("encoder_type", 1);
                } else if ("av1".equals(decoderTag)) {
                    decoderObject.put("encoder_type", 101);
                } else {
                    decoderObject.put("encoder_type", 0);
                }
                decoderObject.put("v_flag", jsonObject.optInt("v_flag"));
                decoderObject.put("pano_type", 2);
                videoDecoders.put(decoderObject);
            }
        }
    }

    /**
     * The map is keyed by rate number, and a repeated value keeps the later PlayerRate. If getInt
     * fails partway, the trace is printed and the entries read so far are returned; an empty
     * result makes fillRateList keep its old list.
     */
    private static HashMap<Integer, PlayerRate> buildRateMap(JSONArray rateArray, int[] defaultRate) {
        HashMap<Integer, PlayerRate> rateInfoHashMap = new HashMap<Integer, PlayerRate>();
        try {
            if (rateArray == null || rateArray.length() <= 0) {
                for (int rate : defaultRate) {
                    PlayerRate playerRate = new PlayerRate();
                    playerRate.rt = rate;
                    rateInfoHashMap.put(playerRate.rt, playerRate);
                }
            } else {
                for (int i = 0; i < rateArray.length(); ++i) {
                    PlayerRate playerRate = new PlayerRate();

                    playerRate.rt = rateArray.getInt(i);
                    rateInfoHashMap.put(playerRate.rt, playerRate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rateInfoHashMap;
    }

    public static String getH265BitStreams() {
        return h265BitStreams;
    }

    /**
     * Returns the live static map, not a copy, so callers see updates from later applyCodecRates
     * calls.
     */
    public static HashMap<Integer, String> getDescriptions() {
        return descriptions;
    }

    public static HashMap<Integer, String> getShortDescriptions() {
        return shortDescriptions;
    }
}
