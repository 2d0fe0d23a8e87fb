// Stand-in for ttpic's registry of listeners waiting for frame data read back from the renderer;
// clear() drops them.
package com.tencent.ttpic.util;

import com.tencent.ttpic.recorder.RetrieveDataListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RetrieveDataManager {

    private static RetrieveDataManager sInstance;

    private final Map<Integer, Set<RetrieveDataListener>> mListeners = new HashMap<Integer, Set<RetrieveDataListener>>();

    public static synchronized RetrieveDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new RetrieveDataManager();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mListeners.clear();
    }
}
