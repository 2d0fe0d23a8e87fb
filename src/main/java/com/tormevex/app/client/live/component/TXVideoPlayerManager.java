package com.tormevex.app.client.live.component;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Bridges JS commands to a TXVideoPlayer view; each command name in getCommandsMap maps to an id
 * handled in receiveCommand.
 */
public class TXVideoPlayerManager extends ViewGroupManager<TXVideoPlayer> {

    protected static final String REACT_CLASS = "TXVideoPlayer";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public TXVideoPlayer createViewInstance(ThemedReactContext context) {
        return new TXVideoPlayer(context);
    }

    /**
     * The commands shared with TXVideoPusherManager keep its ids and take the same arguments.
     */
    private static final int INIT_SYSTEM_ID = 10;
    private static final String INIT_SYSTEM_NAME = "initSystem";

    private static final int DESTROY_SYSTEM_ID = 11;
    private static final String DESTROY_SYSTEM_NAME = "destroySystem";

    private static final int PRE_VIEW_ID = 12;
    private static final String PRE_VIEW_NAME = "preView";

    private static final int DESTROY_PREVIEW_ID = 13;
    private static final String DESTROY_PREVIEW_NAME = "destroyPreView";

    private static final int ENTER_ROOM_ID = 14;
    private static final String ENTER_ROOM_NAME = "enterRoom";

    private static final int QUIT_ROOM_ID = 15;
    private static final String QUIT_ROOM_NAME = "quitRoom";

    private static final int SWITCH_CAMERA_ID = 16;
    private static final String SWITCH_CAMERA_NAME = "switchCamera";

    private static final int SET_BEAUTY_ID = 18;
    private static final String SET_BEAUTY_NAME = "setBeauty";

    private static final int SET_WHITEN_ID = 19;
    private static final String SET_WHITE_NAME = "setWhite";

    private static final int SET_FACE_SLIM_LEVEL_ID = 20;
    private static final String SET_FACE_SLIM_LEVEL_NAME = "setFaceSlimLevel";

    private static final int SET_EYE_SCALE_LEVEL_ID = 21;
    private static final String SET_EYE_SCALE_LEVEL_NAME = "setEyeScaleLevel";

    private static final int SET_RUDDY_ID = 22;
    private static final String SET_RUDDY_NAME = "setRuddy";

    private static final int SET_BEAUTY_TYPE_ID = 23;
    private static final String SET_BEAUTY_TYPE_NAME = "setBeautyStyle";

    private static final int SET_MIRROR_ID = 24;
    private static final String SET_MIRROR_NAME = "setMirror";

    private static final int SET_VOICE_TYPE_ID = 25;
    private static final String SET_VOICE_TYPE_NAME = "setVoiceType";

    private static final int SET_ENABLE_MIC_ID = 26;
    private static final String SET_ENABLE_MIC_NAME = "enableMic";

    private static final int SET_ENABLE_SPEAKER_ID = 29;
    private static final String SET_ENABLE_SPEAKER_NAME = "openSpeaker";

    private static final int SET_PREFACE_PARAMS_ID = 30;
    private static final String SET_PREFACE_PARAMS_NAME = "setPrefaceParams";

    private static final int SET_ANCHOR_ID_ID = 31;
    private static final String SET_ANCHOR_ID_NAME = "setAnchorId";

    private static final int SET_IS_PC_MODE_ID = 32;
    private static final String SET_IS_PC_MODE_NAME = "setIsPCMode";

    private static final int SET_FULL_SCREEN_ID = 33;
    private static final String SET_FULL_SCREEN_NAME = "setFullScreen";

    private static final int SET_IS_BACK_ID = 34;
    private static final String SET_IS_BACK_NAME = "setIsBack";

    private static final int ENABLE_CAMERA_PREVIEW_ID = 35;
    private static final String ENABLE_CAMERA_PREVIEW_NAME = "enableCameraPreview";

    private static final int UP_DOWN_MIC_ID = 36;
    private static final String UP_DOWN_MIC_NAME = "upDownMic";

    private static final int UP_DOWN_VIDEO_ID = 37;
    private static final String UP_DOWN_VIDEO_NAME = "upDownVideo";

    private static final int PURE_PREVIEW_ID = 38;
    private static final String PURE_PREVIEW_NAME = "purePreview";

    private static final int RESET_PURE_PREVIEW_ID = 39;
    private static final String RESET_PURE_PREVIEW_NAME = "resetPurePreview";

    private static final int SET_PLAYER_MIRROR_ID = 40;
    private static final String SET_PLAYER_MIRROR_NAME = "setPlayerMirror";

    private static final int STOP_CONTEXT_ID = 41;
    private static final String STOP_CONTEXT_NAME = "stopContext";


    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put(INIT_SYSTEM_NAME, INIT_SYSTEM_ID)
                .put(DESTROY_SYSTEM_NAME, DESTROY_SYSTEM_ID)
                .put(PRE_VIEW_NAME, PRE_VIEW_ID)
                .put(DESTROY_PREVIEW_NAME, DESTROY_PREVIEW_ID)
                .put(ENTER_ROOM_NAME, ENTER_ROOM_ID)
                .put(QUIT_ROOM_NAME, QUIT_ROOM_ID)
                .put(SWITCH_CAMERA_NAME, SWITCH_CAMERA_ID)
                .put(SET_BEAUTY_NAME, SET_BEAUTY_ID)
                .put(SET_WHITE_NAME, SET_WHITEN_ID)
                .put(SET_FACE_SLIM_LEVEL_NAME, SET_FACE_SLIM_LEVEL_ID)
                .put(SET_EYE_SCALE_LEVEL_NAME, SET_EYE_SCALE_LEVEL_ID)
                .put(SET_RUDDY_NAME, SET_RUDDY_ID)
                .put(SET_BEAUTY_TYPE_NAME, SET_BEAUTY_TYPE_ID)
                .put(SET_MIRROR_NAME, SET_MIRROR_ID)
                .put(SET_VOICE_TYPE_NAME, SET_VOICE_TYPE_ID)
                .put(SET_ENABLE_MIC_NAME, SET_ENABLE_MIC_ID)
                .put(SET_ENABLE_SPEAKER_NAME, SET_ENABLE_SPEAKER_ID)
                .put(SET_PREFACE_PARAMS_NAME, SET_PREFACE_PARAMS_ID)
                .put(SET_ANCHOR_ID_NAME, SET_ANCHOR_ID_ID)
                .put(SET_IS_PC_MODE_NAME, SET_IS_PC_MODE_ID)
                .put(SET_FULL_SCREEN_NAME, SET_FULL_SCREEN_ID)
                .put(SET_IS_BACK_NAME, SET_IS_BACK_ID)
                .put(ENABLE_CAMERA_PREVIEW_NAME, ENABLE_CAMERA_PREVIEW_ID)
                .put(UP_DOWN_MIC_NAME, UP_DOWN_MIC_ID)
                .put(UP_DOWN_VIDEO_NAME, UP_DOWN_VIDEO_ID)
                .put(PURE_PREVIEW_NAME, PURE_PREVIEW_ID)
                .put(RESET_PURE_PREVIEW_NAME, RESET_PURE_PREVIEW_ID)
                .put(SET_PLAYER_MIRROR_NAME, SET_PLAYER_MIRROR_ID)
                .put(STOP_CONTEXT_NAME, STOP_CONTEXT_ID)
                .build();
    }

    @Override
    public void receiveCommand(TXVideoPlayer root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            // JS order is accountType, identify, sdkAppId, as for the pusher.
            case INIT_SYSTEM_ID:
                root.init(args.getString(2), args.getString(0), args.getString(1));
                break;
            case DESTROY_SYSTEM_ID:
                root.onHostDestroy();
                break;
            case PRE_VIEW_ID:
                root.startCameraPreview();
                break;
            case DESTROY_PREVIEW_ID:
                root.stopCameraPreview();
                break;
            case ENTER_ROOM_ID:
                root.enterRoom(args.getString(0), args.getString(1));
                break;
            case QUIT_ROOM_ID:
                root.exitRoom();
                break;
            case SWITCH_CAMERA_ID:
                root.switchCamera();
                break;
            case SET_BEAUTY_ID:
                root.setBeauty(args.getInt(0));
                break;
            case SET_WHITEN_ID:
                root.setWhitening(args.getInt(0));
                break;
            case SET_FACE_SLIM_LEVEL_ID:
                root.setFaceSlimLevel(args.getInt(0));
                break;
            case SET_EYE_SCALE_LEVEL_ID:
                root.setEyeScaleLevel(args.getInt(0));
                break;
            case SET_RUDDY_ID:
                root.setRuddy(args.getInt(0));
                break;
            case SET_BEAUTY_TYPE_ID:
                root.setBeautyStyle(args.getInt(0));
                break;
            case SET_MIRROR_ID:
                root.setMirror(args.getBoolean(0));
                break;
            case SET_VOICE_TYPE_ID:
                root.setVoiceType(args.getInt(0));
                break;
            // The second argument, whether the mic is a link mic, is optional.
            case SET_ENABLE_MIC_ID:
                root.enableMic(args.getBoolean(0), args.size() > 1 && args.getBoolean(1));
                break;
            case SET_ENABLE_SPEAKER_ID:
                root.enableSpeaker(args.getBoolean(0));
                break;
            case SET_PREFACE_PARAMS_ID:
                root.setPrefaceParams(args.getMap(0));
                break;
            case SET_ANCHOR_ID_ID:
                root.setAnchorId(args.getString(0));
                break;
            case SET_IS_PC_MODE_ID:
                root.setIsPCMode(args.getInt(0));
                break;
            case SET_FULL_SCREEN_ID:
                root.setFullScreen(args.getBoolean(0));
                break;
            case SET_IS_BACK_ID:
                root.setIsBack(args.getBoolean(0));
                break;
            case ENABLE_CAMERA_PREVIEW_ID:
                root.enableCameraPreview();
                break;
            case UP_DOWN_MIC_ID:
                root.upDownMic(args.getBoolean(0), args.getString(1));
                break;
            case UP_DOWN_VIDEO_ID:
                root.upDownVideo(args.getBoolean(0), args.getString(1));
                break;
            case PURE_PREVIEW_ID:
                root.purePreview();
                break;
            case RESET_PURE_PREVIEW_ID:
                root.resetPurePreview();
                break;
            case SET_PLAYER_MIRROR_ID:
                root.setPlayerMirror(args.getBoolean(0), args.getString(1));
                break;
            case STOP_CONTEXT_ID:
                root.stopContext();
                break;
            default:
                break;
        }
    }
}
