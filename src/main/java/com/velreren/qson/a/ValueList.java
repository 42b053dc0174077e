/*
 * Wraps an ordered list of values and offers two getters: a strict indexed getter that throws
 * QsonException and a lenient one that returns null. toString encodes the list with QsonEncoder.
 */
package com.velreren.qson.a;

import com.velreren.qson.b.QsonEncoder;

import java.util.ArrayList;
import java.util.List;

public class ValueList {
    private final List<Object> values = new ArrayList<Object>();

    public int size() {
        return values.size();
    }

    /**
     * Both a null element and an index outside 0..size-1 raise QsonException. For size 3 and index
     * 5 the message reads Index 5 out of range [0..3), with the original exception as cause.
     */
    public Object getValue(int index) throws QsonException {
        try {
            Object it = values.get(index);
            if (it == null)
                throw new QsonException("Value at " + index + " is null.");
            return it;
        } catch (IndexOutOfBoundsException e) {
            throw new QsonException("Index " + index + " out of range ["
                    + "0.." + values.size() + ")", e);
        }
    }

    /**
     * Returns null both for an out-of-range index and for a stored null, so callers cannot tell
     * the two apart.
     */
    public Object optValue(int index) {
        if (index < 0 || index >= values.size())
            return null;
        return values.get(index);
    }

    @Override public String toString() {
        return new String(QsonEncoder.create().encodeToChars(values));
    }

    /**
     * Equality and hash both follow the list contents, element by element in order.
     */
    @Override public boolean equals(Object obj) {
        return (obj instanceof ValueList)
                && ((ValueList) obj).values.equals(values);
    }

    @Override public int hashCode() {
        return values.hashCode();
    }
}
