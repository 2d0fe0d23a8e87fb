/*
 * Runs face detection on each frame and applies stickers and face-shape transforms to a GL
 * texture. a() releases everything through d(), then sets up two base filters, a new transform
 * list and the shape parameters; a(int, int) must set the view size before frames arrive, because
 * it also fixes the downscaled detection size. Per frame, b() calls renderFrame, which renders the
 * input at view size, renders that again at the small size, fills a byte buffer for the detector
 * singleton and keeps the first face's points. b() then passes the first-pass frame through the
 * sticker list when a material is set, and through the transform list when any shape value is
 * positive. The int setters scale by 15 and push distortion parameters, and a(String) loads or
 * clears the material.
 */
package com.tencent.beauty.filter;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.tencent.c.adt;
import com.tencent.filter.BaseFilter;
import com.tencent.filter.GLSLRender;
import com.tencent.filter.aht;
import com.tencent.liteav.beauty.b.akt;
import com.tencent.ttpic.cache.VideoMemoryManager;
import com.tencent.ttpic.config.BeautyRealConfig;
import com.tencent.ttpic.filter.BeautyParam;
import com.tencent.ttpic.filter.BeautyTransformList;
import com.tencent.ttpic.filter.VideoFilterList;
import com.tencent.ttpic.model.VideoMaterial;
import com.tencent.ttpic.recorder.RetrieveDataListener;
import com.tencent.ttpic.util.BeautyRealUtil;
import com.tencent.ttpic.util.Coffee;
import com.tencent.ttpic.util.DecryptListener;
import com.tencent.ttpic.util.FrameUtil;
import com.tencent.ttpic.util.RetrieveDataManager;
import com.tencent.ttpic.util.VideoDeviceUtil;
import com.tencent.ttpic.util.VideoFilterUtil;
import com.tencent.ttpic.util.VideoMaterialUtil;
import com.tencent.ttpic.util.VideoTemplateParser;
import com.tencent.ttpic.util.youtu.VideoPreviewFaceOutlineDetector;
import com.tencent.util.ait;

import java.util.List;
import java.util.Set;

public class FaceTransformFilter implements akt {

    private static final String TAG = FaceTransformFilter.class.getSimpleName();

    /**
     * Handed to the template parser in a(String), so material data is read through Coffee.drink.
     */
    private static final DecryptListener DECRYPT_LISTENER = new DecryptListener() {
        @Override
        public byte[] decrypt(byte[] data) {
            return Coffee.drink(data);
        }
    };

    private Context context;

    private int viewWidth;
    private int viewHeight;

    private String materialPath;

    // 滤镜和贴纸
    private VideoFilterList videoFilterList;

    // 变形
    private BeautyTransformList beautyTransformList = null;
    private BeautyParam beautyParam = null;

    /**
     * Each setter multiplies the caller's intensity by this, e.g. 3 becomes 45.
     */
    private int intensityScale = 15;

    private int faceLiftValue = 0;
    private int faceVValue = 0;
    private int faceThinValue = 0;
    private int faceShortenValue = 0;
    private int chinValue = 0;

    private int eyeValue = 0;
    private int noseValue = 0;
    private int mouthValue = 0;
    private int cheekValue = 0;
    private int jawValue = 0;
    private int browValue = 0;


    private int renderInterval;
    private int frameCounter;

    public static final int[] LEVELS_SMALL = new int[]{2, 4, 5, 6, 8};
    public static final int[] LEVELS_LARGE = new int[]{16, 14, 13, 12, 10};

    long[] frameTimestamps = new long[7];

    private byte[] faceFrameBuffer;
    private BaseFilter firstPassFilter = new BaseFilter(GLSLRender.a);
    private BaseFilter secondPassFilter = new BaseFilter(GLSLRender.a);

    private aht firstFrame = new aht();
    private aht secondFrame = new aht();

    private List<PointF> facePoints;

    /**
     * The detection size stays at 135 by 135 until a(int, int) sees a new view size.
     */
    public int renderWidth = 135;
    public int renderHeight = 135;
    private double scaleFactor = VideoMaterialUtil.SCALE_FACE_DETECT;

    /**
     * Strength used for the first, full-size pass in renderFrame.
     */
    private double filterStrength = 0.75;

    private final boolean faceDetectEnabled = ait.a().c();

    private VideoMaterial videoMaterial = null;
    /**
     * Cleared together with the data manager in d().
     */
    private final SparseArray<Set<RetrieveDataListener>> retrieveListeners = new SparseArray<>();
    private float[] faceCoords;

    public FaceTransformFilter(Context context) {
        this.context = context;
    }

    /**
     * Calling d() first means a() can be repeated without leaking the previous filters; because
     * d() also nulls the transform list, a fresh one is always built below, while beautyParam
     * survives.
     */
    @Override
    public boolean a() {
        // 释放旧的资源
        d();

        // init filters.
        firstPassFilter.ApplyGLSLFilter(true, viewWidth, viewHeight);
        secondPassFilter.ApplyGLSLFilter();
        // With an interval of 1, tickDetectInterval returns true on every frame, so tracking runs
        // each frame.
        renderInterval = 1;

        firstPassFilter.nativeSetRotationAndFlip(0, 0, 0);
        // The first pass renders only into its own frame, with no chained filter after it.
        firstPassFilter.setNextFilter(null, null);

        if (beautyTransformList == null) {
            beautyTransformList = new BeautyTransformList();
            beautyTransformList.initial();
        }
        if (beautyParam == null) {
            beautyParam = new BeautyParam(true);
        }

        // clears the GL error flag; the result is not used
        GLES20.glGetError();

        return true;
    }

    @Override
    public void d() {
        // Frames are released before the filters and lists that render into them.
        firstFrame.d();
        secondFrame.d();

        // 释放滤镜和贴纸
        firstPassFilter.ClearGLSL();
        secondPassFilter.ClearGLSL();
        // Only a valid list is destroyed and dropped here.
        if (videoFilterList != null && videoFilterList.isValid()) {
            videoFilterList.destroy();
            videoFilterList = null;
        }

        // 释放美形的瘦脸变形
        if (beautyTransformList != null) {
            beautyTransformList.clear();
            beautyTransformList = null;
        }

        RetrieveDataManager.getInstance().clear();
        retrieveListeners.clear();
    }

    public void renderFrame(int texIn) {

        // A. 第一遍渲染
        firstPassFilter.RenderProcess(texIn, viewWidth, viewHeight, -1, filterStrength, firstFrame);

        // B. 获取缩放后的图片
        int width = renderWidth;
        int height = renderHeight;
        // The buffer holds four bytes per pixel: at 135 by 135 that is 72,900 bytes. It is
        // reallocated only when the detection size changes, so the same array is reused across
        // frames.
        if (faceFrameBuffer == null || (faceFrameBuffer.length != width * height * 4)) {
            faceFrameBuffer = new byte[width * height * 4];
        }
        // The second pass reads the first pass's texture and renders it at the smaller detection
        // size into secondFrame.
        secondPassFilter.RenderProcess(firstFrame.a(), width, height, -1, 0.75, secondFrame);
        adt.a(secondFrame.a(), width, height, faceFrameBuffer, secondFrame.c());

        // C. 人脸检测
        if (tickDetectInterval()) {
            // init is called on every detection tick before tracking.
            VideoPreviewFaceOutlineDetector.getInstance().init();

            VideoPreviewFaceOutlineDetector.getInstance().doTrack(faceFrameBuffer, width, height);
            if (VideoPreviewFaceOutlineDetector.getInstance().needDetectFace()) {
                // The async job reads its own copy of faceFrameBuffer, which the next frame may
                // overwrite while detection is still running.
                final byte[] detectFrame = faceFrameBuffer.clone();
                VideoPreviewFaceOutlineDetector.getInstance().postJob(new Runnable() {
                    // width and height are effectively final locals, so the job sees the sizes of
                    // the frame it was posted for.
                    @Override
                    public void run() {
                        VideoPreviewFaceOutlineDetector.getInstance().doFaceDetect(
                                detectFrame, width, height);
                    }
                });
            }
        }
        // Only the first detected face is kept; with no faces facePoints becomes null and c() then
        // returns null.
        List<List<PointF>> facesPoints = VideoPreviewFaceOutlineDetector.getInstance().getAllFaces();
        if (facesPoints.size() > 0) {
            facePoints = facesPoints.get(0);
        } else {
            facePoints = null;
        }
    }

    @Override
    public float[] c() {
        // These sizes match renderWidth and renderHeight, so the points are scaled by the frame
        // the detector saw.
        int width = (int) (viewWidth * scaleFactor);
        int height = (int) (viewHeight * scaleFactor);
        float[] faceCoords = null;
        // Requires at least 89 points in the first face; fewer would throw from get(i).
        if (facePoints != null) {
            // 89 points, x and y each
            if (this.faceCoords == null) {
                // The array is allocated once and reused, so every caller receives the same
                // instance, rewritten by the next call.
                this.faceCoords = new float[178];
            }
            for (int i = 0; i < 89; i++) {
                // Coordinates become fractions of the detection size, e.g. x = 67.5 over a width
                // of 135 gives 0.5.
                this.faceCoords[i * 2] = facePoints.get(i).x / width;
                this.faceCoords[i * 2 + 1] = facePoints.get(i).y / height;
                faceCoords = this.faceCoords;
            }
        }
        return faceCoords;
    }

    @Override
    public int b(int texIn) {
        // renderFrame must run first, since it produces the first-pass frame and the face data
        // both stages below use.
        renderFrame(texIn);
        VideoPreviewFaceOutlineDetector.getInstance().getPhotoAngle();

        aht frame = FrameUtil.getLastRenderFrame(firstFrame);

        // D. 渲染（滤镜和贴纸）
        if (materialPath != null && !materialPath.isEmpty() && videoFilterList != null) {
            frame = videoFilterList.updateAndRenderAllStickers(frame.c(),
                    frame.a(),
                    viewWidth, viewHeight, scaleFactor);
            texIn = frame.a();
        }

        // E. 渲染（变形部分）
        if (faceLiftValue > 0 || faceVValue > 0 || faceThinValue > 0 || faceShortenValue > 0 ||
                chinValue > 0 || eyeValue > 0 || noseValue > 0 || mouthValue > 0 ||
                cheekValue > 0 || jawValue > 0 || browValue > 0) {

            // The full view size is set as the viewport for the transform pass.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            frame = beautyTransformList.updateAndRender(frame.c(),
                    frame.a(),
                    0.0f, viewWidth, viewHeight,
                    VideoPreviewFaceOutlineDetector.getInstance().getAllFaces(),
                    VideoPreviewFaceOutlineDetector.getInstance().getAllFaceAngles(),
                    VideoPreviewFaceOutlineDetector.getInstance().getFaceActionCounter());
            texIn = frame.a();
        }

        // If neither stage ran, the texture id the caller passed in is returned.
        return texIn;
    }

    @Override
    public void d(int intensity) {
        // Stored even when applyBeautyParam skips its update, so b() still sees the value when it
        // decides whether to run the transform stage.
        faceVValue = intensityScale * intensity;
        applyBeautyParam(BeautyRealConfig.TYPE.FACE_V.value, faceVValue);
    }

    @Override
    public void c(int intensity) {
        faceThinValue = intensityScale * intensity;
        applyBeautyParam(BeautyRealConfig.TYPE.FACE_THIN.value, faceThinValue);
    }

    @Override
    public void e(int intensity) {
        faceShortenValue = intensityScale * intensity;
        applyBeautyParam(BeautyRealConfig.TYPE.FACE_SHORTEN.value, faceShortenValue);

    }

    @Override
    public void f(int intensity) {
        chinValue = intensityScale * intensity;
        applyBeautyParam(BeautyRealConfig.TYPE.CHIN.value, chinValue);
    }

    @Override
    public void a_(int intensity) {
        eyeValue = intensityScale * intensity;
        applyBeautyParam(BeautyRealConfig.TYPE.EYE.value, eyeValue);
    }

    @Override
    public void g(int intensity) {
        noseValue = intensityScale * intensity;
        applyBeautyParam(BeautyRealConfig.TYPE.NOSE.value, noseValue);
    }

    private void applyBeautyParam(int type, int intensity) {
        if (beautyTransformList != null && beautyParam != null) {
            // The distortion list for this type and the scaled intensity are combined by
            // BeautyRealUtil before being set on the transform list.
            this.beautyTransformList.setBeautyParam(type, BeautyRealUtil.getDistortParam(beautyParam.getDistortList(type), intensity, type));
        }
    }

    @Override
    public void a(int width, int height) {
        // Work happens only on a real size change, so repeating the same size keeps the current
        // frames.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            // The int cast truncates, e.g. a product of 134.6 gives 134.
            renderWidth = (int) (viewWidth * scaleFactor);
            renderHeight = (int) (viewHeight * scaleFactor);

            if (VideoFilterUtil.isValid(videoFilterList)) {
                videoFilterList.updateVideoSize(viewWidth, viewHeight, scaleFactor);
            }
            if (beautyTransformList != null) {
                beautyTransformList.updateVideoSize(viewWidth, viewHeight, scaleFactor);
            }

            // The cached first-pass frame is released because its contents were produced at the
            // old size.
            clearFirstFrame();
        }

    }

    @Override
    public void a(String value) {
        materialPath = value;

        // reset videoMaterial when material is empty.
        if (materialPath == null || value.equals("")) {
            videoMaterial = null;
            setFilterList(null);
            return;
        }

        VideoMaterial material = VideoTemplateParser.parseVideoMaterial(value, "params", false, DECRYPT_LISTENER);
        // Images are preloaded only when the remaining size is at least the total image size
        // divided by 1000 plus 10240, e.g. 2,000,000 needs 12,240; the material is used either
        // way.
        if (VideoDeviceUtil.getRuntimeRemainSize(1) >= VideoMaterialUtil.getAllImageSize(material) / 1000 + 10240) {
            VideoMemoryManager.getInstance().loadAllImages(material);
        }
        videoMaterial = material;
        setFilterList(VideoFilterUtil.createFilters(videoMaterial));
    }

    public void setFilterList(VideoFilterList filterList) {
        aht frame = VideoFilterUtil.getSecondLastFrame(firstFrame);
        if (frame != null) {
            frame.a(0);
        }
        // Frames are released before the old list is destroyed, so nothing rendered by it is kept.
        clearFirstFrame();
        secondFrame.d();

        // destroy resource if exists;
        if (videoFilterList != null && videoFilterList.isValid()) {
            videoFilterList.destroy();
            videoFilterList = null;
        }

        // A null or invalid list leaves videoFilterList null, so b() skips the sticker stage.
        if (filterList != null && filterList.isValid()) {
            videoFilterList = filterList;
            videoFilterList.ApplyGLSLFilter();
            // The new list gets the current view size and scale, since a(int, int) only updates a
            // list that already exists.
            videoFilterList.updateVideoSize(viewWidth, viewHeight, scaleFactor);
        }
    }

    public void clearFirstFrame() {
        firstFrame.d();
    }

    /**
     * Returns true once every renderInterval calls: with an interval of 3, calls 1 and 2 return
     * false and call 3 returns true and resets the count.
     */
    private boolean tickDetectInterval() {
        frameCounter++;
        if (frameCounter >= renderInterval) {
            frameCounter = 0;
            return true;
        }
        return false;
    }
}
