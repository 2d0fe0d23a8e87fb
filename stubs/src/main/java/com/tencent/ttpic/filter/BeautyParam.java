// Stand-in for ttpic's face-shaping parameters: for each shaping type, the distortion strength at
// evenly spaced intensities from 0 to 100 (a straight line 0..1 for the default curves, all 0
// otherwise).
package com.tencent.ttpic.filter;

public class BeautyParam {

    private final boolean mDefaultCurves;

    public BeautyParam(boolean defaultCurves) {
        mDefaultCurves = defaultCurves;
    }

    public float[] getDistortList(int type) {
        return mDefaultCurves ? new float[]{0f, 1f} : new float[]{0f, 0f};
    }
}
