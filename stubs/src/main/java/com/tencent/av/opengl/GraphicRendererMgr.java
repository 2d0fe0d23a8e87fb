// Stand-in for the Tencent AV SDK's renderer registry: keeps the local user's render id.
package com.tencent.av.opengl;

public class GraphicRendererMgr {

    private static GraphicRendererMgr sInstance;

    private String mSelfId;

    public static synchronized GraphicRendererMgr getInstance() {
        if (sInstance == null) {
            sInstance = new GraphicRendererMgr();
        }
        return sInstance;
    }

    public synchronized void setSelfId(String selfId) {
        mSelfId = selfId;
    }
}
