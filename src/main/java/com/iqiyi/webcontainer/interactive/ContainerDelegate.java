package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.bridge.BridgeRegistry;
import com.iqiyi.webcontainer.bridge.WebCorePanel;

/**
 * What a QYWebContainer lets a pluggable delegate (class named in its configuration) add: title-bar
 * parts and menus, its own layouts, and the page and activity events.
 */
public abstract class ContainerDelegate {
    public QYWebContainer container;
    public Activity host;
    protected TitleBar titleBar;

    public void bindContainer(QYWebContainer container) {
        this.container = container;
    }

    public void bindTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Called once the container has read its configuration.
     */
    public void onContainerConfig(QYWebContainer container, QYWebContainerConf conf, BridgeRegistry bridge) {
    }

    public void setMenuBackground(Drawable drawable) {
    }

    /**
     * Title-bar style 5: the delegate's own bar, or null for none.
     */
    public View createCustomBar(LinearLayout contentLayout) {
        return null;
    }

    public void attachLayouts(FrameLayout rootLayout, LinearLayout contentLayout) {
    }

    public void onTitleChanged(QYWebContainer container, String title) {
    }

    public void onProgressChanged(QYWebContainer container, int newProgress) {
    }

    public void onPageStarted(WebCorePanel panel, WebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebCorePanel panel, WebView webView, String url) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public int dp2px(float dp) {
        return (int) (dp * host.getResources().getDisplayMetrics().density + 0.5f);
    }
}
