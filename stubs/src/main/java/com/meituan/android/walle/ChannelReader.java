// Stand-in for Walle's ChannelReader, a small working replacement: reads back what
// ChannelWriter put into the APK Signing Block (pair 0x43484E4C). Answers null when the file
// cannot be read, has no signing block, or the block holds no channel pair.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {

    private ChannelReader() {
    }

    public static ChannelInfo get(File apkFile) {
        try {
            byte[] value;
            RandomAccessFile f = new RandomAccessFile(apkFile, "r");
            try {
                value = ApkSigningBlock.read(f).get(ApkSigningBlock.CHANNEL_PAIR_ID);
            } finally {
                f.close();
            }
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, Charset.forName("UTF-8")));
            String channel = json.has("channel") ? json.getString("channel") : null;
            Map<String, String> extras = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extras.put(key, json.getString(key));
                }
            }
            return new ChannelInfo(channel, extras);
        } catch (Exception e) {
            return null;
        }
    }
}
