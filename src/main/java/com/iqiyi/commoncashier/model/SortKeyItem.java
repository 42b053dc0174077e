package com.iqiyi.commoncashier.model;

/**
 * An item listed in the order of its sort key (smaller first).
 */
public interface SortKeyItem {
    int sortKey();
}
