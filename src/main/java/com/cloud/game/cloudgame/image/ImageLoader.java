package com.cloud.game.cloudgame.image;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a picture by URL into a Fresco view, with a placeholder until it arrives.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /** fade: whether the picture fades in over the placeholder. */
    public static void loadImage(SimpleDraweeView view, String url, boolean fade, int placeholderRes) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        view.getHierarchy().setFadeDuration(fade ? 300 : 0);
        ImageLoader2.loadImage(view.getContext(), view, 0, 0, url);
    }

    public void loadResizedImage(Context context, SimpleDraweeView view, String url, int width, int height, int placeholderRes) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        ImageLoader2.loadImage(context, view, width, height, url);
    }
}
