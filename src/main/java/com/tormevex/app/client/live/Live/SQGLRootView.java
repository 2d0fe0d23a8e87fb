/*
 * GLRootView subclass that, after the parent's own surfaceCreated handling, writes a log line and
 * calls an optional listener, so code outside the view learns when its drawing surface exists.
 */
package com.tormevex.app.client.live.Live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.tormevex.app.client.utils.LogUtils;
import com.tencent.av.opengl.ui.GLRootView;

public class SQGLRootView extends GLRootView {
    private SurfaceCreatedListener surfaceCreatedListener;

    public SQGLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *  重载GLRootView以增加SurfaceCreated事件抛出
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The parent runs first, so the listener is only called after the base setup.
        super.surfaceCreated(holder);

        LogUtils.i("TXVideoPusher", "SQGLRootView surfaceCreated");

        if(surfaceCreatedListener != null) {
            surfaceCreatedListener.surfaceCreated();
        }
    }

    /**
     *  暴露surfaceCreated接口
     */
    public interface SurfaceCreatedListener {
        void surfaceCreated();
    }

    /**
     * Holds a single listener; a new call replaces it and null stops notifications.
     */
    public void setSurfaceCreatedListener(SurfaceCreatedListener surfaceCreatedListener) {
        this.surfaceCreatedListener = surfaceCreatedListener;
    }
}
