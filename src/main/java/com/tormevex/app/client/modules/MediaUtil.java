/*
 * Plays one audio clip at a time through a single shared MediaPlayer and interrupts it when audio
 * focus is lost or a phone call starts. play() takes audio focus and registers a phone-state
 * receiver, then resets the player and prepares it asynchronously. The prepared listener starts
 * playback. A natural finish reports true to the caller's PlayState, drops the receiver and
 * abandons focus. A focus loss or a call pauses the clip and reports false. The receiver, its
 * context, the PlayState and the focus listener are shared fields that these paths read and clear.
 */
package com.tormevex.app.client.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class MediaUtil {

    /**
     * Eager singleton: the one MediaPlayer is created when the class loads and is reused for every
     * clip.
     */
    private static MediaUtil instance = new MediaUtil();
    private static final String TAG = "MediaUtil";
    private MediaPlayer player;
    /**
     * Callback of the clip now playing; both reporting paths clear it after calling it, so each
     * PlayState reports at most once.
     */
    private PlayState mPlayState;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private AudioManager mAudioManager;
    private PhoneStateReceiver mPhoneStateReceiver;
    /**
     * Context the current receiver was registered on, kept so the receiver is unregistered from
     * that same context.
     */
    private Context mReceiverContext;
    private MediaUtil() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Natural end of a clip: report success, release the call receiver and give back audio
            // focus.
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放完成");
                if(mPlayState!=null){
                    mPlayState.playComplete(true);
                    mPlayState = null;
                }
                unregisterPhoneStateReceiver();
                // The listener is created only in requestAudioFocus, which also sets
                // mAudioManager, so a non-null listener means the manager is set too.
                if(mOnAudioFocusChangeListener!=null){
                    mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                }
            }
        });
        // prepareAsync in play() returns at once, and playback starts here once the source is
        // ready.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i(TAG,"Prepared完成");
                if(player!=null) {
                    player.start();
                }
            }
        });
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    /**
     * A null or empty path does nothing, and the PlayState is never called in that case. Otherwise
     * focus and the call receiver are set up before the player is touched, so they are already in
     * place if setDataSource throws to the caller.
     */
    public void play(final String filePath, final Context context,final PlayState playState) throws Exception {
        if (!TextUtils.isEmpty(filePath)) {
            requestAudioFocus(context);
            this.mPlayState = playState;
            // reset returns the player to the idle state, which setDataSource requires, whatever
            // state the previous clip left it in.
            player.reset();
            player.setDataSource(filePath);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        }
    }
    /**
     * Acts only on a clip that is playing; it drops the call receiver but leaves mPlayState and
     * audio focus as they are.
     */
    public void stop(){
        if(player!=null&&player.isPlaying()){
            player.stop();
            unregisterPhoneStateReceiver();
        }
    }
    /**
     * Interruption path shared by focus loss and calls: it pauses rather than stops, and it
     * reports false so the caller can tell it from a natural finish.
     */
    private void innerStop() {
        if(player!=null&&player.isPlaying()){
            player.pause();
        }
        if(mPlayState!=null){
            mPlayState.playComplete(false);
            mPlayState = null;
        }
    }

    /**
     * The AudioManager and the focus listener are created on the first call and reused for later
     * clips.
     */
    private void requestAudioFocus(final Context context) {
        // A new receiver is registered on every play() in place of the previous clip's; it is
        // unregistered when the clip completes or is stopped, or after an outgoing call or ringing.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        unregisterPhoneStateReceiver();
        PhoneStateReceiver receiver = new PhoneStateReceiver();
        context.registerReceiver(receiver, intentFilter);
        mPhoneStateReceiver = receiver;
        mReceiverContext = context;

        if(mAudioManager==null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if(mOnAudioFocusChangeListener==null){
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(TAG,"focusChange:"+focusChange);
                    // Any change other than a full gain, such as a transient loss or a request to
                    // duck, interrupts playback.
                    if(focusChange!=AudioManager.AUDIOFOCUS_GAIN){
                        innerStop();
                    }
                }
            };
        }
        // Asks for transient focus on the music stream; play() goes on to prepare the clip
        // whatever this request returns.
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    /**
     * Clearing the field after unregistering stops a second call from unregistering the same
     * receiver again, which Android rejects with an exception.
     */
    private void unregisterPhoneStateReceiver() {
        if (mPhoneStateReceiver != null) {
            mReceiverContext.unregisterReceiver(mPhoneStateReceiver);
            mPhoneStateReceiver = null;
        }
    }

    class PhoneStateReceiver extends BroadcastReceiver {

        /**
         * An outgoing call or a RINGING state stops the clip; other states such as idle or
         * off-hook are ignored. The receiver unregisters itself and clears the shared field, so a
         * later unregisterPhoneStateReceiver finds nothing to remove.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                innerStop();
                context.unregisterReceiver(this);
                mPhoneStateReceiver = null;
            } else {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    //发现来电，先停止播放音频
                    innerStop();
                    context.unregisterReceiver(this);
                    mPhoneStateReceiver = null;
                }
            }
        }
    }

    /**
     * Completion callback: true after the clip played to its end, false when focus loss or a call
     * cut it short.
     */
    interface PlayState{
        public void playComplete(Boolean isPlayComplete);
    }

}
