// Stand-in for ttpic's listener for frame data read back from the renderer; the project only keeps
// sets of them.
package com.tencent.ttpic.recorder;

public interface RetrieveDataListener {
}
