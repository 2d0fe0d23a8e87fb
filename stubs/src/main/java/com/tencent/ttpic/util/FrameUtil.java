// Stand-in for ttpic's frame helper: the last frame rendered in a chain starting at frame; frames
// here are single render targets, so it is frame itself.
package com.tencent.ttpic.util;

import com.tencent.filter.aht;

public class FrameUtil {

    public static aht getLastRenderFrame(aht frame) {
        return frame;
    }
}
