/*
 * Keeps one shared audio/video SDK context and one room session behind a lazily created singleton.
 * startContext fills a StartParam, creates the SDK context if there is none yet, and starts it
 * with the caller's callback. enterRoom starts the audio service and enters a room built by
 * getEnterRoomParam; enterRoom reports failure if startContext has never created a context. Room
 * events reach mRoomEventListener, which stops audio after a failed entry and stops audio and the
 * context after an exit, then forwards selected events to the single registered RoomInfoListener.
 * The context is static so the static exitRoom, stopContext and beforeEnterRoom can reach it
 * without the instance.
 */
package com.tormevex.app.client.helper;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.UiThreadUtil;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

/**
 * 音视频上下文与房间管理
 */
public class AVContextManager {

    private static final String TAG = "AVContextManager";

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static AVContextManager sInstance = null;
    /**
     * No code in this class sets this back to null, so once startContext creates it, every later
     * null check passes.
     */
    private static AVContext mAVContext = null;
    /**
     * Rebuilt on each startContext call; null before the first one.
     */
    private AVContext.StartParam mContextStartParam = null;
    /**
     * Replaced on each enterRoom call and public, so it can also be set directly; every forwarding
     * callback checks it for null first.
     */
    public RoomInfoListener mRoomInfoListener = null;

    /**
     * Callbacks the caller hands to enterRoom to hear about room events.
     */
    public interface RoomInfoListener
    {
        void onEnterRoomComplete(int result, String errorInfo);
        void onExitRoomComplete();
        /**
         * Receives the peer ids that arrive through the SDK's camera-video callback,
         * onSemiAutoRecvCameraVideo.
         */
        void onSemiAutoRecvScreenVideo(String[] peerIds);
        void onRoomDisconnect(int errno, String errmsg);
        void onEndpointsUpdateInfo(int eventid, String[] updateList);
    }

    /**
     * The one SDK listener passed to every enterRoom; it handles audio and context teardown itself
     * before forwarding to mRoomInfoListener.
     */
    private AVRoomMulti.EventListener mRoomEventListener = new AVRoomMulti.EventListener() {
        @Override
        public void onEnterRoomComplete(int result, String errorInfo ) {
            Log.i(TAG, "mRoomEventListener.onEnterRoomComplete| result = " + result + errorInfo);
            // A non-zero result means entry failed, so the audio service started in enterRoom is
            // stopped again.
            if (result != 0){
                mAVContext.getAudioCtrl().stopTRAEService();
            }

            if (mRoomInfoListener != null)
            {
                mRoomInfoListener.onEnterRoomComplete(result, errorInfo);
            }
        }
        @Override
        public void onExitRoomComplete(){
            Log.i(TAG, "mRoomEventListener.onExitRoomComplete");
            // Audio and then the context are stopped before the caller hears of the exit, so a new
            // session must call startContext again.
            mAVContext.getAudioCtrl().stopTRAEService();
            stopContext();
            if (mRoomInfoListener != null) {
                mRoomInfoListener.onExitRoomComplete();
            }
        }
        // Ignored: no RoomInfoListener method exists for this event.
        @Override
        public void onSwitchRoomComplete(int result, String errorInfo){
        }

        @Override
        public void onPrivilegeDiffNotify(int record){};
        @Override
        public void onSemiAutoRecvCameraVideo( String[] peerIds ){
            Log.i(TAG, String.format("onSemiAutoRecvCameraVideo"));
            if (mRoomInfoListener != null) {
                // Camera-video peers are forwarded here; the SDK's own screen-video callback below
                // does nothing.
                mRoomInfoListener.onSemiAutoRecvScreenVideo(peerIds);
            }
        }
        @Override
        public void onSemiAutoRecvScreenVideo( String[] peerIds ){};

        @Override
        public void onSemiAutoRecvMediaFileVideo( String[] peerIds ){};
        @Override
        public void onRoomDisconnect(int errcode, String errmsg){
            Log.i(TAG, String.format("onRoomDisconnect|eventid=%d", errcode));
            if (mRoomInfoListener != null) {
                // Only the code is logged; both code and message are passed on.
                mRoomInfoListener.onRoomDisconnect(errcode, errmsg);
            }
        }
        @Override
        public void onEndpointsUpdateInfo (int eventid, String[] updateList){
            Log.i(TAG, String.format("onEndpointsUpdateInfo|eventid=%d", eventid));
            if (mRoomInfoListener != null) {
                mRoomInfoListener.onEndpointsUpdateInfo(eventid, updateList);
            }
        }


        // These remaining SDK callbacks are no-ops.
        @Override
        public void onCameraSettingNotify( int x, int y, int z ){};
        @Override
        public void onRoomEvent( int event, int error, Object data ){}
        @Override
        public void onDisableAudioIssue(){};
        @Override
        public void onHwStateChangeNotify(boolean isVideoEncSwitchToHW, boolean isVideoDecSwitchToHW, boolean isGlAvailable, String errmsg) {};
        @Override
        public void onRecvCustomData(AVRoomMulti.AVCustomData avCustomData, String sender) {};// 自定义数据透传回调
    };

    /**
     * Returns the parameters from the last startContext, or null before any call.
     */
    public AVContext.StartParam getStartParam() {
        return mContextStartParam;
    }

    private AVContextManager() {

    }

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static AVContextManager getInstance() {
        if (sInstance == null) {
            sInstance = new AVContextManager();

        }

        return sInstance;
    }

    /**
     * 开始房间之前处理
     */
    public static void beforeEnterRoom() {
        // 如果之前已经开播，先关闭之前的房间
        if (mAVContext != null) {
            // The teardown is posted to the UI thread, so this method returns before the room is
            // left.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 需要检查下是否已经在房间中，防止出现异常
                    if (mAVContext != null) {
                        // Leaves the room before stopping the context; if the SDK then reports
                        // exit complete, the listener calls stopContext a second time.
                        exitRoom();
                        stopContext();
                    }
                }
            });
        }
    }

    public AVContext getAVContext() {
        return mAVContext;
    }

    /**
     * appID must be a decimal integer string, or Integer.parseInt throws before any context is
     * created.
     */
    public void startContext(String appID, String accountType, String userID, Context context, AVCallback callback) {

        /*
          第1步：设置context运行相关参数
         */
        mContextStartParam = new AVContext.StartParam();
        // 必填：应用ID
        mContextStartParam.sdkAppId  = Integer.parseInt(appID);
        mContextStartParam.accountType = accountType;
        // The same appID is stored both as the numeric sdkAppId and as this string field.
        mContextStartParam.appIdAt3rd = appID;
        // 必填：用户账号
        mContextStartParam.identifier = userID;
        // 必须：音视频控制策略
        mContextStartParam.engineCtrlType = 1;

        // 必填：判断动态库是否已经加载完成
        if (mAVContext == null) {
            // An existing context is reused; a new one is created only when none exists.
            mAVContext = AVContext.createInstance( context , false);
        }

        if (mAVContext == null) {
            int ret = AVContext.getSoExtractError();
            // Creation failed: the library's extract error is reported, and a zero code becomes
            // 1101 so the callback never receives 0 on this path.
            if (ret == 0) ret = 1101;
            Log.i(TAG, "startContext|ret=" + ret);
            callback.onComplete(ret, "internal error.");
            return;
        }

        // 选填：设置当前APP的版本号。
        mAVContext.setAppVersion("OPENSDK_TRUNK_1.8.4");

        /*
          第2步：开始context
         */
        mAVContext.start( mContextStartParam,
                null ,
                callback);
    }

    /**
     * Returns 1003 when no context was ever created, otherwise the SDK's stop result.
     */
    public static int stopContext() {
        int result = 1003;
        if (mAVContext != null) {
            result = mAVContext.stop();
        }

        Log.i(TAG, "stopContext|ret=" + result);
        return result;
    }

    public void enterRoom(String roomRoleValue, String roomID, boolean bMic, boolean bSpeaker, RoomInfoListener callback) {
        Log.i(TAG, "enterRoom. roomRoleValue" + roomRoleValue + "  roomID " + roomID + "  bMic " + bMic + " bSpeaker " + bSpeaker );

        // Stored before the context check so that the failure notice below reaches the same
        // listener.
        mRoomInfoListener = callback;

        // 必填：判断context是否已经启动
        if (mAVContext == null) {
            Log.e(TAG, "enterRoom| enter room faild, because of context not started.");
            if (mRoomInfoListener != null) {
                // Uses 1101, the same code startContext reports when it cannot create a context.
                mRoomInfoListener.onEnterRoomComplete(1101, "context not started.");
            }
            return;
        }
        // Started before entering; mRoomEventListener stops it after a failed entry or a completed
        // exit.
        mAVContext.getAudioCtrl().startTRAEService();

        /* 第3步：进入房间
         */
        mAVContext.enterRoom( mRoomEventListener, getEnterRoomParam(roomRoleValue, roomID, bMic, bSpeaker) );
    }

    /**
     * Like stopContext, returns 1003 when no context exists, otherwise the SDK's exit result.
     */
    public static int exitRoom() {
        int result = 1003;
        if (mAVContext != null) {
            result = mAVContext.exitRoom();
        }

        Log.i(TAG, "exitRoom|ret=" + result);
        return result;
    }

    private AVRoomMulti.EnterParam getEnterRoomParam(String roomRoleValue, String roomID, boolean bMic, boolean bSpeaker) {
        // roomID must parse as an int, or this throws NumberFormatException and enterRoom enters
        // no room.
        AVRoomMulti.EnterParam.Builder builder = new AVRoomMulti.EnterParam.Builder( Integer.parseInt(roomID) );

        builder.auth(-1L, null);

        // 指定房间角色
        builder.avControlRole(roomRoleValue);

        builder.autoCreateRoom(true);

        builder.videoRecvMode( 1 );
        builder.screenRecvMode( 0 );

        // 指定启动时是否打开麦克风和扬声器
        builder.isEnableMic( bMic );
        builder.isEnableSpeaker( bSpeaker );

        builder.isEnableHwEnc(true); // 视频上行是否启用硬件编码
        builder.isEnableHwDec(true); // 视频下行是否启用硬件解码
        builder.audioCategory( 0 ); // 配置音频采集和播放策略

        return builder.build(); // 使用builder的build函数，创建一个EnterParam对象，对象中的值为您设置的参数

    }
}
