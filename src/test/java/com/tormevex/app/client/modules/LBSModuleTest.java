package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.map.geolocation.SimpleTencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LBSModuleTest {

    private LBSModule module;
    private TencentLocationManager gps;

    @Before
    public void start() {
        AppStart.awaitReactContext();
        module = AppStart.module("LBSModule");
        gps = TencentLocationManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private int startLBS() {
        RecordingPromise p = new RecordingPromise();
        module.startLBS(2000, true, p);
        return (Integer) p.await().value;
    }

    private ReadableMap lastNotify() {
        return (ReadableMap) AppStart.lastEvent("onLocationNotify").data;
    }

    private int notifyCount() {
        int n = 0;
        for (com.facebook.react.bridge.ReactContext.JSEvent e : AppStart.context().getEmittedEvents()) {
            if (e.name.equals("onLocationNotify")) n++;
        }
        return n;
    }

    @Test
    public void startBeforeInitSystemFails() {
        assertEquals(-1000, startLBS());
        assertFalse(gps.isListening(module));
    }

    @Test
    public void fixReachesJsUntilStopped() {
        module.initSystem();
        assertEquals(0, startLBS());

        SimpleTencentLocation fix = new SimpleTencentLocation(31.2, 121.5);
        fix.altitude = 12.5;
        fix.accuracy = 30f;
        fix.nation = "China";
        fix.province = "Shanghai";
        fix.city = "Shanghai City";
        fix.address = "1 Road";
        gps.deliverLocation(fix, 0, "ok");
        ReadableMap event = lastNotify();
        assertEquals(1, event.getInt("state"));
        ReadableMap data = event.getMap("data");
        assertEquals(31.2, data.getDouble("latitude"), 0);
        assertEquals(121.5, data.getDouble("longitude"), 0);
        assertEquals(12.5, data.getDouble("altitude"), 0);
        assertEquals(30, data.getDouble("accuracy"), 0);
        assertEquals("China", data.getString("nation"));
        assertEquals("Shanghai", data.getString("province"));
        assertEquals("Shanghai City", data.getString("city"));
        assertEquals("1 Road", data.getString("address"));

        int count = notifyCount();
        gps.deliverLocation(fix, 404, "no fix");
        assertEquals(count, notifyCount());

        module.stopLBS();
        gps.deliverLocation(fix, 0, "ok");
        assertEquals(count, notifyCount());
        assertFalse(gps.isListening(module));
    }

    @Test
    public void statusChangesMapToStates() {
        module.initSystem();
        startLBS();
        gps.deliverStatus("wifi", 5, "wifi off");
        assertEquals(2, lastNotify().getInt("state"));
        gps.deliverStatus("gps", 2, "gps off");
        assertEquals(3, lastNotify().getInt("state"));
        gps.deliverStatus("cell", 0, "cell on");
        assertEquals(4, lastNotify().getInt("state"));
        gps.deliverStatus("cell", 1, "other");
        assertFalse(lastNotify().hasKey("state"));
        module.stopLBS();
    }
}
