/*
 * Sends a statistics object as an instant pingback. Its public instance fields are read by
 * reflection into name and value parameters, and each value is turned into a string.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

/** Sends a statistics record as a pingback: each of its non-null public fields is a parameter. */
public class MessageDelivery {
    private static final MessageDelivery instance = new MessageDelivery();

    public static MessageDelivery getInstance() {
        return instance;
    }

    public void deliver(Context context, Object statistics) {
        if (statistics == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // getFields includes inherited public fields. The JVM does not guarantee their order, so
        // the parameter order may differ between runs.
        for (Field field : statistics.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(statistics);
                // A null field is left out completely; it is not sent as an empty value.
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        Pingback.instantPingback().initParameters(params).send();
    }
}
