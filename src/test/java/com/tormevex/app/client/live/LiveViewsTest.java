package com.tormevex.app.client.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativenavigation.NavigationApplication;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.MainActivity;
import com.tormevex.app.client.helper.AVContextManager;
import com.tormevex.app.client.live.Live.SQVideoViewLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveViewsTest {

    private ActivityController<MainActivity> app;
    private ThemedReactContext themed;

    @Before
    public void start() {
        app = AppStart.launch();
        themed = new ThemedReactContext(AppStart.context(), AppStart.context());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V create(String name) {
        V view = (V) manager(name).createView(themed);
        AppStart.idle(0);
        return view;
    }

    private static ViewManager manager(String name) {
        for (ViewManager manager : NavigationApplication.instance.getViewManagers()) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    private static void command(View view, String name, Object... args) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object arg : args) {
            if (arg instanceof String) {
                array.pushString((String) arg);
            } else if (arg instanceof Boolean) {
                array.pushBoolean((Boolean) arg);
            } else if (arg instanceof Integer) {
                array.pushInt((Integer) arg);
            } else {
                array.pushMap((WritableNativeMap) arg);
            }
        }
        ViewManager manager = manager(view.getClass().getSimpleName());
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(name), array);
        AppStart.idle(0);
    }

    private static String events() {
        String events = AppStart.context().getEmittedEvents().toString();
        AppStart.context().getEmittedEvents().clear();
        return events;
    }

    private static SQVideoViewLayer layer(ViewGroup view) {
        return (SQVideoViewLayer) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
    }

    private static String ids(SQVideoViewLayer layer) {
        StringBuilder ids = new StringBuilder();
        for (SQVideoViewLayer.VideoView view : layer.getVideoViewList()) {
            ids.append(' ').append(view.getIdentifier());
        }
        return ids.toString().trim();
    }

    private static void endpoints(int eventId, String... ids) {
        AVContextManager.getInstance().mRoomInfoListener.onEndpointsUpdateInfo(eventId, ids);
        AppStart.idle(0);
    }

    @Test
    public void pusherPreviewsEntersShowsMembersAndLeaves() throws Exception {
        ViewGroup pusher = create("TXVideoPusher");
        command(pusher, "initSystem", "acct", "alice", "1400000001");
        String events = events();
        assertTrue(events.contains("{event=startContext, status=success}"));
        assertTrue(events.contains("{event=startCameraPreview, status=success}"));
        SQVideoViewLayer layer = layer(pusher);
        assertEquals("alice", ids(layer));
        assertEquals(-1f, layer.getVideoViewList().get(0).getScaleX(), 0);
        command(pusher, "setMirror", false);
        assertEquals(1f, layer.getVideoViewList().get(0).getScaleX(), 0);

        command(pusher, "openMic", true);
        assertEquals(1, AVContextManager.getInstance().getAVContext().getAudioCtrl().getMicState());
        WritableNativeMap preface = new WritableNativeMap();
        preface.putDouble("beuadyLevel", 0.35);
        command(pusher, "setPrefaceParams", preface);
        Field beauty = pusher.getClass().getDeclaredField("mCachBeauty");
        beauty.setAccessible(true);
        assertEquals(3, beauty.getInt(pusher));

        command(pusher, "switchCamera");
        assertTrue(events().endsWith("status=doing}, TXVideoPusher {event=switchCamera, status=success, isFront=1}]"));
        command(pusher, "destroyPreView");
        assertEquals(0, layer.getVideoViewList().size());
        command(pusher, "preView");
        assertEquals("alice", ids(layer));

        command(pusher, "enterRoom", "anchor", "1234");
        assertTrue(events().contains("{event=onEnterRoomComplete, status=success}"));
        endpoints(3, "bob", "alice");
        assertEquals("alice bob", ids(layer));
        endpoints(5, "bob");
        events = events();
        assertTrue(events.contains("{event=RequestViewListCompleteCallback, status=0}"));
        assertTrue(events.contains("memberVoicers=[{\"memberId\":\"bob\",\"status\":1}]"));
        endpoints(4, "bob");
        assertEquals("alice", ids(layer));

        command(pusher, "destroyPreView");
        AppStart.context().onHostPause();
        AppStart.context().onHostResume(app.get());
        AppStart.idle(0);
        assertEquals("alice", ids(layer));

        command(pusher, "quitRoom");
        assertTrue(events().contains("onQuitRoom {roomName=1234}"));
        AppStart.context().onHostDestroy();
        AppStart.idle(0);
        events();
        AppStart.context().onHostResume(app.get());
        AppStart.idle(0);
        assertEquals("[]", events());
    }

    @Test
    public void playerLinksMicAndVideoAndLaysOutTheAnchorFirst() {
        ViewGroup player = create("TXVideoPlayer");
        command(player, "initSystem", "acct", "carol", "1400000001");
        assertTrue(events().contains("{event=startContext, status=success}"));
        command(player, "setAnchorId", "dave");
        command(player, "setIsPCMode", 1);
        command(player, "setFullScreen", true);
        command(player, "enterRoom", "guest", "2345");
        endpoints(3, "bob", "dave");
        SQVideoViewLayer layer = layer(player);
        assertEquals("dave bob", ids(layer));
        layer.layout(0, 0, 1080, 1920);
        View anchor = layer.getVideoViewList().get(0);
        View tile = layer.getVideoViewList().get(1);
        assertEquals(270f, anchor.getRotation(), 0);
        assertEquals(1920, anchor.getWidth());
        assertEquals(1f, tile.getScaleX(), 0); // PC mode is not mirrored
        assertEquals(810, tile.getLeft());
        assertEquals(1440, tile.getTop());

        events();
        command(player, "upDownMic", true, "guestMic");
        assertTrue(events().contains("{event=onLinkVideoMicResult, type=LinkMic, isUpDown=1}"));
        command(player, "upDownVideo", true, "guestVideo");
        assertTrue(events().contains("{event=onLinkVideoMicResult, type=LinkVideo, isUpDown=1}"));
        assertEquals("dave bob carol", ids(layer));

        command(player, "purePreview");
        assertEquals("carol", ids(layer));
        command(player, "resetPurePreview");
        assertEquals("dave bob carol", ids(layer));
        command(player, "setPlayerMirror", true, "bob");
        assertEquals(-1f, layer.getVideoViewList().get(1).getScaleX(), 0);

        command(player, "quitRoom");
        assertEquals(0, layer.getVideoViewList().size());
        assertTrue(events().contains("onQuitRoom {roomName=2345}"));
    }

    @Test
    public void heartRisesAndIsRemoved() {
        ViewGroup hearts = create("TCHeartLayout");
        Robolectric.setupActivity(Activity.class).setContentView(hearts);
        WritableNativeArray index = new WritableNativeArray();
        index.pushInt(4);
        manager("TCHeartLayout").receiveCommand(hearts, 1, index);
        assertEquals(1, hearts.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, hearts.getChildCount());
    }
}
