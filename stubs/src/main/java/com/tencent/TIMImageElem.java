// Stand-in for the Tencent IM SDK's TIMImageElem: an image element. On send (or delivery) the file at the path
// is read and kept as one Original image: its byte size, its pixel size when Android can decode it (else 0),
// its file URI as url and a new uuid. A missing file fails the send.
package com.tencent;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {

    private String path = "";
    private final List<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public List<TIMImage> getImageList() {
        return new ArrayList<>(imageList);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    void prepare() throws IOException {
        if (!imageList.isEmpty()) {
            return;
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("image file not found: " + path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        imageList.add(new TIMImage(TIMImageType.Original, file.length(), Math.max(bounds.outWidth, 0),
                Math.max(bounds.outHeight, 0), Uri.fromFile(file).toString(), UUID.randomUUID().toString()));
    }
}
