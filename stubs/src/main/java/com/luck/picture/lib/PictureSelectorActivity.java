// Stands in for PictureSelector v2's picker screens: a plain Activity without a UI of its own that
// PictureSelectionModel.forResult starts for result and PictureSelector's previews start.
// - Gallery: lists the device's media through LocalMediaLoader when created; whoever stands in
//   for the user picks with select(index) and confirm(). Back cancels (RESULT_CANCELED).
// - Camera: hands over to the system camera app (ACTION_IMAGE_CAPTURE, or ACTION_VIDEO_CAPTURE for
//   video) and returns what it captured; no camera app, or a cancelled capture, cancels.
// - Preview: holds the media it was given; nothing is returned.
// A selection comes back as RESULT_OK with an ArrayList of LocalMedia in the extra
// PictureConfig.EXTRA_RESULT_SELECTION (read it with PictureSelector.obtainMultipleResult).
package com.luck.picture.lib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.tools.DebugUtil;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureSelectorActivity extends FragmentActivity {

    static final int REQUEST_CAPTURE = 1;
    /** Longest side of a compressed copy, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private String action;
    private int chooseMode;
    private int selectionMode;
    private int maxSelectNum;
    private int minSelectNum;
    private boolean compress;
    private final ArrayList<LocalMedia> media = new ArrayList<>();
    private final ArrayList<LocalMedia> selection = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent request = getIntent();
        int theme = request.getIntExtra(PictureConfig.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        action = request.getStringExtra(PictureConfig.EXTRA_ACTION);
        if (action == null) {
            action = PictureConfig.ACTION_GALLERY;
        }
        chooseMode = request.getIntExtra(PictureConfig.EXTRA_CHOOSE_MODE, PictureMimeType.ofImage());
        selectionMode = request.getIntExtra(PictureConfig.EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE);
        maxSelectNum = request.getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 9);
        minSelectNum = request.getIntExtra(PictureConfig.EXTRA_MIN_SELECT_NUM, 0);
        compress = request.getBooleanExtra(PictureConfig.EXTRA_COMPRESS, false);
        List<LocalMedia> given = mediaList(request.getSerializableExtra(PictureConfig.EXTRA_SELECT_LIST));

        if (PictureConfig.ACTION_CAMERA.equals(action)) {
            if (savedInstanceState == null) {
                startCapture();
            }
        } else if (PictureConfig.ACTION_PREVIEW.equals(action)) {
            media.addAll(given);
        } else {
            selection.addAll(given);
            boolean gif = request.getBooleanExtra(PictureConfig.EXTRA_GIF, true);
            new LocalMediaLoader(this, chooseMode, gif, 0).loadAllMedia(
                    new LocalMediaLoader.LocalMediaLoadListener() {
                        @Override
                        public void loadComplete(List<LocalMediaFolder> folders) {
                            if (!folders.isEmpty()) {
                                media.addAll(folders.get(0).getImages());
                            }
                        }
                    });
        }
    }

    /** What the picker offers (gallery: the device's media, newest first) or shows (preview). */
    public List<LocalMedia> getMedia() {
        return Collections.unmodifiableList(media);
    }

    /**
     * The user taps media item {@code index} of the gallery: selects it, or unselects it when it was
     * selected. In single mode it replaces the previous selection; in multiple mode nothing more is
     * selected once maxSelectNum are. Answers whether the item is selected afterwards.
     */
    public boolean select(int index) {
        LocalMedia item = media.get(index);
        for (int i = 0; i < selection.size(); i++) {
            if (samePath(selection.get(i), item)) {
                selection.remove(i);
                return false;
            }
        }
        if (selectionMode == PictureConfig.SINGLE) {
            selection.clear();
        } else if (selection.size() >= maxSelectNum) {
            return false;
        }
        selection.add(item);
        return true;
    }

    /**
     * The user confirms the gallery selection: when at least minSelectNum are selected, the picker
     * finishes with RESULT_OK and the selection (compressed first when asked). Answers whether it did.
     */
    public boolean confirm() {
        if (!PictureConfig.ACTION_GALLERY.equals(action) || selection.size() < minSelectNum) {
            return false;
        }
        finishWith(selection);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        LocalMedia shot = resultCode == RESULT_OK ? captured(data) : null;
        if (shot == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        finishWith(Collections.singletonList(shot));
    }

    private boolean capturesVideo() {
        return chooseMode == PictureMimeType.ofVideo();
    }

    private void startCapture() {
        Intent capture = new Intent(capturesVideo()
                ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            DebugUtil.i("no camera app: " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The captured file: the Uri the camera app answered with, or (photos) its thumbnail saved to the cache folder. */
    private LocalMedia captured(Intent data) {
        if (data == null) {
            return null;
        }
        String kind = capturesVideo() ? "video" : "image";
        Uri uri = data.getData();
        if (uri != null) {
            String path = pathOf(uri);
            if (path == null) {
                return null;
            }
            String type = getContentResolver().getType(uri);
            if (type == null || !type.startsWith(kind + "/")) {
                type = PictureSelector.guessType(path, kind);
            }
            return new LocalMedia(path, type);
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!capturesVideo() && thumbnail instanceof Bitmap) {
            File out = new File(PictureFileUtils.getCacheFolder(this),
                    "camera_" + System.currentTimeMillis() + ".jpg");
            if (writeJpeg((Bitmap) thumbnail, out, 100)) {
                return new LocalMedia(out.getPath(), "image/jpeg");
            }
        }
        return null;
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor;
        try {
            cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        } catch (RuntimeException e) {
            DebugUtil.i("cannot resolve " + uri + ": " + e.getMessage());
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    private void finishWith(List<LocalMedia> picked) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < picked.size(); i++) {
            LocalMedia item = new LocalMedia(picked.get(i).getPath(), picked.get(i).getPictureType());
            if (compress) {
                compress(item, i);
            }
            result.add(item);
        }
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Re-encodes an image (not a GIF) as a JPEG, longest side at most COMPRESS_MAX_SIDE, in the cache folder. */
    private void compress(LocalMedia item, int index) {
        String type = item.getPictureType();
        if (PictureMimeType.pictureToVideo(type) != PictureConfig.TYPE_IMAGE
                || "image/gif".equalsIgnoreCase(type) || item.getPath() == null) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(item.getPath(), decode);
        if (bitmap == null) {
            return;
        }
        File out = new File(PictureFileUtils.getCacheFolder(this),
                "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            if (writeJpeg(bitmap, out, COMPRESS_QUALITY)) {
                item.setCompressed(true);
                item.setCompressPath(out.getPath());
            }
        } finally {
            bitmap.recycle();
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File out, int quality) {
        boolean written = false;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.close();
        } catch (IOException e) {
            written = false;
            DebugUtil.i("cannot write " + out + ": " + e.getMessage());
            closeQuietly(stream);
        }
        if (!written && out.exists() && !out.delete()) {
            DebugUtil.i("cannot delete " + out);
        }
        return written;
    }

    private static void closeQuietly(FileOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // already failing; the file is deleted next
        }
    }

    private static boolean samePath(LocalMedia a, LocalMedia b) {
        return a.getPath() == null ? b.getPath() == null : a.getPath().equals(b.getPath());
    }

    private static List<LocalMedia> mediaList(Serializable extra) {
        List<LocalMedia> list = new ArrayList<>();
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof LocalMedia) {
                    list.add((LocalMedia) item);
                }
            }
        }
        return list;
    }
}
