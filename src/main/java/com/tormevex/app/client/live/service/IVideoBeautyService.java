package com.tormevex.app.client.live.service;

/**
 * Beauty filter contract used by the live view; levels are plain ints passed through to the
 * implementation.
 */
public interface IVideoBeautyService {
    /**
     * @param data 相机预览数据buffer
     * @param tex_in 相机预览纹理
     * @param format 相机输出帧纹理中数据格式
     * @param w 帧宽度
     * @param h 帧高度
     * @param frame_id 帧ID
     * @param items 动效道具ID列表
     */
    int processData(byte[] data, int tex_in, int format, int w, int h, int frame_id, int[] items);

    /**
     * Caches starting levels before the filter exists.
     */
    void initParams(int beauty, int white, int ruddy);

    void destroy();

    void onStartCamera();

    void onSurfaceCreated();

    void setBeauty(int beauty);

    void setWhitening(int whitening);

    void setRuddy(int ruddy);

    void setBeautyStyle(int beautystyle);
}
