package com.cloud.game.cloudgame.image;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows in a Fresco view the picture whose URL is the view's tag.
 */
public class DraweeImageLoader {
    private static final DraweeImageLoader instance = new DraweeImageLoader();

    public static DraweeImageLoader getInstance() {
        return instance;
    }

    public void display(SimpleDraweeView view) {
        ImageLoader.getInstance().loadImage(view);
    }
}
