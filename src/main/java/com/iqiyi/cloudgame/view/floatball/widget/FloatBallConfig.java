package com.iqiyi.cloudgame.view.floatball.widget;

/**
 * Look of the float ball: its size in dp, its label and the height (fraction of the screen height)
 * it starts at on the left edge.
 */
public class FloatBallConfig {
    public final int sizeDp;
    public final String text;
    public final float startHeight;

    public FloatBallConfig(int sizeDp, String text, float startHeight) {
        this.sizeDp = sizeDp;
        this.text = text;
        this.startHeight = startHeight;
    }
}
