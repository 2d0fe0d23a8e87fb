package com.tormevex.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tormevex.app.client.service.ForeService;
import com.tormevex.app.client.service.SQService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        AppStart.awaitReactContext();
        shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
    }

    private Set<String> startedServices() {
        Set<String> names = new HashSet<>();
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void timerChecksThatTheServicesRun() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        Set<String> names = new HashSet<>();
        long deadline = System.currentTimeMillis() + 5000;
        while (names.size() < 3 && System.currentTimeMillis() < deadline) {
            AppStart.idle(20);
            names.addAll(startedServices());
        }
        service.get().onDestroy();
        assertEquals(3, names.size());
        assertEquals(true, names.contains(SQService.class.getName()) && names.contains(ForeService.class.getName()));
    }

    @Test
    public void subReceiverStartsServicesOnItsActionsInAnyCase() {
        SubReceiver receiver = new SubReceiver();
        String[] actions = {"android.intent.action.BOOT_COMPLETED", "ANDROID.NET.CONN.CONNECTIVITY_CHANGE",
                "android.intent.action.time_set", "android.intent.action.TIMEZONE_CHANGED"};
        for (String action : actions) {
            receiver.onReceive(app, new Intent(action));
            assertEquals(3, startedServices().size());
        }
        receiver.onReceive(app, new Intent("android.intent.action.SCREEN_ON"));
        receiver.onReceive(app, new Intent(""));
        receiver.onReceive(app, new Intent());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void screenOffStartsTheOnePixelActivityAndScreenOnFinishesIt() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        shadowApp.clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppStart.idle(0);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(OnePixelActivity.class.getName(), started.getComponent().getClassName());
        OnePixelActivity pixel = Robolectric.buildActivity(OnePixelActivity.class, started).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppStart.idle(0);
        assertTrue(pixel.isFinishing());
        service.destroy();
    }
}
