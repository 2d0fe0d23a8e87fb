package com.tormevex.app.client.modules;

import com.tormevex.app.client.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON files the app keeps beside its bundle (version, bigVersion, the config file).
 */
public class FileUtil {

    /** The string value of key in the JSON object stored in file. */
    public static String readJsonFileData(File file, String key) throws IOException, JSONException {
        return readJsonFile(file).getString(key);
    }

    public static String readJsonFileData(InputStream in, String key) throws IOException, JSONException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getString(key);
        } finally {
            in.close();
        }
    }

    public static JSONObject readJsonFile(File file) throws IOException, JSONException {
        return new JSONObject(FileUtils.readFileUTF8(file));
    }
}
