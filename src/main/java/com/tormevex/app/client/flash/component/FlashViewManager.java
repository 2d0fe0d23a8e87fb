/*
 * Registers the React Native view type "RCTFlashView", backed by RCTFlashTextureView, and routes
 * each JS prop to a setter on that view. React calls the @ReactProp setters for the props that
 * changed, then onAfterUpdateTransaction, which runs reactPropSetup once so reload and play see
 * every prop of that batch together. Events the view emits under their enum names are mapped to JS
 * callback props. Dropping a view tears it down and detaches it from host lifecycle events.
 */
package com.tormevex.app.client.flash.component;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.Map;

public class FlashViewManager extends SimpleViewManager<RCTFlashTextureView> {
    /**
     * Name under which React Native registers this view type; JS refers to the component by this
     * exact string.
     */
    protected static final String REACT_CLASS = "RCTFlashView";
    /**
     * Command names and ids must stay paired as exported by getCommandsMap.
     */
    private static final String RELOAD_CMD_NAME = "reload";
    private static final int RELOAD_CMD_ID = 1;
    private static final String PLAY_CMD_NAME = "play";
    private static final int PLAY_CMD_ID = 2;

    public FlashViewManager() {

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public RCTFlashTextureView createViewInstance(ThemedReactContext reactContext) {
        return new RCTFlashTextureView(reactContext);
    }

    @Override
    public void onDropViewInstance(RCTFlashTextureView view) {
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onDropViewInstance");
        super.onDropViewInstance(view);
        // Tears the view down the same way host destruction does, because once it is unregistered
        // it receives no later onHostDestroy.
        view.onHostDestroy();
        ((ThemedReactContext) view.getContext()).removeLifecycleEventListener(view);
    }

    @Override
    protected void onAfterUpdateTransaction(RCTFlashTextureView view) {
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onAfterUpdateTransaction");
        super.onAfterUpdateTransaction(view);
        // Runs after every batch of prop updates, so a batch that changes only one prop can still
        // trigger a reload and play when file names are set.
        view.reactPropSetup();
    }

    /**
     * 获取映射的事件以及回调方法
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants(){
        // Keys are the event names the view sends (FlashViewEvent's toString), and values are the
        // JS props that receive them; for example, a STOP event reaches JS as onEnded.
        MapBuilder.Builder builder = MapBuilder.builder();
        //得到的map大致是如下结构：{"MARK":{"registrationName":"onFlashEvent"}}
        builder.put("STOP",MapBuilder.of("registrationName","onEnded"));
        builder.put("START",MapBuilder.of("registrationName","onStarted"));
        builder.put("ONELOOPEND",MapBuilder.of("registrationName","onLoopEnded"));
        builder.put("MARK",MapBuilder.of("registrationName","onFlashEvent"));
        return builder.build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Command names JS can dispatch, mapped to id 1 for reload and id 2 for play.
        return MapBuilder.<String, Integer>builder()
                .put(RELOAD_CMD_NAME, RELOAD_CMD_ID)
                .put(PLAY_CMD_NAME, PLAY_CMD_ID)
                .build();
    }

    /**
     * 导出原生方法
     *
     * @ReactProp
     * 标注自定义属性，属性名需要和js那边声明的一致。
     * name 的值是在 JS 中使用属性的名称
     * defaultBoolean,defaultDouble,defaultFloat,defaultInt 表示属性的默认值
     */
    @ReactProp(name = "flashDir")
    public void setFlashDir(RCTFlashTextureView view, String dir) {
        // A null or removed prop falls back to the directory "flashAnims".
        view.setFlashDir(null == dir ? "flashAnims" : dir);
    }

    @ReactProp(name = "allAnims")
    public void setAnimName(RCTFlashTextureView view, ReadableArray array) {
        ArrayList<String> all = new ArrayList<>();
        // A null array, as when the prop is removed, yields an empty list; each entry is read as a
        // string.
        for (int i = 0, j = null == array ? 0 : array.size(); i < j; i++) {
            all.add(array.getString(i));
        }
        view.setAnimName(all);
    }

    @ReactProp(name = "flashFiles")
    public void setFlashName(RCTFlashTextureView view, ReadableArray array) {
        ArrayList<String> all = new ArrayList<>();
        for (int i = 0, j = null == array ? 0 : array.size(); i < j; i++) {
            all.add(array.getString(i));
        }
        view.setFlashName(all);
    }

    @ReactProp(name = "loopTimes", defaultInt = 1)
    public void setLoopTimes(RCTFlashTextureView view, int times) {
        view.setLoopTimes(times);
        // Example: loopTimes 1 sets cache image mode 0, while 0, 2 or any other value sets mode 1.
        if (times != 1) {
            view.setCacheImageMode(1);
        } else {
            view.setCacheImageMode(0);
        }
    }

    @ReactProp(name = "url")
    public void setFlashZipUrl(RCTFlashTextureView view, String url) {
        view.setFlashZipUrl(url);
    }

    @ReactProp(name = "extraMap")
    public void setExtraData(RCTFlashTextureView view, ReadableMap map) {
    }

    @ReactProp(name = "extraScale")
    public void setExtraScale(RCTFlashTextureView view, ReadableArray scale) {
        // Each entry must be a map with numeric "x" and "y"; an empty or cleared array yields
        // empty scale arrays.
        float[] scalesx = new float[null == scale ? 0 : scale.size()];
        // Sized from the x array so that both arrays always have the same length.
        float[] scalesy = new float[scalesx.length];
        for (int i = 0, j = scalesx.length; i < j; i++) {
            scalesx[i] = (float)scale.getMap(i).getDouble("x");
            scalesy[i] = (float)scale.getMap(i).getDouble("y");
        }
        view.setExtraScale(scalesx, scalesy);

    }


    /**
     * The default of -1 is passed when the prop is unset or removed.
     */
    @ReactProp(name = "stopWith", defaultInt = -1)
    public void stopWithIndex(RCTFlashTextureView view, int index) {
        view.stopWithIndex(index);
    }

    /**
     * Defaults to 0 when the prop is unset or removed.
     */
    @ReactProp(name = "fromIndex", defaultInt = 0)
    public void setFromIndex(RCTFlashTextureView view, int from) {
        view.setFromIndex(from);
    }

    /**
     * Defaults to -1 when the prop is unset or removed.
     */
    @ReactProp(name = "toIndex", defaultInt = -1)
    public void setToIndex(RCTFlashTextureView view, int to) {
        view.setToIndex(to);
    }

    @ReactProp(name = "replaceTexture")
    public void replaceFrameTexture(RCTFlashTextureView view, ReadableArray textures) {
        // Only stored here; the replacement happens during the reactPropSetup that follows this
        // batch.
        view.replaceFrameTexture(textures);
    }

}
