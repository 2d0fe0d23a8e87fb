// Stand-in for react-native-camera's RCTCameraView: there is no camera here, so the flag the app
// reads says it can't be opened.
package com.lwansbrough.RCTCamera;

public class RCTCameraView {
    public static boolean isCanOpenCamera = false;
}
