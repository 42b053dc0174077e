/*
 * Drives navigation between page fragments in one container, keeping pageStack, the fragment back
 * stack and the addKeys id collection in step. Opening a page shows the current top, unwinds back
 * to an existing instance, or creates a new page through pageFactory. A new page is either added
 * over its hidden predecessor with a back-stack entry or replaces the container content.
 * performTransaction issues every fragment transaction and pushes installed pages onto pageStack,
 * and saveState and restoreState carry the ids across process death.
 */
package com.iqiyi.pui.page;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * 页面管理类，所有的Page被添加到一个view上
 */

public class UiPageManager extends BaseUiPageManager {

    public static UiPageManager create(PUIPageActivity activity) {
        return new UiPageManager(activity);
    }

    public UiPageManager(PUIPageActivity activity) {
        super(activity);
    }

    @Override
    public void clearBackStack() {
        // The count is read once because popBackStack only enqueues each pop, so the entry count
        // does not drop inside the loop.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void showPage(int pageId) {
        // 当前栈顶，如果正好是要打开的页面，直接显示
        UiPage topPage = pageStack.peek();
        // A matching top page that is not added falls through to the unwinding below, which pops
        // it and pushes it again.
        if (topPage != null && topPage.getPageId() == pageId && topPage.isAdded()) {
            showIfHidden(topPage);
            return;
        }

        // 栈中存在要打开的页面，直接back到该页面
        if (pageStack.hasOne(pageId) >= 0) {
            UiPage page;
            // Every page is popped forcibly until the target, which is itself popped and then
            // re-pushed without a back-stack entry. With stack A,B,C and target A, pages C, B and
            // A are popped and A goes onto the empty stack, replacing the container content. A
            // null from popPage ends the loop.
            while ((page = popPage(true)) != null) {
                if (page.getPageId() == pageId) {
                    pushPage(page, false);
                    setCurrentPageId(pageId);
                    return;
                }
            }
        }
        // A new page is pushed with a back-stack entry, hiding the previous top if there is one.
        pushPage(pageFactory.createPage(pageId), true);
        setCurrentPageId(pageId);
    }

    @Override
    public void showPageReplacing(int pageId, boolean isLogin) {
        // 当前栈顶，如果正好是要打开的页面，直接显示
        UiPage topPage = pageStack.peek();
        if (topPage != null && topPage.getPageId() == pageId && topPage.isAdded()) {
            showIfHidden(topPage);
            return;
        }

        // 栈中存在要打开的页面，直接back到该页面
        // 如果不存在，清空整个栈
        if (pageStack.hasOne(pageId) >= 0) {
            UiPage page;
            // Unlike showPage, the target stays in place: pages above it are popped until it is on
            // top, and then it is only un-hidden.
            while ((page = pageStack.peek()) != null) {
                if (page.getPageId() == pageId) {
                    showIfHidden(page);
                    setCurrentPageId(pageId);
                    return;
                }
                if (popPage(true) == null) {
                    break;
                }
            }
        } else {
            // With no match every page is popped. When isLogin is false, popPage refuses a top
            // whose id is in addKeys, so each remaining call returns null without change. For a
            // login switch, the stack and addKeys are then emptied outright.
            int size = pageStack.size();
            for (int i = 0; i < size; i++) {
                popPage(isLogin);
            }
            if (isLogin) {
                pageStack.clear();
                addKeys.clear();
            }
        }

        pushPage(pageFactory.createPage(pageId), false);
        setCurrentPageId(pageId);
    }


    // ******** stack management **********

    /**
     * 仅仅从back stack弹出页面，不处理active page的切换逻辑。
     *
     * @param force force是否强制出栈页面，不判断该页面是否在addKeys上
     */
    private UiPage popPage(boolean force) {
        // A non-forced pop leaves a page whose id is in addKeys in place and returns null.
        UiPage currentTop = pageStack.peek();
        if (!force && currentTop != null && addKeys.contains(currentTop.getPageId())) {
            return null;
        }

        if (pageStack.size() > 0) {
            UiPage top = pageStack.pop();
            try {
                // Each pageStack pop is matched by one immediate back-stack pop. If that throws
                // IllegalStateException, the page is already off pageStack but null is returned,
                // which ends the callers' loops.
                fragmentManager.popBackStackImmediate();
                if (top != null) {
                    addKeys.remove(top.getPageId());
                }
                return top;
            } catch (IllegalStateException e) {
                ErrorLog.log("uipage", e);
            }
        }
        return null;
    }

    /**
     * 将当前uiPage加入backstack 并将其显示<p/>
     */
    private void pushPage(UiPage uiPage, boolean addToBackStack) {

        // A null page is only reported and logged; nothing else changes.
        if (uiPage == null) {
            EventTracker.sendError("", "B1000", "", "", "", "", "", "");
            LogUtils.log("uipage", "passport push uiPage  back stack failed ");
            return;
        }

        if (addToBackStack) {
            // 上一个页面隐藏
            if (pageStack.size() > 0) {
                performTransaction(pageStack.peek(), TRANS_TYPE_HIDE, false);
                performTransaction(uiPage, TRANS_TYPE_ADD, true);
            } else {
                performTransaction(uiPage, TRANS_TYPE_REPLACE, false);
            }
            addKeys.add(uiPage.getPageId());

        } else if (pageStack.peek() != null && addKeys.contains(pageStack.peek().getPageId())) {
            // 上一个页面隐藏
            performTransaction(pageStack.peek(), TRANS_TYPE_HIDE, false);
            performTransaction(uiPage, TRANS_TYPE_ADD, true);

        } else { // 替换现有的页面

            performTransaction(uiPage, TRANS_TYPE_REPLACE, false);
        }
        showIfHidden(uiPage);
    }

    private static final int TRANS_TYPE_REPLACE = 1;
    private static final int TRANS_TYPE_ADD = 2;
    private static final int TRANS_TYPE_REMOVE = 3;
    private static final int TRANS_TYPE_SHOW = 4;
    private static final int TRANS_TYPE_HIDE = 5;

    /**
     * 事务执行
     */
    private void performTransaction(UiPage page, int type, boolean addToBackStack) {
        // With no page or container nothing is committed, and no page is pushed onto pageStack.
        if (page == null || container == null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (type) {
            case TRANS_TYPE_HIDE:
                transaction.hide(page);
                break;
            case TRANS_TYPE_REPLACE:
                transaction.replace(container.getId(), page);
                // REPLACE and ADD push onto pageStack themselves, and pushPage relies on this.
                pageStack.push(page);
                break;
            case TRANS_TYPE_ADD:
                transaction.add(container.getId(), page);
                pageStack.push(page);
                break;
            case TRANS_TYPE_REMOVE:
                transaction.remove(page);
                pageStack.pop();
                break;
            case TRANS_TYPE_SHOW:
                transaction.show(page);
                break;
        }

        if (addToBackStack) {
            transaction.addToBackStack((String) null);
        }
        // Committing with state loss allowed keeps transactions from throwing after the activity
        // has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void showIfHidden(UiPage page) {
        if (page != null && page.isHidden()) {
            performTransaction(page, TRANS_TYPE_SHOW, false);
        }
    }

    // *************************** process death recover ******************

    private static final String STATE_TAG = "STATE_TAG";
    private static final String ADD_KEYS_TAG = "ADD_KEYS_TAG";

    @Override
    public void saveState(Bundle outState) {
        // Ids are stored from the bottom (index 0) to the top, the order in which restoreState
        // pushes them back.
        int[] pageIds = new int[pageStack.size()];
        for (int i = 0; i < pageStack.size(); i++) {
            UiPage page = pageStack.get(i);
            pageIds[i] = page.getPageId();
        }
        outState.putIntArray(STATE_TAG, pageIds);

        // 记录addKeys
        int[] keys = new int[addKeys.size()];
        int pos = 0;
        for (int key : addKeys) {
            keys[pos++] = key;
        }
        logState("saveState", pageIds, keys);
        outState.putIntArray(ADD_KEYS_TAG, keys);
    }

    @Override
    public void restoreState(Bundle outState) {
        // The stack is rebuilt in the saved order. Each id reuses a fragment the FragmentManager
        // already holds with that id, the last match if there are several, and a page is created
        // through pageFactory only when none exists.
        int[] pageIds = outState.getIntArray(STATE_TAG);
        int[] keys = outState.getIntArray(ADD_KEYS_TAG);
        logState("restoreState", pageIds, keys);

        if (pageIds == null || pageIds.length == 0)
            return;

        pageStack.clear();
        for (int pageId : pageIds) {
            UiPage targetPage = null;
            // 检查是否已有该Page
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof UiPage) {
                        UiPage page = (UiPage) fragment;
                        if (page.getPageId() == pageId) {
                            targetPage = page;
                        }
                    }
                }
            }
            if (targetPage == null) {
                targetPage = pageFactory.createPage(pageId);
            }
            targetPage.setPageId(pageId);
            pageStack.push(targetPage);
        }

        // After the rebuild the fragment back stack is emptied. addKeys is replaced only when the
        // saved keys are non-empty.
        clearBackStack();

        // 记录addKeys
        if (keys != null && keys.length != 0) {
            addKeys.clear();
            for (int key : keys) {
                addKeys.add(key);
            }
        }
    }


    /**
     * 处理Activity back键事件
     *
     * @param event KeyEvent
     * @return 是否处理
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        UiPage topPage = pageStack.peek();
        if (topPage != null) {
            // The top page gets the key first. If it declines a back key and more than one page
            // remains, the top is popped, the new top is shown and made current, and true is
            // returned.
            boolean isHandled = topPage.handleKeyEvent(keyCode, event);
            if (!isHandled && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (pageStack.size() > 1) {
                    popPage(true);
                    showIfHidden(pageStack.peek());
                    setCurrentPageId(pageStack.peek().getPageId());
                    return true;
                }
            }
            return isHandled;
        }
        return false;
    }
}
