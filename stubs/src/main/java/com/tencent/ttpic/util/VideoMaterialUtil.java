// Stand-in for ttpic's material helpers: the scale of the face-detection frame to the video, and
// the bytes taken by a material's image files (.png, .jpg, .jpeg, .webp, in its folder tree).
package com.tencent.ttpic.util;

import com.tencent.ttpic.model.VideoMaterial;

import java.io.File;
import java.util.Locale;

public class VideoMaterialUtil {

    public static final double SCALE_FACE_DETECT = 0.1875;

    public static long getAllImageSize(VideoMaterial material) {
        if (material == null || material.getDataPath() == null) {
            return 0;
        }
        return imageBytes(new File(material.getDataPath()));
    }

    static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp");
    }

    private static long imageBytes(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long total = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                total += imageBytes(file);
            } else if (isImage(file)) {
                total += file.length();
            }
        }
        return total;
    }
}
