// Stand-in for ttpic's material parser: a material is the folder at path (the params file name,
// encryption flag and decryptor are accepted; only the folder's images are used here). A path that
// is not a folder has no material: null.
package com.tencent.ttpic.util;

import com.tencent.ttpic.model.VideoMaterial;

import java.io.File;

public class VideoTemplateParser {

    public static VideoMaterial parseVideoMaterial(String path, String paramsName, boolean encrypted, DecryptListener decryptListener) {
        return path == null || !new File(path).isDirectory() ? null : new VideoMaterial(path);
    }
}
