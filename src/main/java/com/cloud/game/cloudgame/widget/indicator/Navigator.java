package com.cloud.game.cloudgame.widget.indicator;

/**
 * What a MagicIndicator shows: it follows the pager's scrolling and is told when it is put into or
 * taken out of the indicator.
 */
public interface Navigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
