// Stand-in for Umeng socialize's music media: the music URL plus the page the share opens.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    private String targetUrl;

    public UMusic(String url) {
        super(url);
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** Test-facing: the value given to setmTargetUrl. */
    public String getTargetUrl() {
        return targetUrl;
    }
}
