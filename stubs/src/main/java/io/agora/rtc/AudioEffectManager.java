// Stand-in for the audio effect manager that Agora's RtcEngine hands out: keeps preloaded effect
// files, the effects playing with their volumes, and the volume for all effects. An effect whose
// file length can be read ends after loopCount + 1 plays (negative loopCount: until stopped) and is
// reported through the engine handler's onAudioEffectFinished on the main looper.
package io.agora.rtc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AudioEffectManager {

    private final RtcEngine mEngine;
    private final Map<Integer, String> mPreloaded = new HashMap<Integer, String>();
    private final Map<Integer, MediaTrack> mPlaying = new HashMap<Integer, MediaTrack>();
    private final Map<Integer, Runnable> mEnds = new HashMap<Integer, Runnable>();
    private final Map<Integer, Double> mVolumes = new HashMap<Integer, Double>();
    private double mEffectsVolume = 100;

    AudioEffectManager(RtcEngine engine) {
        mEngine = engine;
    }

    /** Plays filePath (or the file preloaded for soundId when filePath is empty) as soundId, restarting it if playing. */
    public int playEffect(final int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        synchronized (mEngine) {
            String path = TextUtils.isEmpty(filePath) ? mPreloaded.get(soundId) : filePath;
            if (TextUtils.isEmpty(path) || pitch <= 0 || pan < -1 || pan > 1 || gain < 0 || gain > 100) {
                return -2;
            }
            stopQuietly(soundId);
            MediaTrack track = new MediaTrack(path, loopCount < 0 ? 0 : loopCount + 1);
            mPlaying.put(soundId, track);
            if (!mVolumes.containsKey(soundId)) {
                mVolumes.put(soundId, mEffectsVolume);
            }
            long remaining = track.remaining();
            if (remaining >= 0) {
                Runnable end = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEngine) {
                            if (mEnds.get(soundId) != this) {
                                return;
                            }
                            mEnds.remove(soundId);
                            mPlaying.remove(soundId);
                        }
                        mEngine.mHandler.onAudioEffectFinished(soundId);
                    }
                };
                mEnds.put(soundId, end);
                mEngine.mMainHandler.postDelayed(end, remaining);
            }
            return 0;
        }
    }

    public int preloadEffect(int soundId, String filePath) {
        synchronized (mEngine) {
            if (TextUtils.isEmpty(filePath)) {
                return -2;
            }
            mPreloaded.put(soundId, filePath);
            return 0;
        }
    }

    public int unloadEffect(int soundId) {
        synchronized (mEngine) {
            mPreloaded.remove(soundId);
            return 0;
        }
    }

    /** Sets the volume (0-100) of every effect, playing or to come. */
    public int setEffectsVolume(double volume) {
        synchronized (mEngine) {
            if (volume < 0 || volume > 100) {
                return -2;
            }
            mEffectsVolume = volume;
            for (Integer soundId : mVolumes.keySet()) {
                mVolumes.put(soundId, volume);
            }
            return 0;
        }
    }

    public int setVolumeOfEffect(int soundId, double volume) {
        synchronized (mEngine) {
            if (volume < 0 || volume > 100) {
                return -2;
            }
            mVolumes.put(soundId, volume);
            return 0;
        }
    }

    void stopAllQuietly() {
        synchronized (mEngine) {
            for (Runnable end : mEnds.values()) {
                mEngine.mMainHandler.removeCallbacks(end);
            }
            mEnds.clear();
            mPlaying.clear();
        }
    }

    private void stopQuietly(int soundId) {
        Runnable end = mEnds.remove(soundId);
        if (end != null) {
            mEngine.mMainHandler.removeCallbacks(end);
        }
        mPlaying.remove(soundId);
    }
}
