package com.tormevex.app.client;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativenavigation.NavigationApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

/**
 * The start command (README): starts the app under Robolectric as a user launches it and prints
 * what it registered. An example, not a test (surefire does not pick up this name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        ActivityController<MainActivity> splash = AppStart.launch();
        NavigationApplication app = NavigationApplication.instance;
        System.out.println("JS bundle: " + app.getJSBundlePath() + " (" + app.getJSBundleLength() + " bytes)");
        for (NativeModule module : app.getNativeModules()) {
            System.out.println("module: " + module.getName());
        }
        for (ViewManager manager : app.getViewManagers()) {
            System.out.println("view manager: " + manager.getName());
        }
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("on screen: " + (next == null ? splash.get().getClass().getName() : next.getComponent().getClassName()));
    }
}
