/*
 * Turns whole screens gray from a remote switch: the "global_gray_skin" JSON list is parsed into
 * beans keyed by page name, a caller's source constant picks the page, and the bean is checked for
 * being switched off, saturation range, time window and blacklisted activity. When it passes, a
 * desaturating color filter is set as the paint of a hardware layer on the window's decor view, so
 * everything drawn in the window is filtered. Each public entry point runs isGraySkin first, which
 * loads the switch while it has not been loaded yet.
 */
package org.velreren.video.qyskin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.switchcenter.SwitchCenter;

import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 灰色模式
 */
public class GraySkinUtils {

    public static final int LOAD_GRAY_SKIN_FROM_BASE = 0;
    public static final int LOAD_GRAY_SKIN_FROM_HOME = 1;
    public static final int LOAD_GRAY_SKIN_FROM_PLAYER = 2;
    public static final int LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY = 3;

    private static final String TAG = "GraySkinUtils";
    /**
     * Set only after a non-empty list is parsed, so a missing or empty switch is read again on
     * every check.
     */
    private static boolean sHasLoad;
    private static HashMap<String, GraySkinBean> sGraySkinMap = new HashMap<>();

    /**
     * 加载灰色模式
     */
    public static void loadGraySkin(Activity activity) {
        // Only an activity whose class name matches the main activity uses the main_activity
        // entry; every other activity, and a null one, uses global.
        loadGraySkin(activity, activity != null
                && TextUtils.equals(activity.getClass().getName(), "org.velreren.android.video.MainActivity") ? LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY : LOAD_GRAY_SKIN_FROM_BASE);
    }

    public static boolean isGraySkin(Context context) {
        return isGraySkin(context, LOAD_GRAY_SKIN_FROM_BASE);
    }

    public static boolean isGraySkin(Context context, int type) {
        if (!sHasLoad) {
            loadSwitch(context);
        }
        if (CollectionUtils.isEmpty(sGraySkinMap)) {
            return false;
        }
        String page = getPageByFrom(type);
        GraySkinBean graySkinBean = sGraySkinMap.get(page);
        if (graySkinBean == null) {
            return false;
        }
        return checkValid(context, graySkinBean);
    }

    public static void loadGraySkin(final Activity activity, int from) {
        if (!isGraySkin(activity, from)) {
            return;
        }
        String page = getPageByFrom(from);
        GraySkinBean graySkinBean = sGraySkinMap.get(page);
        if (graySkinBean == null) {
            return;
        }
        // setSaturation takes 0 for full grayscale and 1 for unchanged colors; a value between
        // them, such as 0.3, leaves colors partly muted.
        final Paint grayPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation((float) graySkinBean.saturation);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        if (activity != null && activity.getWindow() != null) {
            // The layer type is set later from the decor view's message queue rather than within
            // this call.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
                }
            });
        }
    }

    public static void loadGraySkin(View decorView) {
        if (decorView == null) {
            return;
        }
        if (!isGraySkin(decorView.getContext())) {
            return;
        }
        // This overload always uses the global entry, whatever activity the view belongs to.
        String page = getPageByFrom(LOAD_GRAY_SKIN_FROM_BASE);
        GraySkinBean graySkinBean = sGraySkinMap.get(page);
        if (graySkinBean == null) {
            return;
        }
        final Paint grayPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation((float) graySkinBean.saturation);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
    }

    private static boolean checkValid(Context context, GraySkinBean bean) {
        if (bean == null) {
            return false;
        }
        if ("1".equals(bean.disable)) {
            return false;
        }
        // A value outside 0..1 rejects the bean rather than being clamped.
        if (bean.saturation < 0 || bean.saturation > 1) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Times are epoch milliseconds, and 0 leaves that side of the window open; for example
        // startTime 0 with endTime 1000 passes only while the clock reads at most 1000.
        if (bean.startTime > 0 && currentTime < bean.startTime) {
            return false;
        }
        if (bean.endTime > 0 && currentTime > bean.endTime) {
            return false;
        }
        // The blacklist holds full activity class names and applies only when the context is an
        // Activity; a decor view whose context is not an Activity skips it.
        if ((context instanceof Activity) && CollectionUtils.isNotEmpty(bean.blackList)) {
            for (String page : bean.blackList) {
                if (TextUtils.equals(((Activity) context).getClass().getName(), page)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void loadSwitch(Context context) {
        String switchJson = SwitchCenter.getInstance().getSwitch("global_gray_skin");
        DebugLog.d(TAG, "loadGraySkin json : " + switchJson);

        if (TextUtils.isEmpty(switchJson)) {
            return;
        }
        // A null context stops before parsing, and sHasLoad stays false so a later call with a
        // context tries again.
        if (context == null) {
            return;
        }

        List<GraySkinBean> graySkinList = GsonUtils.fromJson(switchJson, new TypeToken<List<GraySkinBean>>() {}.getType());
        if (CollectionUtils.isEmpty(graySkinList)) {
            return;
        }
        for (GraySkinBean item : graySkinList) {
            if (item != null) {
                // A later item with the same page replaces an earlier one.
                sGraySkinMap.put(item.page, item);
            }
        }
        sHasLoad = true;
        // the main activity falls back to the global config
        if (sGraySkinMap.containsKey(getPageByFrom(LOAD_GRAY_SKIN_FROM_BASE))
                && !sGraySkinMap.containsKey(getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY))) {
            sGraySkinMap.put(
                    getPageByFrom(LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY),
                    sGraySkinMap.get(getPageByFrom(LOAD_GRAY_SKIN_FROM_BASE)));
        }
    }

    /**
     * Maps a source constant to the page name used in the switch JSON; unknown values fall back to
     * global.
     */
    private static String getPageByFrom(int type) {
        switch (type) {
            case LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY:
                return "main_activity";
            case LOAD_GRAY_SKIN_FROM_HOME:
                return "home";
            case LOAD_GRAY_SKIN_FROM_PLAYER:
                return "player";
            case LOAD_GRAY_SKIN_FROM_BASE:
            default:
                return "global";
        }
    }

    /**
     * Gson fills these fields from one switch list entry; the annotated names give the snake_case
     * JSON keys, and "1" in disable switches the entry off.
     */
    static class GraySkinBean {
        public String page;
        public double saturation;
        public String disable;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("black_list")
        public List<String> blackList;

        @Override
        public String toString() {
            return "GraySkinBean{" +
                    "page='" + page + '\'' +
                    ", saturation=" + saturation +
                    ", disable='" + disable + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", blackList=" + blackList +
                    '}';
        }
    }
}
