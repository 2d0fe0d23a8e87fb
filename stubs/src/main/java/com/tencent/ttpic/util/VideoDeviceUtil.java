// Stand-in for ttpic's device helper: memory the VM can still allocate, in bytes (unit 0), KB (1)
// or MB (2).
package com.tencent.ttpic.util;

public class VideoDeviceUtil {

    public static long getRuntimeRemainSize(int unit) {
        Runtime runtime = Runtime.getRuntime();
        long remain = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return remain >> (10 * Math.max(0, Math.min(2, unit)));
    }
}
