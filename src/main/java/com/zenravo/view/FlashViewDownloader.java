package com.zenravo.view;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an animation as a zip of NAME.json and NAME/*.png and unpacks it into the flash
 * folder (the flash directory under the app's files dir), where FlashDataParser finds it.
 */
public class FlashViewDownloader {
    public interface DownloadCallback {
        void onProgress(float progress);

        void onComplete(boolean succ);
    }

    private Context mContext;
    private String mFlashDir = "flashAnims";

    public FlashViewDownloader(Context context) {
        mContext = context;
    }

    static File getFlashFolder(Context context, String flashDir) {
        return new File(context.getFilesDir(), flashDir);
    }

    public void setDownloadFlashDir(String dir) {
        mFlashDir = dir;
    }

    /**
     * Without forceUpdate an animation already on storage completes at once; otherwise the zip is
     * fetched on a new thread, and callback.onComplete is called exactly once from that thread.
     */
    public void downloadAnimFile(final String url, final String name, final boolean forceUpdate, final DownloadCallback callback) {
        final File folder = getFlashFolder(mContext, mFlashDir);
        final File desc = new File(folder, name + ".json");
        if (!forceUpdate && desc.exists()) {
            callback.onComplete(true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succ = false;
                try {
                    succ = download(url, folder, callback) && desc.exists();
                } catch (Exception e) {
                    FlashDataParser.log("[ERROR] download " + url + ": " + e);
                }
                if (!succ && !forceUpdate) {
                    // A half unpacked new animation must not count as present next time.
                    desc.delete();
                }
                callback.onComplete(succ);
            }
        }, "FlashViewDownloader").start();
    }

    private boolean download(String url, File folder, final DownloadCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                return false;
            }
            final long total = conn.getContentLength();
            ZipInputStream zip = new ZipInputStream(new FilterInputStream(conn.getInputStream()) {
                private long mRead = 0;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0 && total > 0) {
                        mRead += n;
                        callback.onProgress(mRead / (float) total);
                    }
                    return n;
                }
            });
            byte[] buf = new byte[8192];
            for (ZipEntry entry; null != (entry = zip.getNextEntry()); ) {
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            zip.close();
            return true;
        } finally {
            conn.disconnect();
        }
    }
}
