package com.velreren.qson.b;

import com.velreren.qson.a.QsonException;
import com.velreren.qson.a.QsonObject;
import com.velreren.qson.a.ValueList;
import com.velreren.qson.b.a.a.FieldEntry;
import com.velreren.qson.b.b.EncodeException;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>Serialization Basics</h2>
 * <div>
 * <p>When you call {@code encodeToChars(Object)} on an object, a string table
 * is built from the strings found in the object. Then the object is written
 * to a value buffer, and the indexes of referenced strings to a key buffer.
 * </p><p>
 * The output is the magic number, the version, the string table, the key
 * buffer (headed with its size) and the value buffer, followed by an end marker.
 * </p>
 * </div>
 *
 * <h2>String Table</h2>
 * <div>
 * The string table stores strings that appear at least 4 times, most frequent first.
 * For a string in the table, a reference marker is written to the value buffer and
 * its index to the key buffer. Other strings are written as a literal marker,
 * followed by their chars and a 0.
 * </div>
 *
 * <h2>Types</h2>
 * <div>
 * Each value is headed with a type marker, then the data follows.
 * Numbers are stored as groups of 14 bits, most significant group first.
 * The last group carries bit 14 for a non-negative value or bit 15 for a
 * negative one.
 * </div>
 *
 * <b>NOTE:</b> The implementation does not synchronize on anything.
 */
public class QsonEncoder {
    /**
     * The buffers live on the instance, so one encoder must not run two encodes at once.
     */
    private final CharArrayWriter valueBuffer = new CharArrayWriter();

    private final StringTable strings = new StringTable();

    private final CharArrayWriter keyBuffer = new CharArrayWriter();

    private QsonEncoder() {
    }

    /**
     * Returns a new encoder instance.
     */
    public static QsonEncoder create() {
        return new QsonEncoder();
    }

    /**
     * Encoding the value that need to be stored values.
     *
     * @return the encoded result by using the encoder, as an array of chars.
     */
    public char[] encodeToChars(Object object) {
        CharArrayWriter output = new CharArrayWriter();
        try {
            encode(object, output);
        } catch (IOException e) {
            throw new EncodeException(e);
        }
        return output.toCharArray();
    }

    /**
     * Encoding the value that need to be stored values.
     *
     * @param object the object that need to be stored in the output
     */
    public void encode(Object object, Writer out) throws IOException {
        try {
            // The table must be built before any value is written, since writeString looks up each
            // string's index in it.
            strings.build(object);
            writeValue(object);

            // Write the 16-bits magic number
            out.write(Markers.MAGIC);

            // Write the version of the output format
            out.write(2);

            // Write the string table.
            writeStringTable(out);

            // Write the blocks of the key buffer.
            out.write(75);
            // The size is the char count of the key buffer, one char per index. It is encoded like
            // any int, so its last char carries the flag bit and a reader can tell where the size
            // ends.
            out.write(encodeInt(keyBuffer.size()));
            keyBuffer.writeTo(out);

            // Write the blocks of the value buffer.
            valueBuffer.writeTo(out);

            // End marker
            out.write(81);
            out.flush();
        } finally {
            // Prepare buffers for next serialization.
            valueBuffer.reset();
            keyBuffer.reset();

            // Reset the string table
            strings.reset();
        }
    }

    /**
     * Write the string table to the output.
     * <p/>The table marker at first,
     * then followed by the string table size as a single char,<br/>
     * <p/>followed by each string of the table and a 0.
     *
     * @param out the output Stream
     * @throws IOException
     */
    private void writeStringTable(Writer out) throws IOException {
        out.write(79);
        // The count is written as one char. build caps the table at 55296 entries so that it fits.
        out.write(strings.size());
        for (String s : strings.getStrings()) {
            out.write(s);
            out.write(0);
        }
    }

    private void writeBoolean(boolean b) {
        valueBuffer.write(b ? 66 : 67);
    }

    private void writeInt(int i) {
        valueBuffer.write(70);
        writeChars(encodeInt(i));
    }

    private void writeLong(long l) {
        valueBuffer.write(72);
        writeChars(encodeLong(l));
    }

    private void writeFloat(float f) {
        valueBuffer.write(71);
        writeChars(encodeFloat(f));
    }

    private void writeDouble(double d) {
        valueBuffer.write(73);
        writeChars(encodeDouble(d));
    }

    /**
     * Before writing a map, will write the object marker first
     */
    private void writeMap(Map<String, Object> map) {
        // Skip entries whose name/value pair has a null part
        valueBuffer.write(78);
        // Two passes are needed. The header must equal the number of entries written, and that is
        // only known after entries with a null key or value are dropped.
        int size = map.size();
        String[] names = new String[size];
        Object[] values = new Object[size];
        int n = 0;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            if (key != null && value != null) {
                names[n] = key;
                values[n] = value;
                n++;
            }
        }
        // Write the output with guaranteed size equals to that in the header
        writeChars(encodeInt(n));
        // write a entry of name/value pair
        for (int i = 0; i < n; i++) {
            String str = names[i];
            Object object = values[i];
            if (str != null && object != null) {
                writeString(str);
                writeValue(object);
            }
        }
    }

    /**
     * Before writing a QsonObject, will write the object marker first
     */
    private void writeQsonObject(QsonObject qsonObject) {
        valueBuffer.write(78);
        // the entries to be written
        int n = qsonObject.size();

        // No filtering pass is needed. QsonObject stores no null names or values, so all n entries
        // are written.
        writeChars(encodeInt(n));
        // write a entry of name/value pair
        for (String str : qsonObject.keySet()) {
            Object value = qsonObject.getObject(str);
            if (str != null && value != null) {
                writeString(str);
                writeValue(value);
            }
        }
    }

    /**
     * Before writing a JSONObject, will write the object marker first
     */
    private void writeJSONObject(JSONObject object) {
        // Skip entries whose name/value pair has a null part
        valueBuffer.write(78);
        // the entries that serialize as output
        int n = 0;

        int size = object.length();
        String[] names = new String[size];
        Object[] values = new Object[size];

        for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
            String str = iterator.next();
            // JSONObject.NULL is treated like a Java null and dropped.
            Object value = object.opt(str);
            if (str != null
                    && value != null
                    && value != JSONObject.NULL) {
                names[n] = str;
                values[n] = value;
                n++;
            }
        }
        writeChars(encodeInt(n));
        // write a entry of name/value pair
        for (int i = 0; i < n; i++) {
            writeString(names[i]);
            writeValue(values[i]);
        }
    }

    private void writeString(String value) {
        int index = strings.indexOf(value);
        if (index < 0) {
            // Not in the string table: write the literal followed by a 0.
            valueBuffer.write(74);
            valueBuffer.write(value, 0, value.length());
            valueBuffer.write(0);
        } else {
            // Tell it is a string reference
            valueBuffer.write(76);
            // the table index goes to the keyBuffer
            keyBuffer.write(index);
        }
    }

    private void writeCollection(Collection<Object> value) {
        valueBuffer.write(77);
        writeChars(encodeInt(value.size()));
        for (Object v : value) {
            writeValue(v);
        }
    }

    private void writeArray(Object value) {
        valueBuffer.write(77);
        int length = Array.getLength(value);
        writeChars(encodeInt(length));

        for (int i = 0; i < length; i++) {
            writeValue(Array.get(value, i));
        }
    }

    private void writeValueList(ValueList value) {
        valueBuffer.write(77);
        writeChars(encodeInt(value.size()));
        for (int i = 0; i < value.size(); i++) {
            Object v;
            try {
                // getValue throws on a null element, which ends the encode with an
                // EncodeException.
                v = value.getValue(i);
            } catch (QsonException e) {
                throw new EncodeException(e);
            }
            writeValue(v);
        }
    }

    private void writeJSONArray(JSONArray value) {
        valueBuffer.write(77);
        writeChars(encodeInt(value.length()));
        for (int i = 0; i < value.length(); i++) {
            Object v;
            try {
                // org.json's get throws for a missing value, which ends the encode with an
                // EncodeException.
                v = value.get(i);
            } catch (JSONException e) {
                throw new EncodeException(e);
            }
            writeValue(v);
        }
    }

    private void writeBean(Object object) {
        List<FieldEntry> entries;
        try {
            // Any other object is written as a map of its fields. Field names go through the
            // string table like map keys.
            entries = FieldEntry.getFields(object);
        } catch (IllegalAccessException e) {
            throw new EncodeException(e);
        }

        valueBuffer.write(78);
        writeChars(encodeInt(entries.size()));

        for (FieldEntry e : entries) {
            writeString(e.name);
            writeValue(e.value);
        }
    }

    private void writeValue(Object value) {
        // Branch order decides the form. A Map or Collection is written as such before the bean
        // fallback is reached.
        if (value == null) {
            // Maps and object types drop null entries before this point, but collections, arrays
            // and lists do not. A null element there fails the whole encode.
            throw new EncodeException("null is not support");
        } else if (value instanceof String) {
            writeString((String) value);
        } else if (value instanceof Map) {
            writeMap((Map<String, Object>) value);
        } else if (value instanceof Collection) {
            writeCollection((Collection<Object>) value);
        } else if (value.getClass().isArray()) {
            writeArray(value);
        } else if (value instanceof Number) {
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                writeInt(((Number) value).intValue());
            } else if (value instanceof Long) {
                writeLong((Long) value);
            } else if (value instanceof Float) {
                writeFloat((Float) value);
            } else if (value instanceof Double) {
                writeDouble((Double) value);
            } else {
                throw new EncodeException(value.getClass().getName() + " is not support");
            }
        } else if (value instanceof Boolean) {
            writeBoolean((Boolean) value);
        } else if (value instanceof QsonObject) {
            writeQsonObject((QsonObject) value);
        } else if (value instanceof ValueList) {
            writeValueList((ValueList) value);
        } else if (value instanceof JSONObject) {
            writeJSONObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            writeJSONArray((JSONArray) value);
        } else {
            writeBean(value);
        }
    }

    private void writeChars(char[] value) {
        valueBuffer.write(value, 0, value.length);
    }

    /**
     * Encodes a float by its raw int bits.
     */
    static char[] encodeFloat(float value) {
        // Float bits may have the sign bit set. Those are written as a negative magnitude.
        return encodeInt(Float.floatToIntBits(value));
    }

    /**
     * Encodes a double by its raw long bits.
     */
    static char[] encodeDouble(double value) {
        // For -0.0 the bits equal Long.MIN_VALUE, whose magnitude encodeLong writes unsigned.
        return encodeLong(Double.doubleToLongBits(value));
    }

    /**
     * Encode signed integer to char[]
     *
     * @return char[]
     */
    static char[] encodeInt(int value) {
        // Widening to long first lets Integer.MIN_VALUE be negated without overflow.
        return encodeLong(value);
    }

    /**
     * Encode signed long to char[]
     *
     * @return char[]
     */
    static char[] encodeLong(long value) {
        // Sign and magnitude: the magnitude is split into groups and the sign goes into the flag
        // bit. E.g. 20000 has 15 significant bits, so it takes 2 groups: {1, 3616 | 16384} = {1,
        // 20000}. -5 gives {5 | 32768}, and 0 gives {16384}.
        boolean negative = value < 0;
        if (negative) {
            // Negating Long.MIN_VALUE overflows back to itself; its bits are then read as the
            // unsigned magnitude 2^63.
            value = -value;
        }

        // 14 bits per char
        int groups = value == 0
                ? 1
                : (groupCount(value) - 1) / 14 + 1;
        char[] chars = new char[groups];
        for (int i = chars.length - 1; i >= 0; i--) {
            // Groups are filled from the end, which puts the most significant group first.
            chars[i] = (char) (int) (value & 16383);
            value = value >>> 14;
        }

        // Flag the last char: bit 15 for negative, bit 14 otherwise
        chars[chars.length - 1] |= (negative
                ? 32768
                : 16384);
        return chars;
    }

    private static int groupCount(long value) {
        if (value == 0) {
            throw new EncodeException(
                    String.format("invalid input %s, only non-zero input is valid.", value));
        }
        long highestPosition = Long.highestOneBit(value);
        // Ranges from 1 to 64, the value being read as unsigned. 64 bits need 5 groups.
        int significantBits = Long.numberOfTrailingZeros(highestPosition) + 1;
        return significantBits;
    }

}
