/*
 * Hosts a React Native view that runs a live audio/video session and reports every outcome to JS
 * as string key/value events. The constructor inflates the preview container and registers for
 * host lifecycle callbacks. init stores the SDK credentials and starts the AV context, and a
 * successful start sets up the camera, the video view layer and the beauty filter. enterRoom
 * installs a room listener that keeps each member's audio and video state as bit flags in
 * mUserInfo, and re-requests the remote video list after every endpoint update. onHostDestroy
 * stops the camera, then leaves the room, then stops the context.
 */
package com.tormevex.app.client.live.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tormevex.app.client.helper.AVContextManager;
import com.tormevex.app.client.liblive.R;
import com.tormevex.app.client.live.Live.AVCameraCaptureModel;
import com.tormevex.app.client.live.Live.SQGLRootView;
import com.tormevex.app.client.live.Live.SQVideoViewLayer;
import com.tormevex.app.client.utils.LogUtils;
import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivefilter.TILFilter;
import com.tencent.liteav.beauty.TXCVideoPreprocessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推流视图：显示本地摄像头预览和房间内其他成员的视频，
 * 并通过事件把各操作的结果回报给JS端
 */
public class TXVideoPusher extends FrameLayout implements LifecycleEventListener {

    private static final String TAG = TXVideoPusher.class.getSimpleName();

    /**
     * CAMERA_NONE means no camera is open yet. Preview falls back to FRONT_CAMERA from this state,
     * and switching from it also goes to FRONT_CAMERA.
     */
    private final int CAMERA_NONE = -1;
    private final int FRONT_CAMERA = 0;
    private final int BACK_CAMERA = 1;

    /**
     * Holds the last camera the SDK confirmed as open. It is set after an enable or switch
     * succeeds and reset to CAMERA_NONE when enabling fails.
     */
    private int cameraID = CAMERA_NONE;

    private SQGLRootView glRootView;

    /**
     * Beauty filter used by the local frame preprocessing callback. initILiveBeauty creates it
     * lazily, and room exit releases it and sets it to null, so every setter checks for null
     * first.
     */
    private TXCVideoPreprocessor mUDFilter;

    private Context mContext;


    /**
     * These are kept from init because startContext reads them later, inside a Runnable posted to
     * the UI thread.
     */
    private String mSdkAppId;
    private String mAccountType;
    private String mIdentify;


    /**
     * 视频预览UI
     */
    private ViewGroup videoViewContainer;


    /**
     * Flags stored per member in mUserInfo. Audio is 1 and video is 1 << 5 = 32, so a member with
     * both has 33.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_AUDIO = 1;
    public static final int STATE_VIDEO = 1 << 5;

    /**
     * Maps a member id to its OR-ed STATE flags. Entries that drop back to STATE_NONE are removed,
     * so only members with audio or video stay. requestVideo reads this map to choose which remote
     * videos to ask for.
     */
    Map<String, Integer> mUserInfo = new HashMap<>();

    private boolean bMic = false;

    /**
     * Cached beauty, ruddy and whiteness levels. init resets them to 1, setPrefaceParams updates
     * them, and initILiveBeauty applies them when it creates the filter. Values sent before the
     * camera is up therefore still take effect.
     */
    private int mCachBeauty;
    private int mCachRuddy;
    private int mCachWhite;

    /**
     * Takes the shared AVContextManager first, because every later call goes through it. The
     * lifecycle listener is registered only when the view is hosted in a ThemedReactContext.
     */
    public TXVideoPusher(Context context) {
        super(context);

        mContext = context;
        mAVManager = AVContextManager.getInstance();

        AVContextManager.beforeEnterRoom();
        if (mContext instanceof ThemedReactContext) {
            ((ThemedReactContext) mContext).addLifecycleEventListener(this);
        }
        initViews();
    }

    /**
     * 初始化视频等页面
     */
    private void initViews() {

        // The layout is inflated without a parent and then added with explicit MATCH_PARENT sizes,
        // so it fills this FrameLayout.
        videoViewContainer = (ViewGroup) LayoutInflater.from(mContext).
                inflate(R.layout.layout_live_video_view, null);

        addView(videoViewContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化相机
     */
    private void initCamara() {
        // This must run only after the AV context has started, because the last line reaches
        // getVideoCtrl(). The SQVideoViewLayer created here is what startCameraPreview, setMirror,
        // switchCamera and the room listener draw into, so those calls need this method to have
        // run first.
        AVCameraCaptureModel.getInstance(mContext).initCameraPreview();

        mVideoViewLayer = new SQVideoViewLayer(mContext, videoViewContainer);

        mAVManager.getAVContext().getVideoCtrl().initCameraSetting(720, 640, 4);
    }

    /**
     * JS entry point that starts the session. It stores the credentials, resets the cached beauty
     * levels to 1 and calls startContext, which opens the camera once the context is up.
     */
    public void init(String sdkAppId, String accountType, String identify) {
        LogUtils.i(TAG, "init  sdkAppId = " + sdkAppId + "   accountType = " + accountType + "   identify = " + identify);
        // The renderer's self id is the identifier with "_1" appended; for example, "u42" becomes
        // "u42_1".
        GraphicRendererMgr.getInstance().setSelfId(identify + "_1");
        mSdkAppId = sdkAppId;
        mAccountType = accountType;
        mIdentify = identify;
        // 初始化默认值
        mCachBeauty = 1;
        mCachWhite = 1;
        mCachRuddy = 1;

        startContext();
    }

    /**
     * 启动Context，成功或已启动时初始化相机并打开预览
     */
    private void startContext() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "startContext");
                // The outcome arrives in the callback. Result 0 and result 1003 both lead to
                // camera setup, and any other result only reports failure.
                mAVManager.startContext(mSdkAppId, mAccountType, mIdentify, mContext, new AVCallback() {
                    @Override
                    public void onComplete(int result, String errorMsg) {
                        if (result == 0) {

                            // initCamara runs before startCameraPreview because the preview
                            // callback adds video to the mVideoViewLayer created here.
                            initCamara();

                            startCameraPreview();

                            LogUtils.i(TAG, "startContext success");
                            sendEvent("event", "startContext", "status", "success");
                        } else if (1003 == result) {

                            LogUtils.i(TAG, "startContext  result = " + result + "  errorMsg = " + errorMsg);
                            sendEvent("event", "startContext", "status", "success", "errorMsg", "AVContext start already");

                            initCamara();

                            startCameraPreview();

                        } else {
                            // On failure the camera is not set up and mVideoViewLayer stays null,
                            // so onHostResume will not try to restart the preview.
                            LogUtils.i(TAG, "startContext  fail  result = " + result + "  errorMsg = " + errorMsg);
                            sendEvent("event", "startContext", "status", "fail", "errorMsg", errorMsg);
                        }

                    }
                });

            }
        });
    }

    /**
     * 打开摄像头的入口
     */
    public void startCameraPreview() {

        // All of the work is posted to the UI thread. enableCamera's return value is only logged,
        // and the real outcome comes from the callback.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no camera confirmed yet (-1), the front camera (0) is used. Otherwise the
                // last confirmed camera is reopened.
                int cameraId = cameraID == CAMERA_NONE ? FRONT_CAMERA : cameraID;
                int result = mAVManager.getAVContext().getVideoCtrl().enableCamera(cameraId, true, new AVVideoCtrl.EnableCameraCompleteCallback() {
                    @Override
                    protected void onComplete(boolean enable, int result) {
                        if (result == 0) {
                            LogUtils.i(TAG, "startCameraPreview success enable = " + enable);
                            // Adds this user's own identifier to the view layer once the camera is
                            // on, so the local preview becomes visible.
                            mVideoViewLayer.addVideo(mAVManager.getStartParam().identifier, 1, 0);
                            sendEvent("event", "startCameraPreview", "status", "success");

                            // The filter is created only once, on the first successful preview,
                            // because initILiveBeauty returns early when mUDFilter already exists.
                            initILiveBeauty();

                            LogUtils.i(TAG, "cameraId = " + cameraID);
                            // cameraID is updated only after success, so the log line above still
                            // prints the previous value.
                            cameraID = cameraId;
                            // Applies the remembered isMirror value again, because the local video
                            // was just added to the layer.
                            mVideoViewLayer.setMirror(isMirror, mAVManager.getStartParam().identifier);
                        } else {
                            LogUtils.i(TAG, "startCameraPreview fail result = " + result + "  enable = " + enable);
                            // Resetting to CAMERA_NONE makes the next attempt fall back to the
                            // front camera.
                            cameraID = CAMERA_NONE;
                            sendEvent("event", "startCameraPreview", "status", "fail");
                        }
                    }
                });
                LogUtils.i(TAG, "startCameraPreview result = " + result);
            }
        });
    }

    /**
     * 关闭摄像头的调用入口
     */
    public void stopCameraPreview() {
        // Unlike the other entry points, this method runs on the calling thread and is not posted
        // to the UI thread.
        LogUtils.i(TAG, "stopCameraPreview");

        if (mAVManager == null || mAVManager.getAVContext() == null || mAVManager.getAVContext().getVideoCtrl() == null) {
            return;
        }

        // cameraID is passed as it stands, so it is CAMERA_NONE if no enable has ever succeeded.
        mAVManager.getAVContext().getVideoCtrl().enableCamera(cameraID, false,
                new AVVideoCtrl.EnableCameraCompleteCallback() {

                    @Override
                    protected void onComplete(boolean enable, int result) {
                        if (result == 0) {
                            LogUtils.i(TAG, "stopCameraPreview success");
                            sendEvent("event", "stopCameraPreview", "status", "success");
                            // The local video is removed from the layer only after the SDK
                            // confirms that the camera is off.
                            mVideoViewLayer.removeVideo(mAVManager.getStartParam().identifier, 1);
                        } else {
                            LogUtils.i(TAG, "stopCameraPreview fail");
                            sendEvent("event", "stopCameraPreview", "status", "fail");
                        }
                        LogUtils.i(TAG, "stopCameraPreview result = " + result);
                    }
                });

    }


    /**
     * 切换前置/后置摄像头
     */
    public void switchCamera() {
        LogUtils.i(TAG, "switchCamera current cameraID = " + cameraID);
        if (mAVManager.getAVContext() == null) {
            Log.i(TAG, "switchCamera AVContext not start");
            return;
        }

        // The target camera is the opposite of cameraID: FRONT_CAMERA goes to BACK_CAMERA, and
        // BACK_CAMERA or CAMERA_NONE goes to FRONT_CAMERA.
        int result = mAVManager.getAVContext().getVideoCtrl().switchCamera((cameraID == FRONT_CAMERA ? BACK_CAMERA : FRONT_CAMERA), new AVVideoCtrl.SwitchCameraCompleteCallback() {
            @Override
            protected void onComplete(int cameraId, int result) {
                LogUtils.i(TAG, "switchCamera new cameraID = " + cameraId + "   result = " + result);

                // isFront is read before cameraID is updated below, so it reflects the camera that
                // was active when the switch was requested. For example, switching away from the
                // front camera reports "1".
                String isFront = (cameraID == FRONT_CAMERA ? "1" : "0");

                if (result == 0) {
                    cameraID = cameraId;
                    // The mirror setting is applied again through the UI thread, as with the other
                    // view-layer calls.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoViewLayer.setMirror(isMirror, mAVManager.getStartParam().identifier);
                        }
                    });

                    sendEvent("event", "switchCamera", "status", "success", "isFront", isFront);

                } else {

                    sendEvent("event", "switchCamera", "status", "fail", "isFront", isFront);
                }
            }
        });
        LogUtils.i(TAG, "switchCamera result = " + result);
        // The immediate result only says whether the switch was accepted. "doing" means the final
        // success or fail event comes later from the callback.
        if (result == 0) {
            sendEvent("event", "switchCamera", "status", "doing");
        } else {
            sendEvent("event", "switchCamera", "status", "fail");
        }

    }

    /**
     * Defaults to mirrored. The value is remembered so that preview restarts and camera switches
     * apply it again.
     */
    private boolean isMirror = true;

    /**
     * Both the stored flag and the layer update happen on the UI thread. mVideoViewLayer must
     * already exist, which means init must have reached initCamara.
     */
    public void setMirror(final boolean mirror) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isMirror = mirror;
                mVideoViewLayer.setMirror(mirror, mAVManager.getStartParam().identifier);
            }
        });

    }

    /**
     * 开启麦克风
     *
     * @param enable true 开启麦克风采集
     *               false 关闭麦克风采集
     */
    public void enableMic(final boolean enable) {

        // Returns silently, with no event sent, when the context or audio control is missing.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() != null) {
                    AVAudioCtrl audioCtrl = mAVManager.getAVContext().getAudioCtrl();
                    if (audioCtrl == null)
                        return;

                    audioCtrl.enableMic(enable, new AVAudioCtrl.EnableMicCompleteCallback() {
                        @Override
                        protected void onComplete(boolean isEnable, int result) {
                            Log.i(TAG, "EnableMicCompleteCallback.OnComplete. result = " + result + "    isEnable = " + isEnable);
                            // bMic records the state the SDK reports, which is not necessarily the
                            // state that was requested.
                            bMic = isEnable;
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置美颜级别
     *
     * @param beautyLevel
     */

    public void setBeauty(final int beautyLevel) {
        // Levels are applied only on API 17 and above and only while the filter exists. Calls made
        // before the filter is created are dropped, unless they came through setPrefaceParams,
        // which also caches the value.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (null != mUDFilter) {
                        mUDFilter.setBeautyLevel(beautyLevel);
                    }
                }
            }
        });
    }

    /**
     * 设置美白级别
     *
     * @param whitening
     */
    public void setWhitening(final int whitening) {
        // Follows the same rule as setBeauty: it is ignored below API 17 or while mUDFilter is
        // null, and it does not update the cache.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setWhitening whitening = " + whitening);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (null != mUDFilter) {
                        mUDFilter.setWhitenessLevel(whitening);
                    }
                }
            }
        });
    }

    /**
     * 设置红润级别
     *
     * @param ruddyLevel
     */
    public void setRuddy(final int ruddyLevel) {
        // Follows the same rule as setBeauty: it is ignored below API 17 or while mUDFilter is
        // null, and it does not update the cache.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setRuddyLevel ruddyLevel = " + ruddyLevel);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (null != mUDFilter) {
                        mUDFilter.setRuddyLevel(ruddyLevel);
                    }
                }
            }
        });
    }

    /**
     * 设置美颜风格
     *
     * @param beautyStyle
     */
    public void setBeautyStyle(final int beautyStyle) {
        // The style is passed to the filter unchanged. There is no cached copy, so initILiveBeauty
        // always starts the filter with style 0.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setBeautyStyle beautyStyle = " + beautyStyle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (null != mUDFilter) {
                        mUDFilter.setBeautyStyle(beautyStyle);
                    }
                }
            }
        });
    }

    /**
     * 设置眼睛进度条
     *
     * @param eyeScaleLevel
     */

    public void setEyeScaleLevel(int eyeScaleLevel) {
    }

    /***
     * 设置瘦脸进度条
     *
     * @param faceSlimLevel
     */
    public void setFaceSlimLevel(int faceSlimLevel) {
    }


    /**
     * 加入ＡＶ房间
     *
     * @param roomRoleValue
     * @param roomID
     */
    public void enterRoom(final String roomRoleValue, final String roomID) {

        // Joins the room on the UI thread. The listener installed here receives all room events
        // and turns each one into a JS event.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "enterRoom   roomRoleValue = " + roomRoleValue + "   roomID = " + roomID);
                mAVManager.enterRoom(roomRoleValue, roomID, true, false, new AVContextManager.RoomInfoListener() {
                    @Override
                    public void onSemiAutoRecvScreenVideo(String[] identifierList) {
                    }

                    @Override
                    public void onEnterRoomComplete(int result, String errinfo) {
                        LogUtils.i(TAG, "onEnterRoomComplete : result = " + result + "   errinfo = " + errinfo);

                        // The speaker is enabled and audio focus is requested whether the room
                        // entry succeeded or failed.
                        enableSpeaker(true);

                        muteAudioFocus(mContext, true);

                        if (result == 0) {

                            sendEvent("event", "onEnterRoomComplete", "status", "success");
                        } else {

                            sendEvent("event", "onEnterRoomComplete", "status", "fail", "msg", errinfo);
                        }
                    }

                    @Override
                    public void onExitRoomComplete() {
                        LogUtils.i(TAG, "RoomInfoListener onExitRoomComplete");

                        // Exiting the room releases audio focus and notifies JS twice: once with
                        // the status event and once on the separate onQuitRoom channel.
                        muteAudioFocus(mContext, false);

                        sendEvent("event", "RoomInfoListener_onExitRoomComplete");
                        sendJsQuitRoom(roomID);

                        // The preprocessing callback is detached before the filter is released, so
                        // that no later frame is handed to a released filter. Setting mUDFilter to
                        // null lets the next preview create a new filter.
                        mAVManager.getAVContext().getVideoCtrl().setLocalVideoPreProcessCallback(null);

                        if (mUDFilter != null) {
                            mUDFilter.release();
                            mUDFilter = null;
                        }
                    }

                    @Override
                    public void onRoomDisconnect(int result, String errinfo) {
                        LogUtils.i(TAG, "RoomInfoListener onRoomDisconnect   result = " + result + "   errinfo = " + errinfo);
                        // A disconnect tells JS through onQuitRoom first, before sending the
                        // success or fail status.
                        sendJsQuitRoom(roomID);
                        if (result == 0) {
                            sendEvent("event", "RoomInfoListener_onRoomDisconnect", "status", "success");
                        } else {
                            sendEvent("event", "RoomInfoListener_onRoomDisconnect", "status", "fail", "errorMsg", errinfo);
                        }
                    }

                    @Override
                    public void onEndpointsUpdateInfo(int eventId, String[] identifierList) {
                        LogUtils.i(TAG, "RoomInfoListener onEndpointsUpdateInfo");
                        sendEvent("event", "RoomInfoListener_onEndpointsUpdateInfo", "eventId", String.valueOf(eventId));
                        // The array is created lazily, so onMemberVoice is emitted only when at
                        // least one id in this update changed its audio.
                        JSONArray memberVoicers = null;
                        for (String id : identifierList) {
                            LogUtils.i(TAG, String.format("onEndpointsUpdateInfo   eventid=%d,  id=%s", eventId, id));

                            int state = STATE_NONE;
                            int audioState = 0;
                            // The update starts from the member's existing flags, so a video
                            // change keeps the audio bit and an audio change keeps the video bit.
                            if (mUserInfo.containsKey(id))
                                state = mUserInfo.get(id);

                            switch (eventId) {
                                // Event 3 sets the video bit. Only remote ids are added to the
                                // layer, because the local video is added by startCameraPreview.
                                // onVideoResume is sent once for each id, including this user's
                                // own id.
                                case 3:
                                    // 有摄像头视频
                                    state |= STATE_VIDEO;
                                    if (!mAVManager.getStartParam().identifier.equals(id)) {
                                        LogUtils.i(TAG, String.format("addVideo id=%s", id));
                                        mVideoViewLayer.addVideo(id, 1, 0);

                                        if (mVideoViewLayer != null) {
                                            mVideoViewLayer.setMirror(true, id);
                                        }
                                    }

                                    sendEvent("event", "onVideoResume");

                                    break;
                                // Event 4 clears the video bit and removes the remote video from
                                // the layer. The member stays in the map if its audio bit is still
                                // set.
                                case 4:
                                    // 无视频
                                    state &= ~STATE_VIDEO;
                                    if (!mAVManager.getStartParam().identifier.equals(id)) {
                                        LogUtils.i(TAG, String.format("removeVideo id=%s", id));
                                        mVideoViewLayer.removeVideo(id, 1);
                                    }

                                    sendEvent("event", "onVideoPause");
                                    break;
                                // Event 5 sets the audio bit and records {"memberId": id,
                                // "status": 1} for the onMemberVoice event.
                                case 5:
                                    state |= STATE_AUDIO;
                                    audioState = 1;

                                    JSONObject voiceOn = new JSONObject();
                                    try {
                                        voiceOn.put("memberId", id);
                                        voiceOn.put("status", audioState);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if(memberVoicers == null) {
                                        memberVoicers = new JSONArray();
                                    }
                                    memberVoicers.put(voiceOn);
                                    break;
                                // Event 6 clears the audio bit and records the member with status
                                // 0.
                                case 6:
                                    state &= ~STATE_AUDIO;
                                    audioState = 0;

                                    JSONObject voiceOff = new JSONObject();
                                    try {
                                        voiceOff.put("memberId", id);
                                        voiceOff.put("status", audioState);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if(memberVoicers == null) {
                                        memberVoicers = new JSONArray();
                                    }

                                    memberVoicers.put(voiceOff);
                                    break;
                                default:
                                    break;
                            }
                            // For example, a member at 33 that gets event 4 drops to 1 and is
                            // kept; if it then gets event 6 it drops to 0 and is removed.
                            if (STATE_NONE != state) {
                                mUserInfo.put(id, state);
                            } else {
                                if (mUserInfo.containsKey(id)) {
                                    mUserInfo.remove(id);
                                }
                            }
                        }

                        if(memberVoicers != null) {
                            // The voice changes travel to JS as a JSON array string, because
                            // sendEvent only carries string values.
                            sendEvent("event", "onMemberVoice", "memberVoicers", memberVoicers.toString());
                        }
                        // The video request is rebuilt after every endpoint update, whatever the
                        // eventId was.
                        requestVideo();
                    }
                });


            }
        });

    }

    /**
     * Builds parallel id and view lists for every member whose video bit is set, skipping this
     * user's own id. Each entry gets an AVView with source type 1 and size type 1. The whole list
     * is sent each time, so members whose video stopped are left out, and an empty list is still
     * sent with a count of 0.
     */
    private void requestVideo() {
        ArrayList<String> identifierList = new ArrayList<>();
        ArrayList<AVView> viewList = new ArrayList<>();

        for (Map.Entry<String, Integer> entry : mUserInfo.entrySet()) {
            if ((entry.getValue() & STATE_VIDEO) != 0) {
                // 跳过自己
                if (entry.getKey().equals(mAVManager.getStartParam().identifier)) {
                    continue;
                }
                identifierList.add(entry.getKey());
                AVView view = new AVView();
                view.videoSrcType = 1;
                view.viewSizeType = 1;
                viewList.add(view);
            }
        }


        final AVRoomMulti.RequestViewListCompleteCallback cb = new AVRoomMulti.RequestViewListCompleteCallback() {
            @Override
            public void OnComplete(String[] identifiers, AVView[] views, int count, int result, String msg) {
                Log.d(TAG, "RequestViewListCompleteCallback.OnComplete result: " + result + msg);
                // JS receives only the numeric result, as a string under "status".
                sendEvent("event", "RequestViewListCompleteCallback", "status", String.valueOf(result));
            }
        };

        // The request is skipped when there is no context or room.
        if (mAVManager.getAVContext() != null && mAVManager.getAVContext().getRoom() != null) {
            mAVManager.getAVContext().getRoom().requestViewList(
                    identifierList.toArray(new String[identifierList.size()]),
                    viewList.toArray(new AVView[viewList.size()]),
                    identifierList.size(),
                    cb);
        }
    }


    /**
     * 退出AV房间
     */
    public void exitRoom() {
        LogUtils.i(TAG, "exitRoom");
        AVContextManager.exitRoom();
    }

    /**
     * stopContext
     */
    public void stopContext() {
        LogUtils.i(TAG, "exitRoom");
        AVContextManager.stopContext();
    }


    /**
     * The type is passed to the audio control unchanged. The call is dropped silently when the
     * context or audio control is missing.
     */
    public void setVoiceType(final int type) {
        LogUtils.i(TAG, "setVoiceType" + type);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() != null) {
                    AVAudioCtrl ctrl = mAVManager.getAVContext().getAudioCtrl();
                    if (ctrl != null)
                        ctrl.setVoiceType(type);
                }
            }
        });
    }

    private boolean bSpeaker = false;


    /**
     * 打开扬声器
     *
     * @param enable
     */
    public void enableSpeaker(final boolean enable) {

        // Follows the same pattern as enableMic. bSpeaker records the state the SDK reports back.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() != null) {
                    AVAudioCtrl audioCtrl = mAVManager.getAVContext().getAudioCtrl();
                    if (audioCtrl == null)
                        return;

                    audioCtrl.enableSpeaker(enable, new AVAudioCtrl.EnableSpeakerCompleteCallback() {
                        @Override
                        protected void onComplete(boolean isEnable, int result) {
                            Log.i(TAG, "EnableSpeakerCompleteCallback.OnComplete. result = " + result + "    isEnable = " + isEnable);
                            bSpeaker = isEnable;
                        }
                    });
                }
            }
        });
    }


    /*********************************活动生命周期函数******************************************/

    @Override
    public void onHostResume() {
        LogUtils.i(TAG, "onHostResume");
        LogUtils.i(TAG, "cameraId = " + cameraID);

        // The preview restarts only when initCamara has created the view layer and the manager has
        // start parameters, because the preview callback needs both.
        if (mVideoViewLayer != null
                && null != mAVManager.getStartParam()) {
            startCameraPreview();
        }

        if (mAVManager != null && mAVManager.getAVContext() != null) {
            // Audio is resumed whenever a context exists, whether or not the preview was
            // restarted.
            mAVManager.getAVContext().getAudioCtrl().resumeAudio();
        }
    }




    @Override
    public void onHostPause() {
        // Pausing only logs, and nothing is stopped here. onHostResume then enables the camera
        // again and resumes audio.
        LogUtils.i(TAG, "onHostPause");
    }

    @Override
    public void onHostDestroy() {
        // The steps run in this order because stopCameraPreview reaches the video control through
        // the AV context, so it must come before stopContext.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                LogUtils.i(TAG, "onHostDestroy   ");

                //释放摄像头资源
                AVCameraCaptureModel.getInstance(mContext).unInitCameraPreview();
                stopCameraPreview();
                //退出房间
                exitRoom();
                //清理AV通话资源
                stopContext();
            }
        });

        // The listener is removed right away, while the teardown above waits for the UI thread.
        if (mContext instanceof ThemedReactContext) {
            ((ThemedReactContext) mContext).removeLifecycleEventListener(this);
        }
    }

    /**
     * Takes alternating keys and values, e.g. ("event", "switchCamera", "status", "doing") becomes
     * {event: switchCamera, status: doing}. Everything is emitted on the "TXVideoPusher" channel.
     * An odd number of arguments, or a context that is not a ReactContext, sends nothing.
     */
    private void sendEvent(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            return;
        }
        if (mContext instanceof ReactContext) {
            WritableMap params = Arguments.createMap();
            for (int i = 0; i < keyValues.length; i = i + 2) {
                params.putString(keyValues[i], keyValues[i + 1]);
            }
            try {
                ((ReactContext) mContext).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("TXVideoPusher", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits on the separate "onQuitRoom" channel with the room id under "roomName". The room-exit
     * and disconnect callbacks use it.
     */
    private void sendJsQuitRoom(String roomName){
        WritableMap map = Arguments.createMap();
        map.putString("roomName", roomName);

        try {
            ((ReactContext) mContext).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onQuitRoom", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SQVideoViewLayer mVideoViewLayer;
    private AVContextManager mAVManager;

    /**
     * Creates the filter once, applies the cached levels on API 17 and above, and registers a
     * frame callback. The callback hands each local frame's data, width, height and rotation to
     * the filter.
     */
    private void initILiveBeauty() {
        if (null == mUDFilter) {
            mUDFilter = new TILFilter(this.mContext, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mUDFilter.setFilterType(1);
                mUDFilter.setBeautyStyle(0);
                mUDFilter.setBeautyLevel(mCachBeauty);
                mUDFilter.setWhitenessLevel(mCachWhite);
                mUDFilter.setRuddyLevel(mCachRuddy);
            }

            mAVManager.getAVContext().getVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        //滤镜处理
                        mUDFilter.processFrame(
                                videoFrame.data, videoFrame.width,
                                videoFrame.height, videoFrame.rotate,
                                1,
                                1);
                    }
                }
            });
        }
    }


    /**
     * Reads the values sent from JS and scales them by 10 before truncating. For example, 0.35
     * becomes (int) 3.5 = 3, and 1.0 becomes 10. Each value is cached and also applied at once, so
     * it takes effect whether or not the filter exists yet. The keys are matched exactly as
     * written, including "beuadyLevel", and any other key is ignored.
     */
    public void setPrefaceParams(ReadableMap prefaceParams) {
        ReadableMapKeySetIterator keySetIterator = prefaceParams.keySetIterator();
        while (keySetIterator.hasNextKey()) {
            String key = keySetIterator.nextKey();
            LogUtils.i(TAG, "prefaceParams.keySetIterator().nextKey()" + key);
            switch (key) {
                case "redLevel":
                    //android的取值范围是0~10, 默认是1
                    mCachRuddy = (int)(prefaceParams.getDouble(key) * 10);
                    setRuddy(mCachRuddy);
                    break;
                case "beuadyLevel":
                    //android的取值范围是0~10, 默认是1
                    mCachBeauty = (int)(prefaceParams.getDouble(key) * 10);
                    setBeauty(mCachBeauty);
                    break;
                case "whiteLevel":
                    //android的取值范围是0~10, 默认是1
                    mCachWhite = (int)(prefaceParams.getDouble(key) * 10);
                    setWhitening(mCachWhite);
                    break;
                default:
                    // 不是所有的key值都需要处理的
                    break;
            }
        }

    }


    /**
     * 请求音频焦点，实现其余音频静音
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private boolean muteAudioFocus(Context context, boolean bMute) {
        // A true argument requests transient focus on STREAM_MUSIC, and false abandons focus. The
        // method returns true only when the AudioManager result equals AUDIOFOCUS_REQUEST_GRANTED,
        // and returns false for a null context.
        boolean granted = false;
        if (null != context) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (bMute) {
                int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    granted = true;
                } else granted = false;
            } else {
                int result = am.abandonAudioFocus(null);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    granted = true;
                } else granted = false;
            }
        }
        return granted;
    }

}
