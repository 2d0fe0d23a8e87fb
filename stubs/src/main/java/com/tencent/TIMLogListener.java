// Stand-in for the Tencent IM SDK's TIMLogListener: receives the replacement's log lines that pass the log level.
package com.tencent;

public interface TIMLogListener {

    void log(int level, String tag, String msg);
}
