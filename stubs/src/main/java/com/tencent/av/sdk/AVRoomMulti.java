// Stand-in for the Tencent AV SDK's multi-member room: created by AVContext.enterRoom, it answers
// the entry and exit through the event listener, changes the member's role and takes view
// requests, answering their callbacks with 0 on the main looper. Everything else on the listener
// (members, their audio and video, disconnects) comes only from a caller standing in for the
// network.
package com.tencent.av.sdk;

public class AVRoomMulti {

    /** Room events. */
    public interface EventListener {
        void onEnterRoomComplete(int result, String errorInfo);

        void onExitRoomComplete();

        void onSwitchRoomComplete(int result, String errorInfo);

        void onPrivilegeDiffNotify(int privilege);

        void onSemiAutoRecvCameraVideo(String[] identifierList);

        void onSemiAutoRecvScreenVideo(String[] identifierList);

        void onSemiAutoRecvMediaFileVideo(String[] identifierList);

        void onRoomDisconnect(int result, String errorInfo);

        void onEndpointsUpdateInfo(int eventId, String[] identifierList);

        void onCameraSettingNotify(int width, int height, int fps);

        void onRoomEvent(int type, int subType, Object data);

        void onDisableAudioIssue();

        void onHwStateChangeNotify(boolean isVideoEncSwitchToHW, boolean isVideoDecSwitchToHW, boolean isGlAvailable, String errorInfo);

        void onRecvCustomData(AVCustomData customData, String identifier);
    }

    /** Data a member sends through the room. */
    public static class AVCustomData {
    }

    /** Answer to requestViewList. */
    public abstract static class RequestViewListCompleteCallback {
        public abstract void OnComplete(String[] identifierList, AVView[] viewList, int count, int result, String errorInfo);
    }

    /** How to enter a room; made with its Builder. */
    public static class EnterParam {
        final int relationId;
        long authBits;
        byte[] authBuffer;
        String avControlRole;
        boolean autoCreateRoom;
        int videoRecvMode;
        int screenRecvMode;
        boolean enableMic;
        boolean enableSpeaker;
        boolean enableHwEnc;
        boolean enableHwDec;
        int audioCategory;

        private EnterParam(Builder builder) {
            relationId = builder.relationId;
            authBits = builder.authBits;
            authBuffer = builder.authBuffer;
            avControlRole = builder.avControlRole;
            autoCreateRoom = builder.autoCreateRoom;
            videoRecvMode = builder.videoRecvMode;
            screenRecvMode = builder.screenRecvMode;
            enableMic = builder.enableMic;
            enableSpeaker = builder.enableSpeaker;
            enableHwEnc = builder.enableHwEnc;
            enableHwDec = builder.enableHwDec;
            audioCategory = builder.audioCategory;
        }

        public static class Builder {
            private final int relationId;
            private long authBits;
            private byte[] authBuffer;
            private String avControlRole;
            private boolean autoCreateRoom;
            private int videoRecvMode;
            private int screenRecvMode;
            private boolean enableMic;
            private boolean enableSpeaker;
            private boolean enableHwEnc;
            private boolean enableHwDec;
            private int audioCategory;

            public Builder(int relationId) {
                this.relationId = relationId;
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                this.authBits = authBits;
                this.authBuffer = authBuffer;
                return this;
            }

            public Builder avControlRole(String role) {
                this.avControlRole = role;
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreate) {
                this.autoCreateRoom = autoCreate;
                return this;
            }

            public Builder videoRecvMode(int mode) {
                this.videoRecvMode = mode;
                return this;
            }

            public Builder screenRecvMode(int mode) {
                this.screenRecvMode = mode;
                return this;
            }

            public Builder isEnableMic(boolean enable) {
                this.enableMic = enable;
                return this;
            }

            public Builder isEnableSpeaker(boolean enable) {
                this.enableSpeaker = enable;
                return this;
            }

            public Builder isEnableHwEnc(boolean enable) {
                this.enableHwEnc = enable;
                return this;
            }

            public Builder isEnableHwDec(boolean enable) {
                this.enableHwDec = enable;
                return this;
            }

            public Builder audioCategory(int category) {
                this.audioCategory = category;
                return this;
            }

            public EnterParam build() {
                return new EnterParam(this);
            }
        }
    }

    private final AVContext mContext;
    private final EventListener mListener;
    private final EnterParam mParam;
    private String mRole;
    private boolean mEntered;
    private boolean mClosed;
    private Runnable mPendingEnter;
    private String[] mRequestedIdentifiers = new String[0];
    private AVView[] mRequestedViews = new AVView[0];

    AVRoomMulti(AVContext context, EventListener listener, EnterParam param) {
        mContext = context;
        mListener = listener;
        mParam = param;
        mRole = param.avControlRole;
    }

    void enter() {
        mPendingEnter = new Runnable() {
            @Override
            public void run() {
                synchronized (AVRoomMulti.this) {
                    if (mClosed) {
                        return;
                    }
                    mPendingEnter = null;
                    mEntered = true;
                }
                mListener.onEnterRoomComplete(AVContext.OK, "");
            }
        };
        mContext.mMainHandler.post(mPendingEnter);
    }

    void exit() {
        close();
        mContext.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onExitRoomComplete();
            }
        });
    }

    synchronized void close() {
        mClosed = true;
        mEntered = false;
        if (mPendingEnter != null) {
            mContext.mMainHandler.removeCallbacks(mPendingEnter);
            mPendingEnter = null;
        }
    }

    /** Changes the member's role (its rights to send audio and video); the callback gets 0. */
    public synchronized int changeAVControlRole(String role, final AVCallback callback) {
        final int result = mClosed ? AVContext.ERR_NOT_STARTED : AVContext.OK;
        if (result == AVContext.OK) {
            mRole = role;
        }
        if (callback != null) {
            mContext.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result, AVContext.message(result));
                }
            });
        }
        return result;
    }

    /**
     * Asks for the video of count members (identifiers and views paired by index; count 0 asks for
     * none); the callback gets the same lists and 0, or 1004 when the lists do not match count.
     */
    public synchronized int requestViewList(final String[] identifierList, final AVView[] viewList, final int count, final RequestViewListCompleteCallback callback) {
        int code = AVContext.OK;
        if (mClosed) {
            code = AVContext.ERR_NOT_STARTED;
        } else if (identifierList == null || viewList == null || count < 0
                || identifierList.length < count || viewList.length < count) {
            code = AVContext.ERR_INVALID_ARGUMENT;
        } else {
            mRequestedIdentifiers = identifierList.clone();
            mRequestedViews = viewList.clone();
        }
        final int result = code;
        if (callback != null) {
            mContext.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.OnComplete(identifierList, viewList, count, result, AVContext.message(result));
                }
            });
        }
        return result;
    }
}
