/*
 * Supplies the container's view pieces: a placeholder view, a runnable callback and a share pop-up
 * factory, plus reset to drop them.
 */
package com.iqiyi.webcontainer.delegate;

import android.view.View;

import com.iqiyi.webcontainer.bridge.WebCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public interface UiDelegate {
    interface Callback2 {
        void run();
    }

    void setListener(WebCorePanel.PlaceholderListener listener);

    Callback2 getCallback();

    View getView();

    WebViewCallBack.ISharePopWindow createSharePopWindow(WebCorePanel corePanel);

    void reset();
}
