/*
 * Turns each screenshot URL into a drawee view sized by the shot's orientation, and reuses the
 * given view when it already is one.
 */
package com.cloud.game.cloudgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.game.cloudgame.recycleview.ItemAdapter;
import com.cloud.game.cloudgame.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The screenshots of a game's detail page: landscape shots 16:9, portrait shots 9:16, 150dp high.
 */
public class ImageGalleryAdapter extends ItemAdapter<String> {
    private final Context context;
    private final boolean landscape;

    public ImageGalleryAdapter(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView image = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView : new SimpleDraweeView(context);
        int height = DensityUtils.dp2px(context, 150);
        image.setMinimumHeight(height);
        // The width follows from the 150dp height. If 150dp comes to 300px, a landscape shot is at
        // least 533px wide (300*16/9 with integer division) and a portrait shot 168px (300*9/16).
        image.setMinimumWidth(landscape ? height * 16 / 9 : height * 9 / 16);
        image.setImageURI(data.get(position));
        return image;
    }
}
