package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.MainActivity;
import com.tormevex.app.client.RecordingPromise;
import com.tormevex.app.client.helper.GameUtilModule;
import com.tormevex.app.client.helper.GraphicsUtilsModule;
import com.tormevex.app.client.helper.SoftKeyboardUtilModule;
import com.tormevex.app.client.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class UtilModulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void start() {
        AppStart.launch();
    }

    /** Calls a @ReactMethod, private ones too (React Native makes them accessible). */
    private static RecordingPromise call(Object module, String name, Object... args) throws Exception {
        RecordingPromise p = new RecordingPromise();
        for (Method m : module.getClass().getDeclaredMethods()) {
            int n = m.getParameterTypes().length;
            if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class)) {
                m.setAccessible(true);
                Object[] all = java.util.Arrays.copyOf(args, n);
                if (n > args.length) {
                    all[n - 1] = p;
                }
                m.invoke(module, all);
            }
        }
        return p;
    }

    @Test
    public void accountsAreKeptEncryptedWithRepeatedAccountLast() throws Exception {
        GameUtilModule game = AppStart.module("GameUtilModule");
        File file = new File(Environment.getExternalStorageDirectory(), "vv/common.info.vv");
        assertEquals(false, call(game, "writeAccontInfos", "a", "1").value);
        assertEquals(false, call(game, "getAccontInfos").value);
        assertTrue(file.exists());

        for (String account : new String[]{"a", "b", "a"}) {
            assertEquals(true, call(game, "writeAccontInfos", account, account + ".png").value);
        }
        assertFalse(FileUtils.readFileUTF8(file).contains("account"));
        assertEquals("[{\"account\":\"b\",\"avatar\":\"b.png\"},{\"account\":\"a\",\"avatar\":\"a.png\"}]",
                call(game, "getAccontInfos").value);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textWidthIsInDp() throws Exception {
        // Robolectric's legacy Paint measures one pixel per character.
        assertEquals(2.5f, call(AppStart.module("GraphicsUtilsModule"), "measureText", "hello", 14f).value);
    }

    @Test
    public void softInputModeAndSettingsPages() throws Exception {
        SoftKeyboardUtilModule keyboard = AppStart.module("SoftKeyboardUtilModule");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, keyboard.getConstants().get("SOFT_INPUT_ADJUST_PAN"));
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        keyboard.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppStart.idle(0);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, activity.getWindow().getAttributes().softInputMode);

        shadowApp.clearNextStartedActivities();
        AndroidUtilsModule utils = AppStart.module("AndroidUtilsModule");
        utils.openSettingPage();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowApp.getNextStartedActivity().getAction());
        assertEquals("1001", call(utils, "getAppId").value);
        utils.notificationImg("/sdcard/a.png");
        Intent scan = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/a.png", scan.getDataString());
    }

    @Test
    public void permissionChecksAndPermissionPages() throws Exception {
        Object perms = AppStart.module("AndroidPermissionUtilsModule");
        assertEquals(false, call(perms, "checkPermission", Manifest.permission.CAMERA).value);
        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, call(perms, "checkPermission", Manifest.permission.CAMERA).value);

        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, call(perms, "checkAlertWinPermission").value);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(false, call(perms, "checkNotificationPermission").value);

        shadowApp.clearNextStartedActivities();
        call(perms, "goToAppSetting");
        call(perms, "requestAlertWindowPermission");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());
        Intent settings = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void analyticsAndCrashReportsGoToTheirSdks() throws Exception {
        Object analytics = AppStart.module("AnalyticsModule");
        assertEquals(true, call(analytics, "onProfileSignIn", "WX", "42").value);
        call(analytics, "onProfileSignOff");
        List<String> calls = MobclickAgent.getCalls();
        assertEquals("onProfileSignIn WX 42", calls.get(calls.size() - 2));
        assertEquals("onProfileSignOff", calls.get(calls.size() - 1));

        call(AppStart.module("CrashModule"), "postException", "boom");
        List<Throwable> posted = CrashReport.getPostedExceptions();
        assertEquals("boom", posted.get(posted.size() - 1).getMessage());
    }

    @Test
    public void colorOfAssetOrUrlImageAndEmptyWithoutBitmap() throws Exception {
        Robolectric.buildActivity(NavigationActivity.class).setup();
        Object grabber = AppStart.module("ColorGrabber");
        String asset = app.getFilesDir() + "/flashAnims/sample/red.png";
        // red.png is #e62828, blue.png #2850e6; Palette keeps 5 bits per channel.
        assertEquals("#e02828", call(grabber, "recognizerColorWithPath", asset).await().value);
        assertEquals("", call(grabber, "recognizerColorWithPath", app.getFilesDir() + "/no.png").await().value);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/flashAnims/sample/blue.png"));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/blue.png";
            assertEquals("#2850e0", call(grabber, "recognizerColorWithPath", url).await().value);
        } finally {
            server.stop(0);
        }
    }

    public static class Music extends ContentProvider {
        static String selection;

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String sort) {
            selection = where;
            MatrixCursor c = new MatrixCursor(new String[]{"title", "artist", "album", "_display_name",
                    "duration", "_size", "_id", "_data"});
            c.addRow(new Object[]{"Song", "Singer", "Album", "song.mp3", 180000, 4096, 7, "/music/song.mp3"});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void localMusicRowsBecomeMapsAndEmptyWithoutRows() throws Exception {
        Object music = AppStart.module("LocalMusicModule");
        assertEquals(0, ((ReadableArray) call(music, "getLocalMusicList", "").await().value).size());

        Robolectric.setupContentProvider(Music.class, MediaStore.AUTHORITY);
        ReadableArray list = (ReadableArray) call(music, "getLocalMusicList", "title like '%S%'").await().value;
        assertEquals("is_music = 1 and title like '%S%'", Music.selection);
        assertEquals("{album=Album, artist=Singer, displayName=song.mp3, duration=180000.0, id=7.0, size=4096.0, "
                + "title=Song, url=/music/song.mp3}", new TreeMap<>(list.getMap(0).toHashMap()).toString());
    }

    /** A store that reads its rows slowly, each tagged with the selection that found it. */
    public static class SlowMusic extends Music {
        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String sort) {
            if (where.endsWith(" like")) {
                throw new SQLiteException("incomplete input");
            }
            MatrixCursor c = new MatrixCursor(new String[]{"title", "artist", "album", "_display_name",
                    "duration", "_size", "_id", "_data"}) {
                @Override
                public boolean onMove(int oldPosition, int newPosition) {
                    LockSupport.parkNanos(20000000);
                    return super.onMove(oldPosition, newPosition);
                }
            };
            for (int i = 0; i < 5; i++) {
                c.addRow(new Object[]{"Song", "Singer", where, "song.mp3", 1000, 10, i, "/music/song.mp3"});
            }
            return c;
        }
    }

    @Test
    public void localMusicCallsAtOnceEachGetTheirOwnRows() throws Exception {
        Object music = AppStart.module("LocalMusicModule");
        Robolectric.setupContentProvider(SlowMusic.class, MediaStore.AUTHORITY);
        RecordingPromise a = call(music, "getLocalMusicList", "artist = 'A'");
        RecordingPromise b = call(music, "getLocalMusicList", "artist = 'B'");
        for (RecordingPromise p : new RecordingPromise[]{a, b}) {
            ReadableArray list = (ReadableArray) p.await().value;
            assertEquals(5, list.size());
            for (int i = 0; i < 5; i++) {
                assertEquals(i, list.getMap(i).getInt("id"));
                assertEquals("is_music = 1 and artist = '" + (p == a ? "A" : "B") + "'",
                        list.getMap(i).getString("album"));
            }
        }
    }

    @Test
    public void localMusicRejectsASelectionTheStoreCannotRun() throws Exception {
        Robolectric.setupContentProvider(SlowMusic.class, MediaStore.AUTHORITY);
        assertEquals("-1", call(AppStart.module("LocalMusicModule"), "getLocalMusicList", "title like").await().rejectCode);
    }

    @Test
    public void schemeDataHandsTheTappedExtendOnce() throws Exception {
        Intent tap = new Intent(app, MainActivity.class).putExtra("extend", "page=room&id=3");
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        Object scheme = AppStart.module("SchemeDataModule");
        assertEquals("page=room&id=3", call(scheme, "getSchemeData").value);
        assertEquals("", call(scheme, "getSchemeData").value);
    }
}
