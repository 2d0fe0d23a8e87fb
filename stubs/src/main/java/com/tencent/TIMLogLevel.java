// Stand-in for the Tencent IM SDK's TIMLogLevel: the most detailed level TIMManager still logs (OFF logs nothing).
package com.tencent;

public enum TIMLogLevel {
    OFF,
    ERROR,
    WARN,
    INFO,
    DEBUG
}
