// Stand-in for the common base of Umeng socialize's share media (what ShareAction.withMedia
// takes): keeps the URL, title, description and thumbnail set on it.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** Test-facing: the URL the media was made with (null for a local image). */
    public String getUrl() {
        return url;
    }

    /** Test-facing. */
    public String getTitle() {
        return title;
    }

    /** Test-facing. */
    public String getDescription() {
        return description;
    }

    /** Test-facing. */
    public UMImage getThumb() {
        return thumb;
    }
}
