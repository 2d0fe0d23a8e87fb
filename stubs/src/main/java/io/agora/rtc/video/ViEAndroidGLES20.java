// Stand-in for Agora's video view: a plain SurfaceView that the caller places and lays out; no
// video is decoded here, so nothing is drawn on it.
package io.agora.rtc.video;

import android.content.Context;
import android.view.SurfaceView;

public class ViEAndroidGLES20 extends SurfaceView {

    public ViEAndroidGLES20(Context context) {
        super(context);
    }
}
