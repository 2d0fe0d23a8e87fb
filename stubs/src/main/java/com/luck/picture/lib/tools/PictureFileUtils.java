// Stands in for PictureSelector v2's PictureFileUtils: the picker's cache folder (compressed copies
// and camera thumbnails go there) and emptying it.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private static final String CACHE_FOLDER = "picture_cache";

    private PictureFileUtils() {
    }

    /** The picker's cache folder under the app's cache dir, created when missing. */
    public static File getCacheFolder(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            DebugUtil.i("cannot create " + dir);
        }
        return dir;
    }

    /** Deletes everything inside the cache folder (the folder itself stays). No context: nothing to do. */
    public static void deleteCacheDirFile(Context context) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), CACHE_FOLDER);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            DebugUtil.i("cannot delete " + file);
        }
    }
}
