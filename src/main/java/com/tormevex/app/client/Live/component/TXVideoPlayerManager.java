package com.tormevex.app.client.live.component;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Bridges JS commands to a TXVideoPlayer view; a command's id is its index in COMMANDS, and the
 * names shared with the pusher take the same arguments as there.
 */
public class TXVideoPlayerManager extends ViewGroupManager<TXVideoPlayer> {

    protected static final String REACT_CLASS = "TXVideoPlayer";

    private static final String[] COMMANDS = {"initSystem", "destroySystem", "preView", "destroyPreView",
            "enterRoom", "quitRoom", "switchCamera", "enableMic", "openSpeaker", "setVoiceType", "setMirror",
            "setBeauty", "setWhite", "setRuddy", "setBeautyStyle", "setFaceSlimLevel", "setEyeScaleLevel",
            "setPrefaceParams", "setAnchorId", "setIsPCMode", "setFullScreen", "setIsBack", "enableCameraPreview",
            "upDownMic", "upDownVideo", "purePreview", "resetPurePreview", "setPlayerMirror", "stopContext"};

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public TXVideoPlayer createViewInstance(ThemedReactContext context) {
        return new TXVideoPlayer(context);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commands = new HashMap<>();
        for (int i = 0; i < COMMANDS.length; i++) {
            commands.put(COMMANDS[i], i);
        }
        return commands;
    }

    @Override
    public void receiveCommand(TXVideoPlayer root, int commandId, @Nullable ReadableArray args) {
        if (commandId < 0 || commandId >= COMMANDS.length) {
            return;
        }
        switch (COMMANDS[commandId]) {
            case "initSystem":
                // JS order is accountType, identify, sdkAppId, as for the pusher.
                root.init(args.getString(2), args.getString(0), args.getString(1));
                break;
            case "destroySystem":
                root.onHostDestroy();
                break;
            case "preView":
                root.startCameraPreview();
                break;
            case "destroyPreView":
                root.stopCameraPreview();
                break;
            case "enterRoom":
                root.enterRoom(args.getString(0), args.getString(1));
                break;
            case "quitRoom":
                root.exitRoom();
                break;
            case "switchCamera":
                root.switchCamera();
                break;
            case "enableMic":
                root.enableMic(args.getBoolean(0), args.size() > 1 && args.getBoolean(1));
                break;
            case "openSpeaker":
                root.enableSpeaker(args.getBoolean(0));
                break;
            case "setVoiceType":
                root.setVoiceType(args.getInt(0));
                break;
            case "setMirror":
                root.setMirror(args.getBoolean(0));
                break;
            case "setBeauty":
                root.setBeauty(args.getInt(0));
                break;
            case "setWhite":
                root.setWhitening(args.getInt(0));
                break;
            case "setRuddy":
                root.setRuddy(args.getInt(0));
                break;
            case "setBeautyStyle":
                root.setBeautyStyle(args.getInt(0));
                break;
            case "setFaceSlimLevel":
                root.setFaceSlimLevel(args.getInt(0));
                break;
            case "setEyeScaleLevel":
                root.setEyeScaleLevel(args.getInt(0));
                break;
            case "setPrefaceParams":
                root.setPrefaceParams(args.getMap(0));
                break;
            case "setAnchorId":
                root.setAnchorId(args.getString(0));
                break;
            case "setIsPCMode":
                root.setIsPCMode(args.getInt(0));
                break;
            case "setFullScreen":
                root.setFullScreen(args.getBoolean(0));
                break;
            case "setIsBack":
                root.setIsBack(args.getBoolean(0));
                break;
            case "enableCameraPreview":
                root.enableCameraPreview();
                break;
            case "upDownMic":
                root.upDownMic(args.getBoolean(0), args.getString(1));
                break;
            case "upDownVideo":
                root.upDownVideo(args.getBoolean(0), args.getString(1));
                break;
            case "purePreview":
                root.purePreview();
                break;
            case "resetPurePreview":
                root.resetPurePreview();
                break;
            case "setPlayerMirror":
                root.setPlayerMirror(args.getBoolean(0), args.getString(1));
                break;
            case "stopContext":
                root.stopContext();
                break;
        }
    }
}
