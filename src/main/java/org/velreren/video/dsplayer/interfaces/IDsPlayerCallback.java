/*
 * Callback that a pager player queries for its page list, view type, selected index, per-page
 * statistics object and optional top and bottom backgrounds, on top of the state events it
 * inherits from IDsPlayerStateListener.
 */
package org.velreren.video.dsplayer.interfaces;

import android.graphics.drawable.Drawable;

import com.iqiyi.video.qyplayersdk.player.b.a.h;

import java.util.ArrayList;

import org.velreren.video.dsplayer.model.DsPlayerViewType;
import org.velreren.video.dsplayer.model.VideoPagerInfo;

public interface IDsPlayerCallback extends IDsPlayerStateListener {

    h onGetStatistics(int pageIndex);

    int getSelectedIndex();

    ArrayList<VideoPagerInfo> getData();

    DsPlayerViewType getViewType();

    Drawable getTopBackgroundDrawable();

    Drawable getBottomBackgroundDrawable();

    int getTopBackgroundHeight();

    int getBottomBackgroundHeight();
}
