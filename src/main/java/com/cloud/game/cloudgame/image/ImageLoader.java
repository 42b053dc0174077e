/*
 * Loads images into Fresco SimpleDraweeViews. The instance overloads take the URL from the view's
 * String tag or set a placeholder first; every path with a URL ends in the static loadImage, which
 * builds an image request, asks for a resize only when both sizes are positive and installs a new
 * controller. initAvatarView instead sets the signed-in user's icon directly.
 */
package com.cloud.game.cloudgame.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cloud.game.app.passport.PassportUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads pictures by URL into Fresco views. Where no URL is passed, the URL is the view's tag; a width and
 * height ask the pipeline for a picture of that size, and a placeholder shows until it arrives.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(SimpleDraweeView view) {
        // A tag that is null or not a String leaves the view as it was.
        if (view != null && view.getTag() instanceof String) {
            view.setImageURI((String) view.getTag());
        }
    }

    public void loadImage(Context context, SimpleDraweeView view, int width, int height, int placeholderRes) {
        if (view == null) {
            return;
        }
        // 0 keeps the placeholder the view already has.
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        if (view.getTag() instanceof String) {
            loadImage(context, view, width, height, (String) view.getTag());
        }
    }

    public static void loadImage(Context context, SimpleDraweeView view, int width, int height, String url) {
        // A null or empty URL returns before any change, so the view keeps what it showed.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Both sizes must be positive: (200, 0) loads the picture at full size, and the fade
        // overload passes (0, 0) for no resize.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        // setOldController lets Fresco reuse the view's current controller rather than start from
        // a new one on each load.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    /** Shows the signed-in user's avatar, round when asked. */
    public static void initAvatarView(Context context, SimpleDraweeView view, boolean circle) {
        if (view == null) {
            return;
        }
        if (circle) {
            // This only adds rounding; passing false leaves any rounding set earlier in place.
            view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        // Signed out, or no icon: the view is left unchanged.
        if (PassportUtils.isLoggedIn() && !TextUtils.isEmpty(PassportUtils.getUserIcon())) {
            view.setImageURI(PassportUtils.getUserIcon());
        }
    }

    /** fade: whether the picture fades in over the placeholder. */
    public static void loadImage(SimpleDraweeView view, String url, boolean fade, int placeholderRes) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        // A 300 ms fade-in, or none.
        view.getHierarchy().setFadeDuration(fade ? 300 : 0);
        loadImage(view.getContext(), view, 0, 0, url);
    }

    public void loadResizedImage(Context context, SimpleDraweeView view, String url, int width, int height, int placeholderRes) {
        if (view == null) {
            return;
        }
        // Unlike the tag overload, the placeholder is set whatever its value.
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        loadImage(context, view, width, height, url);
    }
}
