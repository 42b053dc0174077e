/*
 * Activity base that keeps one page manager for its whole lifetime. onCreate builds the manager,
 * lets the subclass register pages and set the container, and then applies any saved state. The
 * open and replace calls store their data in one shared field before asking the manager to show a
 * page, so the page being shown can read it through getTransformData. Back presses go to the
 * manager first, and the activity finishes when the manager does not consume them.
 */
package org.velreren.android.video.ui.account.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.page.UiPage;
import com.iqiyi.pui.page.UiPageManager;

/**
 * Host of full-screen pages: pages are registered by id and opened in the main container, with
 * data handed to the opened page.
 */
public abstract class PUIPageActivity extends PBActivity {

    private UiPageManager pageManager;

    private Object transformData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageManager = UiPageManager.create(this);
        // The subclass hook runs before restoreState, so pages and the container are already set
        // up when saved state is applied.
        onUIPageControllerCreate();
        if (savedInstanceState != null) {
            pageManager.restoreState(savedInstanceState);
        }
    }

    public abstract void onUIPageControllerCreate();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageManager.saveState(outState);
    }

    protected int getProcessStrategy() {
        return 0;
    }

    public void registerUIPage(int pageId, Class<? extends UiPage> pageClass) {
        pageManager.registerPage(pageId, pageClass);
    }

    public void setMainContainer(ViewGroup container) {
        pageManager.setContainer(container);
    }

    public void openUIPage(int pageId) {
        openUIPage(pageId, null);
    }

    public void openUIPage(int pageId, Object data) {
        // Set before showPage so the incoming page can already read it. The value stays until the
        // next open, replace or set, so later pages see stale data unless they are given new data.
        transformData = data;
        pageManager.showPage(pageId);
    }

    public void replaceUIPage(int pageId, Object data) {
        replaceUIPage(pageId, false, data);
    }

    public void replaceUIPage(int pageId, boolean withAnim, Object data) {
        transformData = data;
        pageManager.showPageReplacing(pageId, withAnim);
    }

    public Object getTransformData() {
        return transformData;
    }

    public void setTransformData(Object data) {
        transformData = data;
    }

    public BaseUiPage getCurrentUIPage() {
        UiPage page = pageManager.getCurrentPage();
        // Null when there is no current page or the current page is not a BaseUiPage.
        return page instanceof BaseUiPage ? (BaseUiPage) page : null;
    }

    public int getCurrentPageId() {
        return pageManager.getCurrentPageId();
    }

    // Called whenever another page comes on top.
    public void changeState(int currentPageId) {
    }

    public void sendBackKey() {
        // Sends only a down event, straight to onKeyDown and not through the window, so the page
        // manager gets the same chance to consume it as a real back press.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pages get the key first; only an unconsumed back key finishes the host.
        if (pageManager.handleKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
