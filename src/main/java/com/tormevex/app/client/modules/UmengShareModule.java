/*
 * Bridges the Umeng social SDK to React Native so JavaScript can check whether a platform app is
 * installed or authorized, run authorization, remove it, fetch user info and share text or media.
 * JavaScript passes an integer platform code, and EShareType turns it into the SDK's SHARE_MEDIA;
 * the same codes are exported by name through getConstants. Each bridged method settles a Promise:
 * it is rejected with code "-1" only when the platform code is unknown. SDK outcomes are resolved
 * as a map whose "evt" field is "onComplete", "onError" or "onCancel". Start notifications of
 * authorization flows go out separately as device events through sendEvent.
 */
package com.tormevex.app.client.modules;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.util.Map;

/**
 * Native module registered with the React bridge; it holds no state of its own and fetches the SDK
 * singleton and current activity anew on each call.
 */
public class UmengShareModule extends ReactContextBaseJavaModule {

    public UmengShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module under this exact string in NativeModules, so renaming it
        // breaks every caller.
        return "UmengShareModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        // React reads these constants once when the module is set up, giving JavaScript keys such
        // as USHARE_PLATFORM_QQ with value 2 to pass back as the platform argument.
        return EShareType.toConstants();
    }

    //region Base Tools
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Any exception from looking up the emitter or emitting is printed and dropped, so a
        // failed event never interrupts the SDK callback that triggered it.
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Native Methods
    @ReactMethod
    public void isInstall(int platform, Promise promise) {
        // Codes outside 1 to 6, for example 0 or 7, give null here and lead to the rejection
        // below.
        SHARE_MEDIA media = EShareType.getMedia(platform);
        if (media == null) {
            promise.reject("-1", "不支持的平台类型！");
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(getReactApplicationContext());
            // The check runs against whatever activity is in front at call time and resolves the
            // boolean straight away.
            boolean is_install = mShareAPI.isInstall(getCurrentActivity(), media);
            promise.resolve(is_install);
        }
    }

    @ReactMethod
    public void isAuthorize(int platform, Promise promise) {
        SHARE_MEDIA media = EShareType.getMedia(platform);
        if (media == null) {
            promise.reject("-1", "不支持的平台类型！");
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(getReactApplicationContext());
            boolean is_auth = mShareAPI.isAuthorize(getCurrentActivity(), media);
            promise.resolve(is_auth);
        }
    }

    /**
     * Runs authorization through the SDK's getPlatformInfo call. Parameters are final because the
     * anonymous listener captures them to label every result with the caller's platform code.
     */
    @ReactMethod
    public void doAuth(final int platform, final Promise promise) {

        SHARE_MEDIA media = EShareType.getMedia(platform);
        if (media == null) {
            promise.reject("-1", "不支持的平台类型！");
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(getReactApplicationContext());
            mShareAPI.getPlatformInfo(getCurrentActivity(), media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // A Promise can settle only once and the real outcome arrives later, so the
                    // start is reported as an "onUShareAuthStart" event rather than through the
                    // promise.
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putInt("platform", platform);
                    sendEvent("onUShareAuthStart", rnMap);
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onComplete");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);

                    // Copies each string entry the SDK returned into a nested "data" map; an empty
                    // SDK map yields an empty "data" object.
                    WritableMap data = Arguments.createMap();
                    for(Map.Entry<String, String> entry : map.entrySet()) {
                        data.putString(entry.getKey(), entry.getValue());
                    }
                    rnMap.putMap("data", data);
                    // Success and failure both resolve, so JavaScript must inspect "evt" and
                    // "code" instead of relying on rejection.
                    promise.resolve(rnMap);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onError");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);
                    // Only the SDK's integer code is passed on; the Throwable's message is not
                    // included in the result.
                    promise.resolve(rnMap);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onCancel");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);
                    promise.resolve(rnMap);
                }
            });
        }

    }

    /**
     * Mirrors doAuth in shape but calls deleteOauth, and announces its start with the
     * "onUShareDeleteAuthStart" event instead.
     */
    @ReactMethod
    public void deleteAuth(final int platform, final Promise promise) {

        SHARE_MEDIA media = EShareType.getMedia(platform);
        if (media == null) {
            promise.reject("-1", "不支持的平台类型！");
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(getReactApplicationContext());
            mShareAPI.deleteOauth(getCurrentActivity(), media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putInt("platform", platform);
                    sendEvent("onUShareDeleteAuthStart", rnMap);
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onComplete");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);

                    // Whatever key-value pairs the SDK hands back on removal are forwarded
                    // unchanged under "data".
                    WritableMap data = Arguments.createMap();
                    for(Map.Entry<String, String> entry : map.entrySet()) {
                        data.putString(entry.getKey(), entry.getValue());
                    }
                    rnMap.putMap("data", data);
                    promise.resolve(rnMap);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onError");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);
                    promise.resolve(rnMap);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onCancel");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);
                    promise.resolve(rnMap);
                }
            });
        }
    }


    /**
     * Makes the same getPlatformInfo request as doAuth but emits no start event, so it suits
     * callers that only want the profile map.
     */
    @ReactMethod
    public void getUserInfo(final int platform, final Promise promise) {

        SHARE_MEDIA media = EShareType.getMedia(platform);
        if (media == null) {
            promise.reject("-1", "不支持的平台类型！");
        } else {
            UMShareAPI mShareAPI = UMShareAPI.get(getReactApplicationContext());
            mShareAPI.getPlatformInfo(getCurrentActivity(), media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // The result has the same shape as doAuth's: evt, platform, code and a "data"
                    // map of profile fields.
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onComplete");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);

                    WritableMap data = Arguments.createMap();
                    for(Map.Entry<String, String> entry : map.entrySet()) {
                        data.putString(entry.getKey(), entry.getValue());
                    }
                    rnMap.putMap("data", data);
                    promise.resolve(rnMap);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    WritableMap rnMap = Arguments.createMap();
                    rnMap.putString("evt", "onError");
                    rnMap.putInt("platform", platform);
                    rnMap.putInt("code", i);
                    promise.resolve(rnMap);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        }
    }

    //分享内容 0:文本 1:图片 2:网页 3:音乐 4:视频 5:表情
    @ReactMethod
    public void share(final int platform, int share_type, ReadableMap share_item, final Promise promise) {

        // share_type selects which keys are read from share_item: 0 needs text; 1 needs local and
        // path; 2 needs url, title and description, with optional thumbUrl; 3 adds targetUrl; 4
        // adds thumb; 5 needs url.
        SHARE_MEDIA media = EShareType.getMedia(platform);
        if (media == null) {
            promise.reject("-1", "不支持的平台类型！");
        } else {
            // The action is built with its platform and callback first; content is attached by the
            // branches below and nothing is sent until share() runs.
            ShareAction shareAction = new ShareAction(getCurrentActivity())
                    .setPlatform(media)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // A successful share is reported as "onComplete" to match the auth
                            // results, but unlike them it carries no code field.
                            WritableMap rnMap = Arguments.createMap();
                            rnMap.putString("evt", "onComplete");
                            rnMap.putInt("platform", platform);
                            promise.resolve(rnMap);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            WritableMap rnMap = Arguments.createMap();
                            rnMap.putString("evt", "onError");
                            rnMap.putInt("platform", platform);
                            promise.resolve(rnMap);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            WritableMap rnMap = Arguments.createMap();
                            rnMap.putString("evt", "onCancel");
                            rnMap.putInt("platform", platform);
                            promise.resolve(rnMap);
                        }
                    });

            // Exactly one branch attaches content; for example share_type 2 with url, title and
            // description builds a UMWeb, while 0 attaches plain text.
            if (share_type == 0) {
                shareAction.withText(share_item.getString("text"));
            } else if (share_type == 1) {
                UMImage umImage;
                //分享本地图片
                if (share_item.getBoolean("local")) {
                    umImage = new UMImage(getCurrentActivity(), new File(share_item.getString("path")));//本地文件
                    UMImage thumb = new UMImage(getCurrentActivity(), new File(share_item.getString("path")));
                    umImage.setThumb(thumb);
                } else {
                    umImage = new UMImage(getCurrentActivity(), share_item.getString("path"));//网络图片
                    UMImage thumb = new UMImage(getCurrentActivity(), share_item.getString("path"));
                    umImage.setThumb(thumb);
                }
                shareAction.withMedia(umImage);
            } else if (share_type == 2) {
                UMWeb web = new UMWeb(share_item.getString("url"));
                web.setTitle(share_item.getString("title"));
                web.setDescription(share_item.getString("description"));
                // A thumbnail is attached only when thumbUrl is present and non-empty, so passing
                // "" shares the link without an image.
                if (share_item.hasKey("thumbUrl") && share_item.getString("thumbUrl").length() > 0) {
                    UMImage image = new UMImage(getCurrentActivity(), share_item.getString("thumbUrl"));
                    web.setThumb(image);
                }
                shareAction.withMedia(web);
            } else if (share_type == 3 ) {
                // The music item takes its title and description like a web link, plus a separate
                // target URL set on the media object.
                UMusic music = new UMusic(share_item.getString("url"));
                music.setmTargetUrl(share_item.getString("targetUrl"));
                music.setTitle(share_item.getString("title"));
                music.setDescription(share_item.getString("description"));
                shareAction.withMedia(music);
            } else if (share_type == 4) {
                UMVideo video = new UMVideo(share_item.getString("url"));
                // Unlike the web branch, the video branch always builds a thumbnail from the thumb
                // key.
                video.setThumb(new UMImage(getCurrentActivity(), share_item.getString("thumb")));
                video.setTitle(share_item.getString("title"));
                video.setDescription(share_item.getString("description"));
                shareAction.withMedia(video);
            } else if (share_type == 5) {
                UMEmoji emoji = new UMEmoji(getCurrentActivity(), share_item.getString("url"));
                shareAction.withMedia(emoji);
            }
            // Dispatches the share through the SDK; the result comes back asynchronously through
            // the callback registered above.
            shareAction.share();
        }

    }
    //endregion

    //region Define Border
    enum EShareType {

        /**
         * Each constant links the name exported to JavaScript, its integer code and the SDK
         * platform; codes 1 to 6 are each used once, which getMedia depends on.
         */
        USHARE_PLATFORM_WEIXIN("USHARE_PLATFORM_WEIXIN", 1, SHARE_MEDIA.WEIXIN),
        USHARE_PLATFORM_QQ("USHARE_PLATFORM_QQ", 2, SHARE_MEDIA.QQ),
        USHARE_PLATFORM_SINA("USHARE_PLATFORM_SINA", 3, SHARE_MEDIA.SINA),

        USHARE_PLATFORM_WEIXIN_TIMELINE("USHARE_PLATFORM_WEIXIN_TIMELINE", 4, SHARE_MEDIA.WEIXIN_CIRCLE),
        USHARE_PLATFORM_WEIXIN_FAVORITE("USHARE_PLATFORM_WEIXIN_FAVORITE", 5, SHARE_MEDIA.WEIXIN_FAVORITE),
        USHARE_PLATFORM_QZONE("USHARE_PLATFORM_QZONE", 6, SHARE_MEDIA.QZONE);

        /**
         * js_key is the constant name JavaScript sees and js_platform is the number it sends back
         * in each call.
         */
        public final String js_key;
        public final int js_platform;
        public final SHARE_MEDIA media;

        EShareType(String js_key, int js_platform, SHARE_MEDIA media) {
            this.js_key = js_key;
            this.js_platform = js_platform;
            this.media = media;
        }

        /**
         * Builds a fresh map from every enum value, for example USHARE_PLATFORM_WEIXIN_TIMELINE
         * mapped to 4, which getConstants hands to the bridge.
         */
        public static Map<String, Object> toConstants() {

            Map<String, Object> constants = MapBuilder.newHashMap();
            for(EShareType t : EShareType.values()) {
                constants.put(t.js_key, t.js_platform);
            }
            return constants;
        }

        /**
         * Linear scan over the six values; getMedia(4) returns WEIXIN_CIRCLE, and a code matching
         * no entry returns null, which every bridged method treats as an unsupported platform.
         */
        public static SHARE_MEDIA getMedia(int platform) {
            for(EShareType t : EShareType.values()) {
                if (platform == t.js_platform) {
                    return t.media;
                }
            }
            return null;
        }

    }
    //endregion

}
