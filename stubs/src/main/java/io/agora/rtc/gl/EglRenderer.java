// Stand-in for the EGL renderer inside Agora's BaseVideoRenderer: keeps the shared EGL context it
// was initialised with and the mirror flag. There is no EGL here, so frames are not drawn.
package io.agora.rtc.gl;

public class EglRenderer {

    private EglBase.Context mEglContext;
    private boolean mMirror;

    public EglBase.Context getEglContext() {
        return mEglContext;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /** Called by BaseVideoRenderer.init. */
    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
    }
}
