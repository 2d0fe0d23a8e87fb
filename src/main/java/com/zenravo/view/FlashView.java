package com.zenravo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

/**
 * A plain View playing a flash animation: FlashTicker draws each frame offscreen and onDraw shows
 * it.
 */
public class FlashView extends View {
    private FlashDataParser mDataParser;
    private FlashTicker mTicker;
    protected ArrayList<String> mFlashName = new ArrayList<>();
    protected String mFlashDir = "flashAnims";
    protected ArrayList<String> mDefaultAnimName = new ArrayList<>();
    protected int mDesignWidthResolution = 750;
    protected int mSetLoopTimes = 1;

    public FlashView(Context context) {
        super(context);
        mDataParser = new FlashDataParser(context, null, mFlashDir, mDesignWidthResolution);
        mTicker = new FlashTicker(this, mDataParser) {
            @Override
            void present() {
                invalidate();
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
        mDesignWidthResolution = designDPI;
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

    public void pause() {
        mDataParser.pause();
    }

    public void resume() {
        mDataParser.resume();
    }

    public void clearBitmap() {
        mDataParser.clearBitmap();
        mTicker.clearFrame();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mTicker.mFrame) {
            canvas.drawBitmap(mTicker.mFrame, 0, 0, null);
        }
    }
}
