/*
 * Keeps an ordered list of items that is keyed by the id getId returns for each item. Lookups scan
 * linearly and compare ids with equals, so indexOfId, getById and contains grow with the list
 * size. The bulk add, remove and clear methods are synchronized on the instance.
 */
package com.iqiyi.video.download.list;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTaskList<T> implements TaskCollection<T>{

    protected ArrayList<T> items = new ArrayList<>();

    protected BaseTaskList() {
    }

    /**
     * 添加任务或者替换任务
     *
     * @param itemList 任务
     */
    public synchronized void addOrReplaceAll(List<T> itemList) {
        // A null or empty list is a no-op.
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        for (int i = 0; i < itemList.size(); i++) {
            T item = itemList.get(i);
            // A matching id is replaced in place, keeping its position; e.g. with [a, b], adding
            // b' overwrites index 1, and adding c appends at index 2. Repeated ids within itemList
            // end with the last one.
            int index = indexOfId(getId(item));
            if (index == -1) {
                items.add(item);
            } else {
                replaceAt(index, item);
            }
        }
    }

    /**
     * 删除给定的任务
     *
     * @param itemList 任务
     */
    public synchronized void removeItems(List<T> itemList) {
        // removeAll matches by the items' equals method rather than by id, which is why
        // removeByIds first resolves ids to the stored instances.
        items.removeAll(itemList);
    }

    /**
     * 根据id删除给定的任务
     *
     * @param taskIdList 任务id
     */
    public synchronized void removeByIds(List<String> taskIdList) {
        if (taskIdList == null || taskIdList.size() == 0) {
            return;
        }

        List<T> list = new ArrayList<T>();
        for (int i = 0; i < taskIdList.size(); i++) {
            // Ids with no stored item are skipped silently.
            T item = getById(taskIdList.get(i));
            if (item != null) {
                list.add(item);
            }
        }

        removeItems(list);
    }

    /**
     * 删除所有任务
     */
    public synchronized void clear() {
        items.clear();
    }

    /**
     * 替换指定索引的任务
     *
     * @param index 索引
     * @param item  任务
     */
    public void replaceAt(int index, T item) {
        items.set(index, item);
    }

    /**
     * 获取指定索引的任务
     *
     * @param index 索引
     * @return 指定索引的任务
     */
    public T getItem(int index) {
        // An index at or beyond the size yields null instead of throwing.
        if (items == null || items.isEmpty() || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public T getById(String id) {
        int index = indexOfId(id);
        if (index != -1) {
            return getItem(index);
        }

        return null;
    }

    public List<T> copyItems() {
        // A snapshot copy, unlike getItems, which hands out the live backing list.
        return new ArrayList<T>(items);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 获取集合大小
     *
     * @return 获取集合大小
     */
    public int count() {
        return items.size();
    }

    /**
     * 判断集合中是否含有此任务
     *
     * @param item 任务
     * @return 集合中是否含有此任务
     */
    public boolean contains(T item) {
        if (item == null) {
            return false;
        }

        // Membership is by id, so a different object with the same id counts as contained.
        String id = getId(item);
        for (int i = 0; i < count(); i++) {
            if (getId(getItem(i)).equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param id 任务id
     * @return 任务的索引，不存在时为-1
     */
    public int indexOfId(String id) {
        // The first item with an equal id wins; with no match the result is -1.
        for (int i = 0; i < count(); i++) {
            if (getId(getItem(i)).equals(id)) {
                return i;
            }
        }

        return -1;
    }
}
