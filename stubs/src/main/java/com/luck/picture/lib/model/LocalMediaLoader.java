// Stands in for PictureSelector v2's LocalMediaLoader: lists the device's media from MediaStore
// through the ContentResolver (images for ofImage(), videos for ofVideo(), audio for 3, images and
// videos otherwise), newest first, and groups them into folders: first one folder holding every
// listed file, then one per directory (most files first). The query runs on the calling thread and
// the listener is called before loadAllMedia returns.
package com.luck.picture.lib.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.tools.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaLoader {

    /** Name of the first folder, the one that holds every listed file. */
    static final String ALL_FOLDER_NAME = "All";

    private static final String DATA = MediaStore.MediaColumns.DATA;
    private static final String MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
    private static final String DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED;
    private static final String DURATION = MediaStore.Video.VideoColumns.DURATION;

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    private final FragmentActivity activity;
    private final int type;
    private final boolean isGif;
    private final long videoMaxS;

    /**
     * @param type      PictureMimeType.ofImage(), ofVideo(), 3 for audio, anything else for images and videos
     * @param isGif     whether GIF images are listed
     * @param videoMaxS longest video/audio listed, in seconds; 0 for no limit
     */
    public LocalMediaLoader(FragmentActivity activity, int type, boolean isGif, long videoMaxS) {
        this.activity = activity;
        this.type = type;
        this.isGif = isGif;
        this.videoMaxS = videoMaxS;
    }

    public void loadAllMedia(LocalMediaLoadListener listener) {
        List<Row> rows = new ArrayList<>();
        if (type == PictureConfig.TYPE_IMAGE) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", rows);
        } else if (type == PictureConfig.TYPE_VIDEO) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", rows);
        } else if (type == PictureConfig.TYPE_AUDIO) {
            query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio", rows);
        } else {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", rows);
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", rows);
        }
        // Stable: rows added at the same time keep the order the provider gave them.
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                return a.dateAdded == b.dateAdded ? 0 : (a.dateAdded > b.dateAdded ? -1 : 1);
            }
        });
        listener.loadComplete(group(rows));
    }

    private void query(Uri uri, String kind, List<Row> out) {
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor;
        try {
            cursor = resolver.query(uri, null, null, null, DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            DebugUtil.i("no permission to read " + uri + ": " + e.getMessage());
            return;
        }
        if (cursor == null) {
            return;
        }
        try {
            int dataColumn = cursor.getColumnIndex(DATA);
            if (dataColumn < 0) {
                return;
            }
            int mimeColumn = cursor.getColumnIndex(MIME_TYPE);
            int dateColumn = cursor.getColumnIndex(DATE_ADDED);
            int durationColumn = "image".equals(kind) ? -1 : cursor.getColumnIndex(DURATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                String mime = mimeColumn >= 0 ? cursor.getString(mimeColumn) : null;
                if (mime == null || mime.isEmpty()) {
                    mime = kind + "/*";
                }
                if (!isGif && "image/gif".equalsIgnoreCase(mime)) {
                    continue;
                }
                if (videoMaxS > 0 && durationColumn >= 0
                        && cursor.getLong(durationColumn) > videoMaxS * 1000L) {
                    continue;
                }
                long dateAdded = dateColumn >= 0 ? cursor.getLong(dateColumn) : 0L;
                out.add(new Row(new LocalMedia(path, mime), dateAdded));
            }
        } finally {
            cursor.close();
        }
    }

    private static List<LocalMediaFolder> group(List<Row> rows) {
        List<LocalMediaFolder> folders = new ArrayList<>();
        if (rows.isEmpty()) {
            return folders;
        }
        LocalMediaFolder all = new LocalMediaFolder(ALL_FOLDER_NAME, "");
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        for (Row row : rows) {
            LocalMedia media = row.media;
            all.getImages().add(media);
            File dir = new File(media.getPath()).getParentFile();
            String dirPath = dir == null ? "" : dir.getPath();
            LocalMediaFolder folder = byDir.get(dirPath);
            if (folder == null) {
                folder = new LocalMediaFolder(dir == null ? "" : dir.getName(), dirPath);
                byDir.put(dirPath, folder);
            }
            folder.getImages().add(media);
        }
        List<LocalMediaFolder> dirs = new ArrayList<>(byDir.values());
        Collections.sort(dirs, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder a, LocalMediaFolder b) {
                return b.getImages().size() - a.getImages().size();
            }
        });
        folders.add(all);
        folders.addAll(dirs);
        return folders;
    }

    private static final class Row {
        final LocalMedia media;
        final long dateAdded;

        Row(LocalMedia media, long dateAdded) {
            this.media = media;
            this.dateAdded = dateAdded;
        }
    }
}
