// Stand-in for ttpic's video material (a sticker/filter package): the folder it was read from.
package com.tencent.ttpic.model;

public class VideoMaterial {

    private final String mDataPath;

    public VideoMaterial(String dataPath) {
        mDataPath = dataPath;
    }

    public String getDataPath() {
        return mDataPath;
    }
}
