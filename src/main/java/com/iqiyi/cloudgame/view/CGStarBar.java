/*
 * Five-star rating row. It inflates a layout with five star images and sets them all to an unlit
 * drawable, which depends on the app's night mode. On a tap it lights every star up to and
 * including the tapped one, each with its own level drawable and a scale animation. It then passes
 * the tapped star's 1-based position to the registered listener. The order of starIds maps each
 * view id to its position, so starIds must be filled before any click is handled.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.context.theme.ThemeUtils;

import com.iqiyi.cloudgame.CloudGameResources;

public class CGStarBar extends RelativeLayout implements View.OnClickListener{
    /**
     * Star view ids from first to last; a star's index here picks its lit drawable, and that index
     * plus one is the reported level.
     */
    private ArrayList<Integer> starIds = new ArrayList<>();
    /**
     * Lit drawable for each position, indexed in parallel with starIds, so both need the same five
     * entries.
     */
    private int[] starLevelDrawables = new int[]{CloudGameResources.DrawableRes.cloud_game_star_level_1,
                CloudGameResources.DrawableRes.cloud_game_star_level_2,
                CloudGameResources.DrawableRes.cloud_game_star_level_3,
                CloudGameResources.DrawableRes.cloud_game_star_level_4,
                CloudGameResources.DrawableRes.cloud_game_star_level_5,};
    private boolean nightMode = false;

    private ScoreLevelListener scoreListener;
    public interface ScoreLevelListener{
        /**
         * Receives the chosen level, from 1 to 5.
         */
        void onScoreLevelChanged(int level);
    }

    public CGStarBar(Context context) {
        super(context);
        initView(context);
    }

    public CGStarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CGStarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Every constructor calls this; the layout must be inflated into this view before
        // findViewById can resolve the star ids.
        LayoutInflater.from(context).inflate(CloudGameResources.LayoutRes.cg_star_line_layout, this);
        starIds.add(CloudGameResources.IdRes.cg_star_1);
        starIds.add(CloudGameResources.IdRes.cg_star_2);
        starIds.add(CloudGameResources.IdRes.cg_star_3);
        starIds.add(CloudGameResources.IdRes.cg_star_4);
        starIds.add(CloudGameResources.IdRes.cg_star_5);
        //初始化星星状态
        if (ThemeUtils.isAppNightMode(getContext())){
            nightMode = true;
        }
        for (Integer id : starIds){
            ImageView img = (ImageView) findViewById(id);
            img.setOnClickListener(this);
            img.setImageResource(nightMode ? CloudGameResources.DrawableRes.cloud_game_star_level_dark : CloudGameResources.DrawableRes.cloud_game_start_normal);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Clicks from views other than the five stars are ignored.
        if (!starIds.contains(id)) return;
        // Example: tapping the third star gives index 2, so stars 0 to 2 get level drawables 1 to
        // 3 and animate, stars 3 and 4 go back to unlit, and the listener receives 3.
        final int number = starIds.indexOf(id);
        //设置为亮星的动画级别
        for (int i = 0; i < starIds.size(); i++){
            ImageView img = (ImageView) findViewById(starIds.get(i));
            if (i <= number) {
                img.setImageResource(starLevelDrawables[i]);
                animateStar(img);
            } else img.setImageResource(nightMode ? CloudGameResources.DrawableRes.cloud_game_star_level_dark : CloudGameResources.DrawableRes.cloud_game_start_normal);
        }
        // The level is reported on every tap, even when it equals the previous one.
        if (scoreListener != null) scoreListener.onScoreLevelChanged(number + 1);
    }

    private void animateStar(ImageView star){
        // The cast requires the anim resource to define a ScaleAnimation; a new animation is
        // loaded for each star.
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), CloudGameResources.AnimRes.cg_star_anim);
        star.startAnimation(scaleAnimation);
    }

    public void setScoreLevelListener(ScoreLevelListener scoreListener){
        this.scoreListener = scoreListener;
    }
}
