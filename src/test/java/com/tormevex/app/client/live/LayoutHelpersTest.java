package com.tormevex.app.client.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.tencent.beauty.filter.EyeShapeFilter;
import com.tencent.beauty.filter.FaceContourFilter;
import com.tencent.beauty.filter.FaceTransformFilter;
import com.tencent.ttpic.util.VideoMaterialUtil;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.Live.GLES20SurfaceView;
import com.tormevex.app.client.Live.SQAgLiveVideoLayer;
import com.tormevex.app.client.Live.SQGLSurfaceView;
import com.tormevex.app.client.manager.AgoraManager;
import com.tormevex.app.client.renderer.CameraRenderer;

import io.agora.rtc.Constants;
import io.agora.rtc.mediaio.MediaIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private GLES20SurfaceView video(String uid) {
        GLES20SurfaceView view = new GLES20SurfaceView(context);
        view.setTag(uid);
        return view;
    }

    @Test
    public void agoraLayerPutsTheAnchorFirstAndTheRestAsTiles() {
        SQAgLiveVideoLayer layer = new SQAgLiveVideoLayer(context);
        layer.layout(0, 0, 1000, 2000);
        GLES20SurfaceView guest = video("guest");
        GLES20SurfaceView anchor = video("anchor");
        layer.addVideo(guest);
        layer.addVideo(anchor);
        assertSame(guest, layer.addVideo(video("guest")));
        layer.setAnchorId("anchor");
        assertSame(anchor, layer.getChildAt(0));
        assertEquals(1000, anchor.getWidth());
        assertEquals(744, guest.getLeft());
        assertEquals(760, guest.getTop());
        layer.setFullScreen(true);
        assertEquals(270f, anchor.getRotation(), 0);
        assertEquals(111, anchor.getTop());
        layer.removeVideo("guest");
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void glSurfaceViewDrawsFramesThroughItsCameraRendererWhileStarted() {
        SQGLSurfaceView view = new SQGLSurfaceView(context);
        List<String> drawn = new ArrayList<>();
        view.setRendererListener(null, new CameraRenderer.OnRendererStatusListener() {
            @Override
            public void onDrawFrame(byte[] nv21, int texture, int width, int height, float[] mtx, long timeStamp) {
                drawn.add(width + "x" + height);
            }

            @Override
            public void onCameraChange(int cameraType, int cameraOrientation, int frameOrientation) {
            }
        });
        try {
            view.getBufferType();
            fail();
        } catch (IllegalArgumentException expected) {
            // not set yet
        }
        view.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        view.setPixelFormat(MediaIO.PixelFormat.NV21);
        assertEquals(2, view.getBufferType());
        assertEquals(3, view.getPixelFormat());
        assertTrue(view.onInitialize());
        view.consumeByteArrayFrame(new byte[6], 3, 2, 2, 0, 1);
        assertTrue(view.onStart());
        view.consumeByteArrayFrame(new byte[6], 3, 2, 2, 0, 2);
        view.consumeTextureFrame(7, 10, 4, 4, 0, 3, new float[16]);
        view.onStop();
        view.consumeByteArrayFrame(new byte[6], 3, 2, 2, 0, 4);
        assertEquals(Arrays.asList("2x2", "4x4"), drawn);
    }

    @Test
    public void beautyFiltersRenderThroughTheirPrograms() {
        EyeShapeFilter eye = new EyeShapeFilter();
        assertTrue(eye.a());
        eye.a(720, 1280);
        assertNotEquals(999, eye.b(999));
        assertNull(eye.c());
        FaceContourFilter contour = new FaceContourFilter();
        assertTrue(contour.a());
        contour.a(720, 1280);
        assertNotEquals(999, contour.b(999));
        assertEquals(0, contour.c().length);

        FaceTransformFilter face = new FaceTransformFilter(context);
        assertTrue(face.a());
        face.a(720, 1280);
        assertEquals((int) (720 * VideoMaterialUtil.SCALE_FACE_DETECT), face.renderWidth);
        assertEquals(999, face.b(999));
        face.c(2);
        assertNotEquals(999, face.b(999));
        face.d();
    }

    @Test
    public void faceFilterWithAMaterialThatGivesNoFilterListStillRenders() {
        FaceTransformFilter face = new FaceTransformFilter(context);
        assertTrue(face.a());
        face.a(720, 1280);
        face.a("/sdcard/no-such-material");
        assertEquals(999, face.b(999));
        face.d();
    }

    @Test
    public void agoraLiveConfigSetsTheClientRole() {
        AppStart.launch();
        AgoraManager agora = AgoraManager.getInstance();
        agora.initLiveConf();
        agora.configEngine(Constants.CLIENT_ROLE_BROADCASTER);
        assertTrue(agora.isBroadcaster());
        agora.configEngine(Constants.CLIENT_ROLE_AUDIENCE);
        assertFalse(agora.isBroadcaster());
    }
}
