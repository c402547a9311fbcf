// Stand-in for Firebase Realtime Database (not served): a location in the in-memory tree that listeners watch.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.Comparator;
import java.util.Map;

public class Query {
    // Key order: integer keys by value first, then the other keys as strings.
    static final Comparator<String> ORDER = (a, b) -> {
        boolean na = a.matches("0|[1-9]\\d{0,8}"), nb = b.matches("0|[1-9]\\d{0,8}");
        if (na && nb) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        return na != nb ? (na ? -1 : 1) : a.compareTo(b);
    };
    final FirebaseDatabase db = FirebaseDatabase.getInstance();
    final String path; // "" for the root, else keys joined by '/'

    Query(String path) {
        this.path = path;
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object get(Object node, String path) {
        for (String key : keys(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    public void addValueEventListener(ValueEventListener listener) {
        db.listeners.put(listener, path);
        deliver(listener, false);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.listeners.remove(listener);
    }

    // Posts the value here as it is now; a removed listener gets nothing.
    void deliver(ValueEventListener listener, boolean once) {
        String[] keys = keys(path);
        DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], get(db.root, path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (once || db.listeners.containsKey(listener)) listener.onDataChange(snapshot);
        });
    }
}
