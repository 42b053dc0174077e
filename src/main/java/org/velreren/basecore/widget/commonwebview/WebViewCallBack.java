package org.velreren.basecore.widget.commonwebview;

/**
 * Callbacks a host gives the web page container.
 */
public class WebViewCallBack {

    /**
     * Asked before the page is left by back; returns true when it handled the back itself.
     */
    public interface IBackClickListener {
        boolean onBackClick(boolean exitByUser);
    }

    /**
     * Shows the share panel for a page.
     */
    public interface ISharePopWindow {
        void onShow(WebViewShareItem item, String block);
    }
}
