/*
 * Embeds a live audio/video room from the Tencent AV SDK in a React Native view, and reports every
 * outcome to JavaScript as string maps emitted under the name "TXVideoPlayer". The calls go in
 * order: init starts the SDK context, and on success it prepares camera preview and the video
 * layer. enterRoom then joins a room, and its listener keeps mUserInfo, a map from member id to an
 * audio/video bitmask, adding or removing remote views as members change. Mic, camera, mirror and
 * beauty calls act on that joined room through shared fields. Those fields include cameraID,
 * micIsOpen, videoIsOpen, the lazily built mVideoViewLayer and the lazily built filter.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When hosted in a ThemedReactContext the view registers itself as a lifecycle listener, so host
 * resume resumes room audio and host destroy exits the room and stops the SDK context.
 */
public class TXVideoPlayer extends FrameLayout implements LifecycleEventListener {
    private static final String TAG = TXVideoPlayer.class.getSimpleName();
    /**
     * Holds the isEnable value last reported by the speaker callback in enableSpeaker, whatever
     * that callback's result code was.
     */
    private boolean bSpeaker = false;

    private Context mContext;

    /**
     * Applied to every view the layer adds. init resets it to true, setIsPCMode forces it to false
     * for a positive mode, and the mirror setters overwrite it.
     */
    private boolean mMirror = true;
    /**
     * Member state bits ORed together in mUserInfo. Audio is 1 and video is 32, so a member with
     * both holds 33.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_AUDIO = 1;
    public static final int STATE_VIDEO = 32;

    private String mSdkAppId;
    private String mAccountType;
    private String mIdentify;
    /**
     * Beauty, ruddy and white levels cached for the filter. init sets each to 1 and
     * setPrefaceParams replaces them with scaled values. They reach the filter only when
     * initILiveBeauty creates it.
     */
    private int mCachBeauty;
    private int mCachRuddy;
    private int mCachWhite;
    /**
     * Created once by initILiveBeauty, then released and set to null when room exit completes. The
     * beauty setters return early while it is null.
     */
    private TXCVideoPreprocessor mUDFilter;
    /**
     * Created on first use by setAnchorId, setIsPCMode, setFullScreen or initCamara. SDK callbacks
     * and setMirror dereference it without a null check, so one of those must have run first.
     */
    private SQVideoViewLayer mVideoViewLayer;
    private SQGLRootView glRootView;
    /**
     * Snapshot of displayed views taken by purePreview, replayed and emptied by resetPurePreview.
     */
    private List<JSONObject> mSavedVideoViews = new LinkedList<JSONObject>();

    /**
     * Maps member id to a STATE_* bitmask. An entry is removed as soon as its mask drops to
     * STATE_NONE, so only members with at least one bit set stay in the map.
     */
    Map<String, Integer> mUserInfo = new HashMap<>();
    private final int CAMERA_NONE = -1;
    private final int FRONT_CAMERA = 0;
    private final int BACK_CAMERA = 1;
    /**
     * Stays CAMERA_NONE until setIsBack is called or a preview start succeeds. The start paths use
     * FRONT_CAMERA in place of CAMERA_NONE, and a failed start puts it back to CAMERA_NONE.
     */
    private int cameraID = CAMERA_NONE;

    private AVContextManager mAVManager;
    private String mAnchorId = "";
    private int mIsPCMode = 0;
    private final ViewGroup videoViewContainer;
    /**
     * micIsOpen changes only in a successful mic callback, videoIsOpen only in successful preview
     * start or stop callbacks. exitRoom clears both. upDownMic and upDownVideo use them to skip
     * repeated requests.
     */
    private boolean micIsOpen = false;
    private boolean videoIsOpen = false;
    private boolean speakerIsOpen = false;

    public TXVideoPlayer(Context context) {
        super(context);
        mContext = context;
        mAVManager = AVContextManager.getInstance();
        // Runs the manager's pre-room step before any layout or listener setup, so it happens once
        // per constructed player.
        AVContextManager.beforeEnterRoom();
        if (mContext instanceof ThemedReactContext) {
            ((ThemedReactContext) mContext).addLifecycleEventListener(this);
        }
        // Inflated with a null parent, so the layout root's own layout_* attributes are ignored.
        // The addView call below supplies MATCH_PARENT in both directions instead.
        videoViewContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_live_video_view, null);
        glRootView = (SQGLRootView) videoViewContainer.findViewById(R.id.video_view);
        glRootView.setSurfaceCreatedListener(new SQGLRootView.SurfaceCreatedListener() {
            @Override
            public void surfaceCreated() {
                LogUtils.i(TAG, "surfaceCreated");
            }
        });
        addView(videoViewContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Stores the credentials, resets mirroring to on and the three cached beauty levels to 1, then
     * starts the SDK context asynchronously. The caller learns the outcome only through the
     * "startContext" event with status success or fail.
     */
    public void init(String sdkAppId, String accountType, String identify) {
        LogUtils.i(TAG, "init  sdkAppId = " + sdkAppId + "   accountType = " + accountType
                + "   identify = " + identify);
        // camera input source id is 1
        GraphicRendererMgr.getInstance().setSelfId(identify + "_1");
        mSdkAppId = sdkAppId;
        mAccountType = accountType;
        mIdentify = identify;
        mMirror = true;
        mCachBeauty = 1;
        mCachWhite = 1;
        mCachRuddy = 1;

        startContext();
    }

    /**
     * Keeps the anchor id and forwards it to the video layer, creating the layer first if no
     * earlier call has done so.
     */
    public void setAnchorId(String anchorId) {
        LogUtils.i(TAG, "setAnchorId:" + anchorId);
        mAnchorId = anchorId;
        if (mVideoViewLayer == null) {
            mVideoViewLayer = new SQVideoViewLayer(mContext, videoViewContainer);
        }
        mVideoViewLayer.setAnchorId(anchorId);
    }

    /**
     * Any positive mode turns mirroring off. Zero or a negative value leaves mMirror as it was
     * rather than turning it back on. The layer is created if needed and receives the raw value.
     */
    public void setIsPCMode(int isPCMode) {
        LogUtils.i(TAG, "setIsPCMode:" + isPCMode);
        mIsPCMode = isPCMode;
        if (mIsPCMode > 0) {
            mMirror = false;
        }
        if (mVideoViewLayer == null) {
            mVideoViewLayer = new SQVideoViewLayer(mContext, videoViewContainer);
        }
        mVideoViewLayer.setIsPCMode(isPCMode);
    }

    /**
     * Forwards the full-screen flag to the video layer, creating the layer first if it does not
     * exist yet.
     */
    public void setFullScreen(boolean isFull) {
        LogUtils.i(TAG, "setFullScreen:" + isFull);

        if (mVideoViewLayer == null) {
            mVideoViewLayer = new SQVideoViewLayer(mContext, videoViewContainer);
        }
        mVideoViewLayer.setFullScreen(isFull);
    }

    /**
     * Only records which camera to use. Nothing changes until the next enableCamera or
     * switchCamera call reads cameraID.
     */
    public void setIsBack(boolean isBack) {
        cameraID = isBack ? BACK_CAMERA : FRONT_CAMERA;
    }

    private void startContext() {
        // The SDK start call is posted to the UI thread, so init can be called from the bridge
        // thread and returns before the context exists.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "startContext");
                mAVManager.startContext(mSdkAppId, mAccountType, mIdentify,
                        mContext, new AVCallback() {
                            @Override
                            public void onComplete(int result, final String errorMsg) {

                                // A result of 0 counts as success. Any other value emits a fail
                                // event that carries the SDK's error message.
                                if (result == 0) {
                                    LogUtils.i(TAG, "startContext success");
                                    // Camera preview setup and video layer creation happen before
                                    // the success event is emitted.
                                    initCamara();
                                    sendEvent("event", "startContext", "status", "success");
                                } else {
                                    LogUtils.i(TAG, "startContext fail" + "    errorMsg = " + errorMsg);
                                    sendEvent("event", "startContext", "status", "fail", "errorMsg", errorMsg);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Prepares the shared camera capture model's preview and makes sure the video layer exists for
     * the preview and room callbacks that come next.
     */
    private void initCamara() {
        AVCameraCaptureModel.getInstance(mContext).initCameraPreview();
        if (mVideoViewLayer == null) {
            mVideoViewLayer = new SQVideoViewLayer(mContext, videoViewContainer);
        }
    }

    /**
     * Turns the camera on asynchronously on the UI thread. On success it shows the local user's
     * own view, notifies JS, commits the camera id, installs the beauty filter and applies
     * mirroring.
     */
    public void startCameraPreview() {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resolves the camera to open: CAMERA_NONE (-1) becomes FRONT_CAMERA (0), and any
                // other id is kept. The value is captured so cameraID is only committed once the
                // SDK confirms.
                final int tempCameraId = ((cameraID == CAMERA_NONE) ? FRONT_CAMERA : cameraID);
                int result = mAVManager.getAVContext().getVideoCtrl().enableCamera(((cameraID == CAMERA_NONE) ? FRONT_CAMERA : cameraID), true, new AVVideoCtrl.EnableCameraCompleteCallback() {
                    @Override
                    protected void onComplete(boolean enable, int result) {
                        if (result == 0) {
                            LogUtils.i(TAG, "startCameraPreview success enable = " + enable);
                            // Marks the local video as open, which lets a later upDownVideo(false)
                            // get past its repeat check.
                            videoIsOpen = true;
                            mVideoViewLayer.addVideo(mAVManager.getStartParam().identifier, 1, 0);
                            sendEvent("event", "onVideoResume", "userId", mAVManager.getStartParam().identifier);
                            // Emits two events in order: onVideoResume with the local identifier,
                            // then onLinkVideoMicResult with type LinkVideo and isUpDown "1".
                            sendEvent("event", "onLinkVideoMicResult", "type", "LinkVideo", "isUpDown", "1");
                            LogUtils.i(TAG, "cameraId = " + cameraID);
                            cameraID = tempCameraId;
                            // The frame callback is installed only after the camera is confirmed
                            // on. A second successful start reuses the existing filter.
                            initILiveBeauty();
                            mVideoViewLayer.setMirror(mMirror, mAVManager.getStartParam().identifier);
                        } else {
                            LogUtils.i(TAG, "startCameraPreview fail " + "result = " + result + "  enable = " + enable);
                            // A failed start resets the id, so the next start or purePreview falls
                            // back to the front camera.
                            cameraID = CAMERA_NONE;
                        }
                    }
                });
                // This is only the synchronous return code of the request. The final outcome
                // arrives in onComplete above.
                LogUtils.i(TAG, "startCameraPreview result = " + result);
            }
        });
    }

    public void stopCameraPreview() {
        LogUtils.i(TAG, "stopCameraPreview");
        // Each link of the AV context chain is null-checked, so calling this before the context
        // starts or after it stops does nothing.
        if (mAVManager != null && mAVManager.getAVContext() != null && mAVManager.getAVContext().getVideoCtrl() != null) {
            // Passes cameraID exactly as stored, with no CAMERA_NONE fallback, unlike the start
            // paths.
            mAVManager.getAVContext().getVideoCtrl().enableCamera(cameraID, false, new AVVideoCtrl.EnableCameraCompleteCallback() {

                @Override
                protected void onComplete(boolean enable, int result) {
                    if (result == 0) {
                        LogUtils.i(TAG, "stopCameraPreview success");
                        // On success JS gets onLinkVideoMicResult with isUpDown "0", then the
                        // video flag is cleared and the local view is removed from the layer.
                        sendEvent("event", "onLinkVideoMicResult", "type", "LinkVideo", "isUpDown", "0");
                        videoIsOpen = false;
                        mVideoViewLayer.removeVideo(mAVManager.getStartParam().identifier, 1);
                    } else {
                        LogUtils.i(TAG, "stopCameraPreview fail");
                    }
                    LogUtils.i(TAG, "stopCameraPreview result = " + result);
                }
            });
        }

    }

    /**
     * Creates the filter only once. On API 17 and above it sets filter type, style and the cached
     * levels, then registers a local preprocess callback that hands each captured frame's data,
     * size and rotation to the filter.
     */
    private void initILiveBeauty() {
        if (mUDFilter == null) {
            mUDFilter = new TILFilter(mContext, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mUDFilter.setFilterType(1);
                mUDFilter.setBeautyStyle(0);
                mUDFilter.setBeautyLevel(mCachBeauty);
                mUDFilter.setWhitenessLevel(mCachWhite);
                mUDFilter.setRuddyLevel(mCachRuddy);
            }

            // The callback reads mUDFilter on every frame, which is why room exit detaches this
            // callback before releasing the filter.
            mAVManager.getAVContext().getVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void onFrameReceive(AVVideoCtrl.VideoFrame frame) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mUDFilter.processFrame(frame.data, frame.width, frame.height, frame.rotate, 1, 1);

                    }
                }
            });
        }
    }
    /**
     * Builds two parallel arrays: every member in mUserInfo with the video bit set, excluding the
     * local identifier, and one AVView per member with the same fixed source and size types. For
     * example, {a:33, b:1, self:32} requests only "a". The list is sent even when empty, but only
     * when a room exists.
     */
    private void requestVideo() {
        ArrayList<String> identifierList = new ArrayList<>();
        ArrayList<AVView> viewList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : mUserInfo.entrySet()) {
            if ((entry.getValue() & STATE_VIDEO) != 0 && !entry.getKey().equals(mAVManager.getStartParam().identifier)) {
                identifierList.add(entry.getKey());
                AVView view = new AVView();
                view.videoSrcType = 1;
                view.viewSizeType = 1;
                viewList.add(view);
            }
        }
        AVRoomMulti.RequestViewListCompleteCallback callback = new AVRoomMulti.RequestViewListCompleteCallback() {
            @Override
            public void OnComplete(final String[] identifierList, final AVView[] viewlist, final int count, final int result, final String errmsg) {
                Log.d(TAG, "RequestViewListCompleteCallback.OnComplete result: "
                        + result + errmsg);
                // The SDK result code reaches JS as a string in the status field of a
                // RequestViewListCompleteCallback event.
                sendEvent("event", "RequestViewListCompleteCallback", "status", String.valueOf(result));
            }
        };
        if (mAVManager.getAVContext() != null && mAVManager.getAVContext().getRoom() != null) {
            mAVManager.getAVContext().getRoom().requestViewList(identifierList.toArray(new String[identifierList.size()]), viewList.toArray(new AVView[viewList.size()]), identifierList.size(), callback);
        }
    }

    /**
     * Emits onQuitRoom with the room name. The ReactContext cast sits inside the try, so a context
     * of another type is caught and printed along with any emit failure.
     */
    private void sendJsQuitRoom(String roomName) {
        WritableMap event = Arguments.createMap();
        event.putString("roomName", roomName);
        try {
            ((ReactContext) mContext)
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onQuitRoom", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the room on the UI thread. Every later room event reaches the listener below, which
     * keeps mUserInfo and the video layer in step with the members and forwards each change to JS.
     */
    public void enterRoom(final String roomRoleValue, final String roomId) {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "enterRoom   roomRoleValue = " + roomRoleValue
                        + "   roomID = " + roomId);
                mAVManager.enterRoom(roomRoleValue, roomId, false, true, new AVContextManager.RoomInfoListener() {
                    @Override
                    public void onEnterRoomComplete(int result, String errinfo) {
                        // Speaker enabling, audio focus and the onEnterRoomComplete event all
                        // happen whatever the result code is. The result and errinfo are only
                        // logged.
                        enableSpeaker(true);
                        muteAudioFocus(mContext, true);
                        sendEvent("event", "onEnterRoomComplete");
                        LogUtils.i(TAG, "onEnterRoomComplete : result = " + result + "   errinfo = " + errinfo);
                    }

                    @Override
                    public void onExitRoomComplete() {
                        LogUtils.i(TAG, "onExitRoomComplete");
                        sendEvent("event", "onExitRoomComplete");
                        // Audio focus is abandoned and JS receives both onExitRoomComplete and
                        // onQuitRoom.
                        muteAudioFocus(mContext, false);
                        sendJsQuitRoom(roomId);
                        // The frame callback is removed before the filter is released and nulled.
                        // Otherwise a frame arriving later would dereference a null filter.
                        mAVManager.getAVContext().getVideoCtrl().setLocalVideoPreProcessCallback(null);
                        if (null != mUDFilter) {
                            mUDFilter.release();
                            mUDFilter = null;
                        }
                    }

                    @Override
                    public void onRoomDisconnect(int result, String errinfo) {
                        LogUtils.i(TAG, "onRoomDisconnect   result = " + result + "   errinfo = " + errinfo);

                        // A disconnect sends the numeric result as a string plus the error text,
                        // then emits onQuitRoom just as a normal exit does.
                        sendEvent("event", "onRoomDisconnect", "result", String.valueOf(result), "errorMsg", errinfo);
                        sendJsQuitRoom(roomId);

                    }

                    @Override
                    public void onEndpointsUpdateInfo(int eventId, String[] identifierList) {
                        JSONArray memberVoicers = null;
                        LogUtils.i(TAG, "onEndpointsUpdateInfo   eventId = " + eventId + "   identifierList = " + identifierList);
                        sendEvent("event", "onEndpointsUpdateInfo", "eventId", String.valueOf(eventId));
                        for (String id : identifierList) {
                            LogUtils.i(TAG, String.format("onEndpointsUpdateInfo   eventid=%d,  id=%s", eventId, id));
                            //单人状态更新
                            int state = STATE_NONE, audioState = 0;
                            if (mUserInfo.containsKey(id)) {
                                //设置原有状态
                                state = mUserInfo.get(id);
                            }
                            switch (eventId) {
                                case 3: // camera video on
                                    //设置新状态
                                    state |= STATE_VIDEO;
                                    // The local user is skipped because its own view is added and
                                    // removed by the preview methods, not by room events.
                                    if (!mAVManager.getStartParam().identifier.equals(id)) {
                                        mVideoViewLayer.addVideo(id, 1, 0);
                                        mVideoViewLayer.setMirror(mMirror, id);
                                    }
                                    // Unlike the layer update, onVideoResume is sent for the local
                                    // id as well.
                                    sendEvent("event", "onVideoResume", "userId", id);
                                    break;
                                case 4: // camera video off
                                    //设置新状态
                                    state &= ~STATE_VIDEO;
                                    if (!mAVManager.getStartParam().identifier.equals(id)) {
                                        mVideoViewLayer.removeVideo(id, 1);
                                    }
                                    sendEvent("event", "onVideoPause", "userId", id);
                                    break;
                                case 5: // audio on
                                    //设置新状态
                                    state |= STATE_AUDIO;
                                    audioState += 1;
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("memberId", id);
                                        obj.put("status", audioState);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (memberVoicers == null) {
                                        memberVoicers = new JSONArray();
                                    }
                                    memberVoicers.put(obj);
                                    break;
                                case 6: // audio off
                                    //设置新状态
                                    state &= ~STATE_AUDIO;
                                    audioState = 0;
                                    JSONObject objOut = new JSONObject();
                                    try {
                                        objOut.put("memberId", id);
                                        objOut.put("status", audioState);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (memberVoicers == null) {
                                        memberVoicers = new JSONArray();
                                    }
                                    memberVoicers.put(objOut);
                                    break;
                                default:
                                    break;
                            }
                            // A mask that drops to zero removes the entry. For example, a member
                            // at 32 receiving event 4 ends at 0 and is removed, while a member at
                            // 33 keeps 1.
                            if (STATE_NONE != state) {
                                mUserInfo.put(id, state);
                            } else {
                                if (mUserInfo.containsKey(id)) {
                                    mUserInfo.remove(id);
                                }
                            }
                        }
                        // Only audio events create the array, so video-only updates send no
                        // onMemberVoice. A sample payload is [{"memberId":"x","status":1}].
                        if (null != memberVoicers) {
                            sendEvent("event", "onMemberVoice", "memberVoicers", memberVoicers.toString());
                        }
                        // Views are requested again after every endpoint update, including
                        // audio-only ones, so the request always reflects the current video bits.
                        requestVideo();
                    }

                    @Override
                    public void onSemiAutoRecvScreenVideo(String[] identifierList) {
                        for (String id : identifierList) {
                            LogUtils.i(TAG, String.format("onSemiAutoRecvScreenVideo"));
                            int state = STATE_NONE;
                            if (mUserInfo.containsKey(id)) {
                                //设置原有状态
                                state = mUserInfo.get(id);
                            }

                            //设置新状态
                            state |= STATE_VIDEO;
                            if (!mAVManager.getStartParam().identifier.equals(id)) {
                                mVideoViewLayer.addVideo(id, 1, 0);
                                mVideoViewLayer.setMirror(mMirror, id);
                                sendEvent("event", "onVideoResume", "userId", id);
                            }

                            if (STATE_NONE != state) {
                                mUserInfo.put(id, state);
                            } else {
                                if (mUserInfo.containsKey(id)) {
                                    mUserInfo.remove(id);
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Reverses the array in place by swapping from both ends toward the middle. With odd length
     * the middle element is swapped with itself, so ["a","b","c"] becomes ["c","b","a"].
     */
    private void reverse(String[] a) {
        for (int i = 0, j = a.length - 1; i <= j; i++, j--) {
            String temp = a[i];
            a[i] = a[j];
            a[j] = temp;
        }
    }

    /**
     * Posts the request to the UI thread and returns quietly if the context or audio control is
     * missing. The outcome is reflected only in bSpeaker.
     */
    public void enableSpeaker(final boolean enable) {
        Log.i(TAG, "enableSpeaker" + enable);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mAVManager.getAVContext() == null) {
                    Log.i(TAG, "enableSpeaker mAVManager.getAVContext() == null");
                    return;
                }
                AVAudioCtrl ctrl = mAVManager.getAVContext().getAudioCtrl();

                if (ctrl == null) {
                    Log.i(TAG, "enableSpeaker ctrl == null");
                    return;
                }
                ctrl.enableSpeaker(enable, new AVAudioCtrl.EnableSpeakerCompleteCallback() {
                    @Override
                    protected void onComplete(boolean isEnable, int result) {
                        Log.i(TAG, "EnableSpeakerCompleteCallback.OnComplete. " + "result = " + result + "    isEnable = " + isEnable);
                        bSpeaker = isEnable;
                    }
                });
            }
        });
    }

    /**
     * The repeat check against micIsOpen runs on the calling thread before posting. micIsOpen
     * changes only when the SDK reports success, so two calls in a row before the first completes
     * both pass this check.
     */
    public void enableMic(final boolean enable, final boolean isLinkMic) {
        LogUtils.i(TAG, "enableMic" + enable);
        if (enable == micIsOpen) {
            Log.i(TAG, "enableMic repeated return");
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() == null)
                    return;
                final AVAudioCtrl ctrl = mAVManager.getAVContext().getAudioCtrl();
                if (ctrl == null)
                    return;
                // Mic states 2 and 3 are skipped here so no new request is started during a
                // transition.
                int nMicState = ctrl.getMicState();
                // skip while the mic is opening or closing
                if (nMicState == 2 || nMicState == 3)
                    return;
                // Enabling goes ahead only when the mic state is 0, and disabling only when it is
                // not 0. A request that matches the SDK's current state therefore returns without
                // a callback.
                if ((enable && nMicState != 0) || (!enable && nMicState == 0))
                    return;
                LogUtils.i(TAG, "ctrl.enableMic");
                ctrl.enableMic(enable, new AVAudioCtrl.EnableMicCompleteCallback() {
                    @Override
                    protected void onComplete(boolean isEnable, int result) {
                        if (result == 0) {
                            // The LinkMic event is sent only when the caller asked for it:
                            // upDownMic does, upDownVideo does not.
                            micIsOpen = enable;
                            if (isLinkMic) {
                                sendEvent("event", "onLinkVideoMicResult", "type", "LinkMic", "isUpDown", enable ? "1" : "0");
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * Despite the name, this passes false to enableCamera, with an extra argument of 2 and the
     * stored cameraID. On success it removes the local view and JS gets a stopCameraPreview event
     * with status success or fail. videoIsOpen and cameraID are left unchanged.
     */
    public void enableCameraPreview() {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() == null) {

                    return;
                }
                AVVideoCtrl ctrl = mAVManager.getAVContext().getVideoCtrl();
                if (ctrl == null) {

                    return;
                }
                mAVManager.getAVContext().getVideoCtrl().enableCamera(cameraID, false, 2, new AVVideoCtrl.EnableCameraCompleteCallback() {

                    @Override
                    protected void onComplete(boolean enable, int result) {
                        if (result == 0) {
                            LogUtils.i(TAG, "stopCameraPreview success");
                            sendEvent("event", "stopCameraPreview", "status", "success");
                            mVideoViewLayer.removeVideo(mAVManager.getStartParam().identifier, 1);
                        } else {
                            LogUtils.i(TAG, "stopCameraPreview fail");
                            sendEvent("event", "stopCameraPreview", "status", "fail");
                        }
                        LogUtils.i(TAG, "stopCameraPreview result = " + result);
                    }
                });
            }
        });

    }

    /**
     * Passes the voice type straight to the audio control on the UI thread. Nothing happens if the
     * context or control is missing.
     */
    public void setVoiceType(final int type) {
        LogUtils.i(TAG, "setVoiceType" + type);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() == null)
                    return;
                AVAudioCtrl ctrl = mAVManager.getAVContext().getAudioCtrl();
                if (ctrl == null)
                    return;
                ctrl.setVoiceType(type);
            }
        });

    }

    /**
     * Skips the call when the requested state already matches micIsOpen. Otherwise it changes the
     * control role and then calls enableMic with the LinkMic event turned on, whatever result the
     * role change reports.
     */
    public void upDownMic(final boolean isUpDown, final String role) {
        LogUtils.i(TAG, "upDownMic" + isUpDown);
        if (isUpDown == micIsOpen) {
            Log.i(TAG, "upDownMic repeated return");
            return;
        }
        AVRoomMulti room = mAVManager.getAVContext().getRoom();
        if (room != null) {
            room.changeAVControlRole(role, new AVCallback() {
                @Override
                public void onComplete(int result, String errMsg) {
                    enableMic(isUpDown, true);
                }
            });
        }
    }

    /**
     * Skips the call when the request matches videoIsOpen. After the role change it sets the mic
     * to match, with no LinkMic event, then starts or stops the camera preview. The preview
     * callbacks update videoIsOpen and send the LinkVideo event.
     */
    public void upDownVideo(final boolean isUpDown, final String role) {
        LogUtils.i(TAG, "upDownVideo" + isUpDown);
        if (isUpDown == videoIsOpen) {
            Log.i(TAG, "upDownVideo repeated return");
            return;
        }
        AVRoomMulti room = mAVManager.getAVContext().getRoom();
        if (room != null) {
            room.changeAVControlRole(role, new AVCallback() {
                @Override
                public void onComplete(int result, String errMsg) {
                    enableMic(isUpDown, false);
                    if (isUpDown) {
                        startCameraPreview();
                    } else {
                        stopCameraPreview();
                    }

                }
            });
        }
    }

    /**
     * The flags are cleared and all views removed only when the layer exists. The room exit itself
     * is started through the manager, and completion comes back through the enterRoom listener.
     */
    public void exitRoom() {
        LogUtils.i(TAG, "exitRoom");
        if (mVideoViewLayer != null) {
            micIsOpen = false;
            videoIsOpen = false;
            mVideoViewLayer.removeAllVideoView();
        }
        AVContextManager.exitRoom();
    }

    @Override
    public void onHostResume() {
        LogUtils.i(TAG, "onHostResume");
        if (mAVManager != null && mAVManager.getAVContext() != null) {
            // Resumes room audio when the host activity returns, but only if the SDK context
            // exists.
            mAVManager.getAVContext().getAudioCtrl().resumeAudio();
        }
    }

    @Override
    public void onHostPause() {
        LogUtils.i(TAG, "onHostPause");
        if (mAVManager != null && mAVManager.getAVContext() != null) {
        }
    }

    /**
     * Posts room exit and context stop to the UI thread in that order, so the room is left before
     * the context is stopped. The lifecycle listener is removed at once, before that posted work
     * runs.
     */
    @Override
    public void onHostDestroy() {
        LogUtils.i(TAG, "onHostDestroy");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                exitRoom();
                stopContext();
            }
        });

        if (mContext instanceof ThemedReactContext) {
            ((ThemedReactContext) mContext).removeLifecycleEventListener(this);
        }
    }


    public void stopContext() {
        LogUtils.i(TAG, "stopContext");
        AVContextManager.stopContext();
    }

    /**
     * Takes alternating keys and values and puts each pair into a map. For example
     * ("event","switchCamera","status","doing") becomes {event: switchCamera, status: doing}. An
     * odd number of arguments, or a context that is not a ReactContext, sends nothing.
     */
    private void sendEvent(String... map) {
        if (map.length % 2 == 0 && mContext instanceof ReactContext) {
            WritableMap event = Arguments.createMap();
            for (int i = 0; i < map.length; i += 2) {
                event.putString(map[i], map[i + 1]);
            }
            try {
                ((ReactContext) mContext)
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("TXVideoPlayer", event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag for views added later and applies it now to the given identifier only. When
     * the layer does not exist yet, only the flag is stored.
     */
    public void setPlayerMirror(boolean mirror, String identifier) {
        mMirror = mirror;
        if (mVideoViewLayer != null) {
            mVideoViewLayer.setMirror(mirror, identifier);
        }
    }

    /**
     * Updates the stored flag and re-applies mirroring to the local user's own view on the UI
     * thread.
     */
    public void setMirror(final boolean mirror) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMirror = mirror;
                mVideoViewLayer.setMirror(mirror, mAVManager.getStartParam().identifier);
            }
        });
    }

    /**
     * Turns the camera on with the extra argument 2. On success it saves the current views, clears
     * the layer and shows only the local view, then sends onPurePreview, installs the filter,
     * commits the camera id and applies mirroring.
     */
    public void purePreview() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int tempCameraId = ((cameraID == CAMERA_NONE) ? FRONT_CAMERA : cameraID);
                mAVManager.getAVContext().getVideoCtrl().enableCamera(((cameraID == CAMERA_NONE) ? FRONT_CAMERA : cameraID), true, 2, new AVVideoCtrl.EnableCameraCompleteCallback() {
                    @Override
                    protected void onComplete(boolean enable, int result) {
                        if (result == 0) {
                            // remember the current views so resetPurePreview can restore them
                            for (int i = 0; i < mVideoViewLayer.getVideoViewList().size(); i++) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("Identifier", mVideoViewLayer.getVideoViewList().get(i).getIdentifier());
                                    obj.put("VideoSrcType", mVideoViewLayer.getVideoViewList().get(i).getVideoSrcType());
                                    // Entries are added to whatever is already saved, so calling
                                    // this twice without resetPurePreview in between saves each
                                    // view twice.
                                    mSavedVideoViews.add(obj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            mVideoViewLayer.removeAllVideoView();

                            mVideoViewLayer.addVideo(mAVManager.getStartParam().identifier, 1, 0);
                            LogUtils.i(TAG, "startCameraPreview success enable = " + enable);
                            sendEvent("event", "onPurePreview");
                            initILiveBeauty();
                            LogUtils.i(TAG, "cameraId = " + cameraID);

                            cameraID = tempCameraId;
                            mVideoViewLayer.setMirror(mMirror, mAVManager.getStartParam().identifier);
                        } else {
                            LogUtils.i(TAG, "startCameraPreview fail " + "result = " + result + "  enable = " + enable);
                            // On failure no views are saved or removed. Only the camera id is
                            // reset.
                            cameraID = CAMERA_NONE;
                        }
                    }
                });

            }
        });
    }

    /**
     * Turns the camera off with the extra argument 2. On success it clears the layer and re-adds
     * each saved view with its saved source type and the current mirror setting. A failure leaves
     * the saved list as it is for a later attempt.
     */
    public void resetPurePreview(){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAVManager.getAVContext().getVideoCtrl().enableCamera(((cameraID == CAMERA_NONE) ? FRONT_CAMERA : cameraID), false, 2, new AVVideoCtrl.EnableCameraCompleteCallback() {
                    @Override
                    protected void onComplete(boolean enable, int result) {
                        if (result == 0) {
                            mVideoViewLayer.removeAllVideoView();
                            Log.e("VideoLayerUI", "恢复新View = " + mSavedVideoViews.size());
                            for (int i = 0; i < mSavedVideoViews.size(); i++) {
                                mVideoViewLayer.addVideo(mSavedVideoViews.get(i).optString("Identifier"), mSavedVideoViews.get(i).optInt("VideoSrcType"), 0);
                                mVideoViewLayer.setMirror(mMirror, mSavedVideoViews.get(i).optString("Identifier"));
                            }

                            // The list is emptied only after a successful restore, so the next
                            // purePreview starts a fresh snapshot.
                            mSavedVideoViews.clear();
                            mSavedVideoViews = new LinkedList<JSONObject>();
                        }
                    }
                });

            }
        });
    }

    /**
     * Any id other than FRONT_CAMERA targets the front camera, so CAMERA_NONE (-1) and BACK_CAMERA
     * (1) both switch to 0. JS gets "doing" or "fail" from the synchronous return, then success or
     * fail with isFront from the callback.
     */
    public void switchCamera() {
        LogUtils.i(TAG, "switchCamera current cameraID = " + cameraID);
        if (mAVManager.getAVContext() == null) {
            Log.i(TAG, "switchCamera AVContext not start");
            return;
        }

        int result = mAVManager.getAVContext().getVideoCtrl().switchCamera(cameraID == FRONT_CAMERA ? BACK_CAMERA : FRONT_CAMERA, new AVVideoCtrl.SwitchCameraCompleteCallback() {
            @Override
            protected void onComplete(final int cameraId, int result) {
                final String isFront = cameraID == FRONT_CAMERA ? "1" : "0";
                LogUtils.i(TAG, "switchCamera new cameraID = " + cameraId + "   result = " + result);
                if (result == 0) {
                    cameraID = cameraId;
                    // The mirror update is posted to the UI thread, which is where the other
                    // methods touch the video layer.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoViewLayer.setMirror(mMirror, mAVManager.getStartParam().identifier);
                        }
                    });
                    sendEvent("event", "switchCamera", "status", "success", "isFront", isFront);
                } else {
                    sendEvent("event", "switchCamera", "status", "fail", "isFront", isFront);
                }
            }
        });

        LogUtils.i(TAG, "switchCamera result = " + result);
        if (result == 0) {
            sendEvent("event", "switchCamera", "status", "doing");
        } else {
            sendEvent("event", "switchCamera", "status", "fail");
        }
    }

    /**
     * Applies the level only on API 17 and above and only once the filter exists. Before that the
     * call is dropped, and the filter later starts from mCachBeauty. The log line is skipped when
     * the filter is missing.
     */
    public void setBeauty(final int beautyLevel) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mUDFilter == null) {
                        return;
                    }
                    mUDFilter.setBeautyLevel(beautyLevel);
                }
                Log.i(TAG, "setBeauty beautyLevel = " + beautyLevel);
            }
        });

    }

    /**
     * Same rules as setBeauty: API 17 or above, filter present, otherwise the value is dropped
     * here and only a cached level reaches a filter created later.
     */
    public void setWhitening(final int whitening) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setWhitening whitening = " + whitening);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mUDFilter == null) {
                        return;
                    }
                    mUDFilter.setWhitenessLevel(whitening);
                }
            }
        });

    }

    /**
     * Applies the ruddy level under the same API and filter checks. When the filter is missing,
     * mCachRuddy is what a later filter starts from.
     */
    public void setRuddy(final int ruddyLevel) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setRuddyLevel ruddyLevel = " + ruddyLevel);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mUDFilter == null) {
                        return;
                    }
                    mUDFilter.setRuddyLevel(ruddyLevel);
                }
            }
        });

    }

    /**
     * Changes the filter's beauty style under the same checks. No cache holds this value, so a
     * filter created later starts with style 0.
     */
    public void setBeautyStyle(final int beautyStyle) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setBeautyStyle beautyStyle = " + beautyStyle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mUDFilter == null) {
                        return;
                    }
                    mUDFilter.setBeautyStyle(beautyStyle);
                }
            }
        });
    }

    public void setEyeScaleLevel(final int eyeScaleLevel) {

    }

    public void setFaceSlimLevel(final int faceSlimLevel) {

    }

    /**
     * Reads the keys beuadyLevel, whiteLevel and redLevel, multiplies each value by 10 and
     * truncates it, so 0.55 becomes 5. Each result is cached for filter creation and also pushed
     * to a live filter. Other keys are ignored.
     */
    public void setPrefaceParams(ReadableMap prefaceParams) {
        ReadableMapKeySetIterator keys = prefaceParams.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (key) {
                case "beuadyLevel":
                    mCachBeauty = (int) (prefaceParams.getDouble(key) * 10);
                    setBeauty(mCachBeauty);
                    break;
                case "whiteLevel":
                    mCachWhite = (int) (prefaceParams.getDouble(key) * 10);
                    setWhitening(mCachWhite);
                    break;
                case "redLevel":
                    mCachRuddy = (int) (prefaceParams.getDouble(key) * 10);
                    setRuddy(mCachRuddy);
                    break;
            }
        }
    }

    /**
     * With bMute true it requests transient focus on the music stream with no listener; with false
     * it abandons focus. The result is true when the system answers AUDIOFOCUS_REQUEST_GRANTED,
     * and false when the context is null.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private boolean muteAudioFocus(Context context, boolean bMute) {
        boolean bSuccess = false;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (bMute) {
                int result = audioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                bSuccess = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                int result = audioManager.abandonAudioFocus(null);
                bSuccess = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }
        return bSuccess;
    }

}
