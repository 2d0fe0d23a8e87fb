/*
 * Plays short named sound effects from the app assets and hands longer audio playback to
 * MediaUtil. The constructor loads 36 asset files into a SoundPool in a fixed order, and playSound
 * maps each name to the sound ID that this order produced. Before each effect, refreshVolume
 * recomputes the volume from the system music stream, so effects follow the device volume.
 * playAudio and stopPlay pass straight through to MediaUtil's shared instance.
 */
package com.tormevex.app.client.modules;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;

import java.io.IOException;
import java.util.Map;

public class MediaModule extends ReactContextBaseJavaModule {

  private SoundPool pool;
  /**
   * The music stream's current level divided by its maximum, written by refreshVolume and used for
   * both the left and right channels.
   */
  private float Volume;
  private ReactApplicationContext mContext;

  public MediaModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // mContext must be set before refreshVolume runs, because refreshVolume reaches the audio
    // service through it.
    mContext = reactContext;
    refreshVolume();

    AssetManager assetManager = reactContext.getAssets();

    // A pool limited to one stream, so at most one effect sounds at a time.
    pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    try {
      //对资源进行加载
      pool.load(assetManager.openFd("sound/up_mic.ogg"), 0);
      pool.load(assetManager.openFd("sound/down_mic.ogg"), 0);
      pool.load(assetManager.openFd("sound/coin_sound.ogg"), 0);
      pool.load(assetManager.openFd("sound/tree_pick.ogg"), 0);
      pool.load(assetManager.openFd("sound/pet_sex_man.ogg"), 0);
      pool.load(assetManager.openFd("sound/pet_sex_woman.ogg"), 0);
      pool.load(assetManager.openFd("sound/pet_level_up_man.ogg"), 0);
      pool.load(assetManager.openFd("sound/pet_level_up_woman.ogg"), 0);
      pool.load(assetManager.openFd("sound/pet_adopt.ogg"), 0);
      pool.load(assetManager.openFd("sound/fight_bbcy.ogg"), 0);
      pool.load(assetManager.openFd("sound/fight_fail.ogg"), 0);
      pool.load(assetManager.openFd("sound/fight_hsqj.ogg"), 0);
      pool.load(assetManager.openFd("sound/fight_htmd.ogg"), 0);
      pool.load(assetManager.openFd("sound/fight_peace.ogg"), 0);
      pool.load(assetManager.openFd("sound/fight_victory.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_bxs.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_fail.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_fzs.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_lds.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_lhs.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_qzs.ogg"), 0);
      pool.load(assetManager.openFd("sound/magic_xns.ogg"), 0);
      pool.load(assetManager.openFd("sound/download_sound.ogg"), 0);
      // The last thirteen files are mp3 assets whose base names are used unchanged as playSound
      // keys.
      pool.load(assetManager.openFd("sound/DJ音效.mp3"), 0);
      pool.load(assetManager.openFd("sound/弹簧声.mp3"), 0);
      pool.load(assetManager.openFd("sound/鼓掌欢呼.mp3"), 0);
      pool.load(assetManager.openFd("sound/欢畅音乐.mp3"), 0);
      pool.load(assetManager.openFd("sound/欢呼尖叫.mp3"), 0);
      pool.load(assetManager.openFd("sound/回答错误.mp3"), 0);
      pool.load(assetManager.openFd("sound/激烈鼓掌.mp3"), 0);
      pool.load(assetManager.openFd("sound/奸笑.mp3"), 0);
      pool.load(assetManager.openFd("sound/群众欢笑.mp3"), 0);
      pool.load(assetManager.openFd("sound/乌鸦飞过.mp3"), 0);
      pool.load(assetManager.openFd("sound/香吻一个.mp3"), 0);
      pool.load(assetManager.openFd("sound/邪恶的笑.mp3"), 0);
      pool.load(assetManager.openFd("sound/元宝掉落声音.mp3"), 0);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void refreshVolume() {
    try {
      AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
      // For example, a current level of 5 out of a maximum of 15 gives 5 / 15 ≈ 0.33. Casting to
      // float first avoids integer division, which would give 0.
      int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      float volume = (float) currentVolume;
      Volume =  volume/(float)maxVolume;
    } catch (Exception e) {
      // On failure Volume keeps its previous value, which is 0 before any successful read.
      e.printStackTrace();
    }
  }

  @Override
  public String getName() {
    return "MediaModule";
  }

  @Override
  public Map<String, Object> getConstants() {
    return MapBuilder.newHashMap();
  }

  @ReactMethod
  public void playAudio(String audioPath, final Promise promise) {
    try{
      // The callback reports completion: success resolves 0 and failure resolves 1; only an
      // exception thrown synchronously by the call rejects the promise.
      MediaUtil.getInstance().play(audioPath, mContext, new MediaUtil.PlayState() {
        @Override
        public void playComplete(Boolean bSuc) {
          promise.resolve((bSuc ) ? 0 : 1);
        }
      });
    }catch (Exception je){
      promise.reject("error",je);
    }
  }

  @ReactMethod
  public void stopPlay(){
   MediaUtil.getInstance().stop();
  }

  @ReactMethod
  public void playSound(String soundName) {
    // The volume is re-read on every call, so a change to the music volume applies to the next
    // effect.
    refreshVolume();
    // Each name selects the sound ID given by the constructor's load order, and an unknown name
    // plays nothing. The arguments after the ID are left and right volume, priority 0, no loop and
    // normal playback rate.
    if(soundName.equals("up_mic")){
      pool.play(1, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("down_mic")){
      pool.play(2, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("coin_sound")){
      pool.play(3, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("tree_pick")){
      pool.play(4, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("pet_sex_man")){
      pool.play(5, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("pet_sex_woman")){
      pool.play(6, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("pet_level_up_man")){
      pool.play(7, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("pet_level_up_woman")){
      pool.play(8, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("pet_adopt")){
      pool.play(9, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("fight_bbcy")){
      pool.play(10, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("fight_fail")){
      pool.play(11, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("fight_hsqj")){
      pool.play(12, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("fight_htmd")){
      pool.play(13, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("fight_peace")){
      pool.play(14, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("fight_victory")){
      pool.play(15, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_bxs")){
      pool.play(16, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_fail")){
      pool.play(17, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_fzs")){
      pool.play(18, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_lds")){
      pool.play(19, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_lhs")){
      pool.play(20, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_qzs")){
      pool.play(21, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("magic_xns")) {
      pool.play(22, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("download_sound")){
      pool.play(23, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("DJ音效")){
      pool.play(24, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("弹簧声")){
      pool.play(25, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("鼓掌欢呼")){
      pool.play(26, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("欢畅音乐")){
      pool.play(27, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("欢呼尖叫")){
      pool.play(28, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("回答错误")){
      pool.play(29, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("激烈鼓掌")){
      pool.play(30, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("奸笑")){
      pool.play(31, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("群众欢笑")){
      pool.play(32, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("乌鸦飞过")){
      pool.play(33, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("香吻一个")){
      pool.play(34, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("邪恶的笑")){
      pool.play(35, Volume, Volume, 0, 0, 1);
    }else if(soundName.equals("元宝掉落声音")){
      pool.play(36, Volume, Volume, 0, 0, 1);
    }
  }
}
