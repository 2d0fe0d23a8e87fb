/*
 * Plays a frame animation loaded by FlashDataParser on a transparent TextureView, drawing into a
 * Surface made from the view's SurfaceTexture. play hands the animation to the parser and
 * schedules mUpdateRunnable at a fixed rate on a static two-thread pool. On each tick the parser's
 * clock advances by the real time elapsed, and the next frame is drawn under mSurfaceLock. The
 * texture callbacks create and release that Surface under the same lock, and mSurfaceCreated tells
 * ticks whether drawing is possible. Once the parser reports it has stopped, a tick posts
 * mEndTicksRunnable to the handler, which cancels the task.
 */
package com.zenravo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.tormevex.app.client.flash.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class FlashTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Holds the loaded frames, the play state and the animation clock; almost every public method
     * delegates to it, and init creates it before anything else uses it.
     */
    private FlashDataParser mDataParser;
    /**
     * init passes only the first entry to the parser, while reload compares every entry against
     * the parser's loaded names.
     */
    protected ArrayList<String> mFlashName = new ArrayList<>();
    protected String mFlashDir = "flashAnims";
    protected ArrayList<String> mDefaultAnimName = new ArrayList<>();
    protected int mDefaultFromIndex = 0;
    /**
     * play turns -1 into getParseFrameMaxIndex() before it starts.
     */
    protected int mDefaultToIndex = -1; // 播放动画最后一帧
    /**
     * Passed to the parser as the design resolution at creation and on reload.
     */
    protected int mDesignWidthResolution = 750;
    protected int mSetLoopTimes = 1;
    /**
     * Frame drawn by a tick when the parser's normal draw returns false; innerStop sets this to
     * null and resets the index, and stopAt stores a new pair only after that.
     */
    private ArrayList<String> mStopAtAnimName = new ArrayList<>();
    private int mStopAtIndex = 0;
    /**
     * Written by the texture callbacks and read by the draw thread without the lock, so the tick
     * checks it again after taking mSurfaceLock.
     */
    private boolean mSurfaceCreated = false;
    /**
     * Guards mSurface between the draw thread, stopAt and the texture callbacks, so a Surface is
     * not released while a canvas is locked on it.
     */
    private Object mSurfaceLock = new Object();
    private Surface mSurface;
    /**
     * Future of the fixed-rate ticks of the current play; null whenever no ticks are scheduled.
     */
    private ScheduledFuture<?> mTask;
    /**
     * Bound to the looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler();
    private Runnable mUpdateOnMainThreadRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.post(mUpdateRunnable);
        }
    };
    private Runnable mEndTicksRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread, like play and stop, so it never cancels the task of a new
            // play.
            if (isStoped() && null != mTask) {
                mTask.cancel(false);
                mTask = null;
            }
        }
    };
    /**
     * synchronized keeps a tick that is still running after its task was cancelled from drawing at
     * the same time as the first tick of a new task.
     */
    private CustomRunnable mUpdateRunnable = new CustomRunnable() {
        // Zero marks the first tick of a play; reset() restores zero so the next tick fires the
        // start event again.
        private long mlastUpdateTime = 0;
        private long mCurrUpdateTime = 0;

        @Override
        public void reset() {
            mlastUpdateTime = 0;
        }

        @Override
        public synchronized void run() {
            // Set on each tick because the pool threads are shared and the runnable cannot set
            // their priority once at creation.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
            // Nothing is drawn while the view is hidden, paused or stopped, while there is no
            // surface, or while the view has zero size. Once the play has stopped, its ticks end.
            if (!isShown() || isPaused() || isStoped()) {
                if (isStoped()) {
                    mHandler.post(mEndTicksRunnable);
                }
                return;
            }
            if (!mSurfaceCreated) {
                return;
            }
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            if (canvasWidth == 0 || canvasHeight == 0) {
                return;
            }
            // On the first tick the start time equals the current time, so this tick adds zero
            // elapsed time.
            if (0 == mlastUpdateTime) {
                mlastUpdateTime = System.currentTimeMillis();
                mDataParser.handleStart();
                FlashDataParser.log("flash start event");
            }
            mCurrUpdateTime = System.currentTimeMillis();
            // Elapsed milliseconds become seconds; ticks 40 ms apart add 0.04 to the parser's
            // total time.
            mDataParser.increaseTotalTime((mCurrUpdateTime - mlastUpdateTime) / 1000.0);
            Canvas mSurfaceCanvas = null;
            synchronized (mSurfaceLock) {
                // The surface may have been destroyed between the earlier check and getting the
                // lock.
                if (!mSurfaceCreated){
                    return;
                }
                try {
                    // lockHardwareCanvas exists from API 23; older devices fall back to a software
                    // canvas.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mSurfaceCanvas = mSurface.lockHardwareCanvas();
                    } else {
                        mSurfaceCanvas = mSurface.lockCanvas(null);
                    }
                    if (mSurfaceCanvas != null) {
                        boolean result = mDataParser.drawCanvas(mSurfaceCanvas, true);
                        // When the parser's draw returns false and stopAt has stored a frame, that
                        // frame is drawn on the same canvas instead.
                        if (!result && null != mStopAtAnimName) {
                            mDataParser.drawCanvas(mSurfaceCanvas, mStopAtIndex, mStopAtAnimName, false, true);
                        }
                        // The canvas is posted only while the Surface is still valid; otherwise
                        // the drawn frame is not shown.
                        if (mSurface != null && mSurface.isValid()){
                            mSurface.unlockCanvasAndPost(mSurfaceCanvas);
                        } else {
                            Log.d("ReactNativeJS", "FlashView-unlockCanvasAndPos - not done!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A canvas locked before the failure is still handed back, so the Surface is
                    // not left locked.
                    if (mSurfaceCanvas != null && mSurface != null && mSurface.isValid()) {
                        mSurface.unlockCanvasAndPost(mSurfaceCanvas);
                    }
                }
            }
            // Stored only once a tick gets past the surface check, so the next elapsed time is
            // measured from here.
            mlastUpdateTime = mCurrUpdateTime;
        }
    };
    /**
     * Shared by all views in the process: two threads named FlashViewDrawThread run the ticks of
     * every playing view.
     */
    private static ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "FlashViewDrawThread");
        }
    });

    public FlashTextureView(Context context) {
        super(context);
        init();
    }

    /**
     * Attributes are read before init, because init builds the parser and may start the default
     * play from them.
     */
    public FlashTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        init();
    }

    public FlashTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        init();
    }

    /**
     * Construct a FlashView
     *
     * @param c              A Context object to create the view in.
     * @param flashName      动画文件名
     * @param flashDir       动画文件目录名(要放在assets目录下)
     * @param designDPI      美术设计的基准dpi
     */
    public FlashTextureView(Context c, String flashName, String flashDir, int designDPI) {
        super(c);
        // A null or empty name leaves the list empty, so init creates the parser with a null name.
        if (flashName != null && flashName.length() != 0) {
            mFlashName.add(flashName);
        }
        mFlashDir = flashDir;
        mDesignWidthResolution = designDPI;
        init();
    }

    /**
     * Only stores the list; the loaded parser keeps its data until reload is called.
     */
    public void setFlashName(ArrayList<String> fileName) {
        mFlashName = fileName;
    }

    public void setFlashDir(String dir) {
        mFlashDir = dir;
    }

    /**
     * Like the other setters here, this only affects the next play, not the running one.
     */
    public void setAnimName(ArrayList<String> animName) {
        mDefaultAnimName = animName;
    }

    public void setLoopTimes(int loopTimes) {
        mSetLoopTimes = loopTimes;
    }

    public void setFromIndex(int index) {
        mDefaultFromIndex = index;
    }

    public void setToIndex(int index) {
        mDefaultToIndex = index;
    }

    public void setCacheImageMode(int cacheImageMode) {
        mDataParser.setCacheImageMode(cacheImageMode);
    }

    /**
     * Construct a FlashView
     */
    public FlashTextureView(Context c, String flashName) {
        // Uses the "flashAnims" directory and, through the next constructor, a design resolution
        // of 750.
        this(c, flashName, "flashAnims");
    }

    public FlashTextureView(Context c, String flashName, String flashDir) {
        this(c, flashName, flashDir, 750);
    }

    /**
     * If an attribute is missing, getString returns null. For the file name, that null is still
     * added to its list; a missing default animation leaves its list empty.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FlashView);
        mFlashName.add(arr.getString(R.styleable.FlashView_flashFileName));
        mFlashDir = arr.getString(R.styleable.FlashView_flashDir);
        if (null == mFlashDir) {
            mFlashDir = "flashAnims";
        }
        String defaultAnim = arr.getString(R.styleable.FlashView_defaultAnim);
        if (null != defaultAnim) {
            mDefaultAnimName.add(defaultAnim);
        }
        // Missing attributes fall back to one loop, a resolution of 750 and the field defaults for
        // both indexes.
        mSetLoopTimes = arr.getInt(R.styleable.FlashView_loopTimes, 1);
        mDesignWidthResolution = arr.getInt(R.styleable.FlashView_designDPI, 750);
        mDefaultFromIndex = arr.getInt(R.styleable.FlashView_fromIndex, mDefaultFromIndex);
        mDefaultToIndex = arr.getInt(R.styleable.FlashView_toIndex, mDefaultToIndex);
        // The TypedArray is handed back once all values are copied out.
        arr.recycle();
    }

    /**
     * Returns false only when the parser fails to load; the constructors ignore the result.
     * Example: fromIndex -2 with toIndex 10 plays frames 0 to 10, and fromIndex 3 with toIndex -1
     * plays from frame 3 to getParseFrameMaxIndex().
     */
    private boolean init() {
        this.setSurfaceTextureListener(this);
        // Non-opaque so transparent areas of the animation show what lies behind the view.
        this.setOpaque(false);

        if (mFlashName.size() > 0){
            mDataParser = new FlashDataParser(getContext(), mFlashName.get(0), mFlashDir, mDesignWidthResolution);
        } else {
            mDataParser = new FlashDataParser(getContext(), null, mFlashDir, mDesignWidthResolution);
        }
        boolean inited = true;
        if (mDataParser.isInitOk()) {
            if (mDefaultAnimName.size() > 0) {
                if (mDefaultFromIndex >= 0){
                    if (mDefaultToIndex >= 0) {
                        play(mDefaultAnimName, mSetLoopTimes, mDefaultFromIndex, mDefaultToIndex);
                    } else {
                        play(mDefaultAnimName, mSetLoopTimes, mDefaultFromIndex);
                    }
                } else {
                    if (mDefaultToIndex >= 0) {
                        play(mDefaultAnimName, mSetLoopTimes, 0,  mDefaultToIndex);
                    } else {
                        play(mDefaultAnimName, mSetLoopTimes);
                    }
                }
            }
        } else {
            FlashDataParser.log("[ERROR] flash data parser init return false");
            inited = false;
        }
        return inited;
    }

    /**
     * 重新加载动画资源，如不相同则重新初始化数据，如相同则继续播放
     *
     * @param flashName      动画文件名
     * @return true 重新加载正常 false 重新加载失败
     */
    public boolean reload(ArrayList<String> flashName) {
        mFlashName = flashName;
        return reload(mFlashName, mFlashDir, mDesignWidthResolution);
    }

    /**
     * 重新加载动画资源，如不相同则重新初始化数据，如相同则继续播放
     *
     * @param flashName      动画文件名
     * @param flashDir       动画文件目录名(要放在assets目录下)
     * @return true 重新加载正常 false 重新加载失败
     */
    public boolean reload(ArrayList<String> flashName, String flashDir) {
        mFlashName = flashName;
        mFlashDir = flashDir;
        return reload(mFlashName, mFlashDir, mDesignWidthResolution);
    }

    /**
     * 重新加载动画资源，如不相同则重新初始化数据，如相同则继续播放
     *
     * @param flashName   动画文件名
     * @param flashDir    动画文件目录名(要放在assets目录下)
     * @param designDPI   美术设计的基准dpi
     * @return true 重新加载正常 false 重新加载失败
     */
    public boolean reload(ArrayList<String> flashName, String flashDir, int designDPI) {
        // sameflashName ends true only when every requested name matches some loaded name,
        // ignoring case and order. Example: ["a","B"] against loaded ["b","a"] counts as the same,
        // while an empty request leaves it false and forces a reload.
        int len = flashName.size();
        boolean sameflashName = false;
        for (int i = 0; i < len; ++i) {
            sameflashName = false;
            int l = mDataParser.getFlashName().size();
            for (int j  = 0; j < l; ++j) {
                if (flashName.get(i).equalsIgnoreCase(mDataParser.getFlashName().get(j))) {
                    sameflashName = true;
                    break;
                }
            }
            if (!sameflashName) {
                break;
            }
        }
        boolean isSameDir = flashDir.equalsIgnoreCase(mDataParser.getFlashDir());
        // Compares against the stored resolution, not a value read from the parser.
        boolean isSameDPI = mDesignWidthResolution == designDPI;
        boolean ret = true;
        // When directory, names and resolution all match and the parser loaded correctly, nothing
        // is reloaded and any running play continues.
        if (isSameDir && sameflashName && isSameDPI && mDataParser.isInitOk()) {
            // 文件目录、文件名都相同，且继续播放中
            ret = true;
            Log.d("ReactNativeJS", "FlashView-reload same");
        } else {
            // Ticks are cancelled and the parser stopped before its data is replaced.
            stop();
            mFlashName = flashName;
            mFlashDir = flashDir;
            mDesignWidthResolution = designDPI;
            ret = mDataParser.reload(mFlashName, mFlashDir, mDesignWidthResolution);
        }
        return ret;
    }

    public void setEventCallback(FlashDataParser.IFlashViewEventCallback callback) {
        mDataParser.setEventCallback(callback);
    }

    /**
     * set extra scale values
     */
    public void setExtraScale(float[] scaleX, float[] scaleY) {
        mDataParser.setExtraScale(scaleX, scaleY);
    }

    /**
     * 用bitmap替换动画中的texture
     *
     * @param oldName  原名字（Example: "donghua (bg)"）
     * @param bitmap   替换使用的bitmap
     */
    public void replaceBitmap(String oldName, Bitmap bitmap) {
        mDataParser.replaceBitmap(oldName, bitmap);
    }

    public void replaceBitmap(Bitmap bitmap) {
        String textureName = mDataParser.getDefaultTexTureName();
        if (!TextUtils.isEmpty(textureName)) {
            replaceBitmap(textureName, bitmap);
        }
    }

    /**
     * 播放Animation animName
     *
     * @param animName 动画名字
     * @param loopTimes 播放次数
     * @param fromIndex 开始位置
     * @param toIndex 结束位置
     */
    public void play(ArrayList<String> animName, int loopTimes, int fromIndex, int toIndex) {
        boolean playOk = mDataParser.isInitOk();
        if (!playOk) {
            FlashDataParser.log("[Error] data parser is not init ok");
            return;
        } else if (-1 == toIndex) {
            toIndex = mDataParser.getParseFrameMaxIndex();
        }
        boolean same = false;
        // same is true only when both lists have equal length and each pair of names at the same
        // position matches, ignoring case.
        if (null != mDataParser.getRunningAnimName() && mDataParser.getRunningAnimName().size() == animName.size()) {
            same = true;
            int len = animName.size();
            for (int i = 0; i < len; i++) {
                if (!animName.get(i).equalsIgnoreCase(mDataParser.getRunningAnimName().get(i))) {
                    same = false;
                    break;
                }
            }
        }
        // The early return needs the play to still be running, so a paused, stopped or finished
        // play with the same arguments starts over.
        if (same
            && mDataParser.getLoopTimes() == loopTimes
            && mDataParser.getFromIndex() == fromIndex
            && mDataParser.getToIndex() == toIndex
            && mDataParser.isPlaying()) {
            // 文件名相同,循环次数相同,且播放中,直接返回.
            Log.d("ReactNativeJS", "FlashView-play same");
            return;
        }
        // Cancels the old ticks and clears the stop-at frame; the parser itself is restarted by
        // its own play call.
        innerStop();

        mDefaultAnimName = animName;
        mSetLoopTimes = loopTimes;
        mDefaultFromIndex = fromIndex;
        mDefaultToIndex = toIndex;
        mDataParser.play(mDefaultAnimName, mSetLoopTimes, mDefaultFromIndex, mDefaultToIndex);
        // The first tick of the new play then fires the start event and measures time from itself.
        mUpdateRunnable.reset();
        // The period is the frame time in seconds turned into microseconds with zero initial
        // delay; 0.04 s gives 40000 µs. A frame time under one microsecond gives period 0, which
        // scheduleAtFixedRate rejects with IllegalArgumentException.
        mTask = mScheduledExecutorService.scheduleAtFixedRate(mUpdateRunnable,
                0, (int)(mDataParser.getOneFrameTime() * 1000000.0), TimeUnit.MICROSECONDS);
        Log.d("ReactNativeJS", "FlashView-play");
    }

    /**
     * 播放Animation animName
     * @param animName 动画名字
     * @param loopTimes 播放次数
     * @param fromIndex 开始位置
     */
    public void play(ArrayList<String> animName, int loopTimes, int fromIndex) {
        // Runs to the last parsed frame.
        play(animName, loopTimes, fromIndex, mDataParser.getParseFrameMaxIndex());
    }

    /**
     * 播放Animation animName
     * @param animName 动画名字
     * @param loopTimes 播放次数
     */
    public void play(ArrayList<String> animName, int loopTimes) {
        play(animName, loopTimes, 0);
    }

    public void play(int loopTimes) {
        // The parser's default animation is added only when no name is set, and it stays in the
        // list for later calls.
        if (mDefaultAnimName.size() == 0) {
            mDefaultAnimName.add(mDataParser.getDefaultAnimName());
        }
        play(mDefaultAnimName, loopTimes);
    }

    public void play() {
        // Reuses the loop count from the attributes or the last play.
        play(mSetLoopTimes);
    }

    public boolean isPlaying() {
        return mDataParser.isPlaying();
    }

    public boolean isStoped() {
        return mDataParser.isStoped();
    }

    public boolean isPaused() {
        return mDataParser.isPaused();
    }

    /**
     * stop play Animation at final frame
     */
    public void stopAtLastIndex() {
        String animName = mDataParser.getDefaultAnimName();
        if (mStopAtAnimName == null) {
            mStopAtAnimName = new ArrayList<>();
        }
        mStopAtAnimName.clear();
        mStopAtAnimName.add(animName);
        // The index is one below the parser's maximum index for that animation; a maximum of 20
        // stops at frame 19.
        stopAt(mStopAtAnimName, mDataParser.getAnimFrameMaxIndex(animName) - 1);
    }

    /**
     * stop play Animation at the given frame
     */
    public void stopAt(ArrayList<String> animName, int index) {
        // stop must come first: its innerStop clears the stop-at fields, so storing them earlier
        // would erase them.
        stop();
        mStopAtAnimName = animName;
        mStopAtIndex = index;
        // The frame is drawn once, at once, only when a surface exists; otherwise the values are
        // just stored.
        if (mSurfaceCreated) {
            synchronized (mSurfaceLock) {
                Canvas mSurfaceCanvas = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mSurfaceCanvas = mSurface.lockHardwareCanvas();
                    } else {
                        mSurfaceCanvas = mSurface.lockCanvas(null);
                    }
                    if (mSurfaceCanvas != null) {
                        mDataParser.drawCanvas(mSurfaceCanvas, mStopAtIndex, mStopAtAnimName, false, true);
                        mSurface.unlockCanvasAndPost(mSurfaceCanvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mSurfaceCanvas != null && mSurface != null && mSurface.isValid()) {
                        mSurface.unlockCanvasAndPost(mSurfaceCanvas);
                    }
                }
            }
        }
    }

    public void setScale(float scaleX, float scaleY, boolean dpiEffect) {
        // Scaling is held by the parser and used by its later draws.
        mDataParser.setScale(scaleX, scaleY, dpiEffect);
    }

    public void setScale(float scaleX, float scaleY) {
        setScale(scaleX, scaleY, true);
    }

    /**
     * 获取动画时长
     */
    public int getLength() {
        return mDataParser.getLength();
    }

    public void stop() {
        // The parser is stopped before the ticks are cancelled, so a tick that still runs returns
        // without drawing.
        mDataParser.stop();
        innerStop();
    }

    private void innerStop() {
        if (null != mTask) {
            // cancel(true) may interrupt a tick already in progress on the pool thread.
            mTask.cancel(true);
            mTask = null;
        }
        mStopAtAnimName = null;
        mStopAtIndex = 0;
    }

    public void pause() {
        // The ticks keep running while paused but return without drawing or advancing time.
        mDataParser.pause();
    }

    public void resume() {
        mDataParser.resume();
    }

    /**
     * 停止当前播放动画 并跳到指定帧
     *
     * @param index 指定帧
     */
    public void stopWithIndex(int index) {
        // Ticks are not cancelled here; a tick cancels them through mEndTicksRunnable once
        // isStoped() reports true.
        mDataParser.stopWithIndex(index);
    }

    /**
     * 替换动画中某帧的指定纹理
     *
     * @param animationName 需替换动画
     * @param animFromIndex 起始帧（包含起始帧）
     * @param animToIndex   结束帧（包含结束帧）
     * @param textureName   原纹理名称
     * @param newName       新纹理名称（需要已经加载到纹理池）
     */
    public void replaceFrameTexture(String animationName, int animFromIndex, int animToIndex, String textureName, String newName) {
        mDataParser.replaceFrameTexture(animationName, animFromIndex, animToIndex, textureName, newName);
    }

    public void clearBitmap() {
        mDataParser.clearBitmap();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A play that was cut off by the detach ticks again.
        if (null == mTask && !isStoped()) {
            // Uses the same period formula as play.
            mTask = mScheduledExecutorService.scheduleAtFixedRate(mUpdateRunnable,
                    0, (int)(mDataParser.getOneFrameTime() * 1000000.0), TimeUnit.MICROSECONDS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off the screen the ticks stop, so the shared pool no longer holds the view.
        if (null != mTask) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mSurfaceLock) {
            // The Surface is created and cleared to transparent under the lock, so no tick can
            // draw on it half set up.
            mSurface = new Surface(surface);
            Canvas mSurfaceCanvas = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSurfaceCanvas = mSurface.lockHardwareCanvas();
            } else {
                mSurfaceCanvas = mSurface.lockCanvas(null);
            }
            if (mSurfaceCanvas != null) {
                mSurfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            mSurface.unlockCanvasAndPost(mSurfaceCanvas);
        }
        // Set only after the lock is released, so ticks start drawing once the cleared Surface is
        // in place.
        mSurfaceCreated = true;
        Log.d("ReactNativeJS", "FlashView-onSurfaceTextureAvailable");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("ReactNativeJS", "FlashView-onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared before taking the lock, so a tick waiting for the lock sees it false and skips
        // drawing.
        mSurfaceCreated = false;
        synchronized (mSurfaceLock) {
            mSurface.release();
            mSurface = null;
        }
        Log.d("ReactNativeJS", "FlashView-onSurfaceTextureDestroyed");
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Adds reset so play can restart the tick's clock before scheduling it.
     */
    private interface CustomRunnable extends Runnable {
        void reset();
    }
}
