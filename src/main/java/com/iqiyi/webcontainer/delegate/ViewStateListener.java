/*
 * Callback set for the show, hide and reset transitions of a view.
 */
package com.iqiyi.webcontainer.delegate;

public interface ViewStateListener {
    void onShow();

    void onHide();

    void onReset();
}
