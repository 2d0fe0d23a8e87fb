package com.tormevex.app.client.modules;

import static com.tormevex.app.client.composeaudio.ComposeUtilsTest.bytes;
import static com.tormevex.app.client.composeaudio.ComposeUtilsTest.shorts;
import static com.tormevex.app.client.composeaudio.ComposeUtilsTest.tone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.ReadableMap;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;
import com.tormevex.app.client.composeaudio.ComposeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioManagerModuleTest {

    private final File files = RuntimeEnvironment.getApplication().getFilesDir();
    private AudioManagerModule module;
    private volatile boolean muted;

    @Before
    public void start() {
        AppStart.awaitReactContext();
        module = AppStart.module("AudioManagerModule");
        // The microphone: a tone in real time (88 bytes a millisecond); nothing once muted.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                sleep(size / 88);
                if (muted) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(t * 0.06));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private RecordingPromise startRecord(String bgm) {
        RecordingPromise p = new RecordingPromise();
        module.startRecord(bgm, p);
        return p.await();
    }

    private static ReadableMap awaitEvent(String name) {
        for (int i = 0; i < 500 && AppStart.lastEvent(name) == null; i++) {
            AppStart.idle(10);
        }
        return (ReadableMap) AppStart.lastEvent(name).data;
    }

    @Test
    public void recordsPcmReportsProgressAndExportsMp3() throws Exception {
        assertEquals(0, startRecord("").value);
        assertEquals("-1", startRecord("").rejectCode);
        assertEquals(1, awaitEvent("onRecordProgress").getInt("curTime"));

        module.stopRecord(false);

        ReadableMap stop = (ReadableMap) AppStart.lastEvent("onRecordStop").data;
        assertEquals(1, stop.getInt("duration"));
        File mp3 = new File(stop.getString("exportUrl"));
        assertEquals("ComposeAudio/composeVoice.mp3", mp3.getParentFile().getName() + "/" + mp3.getName());
        byte[] head = Files.readAllBytes(mp3.toPath());
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xFB, head[1] & 0xFF);
        short[] pcm = shorts(Files.readAllBytes(new File(mp3.getParentFile(), "recordVoice.pcm").toPath()));
        for (int t = 0; t < 1000; t++) {
            assertEquals((short) (8000 * Math.sin(t * 0.06)), pcm[t]);
        }
        RecordingPromise duration = new RecordingPromise();
        module.getAudioDuration(duration);
        assertEquals(1, duration.await().value);
    }

    @Test
    public void aSecondStartBeforeTheFirstBeginsIsRejected() {
        RecordingPromise first = new RecordingPromise();
        RecordingPromise second = new RecordingPromise();
        module.startRecord("", first);
        module.startRecord("", second);
        assertEquals(0, first.await().value);
        assertEquals("-1", second.await().rejectCode);
        module.stopRecord(true);
    }

    /** A device whose microphone cannot be queried: getMinBufferSize answers ERROR. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        @Implementation
        protected static int getMinBufferSize(int sampleRate, int channels, int format) {
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void startRejectsWhenTheRecorderCannotStart() {
        assertEquals("-1", startRecord("").rejectCode);
    }

    @Test
    public void stopWithBgmMixesTheDecodedBgmWeightedByTheMusicVolume() throws Exception {
        String bgm = new File(files, "bgm.mp3").getPath();
        short[] song = tone(4 * 44100, 300, 6000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bgm), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Robolectric's MediaCodec passes these samples through as the decoded bgm.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(bgm),
                MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), bytes(song));
        module.setVolumn(0.4);
        RecordingPromise volume = new RecordingPromise();
        module.getVolumn(volume);
        assertEquals(0.4, (Double) volume.await().value, 1e-9);  // 6 of 15

        assertEquals(0, startRecord(bgm).value);
        awaitEvent("onRecordProgress");
        muted = true;
        AppStart.idle(600);   // the read under way lands in the file; then nothing more does
        module.stopRecord(false);

        ReadableMap stop = (ReadableMap) AppStart.lastEvent("onRecordStop").data;
        File mp3 = new File(stop.getString("exportUrl"));
        short[] voice = shorts(Files.readAllBytes(new File(mp3.getParentFile(), "recordVoice.pcm").toPath()));
        short[] mix = new short[Math.max(voice.length, stop.getInt("duration") * 44100)];
        float w = (float) (6.0 / 15.0);
        for (int i = 0; i < mix.length; i++) {
            mix[i] = (short) ((i < 44100 * stop.getInt("duration") ? song[i] : 0) * w
                    + (i < voice.length ? voice[i] : 0) * 1.0f);
        }
        File pcm = new File(files, "mix.pcm");
        Files.write(pcm.toPath(), bytes(mix));
        File expected = new File(files, "mix.mp3");
        ComposeUtils.getInstance().toMp3(pcm.getPath(), expected.getPath(), 44100, 64, r -> { });
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(mp3.toPath()));
    }

    @Test
    public void stopImmediatelyExportsNothing() {
        startRecord("");
        module.stopRecord(true);
        AppStart.idle(300);

        assertNull(AppStart.lastEvent("onRecordStop"));
        RecordingPromise again = startRecord("");
        assertEquals(0, again.value);
        module.stopRecord(true);
    }

    @Test
    public void playAudioReportsCompletionAndInterruption() {
        String clip = new File(files, "clip.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecordingPromise p = new RecordingPromise();
        module.playAudio(clip, p);
        assertEquals(0, p.value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((ReadableMap) AppStart.lastEvent("onAudioStop").data).getInt("state"));

        module.playAudio(clip, new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, ((ReadableMap) AppStart.lastEvent("onAudioStop").data).getInt("state"));

        int events = AppStart.context().getEmittedEvents().size();
        module.playAudio(clip, new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();
        module.stopPlayAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(events, AppStart.context().getEmittedEvents().size());
    }

    @Test
    public void metaInfoGivesTitleArtistAndSecondsAndRejectsWhatCannotBeRead() {
        String song = new File(files, "song.mp3").getPath();
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_TITLE, "Rain");
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Lu");
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "125900");
        RecordingPromise p = new RecordingPromise();
        module.getAudioMetaInfo(song, p);
        ReadableMap info = (ReadableMap) p.await().value;
        assertEquals("Rain", info.getString("title"));
        assertEquals("Lu", info.getString("artist"));
        assertEquals(125, info.getInt("duration"));

        for (String path : new String[]{"", new File(files, "missing.mp3").getPath()}) {
            RecordingPromise bad = new RecordingPromise();
            module.getAudioMetaInfo(path, bad);
            assertEquals("-1", bad.await().rejectCode);
        }
    }

    @Test
    public void clearAudioDeletesTheFileAndResolves() throws Exception {
        File f = new File(files, "old.mp3");
        Files.write(f.toPath(), new byte[]{1});
        RecordingPromise p = new RecordingPromise();
        module.clearAudio(f.getPath(), p);
        assertTrue(p.await().settled);
        assertFalse(f.exists());
    }
}
