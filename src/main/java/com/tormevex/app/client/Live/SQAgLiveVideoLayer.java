package com.tormevex.app.client.Live;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows video views with the anchor's first and full-size, and the rest as small tiles laid out
 * leftward from the right edge.
 */
public class SQAgLiveVideoLayer extends FrameLayout {
    static final String TAG = "SQVideoViewLayer";

    private int mMarginX = 6;
    private int mMarginY = 50;
    private int mPadding = 30;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mIsFull = false;
    private String mAnchorId = "";
    List<SurfaceView> mSQGLSurfaceViewList = new LinkedList<SurfaceView>();

    public SQAgLiveVideoLayer(Context context) {
        super(context);
        ViewGroup.LayoutParams baseParams = new ViewGroup.LayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setLayoutParams(baseParams);
    }

    //设置当前视频是否为全屏
    public void setFullScreen(boolean isFull){
        Log.e(TAG, "setFullScreen|isFull = " + isFull);
        mIsFull = isFull;
        layoutVideoView();
    }

    public void setAnchorId(String anchorId){
        Log.e(TAG, "setAnchorId|anchorId = " + anchorId);
        mAnchorId = anchorId;
        layoutVideoView();
    }

    public SurfaceView addVideo(SurfaceView mSQGLSurfaceView){
        // Views are matched by tag, so each added view needs a non-null tag; a null tag throws
        // here.
        int index = getViewIndexByUid(mSQGLSurfaceView.getTag().toString());
        if(index >= 0){

            Log.e(TAG, "video already exist");
            // A duplicate uid returns the view already held, and the new one is never attached.
            return mSQGLSurfaceViewList.get(index) ;

        }else{

            Log.e(TAG, "addVideo succeed");
            this.addView(mSQGLSurfaceView);
            mSQGLSurfaceViewList.add(mSQGLSurfaceView);
            layoutVideoView();
            return mSQGLSurfaceView;
        }
    }

    public void removeVideo(String uid) {
        int index = getViewIndexByUid(uid);
        if (index >= 0) {
            Log.e(TAG, "removeVideo succeed");
            SurfaceView mSQGLSurfaceView = mSQGLSurfaceViewList.get(index);
            // Removed from the list before the view tree so the relayout below no longer sees it.
            mSQGLSurfaceViewList.remove(index);
            this.removeView(mSQGLSurfaceView);
            mSQGLSurfaceView.destroyDrawingCache();
            layoutVideoView();
        }
    }

    public int getViewIndexByUid(String uid) {
        if (uid == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < mSQGLSurfaceViewList.size(); i++) {
            SurfaceView busyView = mSQGLSurfaceViewList.get(i);
            if (uid.equals(busyView.getTag().toString())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void layoutVideoView(){
        // A size of 0 falls back to 24% of the layer; on a 1000 px wide layer a tile is 240 px.
        int subWidth = mWidth == 0 ? (int) (this.getWidth() * 0.24) : mWidth;
        int subHeight = mHeight == 0 ? (int) (this.getHeight() * 0.24) : mHeight;
        int posTop = 0;
        int offsetLeft = 0;
        // The margin is recomputed as 1.6% of the width on each layout, e.g. 16 px at 1000 px.
        mMarginX = (int) (this.getWidth() * 0.016);

        if (!mSQGLSurfaceViewList.isEmpty()) {
            // Moves the anchor to index 0 first, since index 0 is always laid out as the main
            // view.
            swapeGlVideoViewBusyList();
            for (int i = 0; i < mSQGLSurfaceViewList.size(); i++) {
                SurfaceView mSQGLSurfaceView = mSQGLSurfaceViewList.get(i);
                if (mSQGLSurfaceView == null) {
                    break;
                }
                if (i == 0) {
                    if(mIsFull){
                        int videoViewWidth = this.getWidth();
                        int videoViewHeight = this.getHeight();
                        // Fits a 405:720 box inside the layer; at 1080x1920, 1080*720/405 = 1920
                        // is not above 1920, so the height stays 1920.
                        if(videoViewWidth * 720 / 405 > videoViewHeight) {
                            videoViewWidth = videoViewHeight * 405 / 720;
                        }else{
                            videoViewHeight = videoViewWidth * 720 / 405;
                        }
                        posTop = (this.getHeight() - videoViewHeight) / 2;
                        int posLeft = (this.getWidth() - videoViewWidth) / 2;
                        mSQGLSurfaceView.layout(posLeft,posTop, posLeft + videoViewWidth, posTop + videoViewHeight);
                    }else{
                        mSQGLSurfaceView.layout(0, posTop, this.getWidth(), posTop + this.getHeight());
                    }
                    // In full-screen mode the main view is turned 270 degrees; otherwise it stays
                    // upright.
                    mSQGLSurfaceView.setRotation(mIsFull ? 270 : 0);
                } else {
                    posTop = (this.getHeight() - subHeight) / 2;
                    // Each extra tile sits one tile width plus mPadding further left, vertically
                    // centred.
                    int posLeft = this.getWidth() - mMarginX - subWidth - offsetLeft;
                    mSQGLSurfaceView.layout(posLeft, posTop, posLeft + subWidth, posTop + subHeight);
                    offsetLeft += subWidth + mPadding;
                }
            }
            this.invalidate();
        }else{
            this.invalidate();
        }
    }

    // 将主播的视图移到列表的第一个
    private void swapeGlVideoViewBusyList() {
        // With fewer than two views, or no anchor view among them, there is nothing to reorder.
        if (mSQGLSurfaceViewList.size() < 2 || mSQGLSurfaceViewList.get(0) == null
                || getViewIndexByUid(mAnchorId) < 0) {
            return;
        }
        if (mSQGLSurfaceViewList.get(0).getTag().equals(mAnchorId)){
            return;
        }

        // Child views are removed and re-added below in list order, so drawing order matches the
        // swapped list.
        this.removeAllViews();
        for (int i = 0; i < mSQGLSurfaceViewList.size(); i++) {

            if (mSQGLSurfaceViewList.get(i) == null){
                break;
            }

            // With several views carrying the anchor tag, each one found is swapped into slot 0 in
            // turn.
            if (mSQGLSurfaceViewList.get(i).getTag().equals(mAnchorId)) {
                SurfaceView view = mSQGLSurfaceViewList.get(i);
                mSQGLSurfaceViewList.set(i,mSQGLSurfaceViewList.get(0));
                mSQGLSurfaceViewList.set(0, view);
            }
        }

        for (int i = 0; i < mSQGLSurfaceViewList.size(); i++) {
            this.addView(mSQGLSurfaceViewList.get(i));
        }
    }

    /**
     * Detaches every listed view, clears the list, then relays out the empty layer.
     */
    public void removeAllVideoView(){
        for (int i = 0; i < mSQGLSurfaceViewList.size(); i++) {
            SurfaceView mSQGLSurfaceView = mSQGLSurfaceViewList.get(i);
            this.removeView(mSQGLSurfaceView);
        }
        mSQGLSurfaceViewList.clear();
        layoutVideoView();
    }
}
