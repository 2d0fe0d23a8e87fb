// Stand-in for the Tencent AV SDK's context, a media server client. Codes: 0 success, 1003 already
// in that state (context already started, no room to exit), 1004 invalid argument, 1101 context
// not started. start answers its callback and enterRoom/exitRoom answer the room's event listener
// on the main looper. It keeps the start parameters, the app version, its audio and video controls
// and the room it is in; members, their audio and video arrive only when a caller standing in for
// the network calls the listener.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AVContext {

    static final int OK = 0;
    static final int ERR_ALREADY = 1003;
    static final int ERR_INVALID_ARGUMENT = 1004;
    static final int ERR_NOT_STARTED = 1101;

    /** What start needs: app id, account type and the user's identifier. */
    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
        public int engineCtrlType;
    }

    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final boolean mTestEnvironment;
    private final AVAudioCtrl mAudioCtrl = new AVAudioCtrl(this);
    private final AVVideoCtrl mVideoCtrl = new AVVideoCtrl(this);
    private String mAppVersion;
    private StartParam mStartParam;
    private String mEngineConfig;
    private boolean mStarted;
    private AVRoomMulti mRoom;

    private AVContext(Context context, boolean testEnvironment) {
        mContext = context;
        mTestEnvironment = testEnvironment;
    }

    /** There are no native libraries to extract here, so a context is always created. */
    public static AVContext createInstance(Context context, boolean testEnvironment) {
        return new AVContext(context, testEnvironment);
    }

    /** The error from extracting the native libraries; none here. */
    public static int getSoExtractError() {
        return 0;
    }

    public synchronized void setAppVersion(String version) {
        mAppVersion = version;
    }

    /** Starts the context for param's user; the callback gets 0, 1003 if already started, 1004 without an identifier. */
    public synchronized int start(StartParam param, String engineConfig, final AVCallback callback) {
        final int result;
        if (param == null || TextUtils.isEmpty(param.identifier)) {
            result = ERR_INVALID_ARGUMENT;
        } else if (mStarted) {
            result = ERR_ALREADY;
        } else {
            mStartParam = param;
            mEngineConfig = engineConfig;
            mStarted = true;
            result = OK;
        }
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result, result == OK ? "" : message(result));
                }
            });
        }
        return result;
    }

    /** Stops the context; a room still entered is dropped without events. */
    public synchronized int stop() {
        if (!mStarted) {
            return ERR_NOT_STARTED;
        }
        mStarted = false;
        if (mRoom != null) {
            mRoom.close();
            mRoom = null;
        }
        mVideoCtrl.reset();
        mAudioCtrl.reset();
        return OK;
    }

    /**
     * Enters the room in param; the listener's onEnterRoomComplete follows with 0, or with 1101 when
     * the context is not started, 1003 when a room is already entered, 1004 without a param.
     */
    public synchronized int enterRoom(AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        int result = OK;
        if (!mStarted) {
            result = ERR_NOT_STARTED;
        } else if (mRoom != null) {
            result = ERR_ALREADY;
        } else if (param == null || listener == null) {
            result = ERR_INVALID_ARGUMENT;
        }
        if (result != OK) {
            if (listener != null) {
                final AVRoomMulti.EventListener failed = listener;
                final int code = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failed.onEnterRoomComplete(code, message(code));
                    }
                });
            }
            return result;
        }
        mAudioCtrl.applyEnterParam(param);
        mRoom = new AVRoomMulti(this, listener, param);
        mRoom.enter();
        return OK;
    }

    /** Leaves the room; the listener's onExitRoomComplete follows. 1003 when no room is entered. */
    public synchronized int exitRoom() {
        if (mRoom == null) {
            return ERR_ALREADY;
        }
        AVRoomMulti room = mRoom;
        mRoom = null;
        room.exit();
        return OK;
    }

    public synchronized AVRoomMulti getRoom() {
        return mRoom;
    }

    public AVAudioCtrl getAudioCtrl() {
        return mAudioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return mVideoCtrl;
    }

    synchronized boolean isStarted() {
        return mStarted;
    }

    static String message(int code) {
        switch (code) {
            case ERR_ALREADY:
                return "already done";
            case ERR_INVALID_ARGUMENT:
                return "invalid argument";
            case ERR_NOT_STARTED:
                return "context not started";
            default:
                return "";
        }
    }
}
