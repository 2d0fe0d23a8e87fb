// Stand-in for Tencent location's manager, a device: requestLocationUpdates keeps the listener
// and answers 0, removeUpdates drops it. A fix or a status change arrives only when a caller
// standing in for the GPS delivers one (deliverLocation, deliverStatus), to every kept listener
// on the calling thread.
package com.tencent.map.geolocation;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class TencentLocationManager {

    private static TencentLocationManager instance;

    private final CopyOnWriteArrayList<TencentLocationListener> listeners =
            new CopyOnWriteArrayList<TencentLocationListener>();
    private volatile int coordinateType;
    private volatile TencentLocationRequest lastRequest;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void setCoordinateType(int type) {
        coordinateType = type;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        lastRequest = request;
        listeners.addIfAbsent(listener);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    /** Test-facing (the GPS): hands a fix to every listener kept by requestLocationUpdates. */
    public void deliverLocation(TencentLocation location, int error, String reason) {
        for (TencentLocationListener l : listeners) {
            l.onLocationChanged(location, error, reason);
        }
    }

    /** Test-facing (the GPS): hands a status change to every kept listener. */
    public void deliverStatus(String name, int status, String desc) {
        for (TencentLocationListener l : listeners) {
            l.onStatusUpdate(name, status, desc);
        }
    }

    /** Test-facing: whether the listener is kept (requested and not removed). */
    public boolean isListening(TencentLocationListener listener) {
        return listeners.contains(listener);
    }

    /** Test-facing: the request last given to requestLocationUpdates, or null. */
    public TencentLocationRequest getLastRequest() {
        return lastRequest;
    }

    /** Test-facing: the value last given to setCoordinateType. */
    public int getCoordinateType() {
        return coordinateType;
    }
}
