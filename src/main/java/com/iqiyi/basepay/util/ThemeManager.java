package com.iqiyi.basepay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.iqiyi.basepay.core.BasePayContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours, pictures and styles of the current cashier theme, looked up by key ("color_..",
 * "pic_..", ...). The cashier hands in the maps of the light or dark theme.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private Map<String, Object> colors = new HashMap<>();
    private Map<String, Object> pics = new HashMap<>();
    private Map<String, Object> styles = new HashMap<>();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void setResources(Map colorMap, Map picMap, Map styleMap) {
        colors = colorMap == null ? new HashMap<String, Object>() : colorMap;
        pics = picMap == null ? new HashMap<String, Object>() : picMap;
        styles = styleMap == null ? new HashMap<String, Object>() : styleMap;
    }

    /** ARGB colour of the key; 0 (transparent) for an unknown key. */
    public int getColor(String key) {
        Object value = colors.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** Drawable resource id of the key; 0 for an unknown key. */
    public int getDrawableId(String key) {
        Object value = pics.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return ResourceUtil.getDrawableId(key);
    }

    public int getPic(String key) {
        return getDrawableId(key);
    }

    public int getSelectorRes(String key) {
        Object value = pics.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return ResourceUtil.getResId(key, "color");
    }

    public Drawable getDrawable(String key) {
        int id = getDrawableId(key);
        Context context = BasePayContext.getInstance().context;
        return id == 0 || context == null ? null : ContextCompat.getDrawable(context, id);
    }

    public String getStyle(String key) {
        Object value = styles.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
