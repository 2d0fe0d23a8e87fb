package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MediaModuleTest {

    private static final String[] SOUNDS = {"up_mic", "down_mic", "coin_sound", "tree_pick", "pet_sex_man",
            "pet_sex_woman", "pet_level_up_man", "pet_level_up_woman", "pet_adopt", "fight_bbcy", "fight_fail",
            "fight_hsqj", "fight_htmd", "fight_peace", "fight_victory", "magic_bxs", "magic_fail", "magic_fzs",
            "magic_lds", "magic_lhs", "magic_qzs", "magic_xns", "download_sound", "DJ音效", "弹簧声", "鼓掌欢呼",
            "欢畅音乐", "欢呼尖叫", "回答错误", "激烈鼓掌", "奸笑", "群众欢笑", "乌鸦飞过", "香吻一个", "邪恶的笑", "元宝掉落声音"};

    private MediaModule module;

    @Before
    public void start() {
        AppStart.awaitReactContext();
        module = AppStart.module("MediaModule");
    }

    @Test
    public void playSoundPlaysEachNamedSoundByItsLoadOrderIdAtTheMusicVolume() throws Exception {
        Set<Integer> contents = new HashSet<>();
        for (int i = 0; i < SOUNDS.length; i++) {
            String asset = "sound/" + SOUNDS[i] + (i < 23 ? ".ogg" : ".mp3");
            AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
            byte[] data = new byte[(int) assets.openFd(asset).getLength()];   // openFd: stored uncompressed
            try (DataInputStream in = new DataInputStream(assets.open(asset))) {
                in.readFully(data);
            }
            contents.add(Arrays.hashCode(data));
        }
        assertEquals(36, contents.size());
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);

        for (String name : SOUNDS) {
            module.playSound(name);
        }
        module.playSound("unknown");

        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(module, "pool"));
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool, "playedSounds");
        assertEquals(36, played.size());
        for (int i = 0; i < 36; i++) {
            assertEquals(new ShadowSoundPool.Playback(i + 1, 0.4f, 0.4f, 0, 0, 1), played.get(i));
        }
    }

    @Test
    public void playAudioResolvesZeroWhenDoneOneWhenInterruptedAndNothingWhenStopped() {
        String clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.m4a").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecordingPromise done = new RecordingPromise();
        module.playAudio(clip, done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, done.value);

        RecordingPromise interrupted = new RecordingPromise();
        module.playAudio(clip, interrupted);
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, interrupted.value);

        RecordingPromise stopped = new RecordingPromise();
        module.playAudio(clip, stopped);
        shadowOf(Looper.getMainLooper()).idle();
        module.stopPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(stopped.settled);
    }

    @Test
    public void finishedClipsLeaveNoPhoneReceiverBehind() {
        Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(ring).size();
        String clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.m4a").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (int i = 0; i < 2; i++) {
            RecordingPromise done = new RecordingPromise();
            module.playAudio(clip, done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(0, done.value);
        }
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(ring).size());
    }
}
