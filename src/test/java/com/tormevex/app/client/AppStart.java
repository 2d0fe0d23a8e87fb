package com.tormevex.app.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.reactnativenavigation.NavigationApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user launches it (GUIDE.md, "Running the app here") and finds what the
 * start registered.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Launches MainActivity and runs the main looper until the React context is up. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitReactContext();
        return controller;
    }

    /** Runs the main looper until the asset copy has started the React context. */
    public static void awaitReactContext() {
        long deadline = System.currentTimeMillis() + 20000;
        while (!NavigationApplication.instance.isReactContextInitialized()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the React context did not start");
            }
            idle(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due on the main looper, after letting other threads work for ms. */
    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ReactApplicationContext context() {
        return NavigationApplication.instance.getReactContext();
    }

    /** The module instance the start created, found by getName(). */
    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        for (NativeModule module : NavigationApplication.instance.getNativeModules()) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** The last event of that name sent to JS, or null. */
    public static ReactContext.JSEvent lastEvent(String name) {
        ReactContext.JSEvent found = null;
        for (ReactContext.JSEvent event : context().getEmittedEvents()) {
            if (event.name.equals(name)) {
                found = event;
            }
        }
        return found;
    }
}
