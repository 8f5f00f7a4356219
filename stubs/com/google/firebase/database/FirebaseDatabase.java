// Stand-in for the Firebase Realtime Database (com.google.firebase.database), not the real
// library: a small working database held in memory, with only the members this app calls.
//
// - The tree is loaded lazily, on the first getInstance(), from the JSON file
//   stubs/firebase/data.json (path relative to the working directory). Nothing is written back.
// - Values are Strings, Longs (every whole number, e.g. a stored int), Doubles, Booleans and maps
//   of child key to value. Children are kept sorted by key (String order); push() keys sort by
//   creation time. Setting null, or a map that ends up empty, removes the node.
// - Every listener callback is posted to the main thread: a value listener gets the data once
//   right after it is added and again whenever data at or under its path changes; a single-event
//   listener gets it once. A removed value listener gets no later changes (a callback already
//   posted still runs). Listeners are never cancelled, so onCancelled is never called.
// - reset() is NOT part of the real library: tests (and the start example) call it to drop all
//   data and listeners and reload the data file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** The data file, relative to the working directory. */
    static final String DATA_FILE = "stubs/firebase/data.json";

    private static FirebaseDatabase instance;

    private final List<Registration> valueListeners = new ArrayList<>();
    /** Root of the tree: an unmodifiable map (or null when empty); writes replace, never mutate. */
    private Object root;
    private long lastPushTime;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(load());
        }
        return instance;
    }

    /**
     * Not in the real library. Drops all data and registered listeners and reloads the data file,
     * so each test starts from the file's state.
     */
    public static void reset() {
        instance = new FirebaseDatabase(load());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    private static Object load() {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            Object json = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .create()
                    .fromJson(reader, Object.class);
            return toTree(json);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + Paths.get(DATA_FILE).toAbsolutePath(), e);
        }
    }

    /** Splits "a/b/c" into its keys; empty parts (leading, trailing or double slashes) are skipped. */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The value at path under tree, or null when there is none. */
    static Object getIn(Object tree, List<String> path) {
        Object node = tree;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Copies a value passed by the app (or read from the data file) into the stored form: whole
     * numbers become Long, other numbers Double, maps become sorted unmodifiable maps without
     * null or empty children. An empty map becomes null.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : Collections.unmodifiableMap(map);
        }
        throw new IllegalArgumentException("Cannot store a value of type " + value.getClass().getName());
    }

    /** A copy of tree with the node at path (from index i on) replaced by value (already a tree). */
    private static Object setIn(Object tree, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (tree instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) tree).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(i);
        Object child = setIn(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    /**
     * Applies all changes (path to new value) as one write, then tells every value listener whose
     * data differs afterwards.
     */
    void write(Map<List<String>, Object> changes) {
        Object before = root;
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = setIn(root, change.getKey(), 0, toTree(change.getValue()));
        }
        for (Registration registration : new ArrayList<>(valueListeners)) {
            Object after = getIn(root, registration.path);
            if (!Objects.equals(getIn(before, registration.path), after)) {
                deliver(registration.listener, after);
            }
        }
    }

    void addValueListener(List<String> path, ValueEventListener listener) {
        valueListeners.add(new Registration(path, listener));
        deliver(listener, getIn(root, path));
    }

    void removeValueListener(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(valueListeners)) {
            if (registration.path.equals(path) && registration.listener == listener) {
                valueListeners.remove(registration);
            }
        }
    }

    void readOnce(List<String> path, ValueEventListener listener) {
        deliver(listener, getIn(root, path));
    }

    /**
     * A new child key: "-" and 13 digits of a millisecond time that grows with every call, so keys
     * are unique and sort in creation order.
     */
    String nextPushId() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format(Locale.ROOT, "-%013d", lastPushTime);
    }

    /** Posts the value, as it is now, to the listener on the main thread. */
    private static void deliver(final ValueEventListener listener, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static class Registration {

        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
