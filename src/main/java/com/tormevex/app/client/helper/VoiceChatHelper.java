/*
 * Static voice-chat entry points: init does nothing, getReactPackage supplies a new ILVBPackage,
 * and quitRoom leaves the AgoraManager channel without using its room name or timeout.
 */
package com.tormevex.app.client.helper;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.tormevex.app.client.manager.AgoraManager;
import com.tormevex.app.client.modules.ILVBPackage;

public class VoiceChatHelper {

    public static void init(Context context, Activity activity) {
    }

    public static ReactPackage getReactPackage() {
        return new ILVBPackage();
    }

    public static void quitRoom(String roomName, int msTimeout) {
        AgoraManager.getInstance().leaveChannel();
    }

}
