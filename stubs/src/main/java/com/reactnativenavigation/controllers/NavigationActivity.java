// Stand-in for react-native-navigation v1's NavigationActivity: the activity that hosts the React
// screens. It passes resume, pause and destroy to the React context's LifecycleEventListeners, and
// results to the app's ActivityCallbacks and the context's ActivityEventListeners.
package com.reactnativenavigation.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.reactnativenavigation.NavigationApplication;

public class NavigationActivity extends AppCompatActivity {

    private ReactApplicationContext reactContext() {
        return NavigationApplication.instance.getReactContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        NavigationApplication.instance.getActivityCallbacks().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext().onHostResume(this);
        NavigationApplication.instance.getActivityCallbacks().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactContext().onHostPause();
        NavigationApplication.instance.getActivityCallbacks().onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        reactContext().onHostDestroy();
        NavigationApplication.instance.getActivityCallbacks().onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reactContext().onNewIntent(this, intent);
        NavigationApplication.instance.getActivityCallbacks().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NavigationApplication.instance.getActivityCallbacks().onActivityResult(requestCode, resultCode, data);
        reactContext().onActivityResult(this, requestCode, resultCode, data);
    }
}
