// Stand-in for the Firebase Realtime Database class com.google.firebase.database.DatabaseReference,
// not the real library: a path into the in-memory database (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at pathString (one key or "a/b/c") below this one. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(FirebaseDatabase.split(pathString)));
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(database.nextPushId());
    }

    /**
     * Replaces the data here with value (String, number, Boolean, a map of them, or null to
     * remove it).
     *
     * @return a task that has already succeeded, as the write is done at once
     */
    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /**
     * Sets each child named by a key of update (a key may be a path "a/b") to its value, leaving
     * the other children alone; all in one write.
     *
     * @return a task that has already succeeded
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            changes.put(join(FirebaseDatabase.split(entry.getKey())), entry.getValue());
        }
        database.write(changes);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(path, listener);
        return listener;
    }

    /** Stops the listener added here (at this path) from being called on later changes. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeValueListener(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    private List<String> join(List<String> keys) {
        List<String> joined = new ArrayList<>(path);
        joined.addAll(keys);
        return joined;
    }
}
