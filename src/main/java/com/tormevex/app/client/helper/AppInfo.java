/*
 * Holds one app's icon, name, package name, size and version values as plain public fields with no
 * behavior.
 */
package com.tormevex.app.client.helper;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable appIcon;
    public String   appName;
    public String   packageName;
    public int      size;
    public String   versionName;
    public int      versionCode;
}
