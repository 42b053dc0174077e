/*
 * Shows a game's icon in a square frame with an optional top-right corner-mark image, both
 * inflated from a layout into this RelativeLayout. Each constructor inflates the layout and looks
 * up the child views. setSize rescales the frame, icon and mark from the screen width relative to
 * a base size of 60. bindGame and bindGameWithCorner then load the images from a CGameInfoBean.
 * Call setSize before binding if a non-default size is wanted, because the resized corner-mark
 * load reads the cornerMarkSize that setSize computes.
 */
package com.cloud.game.cloudgame.widget.commonui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.utils.ScreenUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.GCDraweeView;

/**
 * 游戏图标
 */
public class GCGameIcon extends RelativeLayout {
    /**
     * Base value is 60, the number every scale in setSize divides by.
     */
    private int size = 60;
    private GCDraweeView gameIcon;
    private GCDraweeView cornerMark;
    private ViewGroup iconLayout;
    private View layoutView;
    private Context context;
    /**
     * Kept at 32/60 of size and used as the square pixel target when the mark is loaded resized.
     */
    private int cornerMarkSize = 32;

    public GCGameIcon(Context context) {
        super(context);
        initView(context);
    }

    public GCGameIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GCGameIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GCGameIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true the returned view is this view itself, so the lookups below
        // search the inflated children.
        layoutView = LayoutInflater.from(this.context)
                .inflate(R.layout.layout_game_center_game_icon, this, true);
        iconLayout = (ViewGroup) layoutView.findViewById(R.id.game_icon_layout);
        gameIcon = (GCDraweeView) layoutView.findViewById(R.id.game_icon);
        cornerMark = (GCDraweeView) layoutView.findViewById(R.id.tr_mark);
    }

    public void setSize(int size) {
        this.size = size;
        // Example: size 45 gives 45 * 32 / 60 = 24.
        this.cornerMarkSize = (int) (size * 32.0f / 60.0f);
        float adjustScale = (float) this.size / 60.0f;
        // Each width is a fraction of the screen width times size/60 with a 1:1 ratio. On a 1080
        // px screen at size 60, the frame is 184 px, the icon 172 px and the mark 92 px. The
        // context must be an Activity, or the cast throws ClassCastException.
        ViewUtils.setWidthAndRatio(layoutView, (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.17066666f *
                adjustScale), 1.0f);
        ViewUtils.setWidthAndRatio(iconLayout, (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.17066666f *
                adjustScale), 1.0f);
        ViewUtils.setWidthAndRatio(getGameIcon(), (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.16f *
                adjustScale), 1.0f);
        ViewUtils.setWidthAndRatio(cornerMark, (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.08533333f *
                adjustScale), 1.0f);
    }

    public GCDraweeView getGameIcon() {
        return gameIcon;
    }

    public ImageView getCornerMark() {
        return cornerMark;
    }

    public void bindGame(CGameInfoBean info) {
        bindGameWithCorner(info, true);
    }

    /**
     * The icon loads only for non-null info. The mark shows only when showMark is true and the
     * mark URL is non-empty; otherwise it is set GONE.
     */
    public void bindGameWithCorner(CGameInfoBean info, boolean showMark) {
        ScreenUtils.dipToPx(context, this.size);
        int scaleMark = this.cornerMarkSize;
        if (info != null && getGameIcon() != null) {
            String icon = info.getIcon();
            getGameIcon().setTag(icon);
            ImageLoader.loadImage(getGameIcon(), icon, true, R.drawable.game_default_icon);
        }
        if (showMark && info != null && !TextUtils.isEmpty(info.getTrMark())) {
            ViewUtils.setVisibility(cornerMark, View.VISIBLE);
            ImageLoader.loadImage(cornerMark, info.getTrMark(), true, R.drawable.df_pic_game_icon);
            // Loads the same mark URL again, resized to cornerMarkSize square, with the default
            // game icon as fallback.
            ImageLoader.getInstance().loadResizedImage(context, cornerMark, info.getTrMark(), scaleMark, scaleMark, R.drawable.game_default_icon);
        } else {
            ViewUtils.setVisibility(cornerMark, View.GONE);
        }
    }
}
