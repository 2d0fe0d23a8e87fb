// Stand-in for the ILiveFilter beauty filter: the LiteAV pre-processor made for an ILive room.
package com.tencent.ilivefilter;

import android.content.Context;

import com.tencent.liteav.beauty.TXCVideoPreprocessor;

public class TILFilter extends TXCVideoPreprocessor {

    public TILFilter(Context context, boolean useGL) {
        super(context, useGL);
    }
}
