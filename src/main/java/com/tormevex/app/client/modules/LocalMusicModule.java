/*
 * Reads the device's music entries from the media store and returns them to JavaScript as an array
 * of maps. getLocalMusicList runs scanLocalMusic on a new thread for each call. The scan builds a
 * selection that always requires is_music = 1, optionally narrowed by a caller condition, then
 * copies eight columns of each row into a map. getAlbumImageUri turns an album id or song id into
 * an album art location.
 */
package com.tormevex.app.client.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class LocalMusicModule extends ReactContextBaseJavaModule {
  /**
   * Shared by all scans; scanLocalMusic is synchronized so one thread never replaces another's
   * cursor partway through the loop.
   */
  private Cursor mCursor;
  private Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
  private String sortOrder = MediaStore.Audio.Media.IS_MUSIC;
  private static final String TAG = "LocalMusicModule";
  private Context mContext;

  public LocalMusicModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @Override
  public String getName() {
    return "LocalMusicModule";
  }

  private void sendEvent(String eventName, @Nullable WritableMap params) {
    try {
      getReactApplicationContext()
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void getLocalMusicList(final String selection, final Promise promise) {
    // The query runs on a new thread for each call so the bridge thread is not blocked, and the
    // promise is settled from that thread.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          WritableArray writableArray = scanLocalMusic(selection);
          Log.i("allen", "WritableArray---" + writableArray.size());
          promise.resolve(writableArray);
        } catch (Exception e) {
          // Any failure, including an exception from the query, rejects with code -1 instead of
          // leaving the promise pending.
          promise.reject("-1", e);
        }
      }
    }, "ScanMusicThread");
    thread.start();

  }

  /**
   * Synchronized because each call runs on its own thread and all of them write mCursor.
   */
  private synchronized WritableArray scanLocalMusic(String condition) {
    // 可添加条件限定 --》 and title like? ------》 模糊查询
    String selection = MediaStore.Audio.Media.IS_MUSIC + " = 1";
    // IS_MUSIC --》 is_music = 1
    if (condition != null && !condition.equals("")) {
      // The caller's text is appended verbatim as SQL: a condition of title like '%a%' gives
      // is_music = 1 and title like '%a%'. A null or empty condition keeps only the music filter.
      selection = selection + " and " + condition;
    }

    // 查询本地mp3
    mCursor = mContext.getContentResolver().query(contentUri,
      null, selection, null, null);
    WritableArray array = Arguments.createArray();
    // A null cursor yields an empty array rather than an error.
    if (mCursor != null) {
      // mp3文件基本信息
      String musicTitle;
      String musicAlbum;
      int musicSize;
      int musicId;
      int musicTime;
      String musicUrl;
      String musicAur;
      String musicDisplayName;

      while (mCursor.moveToNext()) {
        // 标题
        musicTitle = mCursor.getString(mCursor
          .getColumnIndex(MediaStore.Audio.Media.TITLE));
        // 艺术家（歌手）
        musicAur = mCursor.getString(mCursor
          .getColumnIndex(MediaStore.Audio.Media.ARTIST));

        // 专辑
        musicAlbum = mCursor.getString(mCursor
          .getColumnIndex(MediaStore.Audio.Media.ALBUM));

        // 文件名 ：例如 text.mp3
        musicDisplayName = mCursor.getString(mCursor
          .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
        // 歌曲时长
        musicTime = mCursor
          .getInt(mCursor
            .getColumnIndex(MediaStore.Audio.Media.DURATION));
        // 歌曲大小
        musicSize = mCursor.getInt(mCursor
          .getColumnIndex(MediaStore.Audio.Media.SIZE));
        // id
        musicId = mCursor.getInt(mCursor
          .getColumnIndex(MediaStore.Audio.Media._ID));
        // 路径: -- 》可用于播放本地mp3
        musicUrl = mCursor
          .getString((mCursor
            .getColumnIndex(MediaStore.Audio.Media.DATA)));

        // Duration and size were read as int, so they reach JavaScript as numbers; each row
        // becomes one map, in cursor order.
        WritableMap dataMaps = Arguments.createMap();
        dataMaps.putString("title", musicTitle);
        dataMaps.putString("artist", musicAur);
        dataMaps.putString("album", musicAlbum);
        dataMaps.putString("displayName", musicDisplayName);
        dataMaps.putInt("duration",musicTime);
        dataMaps.putInt("size", musicSize);
        dataMaps.putInt("id", musicId);
        dataMaps.putString("url", musicUrl);
        array.pushMap(dataMaps);

      }
      // Closed once all rows are copied; the returned array holds no reference to the cursor.
      mCursor.close();
    }
    return array;
  }

  private String getAlbumImageUri(int albumId, int songId) {
    final String ALBUM_URI = "content://media/external/audio/albums";
    String album_art = null;
    // 专辑id与歌曲id 都小于0
    if (albumId < 0 && songId < 0) {
      // When both ids are negative, the result is an empty string rather than null.
      return "";
    } else {
      // 若为 < 0，则说明数据库中没有其信息。
      if (albumId < 0) {
        Uri uri = Uri.parse("content://media/external/audio/media/"
          + songId + "/albumart");
        // getPath drops the scheme and authority, so song 12 gives
        // /external/audio/media/12/albumart, not a full content URI.
        return uri.getPath();
      } else {
        // 通过id关系，查询出专辑封面地址 album_art
        String[] projection = new String[]{"album_art"};
        Cursor cur = mContext.getContentResolver().query(
          Uri.parse(ALBUM_URI + "/" + Integer.toString(albumId)),
          projection, null, null, null);
        // Only the first row's first column is read; with no rows, album_art stays null and null
        // is returned.
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
          cur.moveToNext();
          album_art = cur.getString(0);
        }
        Log.i("allen", "album_art---" + album_art);
        cur.close();
      }
    }
    return album_art;
  }
}
