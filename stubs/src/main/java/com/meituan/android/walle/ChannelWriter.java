// Stand-in for Walle's ChannelWriter, a small working replacement: writes the channel and the
// extras as one JSON object {"channel": ..., <extra key>: <value>, ...} (UTF-8) into the APK's
// APK Signing Block, as the ID-value pair ApkSigningBlock.CHANNEL_PAIR_ID (0x43484E4C),
// replacing an earlier one. An APK without a signing block throws SignatureNotFoundException.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Map;

public final class ChannelWriter {

    private ChannelWriter() {
    }

    public static void put(File apkFile, String channel, Map<String, String> extraInfo)
            throws IOException, SignatureNotFoundException {
        JSONObject json = new JSONObject();
        try {
            if (extraInfo != null) {
                for (Map.Entry<String, String> e : extraInfo.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            json.put("channel", channel);
        } catch (JSONException e) {
            throw new IOException("cannot encode the channel info", e);
        }
        byte[] value = json.toString().getBytes(Charset.forName("UTF-8"));
        RandomAccessFile f = new RandomAccessFile(apkFile, "rw");
        try {
            ApkSigningBlock block = ApkSigningBlock.read(f);
            block.put(f, ApkSigningBlock.CHANNEL_PAIR_ID, value);
        } finally {
            f.close();
        }
    }
}
