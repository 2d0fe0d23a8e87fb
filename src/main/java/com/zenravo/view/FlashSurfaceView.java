package com.zenravo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * A SurfaceView playing a flash animation: FlashTicker draws each frame offscreen, and the frame
 * is copied to the surface while there is one.
 */
public class FlashSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private FlashDataParser mDataParser;
    private FlashTicker mTicker;
    protected ArrayList<String> mFlashName = new ArrayList<>();
    protected String mFlashDir = "flashAnims";
    protected ArrayList<String> mDefaultAnimName = new ArrayList<>();
    protected int mDesignDPI = 750;
    protected int mSetLoopTimes = 1;
    private boolean mSurfaceCreated = false;

    public FlashSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
        // Transparent pixels show what is behind the view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        mDataParser = new FlashDataParser(context, null, mFlashDir, mDesignDPI);
        mTicker = new FlashTicker(this, mDataParser) {
            @Override
            void present() {
                if (mSurfaceCreated) {
                    Canvas canvas = getHolder().lockCanvas();
                    if (null != canvas) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(mFrame, 0, 0, null);
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
        };
    }

    public void setFlashName(ArrayList<String> fileName) {
        mFlashName = fileName;
    }

    public void setAnimName(ArrayList<String> animName) {
        mDefaultAnimName = animName;
    }

    public void setLoopTimes(int loopTimes) {
        mSetLoopTimes = loopTimes;
    }

    public void setEventCallback(FlashDataParser.IFlashViewEventCallback callback) {
        mDataParser.setEventCallback(callback);
    }

    /**
     * Loads the animation files unless they are loaded already (a different load stops the
     * play).
     */
    public boolean reload(ArrayList<String> flashName, String flashDir, int designDPI) {
        mFlashName = flashName;
        mFlashDir = flashDir;
        mDesignDPI = designDPI;
        return mDataParser.reload(flashName, flashDir, designDPI);
    }

    /**
     * Plays the default animations (the file's first one if none is set) from the first to the
     * last frame; a running play of the same ones goes on.
     */
    public void play() {
        mTicker.play(mDefaultAnimName, mSetLoopTimes);
    }

    public void stop() {
        mTicker.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
    }
}
