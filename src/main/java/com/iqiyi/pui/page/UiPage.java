/*
 * Gives every account page a Fragment base with an integer page id, which the page stack and
 * manager use to find pages. It also provides a key hook that returns false, so unhandled keys
 * fall through to the caller.
 */
package com.iqiyi.pui.page;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * PUIPageActivity的子页面基类
 */

public class UiPage extends Fragment {

    private int pageId;

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * @param keyCode 按键
     * @param event   KeyEvent
     * @return true为已处理事件
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }
}
