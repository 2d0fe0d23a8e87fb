/*
 * Gives React Native an image picker. The gallery and camera entry points check the activity and
 * permissions, merge JS options into the module's settings fields, and launch the picture selector
 * with a request code. onActivityResult matches that code and turns the chosen media into maps of
 * size, type, uri and index. It passes them to the stored callback. The last selection is kept in
 * selectList: the next gallery launch preselects it, and the remove and preview methods act on it.
 * Settings, callback and request code live in fields that later calls overwrite, so only the
 * latest call's callback receives a result.
 */
package com.tormevex.app.client.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.DebugUtil;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerModules extends ReactContextBaseJavaModule implements ActivityEventListener{

    private static final String TAG = "ReactNativeJS_PhotoPickerModules";
    private final ReactApplicationContext reactContext;
    private ResponseHelper responseHelper = new ResponseHelper();
    private ReadableMap options;
    /**
     * Callback of the latest call; each entry point replaces it, so a result from an earlier
     * picker goes to the newest callback.
     */
    protected Callback callback;
    /**
     * Request code of the pending picker: 188 for a single gallery pick, 189 for a multiple pick,
     * 190 for the camera; onActivityResult accepts only these.
     */
    private int onActivityResultCode;

    /**
     * Picker defaults; parseOptions overwrites only the keys a call supplies, so a value set by
     * one call stays in effect for later calls.
     */
    private int maxSelectNum = 9;
    private int selectMode = PictureConfig.MULTIPLE;
    private boolean isCompress = false;
    private int compressGrade= 3;
    private boolean isZoomAnim = true;
    private int glideOverrideWidth = 160;
    private int glideOverrideHeight = 160;
    private boolean isGift = true;
    private boolean isOpenClickSound = false;
    private int imageSpanCount = 3;
    private int minSelectNum = 1;

    private int chooseMode = PictureMimeType.ofImage();
    /**
     * Media from the latest successful pick, also handed back to the gallery as its preselection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int themeId = R.style.picture_default_style;



    public PhotoPickerModules(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registering here routes activity results delivered through the React context to
        // onActivityResult, which filters them by request code.
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "PhotoPickerModule";
    }


    /**
     * 以下是PhotoPickerModule暴露给JS的所有方法
     */

    /**
     * 单选图片，参数options为JS端调用调用者传递过来的参数
     *
     * @param options
     * @param _callback
     */

    @ReactMethod
    public void sigleImageSelector(final ReadableMap options, final Callback _callback){
        // Single-pick flow: mode and maximum are forced to single and 1 before parseOptions, so a
        // maxSelectNum option still replaces the 1. For example, {maxSelectNum: 5} leaves
        // maxSelectNum at 5 with single selection mode.
        final Activity currentActivity = getCurrentActivity();
        callback = _callback;
        if (currentActivity == null) {
            DebugUtil.i( "currentActivity == null");
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }
        // A missing permission is reported through the callback by permissionsCheck, and nothing
        // is launched.
        boolean permissonReady = permissionsCheck(callback);
        if(!permissonReady){
            DebugUtil.i("permissionsCheck:false");
            return;
        }

        this.selectMode = PictureConfig.SINGLE;
        this.maxSelectNum = 1;
        onActivityResultCode = 188;
        this.options = options;
        parseOptions(this.options);
        pictureSelector();

    }

    /**
     * 多选图片，参数options为JS端调用调用者传递过来的参数
     *
     * @param options
     * @param _callback
     */

    @ReactMethod
    public void multipleImageSelector(final ReadableMap options, Callback _callback) {

        final Activity currentActivity = getCurrentActivity();
        callback = _callback;
        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }

        boolean permissonReady = permissionsCheck(callback);
        if (!permissonReady) {
            return;
        }
        this.selectMode = PictureConfig.MULTIPLE;
        // Reset to 9 on each multiple pick so a single pick's limit of 1 does not carry over,
        // unless the options override it.
        maxSelectNum = 9;
        onActivityResultCode = 189;
        this.options = options;

        parseOptions(this.options);
        pictureSelector();
    }

    /**
     * Camera flow: parseOptions still runs, but of those settings the camera builder reads only
     * isCompress and themeId.
     */
    @ReactMethod
    public void openCamera(final ReadableMap options, Callback _callback) {
        callback = _callback;
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }

        boolean permissonReady = permissionsCheck(callback);
        if (!permissonReady) {
            return;
        }
        callback = _callback;
        onActivityResultCode = 190;
        this.options = options;
        parseOptions(this.options);
        openCamera();
    }

    /**
     * Unlike the picker entry points, this asks for read access at run time; on refusal or error
     * the callback is never called.
     */
    @ReactMethod
    public void getLocalPhoto(Callback _callback){
        callback = _callback;
        RxPermissions rxPermissions = new RxPermissions(getCurrentActivity());
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            readLocalMedia(callback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The current activity must be a FragmentActivity. Returns the uris of the first folder the
     * loader reports and marks that folder checked. When there is no folder, or the folder has no
     * images, the callback is not invoked.
     */
    private void readLocalMedia(Callback _callback){
        callback = _callback;
        LocalMediaLoader mediaLoader = new LocalMediaLoader((FragmentActivity) getCurrentActivity(), PictureMimeType.ofImage(), false, 0);
        mediaLoader.loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                DebugUtil.i("loadComplete:"+folders.size());
                if(folders.size()>0){
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    List<LocalMedia> localImg = folder.getImages();
                    DebugUtil.i("localImg:"+localImg.size());
                    if(localImg.size()>0) {
                        responseHelper.invokeArrayResponse(callback, getResponseArray(localImg));
                    }
                }
            }
        });
    }

    @ReactMethod
    public void deleteCache(){
        final Activity currentActivity = getCurrentActivity();
        PictureFileUtils.deleteCacheDirFile(currentActivity);
    }

    /**
     * An index at or past the end of the list is ignored.
     */
    @ReactMethod
    public void removePhotoAtIndex(int index){
        if(selectList!=null&&selectList.size()>index){
            selectList.remove(index);
        }
    }

    @ReactMethod
    public void removeAllPhoto(){
        if(selectList!=null){
            selectList.clear();
        }
    }

    /**
     * position indexes selectList, so it must come from the latest result. The media type selects
     * an image, video or audio preview, and any other type does nothing.
     */
    @ReactMethod
    public void previewImage(int position){
        LocalMedia media = selectList.get(position);
        String pictureType = media.getPictureType();
        int mediaType = PictureMimeType.pictureToVideo(pictureType);
        switch (mediaType) {
            case PictureConfig.TYPE_IMAGE:
                // 预览图片
                PictureSelector.create(getCurrentActivity()).externalPicturePreview(position, selectList);
                break;
            case PictureConfig.TYPE_VIDEO:
                // 预览视频
                PictureSelector.create(getCurrentActivity()).externalPictureVideo(media.getPath());
                break;
            case PictureConfig.TYPE_AUDIO:
                // 预览音频
                PictureSelector.create(getCurrentActivity()).externalPictureAudio(media.getPath());
                break;
        }
    }

    /**
     * Launches the gallery from the current settings. forResult sends the request code that
     * onActivityResult later matches, and selectionMedia preselects the previous result.
     */
    private void pictureSelector(){
        PictureSelector.create(getCurrentActivity())
                .openGallery(chooseMode)
                .theme(themeId)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .imageSpanCount(imageSpanCount)
                .selectionMode(selectMode)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .isZoomAnim(isZoomAnim)
                .compress(isCompress)
                .compressMode(1)
                .compressGrade(compressGrade)
                .glideOverride(glideOverrideWidth, glideOverrideHeight)
                .isGif(isGift)
                .openClickSound(isOpenClickSound)
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(onActivityResultCode);
        DebugUtil.i("onActivityResultCode");

    }

    /**
     * compressGrade is fixed at 3 here, so the compressGrade option affects only the gallery.
     */
    private void openCamera(){
        PictureSelector.create(getCurrentActivity())
                .openCamera(PictureMimeType.ofImage())
                .theme(themeId)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .compressGrade(3)
                .isCamera(true)
                .compress(isCompress)
                .compressMode(1)
                .forResult(onActivityResultCode);
    }

    /**
     * Uses the compressed file when one exists. With inJustDecodeBounds only the image header is
     * read, so width and height come without decoding pixels; a file that cannot be decoded gives
     * -1 for both. id is the item's index in the result list. Returns null on any exception so the
     * caller can skip the item.
     */
    private WritableMap getResponseMap(LocalMedia selectPhoto, int id) {


        String filePath;
        if (!selectPhoto.isCompressed()) {
            filePath = selectPhoto.getPath();
        } else {
            filePath = selectPhoto.getCompressPath();
        }

        WritableMap map = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            map = Arguments.createMap();
            map.putDouble("width", options.outWidth);
            map.putDouble("height", options.outHeight);
            map.putString("type", "image");
            map.putString("uri", "file://" + filePath);
            map.putInt("id", id);
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Sends only the file uri of each item, with no size or id.
     */
    private WritableArray getResponseArray(List<LocalMedia> photoList) {
        WritableArray imageList = Arguments.createArray();
        for (int i = 0; i < photoList.size(); i++) {
            WritableMap image = Arguments.createMap();
            image.putString("uri", "file://" + photoList.get(i).getPath());
            imageList.pushMap(image);
        }
        return imageList;
    }

    /**
     * Each map's uri takes the value under thumbnail_path, and its thumbnail takes the value under
     * image_id_path, both as they are.
     */
    private WritableArray getThumbnailResponseArray(ArrayList<HashMap<String, String>> photoList) {
        WritableArray imageList = Arguments.createArray();
        for (int i = 0; i < photoList.size(); i++) {
            WritableMap image = Arguments.createMap();
            image.putString("uri", photoList.get(i).get("thumbnail_path"));
            image.putString("thumbnail", photoList.get(i).get("image_id_path"));
            imageList.pushMap(image);
        }
        return imageList;
    }

    /**
     * 以下是ActivityEventListener的实现
     */


    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data)
    {
        // Any result other than RESULT_OK, such as the user backing out, returns here without
        // calling the callback.
        DebugUtil.v("------------requestCode:" + requestCode + "   resultCode:" + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:
            case 189:
            case 190:
                if (callback == null) {
                    System.out.println("callback NULL!!!!!");
                    break;
                }
                List<LocalMedia> tmpSelectList = PictureSelector.obtainMultipleResult(data);
                // An empty pick is reported as a cancel and leaves selectList unchanged.
                if (tmpSelectList.isEmpty() || tmpSelectList.size() <= 0) {
                    responseHelper.invokeCancel(callback);
                    break;
                } else {
                    // The new result replaces selectList before conversion. Items whose map is
                    // null are skipped, but the others keep their index ids, so three items with
                    // the second failing give ids 0 and 2.
                    selectList = tmpSelectList;
                    WritableArray imageList = new WritableNativeArray();
                    for(int i = 0; i < tmpSelectList.size(); i++)
                    {
                        WritableMap map = getResponseMap(tmpSelectList.get(i), i);
                        if(map != null )
                        {
                            imageList.pushMap(map);
                        }
                    }
                    responseHelper.invokeArrayResponse(callback, imageList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Only the keys present are copied; absent keys leave each field as the previous call set it.
     */
    private void parseOptions(final ReadableMap options) {
        if (options.hasKey("chooseMode")) {
            chooseMode = options.getInt("chooseMode");
        }
        if (options.hasKey("maxSelectNum")) {
            maxSelectNum = options.getInt("maxSelectNum");
        }
        if (options.hasKey("compressGrade")) {
            compressGrade = options.getInt("compressGrade");
        }
        if (options.hasKey("isZoomAnim")) {
            isZoomAnim = options.getBoolean("isZoomAnim");
        }
        if (options.hasKey("isCompress")) {
            isCompress = options.getBoolean("isCompress");
        }
        if (options.hasKey("glideOverrideWidth")) {
            glideOverrideWidth = options.getInt("glideOverrideWidth");
        }
        if (options.hasKey("glideOverrideHeight")) {
            glideOverrideHeight = options.getInt("glideOverrideHeight");
        }
        if (options.hasKey("isGift")) {
            isGift = options.getBoolean("isGift");
        }
        if (options.hasKey("isOpenClickSound")) {
            isOpenClickSound = options.getBoolean("isOpenClickSound");
        }
        if (options.hasKey("imageSpanCount")) {
            imageSpanCount = options.getInt("imageSpanCount");
        }
        if (options.hasKey("minSelectNum")) {
            minSelectNum = options.getInt("minSelectNum");
        }
    }

    /**
     * Every entry point that calls this needs both storage-write and camera permission, including
     * the gallery-only pickers. The method only checks and never requests; when either permission
     * is missing it reports an error through the callback.
     */
    private boolean permissionsCheck(final Callback callback)
    {
        final int storagePermission = ActivityCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int cameraPermission = ActivityCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA);
        final boolean permissonReady = storagePermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED;
        if (!permissonReady) {
            responseHelper.invokeError(callback, "do not have permission");
            return false;
        }

        return true;
    }

}
