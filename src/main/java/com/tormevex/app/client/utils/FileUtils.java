package com.tormevex.app.client.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: asset copies into the files directory, whole-file reads and writes.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static Context sContext;

    public static void setup(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static void copyFile(File src, File dst) throws IOException {
        copyStream(new FileInputStream(src), dst);
    }

    private static void copyStream(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Copies one asset to dst; false when the asset can't be read. */
    public static boolean copyAssetFile(String assetName, File dst) {
        try {
            copyStream(sContext.getAssets().open(assetName), dst);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyAssetFile " + assetName, e);
            return false;
        }
    }

    /** Copies an asset folder, sub-folders included, into dstDir. */
    public static void copyAssets(String assetDir, File dstDir) {
        AssetManager assets = sContext.getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return;
            }
            dstDir.mkdirs();
            for (String name : names) {
                String path = assetDir + "/" + name;
                String[] children = assets.list(path);
                if (children != null && children.length > 0) {
                    copyAssets(path, new File(dstDir, name));
                } else {
                    copyAssetFile(path, new File(dstDir, name));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "copyAssets " + assetDir, e);
        }
    }

    public static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String readFile(File file, String charset) throws IOException {
        return new String(readFile(file), charset);
    }

    public static String readFileUTF8(File file) throws IOException {
        return readFile(file, "UTF-8");
    }

    public static void writeFile(File file, byte[] data, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * A failed write is logged, not thrown.
     */
    public static void writeFileUTF8(File file, String text, boolean append) {
        try {
            writeFile(file, text.getBytes("UTF-8"), append);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
