// Stands in for PictureSelector v2's PictureMimeType: the media-type constants the caller chooses
// with, and the mapping from a MIME type string to image (1), video (2) or audio (3).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    /**
     * 1 for "image/...", 2 for "video/...", 3 for "audio/...", 0 for anything else (or null).
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) {
            return 0;
        }
        String type = pictureType.toLowerCase();
        if (type.startsWith("image")) {
            return PictureConfig.TYPE_IMAGE;
        }
        if (type.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (type.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return 0;
    }
}
