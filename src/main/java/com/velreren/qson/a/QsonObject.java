/*
 * Holds named values in insertion order and reads them back as typed values with fallbacks. The
 * put methods reject null names with QsonException and return this so calls can chain. The typed
 * getters pass the stored object to ValueConverter and use the fallback when the conversion yields
 * null. The encoder walks keySet and getObject to write the entries, and toString runs that
 * encoder over the backing map.
 */
package com.velreren.qson.a;

import com.velreren.qson.b.QsonEncoder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QsonObject {

    /**
     * LinkedHashMap keeps insertion order, which both the key views and the encoded output follow.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public int size() {
        return map.size();
    }

    public QsonObject putDouble(String name, double value)
            throws QsonException {
        map.put(checkName(name), ValueConverter.toDouble(value));
        return this;
    }

    public QsonObject putInt(String name, int value)
            throws QsonException {
        map.put(checkName(name), value);
        return this;
    }

    public QsonObject putLong(String name, long value)
            throws QsonException {
        map.put(checkName(name), value);
        return this;
    }

    public QsonObject put(String name, Object value) throws QsonException {
        // A null value removes the name instead of storing null, so this method never adds a null
        // value; the name is not checked on this path.
        if (value == null) {
            map.remove(name);
            return this;
        }
        // The converted result is not kept; the map stores the original Number object.
        if (value instanceof Number)
            ValueConverter.toDouble(((Number) value).doubleValue());
        map.put(checkName(name), value);
        return this;
    }

    String checkName(String name) throws QsonException {
        if (name == null)
            throw new QsonException("Names must be non-null");
        return name;
    }

    public Object getObject(String name) {
        return map.get(name);
    }

    public double getDouble(String name, double fallback) {
        Double result = ValueConverter.toDouble(getObject(name));
        return result != null ? result : fallback;
    }

    public int getInt(String name) {
        return getInt(name, 0);
    }

    public int getInt(String name, int fallback) {
        Integer result = ValueConverter.toInteger(getObject(name));
        return result != null ? result : fallback;
    }

    public long getLong(String name) {
        return getLong(name, 0L);
    }

    public long getLong(String name, long fallback) {
        Long result = ValueConverter.toLong(getObject(name));
        return result != null ? result : fallback;
    }

    /**
     * A missing name, or a value that ValueConverter.asString turns into null, yields the empty
     * string.
     */
    public String getString(String name) {
        return getString(name, "");
    }

    public String getString(String name, String fallback) {
        String result = ValueConverter.asString(getObject(name));
        return result != null ? result : fallback;
    }

    /**
     * Both key views are backed by the map, so they reflect later puts and removals.
     */
    public Iterator<String> keyIterator() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    @Override public String toString() {
        // Encodes the map itself rather than this object, so the output is an object marker
        // followed by the map's non-null entries.
        return new String(QsonEncoder.create().encodeToChars(map));
    }

    public JSONObject toJSONObject() {
        return new JSONObject(map);
    }
}
