package com.tormevex.app.client;

import android.content.Intent;
import android.os.Bundle;

import com.reactnativenavigation.controllers.SplashActivity;

/**
 * The launcher activity. A notification tap opens it with an "extend" extra, which is kept in
 * SharedPreferences "pushSchemeData" for JS to read.
 */
public class MainActivity extends SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveExtend(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        saveExtend(intent);
    }

    private void saveExtend(Intent intent) {
        String extend = intent == null ? null : intent.getStringExtra("extend");
        if (extend != null) {
            getSharedPreferences("pushSchemeData", MODE_PRIVATE).edit().putString("extend", extend).apply();
        }
    }
}
