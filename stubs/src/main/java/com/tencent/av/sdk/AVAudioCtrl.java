// Stand-in for the Tencent AV SDK's audio control, a microphone and speaker: enableMic and
// enableSpeaker switch at once and answer their callbacks with 0 on the main looper; the mic state
// (0 closed, 1 open), speaker state, voice type, audio service and paused audio are kept. Entering a
// room applies the room's mic and speaker settings.
package com.tencent.av.sdk;

public class AVAudioCtrl {

    /** Answer to enableMic: the mic state now and the result. */
    public static class EnableMicCompleteCallback {
        protected void onComplete(boolean isEnable, int result) {
        }
    }

    /** Answer to enableSpeaker: the speaker state now and the result. */
    public static class EnableSpeakerCompleteCallback {
        protected void onComplete(boolean isEnable, int result) {
        }
    }

    private static final int MIC_CLOSED = 0;
    private static final int MIC_OPEN = 1;

    private final AVContext mContext;
    private int mMicState = MIC_CLOSED;
    private boolean mSpeakerOn;
    private int mVoiceType;
    private boolean mTraeServiceRunning;
    private boolean mAudioPaused;

    AVAudioCtrl(AVContext context) {
        mContext = context;
    }

    public synchronized int enableMic(final boolean enable, final EnableMicCompleteCallback callback) {
        mMicState = enable ? MIC_OPEN : MIC_CLOSED;
        if (callback != null) {
            mContext.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(enable, AVContext.OK);
                }
            });
        }
        return AVContext.OK;
    }

    /** 0 closed, 1 open. */
    public synchronized int getMicState() {
        return mMicState;
    }

    public synchronized int enableSpeaker(final boolean enable, final EnableSpeakerCompleteCallback callback) {
        mSpeakerOn = enable;
        if (callback != null) {
            mContext.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(enable, AVContext.OK);
                }
            });
        }
        return AVContext.OK;
    }

    public synchronized int setVoiceType(int voiceType) {
        mVoiceType = voiceType;
        return AVContext.OK;
    }

    public synchronized void startTRAEService() {
        mTraeServiceRunning = true;
    }

    public synchronized void stopTRAEService() {
        mTraeServiceRunning = false;
    }

    public synchronized void resumeAudio() {
        mAudioPaused = false;
    }

    synchronized void applyEnterParam(AVRoomMulti.EnterParam param) {
        mMicState = param.enableMic ? MIC_OPEN : MIC_CLOSED;
        mSpeakerOn = param.enableSpeaker;
    }

    synchronized void reset() {
        mMicState = MIC_CLOSED;
        mSpeakerOn = false;
    }
}
