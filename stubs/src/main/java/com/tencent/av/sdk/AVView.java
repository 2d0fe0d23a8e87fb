// Stand-in for the Tencent AV SDK's description of a requested member video view.
package com.tencent.av.sdk;

public class AVView {

    public int videoSrcType;
    public int viewSizeType;
}
