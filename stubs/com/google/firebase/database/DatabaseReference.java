package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google's Firebase Realtime Database, which no registry here serves: a place in
 * one JSON tree kept in this process and shared by all references. Values are stored as Gson's
 * JSON; setting null removes the value. Listeners are called at once and after every change
 * at, above or below their place, on the calling (main) thread, until they are removed.
 */
public class DatabaseReference {
    static final Gson GSON = new Gson();
    private static JsonElement root;
    private static final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    private final String[] keys;
    private final String path;

    DatabaseReference(String path) {
        List<String> list = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty())
                list.add(key);
        }
        keys = list.toArray(new String[0]);
        this.path = String.join("/", keys);
    }

    /**
     * There is no key check here, whereas Firebase throws on a child path holding . # $ [ or ].
     */
    public DatabaseReference child(String key) {
        return new DatabaseReference(path + "/" + key);
    }

    public void setValue(Object value) {
        JsonElement json = GSON.toJsonTree(value);
        root = put(root, 0, json.isJsonNull() ? null : json);
        for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(listeners)) {
            String other = entry.getKey();
            if (path.isEmpty() || other.isEmpty() || other.equals(path)
                    || other.startsWith(path + "/") || path.startsWith(other + "/"))
                entry.getValue().onDataChange(snapshot(other));
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(new SimpleEntry<>(path, listener));
        // Called at once on this thread, whereas Firebase delivers the first value later, on the
        // main thread.
        listener.onDataChange(snapshot(path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    /** Gives node with value at keys[i..], or null where nothing is left. */
    private JsonElement put(JsonElement node, int i, JsonElement value) {
        if (i == keys.length)
            return value;
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = put(object.get(keys[i]), i + 1, value);
        if (child == null)
            object.remove(keys[i]);
        else
            object.add(keys[i], child);
        return object.size() == 0 ? null : object;
    }

    private static DataSnapshot snapshot(String path) {
        JsonElement node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return new DataSnapshot(node == null ? null : node.deepCopy());
    }
}
