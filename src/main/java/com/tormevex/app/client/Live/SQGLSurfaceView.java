package com.tormevex.app.client.Live;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.tormevex.app.client.renderer.CameraRenderer;

import io.agora.rtc.gl.EglBase;
import io.agora.rtc.gl.RendererCommon;
import io.agora.rtc.mediaio.BaseVideoRenderer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;

/**
 * GLSurfaceView that takes Agora frames through a CameraRenderer and passes surface and renderer
 * callbacks on to listeners set later.
 */
public class SQGLSurfaceView extends GLSurfaceView implements IVideoSink, SurfaceHolder.Callback, CameraRenderer.OnRendererStatusListener {

    private final static String TAG = SQGLSurfaceView.class.getSimpleName();
    private String mUid = "";
    private int posLeft = 0;
    private int posTop = 0;
    private int posWidth = 0;
    private int posHeight = 0;
    private boolean mIsAnchor = false;
    private BaseVideoRenderer mRender;
    private EglBase.Context mEglContext;
    private int[] mConfigAttributes;
    private RendererCommon.GlDrawer mDrawer;
    private SurfaceHolder.Callback mSurfaceViewListener;
    private CameraRenderer.OnRendererStatusListener mOnCameraRendererStatusListener;
    private Context mContext;

    public SQGLSurfaceView(Context context) {
        super(context);
        mContext = context;
        // The renderer is created with this view as its status listener, so onDrawFrame and
        // onCameraChange arrive here and are forwarded.
        mRender = new CameraRenderer(TAG, this);
        mRender.setRenderView(this, this);
    }

    /**
     * Either listener may be null; each forwarding callback checks before calling.
     */
    public void setRendererListener(SurfaceHolder.Callback callback, CameraRenderer.OnRendererStatusListener rendererStatusListener) {
        mOnCameraRendererStatusListener = rendererStatusListener;
        mSurfaceViewListener = callback;
    }

    public void setUid(String id) {
        mUid = id;
    }

    public String getUid() {
        return mUid;
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public boolean getIsAnchor() {
        return mIsAnchor;
    }

    public void setPosLeft(int left) {
        this.posLeft = left;
    }

    public void setPosTop(int top) {
        this.posTop = top;
    }

    public void setPosWidth(int width) {
        this.posWidth = width;
    }

    public void setPosHeight(int height) {
        this.posHeight = height;
    }

    public void autoLayout(){
        // Right and bottom are left plus width and top plus height from the stored position.
        super.layout(posLeft, posTop, posLeft + posWidth, posTop + posHeight);
    }

    /**
     * Only stores the context; the renderer uses it when the sink is initialized.
     */
    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
    }

    /**
     * All three values must be set for the renderer to use the custom config and drawer.
     */
    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        mEglContext = sharedContext;
        mConfigAttributes = configAttributes;
        mDrawer = drawer;
    }

    public EglBase.Context getEGLContext() {
        return mRender.getEglRender().getEglContext();
    }

    @Override
    public long getEGLContextHandle() {
        return mRender.getEGLContextHandle();
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mRender.setBufferType(bufferType);
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mRender.setPixelFormat(pixelFormat);
    }

    public void setMirror(boolean mirrored) {
        mRender.getEglRender().setMirror(mirrored);
    }

    @Override
    public boolean onInitialize() {
        Log.i(TAG, "SQGLSurfaceView onInitialize");
        // When either the config or the drawer is missing, init uses only the shared EGL context.
        if (mConfigAttributes != null && mDrawer != null) {
            mRender.init(mEglContext, mConfigAttributes, mDrawer);
        } else {
            mRender.init(mEglContext);
        }
        // Always reports success; the renderer's init result is not checked.
        return true;
    }

    @Override
    public boolean onStart() {
        return mRender.start();
    }

    @Override
    public void onStop() {
        mRender.stop();
    }

    @Override
    public void onDispose() {
        mRender.release();
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long ts) {
        mRender.consume(buffer, format, width, height, rotation, ts);
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long ts) {
        mRender.consume(data, format, width, height, rotation, ts);
    }

    @Override
    public void consumeTextureFrame(int texId, int format, int width, int height, int rotation, long ts, float[] matrix) {
        mRender.consume(texId, format, width, height, rotation, ts, matrix);
    }

    @Override
    public int getBufferType() {
        int type = mRender.getBufferType();
        // -1 means the buffer type was never set, so this fails rather than return an invalid
        // type.
        if (type == -1) {
            throw new IllegalArgumentException("Buffer type is not set");
        }
        return type;
    }

    @Override
    public int getPixelFormat() {
        int format = mRender.getPixelFormat();
        // -1 means the pixel format was never set, and this throws like getBufferType.
        if (format == -1) {
            throw new IllegalArgumentException("Pixel format is not set");
        }
        return format;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(null != mSurfaceViewListener){
            mSurfaceViewListener.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(null != mSurfaceViewListener){
            mSurfaceViewListener.surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(null != mSurfaceViewListener){
            mSurfaceViewListener.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timeStamp) {
        if(null != mOnCameraRendererStatusListener){
            mOnCameraRendererStatusListener.onDrawFrame(cameraNV21Byte, cameraTextureId, cameraWidth, cameraHeight, mtx, timeStamp);
        }
    }

    @Override
    public void onCameraChange(int currentCameraType, int cameraOrientation, int frameOrientation) {
        if(null != mOnCameraRendererStatusListener){
            mOnCameraRendererStatusListener.onCameraChange(currentCameraType, cameraOrientation, frameOrientation);
        }
    }
}
