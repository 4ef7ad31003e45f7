// Stand-in for a database location: reads and writes one node of the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> keys;

    DatabaseReference(FirebaseDatabase database, List<String> keys) {
        this.database = database;
        this.keys = keys;
    }

    public DatabaseReference child(String path) {
        List<String> childKeys = new ArrayList<String>(keys);
        childKeys.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(database, childKeys);
    }

    public void setValue(Object value) {
        JsonElement tree = value == null ? null : new Gson().toJsonTree(value);
        if (tree != null && tree.isJsonNull()) {
            tree = null;
        }
        database.write(keys, tree);
    }

    /**
     * Reads the in-memory tree later on the main queue and never calls onCancelled; the real
     * database can cancel a read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(database.read(keys)));
            }
        });
    }
}
