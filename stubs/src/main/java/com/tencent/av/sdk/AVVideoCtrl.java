// Stand-in for the Tencent AV SDK's video control, a camera: enableCamera and switchCamera answer
// their callbacks on the main looper (0, or 1101 when the context is not started, 1004 for a camera
// id other than 0 front / 1 back) and keep which camera is open; the capture setting and the local
// pre-process callback are kept. There is no camera sensor here, so no frames are captured.
package com.tencent.av.sdk;

public class AVVideoCtrl {

    /** Answer to enableCamera: whether the camera is on now and the result. */
    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    /** Answer to switchCamera: the camera id now and the result. */
    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }

    /** Gets each captured local frame before it is encoded. */
    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame frame);
    }

    /** A captured frame. */
    public static class VideoFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotate;
    }

    private static final int NO_CAMERA = -1;

    private final AVContext mContext;
    private int mCaptureWidth;
    private int mCaptureHeight;
    private int mCaptureFps;
    private boolean mCameraOn;
    private int mCameraId = NO_CAMERA;
    private int mCameraMode;
    private LocalVideoPreProcessCallback mPreProcessCallback;

    AVVideoCtrl(AVContext context) {
        mContext = context;
    }

    public synchronized int initCameraSetting(int width, int height, int fps) {
        mCaptureWidth = width;
        mCaptureHeight = height;
        mCaptureFps = fps;
        return AVContext.OK;
    }

    public int enableCamera(int cameraId, boolean enable, EnableCameraCompleteCallback callback) {
        return enableCamera(cameraId, enable, 0, callback);
    }

    /** Opens camera cameraId (0 front, 1 back) or closes the camera; closing needs no valid id. */
    public synchronized int enableCamera(int cameraId, final boolean enable, int mode, final EnableCameraCompleteCallback callback) {
        final int result;
        if (!mContext.isStarted()) {
            result = AVContext.ERR_NOT_STARTED;
        } else if (enable && cameraId != 0 && cameraId != 1) {
            result = AVContext.ERR_INVALID_ARGUMENT;
        } else {
            mCameraOn = enable;
            mCameraId = enable ? cameraId : mCameraId;
            mCameraMode = mode;
            result = AVContext.OK;
        }
        final boolean on = mCameraOn;
        if (callback != null) {
            mContext.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result == AVContext.OK ? enable : on, result);
                }
            });
        }
        return result;
    }

    /** Switches the open camera to cameraId; 1101 also when no camera is open. */
    public synchronized int switchCamera(final int cameraId, final SwitchCameraCompleteCallback callback) {
        final int result;
        if (!mContext.isStarted() || !mCameraOn) {
            result = AVContext.ERR_NOT_STARTED;
        } else if (cameraId != 0 && cameraId != 1) {
            result = AVContext.ERR_INVALID_ARGUMENT;
        } else {
            mCameraId = cameraId;
            result = AVContext.OK;
        }
        final int current = mCameraId;
        if (callback != null) {
            mContext.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(current, result);
                }
            });
        }
        return result;
    }

    public synchronized boolean setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        mPreProcessCallback = callback;
        return true;
    }

    synchronized void reset() {
        mCameraOn = false;
    }
}
