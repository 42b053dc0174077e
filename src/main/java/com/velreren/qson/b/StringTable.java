/*
 * Picks the strings worth sharing when one object tree is encoded. build counts every string value
 * and every key or field name in the tree, then puts those seen at least four times into a table
 * ordered by descending count. indexOf maps a string to its table slot, or to -1. The encoder
 * calls build before writing any value, so writeString can choose between a reference and a
 * literal. It calls reset afterwards, because otherwise the counts and indexes carry over to the
 * next object.
 */
package com.velreren.qson.b;

import com.velreren.qson.a.QsonObject;
import com.velreren.qson.a.ValueList;
import com.velreren.qson.b.a.a.FieldEntry;
import com.velreren.qson.b.b.EncodeException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects Strings and maintain an ordered string table for efficient serialization.
 */
class StringTable {
    /**
     * Mutable counter for one distinct string; count starts at zero and countString increments it
     * on each sighting.
     */
    private static class StringEntry {
        private String text;
        private int count;

        StringEntry(String str) {
            this.text = str;
        }
    }

    /**
     * strings holds table order and indexes is the reverse lookup; both are filled together in
     * build and cleared together in reset, so indexes.get(s) is the position of s in strings.
     */
    private final ArrayList<String> strings = new ArrayList<String>();
    private final HashMap<String, Integer> indexes = new HashMap<String, Integer>();
    /**
     * Occurrence count per distinct string, filled by countStrings and cleared by reset.
     */
    private final HashMap<String, StringEntry> counts = new HashMap<String, StringEntry>();


    private void countString(String text) {
        StringEntry e = counts.get(text);
        if (e == null) {
            e = new StringEntry(text);
            counts.put(text, e);
        }
        e.count++;
    }

    int indexOf(String text) {
        Integer index = indexes.get(text);
        return index != null ? index.intValue() : -1;
    }

    void reset() {
        strings.clear();
        indexes.clear();
        counts.clear();
    }

    int size() {
        return strings.size();
    }

    List<String> getStrings() {
        return Collections.unmodifiableList(strings);
    }

    /**
     * Expects an empty table; calling it twice without reset adds to the old counts and appends
     * duplicate entries to strings.
     */
    void build(Object input) {
        countStrings(input);
        List<StringEntry> values = new ArrayList<StringEntry>(counts.values());
        // Sort the entries by their count, most frequent first.
        Collections.sort(values, new Comparator<StringEntry>() {
            @Override
            public int compare(StringEntry lhs, StringEntry rhs) {
                // Descending count; the sort is stable, so entries with equal counts keep the
                // order in which the HashMap returned them.
                return rhs.count - lhs.count;
            }
        });
        for (int i = 0; i < values.size(); i++) {
            // Stops after 55296 candidates have been examined, so the table never exceeds that
            // many slots; the encoder writes the size and each index as a single char.
            if (i > 55295) {
                break;
            }
            StringEntry e = values.get(i);
            // Only strings seen at least 4 times are put in the table
            if (e.count < 4) {
                break;
            }
            // Overlong strings are skipped with continue rather than break, so less frequent short
            // strings after them can still get slots.
            if (e.text.length() > 55295) {
                continue;
            }
            indexes.put(e.text, strings.size());
            strings.add(e.text);
        }
    }

    /**
     * Recurses through the container kinds the encoder handles; null, numbers, booleans and
     * characters add no strings.
     */
    private void countStrings(Object input) {
        if (input == null
                || input instanceof Number
                || input instanceof Boolean
                || input instanceof Character) {
            return;
        }
        if (input instanceof String) {
            countString((String) input);
        } else if (input instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) input;
            for (Map.Entry<?, ?> p : map.entrySet()) {
                // Map keys are counted through toString, so a non-String key is counted by its
                // text form.
                countString(p.getKey().toString());
                countStrings(p.getValue());
            }
        } else if (input instanceof Collection) {
            Collection<Object> collection = (Collection<Object>) input;
            for (Object p : collection) {
                countStrings(p);
            }
        } else if (input.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(input); i++) {
                countStrings(Array.get(input, i));
            }
        } else if (input instanceof QsonObject) {
            QsonObject qsonObject = (QsonObject) input;
            for (Iterator<String> iterator = qsonObject.keyIterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                countString(key);
                countStrings(qsonObject.getObject(key));
            }
        } else if (input instanceof ValueList) {
            ValueList values = (ValueList) input;
            for (int i = 0; i < values.size(); i++) {
                // optValue gives null for a null element, which the first check turns into a
                // no-op.
                countStrings(values.optValue(i));
            }
        } else if (input instanceof JSONObject) {
            JSONObject obj = (JSONObject) input;
            for (Iterator<String> iterator = obj.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                countString(key);
                countStrings(obj.opt(key));
            }
        } else if (input instanceof JSONArray) {
            JSONArray array = (JSONArray) input;
            for (int i = 0; i < array.length(); i++) {
                countStrings(array.opt(i));
            }
        } else {
            // Any other object is treated as a bean: each field name and field value from
            // FieldEntry is counted, and IllegalAccessException surfaces as EncodeException.
            List<FieldEntry> fields;
            try {
                fields = FieldEntry.getFields(input);
            } catch (IllegalAccessException e) {
                throw new EncodeException(e);
            }
            for (FieldEntry p : fields) {
                countString(p.name);
                countStrings(p.value);
            }
        }
    }
}
