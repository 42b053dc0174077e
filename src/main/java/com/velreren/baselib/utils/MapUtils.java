package com.velreren.baselib.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtils {

    /**
     * keys.get(i) mapped to values.get(i); extra keys or values are ignored.
     */
    public static Map<String, Object> fromLists(List<String> keys, List<?> values) {
        Map<String, Object> map = new HashMap<>();
        int size = Math.min(keys.size(), values.size());
        for (int i = 0; i < size; i++) {
            map.put(keys.get(i), values.get(i));
        }
        return map;
    }
}
