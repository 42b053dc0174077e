/*
 * Gathers the device's decoder capabilities and CPU details, packs them into a key=value request
 * body with a hash, and uploads it once per call. collectMediaCodecInfo records a marker
 * preference and starts the upload. The body is built synchronously on the calling thread before
 * the request is queued. getSupportedCodecInfo must run before calculateMd5 because it fills
 * mCodecInfoArray, and setCpuInfo must run before it because it fills mCpuInfoStr;
 * collectMediaCodecInfos keeps that order. The hash covers a separator-free concatenation of
 * decoder names, their support arrays, CPU fields and the model.
 */
package org.velreren.android.coreplayer.codecInfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.mcto.player.nativemediaplayer.CpuInfos;
import com.cloud.game.app.update.Md5Util;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.http.facade.RequestDispatcher;
import org.teldetix.video.http.request.Request;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.mode.PlayerGlobals;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class MediaCodecInfoCollection {
    private static final String AND = "&";
    private static final String APP_VERSION = "version";
    private static final String EQ = "=";
    private static final String LENGTH = "length";
    private static final String MD5 = "md5";
    private static final String MEDIA_CODEC_INFO = "result";
    private static final String USER_AGENT = "ua";
    /**
     * Set by setCpuInfo and read by calculateMd5; it is null until setCpuInfo has run.
     */
    private String mCpuInfoStr = null;
    /**
     * Accumulates each kept decoder's name followed by its support array, as input for the hash;
     * calculateMd5 appends to it as well, and nothing in this class clears it.
     */
    private StringBuilder mCodecInfoArray = new StringBuilder();
    public static final String TAG = "MediaCodecInfoCollection";
    public static final String COLLECTED_MEDIA_CODEC_INFO_UPDATE = "collected_media_codec_info_update";
    public static final int COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL = 4;

    public void collectMediaCodecInfo(Context context) {
        // Written before the request is sent, so the marker is set even if the upload later fails.
        SharedPreferencesFactory.set(context, COLLECTED_MEDIA_CODEC_INFO_UPDATE, COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL);
        // Both callbacks only log, and only when debug logging is on; a failure triggers no retry
        // or state change.
        doGetRequest(new ResponseCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                if (PlayerLog.isDebug()) {
                    PlayerLog.log(TAG, "Upload success code : ", code);
                }
            }

            @Override
            public void onFail(int code, Object data) {
                if (PlayerLog.isDebug()) {
                    PlayerLog.logError(TAG, "Upload fail code :", code);
                }
            }
        }, context);
    }

    private void doGetRequest(ResponseCallback callback, Context context) {
        // The task's setGenericType ignores its argument and its URL is constant, so only the body
        // set below varies between uploads.
        Request request2 = new MediaCodecCollectionTask();
        request2.setGenericType(String.class);
        request2.setBodyContentType("application/json");
        // Codec enumeration, CPU probing and hashing all happen inside this call, on the caller's
        // thread, before the asynchronous send.
        request2.setJsonBody(collectMediaCodecInfos(context));
        RequestDispatcher.sendAsync(PlayerGlobals.appContext, request2, callback);
    }

    private String collectMediaCodecInfos(Context context) {
        // Starts the body with the ua key; the rest is appended as key=value pairs joined by &.
        StringBuilder requestBody = new StringBuilder(USER_AGENT);
        // Only the model passes through StringUtils.encode; the JSON and the hash are appended as
        // they are.
        String userAgent = StringUtils.encode(DeviceUtils.getModel());
        String codecInfo = "";
        try {
            // If this throws, codecInfo stays empty, so result is blank and length is 0, while the
            // hash still covers any decoders appended before the failure.
            codecInfo = getSupportedCodecInfo();
        } catch (JSONException ex) {
            PlayerLog.logError(TAG, ex.getMessage());
        } catch (IllegalArgumentException ex) {
            PlayerLog.logError(TAG, ex.getMessage());
        }
        // Must run before calculateMd5, which reads mCpuInfoStr.
        setCpuInfo();
        String md5Str = calculateMd5();
        // Resulting shape: ua=<model>&version=<client version>&result={...}&md5=<hash>&length=<n>,
        // where n counts the characters of the JSON in codecInfo only, not of the whole body.
        requestBody.append(EQ).append(userAgent).append(AND).append(APP_VERSION).append(EQ).append(QyContext.getClientVersion(context)).append(AND)
                .append(MEDIA_CODEC_INFO).append(EQ).append(codecInfo).append(AND)
                .append(MD5).append(EQ).append(md5Str).append(AND)
                .append(LENGTH).append(EQ).append(codecInfo.length());
        if (PlayerLog.isDebug()) {
            PlayerLog.log(TAG, "codec info length = ", requestBody.toString(), " md5 = ", md5Str);
        }
        return requestBody.toString();
    }

    /**
     *获取设备编解码信息,格式如下
     *{
     *   "codeInfo":[{"name": "xxx","supportType": [{"video/avc": [{...}]}],{"audio/3gpp": [{...}]}},{}...],
     *   "cpuInfo": {...}
     *}
     */
    private String getSupportedCodecInfo() throws JSONException, IllegalArgumentException {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Below KitKat neither branch runs, so codeInfo is an empty array and only cpuInfo carries
        // data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the list is read from an instance built with REGULAR_CODECS; API
                // 19 and 20 use the static index-based calls in the else branch.
                MediaCodecList mediaCodecList =
                        new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
                for (MediaCodecInfo codecInfo : codecInfos) {
                    // Encoders are skipped, so only decoders are reported.
                    if (codecInfo.isEncoder()) continue;
                    JSONObject info = new JSONObject();
                    // A serialized empty array is "[]", two characters, while an array with one
                    // element is at least "[{}]", four, so the length test at 3 keeps only
                    // decoders with at least one reported type.
                    JSONArray rangeArray = collectSupportCodecInfo(codecInfo);
                    // skip codecs whose support list is empty ("[]")
                    if (!TextUtils.isEmpty(rangeArray.toString()) && rangeArray.toString().length() >= 3) {
                        info.put("name", codecInfo.getName());
                        info.put("supportType", rangeArray);
                        jsonArray.put(info);
                        // Feeds the hash the same name and array that went into the JSON, so the
                        // hash follows the reported list.
                        mCodecInfoArray.append(codecInfo.getName()).append(rangeArray.toString());
                    }
                }
            } else {
                // Runs only on API 19 and 20, applying the same encoder skip and emptiness filter
                // while reading codecs by index.
                int numCodecs = MediaCodecList.getCodecCount();
                MediaCodecInfo codecInfo;
                for (int i = 0; i < numCodecs; i++) {
                    codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (codecInfo.isEncoder()) continue;
                    JSONObject info = new JSONObject();
                    JSONArray rangeArray = collectSupportCodecInfo(codecInfo);
                    if (!TextUtils.isEmpty(rangeArray.toString()) && rangeArray.toString().length() >= 3) {
                        info.put("name", codecInfo.getName());
                        info.put("supportType", rangeArray);
                        jsonArray.put(info);
                        mCodecInfoArray.append(codecInfo.getName()).append(rangeArray.toString());
                    }
                }
            }
        }
        // The CPU object is added even when no decoder qualifies; its own JSON errors are caught
        // inside collectCpuInfo.
        JSONObject cpuInfo = collectCpuInfo();
        json.put("cpuInfo", cpuInfo);
        json.put("codeInfo", jsonArray);
        return json.toString();
    }

    /**
     * Builds a fuller CPU description than setCpuInfo, adding frequency, core count, RAM size and
     * model; on a JSONException the fields put so far are returned.
     */
    private JSONObject collectCpuInfo() {
        JSONObject cpuInfoJson = new JSONObject();
        try {
            cpuInfoJson.put("cpu_platform", CpuInfos.GetPlatform());
            cpuInfoJson.put("model", DeviceUtils.getModel());
            cpuInfoJson.put("cpu_abi", Build.CPU_ABI);
            cpuInfoJson.put("hardware", Build.HARDWARE);
            cpuInfoJson.put("cpu_freq", CpuInfos.GetCpuFreq());
            cpuInfoJson.put("cpu_count", CpuInfos.GetCpuCount());
            cpuInfoJson.put("manufacturer", Build.MANUFACTURER);
            cpuInfoJson.put("cpu_ram_size", CpuInfos.GetRamSize());
            cpuInfoJson.put("is_support_neon", CpuInfos.ifSupprotNeon());
            cpuInfoJson.put("is_support_vfp", CpuInfos.ifSupprotVfp());
            // The ABI lists exist only from Lollipop, so older devices omit both keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cpuInfoJson.put("supported_32_bit_abis", new JSONArray(Build.SUPPORTED_32_BIT_ABIS));
                cpuInfoJson.put("supported_64_bit_abis", new JSONArray(Build.SUPPORTED_64_BIT_ABIS));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return cpuInfoJson;
    }

    /**
     * Concatenates platform, ABI, hardware, manufacturer, the NEON and VFP flags and the ABI lists
     * with no separators; the result feeds only the hash, so changing the fields or their order
     * changes every hash.
     */
    private void setCpuInfo() {
        StringBuilder cpuInfoStr = new StringBuilder();
        cpuInfoStr.append(CpuInfos.GetPlatform());
        cpuInfoStr.append(Build.CPU_ABI);
        cpuInfoStr.append(Build.HARDWARE);
        cpuInfoStr.append(Build.MANUFACTURER);
        cpuInfoStr.append(CpuInfos.ifSupprotNeon());
        cpuInfoStr.append(CpuInfos.ifSupprotVfp());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String i : Build.SUPPORTED_32_BIT_ABIS) {
                cpuInfoStr.append(i);
            }
            for (String i : Build.SUPPORTED_64_BIT_ABIS) {
                cpuInfoStr.append(i);
            }
        }
        mCpuInfoStr = cpuInfoStr.toString();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private JSONArray collectSupportCodecInfo(MediaCodecInfo codecInfo) throws JSONException, IllegalArgumentException {
        JSONArray supportTypeArray = new JSONArray();
        MediaCodecInfo.CodecCapabilities codecCapabilities;
        JSONArray supportedRangeArray;
        for (String type : codecInfo.getSupportedTypes()) {
            JSONObject supportTypeJson = new JSONObject();
            codecCapabilities = codecInfo.getCapabilitiesForType(type);
            supportedRangeArray = collectVideoCapabilities(codecInfo.getName(), type, codecCapabilities);
            // On Lollipop and later an audio type has no video capabilities and so gets an empty
            // array, which drops audio-only decoders from the report there.
            if (!TextUtils.isEmpty(supportedRangeArray.toString()) && supportedRangeArray.toString().length() >= 3) {
                supportTypeJson.put(type, supportedRangeArray);
                supportTypeArray.put(supportTypeJson);
            }
        }
        return supportTypeArray;
    }

    /**
     * On Lollipop and later returns at most one object holding the upper width and height joined
     * by a hyphen, e.g. {"max resolution":"1920-1080"} when the width range tops out at 1920 and
     * the height range at 1080; null video capabilities give an empty array. Before Lollipop it
     * returns one profile and level object per profileLevels entry, for audio and video types
     * alike.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private JSONArray collectVideoCapabilities(String codecName, String type, MediaCodecInfo.CodecCapabilities codecCapabilities) throws JSONException {
        MediaCodecInfo.CodecProfileLevel[] profileLevels;
        JSONArray supportedRangeArray = new JSONArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
            if (videoCapabilities != null) {
                Range<Integer> supportedWidth = videoCapabilities.getSupportedWidths();
                Range<Integer> supportedHeight = videoCapabilities.getSupportedHeights();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("max resolution", supportedWidth.getUpper() + "-" + supportedHeight.getUpper());
                PlayerLog.logDetail(TAG, "codec: name: ", codecName, " type: ",
                        type, " max resolution: ", supportedWidth.getUpper(), "-", supportedHeight.getUpper());
                supportedRangeArray.put(jsonObject);
            }
        } else {
            profileLevels = codecCapabilities.profileLevels;
            JSONObject json;
            for (int i = 0; i < profileLevels.length; i++) {
                Map<String, Integer> profileLevel = new LinkedHashMap<>();
                profileLevel.put("profile", profileLevels[i].profile);
                profileLevel.put("level", profileLevels[i].level);
                json = new JSONObject(profileLevel);
                PlayerLog.logDetail(TAG, "codec: name: ", codecName, " type: ",
                        type, " profile and level: ", json.toString());
                supportedRangeArray.put(json);
            }
        }
        return supportedRangeArray;
    }

    /**
     * Appends the CPU string and the model onto mCodecInfoArray itself, then hashes the whole
     * buffer with Md5Util; both the input and the hash are logged without the isDebug check used
     * elsewhere.
     */
    private String calculateMd5() {
        String result = mCodecInfoArray.append(mCpuInfoStr).append(DeviceUtils.getModel()).toString();
        PlayerLog.log(TAG, result);
        String md5 = Md5Util.md5(result);
        PlayerLog.log(TAG, md5);
        return md5;
    }

}
