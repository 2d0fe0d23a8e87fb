// Stand-in for Walle's ChannelInfo: the channel string and the extra key-value pairs read back
// from an APK.
package com.meituan.android.walle;

import java.util.Collections;
import java.util.Map;

public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extraInfo;

    ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = Collections.unmodifiableMap(extraInfo);
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
