// Stand-in for the realtime database entry point: one process-wide in-memory JSON tree.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // The tree itself is kept under one key of this holder, so the root is a node like any other.
    private final JsonObject holder = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<String>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private static List<String> withRoot(List<String> keys) {
        List<String> all = new ArrayList<String>();
        all.add("root");
        all.addAll(keys);
        return all;
    }

    /** A copy of the node at the path, or null where nothing is stored. */
    synchronized JsonElement read(List<String> keys) {
        JsonElement node = holder;
        for (String key : withRoot(keys)) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    /** Replaces the node at the path; a null value removes it. */
    synchronized void write(List<String> keys, JsonElement value) {
        List<String> path = withRoot(keys);
        JsonObject parent = holder;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement next = parent.get(key);
            if (next == null || !next.isJsonObject()) {
                if (value == null) {
                    return;
                }
                next = new JsonObject();
                parent.add(key, next);
            }
            parent = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, value);
        }
    }
}
