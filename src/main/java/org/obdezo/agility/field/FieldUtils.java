/*
 * Reflection helpers: one turns an object's own fields into a map from field name to text, and the
 * other finds the class that a subclass supplies as the type argument of a generic superclass.
 */
package org.obdezo.agility.field;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class FieldUtils {

    /**
     * The fields that the object's own class declares, by name, as text; @Ignore fields and null
     * values are left out.
     */
    public static Map<String, String> obj2Map(Object obj) {
        Map<String, String> map = new HashMap<>();
        // Only the fields of the runtime class itself: inherited fields are not listed, while
        // static ones are listed and read like the rest.
        for (Field field : obj.getClass().getDeclaredFields()) {
            // Synthetic fields, such as the outer-instance reference of an inner class, are made
            // by the compiler and are skipped.
            if (field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    // Values become text through String.valueOf: an int field age holding 3 and a
                    // null String name give the single entry age to "3".
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The type argument that the object's class, or its nearest generic superclass, gives.
     */
    public static Class getGenericClass(Object obj) {
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            // The first generic superclass found up the chain decides.
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class) argument;
                }
                // A nested argument gives its raw class: for Base<List<String>> the result is
                // List.
                if (argument instanceof ParameterizedType) {
                    return (Class) ((ParameterizedType) argument).getRawType();
                }
            }
            // A type-variable argument, as in Foo<T> extends Base<T>, matches neither case, so the
            // search moves further up and ends at Object when nothing fits.
            clazz = clazz.getSuperclass();
        }
        return Object.class;
    }
}
