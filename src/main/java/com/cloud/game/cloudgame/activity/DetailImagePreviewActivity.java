/*
 * Shows a swipeable full-screen preview of images. It reads the URL list, a screenshot ratio and a
 * start position from the intent, and closes when the list is missing or empty. Pages come from
 * ImagePreviewAdapter, starting at the requested position, and tapping any image closes the page.
 * The base-class setup hooks are empty, so onCreate does all the work.
 */
package com.cloud.game.cloudgame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.adapter.ImagePreviewAdapter;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.utils.BundleUtils;
import com.cloud.game.cloudgame.utils.DensityUtils;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.ArrayList;

public class DetailImagePreviewActivity extends GCBaseMVPActivity {

    private ViewPager previewPager = null;
    private ImagePreviewAdapter previewAdapter = null;
    private int currentPosition = 0;
    private int screenShotRatio; // 截图比例
    private ArrayList<String> imageUrls = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_detail_image_preview_activity);
        readIntentExtras();
        setupViewPager();
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        imageUrls = BundleUtils.getStringArrayList(intent, "image_url");
        // A ratio of 1 and a start position of 0 apply when the extras are absent.
        screenShotRatio = BundleUtils.getInt(intent,"screen_shot_ratio", 1);
        currentPosition = BundleUtils.getInt(intent, "curr_pos", 0);
        if (imageUrls == null || imageUrls.size() == 0) {
            finish();
            return;
        }
        // Example: with 5 images, curr_pos 5 becomes 0. Only positions past the end are reset.
        if (currentPosition >= imageUrls.size()) { // 越界时回到第一张
            currentPosition = 0;
        }
    }

    private void setupViewPager() {
        previewPager = findViewById(R.id.vp_game_detail_image_preview);
        configurePager(this, previewPager);

        previewAdapter = new ImagePreviewAdapter(this, ImageLoader.getInstance(), screenShotRatio);
        previewAdapter.setOnImageClickListener(new ImagePreviewAdapter.ImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                DetailImagePreviewActivity.this.finish();
            }
        });
        previewAdapter.setData(imageUrls);
        previewPager.setAdapter(previewAdapter);
        // The adapter is given its data and attached before the current item is set, so the
        // position lands inside the list.
        previewPager.setCurrentItem(currentPosition);
        previewAdapter.notifyDataSetChanged();
        // This runs after configurePager, so the final limit is 1, not 4.
        previewPager.setOffscreenPageLimit(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void configurePager(final Context context, ViewPager pager) {
        pager.setOffscreenPageLimit(4);
        int pageMargin = DensityUtils.dp2px(context, 3.0);
        int visibleLength = DensityUtils.dp2px(context, 15.0);
        int parentLeftPadding = DensityUtils.dp2px(context, 5.0);

    }

    @Override
    public Object createPresenter(Bundle superState) {
        return null;
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    public String getRpage() {
        return "detail_preview_pg";
    }

    @Override
    public Resources getResources() {
        // 加载动态模块资源
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
