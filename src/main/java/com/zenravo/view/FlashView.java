package com.zenravo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * A plain View playing a flash animation. Each tick (one frame time, on the main thread) the
 * parser draws into an offscreen bitmap, so frame stepping and events do not wait for a draw
 * pass; onDraw shows that bitmap.
 */
public class FlashView extends View {
    private FlashDataParser mDataParser;
    protected ArrayList<String> mFlashName = new ArrayList<>();
    protected String mFlashDir = "flashAnims";
    protected ArrayList<String> mDefaultAnimName = new ArrayList<>();
    protected int mDesignWidthResolution = 750;
    protected int mSetLoopTimes = 1;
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
            invalidate();
        }
    };

    public FlashView(Context context) {
        super(context);
        mDataParser = new FlashDataParser(context, null, mFlashDir, mDesignWidthResolution);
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
        mDesignWidthResolution = designDPI;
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

    public void pause() {
        mDataParser.pause();
    }

    public void resume() {
        mDataParser.resume();
    }

    public void clearBitmap() {
        mDataParser.clearBitmap();
        mFrame = null;
        mFrameCanvas = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mFrame) {
            canvas.drawBitmap(mFrame, 0, 0, null);
        }
    }
}
