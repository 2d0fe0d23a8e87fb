// Stand-in for React Native's WritableNativeArray: real typed storage in an ArrayList (numbers
// are kept as Double, as they cross to JS).
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mList = new ArrayList<>();

    @Override public int size() { return mList.size(); }
    @Override public boolean isNull(int index) { return mList.get(index) == null; }
    @Override public boolean getBoolean(int index) { return (Boolean) mList.get(index); }
    @Override public double getDouble(int index) { return ((Number) mList.get(index)).doubleValue(); }
    @Override public int getInt(int index) { return ((Number) mList.get(index)).intValue(); }
    @Override public String getString(int index) { return (String) mList.get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) mList.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) mList.get(index); }
    @Override public ReadableType getType(int index) { return WritableNativeMap.typeOf(mList.get(index)); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : mList) {
            out.add(WritableNativeMap.plain(v));
        }
        return out;
    }

    @Override public void pushNull() { mList.add(null); }
    @Override public void pushBoolean(boolean value) { mList.add(value); }
    @Override public void pushDouble(double value) { mList.add(value); }
    @Override public void pushInt(int value) { mList.add((double) value); }
    @Override public void pushString(String value) { mList.add(value); }
    @Override public void pushArray(WritableArray array) { mList.add(array); }
    @Override public void pushMap(WritableMap map) { mList.add(map); }

    @Override
    public String toString() {
        return mList.toString();
    }
}
