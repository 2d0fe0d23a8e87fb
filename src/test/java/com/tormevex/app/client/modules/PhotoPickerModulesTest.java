package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.tormevex.app.client.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerModulesTest {

    private ActivityController<NavigationActivity> nav;
    private PhotoPickerModules module;
    private final List<Object> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(args[0]);
    private String older;
    private String newer;

    @Before
    public void setUp() throws Exception {
        AppStart.launch();
        nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        module = AppStart.module("PhotoPickerModule");
        older = png("older.png", 4, 3);
        newer = png("newer.png", 2, 2);
        // MediaStore's images, as LocalMediaLoader reads them.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data", "mime_type", "date_added"});
                c.addRow(new Object[]{older, "image/png", 1L});
                c.addRow(new Object[]{newer, "image/png", 2L});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues v) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
    }

    private static String png(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private ShadowActivity.IntentForResult request(int code) {
        ShadowActivity.IntentForResult request = shadowOf(nav.get()).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        assertEquals(PictureSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** The user picks these media in the picker the request started; the result goes back to the app. */
    private void pick(ShadowActivity.IntentForResult request, int... indexes) {
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        for (int i : indexes) {
            picker.select(i);
        }
        assertTrue(picker.confirm());
        shadowOf(nav.get()).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private String error() {
        return ((ReadableMap) answers.remove(0)).getString("error");
    }

    @Test
    public void singleSelectionAnswersThePickedPhotoMap() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        module.sigleImageSelector(Arguments.createMap(), callback);
        ShadowActivity.IntentForResult request = request(188);
        assertEquals(1, request.intent.getIntExtra(PictureConfig.EXTRA_SELECTION_MODE, 0));
        pick(request, 1);

        ReadableMap photo = ((ReadableArray) answers.get(0)).getMap(0);
        assertEquals("file://" + older, photo.getString("uri"));
        assertEquals("4x3 image 0", photo.getInt("width") + "x" + photo.getInt("height") + " "
                + photo.getString("type") + " " + photo.getInt("id"));
    }

    @Test
    public void optionsAreKeptAcrossCalls() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        WritableMap options = Arguments.createMap();
        options.putInt("maxSelectNum", 4);
        options.putInt("imageSpanCount", 5);
        module.multipleImageSelector(options, callback);
        Intent multiple = request(189).intent;
        assertEquals(4, multiple.getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 0));

        module.sigleImageSelector(Arguments.createMap(), callback);
        Intent single = request(188).intent;
        assertEquals(1, single.getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 0));
        assertEquals(5, single.getIntExtra(PictureConfig.EXTRA_IMAGE_SPAN_COUNT, 0));

        module.openCamera(Arguments.createMap(), callback);
        Intent camera = request(190).intent;
        assertEquals(PictureConfig.ACTION_CAMERA, camera.getStringExtra(PictureConfig.EXTRA_ACTION));
        assertEquals(PictureConfig.TYPE_IMAGE, camera.getIntExtra(PictureConfig.EXTRA_CHOOSE_MODE, 0));
    }

    @Test
    public void errorsPermissionAndCancelPaths() {
        module.multipleImageSelector(Arguments.createMap(), callback);
        assertEquals("do not have permission", error());
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.openCamera(Arguments.createMap(), callback);
        assertEquals("do not have permission", error());

        grant(Manifest.permission.CAMERA);
        module.openCamera(Arguments.createMap(), callback);
        ShadowActivity.IntentForResult request = request(190);
        shadowOf(nav.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answers.isEmpty());
        module.openCamera(Arguments.createMap(), callback);
        shadowOf(nav.get()).receiveResult(request(190).intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<LocalMedia>()));
        assertTrue(((ReadableMap) answers.remove(0)).getBoolean("didCancel"));

        nav.pause().stop().destroy();
        module.sigleImageSelector(Arguments.createMap(), callback);
        assertEquals("can't find current Activity", error());
    }

    @Test
    public void localPhotosNeedReadPermissionAndDeleteCacheEmptiesIt() throws Exception {
        module.getLocalPhoto(callback);
        assertTrue(answers.isEmpty());
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        module.getLocalPhoto(callback);
        ReadableArray photos = (ReadableArray) answers.get(0);
        assertEquals("file://" + newer + " file://" + older,
                photos.getMap(0).getString("uri") + " " + photos.getMap(1).getString("uri"));

        File cache = new File(nav.get().getCacheDir(), "picture_cache");
        assertTrue(cache.mkdirs() && new File(cache, "c.jpg").createNewFile());
        module.deleteCache();
        assertEquals(0, cache.list().length);
    }

    @Test
    public void removeAndPreviewWorkOnTheSelection() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        module.multipleImageSelector(Arguments.createMap(), callback);
        pick(request(189), 0, 1);
        module.removePhotoAtIndex(0);
        module.previewImage(0);
        Intent preview = shadowOf(nav.get()).getNextStartedActivity();
        assertEquals(PictureConfig.ACTION_PREVIEW, preview.getStringExtra(PictureConfig.EXTRA_ACTION));
        List<?> shown = (List<?>) preview.getSerializableExtra(PictureConfig.EXTRA_SELECT_LIST);
        assertEquals(older, ((LocalMedia) shown.get(0)).getPath());
        assertEquals(1, shown.size());

        // removeAllPhoto leaves an empty selection, not none.
        module.removeAllPhoto();
        module.removePhotoAtIndex(0);
        try {
            module.previewImage(0);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        module.multipleImageSelector(Arguments.createMap(), callback);
        assertEquals(0, ((List<?>) request(189).intent.getSerializableExtra(PictureConfig.EXTRA_SELECT_LIST)).size());
    }
}
