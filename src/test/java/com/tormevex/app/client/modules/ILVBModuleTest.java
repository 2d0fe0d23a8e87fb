package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;
import com.tormevex.app.client.manager.AgoraManager;

import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ILVBModuleTest {

    private static final String SONG = "/sdcard/song.mp3";
    private final AgoraManager agora = AgoraManager.getInstance();
    private ILVBModule ilvb;

    private interface Call {
        void run(Promise promise);
    }

    private static Object call(Call call) {
        RecordingPromise promise = new RecordingPromise();
        call.run(promise);
        return promise.await().value;
    }

    private int enter(String room) {
        return ((ReadableMap) call(p -> ilvb.enterRoom(1, "", "", "42", room, true, true, p))).getInt("result");
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void start() {
        AppStart.launch();
        ilvb = AppStart.module("ILVBModule");
    }

    @After
    public void leave() {
        call(ilvb::quitRoom);
        AppStart.idle(0);
    }

    @Test
    public void entersOnceQuitsAndPublishesToCdnAsAnchor() {
        assertEquals(0, enter("101"));
        assertEquals(-1, enter("101"));

        List<String> cdn = new ArrayList<>();
        IRtcEngineEventHandler network = new IRtcEngineEventHandler() {
            @Override
            public void onStreamPublished(String url, int error) {
                cdn.add("+" + url);
            }

            @Override
            public void onStreamUnpublished(String url) {
                cdn.add("-" + url);
            }
        };
        agora.addEventHandler(network);
        assertEquals(0, ((ReadableMap) call(p -> ilvb.changeAVControlRole("anchor", p))).getInt("result"));
        assertEquals(0, call(p -> ilvb.setPublishStreamUrl("rtmp://127.0.0.1/live/101", p)));
        assertEquals(0, call(ilvb::removePublishStreamUrl));
        AppStart.idle(0);
        agora.removeEventHandler(network);
        assertEquals(Arrays.asList("+rtmp://127.0.0.1/live/101", "-rtmp://127.0.0.1/live/101"), cdn);

        assertEquals(0, call(ilvb::quitRoom));
        AppStart.idle(0);
        assertEquals("101", ((ReadableMap) AppStart.lastEvent("onQuitRoom").data).getString("roomName"));
        assertEquals(0, enter("101"));
    }

    @Test
    public void joinRejectedWithError17ResolvesResult17() {
        RecordingPromise promise = new RecordingPromise();
        ilvb.enterRoom(1, "", "", "42", "102", true, true, promise);
        agora.onError(17);
        assertEquals(17, ((ReadableMap) promise.await().value).getInt("result"));
    }

    @Test
    public void enterWithANonNumericUserIdRejectsAndQuitStillLeaves() {
        RecordingPromise promise = new RecordingPromise();
        ilvb.enterRoom(1, "", "", "erin", "103", true, true, promise);
        assertEquals("-1", promise.await().rejectCode);
        assertEquals(0, call(ilvb::quitRoom));
    }

    @Test
    public void micSpeakerAndSpeakerphone() {
        enter("104");
        assertEquals(0, call(ilvb::openMic));
        assertEquals(0, call(ilvb::closeMic));
        assertEquals(0, call(p -> ilvb.enableAudio(false, p)));
        assertEquals(0, call(ilvb::closeSpeaker));
        assertEquals(0, call(ilvb::openSpeaker));
        assertEquals(0, call(p -> ilvb.setVoiceType(6, p)));

        boolean before = (Boolean) call(ilvb::isSpeakerphoneEnabled);
        assertEquals(before ? 0 : 1, call(ilvb::switchSpeaker));
        assertEquals(!before, call(ilvb::isSpeakerphoneEnabled));

        call(p -> ilvb.setEnableSpeakerphone(false, p));
        assertEquals(0, call(p -> ilvb.setEnableSpeakerphone(true, p)));
        assertEquals(true, call(ilvb::isSpeakerphoneEnabled));

        // with a wired headset in, turning the speakerphone on is ignored
        call(p -> ilvb.setEnableSpeakerphone(false, p));
        AudioManager audio = (AudioManager) AppStart.context().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        assertEquals(0, call(p -> ilvb.setEnableSpeakerphone(true, p)));
        assertEquals(false, call(ilvb::isSpeakerphoneEnabled));
    }

    @Test
    public void accompanimentKeepsItsPlaceAcrossMicChangeAndPauseThenCompletes() {
        ShadowMediaMetadataRetriever.addMetadata(SONG, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        enter("105");
        assertEquals(0, call(p -> ilvb.startAccompany(SONG, true, 1, p)));
        assertEquals(true, call(ilvb::isAccompanyPlaying));
        assertEquals(2000, call(ilvb::getAccompanyFileTotalTimeByMs));

        idleFor(500);
        assertEquals(0, call(ilvb::closeMic));
        assertEquals(500, call(ilvb::getAccompanyFileCurrentPlayedTimeByMs));
        assertEquals(0, call(ilvb::pauseAccompany));
        idleFor(1000);
        assertEquals(500, call(ilvb::getAccompanyFileCurrentPlayedTimeByMs));
        assertEquals(0, call(ilvb::resumeAccompany));
        assertEquals(0, call(p -> ilvb.setAccompanyVolumeDB(40, p)));
        assertEquals(40, call(ilvb::getAccompanyVolumeDB));

        idleFor(1500);
        AppStart.idle(0);
        assertNotNull(AppStart.lastEvent("onAccompanyComplete"));
        assertNull(call(ilvb::getAccompanyFilePath));
        assertEquals(0, call(ilvb::resumeAccompany));
        assertEquals(false, call(ilvb::isAccompanyPlaying));

        assertEquals(0, call(p -> ilvb.startAccompany(SONG, true, -1, p)));
        assertEquals(0, call(p -> ilvb.stopAccompany(0, p)));
        assertEquals(false, call(ilvb::isAccompanyPlaying));
        assertEquals(0, call(p -> ilvb.stopAccompany(0, p)));
    }

    @Test
    public void effects() {
        assertEquals(0, call(p -> ilvb.preloadEffect(2, SONG, p)));
        assertEquals(0, call(p -> ilvb.playEffect(2, "", 0, 1.0, 0.0, 100, true, p)));
        assertEquals(0, call(p -> ilvb.setEffectsVolume(50, p)));
        assertEquals(0, call(p -> ilvb.unloadEffect(2, p)));
    }

    @Test
    public void memberVoiceAndNetworkQualityFromTheNetwork() {
        enter("106");
        IRtcEngineEventHandler.AudioVolumeInfo me = new IRtcEngineEventHandler.AudioVolumeInfo();
        me.volume = 31;
        IRtcEngineEventHandler.AudioVolumeInfo other = new IRtcEngineEventHandler.AudioVolumeInfo();
        other.uid = 7;
        other.volume = 30;
        agora.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{me, other}, 61);
        AppStart.idle(0);
        assertEquals("[{memberId=42, status=1.0}, {memberId=7, status=0.0}]",
                String.valueOf(AppStart.lastEvent("onMemberVoice").data));
        AppStart.context().getEmittedEvents().clear();
        agora.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
        AppStart.idle(0);
        assertNull(AppStart.lastEvent("onMemberVoice"));

        agora.onNetworkQuality(0, 2, 5);
        agora.onNetworkQuality(7, 6, 6);
        assertEquals(5, call(ilvb::getDelayTick));
    }

    @Test
    public void noEngineCodes() throws Exception {
        Field engine = AgoraManager.class.getDeclaredField("mRtcEngine");
        engine.setAccessible(true);
        Object saved = engine.get(null);
        engine.set(null, null);
        try {
            assertEquals(1, call(ilvb::openMic));
            assertEquals(1003, call(p -> ilvb.setVoiceType(0, p)));
            assertEquals(3, call(p -> ilvb.startAccompany(SONG, true, 1, p)));
            assertEquals(3, call(ilvb::getDelayTick));
            assertEquals(1003, ((ReadableMap) call(p -> ilvb.changeAVControlRole("anchor", p))).getInt("result"));
        } finally {
            engine.set(null, saved);
        }
    }
}
