package com.zenravo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * A SurfaceView playing a flash animation. Each tick (one frame time, on the main thread) the
 * parser draws into an offscreen bitmap, so frame stepping and events do not wait for the
 * surface; the bitmap is copied to the surface while there is one.
 */
public class FlashSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private FlashDataParser mDataParser;
    protected ArrayList<String> mFlashName = new ArrayList<>();
    protected String mFlashDir = "flashAnims";
    protected ArrayList<String> mDefaultAnimName = new ArrayList<>();
    protected int mDesignDPI = 750;
    protected int mSetLoopTimes = 1;
    private boolean mSurfaceCreated = false;
    private Bitmap mFrame;
    private Canvas mFrameCanvas;
    private long mLastUpdateTime = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // The ticks end with the play: after its last loop or on stop.
            if (mDataParser.isStoped()) {
                return;
            }
            mHandler.postDelayed(this, (long) (mDataParser.getOneFrameTime() * 1000));
            int width = getWidth();
            int height = getHeight();
            if (!isShown() || mDataParser.isPaused() || width == 0 || height == 0) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (0 == mLastUpdateTime) {
                mLastUpdateTime = now;
                mDataParser.handleStart();
            }
            mDataParser.increaseTotalTime((now - mLastUpdateTime) / 1000.0);
            mLastUpdateTime = now;
            if (null == mFrame || mFrame.getWidth() != width || mFrame.getHeight() != height) {
                mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mFrameCanvas = new Canvas(mFrame);
            }
            mDataParser.drawCanvas(mFrameCanvas, true);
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

    public FlashSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
        // Transparent pixels show what is behind the view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        mDataParser = new FlashDataParser(context, null, mFlashDir, mDesignDPI);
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
        if (!mDataParser.isInitOk()) {
            FlashDataParser.log("[Error] data parser is not init ok");
            return;
        }
        if (mDefaultAnimName.size() == 0) {
            mDefaultAnimName.add(mDataParser.getDefaultAnimName());
        }
        if (mDataParser.isPlaying() && mDefaultAnimName.equals(mDataParser.getRunningAnimName())
                && mDataParser.getLoopTimes() == mSetLoopTimes) {
            Log.d("ReactNativeJS", "FlashView-play same");
            return;
        }
        mHandler.removeCallbacks(mUpdateRunnable);
        mDataParser.play(mDefaultAnimName, mSetLoopTimes, 0, mDataParser.getParseFrameMaxIndex());
        mLastUpdateTime = 0;
        mHandler.post(mUpdateRunnable);
        Log.d("ReactNativeJS", "FlashView-play");
    }

    public void stop() {
        mDataParser.stop();
        mHandler.removeCallbacks(mUpdateRunnable);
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
