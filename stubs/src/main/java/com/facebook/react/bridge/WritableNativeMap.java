// Stand-in for React Native's WritableNativeMap: real typed storage in a LinkedHashMap (numbers
// are kept as Double, as they cross to JS).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<>();

    static ReadableType typeOf(Object v) {
        if (v == null) return ReadableType.Null;
        if (v instanceof Boolean) return ReadableType.Boolean;
        if (v instanceof Number) return ReadableType.Number;
        if (v instanceof String) return ReadableType.String;
        if (v instanceof ReadableMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    static Object plain(Object v) {
        if (v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
        if (v instanceof ReadableArray) return ((ReadableArray) v).toArrayList();
        return v;
    }

    private Object value(String name) {
        if (!mMap.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return mMap.get(name);
    }

    @Override public boolean hasKey(String name) { return mMap.containsKey(name); }
    @Override public boolean isNull(String name) { return mMap.get(name) == null; }
    @Override public boolean getBoolean(String name) { return (Boolean) value(name); }
    @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) value(name)).intValue(); }
    @Override public String getString(String name) { return (String) value(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) value(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) value(name); }
    @Override public ReadableType getType(String name) { return typeOf(value(name)); }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> it = new ArrayList<>(mMap.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return it.hasNext(); }
            @Override public String nextKey() { return it.next(); }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : mMap.entrySet()) {
            out.put(e.getKey(), plain(e.getValue()));
        }
        return out;
    }

    @Override public void putNull(String key) { mMap.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { mMap.put(key, value); }
    @Override public void putDouble(String key, double value) { mMap.put(key, value); }
    @Override public void putInt(String key, int value) { mMap.put(key, (double) value); }
    @Override public void putString(String key, String value) { mMap.put(key, value); }
    @Override public void putArray(String key, WritableArray value) { mMap.put(key, value); }
    @Override public void putMap(String key, WritableMap value) { mMap.put(key, value); }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
