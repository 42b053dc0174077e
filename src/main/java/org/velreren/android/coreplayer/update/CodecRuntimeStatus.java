/*
 * Holds one player's codec runtime state: public feature and core-choice flags, a rate list and a
 * decoder-info JSON string. The rate list starts with four default rates and answers
 * isSupportRate. The decoder info is either set from outside or built from the rate list of the
 * status instance held by DLController. isSupport1080P and isSupportH265 read stored preferences
 * rather than fields.
 */
package org.velreren.android.coreplayer.update;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CodecRuntimeStatus {
    public static final int BIG_CORE_LOAD_FAIL_TO_USE_SYSYTME_CORE = 5;
    public static final int DEFAULT_TO_USE_SYSTME_CORE = 4;
    public static final int PLAY_LOCAL_FILE_USE_SYSTME_CORE = 6;
    private String decoderInfo;
    public int dolbyShow;
    public int hdr;
    public int liveDolbyShow;
    public int mDolbyVision;
    public int mIqiyiHdr;
    public int mediaplayer = 0;
    public int zoom_ai = 0;
    public int mSystemCoreReason = 0;
    /**
     * Static, so all instances share one value, which is written as decoder_type into every
     * default video entry.
     */
    public static int defaultCodecType;
    public int widevine;

    public CodecRuntimeStatus() {
        initRateList();
    }

    public void setDecoderInfo(String str) {
        decoderInfo = str;
    }

    public String getDecoderInfo() {
        // Null or empty triggers a rebuild and the result is cached; if building fails it returns
        // empty, so the next call tries again.
        if (TextUtils.isEmpty(decoderInfo)) {
            decoderInfo = buildDefaultDecoderInfo();
        }
        return decoderInfo;
    }

    /**
     * Returns a copy with decoder_type overwritten by type on every video_decoder entry, leaving
     * the stored string unchanged. A null store yields a fresh default that is not cached, and
     * unparsable JSON is returned as stored.
     */
    public String getDecoderInfo(int type) {
        if (decoderInfo != null) {
            try {
                JSONObject object = new JSONObject(decoderInfo);
                JSONArray array = object.optJSONArray("video_decoder");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject item = array.getJSONObject(i);
                        item.put("decoder_type", type);
                    }
                }
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return decoderInfo;
            }
        }
        return buildDefaultDecoderInfo();
    }

    private String buildDefaultDecoderInfo() {
        JSONObject resultObject = new JSONObject();
        JSONArray video_decoder = new JSONArray();
        JSONArray audio_decoder = new JSONArray();
        JSONObject audioObject = new JSONObject();
        try {
            // Reads the rate list of the DLController-held status, which need not be this
            // instance.
            DLController dlController = DLController.getInstance();
            CodecRuntimeStatus codecRuntimeStatus = dlController.getCodecRuntimeStatus();
            // Refills that list with the defaults when it is empty, so the output lists the four
            // default rates rather than none.
            if (codecRuntimeStatus.mRateList == null || codecRuntimeStatus.mRateList.isEmpty()) {
                codecRuntimeStatus.initRateList();
            }
            for (PlayerRate playerRate : codecRuntimeStatus.mRateList) {
                JSONObject videoObject = new JSONObject();
                videoObject.put("bid", RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(playerRate.rt));
                videoObject.put("decoder_type", defaultCodecType);
                videoObject.put("v_flag", 0);
                videoObject.put("pano_type", "normal");
                video_decoder.put(videoObject);
            }
            // A single audio entry with fixed zero values is added whatever the rates are.
            audioObject.put("aac_decoder_type", 0);
            audioObject.put("a_flag", 0);
            audio_decoder.put(audioObject);
            resultObject.putOpt("video_decoder", video_decoder);
            resultObject.put("audio_decoder", audio_decoder);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return resultObject.toString();
    }

    public static final int[] DEFAULT_RATE = {16, 8, 4, 128};

    /**
     * Copy-on-write, so each iteration works on a snapshot, though a reader running during
     * initRateList may see the list partly filled.
     */
    public final CopyOnWriteArrayList<PlayerRate> mRateList = new CopyOnWriteArrayList<PlayerRate>();

    public String mDownloadRate = "128,4,8,16";

    /**
     * Replaces the contents with one PlayerRate per DEFAULT_RATE entry, in the order 16, 8, 4,
     * 128.
     */
    public void initRateList() {
        mRateList.clear();
        PlayerRate tempRate;
        for (int iRate : DEFAULT_RATE) {
            tempRate = new PlayerRate();
            tempRate.rt = iRate;
            mRateList.add(tempRate);
        }
    }

    public ArrayList<PlayerRate> mPanoRateList = new ArrayList<>();

    public boolean isSupportPanoRate(int rate) {
        // The pano list starts empty, so every rate passes until entries are added.
        if (mPanoRateList == null || mPanoRateList.size() <= 0) {
            return true;
        }

        if (rate <= 0) {
            return true;
        }

        for (PlayerRate pr : mPanoRateList) {
            if (pr.rt == rate) {
                return true;
            }
        }

        return false;
    }

    /**
     * Non-positive rates and an empty list always pass; otherwise the rate must match an entry.
     * With the defaults, 8 gives true, 32 false and 0 true.
     */
    public boolean isSupportRate(int rate) {
        if (mRateList == null || mRateList.size() <= 0) {
            return true;
        }

        if (rate <= 0) {
            return true;
        }

        for (PlayerRate pr : mRateList) {
            if (pr.rt == rate) {
                return true;
            }
        }

        return false;
    }


    public int isSupport1080P(Context context) {
        // Returns -1 when nothing has been stored under the key.
        return SharedPreferencesFactory.get(context, "spt_1080p", -1);
    }

    public int isSupportH265(Context context) {
        return SharedPreferencesFactory.get(context, "spt_h265", -1);
    }

    public boolean isSupportDolbyVison() {
        // Only the value 2 counts as support; any other value, including the default 0, does not.
        return mDolbyVision == 2;
    }

}
