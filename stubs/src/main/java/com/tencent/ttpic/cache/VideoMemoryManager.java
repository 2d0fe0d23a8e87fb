// Stand-in for ttpic's image cache: loadAllImages decodes a material's image files (.png, .jpg,
// .jpeg, .webp, in its folder tree) into memory, keyed by path.
package com.tencent.ttpic.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ttpic.model.VideoMaterial;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoMemoryManager {

    private static VideoMemoryManager sInstance;

    private final Map<String, Bitmap> mImages = new HashMap<String, Bitmap>();

    public static synchronized VideoMemoryManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoMemoryManager();
        }
        return sInstance;
    }

    public synchronized void loadAllImages(VideoMaterial material) {
        if (material != null && material.getDataPath() != null) {
            load(new File(material.getDataPath()));
        }
    }

    private void load(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                load(file);
            } else if ((name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp"))
                    && !mImages.containsKey(file.getPath())) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    mImages.put(file.getPath(), bitmap);
                }
            }
        }
    }
}
