package com.velreren.qson.b.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a bean the qson encoder writes as a map: its name and its value.
 */
public class FieldEntry {

    public final String name;
    public final Object value;

    private FieldEntry(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The non-static, non-transient fields of the object's class and its superclasses, in
     * declaration order; fields holding null are left out.
     */
    public static List<FieldEntry> getFields(Object object) throws IllegalAccessException {
        List<FieldEntry> entries = new ArrayList<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null) {
                    entries.add(new FieldEntry(field.getName(), value));
                }
            }
        }
        return entries;
    }
}
