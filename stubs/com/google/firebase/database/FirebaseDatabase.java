// Stand-in for Firebase Realtime Database (not served): an in-memory tree with live listeners.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    Object root; // TreeMaps of children down to Long, Double, String and Boolean leaves; replaced on write
    final Map<ValueEventListener, String> listeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
