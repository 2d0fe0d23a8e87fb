/*
 * Registers TCHeartLayout as a native React Native view and gives JavaScript one command,
 * addFavor. That command maps to id 1 and forwards an integer argument to the layout's addFavor.
 */
package com.tormevex.app.client.like;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

import javax.annotation.Nullable;

public class TCHeartManager extends ViewGroupManager<TCHeartLayout> {

    // js -> native -> render
    private static final String INIT_ADD_FAVOR = "addFavor";

    private static final int INIT_ADD_FAVOR_ID = 1;

    protected static final String REACT_CLASS = "TCHeartLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected TCHeartLayout createViewInstance(ThemedReactContext reactContext) {
        return new TCHeartLayout(reactContext);
    }

    /**
     * 主要定义页面会用到的一些方法，js端需要调用的方法
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript looks up id 1 by the name addFavor and sends it back to receiveCommand.
        return MapBuilder.<String, Integer>builder().put(INIT_ADD_FAVOR, INIT_ADD_FAVOR_ID)
                .build();
    }

    @Override
    public void receiveCommand(TCHeartLayout root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case INIT_ADD_FAVOR_ID:
                // Calls without arguments are ignored, as are unknown command ids, and arguments
                // beyond the first are never read.
                if (args != null && args.size() >= 1) {
                    int index = args.getInt(0);
                    root.addFavor(index);
                }
                break;
        }
    }
}
