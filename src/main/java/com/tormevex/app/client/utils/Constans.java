package com.tormevex.app.client.utils;

import android.content.Context;
import android.widget.Toast;

public class Constans {
    public static void showNotice(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
