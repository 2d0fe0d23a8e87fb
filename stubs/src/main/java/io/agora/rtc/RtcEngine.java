// Stand-in for Agora's RtcEngine, a media server client: each call answers at once with 0 (or a
// negative code for a bad argument or wrong state: -2 invalid argument, -3 not ready, -17 join
// rejected) and, where the engine reports back, through the event handler on the main looper:
// joinChannel -> onJoinChannelSuccess, leaveChannel -> onLeaveChannel, setClientRole in a channel ->
// onClientRoleChanged, addPublishStreamUrl -> onStreamPublished, removePublishStreamUrl ->
// onStreamUnpublished, setLiveTranscoding in a channel -> onTranscodingUpdated, a mixing file or
// effect reaching its end -> onAudioMixingFinished / onAudioEffectFinished. It keeps what was set
// (channel, uid, role, mute flags, speakerphone, mixing file/position/duration, effects, publish
// URLs, voice settings). Remote users, volumes and network quality come only from a caller standing
// in for the network calling the handler.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

public class RtcEngine {

    private static final int IDLE = 0;
    private static final int JOINING = 1;
    private static final int JOINED = 2;

    final IRtcEngineEventHandler mHandler;
    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mAppId;
    private final AudioEffectManager mAudioEffectManager;

    private String mLogFile;
    private String mParameters;
    private int mChannelProfile;
    private int mAudioProfile;
    private int mAudioScenario;
    private boolean mVideoEnabled;
    private boolean mDualStreamMode;
    private int mVolumeIndicationInterval;
    private int mVolumeIndicationSmooth;
    private int mRecordingSignalVolume = 100;
    private boolean mWebSdkInteroperability;
    private VideoEncoderConfiguration mVideoEncoderConfiguration;

    private int mJoinState = IDLE;
    private String mChannel;
    private int mUid;
    private long mJoinStartedAt;
    private Runnable mPendingJoin;
    private int mClientRole = Constants.CLIENT_ROLE_AUDIENCE;

    private boolean mAudioEnabled = true;
    private boolean mLocalAudioMuted;
    private boolean mAllRemoteAudioMuted;
    private boolean mDefaultToSpeakerphone;
    private Boolean mSpeakerphone;

    private MediaTrack mMixing;
    private boolean mMixingLoopback;
    private boolean mMixingReplace;
    private int mMixingVolume = 100;

    private final int[] mEqualization = new int[10];
    private final int[] mReverb = new int[5];

    private final Set<String> mPublishUrls = new LinkedHashSet<String>();
    private LiveTranscoding mLiveTranscoding;

    private final Runnable mMixingEnd = new Runnable() {
        @Override
        public void run() {
            synchronized (RtcEngine.this) {
                mMixing = null;
            }
            mHandler.onAudioMixingFinished();
        }
    };

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        mContext = context;
        mAppId = appId;
        mHandler = handler;
        mAudioEffectManager = new AudioEffectManager(this);
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || handler == null) {
            throw new IllegalArgumentException("context, app id and handler are required");
        }
        return new RtcEngine(context, appId, handler);
    }

    public synchronized int setLogFile(String filePath) {
        mLogFile = filePath;
        return 0;
    }

    public synchronized int setParameters(String parameters) {
        mParameters = parameters;
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        mAudioProfile = profile;
        mAudioScenario = scenario;
        return 0;
    }

    public synchronized int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public synchronized int enableDualStreamMode(boolean enabled) {
        mDualStreamMode = enabled;
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        mVolumeIndicationInterval = interval;
        mVolumeIndicationSmooth = smooth;
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        mRecordingSignalVolume = volume;
        return 0;
    }

    public synchronized int enableWebSdkInteroperability(boolean enabled) {
        mWebSdkInteroperability = enabled;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return -2;
        }
        mVideoEncoderConfiguration = config;
        return 0;
    }

    /**
     * Joins at once as far as the caller is concerned; onJoinChannelSuccess follows on the main
     * looper with the given uid, or one the engine picks when uid is 0. A second join before leaving
     * is rejected with -17 and onError(17).
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return -2;
        }
        if (mJoinState != IDLE) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onError(17);
                }
            });
            return -17;
        }
        mJoinState = JOINING;
        mChannel = channelName;
        mUid = uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        mJoinStartedAt = SystemClock.elapsedRealtime();
        final String channel = mChannel;
        final int joinedUid = mUid;
        mPendingJoin = new Runnable() {
            @Override
            public void run() {
                int elapsed;
                synchronized (RtcEngine.this) {
                    if (mPendingJoin != this) {
                        return;
                    }
                    mPendingJoin = null;
                    mJoinState = JOINED;
                    elapsed = (int) (SystemClock.elapsedRealtime() - mJoinStartedAt);
                }
                mHandler.onJoinChannelSuccess(channel, joinedUid, elapsed);
            }
        };
        mMainHandler.post(mPendingJoin);
        return 0;
    }

    /**
     * Leaves the channel being joined or joined, stopping mixing, effects and publishing, and
     * answers with onLeaveChannel. Outside a channel there is nothing to leave: 0, no event.
     */
    public synchronized int leaveChannel() {
        if (mJoinState == IDLE) {
            return 0;
        }
        if (mPendingJoin != null) {
            mMainHandler.removeCallbacks(mPendingJoin);
            mPendingJoin = null;
        }
        mJoinState = IDLE;
        mChannel = null;
        mUid = 0;
        mPublishUrls.clear();
        stopMixingQuietly();
        mAudioEffectManager.stopAllQuietly();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -2;
        }
        final int oldRole = mClientRole;
        mClientRole = role;
        if (mJoinState == JOINED && oldRole != role) {
            final int newRole = role;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onClientRoleChanged(oldRole, newRole);
                }
            });
        }
        return 0;
    }

    public synchronized int enableAudio() {
        mAudioEnabled = true;
        return 0;
    }

    /** Turns the audio module off, which also stops the mixing file and effects without an event. */
    public synchronized int disableAudio() {
        mAudioEnabled = false;
        stopMixingQuietly();
        mAudioEffectManager.stopAllQuietly();
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        mAllRemoteAudioMuted = muted;
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        mDefaultToSpeakerphone = defaultToSpeaker;
        return 0;
    }

    /** Routes audio to the speakerphone or away from it, through the device's AudioManager too. */
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enabled);
        }
        return 0;
    }

    /** The route last set, or the default route while none was set. */
    public synchronized boolean isSpeakerphoneEnabled() {
        return mSpeakerphone != null ? mSpeakerphone : mDefaultToSpeakerphone;
    }

    /**
     * Plays a local file into the stream; cycle is how many times it plays (negative: until
     * stopped, 0 is invalid). A file already mixing is replaced without an event.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath) || cycle == 0) {
            return -2;
        }
        stopMixingQuietly();
        mMixing = new MediaTrack(filePath, cycle);
        mMixingLoopback = loopback;
        mMixingReplace = replace;
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int stopAudioMixing() {
        stopMixingQuietly();
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mMixing == null) {
            return -3;
        }
        mMixing.pause();
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mMixing == null) {
            return -3;
        }
        mMixing.resume();
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mMixing == null) {
            return -3;
        }
        if (pos < 0 || (mMixing.durationMs > 0 && pos > mMixing.durationMs)) {
            return -2;
        }
        mMixing.seek(pos);
        scheduleMixingEnd();
        return 0;
    }

    /** Milliseconds into the mixing file; 0 when nothing is mixing. */
    public synchronized int getAudioMixingCurrentPosition() {
        return mMixing == null ? 0 : mMixing.position();
    }

    /** Length of the mixing file in milliseconds from its metadata; 0 when nothing is mixing or it is unreadable. */
    public synchronized int getAudioMixingDuration() {
        return mMixing == null ? 0 : mMixing.durationMs;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -2;
        }
        mMixingVolume = volume;
        return 0;
    }

    public AudioEffectManager getAudioEffectManager() {
        return mAudioEffectManager;
    }

    public synchronized int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        if (bandFrequency < 0 || bandFrequency >= mEqualization.length || bandGain < -15 || bandGain > 15) {
            return -2;
        }
        mEqualization[bandFrequency] = bandGain;
        return 0;
    }

    public synchronized int setLocalVoiceReverb(int reverbKey, int value) {
        if (reverbKey < 0 || reverbKey >= mReverb.length) {
            return -2;
        }
        mReverb[reverbKey] = value;
        return 0;
    }

    /** Starts pushing the channel to a CDN URL while in a channel; onStreamPublished(url, 0) follows. */
    public synchronized int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        if (TextUtils.isEmpty(url)) {
            return -2;
        }
        if (mJoinState != JOINED) {
            return -3;
        }
        mPublishUrls.add(url);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onStreamPublished(url, 0);
            }
        });
        return 0;
    }

    public synchronized int removePublishStreamUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return -2;
        }
        if (mPublishUrls.remove(url)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onStreamUnpublished(url);
                }
            });
        }
        return 0;
    }

    public synchronized int setLiveTranscoding(LiveTranscoding transcoding) {
        if (transcoding == null) {
            return -2;
        }
        mLiveTranscoding = transcoding;
        if (mJoinState == JOINED) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onTranscodingUpdated();
                }
            });
        }
        return 0;
    }

    private void stopMixingQuietly() {
        mMainHandler.removeCallbacks(mMixingEnd);
        mMixing = null;
    }

    private void scheduleMixingEnd() {
        mMainHandler.removeCallbacks(mMixingEnd);
        long remaining = mMixing == null ? -1 : mMixing.remaining();
        if (remaining >= 0) {
            mMainHandler.postDelayed(mMixingEnd, remaining);
        }
    }
}
