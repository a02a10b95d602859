package com.cyretia.livestream.iptv.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * The value of a field declared by cls on target (null for a static field), or null when it
     * can't be read.
     */
    public static Object getField(Class<?> cls, String name, Object target) {
        try {
            // Only fields declared by cls itself; an inherited one throws NoSuchFieldException and
            // gives null.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
