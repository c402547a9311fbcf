// Stand-in for Firebase Realtime Database (not served): a writable location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    private static long lastPush;

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }

    // A new child whose key sorts after every key pushed before it.
    public DatabaseReference push() {
        lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
        return child("-" + lastPush);
    }

    public Task<Void> setValue(Object value) {
        Object old = db.root;
        db.root = put(old, keys(path), 0, normalize(value));
        for (Map.Entry<ValueEventListener, String> e : new ArrayList<>(db.listeners.entrySet())) {
            if (!Objects.equals(get(old, e.getValue()), get(db.root, e.getValue()))) new Query(e.getValue()).deliver(e.getKey(), false);
        }
        return Tasks.forResult(null);
    }

    // Copies the nodes on the way down, so snapshots already taken keep their values; empty nodes go.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(ORDER);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    // Maps become nodes of children; whole numbers are kept as Long, other numbers as Double.
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(e.getKey().toString(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d % 1 == 0 ? (Object) (long) d : (Object) d;
        }
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }
}
