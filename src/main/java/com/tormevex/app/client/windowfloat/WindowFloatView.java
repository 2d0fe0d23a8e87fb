/*
 * Floating panel that starts the AV SDK context, enters a room and renders the other participants'
 * video. startContext calls the manager; on success it swaps the loading layout for the GL video
 * view, starts the camera preview, builds the video layer and enters the room. Endpoint events
 * update per-user bit flags in mUserInfo, and after each event batch requestVideo asks the room
 * for every remote user whose video bit is set. The close button goes through
 * WindowFloatManager.removeWindow, which calls exitRoom to turn the speaker off, leave the room
 * and stop the context.
 */
package com.tormevex.app.client.windowfloat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.react.bridge.UiThreadUtil;
import com.tormevex.app.client.R;
import com.tormevex.app.client.helper.AVContextManager;
import com.tormevex.app.client.live.Live.AVCameraCaptureModel;
import com.tormevex.app.client.live.Live.SQGLRootView;
import com.tormevex.app.client.live.Live.SQVideoViewLayer;
import com.tormevex.app.client.utils.LogUtils;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WindowFloatView extends LinearLayout
        implements View.OnClickListener {

    private static final String TAG = "allen";
    private Context mContext;

    private ViewGroup viewGroup;
    private SQGLRootView videoPlayer;
    private ImageView close;
    private LinearLayout loadLl;
    private SQVideoViewLayer mVideoViewLayer;

    // Per-user state bits (STATE_AUDIO / STATE_VIDEO)
    Map<String, Integer> mUserInfo = new HashMap<>();
    /**
     * Set in startContext; requestVideo, enableSpeaker and exitRoom read it, and exitRoom does
     * nothing while it is null.
     */
    private AVContextManager mAVManager;

    /**
     * Set to true in startContext and applied to each remote video as it is added.
     */
    private boolean mMirror;
    private boolean bSpeaker = false;//标记开关闭状态

    public WindowFloatView(Context context) {
        this(context, null);
    }

    public WindowFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout and returns this view itself, so
        // viewGroup is the panel.
        viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_window, this);

        videoPlayer = (SQGLRootView) viewGroup.findViewById(R.id.video_view);
        loadLl = (LinearLayout)viewGroup.findViewById(R.id.load_ll);
        close = (ImageView) viewGroup.findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    /**
     * The flags are separate bits, so one user can hold both: audio plus video gives 1 | 32 = 33.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_AUDIO = 1;
    public static final int STATE_VIDEO = 1 << 5;

    public void startContext(String sdkAppId, String accountType, String identify,
                             final String roomRoleValue, final String roomId, final AVContextManager manager) {

        mMirror = true;
        mAVManager = manager;

        manager.startContext(sdkAppId, accountType, identify, mContext, new AVCallback() {
            @Override
            public void onComplete(int result, String errorMsg) {

                LogUtils.i(TAG, "startContext    result = " + result);

                // Result 0 is success; post queues each visibility change on the view's UI thread.
                if (result == 0) {
                    loadLl.post(new Runnable() {
                        @Override
                        public void run() {
                            loadLl.setVisibility(View.INVISIBLE);
                        }
                    });
                    videoPlayer.post(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setVisibility(View.VISIBLE);
                        }
                    });

                    LogUtils.i(TAG, "mRoomRoleValue==" + roomRoleValue + ";;;mRoomId===" + roomId);

                    // Creates mVideoViewLayer before entering the room, because endpoint events
                    // add and remove videos through it.
                    initCamara();

                    enterRoom(manager, roomRoleValue, roomId);
                } else {
                    LogUtils.i(TAG, "startContext fail    errorMsg = " + errorMsg);
                }
            }
        });
    }

    private void initCamara() {
        AVCameraCaptureModel.getInstance(mContext).initCameraPreview();
        mVideoViewLayer = new SQVideoViewLayer(mContext, viewGroup);
    }

    private void enterRoom(final AVContextManager manager, String roomRoleValue, String roomId) {
        if (manager != null) {
            // If the role or the room id is empty, no room is entered and no listener callback
            // follows.
            if (!TextUtils.isEmpty(roomRoleValue) && !TextUtils.isEmpty(roomId)) {
                manager.enterRoom(roomRoleValue, roomId, false, true, new AVContextManager.RoomInfoListener() {
                    @Override
                    public void onEnterRoomComplete(int result, String errinfo) {
                        LogUtils.i(TAG, "onEnterRoomComplete : result = " + result +
                                "   errinfo = " + errinfo);
                    }

                    @Override
                    public void onExitRoomComplete() {
                        LogUtils.i(TAG, "退出房间完成");
                    }

                    @Override
                    public void onRoomDisconnect(int result, String errinfo) {
                        LogUtils.i(TAG, "result   = " + result + "   errinfo = " + errinfo);
                    }

                    @Override
                    public void onEndpointsUpdateInfo(final int eventId, String[] identifierList) {
                        LogUtils.i(TAG, "onEndpointsUpdateInfo   eventId = " + eventId +
                                "   identifierList = " + identifierList);

                        for (final String id : identifierList) {
                            LogUtils.i(TAG, String.format("onEndpointsUpdateInfo   eventid=%d,  id=%s", eventId, id));

                            // Starts from the user's stored bits; a user not yet in the map starts
                            // at STATE_NONE.
                            int state = STATE_NONE;
                            if (mUserInfo.containsKey(id))
                                state = mUserInfo.get(id);

                            // Event 3 sets the video bit and adds a view, 4 clears it and removes
                            // the view, 5 and 6 set and clear the audio bit, and 2 is only logged.
                            switch (eventId) {
                                case 2:
                                    LogUtils.i(TAG, "2----");
                                    break;

                                case 3:
                                    state |= STATE_VIDEO;
                                    // The local user's own id is skipped, so no remote view is
                                    // built for yourself.
                                    if (!manager.getStartParam().identifier.equals(id)) {
                                        mVideoViewLayer.addVideo(id, 1, 0);
                                        setMirror(mMirror, id);
                                    }
                                    break;

                                case 4:
                                    state &= ~STATE_VIDEO;
                                    if (!manager.getStartParam().identifier.equals(id)) {
                                        mVideoViewLayer.removeVideo(id, 1);
                                    }
                                    break;

                                case 5:
                                    state |= STATE_AUDIO;
                                    break;

                                case 6:
                                    state &= ~STATE_AUDIO;
                                    break;
                            }

                            // Users left with no bits are dropped; for example, state 33 after
                            // event 4 becomes 1 and stays, then event 6 makes it 0 and removes the
                            // entry.
                            if (state != STATE_NONE)
                                mUserInfo.put(id, state);
                            else if (mUserInfo.containsKey(id))
                                mUserInfo.remove(id);
                        }

                        // Sends the whole current list once per event batch, not a change per
                        // user.
                        requestVideo();
                    }

                    @Override
                    public void onSemiAutoRecvScreenVideo(String[] identifierList) {
                    }
                });
            }
        }
    }

    public void setMirror(boolean mirror, String id) {
        mMirror = mirror;
        if (mVideoViewLayer != null) mVideoViewLayer.setMirror(mirror, id);
    }

    /**
     * Builds two parallel lists in which index i pairs a remote user with a view; the count passed
     * is the list size, and an empty list is still sent when a room exists.
     */
    private void requestVideo() {
        ArrayList<String> identifierList = new ArrayList();
        ArrayList<AVView> viewList = new ArrayList();

        for (Map.Entry<String, Integer> entry : mUserInfo.entrySet()) {
            if ((entry.getValue() & STATE_VIDEO) != 0 &&
                    !entry.getKey().equals(mAVManager.getStartParam().identifier)) {
                identifierList.add(entry.getKey());
                AVView view = new AVView();
                view.videoSrcType = 1;
                view.viewSizeType = 1;
                viewList.add(view);
            }
        }
        AVRoomMulti.RequestViewListCompleteCallback requestViewListCompleteCallback
                = new AVRoomMulti.RequestViewListCompleteCallback() {
            @Override
            public void OnComplete(String[] identifierList, AVView[] viewList, int count, final int result, final String msg) {
                Log.d(TAG, "RequestViewListCompleteCallback.OnComplete result: " + result + msg);
            }
        };

        // The request is skipped while the context or its room is missing.
        if(mAVManager.getAVContext()!= null && mAVManager.getAVContext().getRoom() != null)
            mAVManager.getAVContext().getRoom().requestViewList(identifierList.toArray(new String[identifierList.size()]),
                    viewList.toArray(new AVView[viewList.size()]), identifierList.size(), requestViewListCompleteCallback);
    }

    /**
     * bSpeaker is updated only from the SDK's completion callback, not from the requested value.
     */
    public void enableSpeaker(final boolean enable){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAVManager.getAVContext() != null) {
                    AVAudioCtrl audioCtrl = mAVManager.getAVContext().getAudioCtrl();
                    if( audioCtrl != null )
                        audioCtrl.enableSpeaker(enable, new AVAudioCtrl.EnableSpeakerCompleteCallback(){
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

    /**
     * Turns the speaker off first, then calls the static exitRoom and stopContext on
     * AVContextManager.
     */
    public void exitRoom() {
        if (mAVManager != null) {
            enableSpeaker(false);
            AVContextManager.exitRoom();
            AVContextManager.stopContext();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Routed through the manager so the room is left, the view is detached and the add
                // flag is reset, instead of just hiding the panel.
                WindowFloatManager.getInstance(mContext).removeWindow();
                break;
        }
    }
}
