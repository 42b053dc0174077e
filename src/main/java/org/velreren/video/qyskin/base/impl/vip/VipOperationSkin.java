/*
 * Holds VIP operation-skin colors per category: register parses a category's JSON color object
 * into the inherited color map under keys prefixed with the category id, and records the category
 * so contains can report it. getSkinColor rebuilds the same prefixed key to read a value back, so
 * register must run first for that category. Loading needs no work and reports success at once,
 * while the enabled state follows the operation skin manager.
 */
package org.velreren.video.qyskin.base.impl.vip;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public class VipOperationSkin extends PrioritySkin {
    private static final String TAG = "VipOperationSkin";

    private Set<String> mCategoryIdSet = new HashSet<>(4);

    public VipOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_VIP);
    }

    @Override
    public void loadSkin(ILoadSkinListener listener) {
        // Colors arrive only through register, so loading just hands this instance back; a null
        // listener is ignored.
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    @Override
    public boolean isEnable() {
        return OperationSkinManager.getInstance().isEnable();
    }

    public void register(String categoryId, String skinColorJson) {
        if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(skinColorJson)) {
            try {
                // A malformed string throws here, before any entry is written, so the category
                // stays out of the set. Example: category "5" with
                // {"top_bg_color":"#111;#222","text":"#333"} stores 5_top_bg_color_start=#111,
                // 5_top_bg_color_end=#222 and 5_text=#333.
                JSONObject json = new JSONObject(skinColorJson);
                Iterator<?> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = json.optString(key);
                    if ("top_bg_color".equals(key) && !TextUtils.isEmpty(value)) {
                        // "start;end" gradient, or a single color used for both ends
                        String[] values = value.split(";");
                        // Three or more parts match neither branch and store nothing; a trailing
                        // ';' is dropped by split, leaving a single part.
                        if (values != null && values.length == 1) {
                            mColorMap.put(categoryId + "_top_bg_color_start", values[0]);
                            mColorMap.put(categoryId + "_top_bg_color_end", values[0]);
                        } else if (values != null && values.length == 2) {
                            mColorMap.put(categoryId + "_top_bg_color_start", values[0]);
                            mColorMap.put(categoryId + "_top_bg_color_end", values[1]);
                        }
                    } else {
                        mColorMap.put(categoryId + "_" + key, value);
                    }
                }
                mCategoryIdSet.add(categoryId);
            } catch (JSONException e) {
                DebugLog.e(TAG, "error=", e);
            }
        }
    }

    public boolean contains(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return false;
        }

        return mCategoryIdSet.contains(categoryId);
    }

    public String getSkinColor(@NonNull String categoryId, @NonNull String key) {
        return super.getSkinColor(categoryId + "_" + key);
    }
}
