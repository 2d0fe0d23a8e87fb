/*
 * Bridges a React Native voice-room screen to the Agora RTC engine through AgoraManager. It covers
 * joining and leaving a channel, mic and remote-audio switches, speakerphone routing,
 * accompaniment mixing, sound effects and stream publishing. Every @ReactMethod posts its work to
 * the UI thread, and each engine callback that touches module state posts there too, so fields
 * such as the current room, the mic and speaker flags, the accompaniment state and the pending
 * enter promise change on one thread only. enterRoom parks its promise; onJoinChannelSuccess, or
 * onError with code 17, settles it later. Engine events reach JS as onMemberVoice, onQuitRoom and
 * onAccompanyComplete.
 */
package com.tormevex.app.client.modules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tormevex.app.client.helper.AVContextManager;
import com.tormevex.app.client.manager.AgoraManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Map;

/**
 * Native module registered under the name "ILVBModule". The static instance field holds the most
 * recently constructed module and is cleared when the catalyst instance is destroyed.
 */
public class ILVBModule extends ReactContextBaseJavaModule {

    public final static  int STATE_NONE = 0;
    public final static int STATE_AUDIO = 1;
    public final static int STATE_VIDEO = 32;
    private static final String TAG = "ILVBModule";
    // 实例
    private static ILVBModule instance = null;
    // 当前房间号
    private String mNowRoomId = null;

    /**
     * Mic choice requested by JS. enterRoom and enableMic set it, and the join callback applies
     * it. Stopping or pausing the accompaniment restores it, because playing accompaniment forces
     * the local stream on whatever this flag says.
     */
    private boolean m_bMicEnable = false;
    /**
     * Mirrors the last receiveRemoteAudioStreams call that returned 0, so enableSpeaker can answer
     * a repeat request without calling the engine again.
     */
    private boolean m_bSpeakerEnable = false;

    // 当前伴奏路径
    private String mAccompanyFilePath = null;
    // 当前伴奏是否播放
    private boolean mAccompanyPlaying = false;
    // 当前伴奏循环次数
    private int mAccompanyLoopCount = -1;
    // 伴奏音量
    private int mAudioMixingVolume = 100;
    // 伴奏是否本地播放
    private boolean mMixingLoopback = true;
    // 是否正在进入房间
    private boolean mEntering = false;
    // 音频是否打开
    private boolean mAudioEnable = true;
    // 声网sdk
    private AgoraManager mAgManager = AgoraManager.getInstance();
    /**
     * Agora uid parsed from the userID string in enterRoom; volume reports use it in place of uid
     * 0.
     */
    private  int mUid;

    /**
     * 构造方法
     *
     * @param reactContext 上下文
     */
    public ILVBModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The manager's engine is initialized here, before initialize() attaches the event
        // handler.
        mAgManager.initializeAgoraEngine(reactContext);
        // Kept for getheadsetStatus, which needs it to reach the AudioManager system service.
        mContext = reactContext;
        // A later construction overwrites the instance, and onCatalystInstanceDestroy sets it back
        // to null.
        instance = this;
    }

    @Override
    public String getName() {
        return "ILVBModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported, so JS sees an empty map.
        final Map<String, Object> constants = MapBuilder.newHashMap();
        return constants;
    }

    /**
     * Created in initialize() and kept, so onCatalystInstanceDestroy can remove the same handler
     * object it added.
     */
    private IRtcEngineEventHandler mRtcEngineHandler;
    // RN Promise
    private Promise mEnterPromise;

    @Override
    public void initialize() {
        // Callbacks with empty bodies ignore their events. The others post to the UI thread before
        // reading or writing module fields.
        this.mRtcEngineHandler = new IRtcEngineEventHandler() {
            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

            }

            @Override
            public void onUserMuteVideo(final int uid, final boolean muted) {

            }

            @Override
            public void onMicrophoneEnabled(boolean enabled) {

            }

            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On join: end the entering phase, apply the mic choice stored by
                        // enterRoom, and record the channel as the current room. The pending enter
                        // promise is resolved with result 0 and then dropped, so no later event
                        // can settle it a second time.
                        mEntering = false;
                        mAgManager.sendLocalAudioStream(m_bMicEnable);
                        mNowRoomId = channel;
                        if (mEnterPromise != null) {
                            mEnterPromise.resolve(callBackInfoToWritableMap(0, ""));
                            mEnterPromise = null;
                        }

                    }
                });
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

            }

            @Override
            public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Emits onQuitRoom for the room that was current, then clears it, so a
                        // later enterRoom with the same id is not treated as already joined.
                        Log.i(TAG, "onExitRoomComplete");
                        sendJsQuitRoom(mNowRoomId);
                        mNowRoomId = null;
                    }
                });

            }

            @Override
            public void onConnectionLost() {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On connection loss the module leaves the channel itself. It then tells
                        // JS the room was quit and clears the current room, just as a normal leave
                        // does.
                        mAgManager.leaveChannel();
                        sendJsQuitRoom(mNowRoomId);
                        mNowRoomId = null;
                    }
                });
            }

            @Override
            public void onUserOffline(int uid, int reason) {

            }

            @Override
            public void onUserJoined(final int uid, int elapsed) {

            }

            @Override
            public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result array is created only when the first speaker is seen, so an
                        // empty speakers array emits no event. For example, with mUid 777, the
                        // speakers {uid 0, volume 45} and {uid 1234, volume 10} become [{memberId
                        // "777", status 1}, {memberId "1234", status 0}].
                        if (speakers != null) {
                            WritableArray memberVoicers = null;
                            for (int i = 0; i < speakers.length; i++) {
                                // uid 为 0 表示本地用户
                                int user_id = speakers[i].uid;
                                if (user_id == 0)
                                    user_id = mUid;

                                WritableMap rtcAudioData = Arguments.createMap();
                                rtcAudioData.putString("memberId", String.valueOf(user_id));
                                // A volume strictly above 30 counts as talking (status 1); a
                                // volume of exactly 30 counts as silent.
                                rtcAudioData.putInt("status", speakers[i].volume > 30 ? 1 : 0);
                                if (memberVoicers == null) {
                                    memberVoicers = Arguments.createArray();
                                }
                                memberVoicers.pushMap(rtcAudioData);
                            }
                            if (memberVoicers != null) {
                                sendEvent("onMemberVoice", memberVoicers);
                            }
                        }
                    }
                });
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {

            }

            @Override
            public void onAudioMixingFinished() {
                // 回调伴奏播放完成
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the path and the playing flag makes getAccompanyFilePath return
                        // null and makes resumeAccompany do nothing for the finished track.
                        mAccompanyFilePath = null;
                        mAccompanyPlaying = false;
                        sendAccompanyComplete();
                    }
                });
            }

            @Override
            public void onError(final int err) {
                // 错误回调
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only error code 17 is handled. It ends a pending entry by resolving, not
                        // rejecting, the enter promise with result 17. All other error codes are
                        // ignored.
                        if (err == 17) {
                            mEntering = false;
                            if (mEnterPromise != null) {
                                mEnterPromise.resolve(callBackInfoToWritableMap(17, ""));
                                mEnterPromise = null;
                            }
                        }
                    }
                });
            }
        };
        // The handler is registered before super.initialize(); onCatalystInstanceDestroy removes
        // it again.
        this.mAgManager.addEventHandler(this.mRtcEngineHandler);
        super.initialize();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        instance = null;
        // Removing the handler stops engine callbacks from reaching a module whose React context
        // is gone.
        mAgManager.removeEventHandler(mRtcEngineHandler);
        super.onCatalystInstanceDestroy();
    }

    private Context mContext;
    private Context getAVManagerContext() {
        return this.getCurrentActivity();
    }

    /**
     * Resolves 1 when there is no engine or the engine call returns a negative value, and 0
     * otherwise. m_bMicEnable is updated only on success.
     */
    private void enableMic(boolean enable, Promise promise) {
        if (mAgManager.getRtcEngine() == null) {
            promise.resolve(1);
            return;
        }
        int ret = 0;
        if (mAccompanyPlaying) {
            // While the accompaniment plays, the local stream stays on. The mic choice is applied
            // by restarting the mixing, with the negated choice passed in the same argument slot
            // that startAccompany fills with !m_bMicEnable.
            mAgManager.sendLocalAudioStream(true);
            // 记录播放进度，因为伴奏正在播放
            int pos = mAgManager.getRtcEngine().getAudioMixingCurrentPosition();
            // 重新设置并播放
            mAgManager.stopAudioMixing();
            // The file, loopback and loop count come from what startAccompany saved. pos is
            // captured before the stop and restored after the restart, so a track 42000 ms in
            // resumes at 42000 ms.
            ret = mAgManager.startAudioMixing(mAccompanyFilePath, !mMixingLoopback, !enable, mAccompanyLoopCount);
            mAgManager.getRtcEngine().setAudioMixingPosition(pos);
        } else {
            ret = mAgManager.sendLocalAudioStream(enable);
        }
        // Only the restart result (or the sendLocalAudioStream result) is checked; the result of
        // the position restore is not.
        if (ret < 0) {
            promise.resolve(1);
            return;
        }
        m_bMicEnable = enable;
        promise.resolve(0);
    }

    /**
     * Resolves 1 when there is no engine, and 0 without touching the engine when the state already
     * matches. Otherwise it resolves the engine's own result, and the flag changes only when that
     * result is 0.
     */
    private void enableSpeaker(boolean enable, Promise promise) {
        if (mAgManager.getRtcEngine() == null) {
            promise.resolve(1);
            return;
        }
        if (m_bSpeakerEnable == enable) {
            promise.resolve(0);
        } else {
            int result = mAgManager.receiveRemoteAudioStreams(enable);
            if (result == 0) {
                m_bSpeakerEnable = enable;
            }
            promise.resolve(result);
        }
    }

    /**
     * Resolves 1 when there is no engine and 0 in every other case. Only mAudioEnable shows
     * whether enableAudio or disableAudio actually returned 0.
     */
    private void __enableAudio(boolean enable, Promise promise) {
        if (mAgManager.getRtcEngine() == null) {
            promise.resolve(1);
            return;
        }
        if (mAudioEnable == enable) {
            promise.resolve(0);
            return;
        }
        int ret;
        if (enable) {
            ret = mAgManager.getRtcEngine().enableAudio();
        } else {
            ret = mAgManager.getRtcEngine().disableAudio();
        }
        if (ret == 0) {
            mAudioEnable = enable;
        }
        promise.resolve(0);
    }

    /**
     * Builds the {result, error_info} shape that enterRoom and changeAVControlRole resolve with.
     */
    private static WritableMap callBackInfoToWritableMap(int result, String error_info) {
        WritableMap ret = new WritableNativeMap();
        ret.putInt("result", result);
        ret.putString("error_info", error_info);
        return ret;
    }

    // Event Sender to JS
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Any exception from looking up the emitter or from emitting is printed and swallowed, so
        // callers, including engine callbacks, carry on.
        try {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the map variant, but emits the event with a null payload.
     */
    private void sendEvent(String eventName) {
        try {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Array-payload variant, used for onMemberVoice.
     */
    private void sendEvent(String eventName, @Nullable WritableArray params) {
        try {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * roomName is null when no room was current at the time of the event.
     */
    private void sendJsQuitRoom(String roomName) {
        WritableMap params = Arguments.createMap();
        params.putString("roomName", roomName);
        sendEvent("onQuitRoom", params);
    }

    private void sendAccompanyComplete() {
        sendEvent("onAccompanyComplete");
    }
    /**
     *
     *@param  roomID.进入房间的ID
     *@param userID.声网的UID
     *@param promise
     */
    @ReactMethod
    public void enterRoom(final int scenario, final String accountType, final String roomRoleValue, final String userID, final String roomID, final boolean bMic, final boolean bSpeaker, final Promise promise) {
        // 统一线程，必须主线程
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 已经在房间里了
                    if (roomID.equals(mNowRoomId)) {
                        // Re-entering the current room resolves result -1 without joining again. A
                        // null roomID throws here, and the catch turns it into a rejection.
                        promise.resolve(callBackInfoToWritableMap(-1, ""));
                        return;
                    }
                    // 入房标志位置为true
                    mEntering = true;
                    // 记录用户id
                    mUid = Integer.valueOf(userID);
                    // A userID that is not an integer makes Integer.valueOf throw. That is
                    // rejected with code "-1" and mEntering is reset to false, but m_bMicEnable is
                    // not set. The mic choice is only applied to the engine once the join
                    // succeeds.
                    m_bMicEnable = bMic;

                    Log.d(TAG, "scenario: " + scenario);
                    // 初始化声网SDK默认设置
                    mAgManager.initAudioConf(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING, 5, scenario);
                    // 设置是否接收远端音频
                    int ret = mAgManager.receiveRemoteAudioStreams(bSpeaker);
                    // The speaker flag changes only if the engine accepted the request.
                    if (ret == 0) {
                        m_bSpeakerEnable = bSpeaker;
                    }

                    // 组件设置默认角色为成员
                    mAgManager.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                    // 参与声网的频道，这里传 roomID
                    mAgManager.joinChannel(roomID, mUid);
                    // The promise stays pending until onJoinChannelSuccess or onError with code 17
                    // settles it.
                    mEnterPromise = promise;
                } catch (Exception e) {
                    e.printStackTrace();
                    mEntering = false;
                    promise.reject("-1", e);
                }
            }
        });
    }


    /**
     * 退出房间
     *
     * @param promise
     */
    @ReactMethod
    public void quitRoom(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The AVContextManager exit and stop run on every call, including while an entry
                // is still pending.
                AVContextManager.getInstance().exitRoom();
                AVContextManager.getInstance().stopContext();

                // While an entry is pending, the call rejects with code "0" and does not leave the
                // channel. Otherwise it clears the accompaniment state and resolves leaveChannel's
                // return value; onQuitRoom arrives later, through onLeaveChannel.
                if (mEntering) {
                    promise.reject("0", "");
                } else {
                    mAccompanyFilePath = null;
                    mAccompanyPlaying = false;
                    int err = mAgManager.leaveChannel();
                    promise.resolve(err);
                }
            }
        });
    }

    @ReactMethod
    public void changeAVControlRole(final String roomRoleValue, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    // Resolves result 1003 when there is no engine.
                    promise.resolve(callBackInfoToWritableMap(1003, ""));
                } else {
                    // Only the exact string "anchor" selects broadcaster. Any other value,
                    // including null, selects audience.
                    int ret = mAgManager.setClientRole("anchor".equals(roomRoleValue) ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
                    promise.resolve(callBackInfoToWritableMap(ret, ""));
                }
            }
        });
    }

    @ReactMethod
    public void openMic(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableMic(true, promise);
            }
        });

    }

    @ReactMethod
    public void closeMic(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableMic(false, promise);
            }
        });
    }

    @ReactMethod
    public void enableAudio(final boolean enable, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                __enableAudio(enable, promise);
            }
        });
    }



    @ReactMethod
    public void setVoiceType(final int type, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    // Resolves 1003 when there is no engine, and otherwise 0 whatever
                    // setLocalViceType did.
                    promise.resolve(1003);
                    return;
                }
                mAgManager.setLocalViceType(type);
                promise.resolve(0);
            }
        });
    }


    @ReactMethod
    public void switchSpeaker(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(1003);
                    return;
                }
                // Flips speakerphone routing and resolves the new state: 1 when it was just turned
                // on, 0 when turned off. The return values of setEnableSpeakerphone are not
                // checked.
                boolean isSpeaker = mAgManager.getRtcEngine().isSpeakerphoneEnabled();
                if (isSpeaker) {
                    mAgManager.getRtcEngine().setEnableSpeakerphone(false);
                    promise.resolve(0);
                }else{
                    mAgManager.getRtcEngine().setEnableSpeakerphone(true);
                    promise.resolve(1);
                }
            }
        });
    }



    @ReactMethod
    public void isSpeakerphoneEnabled(final  Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(1003);
                    return;
                }
                // Resolves a boolean, or the number 1003 when there is no engine, so JS has to
                // check the type of the result.
                promise.resolve(mAgManager.getRtcEngine().isSpeakerphoneEnabled());
            }
        });
    }


    @ReactMethod
    public void setEnableSpeakerphone(final boolean enable,final Promise promise){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(1003);
                    return;
                }
                // Enabling while getheadsetStatus reports a headset (1 for wired, 2 for Bluetooth)
                // leaves routing unchanged and resolves 0. Enabling with a status of -1 or -2, or
                // disabling, resolves the engine's return value.
                if(enable == true){
                    int headsetstatus = getheadsetStatus();
                    if(headsetstatus > 0){ //耳机已插入

                    }else {   // 耳机未插入
                        int state=  mAgManager.getRtcEngine().setEnableSpeakerphone(enable);
                        promise.resolve(state);
                        return;
                    }
                }else {
                    int state=  mAgManager.getRtcEngine().setEnableSpeakerphone(enable);
                    promise.resolve(state);
                    return;
                }
                promise.resolve(0);
            }
        });
    }

    /**
     * 获取耳机连接状态
     * **/
    public int getheadsetStatus(){
        int connectedState = -1; // none headset
        AudioManager audioManager = (AudioManager)  mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean plugging = audioManager.isWiredHeadsetOn();
        if(plugging){
            return 1; //wire
        }
        //蓝牙耳机
        int status_A2DP = -1;
        int status_HEADSET  = -1;
        int status_HEALTH = -1;
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            return -1;
        }
        if (ba.isEnabled()) {
            status_A2DP = ba.getProfileConnectionState(BluetoothProfile.A2DP);
            status_HEADSET = ba.getProfileConnectionState(BluetoothProfile.HEADSET);
            status_HEALTH = ba.getProfileConnectionState(BluetoothProfile.HEALTH);
        }else{

            return -2;
        }
        // Any connected profile moves connectedState away from -1. Which profile matched does not
        // matter, only that one did.
        if ( status_A2DP == BluetoothAdapter.STATE_CONNECTED) {
            connectedState =   status_A2DP;
        }
        if ( status_HEADSET == BluetoothAdapter.STATE_CONNECTED) {
            connectedState =    status_HEADSET;
        }
        if ( status_HEALTH == BluetoothAdapter.STATE_CONNECTED) {
            connectedState =    status_HEALTH;
        }

        if(connectedState!=-1){
            return 2; //蓝牙耳机已经连上
        }
        return  -2; // 蓝牙耳机没连上
    }

    @ReactMethod
    public void openSpeaker(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableSpeaker(true, promise);
            }
        });
    }

    @ReactMethod
    public void closeSpeaker(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableSpeaker(false, promise);
            }
        });
    }

    @ReactMethod
    public void getAccompanyFilePath(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resolves null when nothing has been started, or after a stop or finish.
                promise.resolve(mAccompanyFilePath);
            }
        });
    }

    @ReactMethod
    public void isAccompanyPlaying(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promise.resolve(mAccompanyPlaying);
            }
        });
    }

    @ReactMethod
    public void startAccompany(final String filePath, final boolean loopback, final int loopCount, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // The loopback flag is passed negated, and the mic-off state fills the third
                // argument. On success the local stream is forced on and the settings are saved
                // for enableMic's restart and for resumeAccompany. On failure the module state is
                // left unchanged and the engine code is resolved.
                int result = mAgManager.startAudioMixing(filePath, !loopback, !m_bMicEnable, loopCount);
                if (result == 0) {
                    mAgManager.sendLocalAudioStream(true);
                    mMixingLoopback = loopback;
                    mAccompanyFilePath = filePath;
                    mAccompanyPlaying = true;
                    mAccompanyLoopCount = loopCount;
                }
                promise.resolve(result);
            }
        });
    }

    @ReactMethod
    public void stopAccompany(final int duckerOutTimeMs, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // A paused accompaniment also has mAccompanyPlaying false, so this resolves 0
                // without stopping it and keeps its path.
                if (!mAccompanyPlaying) {
                    promise.resolve(0);
                    return;
                }
                int err = mAgManager.stopAudioMixing();
                if (err == 0) {
                    // After a successful stop, the local stream goes back to the user's mic
                    // choice, and the accompaniment state is cleared.
                    mAgManager.sendLocalAudioStream(m_bMicEnable);
                    mAccompanyFilePath = null;
                    mAccompanyPlaying = false;
                }
                promise.resolve(err);
            }
        });
    }

    @ReactMethod
    public void pauseAccompany(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                if (!mAccompanyPlaying) {
                    promise.resolve(0);
                    return;
                }
                int err = mAgManager.pauseAudioMixing();
                if (err == 0) {
                    // A successful pause restores the mic choice but keeps the file path, which
                    // resumeAccompany relies on.
                    mAgManager.sendLocalAudioStream(m_bMicEnable);
                    mAccompanyPlaying = false;
                }
                promise.resolve(err);
            }
        });
    }

    @ReactMethod
    public void resumeAccompany(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Resuming needs a path that was kept by a pause, with nothing currently playing.
                // Otherwise the call resolves 0 without calling the engine.
                if (mAccompanyFilePath == null || mAccompanyPlaying) {
                    promise.resolve(0);
                    return;
                }
                int err = mAgManager.resumeAudioMixing();
                if (err == 0) {
                    mAccompanyPlaying = true;
                    mAgManager.sendLocalAudioStream(true);
                }
                promise.resolve(err);
            }
        });
    }

    @ReactMethod
    public void setAccompanyVolumeDB(final int nDB, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                int err =  mAgManager.getRtcEngine().adjustAudioMixingVolume(nDB);
                // The cached volume, which starts at 100, is updated even if the engine rejected
                // it. getAccompanyVolumeDB resolves this cached value rather than asking the
                // engine.
                mAudioMixingVolume = nDB;
                promise.resolve(err);
            }
        });
    }

    @ReactMethod
    public void getAccompanyVolumeDB(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                promise.resolve(mAudioMixingVolume);
            }
        });
    }

    @ReactMethod
    public void getAccompanyFileTotalTimeByMs(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Resolves the engine's value for the mixing file's duration as-is.
                int t = mAgManager.getRtcEngine().getAudioMixingDuration();
                promise.resolve(t);
            }
        });
    }

    @ReactMethod
    public void getAccompanyFileCurrentPlayedTimeByMs(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Resolves the engine's current mixing position, the same call enableMic uses to
                // capture the position before a restart.
                int t = mAgManager.getRtcEngine().getAudioMixingCurrentPosition();
                promise.resolve(t);
            }
        });
    }

    @ReactMethod
    public void enableAccompanyLoopBack(final boolean enable, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Resolves -1 whenever an engine exists; the enable argument is not used.
                promise.resolve(-1);
            }
        });
    }

    @ReactMethod
    public void getDelayTick(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
               // Resolves whatever AgoraManager.getNetworkQuality() returns.
               promise.resolve( mAgManager.getNetworkQuality());
            }
        });
    }

    /*
    soundId 	        音效的ID
    filePath 	        音效的文件路径
    loopCount 	        循环次数
    pitch 	            音调
    pan 	            立体效果
    gain 	            增益值
    publish 	        是否传到对方
   */

    @ReactMethod
    public void playEffect(final int soundId, final String filePath, final int loopCount, final double pitch, final double pan, final double gain, final boolean publish,final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // All arguments go straight to the engine's effect manager, and its return code is
                // resolved.
                int t = mAgManager.getRtcEngine().getAudioEffectManager().playEffect(soundId, filePath,  loopCount,  pitch,  pan,  gain,  publish);
                promise.resolve(t);
            }
        });
    }

    /**
     *   soundId    音效的id
     *   filePath 	音效的文件路径
     **/
    @ReactMethod
    public void preloadEffect(final int soundId,final String filePath,final Promise promise){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Resolves the effect manager's return code for preloading this id and file.
                int t = mAgManager.getRtcEngine().getAudioEffectManager().preloadEffect(soundId, filePath);
                promise.resolve(t);
            }
        });
    }

    /**
     * soundId 音效的id
     * **/
    @ReactMethod
    public void unloadEffect(final  int soundId, final Promise promise){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Resolves the effect manager's return code for unloading this id.
                int t = mAgManager.getRtcEngine().getAudioEffectManager().unloadEffect(soundId);
                promise.resolve(t);
            }
        });

    }

    /**
     *    设置所有音效的音量
     * ***/
    @ReactMethod
    public void setEffectsVolume(final double volume, final Promise promise){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Applies one volume to all effects and resolves the engine's return code.
                int t = mAgManager.getRtcEngine().getAudioEffectManager().setEffectsVolume(volume);
                promise.resolve(t);
            }
        });

    }

    /**
     *  soundId 	音效ID
     volume 	 	音量
     **/
    @ReactMethod
    public void setVolumeOfEffect(final int soundId, final double volume, final Promise promise){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgManager.getRtcEngine() == null) {
                    promise.resolve(3);
                    return;
                }
                // Sets the volume of a single effect id and resolves the engine's return code.
                int t = mAgManager.getRtcEngine().getAudioEffectManager().setVolumeOfEffect(soundId,volume);
                promise.resolve(t);
            }
        });

    }


    public static void  adjustAudioMixingVolume(double currentVolume, double maxVolume){
    }

    @ReactMethod
    public void setPublishStreamUrl(final String url, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Has no engine check and resolves 0 whatever setPublishStreamUrl did.
                mAgManager.setPublishStreamUrl(url);
                promise.resolve(0);
            }
        });
    }

    @ReactMethod
    public void removePublishStreamUrl(final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like setPublishStreamUrl, this has no engine check and always resolves 0.
                mAgManager.removePublishStreamUrl();
                promise.resolve(0);
            }
        });
    }
}
