package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;

import android.media.MediaRecorder;

import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecorderModuleTest {

    private RecorderModule module;
    private final String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "msg.m4a").getPath();

    /** A device whose recorder cannot be prepared. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            throw new IllegalStateException("no microphone");
        }
    }

    @Before
    public void start() {
        AppStart.awaitReactContext();
        module = AppStart.module("RecorderModule");
    }

    private RecordingPromise stop() {
        RecordingPromise p = new RecordingPromise();
        module.stopRecording(p);
        return p.await();
    }

    @Test
    public void stopResolvesWholeSecondsRecordedThenMinusOne() throws Exception {
        RecordingPromise started = new RecordingPromise();
        module.startRecording(path, started);
        assertEquals(0, started.await().value);
        Thread.sleep(1100);

        assertEquals(1, stop().value);
        assertEquals(-1, stop().value);
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void startRejectsWhenTheRecorderFails() {
        RecordingPromise started = new RecordingPromise();
        module.startRecording(path, started);
        assertEquals("-1", started.await().rejectCode);
    }
}
