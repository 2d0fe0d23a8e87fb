package com.tormevex.app.client.live.Live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * The camera needs a surface to preview into before the AV SDK captures from it: a 1x1 surface in
 * its own window, kept while the preview is initialised.
 */
public class AVCameraCaptureModel {

    private static AVCameraCaptureModel sInstance;

    private final Context mContext;
    private SurfaceView mPreviewSurface;

    private AVCameraCaptureModel(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AVCameraCaptureModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AVCameraCaptureModel(context);
        }
        return sInstance;
    }

    public void initCameraPreview() {
        if (mPreviewSurface != null) {
            return;
        }
        mPreviewSurface = new SurfaceView(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager().addView(mPreviewSurface, params);
    }

    public void unInitCameraPreview() {
        if (mPreviewSurface != null) {
            windowManager().removeView(mPreviewSurface);
            mPreviewSurface = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
