/*
 * Base class that turns generic state events into separate hook methods. onVideoStateEvent reads
 * the action's what code and calls the matching empty hook, passing arg1, arg3 or obj as that hook
 * needs. Display queries get neutral defaults, so a subclass only overrides what it uses. getData
 * and getViewType stay abstract.
 */
package org.velreren.video.dsplayer.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.b.a.h;

import org.velreren.video.dsplayer.model.DsPlayerStateAction;

public abstract class AbsDsPlayerCommonCallback implements IDsPlayerCallback {

    @Override
    public void onVideoStateEvent(DsPlayerStateAction action) {
        // A null action is ignored, and so is any what code outside 100 to 109.
        if (action == null) {
            return;
        }
        switch (action.what) {
            case 102:
                onMovieStart();
                break;
            case 105:
                onVideoCompletion();
                break;
            case 104:
                // Progress is read from arg3, the long field, not from arg1.
                onProgressChanged(action.arg3);
                break;
            case 101:
                // obj is cast without a check, so a sender must put a ViewGroup there for codes
                // 101, 106 and 107 and a View for codes 108 and 109.
                onPageSelected(action.arg1, (ViewGroup) action.obj);
                break;
            case 106:
                onCreateLayer((ViewGroup) action.obj);
                break;
            case 107:
                onBindLayer(action.arg1, (ViewGroup) action.obj);
                break;
            case 100:
                onBack();
                break;
            case 103:
                onDoPlay();
                break;
            case 108:
                onSetPageBackground((View) action.obj);
                break;
            case 109:
                onSetItemBackground((View) action.obj);
                break;
        }
    }

    @Override
    public Drawable getTopBackgroundDrawable() {
        return null;
    }

    @Override
    public Drawable getBottomBackgroundDrawable() {
        return null;
    }

    @Override
    public int getTopBackgroundHeight() {
        return -1;
    }

    @Override
    public int getBottomBackgroundHeight() {
        return -1;
    }

    @Override
    public int getSelectedIndex() {
        // Defaults to the first page.
        return 0;
    }

    public void onProgressChanged(long tInMs) {
    }

    public void onVideoCompletion() {
    }

    public void onMovieStart() {
    }

    public void onPageSelected(int index, ViewGroup movieContainer) {
    }

    @Override
    public h onGetStatistics(int index) {
        return null;
    }

    public void onCreateLayer(ViewGroup movieLayer) {

    }

    public void onBindLayer(int position, ViewGroup movieLayer) {
    }

    public void onBack() {
    }

    public void onDoPlay() {
    }

    public void onSetPageBackground(View view) {
    }

    public void onSetItemBackground(View view) {
    }
}
