package com.iqiyi.basepay.model;

import com.iqiyi.finance.base.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the pay server's answer models: the typed JSON reads (readString, readObj, ...) and
 * ordering of items by their sort key.
 */
public abstract class BaseOrderModel extends BaseModel {
    private String dataString;

    /** An item with a position in a list (smaller first). */
    public interface Sortable {
        int sortKey();
    }

    /** The answer text this model was read from (set by JsonParser). */
    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    /** A sorted copy; equal keys keep their order. */
    public static <T extends Sortable> List<T> sort(List<T> items) {
        if (items == null) {
            return null;
        }
        List<T> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Integer.compare(a.sortKey(), b.sortKey());
            }
        });
        return sorted;
    }
}
