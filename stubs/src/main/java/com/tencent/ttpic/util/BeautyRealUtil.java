// Stand-in for ttpic's face-shaping helper: reads the distortion strength for an intensity (0-100,
// clamped) off a curve of evenly spaced points, interpolating between them.
package com.tencent.ttpic.util;

public class BeautyRealUtil {

    public static float getDistortParam(float[] curve, int intensity, int type) {
        if (curve == null || curve.length == 0) {
            return 0f;
        }
        if (curve.length == 1) {
            return curve[0];
        }
        float position = Math.max(0, Math.min(100, intensity)) / 100f * (curve.length - 1);
        int index = Math.min((int) position, curve.length - 2);
        float fraction = position - index;
        return curve[index] + (curve[index + 1] - curve[index]) * fraction;
    }
}
