package com.tormevex.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.reactnativenavigation.NavigationApplication;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.tormevex.app.client.service.ForeService;
import com.tormevex.app.client.service.SQService;
import com.tormevex.app.client.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final File files = app.getFilesDir();

    private String read(String name) throws Exception {
        return FileUtils.readFileUTF8(new File(files, name));
    }

    private void write(String name, String text) throws Exception {
        FileUtils.writeFileUTF8(new File(files, name), text, false);
    }

    @Test
    public void startCopiesAssetsBuildsReactContextAndStartsServicesOnce() throws Exception {
        Field hasInit = MainApplication.class.getDeclaredField("_hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);

        ActivityController<MainActivity> splash = AppStart.launch();

        String bundle = FileUtils.readFileUTF8(new File(files, "main.jsbundle"));
        assertTrue(bundle.contains("JavaScript"));
        assertEquals("{\"subVersion\":\"0\"}", read("version").trim());
        assertEquals("{\"bigVersion\":\"2140\"}", read("bigVersion"));
        assertTrue(new File(files, "drawable-xxhdpi/placeholder.png").isFile());
        assertEquals(new File(files, "main.jsbundle").getAbsolutePath(), NavigationApplication.instance.getJSBundlePath());
        assertEquals("ConfModule", AppStart.module("ConfModule").getName());
        assertEquals("AndroidUtilsModule", AppStart.module("AndroidUtilsModule").getName());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

        ShadowApplication shadowApp = shadowOf(app);
        List<String> started = new ArrayList<>();
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        Collections.sort(started);
        assertEquals(java.util.Arrays.asList(MainService.class.getName(), ForeService.class.getName(), SQService.class.getName()), started);

        splash.recreate();
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void jsBundleFilePromotesPendingPatchAndIsNullWithoutBundle() throws Exception {
        AppStart.awaitReactContext();
        write("temp_main.jsbundle", "patched");

        assertEquals(new File(files, "main.jsbundle").getAbsolutePath(), app.getJSBundleFile());
        assertEquals("patched", read("main.jsbundle"));
        assertFalse(new File(files, "temp_main.jsbundle").exists());

        new File(files, "main.jsbundle").delete();
        assertNull(app.getJSBundleFile());
    }

    private void checkCoverCopyAssets() throws Exception {
        Method m = MainApplication.class.getDeclaredMethod("checkCoverCopyAssets");
        m.setAccessible(true);
        m.invoke(app);
    }

    @Test
    public void coverCopyKeepsNewerInstallAndCopiesOlderOne() throws Exception {
        AppStart.awaitReactContext();
        write("main.jsbundle", "installed");
        write("temp_main.jsbundle", "pending");

        write("bigVersion", "{\"bigVersion\":\"2141\"}");
        checkCoverCopyAssets();
        assertEquals("installed", read("main.jsbundle"));

        write("bigVersion", "{\"bigVersion\":\"2140\"}");
        write("version", "{\"subVersion\":\"0\"}");
        checkCoverCopyAssets();
        assertEquals("installed", read("main.jsbundle"));
        assertTrue(new File(files, "temp_main.jsbundle").exists());

        write("version", "{\"subVersion\":\"-1\"}");
        checkCoverCopyAssets();
        assertTrue(read("main.jsbundle").contains("JavaScript"));
        assertFalse(new File(files, "temp_main.jsbundle").exists());
        assertEquals("{\"subVersion\":\"0\"}", read("version").trim());
    }

    @Test
    public void secondaryProcessRunsOnlyOnSuperCreate() throws Exception {
        AppStart.awaitReactContext();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":MSProcess", android.os.Process.myPid(), null);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        new File(files, "main.jsbundle").delete();
        NavigationApplication main = NavigationApplication.instance;

        MainApplication secondary = new MainApplication();
        secondary.attachBaseContext(app.getBaseContext());
        secondary.onCreate();
        AppStart.idle(200);

        assertNotSame(secondary, NavigationApplication.instance);
        assertEquals(main, NavigationApplication.instance);
        assertFalse(new File(files, "main.jsbundle").exists());
    }
}
