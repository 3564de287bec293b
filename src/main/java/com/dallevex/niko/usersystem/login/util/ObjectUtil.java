package com.dallevex.niko.usersystem.login.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes an object's own fields as "Name{field=value, ...}" for the login logs.
 */
public class ObjectUtil {

    public static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(object.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                builder.append(first ? "" : ", ").append(field.getName()).append('=').append(field.get(object));
                first = false;
            } catch (Exception ignored) {
                // a field that can't be read is left out
            }
        }
        return builder.append('}').toString();
    }
}
