// Stand-in for Umeng socialize's image media: a local file or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {

    private final File file;

    public UMImage(Context context, File file) {
        super(null);
        this.file = file;
    }

    public UMImage(Context context, String url) {
        super(url);
        this.file = null;
    }

    /** Test-facing: the local file, or null for a URL image. */
    public File getFile() {
        return file;
    }
}
