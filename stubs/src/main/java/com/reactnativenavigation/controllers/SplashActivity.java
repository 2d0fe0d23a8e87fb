// Stand-in for react-native-navigation v1's SplashActivity: the launcher base; it shows its splash
// view and opens the NavigationActivity once the React context is up.
package com.reactnativenavigation.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.reactnativenavigation.NavigationApplication;

public abstract class SplashActivity extends AppCompatActivity {
    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createSplashLayout());
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationApplication.instance.onReactContextReady(new Runnable() {
            @Override
            public void run() {
                if (!opened && !isFinishing()) {
                    opened = true;
                    startActivity(new Intent(SplashActivity.this, NavigationActivity.class));
                }
            }
        });
    }

    public View createSplashLayout() {
        return new View(this);
    }
}
