package com.tormevex.app.client.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lwansbrough.RCTCamera.RCTCameraView;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.R;
import com.tormevex.app.client.RecordingPromise;
import com.tormevex.app.client.utils.DESUtils;
import com.tormevex.app.client.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilModuleTest {

    private static final String GAME = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private SystemUtilModule module;
    private int icon = R.mipmap.ic_launcher;

    @Before
    public void start() {
        AppStart.launch();
        module = AppStart.module("SystemUtilModule");
        shadowApp.clearNextStartedActivities();
    }

    private void installGame(int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Game";
        info.applicationInfo.publicSourceDir = app.getApplicationInfo().sourceDir;
        info.applicationInfo.flags = flags;
        info.applicationInfo.icon = icon;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = GAME;
        launcher.activityInfo.name = GAME + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), launcher);
    }

    private Object resolved(String method, String arg) {
        RecordingPromise p = new RecordingPromise();
        if (method.equals("isAppInstalled")) {
            module.isAppInstalled(arg, p);
        } else if (method.equals("getAppInfo")) {
            module.getAppInfo(arg, p);
        } else if (method.equals("isApkCanInstall")) {
            module.isApkCanInstall(arg, p);
        } else {
            module.getQRCodeContent(arg, p);
            return p.rejectCode != null ? p.rejectCode : ((ReadableArray) p.value).getString(0);
        }
        return p.value;
    }

    @Test
    public void languageConstantAndInstalledApps() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        Object language = module.getConstants().get("SYSTEM_LANGUAGE");
        Locale.setDefault(old);
        assertEquals("zh-CN", language);
        assertEquals(true, resolved("isAppInstalled", app.getPackageName()));
        assertEquals(false, resolved("isAppInstalled", GAME));
    }

    @Test
    public void appInfoSavesIconUnderLabelAndIsFalseForMissingOrSystemApp() {
        assertEquals(false, resolved("getAppInfo", GAME));
        installGame(0);
        assertEquals("Game", resolved("getAppInfo", GAME));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "vv/GameIcons/Game.png").length() > 0);
        installGame(ApplicationInfo.FLAG_SYSTEM);
        assertEquals(false, resolved("getAppInfo", GAME));
    }

    @Test
    public void appInfoSavesAVectorIcon() {
        icon = R.drawable.abc_ic_ab_back_material;
        installGame(0);
        assertEquals("Game", resolved("getAppInfo", GAME));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "vv/GameIcons/Game.png").length() > 0);
    }

    @Test
    public void startUpAppWritesEncryptedParamsAndLaunches() throws Exception {
        RecordingPromise missing = new RecordingPromise();
        module.startUpApp(GAME, "{\"token\":1}", missing);
        assertEquals(false, missing.value);

        installGame(0);
        RecordingPromise p = new RecordingPromise();
        module.startUpApp(GAME, "{\"token\":1}", p);
        assertEquals(true, p.value);
        File info = new File(app.getExternalFilesDir(null), app.getPackageName() + "/" + GAME + ".info");
        assertEquals("{\"token\":1}", new DESUtils().decrypt(FileUtils.readFileUTF8(info)));
        assertEquals(GAME + ".Main", shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startUpGamePassesExtrasToActivityThenService() {
        installGame(0);
        WritableMap ext = new WritableNativeMap();
        ext.putString("s", "x");
        ext.putDouble("n", 3);
        ext.putDouble("d", 3.5);
        RecordingPromise p = new RecordingPromise();
        module.startUpGame(GAME, ext, null, p);

        assertEquals(true, p.value);
        Bundle extras = shadowApp.getNextStartedActivity().getExtras();
        assertEquals("x", extras.getString("s"));
        assertEquals(3, extras.getInt("n"));
        assertEquals(3.5, extras.getDouble("d"), 0);
        List<Intent> services = shadowApp.getAllStartedServices();
        Intent service = services.get(services.size() - 1);
        assertEquals(GAME + "/com.miaole.vvsdk.service.RemoteService", service.getComponent().flattenToString());
        assertEquals("x", service.getStringExtra("s"));
    }

    private String png(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void qrCodeIsDecodedAndOtherFilesAreRejected() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("hello qr", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                qr.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        assertEquals("hello qr", resolved("getQRCodeContent", png(qr, "qr.png")));
        Bitmap plain = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xff808080);
        assertEquals("-1", resolved("getQRCodeContent", png(plain, "plain.png")));
        assertEquals("-1", resolved("getQRCodeContent", "/no/such.png"));
    }

    @Test
    public void apkCheckHeartBeatAndHomeKey() throws Exception {
        assertEquals(true, resolved("isApkCanInstall", app.getApplicationInfo().sourceDir));
        assertEquals(false, resolved("isApkCanInstall", png(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "x.apk")));

        int started = shadowApp.getAllStartedServices().size();
        module.startHeartBeatService();
        assertEquals(started + 3, shadowApp.getAllStartedServices().size());
        module.stopHeartBeatService();
        assertTrue(shadowApp.getNextStoppedService() != null);

        RecordingPromise noActivity = new RecordingPromise();
        module.callHomeKey(noActivity);
        assertEquals(false, noActivity.value);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecordingPromise home = new RecordingPromise();
        module.callHomeKey(home);
        assertEquals(true, home.value);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void clearFilesKeepsBundleAndVersionsAndEmptiesCaches() throws Exception {
        File files = app.getFilesDir();
        FileUtils.writeFileUTF8(new File(files, "junk/a.txt"), "x", false);
        FileUtils.writeFileUTF8(new File(app.getCacheDir(), "c.txt"), "x", false);
        FileUtils.writeFileUTF8(new File(app.getExternalFilesDir(null), "e.txt"), "x", false);
        RecordingPromise p = new RecordingPromise();
        module.clearFiles(p);

        assertEquals(true, p.value);
        assertFalse(new File(files, "junk").exists());
        for (String kept : new String[]{"main.jsbundle", "drawable-xxhdpi", "bigVersion", "version"}) {
            assertTrue(new File(files, kept).exists());
        }
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalFilesDir(null).list().length);
    }

    @Test
    public void permissionPageCameraFlagAndImageCache() {
        RecordingPromise p = new RecordingPromise();
        module.openPermissionManagerView(p);
        assertEquals(true, p.value);
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());

        RecordingPromise camera = new RecordingPromise();
        module.isCanOpenCamera(camera);
        assertEquals(RCTCameraView.isCanOpenCamera, camera.value);

        Fresco.getImagePipeline().put("a", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        module.clearImgCache();
        assertFalse(Fresco.getImagePipeline().isInBitmapMemoryCache("a"));
    }

    @Test
    public void fileMd5WithSignedBytesAndNullForMissingFile() throws Exception {
        File file = new File(app.getCacheDir(), "one.bin");
        FileUtils.writeFile(file, new byte[]{(byte) 0xff}, false);
        RecordingPromise p = new RecordingPromise();
        module.getFileMd5("file://" + file.getPath(), true, p);
        ReadableMap ret = (ReadableMap) p.await().value;
        assertEquals("00594fd4f42ba43fc1ca0427a0576295", ret.getString("md5"));
        assertEquals(-1, ret.getArray("bytes").getInt(0));

        RecordingPromise missing = new RecordingPromise();
        module.getFileMd5("/no/such/file", false, missing);
        assertNull(missing.await().value);
    }
}
