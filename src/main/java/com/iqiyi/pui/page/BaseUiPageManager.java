/*
 * Holds the shared state of a PUIPageActivity's page navigation: the host's fragment manager, a
 * page stack, a set of added keys, the container view and the current page id. Page classes are
 * registered by id in a factory that creates them by reflection. Subclasses implement showing,
 * replacing, clearing, saving, restoring and key handling on top of this state. Each change of the
 * current id is also passed to the activity's changeState.
 */
package com.iqiyi.pui.page;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.passportsdk.utils.LogUtils;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The page stack of a PUIPageActivity: pages are registered by id, created on first open and
 * shown in the activity's container.
 */
public abstract class BaseUiPageManager {

    protected final PUIPageActivity activity;

    protected final FragmentManager fragmentManager;

    protected final PageStack pageStack = new PageStack();

    /**
     * Kept next to the stack and printed by logState; subclasses decide which keys go in.
     */
    protected final Set<Integer> addKeys = new HashSet<>();

    protected final PageFactory pageFactory = new PageFactory();

    /**
     * Null until setContainer is called.
     */
    protected ViewGroup container;

    /**
     * -1 means no page has been set yet.
     */
    private int currentPageId = -1;

    protected BaseUiPageManager(PUIPageActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Registering an id again replaces the class registered before it.
     */
    public void registerPage(int pageId, Class<? extends UiPage> pageClass) {
        pageFactory.pages.put(pageId, pageClass);
    }

    public int getCurrentPageId() {
        return currentPageId;
    }

    public UiPage getCurrentPage() {
        // Reads the top of the stack, which is tracked separately from currentPageId.
        return pageStack.peek();
    }

    protected void setCurrentPageId(int pageId) {
        currentPageId = pageId;
        // The activity is told on every call, even when the id does not change.
        activity.changeState(pageId);
    }

    protected void logState(String tag, int[] pageIds, int[] keys) {
        LogUtils.log("uipage", tag + " pages=" + Arrays.toString(pageIds) + " addKeys=" + Arrays.toString(keys));
    }

    public abstract void clearBackStack();

    public abstract void showPage(int pageId);

    public abstract void showPageReplacing(int pageId, boolean isLogin);

    public abstract void saveState(Bundle outState);

    public abstract void restoreState(Bundle outState);

    public abstract boolean handleKeyEvent(int keyCode, KeyEvent event);

    /**
     * Creates the page registered for an id; null for an id nothing registered.
     */
    protected static class PageFactory {

        private final SparseArray<Class<? extends UiPage>> pages = new SparseArray<>();

        public UiPage createPage(int pageId) {
            Class<? extends UiPage> pageClass = pages.get(pageId);
            if (pageClass == null) {
                return null;
            }
            try {
                // Needs an accessible no-argument constructor; an InstantiationException or
                // IllegalAccessException is logged and gives null, the same as an unregistered id.
                UiPage page = pageClass.newInstance();
                // Every page this factory creates knows its id before it is returned.
                page.setPageId(pageId);
                return page;
            } catch (InstantiationException | IllegalAccessException e) {
                LogUtils.log("uipage", "create page failed: " + e);
                return null;
            }
        }
    }
}
