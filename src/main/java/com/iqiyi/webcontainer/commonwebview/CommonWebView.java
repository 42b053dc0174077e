/*
 * Base for a standalone web page screen built on QYWebContainer. onCreate completes the
 * container's own setup and then calls initCustomViews, and subclasses supply the title-bar action
 * handlers. New settings go in through applySettings. The share and more buttons are shown or
 * hidden through the delegate, but only when that delegate is a TitleBarMenu.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.os.Bundle;

import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebWndClassImple;
import com.iqiyi.webcontainer.view.TitleBarMenu;

/**
 * A web page screen of its own (such as the online service page) built on the QYWebContainer: the
 * subclass sets its page up after onCreate and answers the title-bar actions.
 */
public abstract class CommonWebView extends QYWebContainer {
    protected QYWebWndClassImple webWndClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the subclass builds its views on a container that has
        // already been set up.
        initCustomViews();
    }

    public WebCorePanel getWebViewCorePanel() {
        return getWebContainerView();
    }

    public CommonWebViewConfiguration getDefaultSettings() {
        // Each call builds a new configuration with every field at its declared default, so
        // changing one result does not affect another.
        return new CommonWebViewConfiguration.Builder().build();
    }

    public void applySettings(CommonWebViewConfiguration settings) {
        // setConfiguration runs before syncConfigToWebView, so the configuration is stored first
        // and synced second.
        setConfiguration(settings);
        syncConfigToWebView();
    }

    public void setShareEnabled(boolean enabled) {
        // Does nothing unless the delegate is a TitleBarMenu with a share button. The button is
        // set to GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        if (delegate instanceof TitleBarMenu && ((TitleBarMenu) delegate).getShareButton() != null) {
            ((TitleBarMenu) delegate).getShareButton().setVisibility(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void setMenuEnabled(boolean enabled) {
        // Follows the same rule for the more button: without a TitleBarMenu delegate and its
        // button, the call is a no-op.
        if (delegate instanceof TitleBarMenu && ((TitleBarMenu) delegate).getMoreButton() != null) {
            ((TitleBarMenu) delegate).getMoreButton().setVisibility(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void closeWebView() {
        finish();
    }

    protected abstract void initCustomViews();

    public abstract void onCloseAction();

    public abstract void onShareAction();

    public abstract void onRefreshAction();

    public abstract void onMoreAction();

    public abstract void onMenuAction();
}
