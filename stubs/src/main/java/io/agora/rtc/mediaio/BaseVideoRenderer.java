// Stand-in for Agora's base video renderer, a renderer with no GPU here: it keeps its view and
// surface callback, the shared EGL context, buffer type and pixel format (-1 until set) and its
// started state; frames handed to it while started are counted, not drawn. There is no native EGL
// context, so its handle is 0.
package io.agora.rtc.mediaio;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.agora.rtc.gl.EglBase;
import io.agora.rtc.gl.EglRenderer;
import io.agora.rtc.gl.RendererCommon;

import java.nio.ByteBuffer;

public class BaseVideoRenderer {

    protected final String mTag;
    private final EglRenderer mEglRenderer = new EglRenderer();
    private SurfaceView mRenderView;
    private int mBufferType = -1;
    private int mPixelFormat = -1;
    private boolean mInitialized;
    private boolean mStarted;
    private long mFramesConsumed;

    public BaseVideoRenderer(String tag) {
        mTag = tag;
    }

    /** Draws into view; callback gets the view's surface events. */
    public void setRenderView(SurfaceView view, SurfaceHolder.Callback callback) {
        mRenderView = view;
        if (view != null && callback != null) {
            view.getHolder().addCallback(callback);
        }
    }

    public EglRenderer getEglRender() {
        return mEglRenderer;
    }

    public long getEGLContextHandle() {
        return 0;
    }

    public void init(EglBase.Context sharedContext) {
        mEglRenderer.init(sharedContext);
        mInitialized = true;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        init(sharedContext);
    }

    /** Starts taking frames; false before init or after release. */
    public boolean start() {
        mStarted = mInitialized;
        return mStarted;
    }

    public void stop() {
        mStarted = false;
    }

    public void release() {
        mStarted = false;
        mInitialized = false;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mBufferType = bufferType == null ? -1 : bufferType.intValue();
    }

    public int getBufferType() {
        return mBufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat == null ? -1 : pixelFormat.intValue();
    }

    public int getPixelFormat() {
        return mPixelFormat;
    }

    public void consume(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
        onFrame();
    }

    public void consume(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        onFrame();
    }

    public void consume(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
        onFrame();
    }

    private void onFrame() {
        if (mStarted) {
            mFramesConsumed++;
        }
    }
}
