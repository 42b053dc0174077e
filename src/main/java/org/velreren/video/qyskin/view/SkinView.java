/*
 * Gives a plain view a background that follows the active skin, using key names read from XML
 * attributes or set through the setters. apply records the skin type as the view tag, then routes
 * theme, operation and default skins to separate methods. The theme and operation paths each try a
 * background image, a gradient, a colored drawable and a plain color in turn, and stop at the
 * first that succeeds. If none succeeds, they fall back to the default background. Operation
 * lookups put mPrefixKey and an underscore in front of every key, and update stores that prefix
 * before applying. The last skin applied and the last path taken are kept for callers.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinView extends View implements ISkinRenovator, ISkinView {

    // 默认的背景颜色
    protected int mDefaultBgColor = getResources().getColor(R.color.base_bg2_CLR);

    // 默认的背景图
    protected Drawable mDefaultBgDrawable;

    // 传入的背景图
    protected Drawable mBgDrawable;

    // 背景颜色
    protected String mSkinBgColorKey;

    // 渐变背景颜色--起始颜色
    protected String mSkinGradientStartColorKey;
    // 渐变背景颜色--结束颜色
    protected String mSkinGradientEndColorKey;
    // 渐变背景颜色--渐变方向
    protected String mSkinGradientDirectionKey;
    // 背景图
    protected String mSkinBgImageKey;
    // 传入背景图Drawable的颜色
    protected String mSkinBgDrawableColorKey;

    /**
     * Background image URL key, read only by operation skins. It is combined with the prefix like
     * the other keys there: prefix "home" and key "bg" give "home_bg".
     */
    protected String mSkinBgImageUrlKey;

    // 皮肤配置前缀
    protected String mPrefixKey = "";

    // 渐变色缓存
    private Map<String, Drawable> mSkinDrawableCache = new HashMap<>(4);

    /**
     * Written by whichever apply branch ran last. It starts as TYPE_DEFAULT and returns to
     * TYPE_DEFAULT whenever a theme or operation skin falls through to the default background.
     */
    protected SkinType mLastMatchSkinType = SkinType.TYPE_DEFAULT;
    /**
     * Updated after every non-null apply, including skin types this view does not handle.
     */
    protected PrioritySkin mLastMatchSkin;


    public SkinView(Context context) {
        super(context);
        // Every constructor ends in init, which subclasses may override.
        init(context, null);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        // If the attribute is missing, the color stays base_bg2_CLR.
        mDefaultBgColor = typedArray.getColor(R.styleable.SkinView_defaultBackgroundColor, getResources().getColor(R.color.base_bg2_CLR));
        mBgDrawable = typedArray.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        if (mBgDrawable != null && mBgDrawable.getConstantState() != null) {
            // The default skin gets its own instance built from the constant state, separate from
            // mBgDrawable, which is handed to the skin color helper. Without constant state the
            // default skin uses mDefaultBgColor instead.
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }

        // 皮肤中背景色配置Key
        mSkinBgColorKey = typedArray.getString(R.styleable.SkinView_skinBackgroundColor);
        // 渐变色起始颜色
        mSkinGradientStartColorKey = typedArray.getString(R.styleable.SkinView_skinGradientStartColor);
        // 渐变色结束颜色
        mSkinGradientEndColorKey = typedArray.getString(R.styleable.SkinView_skinGradientEndColor);
        // 渐变色方向
        mSkinGradientDirectionKey = typedArray.getString(R.styleable.SkinView_skinGradientDirection);
        // 皮肤中背景图Key
        mSkinBgImageKey = typedArray.getString(R.styleable.SkinView_skinBackgroundImage);
        // 皮肤中背景图url
        mSkinBgImageUrlKey = typedArray.getString(R.styleable.SkinView_skinBackgroundImageUrl);
        // 皮肤中背景图Drawable的颜色
        mSkinBgDrawableColorKey = typedArray.getString(R.styleable.SkinView_skinBackgroundDrawableColor);
        // Recycled only after all attributes have been read; the array must not be touched
        // afterwards.
        typedArray.recycle();
    }


    @Override
    public void apply(PrioritySkin skin) {
        // For a null skin nothing changes, including the tag and mLastMatchSkin.
        if (skin == null) {
            return;
        }
        // 记录当前皮肤类型
        setTag(skin.getSkinType());

        switch (skin.getSkinType()) {
            // 主题皮肤
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(skin);
                break;
            // 默认皮肤
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            default:
                break;
        }
        mLastMatchSkin = skin;
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        mLastMatchSkinType = SkinType.TYPE_THEME;
        // 背景图
        if (!TextUtils.isEmpty(mSkinBgImageKey)) {
            Drawable bgDrawable = SkinViewUtils.getBgSkinImage(skin, mSkinBgImageKey);
            if (bgDrawable != null) {
                // A found image wins and ends the method. A null result falls through to the
                // gradient.
                setBackgroundDrawable(bgDrawable);
                return;
            }
        }
        // 渐变背景颜色
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // Theme gradients use the unprefixed keys and pass no orientation, unlike the
            // operation path. Both paths share the same cache.
            Drawable gradientDrawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache,
                    mSkinGradientStartColorKey, mSkinGradientEndColorKey);
            if (gradientDrawable != null) {
                setBackgroundDrawable(gradientDrawable);
                return;
            }
        }
        // 传入背景图Drawable的颜色
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            // The helper sets the background itself and reports whether it succeeded. A false
            // result moves on to the plain color.
            boolean result = SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mSkinBgDrawableColorKey);
            if (result) {
                return;
            }
        }
        // 背景颜色
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            boolean result = SkinViewUtils.setBgSkinColor(skin, this, mSkinBgColorKey);
            if (result) {
                return;
            }
        }
        // Nothing matched, so the default background is shown and mLastMatchSkinType becomes
        // TYPE_DEFAULT.
        applyDefaultSkin();
    }

    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        mLastMatchSkinType = SkinType.TYPE_OPERATION;

        // The prefixed gradient is built before the URL load and passed to it as the backup
        // drawable. It is null when either gradient key is empty.
        Drawable backupDrawable = getBackupBgDrawable(skin);
        // 背景图
        if (!TextUtils.isEmpty(mSkinBgImageUrlKey)) {

            boolean result = SkinViewUtils.loadBgSkinImageUrl(skin, this, mPrefixKey + "_" + mSkinBgImageUrlKey, backupDrawable);
            if (result) {
                return;
            }
        }
        // 渐变背景颜色
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // The orientation comes from the skin when a direction key is set; otherwise it is
            // TOP_BOTTOM.
            Drawable gradientDrawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache,
                    mPrefixKey + "_" + mSkinGradientStartColorKey, mPrefixKey + "_" + mSkinGradientEndColorKey,
                    !TextUtils.isEmpty(mSkinGradientDirectionKey)
                            ? getGradientOrientation(skin, mPrefixKey + "_" + mSkinGradientDirectionKey)
                            : GradientDrawable.Orientation.TOP_BOTTOM);
            if (gradientDrawable != null) {
                setBackgroundDrawable(gradientDrawable);
                return;
            }
        }
        // 传入背景图Drawable的颜色
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            boolean result = SkinViewUtils.setBgDrawableSkinColor(skin, this
                    , mBgDrawable, mPrefixKey + "_" + mSkinBgDrawableColorKey);
            if (result) {
                return;
            }
        }
        // 背景颜色
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            boolean result = SkinViewUtils.setBgSkinColor(skin, this, mPrefixKey + "_" + mSkinBgColorKey);
            if (result) {
                return;
            }
        }
        // As in the theme path, failing every step ends in the default background.
        applyDefaultSkin();
    }

    private GradientDrawable.Orientation getGradientOrientation(PrioritySkin skin, String key) {
        // Only the value "0" gives a horizontal gradient. Any other value, or null, gives
        // TOP_BOTTOM.
        String orientation = skin.getSkinConfigValue(key);
        if ("0".equals(orientation)) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        } else {
            return GradientDrawable.Orientation.TOP_BOTTOM;
        }
    }

    private Drawable getBackupBgDrawable(PrioritySkin skin) {
        // Returns null when either gradient key is empty. Otherwise it returns the helper's
        // result, which the callers treat as possibly null.
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            return SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache,
                    mPrefixKey + "_" + mSkinGradientStartColorKey, mPrefixKey + "_" + mSkinGradientEndColorKey);
        }
        return null;
    }

    protected void applyDefaultSkin() {
        mLastMatchSkinType = SkinType.TYPE_DEFAULT;
        // The tag is reset too, so a theme or operation skin that falls back here is tagged as
        // default rather than with its own type.
        setTag(SkinType.TYPE_DEFAULT);
        // A drawable from XML or setDefaultBgDrawable takes precedence over the color.
        if (mDefaultBgDrawable != null) {
            setBackgroundDrawable(mDefaultBgDrawable);
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }


    @Override
    public boolean update(String prefixKey, PrioritySkin skin) {
        // The prefix is stored before applying so operation lookups use it. The method reports
        // true whatever apply did.
        mPrefixKey = prefixKey;
        apply(skin);
        return true;
    }


    public void setDefaultBgColor(@ColorInt int color) {
        this.mDefaultBgColor = color;
    }

    public void setDefaultBgDrawable(@NonNull Drawable drawable) {
        // mBgDrawable keeps the caller's drawable itself, while the default skin gets a new
        // instance from its constant state. Without constant state, the previous default drawable
        // stays in place.
        this.mBgDrawable = drawable;
        if (drawable.getConstantState() != null) {
            mDefaultBgDrawable = drawable.getConstantState().newDrawable();
        }
    }

    public String getSkinBgColorKey() {
        // The getters turn a null key into an empty string; the fields themselves may stay null.
        return mSkinBgColorKey == null ? "" : mSkinBgColorKey;
    }

    public String getSkinGradientStartColorKey() {
        return mSkinGradientStartColorKey == null ? "" : mSkinGradientStartColorKey;
    }

    public String getSkinGradientEndColorKey() {
        return mSkinGradientEndColorKey == null ? "" : mSkinGradientEndColorKey;
    }


    public void setSkinBgColorKey(String skinBgColorKey) {
        // The setters only store the key; the background changes on the next apply or update.
        this.mSkinBgColorKey = skinBgColorKey;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        this.mSkinGradientStartColorKey = skinGradientStartColorKey;
    }

    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        this.mSkinGradientEndColorKey = skinGradientEndColorKey;
    }

    public void setSkinBgImageKey(String skinBgImageKey) {
        this.mSkinBgImageKey = skinBgImageKey;
    }

    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        this.mSkinBgImageUrlKey = skinBgImageUrlKey;
    }

    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        this.mSkinBgDrawableColorKey = skinBgDrawableColorKey;
    }

    public String getSkinBgDrawableColorKey() {
        return mSkinBgDrawableColorKey == null ? "" : mSkinBgDrawableColorKey;
    }

    public void setPrefixKey(String prefixKey) {
        this.mPrefixKey = prefixKey;
    }

    public String getPrefixKey() {
        return mPrefixKey == null ? "" : mPrefixKey;
    }

    public SkinType getLastMatchSkinType() {
        return mLastMatchSkinType;
    }

    public PrioritySkin getLastMatchSkin() {
        return mLastMatchSkin;
    }
}
