// Stand-in for Firebase Realtime Database (not served): an unchanging copy of one location's value.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value; // a node (sorted Map) or a leaf, never changed

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        String[] keys = Query.keys(path);
        return new DataSnapshot(keys[keys.length - 1], Query.get(value, path));
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Object getValue() {
        return plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        try {
            return (T) convert(value, type);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // Nodes whose keys are exactly 0..n-1 become Lists, other nodes Maps.
    private static Object plain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> node = (Map<?, ?>) value;
        int i = 0;
        boolean list = true;
        // A node becomes a List only when its keys are exactly 0..n-1; Firebase also turns sparse
        // integer keys into a List with null gaps when enough of the indices are used.
        for (Object k : node.keySet()) list &= k.equals(String.valueOf(i++));
        List<Object> items = new ArrayList<>();
        Map<Object, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : node.entrySet()) {
            items.add(plain(e.getValue()));
            map.put(e.getKey(), plain(e.getValue()));
        }
        return list ? items : map;
    }

    // Numbers, strings and booleans as asked; Lists from a node's children in key order; other classes
    // field by field, each field (public or not) filled from the child of the same name.
    private static Object convert(Object value, Type type) throws ReflectiveOperationException {
        if (value == null) return null;
        // Every generic type is read as a List of its first type argument, built from a node's
        // children; Firebase also fills Map<String, T>.
        if (type instanceof ParameterizedType) {
            List<Object> list = new ArrayList<>();
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            for (Object child : ((Map<?, ?>) value).values()) list.add(convert(child, item));
            return list;
        }
        if (type == Double.class || type == double.class) return ((Number) value).doubleValue();
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == String.class || type == Boolean.class || type == boolean.class) return value;
        Class<?> c = (Class<?>) type;
        Object object = c.getDeclaredConstructor().newInstance();
        for (Field f : c.getDeclaredFields()) {
            Object child = ((Map<?, ?>) value).get(f.getName());
            if (child == null || Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            f.set(object, convert(child, f.getGenericType()));
        }
        return object;
    }
}
