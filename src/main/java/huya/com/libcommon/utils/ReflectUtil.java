package huya.com.libcommon.utils;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Fields read and written by name, through the class and its superclasses, whatever their access.
 */
public class ReflectUtil {

    private ReflectUtil() {
    }

    /** The field of that name in the class or a superclass, made accessible; null if none. */
    public static Field getField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public static Object getFiledValue(Object target, Field field) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getFieldValueIgnoreAccessible(Object target, Field field) {
        return getFiledValue(target, field);
    }

    /** False when the value doesn't fit the field. */
    public static boolean setFieldValue(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setFieldValue(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        Field field = getField(target.getClass(), name);
        return field != null && setFieldValue(target, field, value);
    }

    /** The class behind a type: List for List&lt;String&gt;, the bound of a variable... */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
            return java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length == 0 ? Object.class : getRawType(bounds[0]);
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    /** Whether a value of the type is a cls. */
    public static boolean isAssignableFrom(Type type, Class<?> cls) {
        return type != null && cls.isAssignableFrom(getRawType(type));
    }
}
