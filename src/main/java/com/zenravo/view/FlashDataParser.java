package com.zenravo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads flash animations and plays them onto a Canvas.
 *
 * An animation NAME in the flash directory DIR is the description DIR/NAME.json plus its images
 * DIR/NAME/TEX.png. Both are looked up first in the APK's assets, then in the folder
 * FlashViewDownloader unzips into (DIR under the app's files dir). NAME.json:
 * <pre>
 * {
 *   "frameRate": 10,                  // frames per second (default 30)
 *   "images": ["red", "blue"],        // texture names; the first is the default texture
 *   "anims": [                        // the first is the default animation
 *     {"name": "pulse", "frames": [   // one entry per frame
 *       {"layers": [                  // images drawn in this order
 *         {"tex": "red", "x": 0, "y": 0, "sx": 1, "sy": 1, "rot": 0, "alpha": 1}
 *       ], "mark": "peak"}            // optional: a MARK event when the frame is reached
 *     ]}
 *   ]
 * }
 * </pre>
 * x and y put the image's center in design pixels from the canvas center (y down), sx and sy
 * scale it, rot turns it clockwise in degrees about its center, alpha is 0..1. All but tex are
 * optional (0, 0, 1, 1, 0, 1). One design pixel is screen width / design width device pixels.
 * The animations of one play are drawn over each other at the same frame index.
 */
public class FlashDataParser {
    public enum FlashViewEvent {
        START, STOP, ONELOOPEND, MARK
    }

    public interface IFlashViewEventCallback {
        void onEvent(FlashViewEvent event, FlashViewEventData data);
    }

    public static class FlashViewEventData {
        public final int index;
        public final String mark;

        public FlashViewEventData(int index, String mark) {
            this.index = index;
            this.mark = mark;
        }
    }

    private static class Layer {
        String tex;
        float x, y, sx, sy, rot, alpha;
    }

    private static class Frame {
        String mark;
        ArrayList<Layer> layers = new ArrayList<>();
    }

    private static final int STOPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    private Context mContext;
    private ArrayList<String> mFlashNames = new ArrayList<>();
    private String mFlashDir;
    private int mDesignWidth;
    private boolean mInitOk = false;
    private float mFrameRate = 30;
    private String mDefaultAnim;
    private String mDefaultTex;
    private HashMap<String, ArrayList<Frame>> mAnims = new HashMap<>();
    // Texture name -> image path: relative in the assets, absolute on storage.
    private HashMap<String, String> mTexPaths = new HashMap<>();
    private HashMap<String, Bitmap> mBitmaps = new HashMap<>();
    private HashMap<String, Bitmap> mReplaced = new HashMap<>();
    private int mCacheImageMode = 1;
    private IFlashViewEventCallback mCallback;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private boolean mDpiEffect = true;
    private float[] mExtraScaleX;
    private float[] mExtraScaleY;
    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private ArrayList<String> mRunningAnims;
    private int mLoopTimes;
    private int mFromIndex;
    private int mToIndex;
    private int mState = STOPED;
    private double mTotalTime;
    private int mLastStep;
    private int mStopIndex = -1;
    private boolean mStarted;
    private boolean mSkipNextTime;

    public FlashDataParser(Context context, String flashName, String flashDir, int designWidth) {
        mContext = context;
        ArrayList<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(flashName)) {
            names.add(flashName);
        }
        reload(names, flashDir, designWidth);
    }

    public static void log(String msg) {
        Log.d("ReactNativeJS", "FlashView-" + msg);
    }

    public boolean isInitOk() {
        return mInitOk;
    }

    public ArrayList<String> getFlashName() {
        return mFlashNames;
    }

    public String getFlashDir() {
        return mFlashDir;
    }

    /**
     * Loads the named descriptions, unless the same ones are loaded already; false if any of
     * them is missing or broken.
     */
    public synchronized boolean reload(ArrayList<String> flashNames, String flashDir, int designWidth) {
        boolean same = mInitOk && flashNames.size() == mFlashNames.size()
                && flashDir.equalsIgnoreCase(mFlashDir) && designWidth == mDesignWidth;
        for (int i = 0; same && i < flashNames.size(); i++) {
            same = flashNames.get(i).equalsIgnoreCase(mFlashNames.get(i));
        }
        if (same) {
            return true;
        }
        stop();
        mFlashNames = new ArrayList<>(flashNames);
        mFlashDir = flashDir;
        mDesignWidth = designWidth;
        mAnims.clear();
        mTexPaths.clear();
        mBitmaps.clear();
        mReplaced.clear();
        mDefaultAnim = null;
        mDefaultTex = null;
        mInitOk = mFlashNames.size() > 0;
        for (int i = 0; mInitOk && i < mFlashNames.size(); i++) {
            mInitOk = load(mFlashNames.get(i));
        }
        return mInitOk;
    }

    private boolean load(String name) {
        try {
            String base = mFlashDir + "/" + name;
            InputStream in;
            try {
                in = mContext.getAssets().open(base + ".json");
            } catch (IOException e) {
                File folder = FlashViewDownloader.getFlashFolder(mContext, mFlashDir);
                base = new File(folder, name).getAbsolutePath();
                in = new FileInputStream(base + ".json");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            if (null == mDefaultAnim) {
                mFrameRate = (float) root.optDouble("frameRate", 30);
                if (!(mFrameRate > 0)) {
                    mFrameRate = 30;
                    throw new IOException("bad frameRate");
                }
            }
            JSONArray images = root.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                String tex = images.getString(i);
                mTexPaths.put(tex, base + "/" + tex + ".png");
                if (null == mDefaultTex) {
                    mDefaultTex = tex;
                }
            }
            JSONArray anims = root.getJSONArray("anims");
            for (int i = 0; i < anims.length(); i++) {
                JSONObject anim = anims.getJSONObject(i);
                JSONArray frames = anim.getJSONArray("frames");
                ArrayList<Frame> list = new ArrayList<>();
                for (int j = 0; j < frames.length(); j++) {
                    JSONObject f = frames.getJSONObject(j);
                    Frame frame = new Frame();
                    frame.mark = f.optString("mark", null);
                    JSONArray layers = f.getJSONArray("layers");
                    for (int k = 0; k < layers.length(); k++) {
                        JSONObject l = layers.getJSONObject(k);
                        Layer layer = new Layer();
                        layer.tex = l.getString("tex");
                        layer.x = (float) l.optDouble("x", 0);
                        layer.y = (float) l.optDouble("y", 0);
                        layer.sx = (float) l.optDouble("sx", 1);
                        layer.sy = (float) l.optDouble("sy", 1);
                        layer.rot = (float) l.optDouble("rot", 0);
                        layer.alpha = (float) l.optDouble("alpha", 1);
                        frame.layers.add(layer);
                    }
                    list.add(frame);
                }
                String animName = anim.getString("name");
                mAnims.put(animName, list);
                if (null == mDefaultAnim) {
                    mDefaultAnim = animName;
                }
            }
            return true;
        } catch (Exception e) {
            log("[ERROR] load " + name + ": " + e);
            return false;
        }
    }

    public void setEventCallback(IFlashViewEventCallback callback) {
        mCallback = callback;
    }

    /**
     * scaleX/scaleY multiply the design scale; without dpiEffect one design pixel is one device
     * pixel.
     */
    public void setScale(float scaleX, float scaleY, boolean dpiEffect) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mDpiEffect = dpiEffect;
    }

    /**
     * The i-th values scale the i-th animation of the play about the canvas center.
     */
    public void setExtraScale(float[] scaleX, float[] scaleY) {
        mExtraScaleX = scaleX;
        mExtraScaleY = scaleY;
    }

    /**
     * 0: decoded images are dropped when a play ends; 1: they are kept until clearBitmap.
     */
    public void setCacheImageMode(int cacheImageMode) {
        mCacheImageMode = cacheImageMode;
    }

    /**
     * Draws bitmap for the texture oldName, or adds it to the textures under that name.
     */
    public synchronized void replaceBitmap(String oldName, Bitmap bitmap) {
        mReplaced.put(oldName, bitmap);
    }

    public synchronized void replaceFrameTexture(String animName, int fromIndex, int toIndex, String textureName, String newName) {
        ArrayList<Frame> frames = mAnims.get(animName);
        if (null == frames) {
            return;
        }
        for (int i = Math.max(0, fromIndex); i <= toIndex && i < frames.size(); i++) {
            for (Layer layer : frames.get(i).layers) {
                if (layer.tex.equals(textureName)) {
                    layer.tex = newName;
                }
            }
        }
    }

    /**
     * Drops the decoded images; they are decoded again when next drawn.
     */
    public synchronized void clearBitmap() {
        mBitmaps.clear();
    }

    public String getDefaultTexTureName() {
        return mDefaultTex;
    }

    public String getDefaultAnimName() {
        return mDefaultAnim;
    }

    public double getOneFrameTime() {
        return 1.0 / mFrameRate;
    }

    public synchronized int getParseFrameMaxIndex() {
        int max = 0;
        for (ArrayList<Frame> frames : mAnims.values()) {
            max = Math.max(max, frames.size() - 1);
        }
        return max;
    }

    public synchronized int getAnimFrameMaxIndex(String animName) {
        ArrayList<Frame> frames = mAnims.get(animName);
        return null == frames ? 0 : frames.size();
    }

    /**
     * The length of one loop of the play in milliseconds; before any play, of the default
     * animation.
     */
    public int getLength() {
        int frames = null != mRunningAnims ? getEndIndex() - mFromIndex + 1 : getAnimFrameMaxIndex(mDefaultAnim);
        return Math.round(frames * 1000 / mFrameRate);
    }

    /**
     * A loop ends at toIndex, or at the last frame of the longest running animation when that
     * comes first.
     */
    private synchronized int getEndIndex() {
        int last = -1;
        for (String animName : mRunningAnims) {
            ArrayList<Frame> frames = mAnims.get(animName);
            if (null != frames) {
                last = Math.max(last, frames.size() - 1);
            }
        }
        return last >= 0 ? Math.min(mToIndex, last) : mToIndex;
    }

    public synchronized void play(ArrayList<String> animNames, int loopTimes, int fromIndex, int toIndex) {
        mRunningAnims = animNames;
        mLoopTimes = loopTimes;
        mFromIndex = fromIndex;
        mToIndex = toIndex;
        mTotalTime = 0;
        mLastStep = -1;
        mStopIndex = -1;
        mStarted = false;
        mSkipNextTime = false;
        mState = PLAYING;
    }

    public ArrayList<String> getRunningAnimName() {
        return mRunningAnims;
    }

    public int getLoopTimes() {
        return mLoopTimes;
    }

    public int getFromIndex() {
        return mFromIndex;
    }

    public int getToIndex() {
        return mToIndex;
    }

    public boolean isPlaying() {
        return PLAYING == mState;
    }

    public boolean isPaused() {
        return PAUSED == mState;
    }

    public boolean isStoped() {
        return STOPED == mState;
    }

    public void stop() {
        mState = STOPED;
    }

    public void pause() {
        if (PLAYING == mState) {
            mState = PAUSED;
        }
    }

    /**
     * The next time step is dropped: it spans the pause.
     */
    public synchronized void resume() {
        if (PAUSED == mState) {
            mState = PLAYING;
            mSkipNextTime = true;
        }
    }

    /**
     * The play keeps showing the given frame, without events, until the next play or stop.
     */
    public synchronized void stopWithIndex(int index) {
        if (index >= 0 && STOPED != mState) {
            mStopIndex = index;
        }
    }

    public synchronized void handleStart() {
        if (PLAYING == mState && !mStarted) {
            mStarted = true;
            fire(FlashViewEvent.START, mFromIndex, null);
        }
    }

    public synchronized void increaseTotalTime(double seconds) {
        if (PLAYING != mState) {
            return;
        }
        if (mSkipNextTime) {
            mSkipNextTime = false;
        } else {
            mTotalTime += seconds;
        }
    }

    /**
     * Draws the frame the play's time has reached and fires the events of the frames passed on
     * the way; false when nothing is playing.
     */
    public synchronized boolean drawCanvas(Canvas canvas, boolean clean) {
        if (STOPED == mState || null == mRunningAnims) {
            return false;
        }
        if (mStopIndex >= 0) {
            drawCanvas(canvas, mStopIndex, mRunningAnims, false, clean);
            return true;
        }
        int toIndex = getEndIndex();
        int count = Math.max(1, toIndex - mFromIndex + 1);
        int step = (int) (mTotalTime * mFrameRate + 1e-6);
        boolean end = mLoopTimes > 0 && step >= (long) mLoopTimes * count;
        if (end) {
            step = mLoopTimes * count - 1;
        }
        for (int s = mLastStep + 1; s <= step; s++) {
            if (s > 0 && s % count == 0) {
                fire(FlashViewEvent.ONELOOPEND, toIndex, null);
            }
            fireMarks(mFromIndex + s % count, mRunningAnims);
        }
        mLastStep = step;
        drawCanvas(canvas, mFromIndex + step % count, mRunningAnims, false, clean);
        if (end) {
            mState = STOPED;
            fire(FlashViewEvent.ONELOOPEND, toIndex, null);
            fire(FlashViewEvent.STOP, toIndex, null);
            if (0 == mCacheImageMode) {
                mBitmaps.clear();
            }
        }
        return true;
    }

    /**
     * Draws frame index of the given animations; false when none of them has that frame.
     */
    public synchronized boolean drawCanvas(Canvas canvas, int index, ArrayList<String> animNames, boolean triggerEvent, boolean clean) {
        if (clean) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (null == animNames) {
            return false;
        }
        if (triggerEvent) {
            fireMarks(index, animNames);
        }
        float scale = mDpiEffect && mDesignWidth > 0
                ? mContext.getResources().getDisplayMetrics().widthPixels / (float) mDesignWidth : 1;
        boolean drawn = false;
        for (int i = 0; i < animNames.size(); i++) {
            ArrayList<Frame> frames = mAnims.get(animNames.get(i));
            if (null == frames || index < 0 || index >= frames.size()) {
                continue;
            }
            drawn = true;
            float sx = scale * mScaleX * (null != mExtraScaleX && i < mExtraScaleX.length ? mExtraScaleX[i] : 1);
            float sy = scale * mScaleY * (null != mExtraScaleY && i < mExtraScaleY.length ? mExtraScaleY[i] : 1);
            for (Layer layer : frames.get(index).layers) {
                Bitmap bitmap = getBitmap(layer.tex);
                if (null == bitmap) {
                    continue;
                }
                mMatrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                mMatrix.postScale(layer.sx, layer.sy);
                mMatrix.postRotate(layer.rot);
                mMatrix.postTranslate(layer.x, layer.y);
                mMatrix.postScale(sx, sy);
                mMatrix.postTranslate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                mPaint.setAlpha(Math.round(layer.alpha * 255));
                canvas.drawBitmap(bitmap, mMatrix, mPaint);
            }
        }
        return drawn;
    }

    private Bitmap getBitmap(String tex) {
        Bitmap bitmap = mReplaced.get(tex);
        if (null == bitmap) {
            bitmap = mBitmaps.get(tex);
        }
        String path = mTexPaths.get(tex);
        if (null == bitmap && null != path) {
            try {
                InputStream in = path.startsWith("/") ? new FileInputStream(path) : mContext.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                log("[ERROR] image " + path + ": " + e);
            }
            if (null == bitmap) {
                // A missing image is reported once, not on every frame.
                mTexPaths.remove(tex);
            } else {
                mBitmaps.put(tex, bitmap);
            }
        }
        return bitmap;
    }

    private void fireMarks(int index, ArrayList<String> animNames) {
        for (String animName : animNames) {
            ArrayList<Frame> frames = mAnims.get(animName);
            if (null != frames && index >= 0 && index < frames.size() && null != frames.get(index).mark) {
                fire(FlashViewEvent.MARK, index, frames.get(index).mark);
            }
        }
    }

    private void fire(FlashViewEvent event, int index, String mark) {
        if (null != mCallback) {
            mCallback.onEvent(event, new FlashViewEventData(index, mark));
        }
    }
}
