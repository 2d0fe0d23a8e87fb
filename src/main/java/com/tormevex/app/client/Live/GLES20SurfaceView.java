package com.tormevex.app.client.Live;

import android.content.Context;

import io.agora.rtc.video.ViEAndroidGLES20;

/**
 * Agora GL view that stores a uid, an anchor flag and a position for a later autoLayout.
 */
public class GLES20SurfaceView extends ViEAndroidGLES20 {

    private String mUid = "";
    private int posLeft = 0;
    private int posTop = 0;
    private int posWidth = 0;
    private int posHeight = 0;
    private boolean mIsAnchor = false;

    public GLES20SurfaceView(Context context) {
        super(context);
    }

    public void setUid(String id){
        mUid = id;
    }

    public String getUid(){
        return mUid;
    }

    public void setIsAnchor(boolean isAnchor){
        mIsAnchor = isAnchor;
    }

    public boolean getIsAnchor(){
        return mIsAnchor;
    }

    public void setPosLeft(int left) {
        this.posLeft = left;
    }

    public void setPosTop(int top) {
        this.posTop = top;
    }

    public void setPosWidth(int width) {
        this.posWidth = width;
    }

    public void setPosHeight(int height) {
        this.posHeight = height;
    }

    public void autoLayout(){
        // Right and bottom are left plus width and top plus height; with all four at 0 the view
        // gets a zero-size frame.
        super.layout(posLeft, posTop, posLeft + posWidth, posTop + posHeight);
    }
}
