// Stand-in for the Tencent IM SDK's TIMImage: one stored version of a sent image.
package com.tencent;

public class TIMImage {

    private final TIMImageType type;
    private final long size;
    private final long width;
    private final long height;
    private final String url;
    private final String uuid;

    TIMImage(TIMImageType type, long size, long width, long height, String url, String uuid) {
        this.type = type;
        this.size = size;
        this.width = width;
        this.height = height;
        this.url = url;
        this.uuid = uuid;
    }

    public TIMImageType getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }
}
