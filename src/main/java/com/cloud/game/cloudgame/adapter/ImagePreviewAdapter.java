/*
 * Pager adapter that builds one full-page drawee view for each screenshot URL. setData replaces
 * the list, and null clears it. instantiateItem tags each new view with its URL and hands it to
 * the image loader; destroyItem removes the view again. The page view itself is the key object, so
 * isViewFromObject is a plain identity check.
 */
package com.cloud.game.cloudgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cloud.game.cloudgame.image.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen screenshot pages. A shot is fitted inside the page (ratio 2: landscape shots).
 * A tap on a shot is told to the listener.
 */
public class ImagePreviewAdapter extends PagerAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final int screenShotRatio;
    private final List<String> data = new ArrayList<>();
    private ImageClickListener imageClickListener;

    public interface ImageClickListener {
        void onImageClick(View view, int position);
    }

    public ImagePreviewAdapter(Context context, ImageLoader imageLoader, int screenShotRatio) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.screenShotRatio = screenShotRatio;
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach the
     * pager. As with any PagerAdapter, the pager sees a new count only after notifyDataSetChanged.
     */
    public void setData(List<String> urls) {
        data.clear();
        if (urls != null) {
            data.addAll(urls);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        // Ratio 2 scales the shot to fit the page with its aspect kept, enlarging small shots too;
        // any other ratio uses CENTER_INSIDE, which only ever shrinks.
        image.getHierarchy().setActualImageScaleType(screenShotRatio == 2 ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.CENTER_INSIDE);
        image.setTag(data.get(position));
        imageLoader.loadImage(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // position is captured when the page is built, so the listener gets the index
                    // the page had at that time.
                    imageClickListener.onImageClick(v, position);
                }
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
