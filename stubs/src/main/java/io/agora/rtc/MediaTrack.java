// Part of the stand-in for Agora's RtcEngine: one local audio file playing (the mixing file or an
// effect). The length is read from the file's metadata (0 when it cannot be read); the position
// follows the clock while playing, so it stands still while paused and jumps on a seek.
package io.agora.rtc;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

final class MediaTrack {

    final String path;
    final int durationMs;
    /** How many times the file plays; 0 or less plays until stopped. */
    private final int plays;
    private long playedMs;
    private long startedAt;
    private boolean paused;

    MediaTrack(String path, int plays) {
        this.path = path;
        this.plays = plays;
        this.durationMs = readDuration(path);
        this.startedAt = SystemClock.elapsedRealtime();
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private long played() {
        return playedMs + (paused ? 0 : SystemClock.elapsedRealtime() - startedAt);
    }

    int position() {
        long played = played();
        if (durationMs <= 0) {
            return (int) played;
        }
        if (plays > 0 && played >= (long) durationMs * plays) {
            return durationMs;
        }
        return (int) (played % durationMs);
    }

    boolean isPaused() {
        return paused;
    }

    void pause() {
        if (!paused) {
            playedMs = played();
            paused = true;
        }
    }

    void resume() {
        if (paused) {
            startedAt = SystemClock.elapsedRealtime();
            paused = false;
        }
    }

    /** Moves to ms within the current play of the file. */
    void seek(int ms) {
        long round = durationMs > 0 ? played() / durationMs : 0;
        if (plays > 0 && round >= plays) {
            round = plays - 1;
        }
        playedMs = round * durationMs + ms;
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Milliseconds until the last play ends, or -1 when it never ends on its own (paused, looping, unknown length). */
    long remaining() {
        if (paused || durationMs <= 0 || plays <= 0) {
            return -1;
        }
        return Math.max(0, (long) durationMs * plays - played());
    }
}
