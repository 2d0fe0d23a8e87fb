package com.tormevex.app.client.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativenavigation.NavigationApplication;
import com.sun.net.httpserver.HttpServer;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.flash.component.FlashViewManager;
import com.tormevex.app.client.flash.component.RCTFlashSurfaceView;
import com.tormevex.app.client.flash.component.RCTFlashTextureView;
import com.tormevex.app.client.flash.component.RCTFlashView;
import com.tormevex.app.client.modules.FlashDownloaderTest;
import com.zenravo.view.FlashDataParser;
import com.zenravo.view.FlashTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlashPlayerTest {

    private static final List<String> TWO_LOOPS = Arrays.asList("START", "MARK", "ONELOOPEND", "MARK", "ONELOOPEND", "STOP");

    private Activity activity;
    private FlashViewManager manager;

    private static ArrayList<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    private static WritableArray array(String... names) {
        WritableArray array = Arguments.createArray();
        for (String name : names) {
            array.pushString(name);
        }
        return array;
    }

    /** The names of the events JS got from the view, as the manager exports them. */
    private static List<String> events(int viewId) {
        List<String> names = new ArrayList<>();
        for (ReactContext.JSEvent event : new ArrayList<>(AppStart.context().getEmittedEvents())) {
            if (event.viewId == viewId) {
                names.add(event.name);
            }
        }
        return names;
    }

    private static List<String> awaitStop(int viewId) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!events(viewId).contains("STOP") && System.currentTimeMillis() < deadline) {
            AppStart.idle(20);
        }
        return events(viewId);
    }

    private void show(View... views) {
        FrameLayout root = new FrameLayout(activity);
        for (View view : views) {
            root.addView(view);
        }
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RCTFlashTextureView createView(int id, WritableMap props) {
        RCTFlashTextureView view = manager.createView(new ThemedReactContext(AppStart.context(), activity));
        view.setId(id);
        show(view);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        manager.updateProperties(view, props);
        return view;
    }

    private static WritableMap props(String file, int loopTimes) {
        WritableMap props = Arguments.createMap();
        props.putArray("flashFiles", array(file));
        props.putArray("allAnims", array("pulse"));
        props.putInt("loopTimes", loopTimes);
        return props;
    }

    @Before
    public void setUp() {
        AppStart.launch();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (ViewManager vm : NavigationApplication.instance.getViewManagers()) {
            if (vm.getName().equals("RCTFlashView")) {
                manager = (FlashViewManager) vm;
            }
        }
    }

    @Test
    public void flashViewPlaysPropsAndSendsEventsByName() throws Exception {
        WritableMap props = props("sample", 2);
        props.putString("flashDir", "flashAnims");
        props.putInt("fromIndex", 1);
        props.putInt("toIndex", 3);
        WritableMap replace = Arguments.createMap();
        replace.putString("anim", "pulse");
        replace.putInt("from", 0);
        replace.putInt("to", 4);
        replace.putString("oldTex", "red");
        replace.putString("newTex", "blue");
        WritableArray replaceTexture = Arguments.createArray();
        replaceTexture.pushMap(replace);
        props.putArray("replaceTexture", replaceTexture);
        RCTFlashTextureView view = createView(11, props);

        assertEquals(TWO_LOOPS, awaitStop(11));
        assertEquals(300, view.getLength());
        assertTrue(drawnFrame(view).contains("translate=-12.0 -12.0"));
        Map<String, Map<String, String>> exported = manager.getExportedCustomDirectEventTypeConstants();
        assertEquals(Arrays.asList("onStarted", "onFlashEvent", "onLoopEnded", "onEnded"), Arrays.asList(
                exported.get("START").get("registrationName"), exported.get("MARK").get("registrationName"),
                exported.get("ONELOOPEND").get("registrationName"), exported.get("STOP").get("registrationName")));
    }

    @Test
    public void missingAnimationIsDownloadedThenPlaysAndFailedDownloadEnds() throws Exception {
        HttpServer server = FlashDownloaderTest.serve(Collections.singletonMap("/dl.zip",
                FlashDownloaderTest.animZip(AppStart.context(), "dlanim")));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        WritableMap good = props("dlanim", 2);
        good.putString("url", base + "/dl.zip");
        WritableMap bad = props("nowhere", 2);
        bad.putString("url", base + "/nowhere.zip");

        createView(21, good);
        assertEquals(TWO_LOOPS, awaitStop(21));
        createView(22, bad);
        assertEquals(Collections.singletonList("STOP"), awaitStop(22));
        server.stop(0);
    }

    @Test
    public void hostPauseResumeAndDropReachTheView() {
        RCTFlashTextureView view = createView(31, props("sample", 0));
        assertTrue(view.isPlaying());

        AppStart.context().onHostPause();
        assertTrue(view.isPaused());
        AppStart.context().onHostResume(activity);
        assertTrue(view.isPlaying());

        manager.onDropViewInstance(view);
        assertTrue(view.isStoped());
        AppStart.context().onHostResume(activity);
        assertTrue(view.isStoped());
    }

    @Test
    public void flashViewAndSurfaceViewPlayTheSample() {
        ThemedReactContext context = new ThemedReactContext(AppStart.context(), activity);
        RCTFlashView flashView = new RCTFlashView(context);
        RCTFlashSurfaceView surfaceView = new RCTFlashSurfaceView(context);
        flashView.setId(41);
        surfaceView.setId(42);
        flashView.setFlashName(list("sample"));
        flashView.setAnimName(list("pulse"));
        flashView.setLoopTimes(2);
        surfaceView.setFlashName(list("sample"));
        surfaceView.setAnimName(list("pulse"));
        surfaceView.setLoopTimes(2);
        show(flashView, surfaceView);

        flashView.reactPropSetup();
        surfaceView.reactPropSetup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(TWO_LOOPS, events(41));
        assertEquals(TWO_LOOPS, events(42));
    }
    /** What the view's parser draws for frame 2 of pulse: the matrix centers the image, so it tells its size. */
    private static String drawnFrame(FlashTextureView view) throws Exception {
        Field field = FlashTextureView.class.getDeclaredField("mDataParser");
        field.setAccessible(true);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ((FlashDataParser) field.get(view)).drawCanvas(new Canvas(bitmap), 2, list("pulse"), false, true);
        return shadowOf(bitmap).getDescription();
    }

    @Test
    public void textureViewPlaysRangeStopsAtFramesAndReplacesTextures() throws Exception {
        FlashTextureView view = new FlashTextureView(activity, "sample");
        show(view);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        view.setEventCallback((event, data) -> events.add(event + (data.mark == null ? "" : ":" + data.mark)));
        assertEquals(500, view.getLength());

        view.play(list("spin", "pulse"), 1, 1, 3);
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains("STOP") && System.currentTimeMillis() < deadline) {
            AppStart.idle(20);
        }
        assertEquals(Arrays.asList("START", "MARK:peak", "ONELOOPEND", "STOP"), events);
        assertEquals(300, view.getLength());

        view.play(list("pulse"), 0, 0, 4);
        view.play(list("pulse"), 0, 0, 2);
        assertEquals(300, view.getLength());

        events.clear();
        view.stopAt(list("pulse"), 3);
        assertTrue(view.isStoped());
        view.stopAtLastIndex();
        assertTrue(view.isStoped());
        assertEquals(Collections.emptyList(), events);

        assertTrue(drawnFrame(view).contains("translate=-16.0 -16.0"));
        view.replaceBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertTrue(drawnFrame(view).contains("translate=-5.0 -5.0"));
        view.replaceFrameTexture("pulse", 0, 4, "red", "blue");
        assertTrue(drawnFrame(view).contains("translate=-12.0 -12.0"));
    }

    @Test
    public void parserLoopsForeverPausesHoldsFramesAndKeepsCallbackAcrossReload() {
        FlashDataParser parser = new FlashDataParser(activity, "sample", "flashAnims", 750);
        final List<String> events = new ArrayList<>();
        parser.setEventCallback((event, data) -> events.add(event.toString()));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertFalse(parser.drawCanvas(canvas, true));

        parser.play(list("pulse"), 0, 1, 3);
        parser.handleStart();
        parser.handleStart();
        for (int i = 0; i < 10; i++) {
            parser.increaseTotalTime(0.1);
            assertTrue(parser.drawCanvas(canvas, true));
        }
        assertEquals(Arrays.asList("START", "MARK", "ONELOOPEND", "MARK", "ONELOOPEND", "MARK", "ONELOOPEND"), events);

        events.clear();
        parser.pause();
        parser.increaseTotalTime(5);
        parser.resume();
        parser.increaseTotalTime(5);
        parser.drawCanvas(canvas, true);
        parser.stopWithIndex(3);
        parser.increaseTotalTime(1);
        parser.drawCanvas(canvas, true);
        assertTrue(parser.isPlaying());
        assertEquals(Collections.emptyList(), events);

        parser.drawCanvas(canvas, 3, list(), true, true);
        parser.drawCanvas(canvas, 3, list("nope", "pulse"), true, true);
        assertEquals(Collections.singletonList("MARK"), events);

        assertFalse(parser.reload(list("missing"), "flashAnims", 750));
        assertTrue(parser.isStoped());
        assertTrue(parser.reload(list("sample"), "flashAnims", 750));
        parser.play(list("spin"), 1, 0, 4);
        parser.handleStart();
        assertEquals("START", events.get(events.size() - 1));
    }

    /** Writes NAME.json into the downloaded animations' folder DIR: animations pulse, long... of empty frames. */
    private void writeAnim(String dir, String name, int... lengths) throws Exception {
        StringBuilder anims = new StringBuilder();
        for (int i = 0; i < lengths.length; i++) {
            anims.append(i > 0 ? "," : "").append(i == 0 ? "{\"name\":\"pulse\"" : "{\"name\":\"long\"").append(",\"frames\":[");
            for (int f = 0; f < lengths[i]; f++) {
                anims.append(f > 0 ? "," : "").append("{\"layers\":[]}");
            }
            anims.append("]}");
        }
        File folder = new File(activity.getFilesDir(), dir);
        folder.mkdirs();
        Files.write(new File(folder, name + ".json").toPath(),
                ("{\"frameRate\":10,\"images\":[],\"anims\":[" + anims + "]}").getBytes("UTF-8"));
    }

    @Test
    public void changingFlashDirAloneReloadsTheAnimation() throws Exception {
        RCTFlashTextureView view = createView(51, props("sample", 0));
        assertEquals(500, view.getLength());
        writeAnim("other", "sample", 2);
        WritableMap dir = Arguments.createMap();
        dir.putString("flashDir", "other");
        manager.updateProperties(view, dir);
        assertEquals(200, view.getLength());
    }

    @Test
    public void shorterAnimationEndsItsLoopAtItsOwnLastFrame() throws Exception {
        writeAnim("flashAnims", "mixed", 4, 6);
        FlashDataParser parser = new FlashDataParser(activity, "mixed", "flashAnims", 750);
        final List<String> events = new ArrayList<>();
        parser.setEventCallback((event, data) -> events.add(event + ":" + data.index));
        parser.play(list("pulse"), 1, 0, parser.getParseFrameMaxIndex());
        assertEquals(400, parser.getLength());
        assertEquals(5, parser.getToIndex());
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            parser.increaseTotalTime(0.1);
            parser.drawCanvas(canvas, true);
        }
        assertEquals(Arrays.asList("ONELOOPEND:3", "STOP:3"), events);
    }

    /** The view's scheduled tick task; null when none is scheduled. */
    private static Object task(FlashTextureView view) throws Exception {
        Field field = FlashTextureView.class.getDeclaredField("mTask");
        field.setAccessible(true);
        return field.get(view);
    }

    @Test
    public void ticksEndWithThePlayAndWhileTheViewIsOffTheScreen() throws Exception {
        RCTFlashTextureView ended = createView(61, props("sample", 1));
        awaitStop(61);
        long deadline = System.currentTimeMillis() + 5000;
        while (task(ended) != null && System.currentTimeMillis() < deadline) {
            AppStart.idle(20);
        }
        assertNull(task(ended));

        RCTFlashTextureView looping = createView(62, props("sample", 0));
        ViewGroup root = (ViewGroup) looping.getParent();
        root.removeView(looping);
        assertNull(task(looping));
        root.addView(looping);
        assertNotNull(task(looping));
    }

    @Test
    public void hostDestroyLetsGoOfTheFlashViews() throws Exception {
        RCTFlashView flashView = new RCTFlashView(new ThemedReactContext(AppStart.context(), activity));
        RCTFlashTextureView textureView = createView(63, props("sample", 0));
        AppStart.context().onHostDestroy();
        Field field = ReactContext.class.getDeclaredField("mLifecycleEventListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(AppStart.context());
        assertFalse(listeners.contains(flashView));
        assertFalse(listeners.contains(textureView));
    }

    @Test
    public void clearedPropsKeepThePlayGoing() {
        RCTFlashTextureView view = createView(64, props("sample", 0));
        WritableMap cleared = Arguments.createMap();
        cleared.putNull("flashFiles");
        cleared.putNull("allAnims");
        cleared.putNull("extraScale");
        cleared.putNull("flashDir");
        manager.updateProperties(view, cleared);
        assertTrue(view.isPlaying());
    }

    @Test
    public void layoutWithoutDefaultAnimPlaysTheFilesFirstAnimation() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.flashFileName, "sample").build();
        FlashTextureView view = new FlashTextureView(activity, attrs);
        view.play();
        assertTrue(view.isPlaying());
        assertEquals(500, view.getLength());
        view.stop();
    }
}
