/*
 * Mirrors the styleable arrays and attribute indices of the download view and the game loading bar
 * from R.
 */
package com.iqiyi.cloudgame.res;

import com.iqiyi.cloudgame.R;

/**
 * Styleable attributes of the download button and the loading bar.
 */
public final class StyleableRes {
    /**
     * An int[] constant is the attribute array to pass to obtainStyledAttributes, and the int
     * constants after it are indices into the TypedArray that call returns, so read each index
     * only with its own array.
     */
    public static final int[] DownloadView = R.styleable.DownloadView;
    public static final int DownloadView_start_color = R.styleable.DownloadView_start_color;
    public static final int DownloadView_end_color = R.styleable.DownloadView_end_color;
    public static final int DownloadView_loading_background_color = R.styleable.DownloadView_loading_background_color;
    public static final int DownloadView_text_color = R.styleable.DownloadView_text_color;
    public static final int DownloadView_loading_text_color = R.styleable.DownloadView_loading_text_color;
    public static final int DownloadView_radius = R.styleable.DownloadView_radius;
    public static final int[] GameLoadingBar = R.styleable.GameLoadingBar;
    public static final int GameLoadingBar_vertical = R.styleable.GameLoadingBar_vertical;
}
