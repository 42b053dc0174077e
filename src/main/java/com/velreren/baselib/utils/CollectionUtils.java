/*
 * Tells whether a collection, map or array holds nothing, and treats null as empty. isNullOrEmpty
 * and isNotEmpty both rest on isEmpty.
 */
package com.velreren.baselib.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    /** True for null, an empty collection, map or array. */
    public static boolean isEmpty(Object collection) {
        if (collection == null) {
            return true;
        }
        if (collection instanceof Collection) {
            return ((Collection<?>) collection).isEmpty();
        }
        if (collection instanceof Map) {
            return ((Map<?, ?>) collection).isEmpty();
        }
        // Array.getLength also reads primitive arrays, so an empty int[] counts as empty.
        if (collection.getClass().isArray()) {
            return Array.getLength(collection) == 0;
        }
        // Any other object, such as a String, counts as not empty whatever it holds.
        return false;
    }

    public static boolean isNullOrEmpty(Object collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Object collection) {
        return !isEmpty(collection);
    }
}
