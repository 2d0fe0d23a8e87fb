// Stand-in for the Tencent IM SDK's TIMSoundElem: a voice element. On send (or delivery) the file at the path
// is read into the element (its data, size and a new uuid), so getSoundToFile can write it out later even if
// the source file is gone. A missing file fails the send.
package com.tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {

    private String path = "";
    private long duration;
    private String uuid = "";
    private byte[] data;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return data == null ? 0 : data.length;
    }

    /** Writes the stored voice data to the path (parent folders are created). */
    public void getSoundToFile(String path, TIMCallBack callback) {
        int code = 0;
        String desc = null;
        if (data == null) {
            code = TIMManager.ERR_FILE;
            desc = "sound has not been sent or delivered";
        } else if (path == null || path.isEmpty()) {
            code = TIMManager.ERR_INVALID_PARAMETERS;
            desc = "empty path";
        } else {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                code = TIMManager.ERR_FILE;
                desc = e.getMessage();
            } finally {
                closeQuietly(out);
            }
        }
        TIMManager.finish(callback, code, desc);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    void prepare() throws IOException {
        if (data != null) {
            return;
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("sound file not found: " + path);
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            data = bytes.toByteArray();
        } finally {
            closeQuietly(in);
        }
        uuid = UUID.randomUUID().toString();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
