// Stands in for PictureSelector v2's selection builder (what openGallery/openCamera return): each
// option goes onto the request Intent (keys in PictureConfig), and forResult(code) starts
// PictureSelectorActivity with startActivityForResult for that request code.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {

    private final PictureSelector selector;
    private final Intent intent = new Intent();

    PictureSelectionModel(PictureSelector selector, String action, int chooseMode) {
        this.selector = selector;
        intent.putExtra(PictureConfig.EXTRA_ACTION, action);
        intent.putExtra(PictureConfig.EXTRA_CHOOSE_MODE, chooseMode);
    }

    /** Style resource the picker applies before it is created; 0 keeps the manifest's theme. */
    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(PictureConfig.EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra(PictureConfig.EXTRA_MIN_SELECT_NUM, minSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        intent.putExtra(PictureConfig.EXTRA_IMAGE_SPAN_COUNT, imageSpanCount);
        return this;
    }

    /** PictureConfig.SINGLE (1) or MULTIPLE (2). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(PictureConfig.EXTRA_SELECTION_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_IMAGE, enablePreview);
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_VIDEO, enablePreviewVideo);
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_AUDIO, enablePreviewAudio);
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra(PictureConfig.EXTRA_SHOW_CAMERA, isCamera);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        intent.putExtra(PictureConfig.EXTRA_ZOOM_ANIM, zoomAnim);
        return this;
    }

    /** Whether picked images are re-encoded as smaller JPEG copies in the picker's cache folder. */
    public PictureSelectionModel compress(boolean isCompress) {
        intent.putExtra(PictureConfig.EXTRA_COMPRESS, isCompress);
        return this;
    }

    public PictureSelectionModel compressMode(int compressMode) {
        intent.putExtra(PictureConfig.EXTRA_COMPRESS_MODE, compressMode);
        return this;
    }

    public PictureSelectionModel compressGrade(int compressGrade) {
        intent.putExtra(PictureConfig.EXTRA_COMPRESS_GRADE, compressGrade);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        intent.putExtra(PictureConfig.EXTRA_OVERRIDE_WIDTH, width);
        intent.putExtra(PictureConfig.EXTRA_OVERRIDE_HEIGHT, height);
        return this;
    }

    /** Whether GIF images are offered. */
    public PictureSelectionModel isGif(boolean isGif) {
        intent.putExtra(PictureConfig.EXTRA_GIF, isGif);
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        intent.putExtra(PictureConfig.EXTRA_CLICK_SOUND, openClickSound);
        return this;
    }

    /** Media already selected (null: none); the picker starts with them selected. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        ArrayList<LocalMedia> list = selectionMedia == null
                ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionMedia);
        intent.putExtra(PictureConfig.EXTRA_SELECT_LIST, list);
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        intent.setClass(activity, PictureSelectorActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
