package com.tormevex.app.client.composeaudio;

/**
 * Told by ComposeUtils whether a job wrote its output file.
 */
public interface IComposeAudio {
    void completed(boolean result);
}
