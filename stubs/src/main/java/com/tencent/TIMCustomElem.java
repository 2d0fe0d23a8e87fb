// Stand-in for the Tencent IM SDK's TIMCustomElem: a custom element (desc, data and ext; data and ext stay
// null until set).
package com.tencent;

public class TIMCustomElem extends TIMElem {

    private String desc = "";
    private byte[] data;
    private byte[] ext;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
