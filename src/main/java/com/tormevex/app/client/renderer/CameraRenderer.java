package com.tormevex.app.client.renderer;

import io.agora.rtc.mediaio.BaseVideoRenderer;

/**
 * Renders the camera frames the engine hands over and reports each one drawn, while started, to its
 * status listener.
 */
public class CameraRenderer extends BaseVideoRenderer {

    public interface OnRendererStatusListener {
        void onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timeStamp);

        void onCameraChange(int currentCameraType, int cameraOrientation, int frameOrientation);
    }

    private final OnRendererStatusListener mListener;
    private boolean mStarted;

    public CameraRenderer(String tag, OnRendererStatusListener listener) {
        super(tag);
        mListener = listener;
    }

    @Override
    public boolean start() {
        mStarted = super.start();
        return mStarted;
    }

    @Override
    public void stop() {
        super.stop();
        mStarted = false;
    }

    @Override
    public void release() {
        super.release();
        mStarted = false;
    }

    @Override
    public void consume(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        super.consume(data, format, width, height, rotation, timestamp);
        if (mStarted) {
            mListener.onDrawFrame(data, 0, width, height, null, timestamp);
        }
    }

    @Override
    public void consume(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
        super.consume(textureId, format, width, height, rotation, timestamp, matrix);
        if (mStarted) {
            mListener.onDrawFrame(null, textureId, width, height, matrix, timestamp);
        }
    }
}
