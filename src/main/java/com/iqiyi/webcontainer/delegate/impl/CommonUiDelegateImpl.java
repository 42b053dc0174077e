/*
 * Default UiDelegate that builds a full-size empty-state placeholder and offers a no-op callback.
 * getView returns null until setHost or createEmptyView runs, and getCallback returns null until
 * showEmptyState runs. reset drops both, so they must be set up again afterwards.
 * createSharePopWindow returns null, so this delegate supplies no share pop-up.
 */
package com.iqiyi.webcontainer.delegate.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.delegate.UiDelegate;
import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;


public class CommonUiDelegateImpl implements UiDelegate {
    static private String TAG = "CommonUIDelegateImpl";

    private Callback2 callback = null;
    private WebCorePanel.PlaceholderListener listener = null;
    /**
     * Shared no-op action that showEmptyState installs as the current callback.
     */
    private Callback2 emptyCallback = new Callback2() {
        @Override
        public void run() {

        }
    };

    public Callback2 getCallback() {
        return callback;
    }

    private View view = null;

    @Override
    public View getView() {
        return view;
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(WebCorePanel panel) {
        return null;
    }

    @Override
    public void reset() {
        // After this, getView and getCallback return null until setHost and showEmptyState run
        // again.
        view = null;
        callback = null;
    }

    /**
     * The page's empty/error view is made for the host that shows it.
     */
    public void setHost(Context host) {
        createEmptyView(host);
    }

    public void showEmptyState() {
        callback = emptyCallback;
    }

    public void createEmptyView(Context context) {


        // Replaces any earlier view; the two casts below need EmptyView to be a RelativeLayout
        // subclass.
        view = new EmptyView(context);
        view.setBackgroundColor(Color.rgb(255, 255, 255));
        // Starts hidden, so whoever shows the placeholder must make it visible.
        view.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 140 dp, converted to pixels, pushes the content down from the top; the gravity below
        // centres it horizontally.
        view.setPadding(0, ScreenUtils.dipToPx(140.0F), 0, 0);
        view.setLayoutParams(params);
        ((RelativeLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
        ((EmptyView) view).setDefaultImageView();
    }

    @Override
    public void setListener(WebCorePanel.PlaceholderListener listener) {
        this.listener = listener;
    }
}
