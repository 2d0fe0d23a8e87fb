// Stands in for PictureSelector v2's LocalMediaFolder: a named group of media (one directory, or
// every listed file) as LocalMediaLoader hands them out, with the "checked" mark a caller sets.
package com.luck.picture.lib.entity;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder {

    private final String name;
    private final String path;
    private final List<LocalMedia> images = new ArrayList<>();
    private boolean checked;

    public LocalMediaFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    /** The directory; empty for the folder that holds every listed file. */
    public String getPath() {
        return path;
    }

    /** The media in this folder, newest first; the live list. */
    public List<LocalMedia> getImages() {
        return images;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
