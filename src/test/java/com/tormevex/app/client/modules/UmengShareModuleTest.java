package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengShareModuleTest {

    private UmengShareModule module;

    @Before
    public void setUp() {
        AppStart.launch();
        Robolectric.buildActivity(NavigationActivity.class).setup();
        module = AppStart.module("UmengShareModule");
    }

    /** "evt platform code" of a settled auth promise. */
    private static String outcome(RecordingPromise p) {
        ReadableMap m = (ReadableMap) p.await().value;
        return m.getString("evt") + " " + m.getInt("platform") + (m.hasKey("code") ? " " + m.getInt("code") : "");
    }

    @Test
    public void noAppInstalledOrAuthorizedAndUnknownPlatformsReject() {
        assertEquals(6, module.getConstants().get("USHARE_PLATFORM_QZONE"));
        RecordingPromise p = new RecordingPromise();
        module.isInstall(1, p);
        assertEquals(false, p.await().value);
        p = new RecordingPromise();
        module.isAuthorize(2, p);
        assertEquals(false, p.await().value);

        p = new RecordingPromise();
        module.isInstall(0, p);
        assertEquals("-1", p.await().rejectCode);
        p = new RecordingPromise();
        module.share(7, 0, Arguments.createMap(), p);
        assertEquals("-1", p.await().rejectCode);
    }

    @Test
    public void authCallsSendStartEventsAndEndInError() {
        RecordingPromise p = new RecordingPromise();
        module.doAuth(6, p);
        assertEquals("onError 6 2", outcome(p));
        assertEquals(6, ((ReadableMap) AppStart.lastEvent("onUShareAuthStart").data).getInt("platform"));

        p = new RecordingPromise();
        module.deleteAuth(3, p);
        assertEquals("onError 3 1", outcome(p));
        assertEquals(3, ((ReadableMap) AppStart.lastEvent("onUShareDeleteAuthStart").data).getInt("platform"));

        int events = AppStart.context().getEmittedEvents().size();
        p = new RecordingPromise();
        module.getUserInfo(1, p);
        assertEquals("onError 1 2", outcome(p));
        assertEquals(events, AppStart.context().getEmittedEvents().size());
    }

    private ShareAction share(int platform, int type, String... keyValues) {
        WritableMap item = Arguments.createMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i].equals("local")) {
                item.putBoolean("local", Boolean.parseBoolean(keyValues[i + 1]));
            } else {
                item.putString(keyValues[i], keyValues[i + 1]);
            }
        }
        RecordingPromise p = new RecordingPromise();
        module.share(platform, type, item, p);
        assertEquals("onError " + platform, outcome(p));
        List<ShareAction> shared = ShareAction.getShared();
        return shared.get(shared.size() - 1);
    }

    @Test
    public void shareBuildsEachItemTypeAndEndsInError() {
        ShareAction text = share(4, 0, "text", "hello");
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, text.getPlatform());
        assertEquals("hello", text.getText());

        UMImage local = (UMImage) share(2, 1, "local", "true", "path", "/sdcard/a.png").getMedia();
        assertEquals("/sdcard/a.png", local.getFile().getPath());
        assertEquals("/sdcard/a.png", local.getThumb().getFile().getPath());
        UMImage remote = (UMImage) share(2, 1, "local", "false", "path", "http://127.0.0.1/b.png").getMedia();
        assertEquals("http://127.0.0.1/b.png", remote.getUrl());
        assertNull(remote.getFile());

        UMWeb web = (UMWeb) share(1, 2, "url", "http://127.0.0.1/w", "title", "T", "description", "D", "thumbUrl", "").getMedia();
        assertEquals("http://127.0.0.1/w T D", web.getUrl() + " " + web.getTitle() + " " + web.getDescription());
        assertNull(web.getThumb());
        web = (UMWeb) share(1, 2, "url", "u", "title", "T", "description", "D", "thumbUrl", "http://127.0.0.1/t").getMedia();
        assertEquals("http://127.0.0.1/t", web.getThumb().getUrl());

        UMusic music = (UMusic) share(3, 3, "url", "m.mp3", "targetUrl", "page", "title", "T", "description", "D").getMedia();
        assertEquals("m.mp3 page T", music.getUrl() + " " + music.getTargetUrl() + " " + music.getTitle());
        UMVideo video = (UMVideo) share(5, 4, "url", "v.mp4", "thumb", "v.png", "title", "T", "description", "D").getMedia();
        assertEquals("v.mp4 v.png D", video.getUrl() + " " + video.getThumb().getUrl() + " " + video.getDescription());
        assertEquals("e.gif", share(6, 5, "url", "e.gif").getMedia().getUrl());
    }
}
