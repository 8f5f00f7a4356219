// Stand-in for the Firebase Realtime Database class com.google.firebase.database.DataSnapshot,
// not the real library: the data at one path of the in-memory database at one moment (see
// FirebaseDatabase).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    /** String, Long, Double, Boolean, an unmodifiable map of child key to value, or null. */
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.getIn(value, FirebaseDatabase.split(path)));
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in key order; none when this is not a map. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /**
     * @return the raw value: String, Long, Double, Boolean, an unmodifiable Map, or null
     */
    public Object getValue() {
        return value;
    }

    /**
     * The value converted to valueType: a String, number or Boolean type (text and numbers are
     * converted as needed), or a bean with a public no-arg constructor whose fields are filled
     * from the children of the same name (children without a field are skipped).
     *
     * @return null when there is no data here
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Map) {
            if (type.isPrimitive() || type.getName().startsWith("java.")) {
                throw new IllegalArgumentException("Cannot convert a map to " + type.getName());
            }
            return toBean((Map<?, ?>) value, type);
        }
        String text = value.toString();
        boolean number = value instanceof Number;
        if (type == String.class) {
            return text;
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == int.class || type == Integer.class) {
            return number ? ((Number) value).intValue() : Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return number ? ((Number) value).longValue() : Long.parseLong(text);
        } else if (type == double.class || type == Double.class) {
            return number ? ((Number) value).doubleValue() : Double.parseDouble(text);
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName()
                + " to " + type.getName());
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Object bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Field field = findField(type, (String) entry.getKey());
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map data to " + type.getName(), e);
        }
    }

    /** The non-static field called name in type or a superclass, or null. */
    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }
}
