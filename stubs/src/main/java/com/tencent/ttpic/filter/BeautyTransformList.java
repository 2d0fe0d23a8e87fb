// Stand-in for ttpic's face-shaping renderer: keeps the strength per shaping type and the video
// size. It has no reshaping meshes, so updateAndRender draws the input unchanged into its own
// frame (a BaseFilter copy) and returns that frame.
package com.tencent.ttpic.filter;

import android.graphics.PointF;

import com.tencent.filter.BaseFilter;
import com.tencent.filter.GLSLRender;
import com.tencent.filter.aht;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyTransformList {

    private final Map<Integer, Float> mParams = new HashMap<Integer, Float>();
    private BaseFilter mCopyFilter;
    private final aht mFrame = new aht();
    private int mWidth;
    private int mHeight;
    private double mScale;

    public void initial() {
        if (mCopyFilter == null) {
            mCopyFilter = new BaseFilter(GLSLRender.a);
            mCopyFilter.ApplyGLSLFilter();
        }
    }

    public void clear() {
        if (mCopyFilter != null) {
            mCopyFilter.ClearGLSL();
            mCopyFilter = null;
        }
        mFrame.d();
        mParams.clear();
    }

    public void updateVideoSize(int width, int height, double scale) {
        mWidth = width;
        mHeight = height;
        mScale = scale;
    }

    public void setBeautyParam(int type, float strength) {
        mParams.put(type, strength);
    }

    public aht updateAndRender(int framebuffer, int texture, float phoneAngle, int width, int height,
                               List<List<PointF>> faces, List<float[]> faceAngles, Map<Integer, Integer> faceActions) {
        initial();
        mCopyFilter.RenderProcess(texture, width, height, -1, 1.0, mFrame);
        return mFrame;
    }
}
