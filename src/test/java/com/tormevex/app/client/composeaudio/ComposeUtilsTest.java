package com.tormevex.app.client.composeaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.tormevex.app.client.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** PCM made here, encoded by the real LAME through LameMp3's JNI side. */
@RunWith(RobolectricTestRunner.class)
public class ComposeUtilsTest {

    private File dir;
    private Boolean result;
    private final IComposeAudio callback = r -> result = r;

    @Before
    public void start() {
        AppStart.awaitReactContext();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    public static byte[] bytes(short[] samples) {
        ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(samples);
        return b.array();
    }

    public static short[] shorts(byte[] bytes) {
        short[] s = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    public static short[] tone(int n, double hz, int amplitude) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) {
            s[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / 44100));
        }
        return s;
    }

    private String pcm(String name, short[] samples) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes(samples));
        return f.getPath();
    }

    private byte[] toMp3(short[] samples) throws Exception {
        String out = new File(dir, "expected.mp3").getPath();
        ComposeUtils.getInstance().toMp3(pcm("expected.pcm", samples), out, 44100, 64, callback);
        assertTrue(result);
        return Files.readAllBytes(new File(out).toPath());
    }

    private byte[] compose(short[] bg, short[] voice, float bgWeight) throws Exception {
        File out = new File(dir, "mix.mp3");
        ComposeUtils.getInstance().doCompose(pcm("bg.pcm", bg), pcm("voice.pcm", voice), out.getPath(),
                44100, 64, bgWeight, 1.0f, callback);
        assertTrue(result);
        return Files.readAllBytes(out.toPath());
    }

    @Test
    public void toMp3WritesMonoMpeg1Layer3FramesAt64kbps() throws Exception {
        byte[] mp3 = toMp3(tone(2 * 44100, 440, 8000));

        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xFB, mp3[1] & 0xFF);      // MPEG-1 Layer III, no CRC
        assertEquals(0x50, mp3[2] & 0xFC);      // 64 kbps, 44.1 kHz
        assertEquals(0xC0, mp3[3] & 0xC0);      // mono
        assertTrue(mp3.length + " bytes", mp3.length > 15000 && mp3.length < 18500); // 2 s at 8000 B/s
    }

    @Test
    public void composeHoldsSumsThatWouldClipAtFullScale() throws Exception {
        short[] loud = new short[44100];
        Arrays.fill(loud, (short) 30000);
        short[] full = new short[44100];
        Arrays.fill(full, Short.MAX_VALUE);

        assertArrayEquals(toMp3(full), compose(loud, loud, 1.0f));
    }

    @Test
    public void decodeAveragesChannelsAndConvertsTheRateUpToTheEndSecond() throws Exception {
        String song = new File(dir, "song.m4a").getPath();
        short[] stereo = new short[2 * 22050 * 2];
        for (int k = 0; k < stereo.length / 2; k++) {
            stereo[2 * k] = (short) (k % 1000);
            stereo[2 * k + 1] = (short) (k % 1000 + 2);
        }
        // Robolectric's MediaCodec passes the extractor's samples through as decoded PCM.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 22050, 2), bytes(stereo));
        File out = new File(dir, "song.pcm");

        ComposeUtils.getInstance().decodeToPCM(song, out.getPath(), 0, 1, 44100, callback);

        assertTrue(result);
        short[] got = shorts(Files.readAllBytes(out.toPath()));
        assertEquals(44100, got.length);
        for (int j = 0; j < got.length; j++) {
            assertEquals((j / 2) % 1000 + 1, got[j]);
        }
    }

    @Test
    public void jobsReportFalseWhenTheyWriteNoOutput() {
        File out = new File(dir, "none.mp3");
        ComposeUtils.getInstance().toMp3(new File(dir, "missing.pcm").getPath(), out.getPath(), 44100, 64, callback);
        assertFalse(result);
        assertFalse(out.exists());

        ComposeUtils.getInstance().decodeToPCM(new File(dir, "no-track.mp3").getPath(),
                new File(dir, "none.pcm").getPath(), 0, 1, 44100, callback);
        assertFalse(result);
    }
}
