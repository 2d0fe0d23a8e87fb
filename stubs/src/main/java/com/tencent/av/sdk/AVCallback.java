// Stand-in for the Tencent AV SDK's completion callback: result 0 is success.
package com.tencent.av.sdk;

public interface AVCallback {

    void onComplete(int result, String errorInfo);
}
