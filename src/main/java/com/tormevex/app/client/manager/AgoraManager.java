/*
 * Wraps one shared RtcEngine for the app. A lazily created singleton creates the engine with an
 * app id from resources and configures it, and every callback it overrides is passed on to the
 * handlers registered with addEventHandler. Channel membership is taken from callbacks:
 * joinChannel and leaveChannel each wait up to five seconds on a one-permit semaphore, which join
 * success, leave, or errors 17 and 18 release. When the client is a broadcaster inside a channel
 * with a publish URL set, it publishes to that URL. The transcoding layout for that publish holds
 * the local and remote uids and is updated on the UI thread as users come and go. Mute and mixing
 * settings are remembered so that audio can be switched off while a call rings or focus is lost
 * for a short time, then restored a second later.
 */
package com.tormevex.app.client.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.UiThreadUtil;
import com.tormevex.app.client.libagora.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.Logging;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Extends the engine's event handler so the instance itself can be passed to RtcEngine.create and
 * receive every callback before relaying it.
 */
public class AgoraManager extends IRtcEngineEventHandler {
    private final static String TAG = AgoraManager.class.getSimpleName();

    /**
     * Built by the first getInstance call and reused after that; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static AgoraManager sInstance = null;

    /**
     * Set at most once, by initializeAgoraEngine. It stays null if the app id is empty or create
     * fails, and public methods that check it then return early or return 1.
     */
    private static RtcEngine mRtcEngine = null;

    private Context mContext;

    /**
     * Non-null only between onJoinChannelSuccess and onLeaveChannel; joinChannel, leaveChannel and
     * pushStreamToCDN use it as the in-channel test.
     */
    private String mChannelName = null;
    /**
     * -1 while not in a channel; otherwise the uid reported by onJoinChannelSuccess.
     */
    private int mUid = -1;

    /**
     * Used as a concurrent set: the Integer value is always 0 and never read, so adding the same
     * handler twice keeps one entry and it is notified once per event.
     */
    private final ConcurrentHashMap<IRtcEngineEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<IRtcEngineEventHandler, Integer>();

    /**
     * Created lazily by getTransCoding and reused, so later user changes only replace its user
     * list before it is sent again.
     */
    private LiveTranscoding mLiveTranscoding;

    /**
     * Last role the engine accepted in setClientRole; it keeps the default int value until a call
     * succeeds.
     */
    private int mRole;

    /**
     * Transcoding users keyed by uid; adding a uid again replaces its earlier entry. Users are
     * collected even before publishing and are sent to the engine only while
     * mPublishStreamUrlAdded is true.
     */
    private Map<Integer, LiveTranscoding.TranscodingUser> mUserList = new HashMap<>();
    private String mPublishStreamUrl = null;
    /**
     * True once addPublishStreamUrl was called for the current URL. It stops repeated publishing
     * and decides whether layout changes are sent. removePublishStreamUrl and onLeaveChannel reset
     * it.
     */
    private Boolean mPublishStreamUrlAdded = false;

    /**
     * One fair permit each. joinChannel and leaveChannel take it, and the matching callbacks hand
     * it back, so a second call waits for the first one's outcome for at most five seconds.
     */
    private Semaphore mJoinRoomSemaphore = new Semaphore(1, true);
    private Semaphore mLeaveRoomSemaphore = new Semaphore(1, true);

    /**
     * Registered after a successful join and unregistered on leave; it turns audio off while the
     * phone rings and on again after the call.
     */
    private PhoneStateReceiver mPhoneStateReceiver =  new PhoneStateReceiver();
    private AudioManager mAudioManager;

    private AudioFocusChangeListener mOnAudioFocusChangeListener = new AudioFocusChangeListener();

    /**
     * These mute flags, the mixing parameters and the pause flag are written only after the engine
     * accepts the call, so enableAudioState can replay them after audio was disabled.
     */
    private boolean mLocalAudioStreamEnable = true;
    private boolean mRemoteAudioStreamEnable = true;
    private String mAudioMixingFilePath;
    private boolean mAudioMixingLoopback;
    private boolean mAudioMixingReplace;
    private int mAudioMixingCycle;
    /**
     * Position saved by disableAudioState and reapplied by enableAudioState; startAudioMixing
     * resets it to 0.
     */
    private int mAudioMixingCurPosition;
    private boolean mAudioMixingPause = false;

    /**
     * Whether engine audio is on as far as this class knows; it lets enableAudioState and
     * disableAudioState act only on a real change.
     */
    private boolean mAudioEnableState = true;
    /**
     * Larger of tx and rx from the last onNetworkQuality report with uid 0; it is 0 until such a
     * report arrives.
     */
    private int mNetworkQuality = 0;

    private AgoraManager(){

    }

    /**
     * Lazy creation: the first call builds the instance and later calls return the same one. The
     * engine itself is made separately, by initializeAgoraEngine.
     */
    public static AgoraManager getInstance() {
        if (sInstance == null) {
            sInstance = new AgoraManager();
        }
        return sInstance;
    }

    /**
     * Null before initializeAgoraEngine succeeds, for example when the app id resource is empty.
     */
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * Runs on the UI thread after a join. It listens for outgoing-call and phone-state broadcasts
     * and requests transient audio focus on the music stream, so focus changes reach
     * AudioFocusChangeListener.
     */
    private void registerPhoneReceiver() {
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        intentfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(mPhoneStateReceiver, intentfilter);
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Exceptions are swallowed; unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private void unregisterPhoneReceiver() {
        try {
            mContext.unregisterReceiver(mPhoneStateReceiver);
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        } catch (Exception e) {
            //ignore exception
        }
    }

    /**
     * Must run before most other methods. A second call does nothing once an engine exists. If the
     * app id is empty or create throws, only a log line is written and mRtcEngine stays null,
     * while mContext and mAudioManager are still set.
     */
    public void initializeAgoraEngine(Context context) {
        if(mRtcEngine != null)
            return;

        mContext = context;
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        String agoraAppId = mContext.getString(R.string.agora_app_id);
        if (TextUtils.isEmpty(agoraAppId)) {
            Log.i(TAG, "isEmptyAppId");
        } else {
            try {
                mRtcEngine = RtcEngine.create(mContext, agoraAppId, this);
            } catch (Exception e) {
                Log.i(TAG, "Exception" + Log.getStackTraceString(e));
            }

            // Log settings are applied only after a successful create.
            if (mRtcEngine != null) {
                // enable log and write into specific location
                mRtcEngine.setLogFile("/sdcard/agorasdk.log");
                mRtcEngine.setParameters("{\"rtc.log_filter\":65535}");
            }
        }
    }

    /**
     * Requires an engine from initializeAgoraEngine. It selects the live broadcasting profile,
     * turns video on and enables dual-stream mode.
     */
    public void initLiveConf() {
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.enableVideo();
        mRtcEngine.enableDualStreamMode(true);
    }

    /**
     * Requires an engine. The three arguments go straight to the engine. Volume indication is
     * switched on so that onAudioVolumeIndication reports reach the registered handlers.
     */
    public void initAudioConf(int channelType, int profile, int scenarioType) {
        mRtcEngine.setChannelProfile(channelType);
        mRtcEngine.setAudioProfile(profile, scenarioType);
        mRtcEngine.enableAudioVolumeIndication(500, 3);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true); // Default speaker on
        mRtcEngine.adjustRecordingSignalVolume(300);
        mRtcEngine.enableWebSdkInteroperability(true);
    }

    /**
     * Sets a fixed-portrait 30 fps encoder configuration, then applies the role through
     * setClientRole so the role is recorded and a pending CDN push can start. It does nothing
     * without an engine.
     */
    public void configEngine(int cRole) {
        if (mRtcEngine != null) {
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_840x480,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            setClientRole(cRole);
        }
    }

    /**
     * enable is inverted because the engine call mutes. The flag changes only on result 0, so a
     * failed call leaves unchanged the value that enableAudioState replays.
     */
    public int sendLocalAudioStream(boolean enable) {
        int result = mRtcEngine.muteLocalAudioStream(!enable);
        if(result == 0)
            mLocalAudioStreamEnable = enable;
        return result;
    }

    /**
     * Same pattern as sendLocalAudioStream, applied to all remote audio streams at once.
     */
    public int receiveRemoteAudioStreams(boolean enable) {
        int result = mRtcEngine.muteAllRemoteAudioStreams(!enable);
        if(result == 0)
            mRemoteAudioStreamEnable = enable;
        return result;
    }

    /**
     * Arguments are saved only on success, so enableAudioState can restart the same file with the
     * same settings from a fresh position of 0.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        int result = mRtcEngine.startAudioMixing(filePath, loopback, replace, cycle);
        if(result == 0) {
            mAudioMixingFilePath = filePath;
            mAudioMixingLoopback = loopback;
            mAudioMixingReplace = replace;
            mAudioMixingCycle = cycle;
            mAudioMixingCurPosition = 0;
        }
        return result;
    }

    /**
     * Clearing the path on success stops enableAudioState from restarting mixing after audio comes
     * back.
     */
    public int stopAudioMixing() {
        int result = mRtcEngine.stopAudioMixing();
        if(result == 0) {
            mAudioMixingFilePath = null;
            mAudioMixingLoopback = false;
            mAudioMixingReplace = false;
            mAudioMixingCycle = 0;
        }
        return result;
    }

    /**
     * The pause flag decides whether enableAudioState pauses the mixing it restarts.
     */
    public int resumeAudioMixing() {
        int result = mRtcEngine.resumeAudioMixing();
        if(result == 0) {
            mAudioMixingPause = false;
        }
        return result;
    }

    public int pauseAudioMixing() {
        int result = mRtcEngine.pauseAudioMixing();
        if(result == 0) {
            mAudioMixingPause = true;
        }
        return result;
    }

    /**
     * Undoes disableAudioState. It re-enables engine audio, reapplies the remembered mute flags,
     * restarts any remembered mixing file, seeks to the saved position and pauses it again if it
     * was paused. Example: a file mixing at position 12000 when a call rings gives, after idle,
     * startAudioMixing with the stored arguments, then setAudioMixingPosition(12000). It does
     * nothing if audio is already on or enableAudio fails.
     */
    public void enableAudioState() {
        if(!mAudioEnableState) {
            int result = mRtcEngine.enableAudio();
            if(result == 0) {
                receiveRemoteAudioStreams(mRemoteAudioStreamEnable);
                sendLocalAudioStream(mLocalAudioStreamEnable);
                if(mAudioMixingFilePath != null) {
                    // The mixing calls' results are not checked; mAudioEnableState becomes true
                    // whenever enableAudio succeeded.
                    mRtcEngine.startAudioMixing(mAudioMixingFilePath, mAudioMixingLoopback, mAudioMixingReplace, mAudioMixingCycle);
                    mRtcEngine.setAudioMixingPosition(mAudioMixingCurPosition);
                    if(mAudioMixingPause) {
                        mRtcEngine.pauseAudioMixing();
                    }
                }
                mAudioEnableState = true;
            }
        }
    }

    /**
     * The mixing position is read before disableAudio, while mixing is still running, and only
     * when a file is remembered. If disableAudio fails, the state stays enabled and a later call
     * tries again.
     */
    public void disableAudioState() {
        if(mAudioEnableState) {
            if(mAudioMixingFilePath != null) {
                mAudioMixingCurPosition = mRtcEngine.getAudioMixingCurrentPosition();
            }
            int result = mRtcEngine.disableAudio();
            if(result == 0) {
                mAudioEnableState = false;
            }
        }
    }

    public boolean isBroadcaster() {
        return mRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * Returns 1 without an engine. On result 0 the role is stored and pushStreamToCDN runs, so
     * becoming broadcaster inside a channel with a URL set starts publishing at once.
     */
    public int setClientRole(int cRole) {
        if(mRtcEngine == null) {
            return 1;
        }else {
            int ret = mRtcEngine.setClientRole(cRole);
            if(ret == 0) {
                mRole = cRole;
                pushStreamToCDN();
            }
            return ret;
        }
    }

    /**
     * The URL is stored only when the engine exists, and a different URL set before is removed
     * first. Whether it is pushed right away depends on the conditions in pushStreamToCDN.
     */
    public void setPublishStreamUrl(final String url) {
        if(mRtcEngine != null) {
            // TextUtils.equals treats two nulls as equal. Setting the same URL again therefore
            // keeps the current publish, and pushStreamToCDN does nothing if it was already added.
            if(!TextUtils.equals(url, mPublishStreamUrl)) {
                removePublishStreamUrl();
            }
            mPublishStreamUrl = url;
            pushStreamToCDN();
        }
    }

    /**
     * Clearing the added flag lets a later URL be pushed. The user list is kept, so the next push
     * starts with the users already present.
     */
    public void removePublishStreamUrl() {
        if(mRtcEngine != null && mPublishStreamUrl != null) {
            mRtcEngine.removePublishStreamUrl(mPublishStreamUrl);
            mPublishStreamUrl = null;
            mPublishStreamUrlAdded = false;
        }
    }

    /**
     * Built once with a 16 by 16 canvas, video bitrate 1 and one audio channel. pushStreamToCDN
     * calls it first so mLiveTranscoding is non-null before the user methods dereference it.
     */
    private LiveTranscoding getTransCoding() {
        if(mLiveTranscoding == null) {
            mLiveTranscoding = new LiveTranscoding();
            mLiveTranscoding.width = 16;
            mLiveTranscoding.height = 16;
            mLiveTranscoding.videoBitrate = 1;
            mLiveTranscoding.audioChannels = 1;
        }
        return mLiveTranscoding;
    }

    /**
     * Publishes only when all four hold: broadcaster role, in a channel, a URL set and not yet
     * published. It is called after a role change, a URL change and a join, so whichever condition
     * is met last triggers the push.
     */
    private void pushStreamToCDN() {
        if(isBroadcaster() && mChannelName != null && mPublishStreamUrl != null && !mPublishStreamUrlAdded) {
            getTransCoding();
            // The flag is set before the local user is added, so addUserToPushStream sends the
            // layout holding the local uid and any users collected earlier. That layout goes out
            // before the URL is added with transcoding on.
            mPublishStreamUrlAdded = true;
            addUserToPushStream(mUid);
            mRtcEngine.addPublishStreamUrl(mPublishStreamUrl, true);
        }
    }

    /**
     * Each user gets the same 16 by 16 box at 0,0 with full alpha. While not publishing, the entry
     * is only stored, and the whole list goes out with the next push.
     */
    private void addUserToPushStream(int uid) {
        LiveTranscoding.TranscodingUser user=new LiveTranscoding.TranscodingUser();
        user.uid = uid;
        user.alpha =1.0f;
        user.zOrder = 0;
        user.audioChannel = 0;
        user.x = 0;
        user.y = 0;
        user.width = 16;
        user.height = 16;
        mUserList.put(uid, user);
        if(mPublishStreamUrlAdded) {
            mLiveTranscoding.setUsers(mUserList);
            mRtcEngine.setLiveTranscoding(mLiveTranscoding);
        }
    }

    /**
     * While publishing, the layout is resent even when the uid was not in the list.
     */
    private void removeUserToPushStream(int uid) {
        mUserList.remove(uid);
        if(mPublishStreamUrlAdded) {
            mLiveTranscoding.setUsers(mUserList);
            mRtcEngine.setLiveTranscoding(mLiveTranscoding);
        }
    }

    /**
     * A handler receives every relayed callback until removeEventHandler is called; registering it
     * twice has no extra effect.
     */
    public void addEventHandler(IRtcEngineEventHandler handler) {
        mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(IRtcEngineEventHandler handler) {
        mEventHandlerList.remove(handler);
    }

    /**
     * Returns 1 without an engine, otherwise the engine's joinChannel result; success arrives
     * later through onJoinChannelSuccess.
     */
    public int joinChannel(final String channel,int uid) {
        Log.i(TAG, "joinChannel" + channel + "  uid " + uid);

        if(mRtcEngine == null) {
            return 1;
        }
        try {
            // Waits up to five seconds for an earlier join to finish. The return value is not
            // checked, so the join goes ahead after the wait either way.
            mJoinRoomSemaphore.tryAcquire(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Same channel and uid: the success callback is replayed directly and 0 is returned. The
        // replay also returns the permit just taken and reruns the CDN and receiver steps.
        if(TextUtils.equals(channel, mChannelName) && uid == mUid) {
            onJoinChannelSuccess(mChannelName, mUid, 0);
            return 0;
        }

        // In a channel but with another channel or uid, the old one is left first; onLeaveChannel
        // clears mChannelName later, not this method.
        if(mChannelName != null) {
            mRtcEngine.leaveChannel();
        }

        // Joins with a null token and empty optional info.
        return mRtcEngine.joinChannel(null, channel, "", uid);
    }

    /**
     * Returns 1 without an engine, 0 when not in a channel, otherwise the engine's leaveChannel
     * result.
     */
    public int leaveChannel() {
        if(mRtcEngine == null) {
            return 1;
        }
        try {
            mLeaveRoomSemaphore.tryAcquire(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The engine is not asked to leave here, so no onLeaveChannel will release the permit and
        // it is returned directly.
        if(mChannelName == null) {
            mLeaveRoomSemaphore.release();
            return 0;
        }
        int ret = mRtcEngine.leaveChannel();
        // Clearing the mixing path on success keeps enableAudioState from restarting a file from
        // the old channel.
        if(ret == 0) {
            mAudioMixingFilePath = null;
            mAudioMixingLoopback = false;
            mAudioMixingReplace = false;
            mAudioMixingCycle = 0;
        }
        return ret;
    }

    public int getNetworkQuality() {
        return mNetworkQuality;
    }
    
    // preset voice effects: pitch, equalizer bands and reverb values per type
    public void setLocalViceType(int effectType) {
        switch (effectType) {
            case 0:
                setLocalVoice(101, -6, -6, -1, -1, 0, 0, 3, -2, -7, -7, 0, 0, 0, -5, -7);
                break;
            case 1:
                setLocalVoice(80, -15, 0, 6, 1, -4, 1, -10, -5, 3, 3, 0, 90, 43, -12, -12);
                break;
            case 2:
                setLocalVoice(123, 15, 11, -3, -5, -7, -7, -9, -15, -15, -15, 0, 91, 44, 4, 2);
                break;
            case 3:
                setLocalVoice(60, 12, -9, -9, 3, -3, 11, 1, -8, -8, -9, 34, 0, 39, -14, -8);
                break;
            case 4:
                setLocalVoice(100, -8, -8, 5, 13, 2, 12, -3, 7, -2, -10, 72, 9, 69, -17, -13);
                break;
            case 5:
                setLocalVoice(50, -15, 3, -9, -8, -6, -4, -3, -2, -1, 1, 76, 124, 78, 10, -9);
                break;
            case 6:
                setLocalVoice(145, 10, 6, 1, 1, -6, 13, 7, -14, 13, -13, 0, 31, 44, -11, -7);
                break;
            // Any other type leaves the current voice settings unchanged.
            default:
                break;
        }
    }

    /**
     * Applies ten equalization bands, lowest band first, then five reverb settings, each passed to
     * the engine as given; it does nothing without an engine.
     */
    public void setLocalVoice(int pitch, int e31, int e62, int e125, int e250, int e500, int e1k, int e2k, int e4k, int e8k, int e16k, int room, int delay, int strength, int dry, int wet) {
        if (mRtcEngine != null) {
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_31, e31);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_62, e62);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_125, e125);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_250, e250);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_500, e500);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_1K, e1k);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_2K, e2k);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_4K, e4k);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_8K, e8k);
            mRtcEngine.setLocalVoiceEqualization(Constants.AUDIO_EQUALIZATION_BAND_16K, e16k);
            mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_ROOM_SIZE, room);
            mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_WET_DELAY, delay);
            mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_STRENGTH, strength);
            mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_DRY_LEVEL, dry);
            mRtcEngine.setLocalVoiceReverb(Constants.AUDIO_REVERB_WET_LEVEL, wet);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

        // The uid is masked to 32 bits and logged as unsigned, so -1 prints as 4294967295.
        Log.d(TAG, "onFirstRemoteVideoDecoded " + (uid&0xFFFFFFFFL) + width + " " + height + " " + elapsed);

        // Every callback below follows this pattern of calling the same method on each registered
        // handler. The ConcurrentHashMap key set does not throw if handlers are added or removed
        // during the loop.
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {

        Log.d(TAG, "onFirstLocalVideoFrame " + width + " " + height + " " + elapsed);

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onFirstLocalVideoFrame(width, height, elapsed);
        }
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        // The layout is changed on the UI thread like the other publish updates. The handlers
        // below are notified without waiting for it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addUserToPushStream(uid);
            }
        });

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        // Mirrors onUserJoined: the uid leaves the layout on the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeUserToPushStream(uid);
            }
        });

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onUserMuteVideo(final int uid, boolean muted) {
        Log.d(TAG, "onUserMuteVideo " + uid + " " + muted);

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRtcStats(stats);
        }
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // Channel state is cleared and the leave permit released on the callback thread, so a
        // waiting leaveChannel can go on at once.
        mChannelName = null;
        mUid = -1;
        mLeaveRoomSemaphore.release();

        // Publishing state is reset on the UI thread, where the other publish updates run. The URL
        // itself is kept, so a later join as broadcaster publishes it again.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPublishStreamUrlAdded = false;
                mUserList.clear();
                unregisterPhoneReceiver();
            }
        });

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onLeaveChannel(stats);
        }
    }

    @Override
    public void onConnectionLost() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onConnectionLost();
        }
    }

    @Override
    public void onConnectionBanned() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onConnectionBanned();
        }
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onTokenPrivilegeWillExpire(token);
        }
    }

    @Override
    public void onRequestToken() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRequestToken();
        }
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onMicrophoneEnabled(enabled);
        }
    }

    @Override
    public void onActiveSpeaker(int uid) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onActiveSpeaker(uid);
        }
    }

    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onFirstLocalAudioFrame(elapsed);
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onFirstRemoteAudioFrame(uid, elapsed);
        }
    }

    @Override
    public void onVideoStopped() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onVideoStopped();
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onUserEnableVideo(uid, enabled);
        }
    }

    @Override
    public void onUserEnableLocalVideo(int uid, boolean enabled) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onUserEnableLocalVideo(uid, enabled);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRemoteVideoStateChanged(uid, state);
        }
    }

    @Override
    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
        }
    }

    @Override
    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onAudioRouteChanged(routing);
        }
    }

    @Override
    public void onCameraReady() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onCameraReady();
        }
    }

    @Override
    public void onCameraFocusAreaChanged(Rect rect) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onCameraFocusAreaChanged(rect);
        }
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onAudioQuality(uid, quality, delay, lost);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Only reports for uid 0 update the stored value, which is the larger of the two: tx 2 and
        // rx 4 store 4.
        if(uid == 0) {
            mNetworkQuality = Math.max(txQuality, rxQuality);
        }
        
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate);
        }
    }

    @Override
    public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
        }
    }

    @Override
    public void onAudioEffectFinished(int soundId) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onAudioEffectFinished(soundId);
        }
    }

    @Override
    public void onStreamPublished(String url, int error) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onStreamPublished(url, error);
        }
    }

    @Override
    public void onStreamUnpublished(String url) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onStreamUnpublished(url);
        }
    }

    @Override
    public void onTranscodingUpdated() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onTranscodingUpdated();
        }
    }

    @Override
    public void onStreamInjectedStatus(String url, int uid, int status) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onStreamInjectedStatus(url, uid, status);
        }
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onStreamMessage(uid, streamId, data);
        }
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onStreamMessageError(uid, streamId, error, missed, cached);
        }
    }

    @Override
    public void onMediaEngineLoadSuccess() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onMediaEngineLoadSuccess();
        }
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onMediaEngineStartCallSuccess();
        }
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onVideoSizeChanged(uid, width, height, rotation);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onLastmileQuality(quality);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onConnectionInterrupted();
        }
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onApiCallExecuted(int error, String api, String result) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onApiCallExecuted(error, api, result);
        }
    }

    @Override
    public void onError(int err) {
        // 17: join channel rejected, 18: leave channel rejected
        if(err == 17) {
            // Releasing here lets the next joinChannel go on without waiting out five seconds
            // after a rejected join.
            mJoinRoomSemaphore.release();
        }
        else if(err == 18) {
            mLeaveRoomSemaphore.release();
        }

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onError(err);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.d(TAG, "onJoinChannelSuccess " + channel + " " + uid + " " + (uid&0xFFFFFFFFL) + " " + elapsed);

        // Channel and uid are stored before the permit is released, so a queued joinChannel
        // compares against the new channel.
        mChannelName = channel;
        mUid = uid;
        mJoinRoomSemaphore.release();

        // The CDN push and receiver registration run on the UI thread. Publishing may start here
        // if role and URL were set before the join.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushStreamToCDN();
                registerPhoneReceiver();
            }
        });

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        // mRole is not changed here; it follows the return value of setClientRole.
        Log.d(TAG, "onClientRoleChanged " + oldRole + " " + newRole);

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onAudioMixingFinished() {
        // The saved mixing settings stay after this event; only stopAudioMixing or a successful
        // leaveChannel clears them.
        Log.d(TAG, "onAudioMixingFinished ");

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onAudioMixingFinished();
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

        // A rejoin keeps mChannelName and mUid from the first join and does not repeat the CDN
        // push.
        Log.d(TAG, "onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);

        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onWarning(int warn) {
        Set<IRtcEngineEventHandler> handlerSet= mEventHandlerList.keySet();
        for(IRtcEngineEventHandler handler : handlerSet) {
            handler.onWarning(warn);
        }
    }

    /**
     * Outgoing-call broadcasts are ignored. For phone-state broadcasts, ringing turns audio off
     * and idle turns it on one second later. Off-hook changes nothing, so audio stays off through
     * the call.
     */
    class PhoneStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
                String state=intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if(TelephonyManager.EXTRA_STATE_RINGING.equals(state))
                {
                    disableAudioState();
                }
                else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state))
                {
                    // The Handler uses the looper of the thread running onReceive, the main thread
                    // for this receiver. The 1000 ms delay comes before the restore, and engine
                    // exceptions are logged, not thrown.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                enableAudioState();
                            } catch (Exception e) {
                                Logging.e("RtcEngine", "fail to resume ", e);
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Transient focus loss turns audio off, and regained focus turns it on after 1000 ms; other
     * focus changes are only logged.
     */
    class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "focusChange:" + focusChange);
            if(focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            enableAudioState();
                        } catch (Exception e) {
                            Logging.e("RtcEngine", "fail to resume ", e);
                        }
                    }
                }, 1000);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                disableAudioState();
            }
        }
    }
}
