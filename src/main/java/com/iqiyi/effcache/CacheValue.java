/*
 * Pairs a value with its string form and class, plus a loaded flag that CacheManager sets once a
 * lookup has finished. The string is the part written to disk and compared against remote answers;
 * the value may be null when the entry came from disk.
 */
package com.iqiyi.effcache;

/**
 * A cached response: the value, its string form (kept on disk) and its class.
 */
public class CacheValue<T> {

    private T value;
    private String stringValue;
    private Class<T> valueClass;
    /**
     * False only after the no-argument constructor and before load runs; the full constructor sets
     * it true.
     */
    private boolean loaded;

    public CacheValue() {
    }

    public CacheValue(T value, String stringValue, Class<T> valueClass) {
        this.value = value;
        this.stringValue = stringValue;
        this.valueClass = valueClass;
        this.loaded = true;
    }

    public T getValue() {
        return value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public void setValueClass(Class<T> valueClass) {
        this.valueClass = valueClass;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Copies value and string from found but keeps this object's class; a null found still marks
     * it loaded, recording that a lookup finished with a miss.
     */
    void load(CacheValue<T> found) {
        if (found != null) {
            value = found.value;
            stringValue = found.stringValue;
        }
        loaded = true;
    }
}
