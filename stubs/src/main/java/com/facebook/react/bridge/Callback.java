// Stand-in for React Native's Callback: a JS function a module may call back.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
