/*
 * Registers the TXVideoPusher native view with React Native and turns named JavaScript commands
 * into calls on that view. getCommandsMap publishes each command name with an integer id, and
 * JavaScript sends that id back. receiveCommand switches on the id, reads positional values from
 * the argument array and calls the matching method on the view instance it was given. The manager
 * keeps no state of its own, so every command acts only on the view passed in, and nothing here
 * enforces an order between commands.
 */
package com.tormevex.app.client.live.component;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

import javax.annotation.Nullable;

public class TXVideoPusherManager extends ViewGroupManager<TXVideoPusher> {

    /**
     * Used both as the view name returned by getName and as the name JavaScript uses to look the
     * component up, so changing it breaks the JavaScript side.
     */
    protected static final String REACT_CLASS = "TXVideoPusher";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public TXVideoPusher createViewInstance(ThemedReactContext context) {
        // Each mounted component gets its own TXVideoPusher built on the themed context, so state
        // lives per view rather than in this manager.
        return new TXVideoPusher(context);
    }

    /**
     * Each id must be distinct because it is a case label in receiveCommand, and each name/id pair
     * must appear in getCommandsMap or JavaScript cannot reach the command by name. The ids run
     * from 10 to 26 and then jump to 29 and 30.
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

    private static final int OPEN_MIC_ID = 17;
    private static final String OPEN_MIC_NAME = "openMic";

    private static final int SET_BEAUTY_ID = 18;
    private static final String SET_BEAUTY_NAME = "setBeauty";

    private static final int SET_WHITEN_ID = 19;
    /**
     * The JavaScript name is setWhite while the id constant is SET_WHITEN_ID; getCommandsMap pairs
     * them, and the command dispatches to setWhitening.
     */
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

    /**
     * This command shares its target with openMic: both ids end in the view's enableMic, with the
     * first argument read as a boolean.
     */
    private static final int SET_ENABLE_MIC_ID = 26;
    private static final String SET_ENABLE_MIC_NAME = "enableMic";

    private static final int SET_ENABLE_SPEAKER_ID = 29;
    private static final String SET_ENABLE_SPEAKER_NAME = "openSpeaker";

    private static final int SET_PREFACE_PARAMS_ID = 30;
    private static final String SET_PREFACE_PARAMS_NAME = "setPrefaceParams";


    @Override
    public Map<String, Integer> getCommandsMap() {

        // The map is built fresh on every call; React Native reads it to translate a command name
        // such as enterRoom into 14 before the call reaches receiveCommand.
        return MapBuilder.<String, Integer>builder()
                .put(INIT_SYSTEM_NAME, INIT_SYSTEM_ID)
                .put(DESTROY_SYSTEM_NAME, DESTROY_SYSTEM_ID)
                .put(PRE_VIEW_NAME, PRE_VIEW_ID)
                .put(DESTROY_PREVIEW_NAME, DESTROY_PREVIEW_ID)
                .put(ENTER_ROOM_NAME, ENTER_ROOM_ID)
                .put(QUIT_ROOM_NAME, QUIT_ROOM_ID)
                .put(SWITCH_CAMERA_NAME, SWITCH_CAMERA_ID)
                .put(OPEN_MIC_NAME, OPEN_MIC_ID)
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
                .build();
    }

    @Override
    public void receiveCommand(TXVideoPusher root, int commandId, @Nullable ReadableArray args) {
        // Each case checks the argument count before reading, so a command sent with too few
        // values is dropped silently instead of throwing; for example, enterRoom with only a role
        // string does nothing.
        switch (commandId) {
            case INIT_SYSTEM_ID:
                // JavaScript sends accountType, identify and sdkAppId in that order, but init
                // takes sdkAppId first, so the values are reordered here; swapping the reads would
                // pass the wrong strings.
                if (args.size() >= 3) {
                    String accountType = args.getString(0);
                    String identify = args.getString(1);
                    String sdkAppId = args.getString(2);
                    root.init(sdkAppId, accountType, identify);
                }
                break;
            case SET_ENABLE_SPEAKER_ID:
                if (args.size() >= 1) {
                    root.enableSpeaker(args.getBoolean(0));
                }
                break;
            case DESTROY_SYSTEM_ID:
                // destroySystem calls the view's onHostDestroy directly, so JavaScript can trigger
                // that teardown whenever it sends the command.
                root.onHostDestroy();
                break;
            case PRE_VIEW_ID:
                root.startCameraPreview();
                break;
            case DESTROY_PREVIEW_ID:
                root.stopCameraPreview();
                break;
            case ENTER_ROOM_ID:
                if (args.size() >= 2) {
                    // The role comes first and the room id second, and both are read as strings.
                    String roomRoleValue = args.getString(0);
                    String roomId = args.getString(1);
                    root.enterRoom(roomRoleValue,roomId);
                }
                break;
            case QUIT_ROOM_ID:
                root.exitRoom();
                break;
            case SWITCH_CAMERA_ID:
                root.switchCamera();
                break;
            case OPEN_MIC_ID:
                if (args.size() >= 1) {
                    root.enableMic(args.getBoolean(0));
                }
                break;
            case SET_BEAUTY_ID:
                // Beauty, whitening, face slim, eye scale, ruddy and style each read one int from
                // position 0 and pass it through unchanged; no range is checked here.
                if (args.size() >= 1) {
                    int beautyLevel = args.getInt(0);
                    root.setBeauty(beautyLevel);
                }
                break;
            case SET_WHITEN_ID:
                if (args.size() >= 1) {
                    int whiteningLevel = args.getInt(0);
                    root.setWhitening(whiteningLevel);
                }
                break;
            case SET_FACE_SLIM_LEVEL_ID:
                if (args.size() >= 1) {
                    int faceSlimLevel = args.getInt(0);
                    root.setFaceSlimLevel(faceSlimLevel);
                }
                break;
            case SET_EYE_SCALE_LEVEL_ID:
                if (args.size() >= 1) {
                    int eyeScaleLevel = args.getInt(0);
                    root.setEyeScaleLevel(eyeScaleLevel);
                }
                break;
            case SET_RUDDY_ID:
                if (args.size() >= 1) {
                    int ruddyLevel = args.getInt(0);
                    root.setRuddy(ruddyLevel);
                }
                break;
            case SET_BEAUTY_TYPE_ID:
                if (args.size() >= 1) {
                    int beautyType = args.getInt(0);
                    root.setBeautyStyle(beautyType);
                }
                break;
            case SET_MIRROR_ID:
                if (args.size() >= 1) {
                    root.setMirror(args.getBoolean(0));
                }
                break;
            case SET_VOICE_TYPE_ID:
                if (args.size() >= 1) {
                    root.setVoiceType(args.getInt(0));
                }
                break;
            case SET_ENABLE_MIC_ID:
                if (args.size() >= 1) {
                    root.enableMic(args.getBoolean(0));
                }
                break;
            case SET_PREFACE_PARAMS_ID:
                if (args.size() >= 1) {
                    // The map is handed over as the bridge's ReadableMap without converting or
                    // validating its keys.
                    root.setPrefaceParams(args.getMap(0));
                }
                break;
            default:
                // Unknown ids, including 27 and 28 which no command uses, fall through here and
                // are ignored.
                break;
        }
    }
}
