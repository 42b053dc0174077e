/*
 * Exercises the QSON writer under Robolectric: a QsonObject built by chained puts drops null
 * values and answers absent keys with an empty string. Its text must equal what QsonEncoder writes
 * for a bean with the same non-null fields, and NaN numbers and null list entries are refused.
 */
package com.velreren.qson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velreren.qson.a.QsonException;
import com.velreren.qson.a.QsonObject;
import com.velreren.qson.b.QsonEncoder;
import com.velreren.qson.b.b.EncodeException;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QsonEncoderTest {

    /**
     * Its two set fields match the keys and order put into the map below; unset stays null, so the
     * encoder leaves it out.
     */
    static class Plugin {
        String id = "com.example.plugin";
        int ver = 3;
        String unset;
    }

    @Test
    public void encodesObjectsBeansAndRejectsBadValues() throws Exception {
        QsonObject object = new QsonObject();
        object.put("id", "com.example.plugin").putInt("ver", 3).put("gone", null);
        // put with a null value stores nothing, so only id and ver are counted.
        assertEquals(2, object.size());
        assertEquals(3, object.getInt("ver"));
        assertEquals("", object.getString("missing"));
        String encoded = object.toString();
        assertTrue(encoded.length() > 0);
        // The encoded text must open with this fixed leading char value.
        assertEquals(0x5153, encoded.charAt(0));
        assertTrue(encoded.contains("com.example.plugin"));

        // A bean is written as the map of its non-null fields: the same bytes as that map.
        char[] bean = QsonEncoder.create().encodeToChars(new Plugin());
        assertEquals(encoded, new String(bean));

        try {
            object.putDouble("nan", Double.NaN);
            fail();
        } catch (QsonException expected) {
        }
        try {
            // Unlike a null map value, a null inside a list makes encoding fail.
            QsonEncoder.create().encodeToChars(Arrays.asList("a", null));
            fail();
        } catch (EncodeException expected) {
        }
        assertTrue(QsonEncoder.create().encodeToChars(Collections.emptyList()).length > 0);
    }
}
