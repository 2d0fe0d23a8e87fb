// Stands in for PictureSelector v2's PictureConfig: the media types, selection modes and Intent
// extras shared by the builder (PictureSelectionModel), the picker (PictureSelectorActivity) and
// PictureSelector.obtainMultipleResult. Written from the callers' needs.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Media types, as PictureMimeType.ofImage()/ofVideo() and pictureToVideo answer them. */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /** selectionMode values. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** What the picker activity was started for (String extra EXTRA_ACTION). */
    public static final String ACTION_GALLERY = "gallery";
    public static final String ACTION_CAMERA = "camera";
    public static final String ACTION_PREVIEW = "preview";

    /** The result: an ArrayList of LocalMedia (Serializable) on the result Intent. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    // Request extras put by the builder and read by the picker.
    public static final String EXTRA_ACTION = "picture_action";
    public static final String EXTRA_CHOOSE_MODE = "picture_choose_mode";
    public static final String EXTRA_THEME = "picture_theme";
    public static final String EXTRA_MAX_SELECT_NUM = "picture_max_select_num";
    public static final String EXTRA_MIN_SELECT_NUM = "picture_min_select_num";
    public static final String EXTRA_SELECTION_MODE = "picture_selection_mode";
    public static final String EXTRA_GIF = "picture_gif";
    public static final String EXTRA_COMPRESS = "picture_compress";
    /** Already-selected media (ArrayList of LocalMedia) for the gallery; the media shown for a preview. */
    public static final String EXTRA_SELECT_LIST = "picture_select_list";
    public static final String EXTRA_PREVIEW_POSITION = "picture_preview_position";

    // Display options: kept on the request Intent as given; this picker has no screen that uses them.
    public static final String EXTRA_IMAGE_SPAN_COUNT = "picture_image_span_count";
    public static final String EXTRA_PREVIEW_IMAGE = "picture_preview_image";
    public static final String EXTRA_PREVIEW_VIDEO = "picture_preview_video";
    public static final String EXTRA_PREVIEW_AUDIO = "picture_preview_audio";
    public static final String EXTRA_SHOW_CAMERA = "picture_show_camera";
    public static final String EXTRA_ZOOM_ANIM = "picture_zoom_anim";
    public static final String EXTRA_COMPRESS_MODE = "picture_compress_mode";
    public static final String EXTRA_COMPRESS_GRADE = "picture_compress_grade";
    public static final String EXTRA_OVERRIDE_WIDTH = "picture_override_width";
    public static final String EXTRA_OVERRIDE_HEIGHT = "picture_override_height";
    public static final String EXTRA_CLICK_SOUND = "picture_click_sound";

    private PictureConfig() {
    }
}
