/*
 * Takes background values from a skin for a key and puts them on a view. The value can be a
 * drawable, a two-colour gradient, a tint over a given drawable, a plain colour, or an image URL
 * loaded through Fresco. Colour strings go through SkinUtils.isColor before they are parsed. The
 * setters return false and leave the view unchanged when the skin lacks the value. The loader
 * returns true as soon as the request has started, not when the image arrives.
 */
package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velreren.baselib.utils.ui.ColorUtil;

import java.util.Map;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * Skin backgrounds: image, gradient, tinted drawable, plain colour or image URL. Each returns
 * whether the skin held the value.
 */
public class SkinViewUtils {

    /**
     * Returns null when the skin has no drawable under the key, and the caller decides what to
     * show instead.
     */
    public static Drawable getBgSkinImage(PrioritySkin skin, String key) {
        return skin.getSkinDrawable(key);
    }

    public static Drawable getBgGradientSkinColor(PrioritySkin skin, Map<String, Drawable> cache,
                                                  String startKey, String endKey) {
        return getBgGradientSkinColor(skin, cache, startKey, endKey, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * A gradient from the two skin colours, kept in the cache by colours and direction.
     */
    public static Drawable getBgGradientSkinColor(PrioritySkin skin, Map<String, Drawable> cache,
                                                  String startKey, String endKey,
                                                  GradientDrawable.Orientation orientation) {
        String start = skin.getSkinColor(startKey);
        String end = skin.getSkinColor(endKey);
        // Both colours have to pass the check; if either is missing or invalid, the result is null
        // and nothing is cached.
        if (!SkinUtils.isColor(start) || !SkinUtils.isColor(end)) {
            return null;
        }
        // Example: start "#FF0000", end "#0000FF" and TOP_BOTTOM give the key
        // "#FF0000_#0000FF_TOP_BOTTOM", so the same pair drawn in another direction gets its own
        // entry.
        String cacheKey = start + "_" + end + "_" + orientation;
        Drawable drawable = cache.get(cacheKey);
        // The caller owns the cache map, and on a hit every caller gets the same GradientDrawable
        // instance back.
        if (drawable == null) {
            drawable = new GradientDrawable(orientation,
                    new int[]{ColorUtil.parseColor(start), ColorUtil.parseColor(end)});
            cache.put(cacheKey, drawable);
        }
        return drawable;
    }

    public static boolean setBgDrawableSkinColor(PrioritySkin skin, View view, Drawable drawable, String key) {
        String color = skin.getSkinColor(key);
        if (drawable == null || !SkinUtils.isColor(color)) {
            return false;
        }
        // mutate() comes before tinting so the tint does not spread to other drawables that share
        // this one's constant state.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, ColorUtil.parseColor(color));
        view.setBackground(tinted);
        return true;
    }

    public static boolean setBgSkinColor(PrioritySkin skin, View view, String key) {
        String color = skin.getSkinColor(key);
        if (!SkinUtils.isColor(color)) {
            return false;
        }
        view.setBackgroundColor(ColorUtil.parseColor(color));
        return true;
    }

    /**
     * Shows the backup background at once and the image from the skin's URL once it has loaded.
     *
     * @return false when the skin has no URL for the key or no image loader is set up
     */
    public static boolean loadBgSkinImageUrl(PrioritySkin skin, final View view, String key, Drawable backup) {
        String url = skin.getSkinConfigValue(key);
        // Without an initialised Fresco no request can be made, so the call returns false before
        // the backup is set, and the caller still has to pick a background.
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return false;
        }
        // The backup shows while the image loads, and stays in place if the load fails.
        if (backup != null) {
            view.setBackground(backup);
        }
        // Callbacks run on the UI thread through UiThreadImmediateExecutorService, which lets them
        // call setBackground directly.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The pipeline's bitmap is valid only during this callback, so a copy
                            // is kept for the drawable.
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap.copy(bitmap.getConfig(), false)));
                        }
                    }

                    // A failed load keeps whatever background was set before, which is the backup
                    // when one was given.
                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());
        return true;
    }
}
