// Stand-in for React Native's ViewManager: makes the native view of a JS component, applies its
// props through the @ReactProp setters (then onAfterUpdateTransaction, as the UI manager does after
// each update batch), runs its commands and drops it.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void onDropViewInstance(T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
    }

    public @Nullable Map<String, Integer> getCommandsMap() {
        return null;
    }

    public @Nullable Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public @Nullable Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public @Nullable Map<String, Object> getExportedViewConstants() {
        return null;
    }

    /** Applies one update batch: each prop through its @ReactProp setter, null giving the default. */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator it = props.keySetIterator();
        try {
            while (it.hasNextKey()) {
                String key = it.nextKey();
                for (Method m : getClass().getMethods()) {
                    ReactProp prop = m.getAnnotation(ReactProp.class);
                    if (prop != null && prop.name().equals(key)) {
                        m.invoke(this, view, propValue(m.getParameterTypes()[1], prop, props, key));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Error while updating props of " + getName(), e);
        }
        onAfterUpdateTransaction(view);
    }

    private static Object propValue(Class<?> type, ReactProp prop, ReadableMap props, String key) {
        boolean isNull = props.isNull(key);
        if (type == boolean.class) return isNull ? prop.defaultBoolean() : props.getBoolean(key);
        if (type == int.class) return isNull ? prop.defaultInt() : props.getInt(key);
        if (type == float.class) return isNull ? prop.defaultFloat() : (float) props.getDouble(key);
        if (type == double.class) return isNull ? prop.defaultDouble() : props.getDouble(key);
        if (isNull) return null;
        if (type == String.class) return props.getString(key);
        if (type == ReadableArray.class) return props.getArray(key);
        return props.getMap(key);
    }
}
