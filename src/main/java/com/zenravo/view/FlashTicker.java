package com.zenravo.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * The play loop FlashView and FlashSurfaceView share. Each tick (one frame time, on the main
 * thread) the parser draws into an offscreen bitmap the size of the view, so frame stepping and
 * events do not wait for a draw pass; present then shows that bitmap.
 */
abstract class FlashTicker implements Runnable {
    final FlashDataParser mDataParser;
    private final View mView;
    Bitmap mFrame;
    private Canvas mFrameCanvas;
    private long mLastUpdateTime = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    FlashTicker(View view, FlashDataParser dataParser) {
        mView = view;
        mDataParser = dataParser;
    }

    /** Shows the frame just drawn into mFrame. */
    abstract void present();

    @Override
    public void run() {
        // The ticks end with the play: after its last loop or on stop.
        if (mDataParser.isStoped()) {
            return;
        }
        mHandler.postDelayed(this, (long) (mDataParser.getOneFrameTime() * 1000));
        int width = mView.getWidth();
        int height = mView.getHeight();
        if (!mView.isShown() || mDataParser.isPaused() || width == 0 || height == 0) {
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
        present();
    }

    /**
     * Plays animNames (the file's first animation if empty) from the first to the last frame; a
     * running play of the same ones goes on.
     */
    void play(ArrayList<String> animNames, int loopTimes) {
        if (!mDataParser.isInitOk()) {
            FlashDataParser.log("[Error] data parser is not init ok");
            return;
        }
        if (animNames.size() == 0) {
            animNames.add(mDataParser.getDefaultAnimName());
        }
        if (mDataParser.isPlaying() && animNames.equals(mDataParser.getRunningAnimName())
                && mDataParser.getLoopTimes() == loopTimes) {
            Log.d("ReactNativeJS", "FlashView-play same");
            return;
        }
        mHandler.removeCallbacks(this);
        mDataParser.play(animNames, loopTimes, 0, mDataParser.getParseFrameMaxIndex());
        mLastUpdateTime = 0;
        mHandler.post(this);
        Log.d("ReactNativeJS", "FlashView-play");
    }

    void stop() {
        mDataParser.stop();
        mHandler.removeCallbacks(this);
    }

    /** Drops the offscreen frame; the next tick makes a new one. */
    void clearFrame() {
        mFrame = null;
        mFrameCanvas = null;
    }
}
