// Stand-in for the Tencent AV SDK's video root view: a plain SurfaceView that listens to its own
// surface (subclasses override the callbacks). No video is decoded here, so nothing is drawn.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GLRootView extends SurfaceView implements SurfaceHolder.Callback {

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
