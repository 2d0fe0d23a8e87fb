// Stand-in for ttpic's face outline detector (89 points per face). Detection needs the vendor's
// native face model, which is not here, so it finds no faces: doTrack has none to follow,
// needDetectFace stays true, doFaceDetect finds none, and the face, angle and action lists stay
// empty. postJob runs jobs one at a time on a background thread.
package com.tencent.ttpic.util.youtu;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VideoPreviewFaceOutlineDetector {

    private static VideoPreviewFaceOutlineDetector sInstance;

    private final List<List<PointF>> mFaces = new ArrayList<List<PointF>>();
    private final List<float[]> mFaceAngles = new ArrayList<float[]>();
    private final Map<Integer, Integer> mFaceActions = new HashMap<Integer, Integer>();
    private ExecutorService mJobs;
    private boolean mInitialized;

    public static synchronized VideoPreviewFaceOutlineDetector getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPreviewFaceOutlineDetector();
        }
        return sInstance;
    }

    public synchronized void init() {
        mInitialized = true;
    }

    /** Follows the faces already found into this RGBA frame. */
    public synchronized void doTrack(byte[] rgba, int width, int height) {
        if (mFaces.isEmpty()) {
            mFaceAngles.clear();
        }
    }

    public synchronized boolean needDetectFace() {
        return mFaces.isEmpty();
    }

    public synchronized void postJob(Runnable job) {
        if (mJobs == null) {
            mJobs = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "FaceDetect");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        mJobs.execute(job);
    }

    /** Looks for faces in this RGBA frame; without a face model none are found. */
    public synchronized void doFaceDetect(byte[] rgba, int width, int height) {
        mFaces.clear();
        mFaceAngles.clear();
        mFaceActions.clear();
    }

    public synchronized List<List<PointF>> getAllFaces() {
        return new ArrayList<List<PointF>>(mFaces);
    }

    public synchronized List<float[]> getAllFaceAngles() {
        return new ArrayList<float[]>(mFaceAngles);
    }

    public synchronized Map<Integer, Integer> getFaceActionCounter() {
        return new HashMap<Integer, Integer>(mFaceActions);
    }

    /** The angle of the picture from the device's orientation; 0 here. */
    public synchronized float getPhotoAngle() {
        return 0f;
    }
}
