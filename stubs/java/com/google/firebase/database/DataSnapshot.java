// Stand-in for Firebase's DataSnapshot, written for this app;
// it is not the real library.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    final String key;
    // A JSONObject, String, Number, Boolean, or null when missing.
    final Object value;
    // The selected children of a query, or null to use all children in key order.
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
        this.children = children;
    }

    /** The children: in key order, or as selected and ordered by the query. */
    public Iterable<DataSnapshot> getChildren() {
        if (children != null) {
            return Collections.unmodifiableList(children);
        }
        List<DataSnapshot> result = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String x, String y) {
                    return compareKeys(x, y);
                }
            });
            for (String name : keys) {
                result.add(new DataSnapshot(name, object.opt(name), null));
            }
        }
        return result;
    }

    /** The named child's snapshot; its value is null when absent. */
    public DataSnapshot child(String name) {
        // The name is always a single key in this stub; the library's child also takes a
        // slash-separated path and walks it.
        Object child = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
        return new DataSnapshot(name, child, null);
    }

    /** The value mapped onto a new instance of type, or null when there is no value. */
    public <T> T getValue(Class<T> type) {
        // Only public, non-static, non-final fields are filled, and failures throw
        // IllegalStateException; the library's mapper also uses setters and throws
        // DatabaseException.
        return type.cast(convert(value, type));
    }

    /** Integer-like keys first, in numeric order, then the others as strings. */
    private static int compareKeys(String x, String y) {
        Long nx = asInteger(x);
        Long ny = asInteger(y);
        if (nx != null && ny != null) {
            int result = Long.compare(nx, ny);
            return result != 0 ? result : x.compareTo(y);
        }
        if (nx != null) {
            return -1;
        }
        if (ny != null) {
            return 1;
        }
        return x.compareTo(y);
    }

    private static Long asInteger(String s) {
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Converts a JSON value to type; boxed results for primitive types. */
    private static Object convert(Object raw, Class<?> type) {
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        // Any scalar becomes its text here, such as 5 becoming "5"; the library's mapper throws
        // when the stored value is not a string.
        if (type == String.class) {
            return String.valueOf(raw);
        }
        if (type == boolean.class || type == Boolean.class) {
            // A string such as "true" is parsed here; the library's mapper rejects non-boolean
            // values for a boolean target.
            return raw instanceof Boolean ? raw : Boolean.valueOf(String.valueOf(raw));
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            return convertNumber(raw, type);
        }
        if (!(raw instanceof JSONObject)) {
            throw new IllegalStateException("Cannot map " + raw + " onto " + type.getName());
        }
        JSONObject object = (JSONObject) raw;
        Object result;
        try {
            result = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || !object.has(field.getName())) {
                    continue;
                }
                Object fieldValue = convert(object.opt(field.getName()), field.getType());
                if (fieldValue != null || !field.getType().isPrimitive()) {
                    field.set(result, fieldValue);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot map onto " + type.getName(), e);
        }
        return result;
    }

    private static Object convertNumber(Object raw, Class<?> type) {
        Number number;
        if (raw instanceof Number) {
            number = (Number) raw;
        } else {
            try {
                number = Double.valueOf(String.valueOf(raw));
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Not a number: " + raw, e);
            }
        }
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        throw new IllegalStateException("Cannot map " + raw + " onto " + type.getName());
    }
}
