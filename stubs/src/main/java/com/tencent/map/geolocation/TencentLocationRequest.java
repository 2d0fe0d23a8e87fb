// Stand-in for Tencent location's request: keeps the interval, cache and level settings.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval;
    private boolean allowCache;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long intervalMs) {
        interval = intervalMs;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allow) {
        allowCache = allow;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    /** Test-facing. */
    public long getInterval() {
        return interval;
    }

    /** Test-facing. */
    public boolean isAllowCache() {
        return allowCache;
    }

    /** Test-facing. */
    public int getRequestLevel() {
        return requestLevel;
    }
}
