// Stands in for PictureSelector v2's PictureSelector: create(activity) starts a request
// (openGallery/openCamera return the builder whose forResult(code) starts PictureSelectorActivity
// for that request code), the external previews open that activity in preview mode, and
// obtainMultipleResult reads the picked LocalMedia list back from the result Intent
// (extra PictureConfig.EXTRA_RESULT_SELECTION).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    Activity getActivity() {
        return activity;
    }

    /** Picks from the device's media of that type (PictureMimeType.ofImage(), ofVideo(), ...). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, PictureConfig.ACTION_GALLERY, chooseMode);
    }

    /** Captures one photo, or one video for PictureMimeType.ofVideo(), with the camera app. */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, PictureConfig.ACTION_CAMERA, chooseMode);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        ArrayList<LocalMedia> list = medias == null ? new ArrayList<LocalMedia>() : new ArrayList<>(medias);
        startPreview(list, position);
    }

    public void externalPictureVideo(String path) {
        startPreview(single(path, "video"), 0);
    }

    public void externalPictureAudio(String path) {
        startPreview(single(path, "audio"), 0);
    }

    /** The picked media on a picker result; empty (never null) when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Serializable extra = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof LocalMedia) {
                    result.add((LocalMedia) item);
                }
            }
        }
        return result;
    }

    private void startPreview(ArrayList<LocalMedia> medias, int position) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_ACTION, PictureConfig.ACTION_PREVIEW);
        intent.putExtra(PictureConfig.EXTRA_SELECT_LIST, medias);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_POSITION, position);
        activity.startActivity(intent);
    }

    private static ArrayList<LocalMedia> single(String path, String kind) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(new LocalMedia(path, guessType(path, kind)));
        return list;
    }

    /** The MIME type for the file's extension when it is of that kind, else "kind/*". */
    static String guessType(String path, String kind) {
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot > path.lastIndexOf('/')) {
                String mime = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
                if (mime != null && mime.startsWith(kind + "/")) {
                    return mime;
                }
            }
        }
        return kind + "/*";
    }
}
