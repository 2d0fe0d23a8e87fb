package com.tormevex.app.client.live.Live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormevex.app.client.liblive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The member videos over a layout's video_view: one view per identifier and source type, the
 * anchor's first and full size (16:9 across the width in PC mode, turned 270 degrees in full
 * screen), the others as tiles up the right edge.
 */
public class SQVideoViewLayer extends FrameLayout {

    private final List<VideoView> mVideoViews = new ArrayList<>();
    private String mAnchorId = "";
    private int mIsPCMode = 0;
    private boolean mIsFull = false;

    public SQVideoViewLayer(Context context, ViewGroup container) {
        super(context);
        View videoView = container.findViewById(R.id.video_view);
        ViewGroup parent = (ViewGroup) videoView.getParent();
        parent.addView(this, parent.indexOfChild(videoView) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class VideoView extends View {
        private final String mIdentifier;
        private final int mVideoSrcType;

        VideoView(Context context, String identifier, int videoSrcType) {
            super(context);
            mIdentifier = identifier;
            mVideoSrcType = videoSrcType;
        }

        public String getIdentifier() {
            return mIdentifier;
        }

        public int getVideoSrcType() {
            return mVideoSrcType;
        }
    }

    public List<VideoView> getVideoViewList() {
        return mVideoViews;
    }

    /** Adds the video of identifier from videoSrcType once; callers pass 0 as the render mode. */
    public void addVideo(String identifier, int videoSrcType, int renderMode) {
        if (find(identifier, videoSrcType) != null) {
            return;
        }
        VideoView view = new VideoView(getContext(), identifier, videoSrcType);
        int index = identifier.equals(mAnchorId) ? 0 : mVideoViews.size();
        mVideoViews.add(index, view);
        addView(view, index);
    }

    public void removeVideo(String identifier, int videoSrcType) {
        VideoView view = find(identifier, videoSrcType);
        if (view != null) {
            mVideoViews.remove(view);
            removeView(view);
        }
    }

    public void removeAllVideoView() {
        mVideoViews.clear();
        removeAllViews();
    }

    public void setMirror(boolean mirror, String identifier) {
        for (VideoView view : mVideoViews) {
            if (view.getIdentifier().equals(identifier)) {
                view.setScaleX(mirror ? -1 : 1);
            }
        }
    }

    public void setAnchorId(String anchorId) {
        mAnchorId = anchorId;
        for (int i = 1; i < mVideoViews.size(); i++) {
            if (mVideoViews.get(i).getIdentifier().equals(anchorId)) {
                VideoView view = mVideoViews.remove(i);
                mVideoViews.add(0, view);
                removeView(view);
                addView(view, 0);
            }
        }
        requestLayout();
    }

    public void setIsPCMode(int isPCMode) {
        mIsPCMode = isPCMode;
        requestLayout();
    }

    public void setFullScreen(boolean isFull) {
        mIsFull = isFull;
        requestLayout();
    }

    private VideoView find(String identifier, int videoSrcType) {
        for (VideoView view : mVideoViews) {
            if (view.getIdentifier().equals(identifier) && view.getVideoSrcType() == videoSrcType) {
                return view;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int tileWidth = width / 4;
        int tileHeight = height / 4;
        for (int i = 0; i < mVideoViews.size(); i++) {
            VideoView view = mVideoViews.get(i);
            if (i == 0) {
                int w = mIsFull ? height : width;
                int h = mIsFull ? width : (mIsPCMode > 0 ? width * 9 / 16 : height);
                int l = (width - w) / 2;
                int t = (height - h) / 2;
                view.layout(l, t, l + w, t + h);
                view.setRotation(mIsFull ? 270 : 0);
            } else {
                int t = height - i * tileHeight;
                view.layout(width - tileWidth, t, width, t + tileHeight);
            }
        }
    }
}
