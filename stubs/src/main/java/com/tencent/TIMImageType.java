// Stand-in for the Tencent IM SDK's TIMImageType: the replacement keeps each sent image as its original only.
package com.tencent;

public enum TIMImageType {
    Original
}
