// Stand-in for ttpic's filter helpers: whether a filter list is usable, the list for a material,
// and the frame before the last in a chain (none: frames here are single render targets).
package com.tencent.ttpic.util;

import com.tencent.filter.aht;
import com.tencent.ttpic.filter.VideoFilterList;
import com.tencent.ttpic.model.VideoMaterial;

public class VideoFilterUtil {

    public static boolean isValid(VideoFilterList list) {
        return list != null && list.isValid();
    }

    public static VideoFilterList createFilters(VideoMaterial material) {
        return material == null ? null : new VideoFilterList(material);
    }

    public static aht getSecondLastFrame(aht frame) {
        return null;
    }
}
