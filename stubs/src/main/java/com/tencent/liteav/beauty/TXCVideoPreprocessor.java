// Stand-in for LiteAV's video pre-processor (beauty on camera frames): keeps the filter type,
// beauty style and the beauty, whiteness and ruddy levels as set. There is no beauty engine here,
// so processFrame checks the frame and passes it on unchanged: 0, or -1 after release or for a
// frame too small for width x height YUV 4:2:0.
package com.tencent.liteav.beauty;

import android.content.Context;

public class TXCVideoPreprocessor {

    private final Context mContext;
    private final boolean mUseGL;
    private int mFilterType;
    private int mBeautyStyle;
    private int mBeautyLevel;
    private int mWhitenessLevel;
    private int mRuddyLevel;
    private boolean mReleased;

    public TXCVideoPreprocessor(Context context, boolean useGL) {
        mContext = context;
        mUseGL = useGL;
    }

    public synchronized void setFilterType(int type) {
        mFilterType = type;
    }

    public synchronized void setBeautyStyle(int style) {
        mBeautyStyle = style;
    }

    public synchronized void setBeautyLevel(int level) {
        mBeautyLevel = level;
    }

    public synchronized void setWhitenessLevel(int level) {
        mWhitenessLevel = level;
    }

    public synchronized void setRuddyLevel(int level) {
        mRuddyLevel = level;
    }

    public synchronized int processFrame(byte[] data, int width, int height, int rotation, int inputFormat, int outputFormat) {
        if (mReleased || data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2) {
            return -1;
        }
        return 0;
    }

    public synchronized void release() {
        mReleased = true;
    }
}
