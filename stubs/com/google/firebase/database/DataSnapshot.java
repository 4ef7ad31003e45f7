// Stand-in for a database snapshot: a copy of one node, converted to a class on request.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> type) {
        if (node == null || node.isJsonNull()) {
            return null;
        }
        return new Gson().fromJson(node, type);
    }
}
