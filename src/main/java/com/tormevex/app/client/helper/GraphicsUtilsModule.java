/*
 * Measures how wide a string renders at a given font size on this device and returns that width to
 * JavaScript in density-independent pixels, so layout code can size views around text. measureText
 * is the bridge entry point and delegates to the static getTextWidth, which native code can also
 * call directly.
 */
package com.tormevex.app.client.helper;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.PixelUtil;

/**
 * 图像计算相关模块
 * 实现原生js计算绘图的一些问题
 */
public class GraphicsUtilsModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;

    public GraphicsUtilsModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }

    @Override
    public String getName() {
        return "GraphicsUtilsModule";
    }

    /**
     * 计算字符串所占宽度
     */
    @ReactMethod
    public void measureText(String text, float textSizeDP, Promise promise) {
        float textWidthDP = getTextWidth(mReactContext, text, textSizeDP);

        promise.resolve(textWidthDP);
    }

    /**
     *  计算文本长度/宽度
     * @param textSizeDP DP
     */
    public static float getTextWidth(Context ctx, String text, float textSizeDP) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        textPaint.density = ctx.getApplicationContext().getResources().getDisplayMetrics().density;
        // The size goes through the SP conversion, so the user's font scale applies. It is then
        // rounded up to a whole pixel: 14.3 px becomes 15.
        float textSizePx = PixelUtil.toPixelFromSP(textSizeDP);
        int textSizePxInt = (int) Math.ceil(textSizePx);
        textPaint.setTextSize(textSizePxInt);
        return PixelUtil.toDIPFromPixel(textPaint.measureText(text));
    }
}
