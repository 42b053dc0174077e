package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * A skin: colours, config values and images by key, for one scope. Its type gives its priority
 * (TYPE_OPERATION_HIGH first, TYPE_DEFAULT last).
 */
public class PrioritySkin {
    protected final SkinType mSkinType;
    protected final SkinScope mSkinScope;
    protected Map<String, String> mColorMap = new HashMap<>();
    protected Map<String, String> mConfigMap = new HashMap<>();
    protected Map<String, Drawable> mDrawableMap = new HashMap<>();

    public PrioritySkin(SkinType skinType, SkinScope skinScope) {
        mSkinType = skinType;
        mSkinScope = skinScope;
    }

    public SkinType getSkinType() {
        return mSkinType;
    }

    public SkinScope getSkinScope() {
        return mSkinScope;
    }

    public String getSkinColor(String key) {
        return mColorMap.get(key);
    }

    public String getSkinConfigValue(String key) {
        return mConfigMap.get(key);
    }

    public Drawable getSkinDrawable(String key) {
        return mDrawableMap.get(key);
    }

    /**
     * Loads the skin's data; the listener hears of it when ready. The data here is already in memory.
     */
    public void loadSkin(ILoadSkinListener listener) {
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    public boolean isEnable() {
        return true;
    }
}
