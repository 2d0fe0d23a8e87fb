/*
 * Wires a beauty filter into the local video pipeline of an AV context. The filter is created
 * lazily, on onStartCamera or on the first level setter, and is registered as the pre-process
 * callback so each local preview frame passes through it. Levels given to initParams are only
 * cached and are applied when the filter is created, while later setters write straight to the
 * live filter. destroy detaches the callback, releases the filter and drops the context and
 * manager references.
 */
package com.tormevex.app.client.live.service;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tormevex.app.client.helper.AVContextManager;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivefilter.TILFilter;
import com.tencent.liteav.beauty.TXCVideoPreprocessor;

/**
 * 使用腾讯云美颜
 */
public class TXCVideoPreprocessorService implements IVideoBeautyService {

    private TXCVideoPreprocessor mUDFilter;
    private Context mContext;
    /**
     * These cached levels are read only once, when init creates the filter, so calling initParams
     * after that has no effect.
     */
    private int mCachBeauty;
    private int mCachWhite;
    private int mCachRuddy;
    private AVContextManager mAVManager;

    public TXCVideoPreprocessorService(Context context, AVContextManager manager) {
        mContext = context;
        mAVManager = manager;
    }

    /**
     * Frames are handled by the callback installed in init, so this hook does no work and always
     * returns 0.
     */
    @Override
    public int processData(byte[] data, int tex_in, int format, int w, int h, int frame_id, int[] items) {
        //这个是 美颜方法回调 ，不需要了
        return 0;
    }

    @Override
    public void initParams(int beauty, int white, int ruddy) {
        mCachBeauty = beauty;
        mCachWhite = white;
        mCachRuddy = ruddy;
    }

    private void init() {
        // The null check makes init idempotent: onStartCamera and every setter may call it, but
        // only the first call creates the filter and registers the callback.
        if (mUDFilter == null) {
            /** 初始化视频美颜预处理器 **/
            mUDFilter = new TILFilter(mContext, false);
            /** 判断Sdk版本，低于17的不支持美颜 **/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Below API 17 the filter is still created and the callback still registered, but
                // no type, style or cached level is applied, and the callback skips processing.
                mUDFilter.setFilterType(1);
                mUDFilter.setBeautyStyle(0);
                mUDFilter.setBeautyLevel(mCachBeauty);
                mUDFilter.setWhitenessLevel(mCachWhite);
                mUDFilter.setRuddyLevel(mCachRuddy);
            }

            //设置美颜回调
            mAVManager.getAVContext().getVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        //将本地预览帧交给美颜处理器
                        mUDFilter.processFrame(videoFrame.data, videoFrame.width, videoFrame.height, videoFrame.rotate, 1, 1);
                    }
                }
            });

        }
    }


    @Override
    public void destroy() {
        //反初始化 在退出时调用
        if (mUDFilter != null){
            // The frame callback is detached first, so no frame reaches the released filter.
            mAVManager.getAVContext().getVideoCtrl().setLocalVideoPreProcessCallback(null);
            mUDFilter.release();
            mUDFilter = null;
        }

        mContext = null;
        mAVManager = null;
    }

    @Override
    public void onStartCamera() {
        //启动本地视频UI之前调用
        init();
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void setBeauty(int beauty) {
        // Below API 17 the setter does nothing, not even create the filter. Otherwise it creates
        // the filter on demand, so a level set before the camera starts is kept: init applies the
        // cached levels first, and this call then overrides one of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mUDFilter == null) {
                init();
            }
            mUDFilter.setBeautyLevel(beauty);
        }
    }

    @Override
    public void setWhitening(int whitening) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mUDFilter == null) {
                init();
            }
            mUDFilter.setWhitenessLevel(whitening);
        }
    }

    @Override
    public void setRuddy(int ruddy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mUDFilter == null) {
                init();
            }
            mUDFilter.setRuddyLevel(ruddy);
        }
    }

    @Override
    public void setBeautyStyle(int beautystyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mUDFilter == null) {
                init();
            }
            mUDFilter.setBeautyStyle(beautystyle);
        }
    }
}
