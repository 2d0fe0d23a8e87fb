// Stand-in for Fresco's ImagePipeline: an in-memory cache of decoded images by URI, which the
// clear calls empty.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class ImagePipeline {
    private final ConcurrentHashMap<String, Bitmap> mMemoryCache = new ConcurrentHashMap<>();

    public void put(String uri, Bitmap bitmap) {
        mMemoryCache.put(uri, bitmap);
    }

    public boolean isInBitmapMemoryCache(String uri) {
        return mMemoryCache.containsKey(uri);
    }

    public void clearMemoryCaches() {
        mMemoryCache.clear();
    }
}
