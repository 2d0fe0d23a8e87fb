// Stand-in for the Tencent IM SDK's TIMFaceElem: a face (emoji) element, by index.
package com.tencent;

public class TIMFaceElem extends TIMElem {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
