/*
 * Keeps the account UI's pages as a stack, paired with a map from page id to page so that
 * membership checks need no scan before searching. pop and push keep the map in step with the
 * stack, and peek returns null on an empty stack instead of throwing.
 */
package com.iqiyi.pui.page;

import java.util.EmptyStackException;
import java.util.LinkedHashMap;
import java.util.Stack;

import com.iqiyi.psdk.base.switchlogin.ErrorLog;

public class PageStack extends Stack<UiPage> {

    // 增加pageId -->Fragment的映射，用来记录key-->UiPage的映射，用于快速判断页面是否在栈中
    private LinkedHashMap<Integer, UiPage> mIdMap = new LinkedHashMap<>();

    @Override
    public synchronized UiPage pop() {
        UiPage page = super.pop();
        if (page != null) {
            mIdMap.remove(page.getPageId());
        }

        return page;
    }

    @Override
    public UiPage push(UiPage item) {
        if (item != null) {
            mIdMap.put(item.getPageId(), item);
        }
        return super.push(item);
    }

    @Override
    public synchronized UiPage peek() {
        UiPage page = null;
        try {
            page = super.peek();
        } catch (EmptyStackException e) {
            ErrorLog.log("PPageStack--> ", e);
        }
        return page;
    }

    /**
     * @param pageId the page id of UiPage
     * @return -1 if not found. else index is from bottom to top starting 0
     */
    public int hasOne(int pageId) {
        int index = -1;
        if (mIdMap.containsKey(pageId)) {
            // Stack.search counts from the top starting at 1, so subtracting it from size gives a
            // zero-based index from the bottom. With three pages and the target at the bottom,
            // search returns 3 and the result is 0.
            index = search(mIdMap.get(pageId));
            if (index >= 0) {
                index = size() - index;
            }
        }
        return index;
    }
}
