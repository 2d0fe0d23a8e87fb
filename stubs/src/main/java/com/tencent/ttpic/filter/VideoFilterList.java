// Stand-in for ttpic's sticker and filter list for one material: valid while it has a material
// and is not destroyed. It has no sticker renderer, so updateAndRenderAllStickers draws the input
// unchanged into its own frame (a BaseFilter copy) and returns that frame.
package com.tencent.ttpic.filter;

import com.tencent.filter.BaseFilter;
import com.tencent.filter.GLSLRender;
import com.tencent.filter.aht;
import com.tencent.ttpic.model.VideoMaterial;

public class VideoFilterList {

    private VideoMaterial mMaterial;
    private BaseFilter mCopyFilter;
    private final aht mFrame = new aht();
    private int mWidth;
    private int mHeight;
    private double mScale;

    public VideoFilterList(VideoMaterial material) {
        mMaterial = material;
    }

    public boolean isValid() {
        return mMaterial != null;
    }

    public void ApplyGLSLFilter() {
        if (mCopyFilter == null) {
            mCopyFilter = new BaseFilter(GLSLRender.a);
            mCopyFilter.ApplyGLSLFilter();
        }
    }

    public void updateVideoSize(int width, int height, double scale) {
        mWidth = width;
        mHeight = height;
        mScale = scale;
    }

    public aht updateAndRenderAllStickers(int framebuffer, int texture, int width, int height, double scale) {
        ApplyGLSLFilter();
        mCopyFilter.RenderProcess(texture, width, height, -1, 1.0, mFrame);
        return mFrame;
    }

    public void destroy() {
        if (mCopyFilter != null) {
            mCopyFilter.ClearGLSL();
            mCopyFilter = null;
        }
        mFrame.d();
        mMaterial = null;
    }
}
