/*
 * Records microphone audio to a raw PCM file on a background thread and, when recording stops,
 * either converts it to MP3 or mixes it with a decoded background track, reporting results to
 * JavaScript through device events. startRecord sets the shared volatile isAudioRecoding flag and
 * spawns a loop that writes buffers until stopRecord clears it. stopRecord also freezes
 * audioTimeInterval, from which every reported duration is derived. Playback, volume and metadata
 * calls delegate to MediaUtil, AudioManager and MediaMetadataRetriever. All output lives in one
 * ComposeAudio directory chosen at construction, under fixed file names that each run reuses.
 */
package com.tormevex.app.client.modules;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tormevex.app.client.composeaudio.ComposeUtils;
import com.tormevex.app.client.composeaudio.IComposeAudio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AudioManagerModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AudioManagerModule";
    private static final String ON_RECORD_STOP = "onRecordStop";
    private static final String ON_RECORD_PROGRESS = "onRecordProgress";
    private static final String ON_AUDIO_STOP = "onAudioStop";
    private static final String ON_VOLUMN_CHANGE = "onVolumnChange";
    private AudioManager mAudioManager;
    /**
     * Written by stopRecord on the bridge thread and polled by the recording thread's loop;
     * volatile makes the cleared value visible so the loop exits.
     */
    private volatile boolean isAudioRecoding = false;
    private String mStorageDirectoryPath; //录音文件和转换后的MP3音频文件储存路径
    private String record_file_name;    //PCM录音文件名
    /**
     * Used for capture and also passed to toMp3, decodeToPCM and doCompose, so the recorded PCM
     * and the decoded background share one sample rate.
     */
    static final int SAMPLE_RATE = 44100; //一般只有编码格式统一时才能进行音频合成
    static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;//嘿嘿，单声道
    static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private long audioStartTime;//记录音频开始录制的时候的时间戳
    /**
     * Milliseconds since audioStartTime, updated on each progress tick and once more in
     * stopRecord; getAudioTime reduces it to whole seconds.
     */
    private long audioTimeInterval = 0;
    private String mBgmAudioPath = null;
    /**
     * Static so that volumeChange can emit events without an instance; it holds the context of the
     * most recently constructed module.
     */
    private static ReactApplicationContext mContext;

    public AudioManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        initStorage();
    }

    /**
     * 需要保存的文件目录
     */
    private void initStorage() {
        // Falls back to the app's internal files directory when external storage is not mounted;
        // the result of mkdirs is not checked.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ComposeAudio/";

        } else {
            mStorageDirectoryPath = mContext.getFilesDir().getAbsolutePath() + "/ComposeAudio/";
        }
        File dir = new File(mStorageDirectoryPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A single fixed PCM path, so each recording replaces the previous one.
        record_file_name = mStorageDirectoryPath + "recordVoice.pcm";
    }

    private void createAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Rejects while a recording is running; the flag is set before the thread starts, so a second
     * call made immediately afterwards is also rejected. The promise resolves with 0 once capture
     * begins, not when it ends.
     */
    @ReactMethod
    public void startRecord(final String bgmAudioPath, final Promise promise) {
        if (isAudioRecoding) {
            promise.reject("-1","正在录音中");
            return;
        }
        isAudioRecoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes any earlier recording so the new capture starts from an empty file.
                File file = new File(record_file_name);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    promise.reject("-1","创建文件失败");
                    isAudioRecoding = false;
                    return;
                }

                try {
                    FileOutputStream dos = new FileOutputStream(file);
                    // Minimum buffer size in bytes for this format; the read buffer has the same
                    // size, so each read returns at most one minimum buffer.
                    int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIGURATION,
                            AUDIO_ENCODING);//计算最小缓冲区

                    AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                            SAMPLE_RATE, CHANNEL_CONFIGURATION, AUDIO_ENCODING, bufferSize);//创建AudioRecorder对象
                    byte[] buffer = new byte[bufferSize];
                    mBgmAudioPath = bgmAudioPath;
                    // With a background track, MediaUtil plays it during capture; without one,
                    // transient music focus is requested instead, and stopRecord abandons it in
                    // that same no-track case.
                    if (!TextUtils.isEmpty(mBgmAudioPath)) {
                        MediaUtil.getInstance().play(mBgmAudioPath, mContext,null);
                    } else {
                        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }

                    audioRecord.startRecording();
                    audioStartTime = System.currentTimeMillis();
                    long lastTime = audioStartTime;
                    promise.resolve(0);
                    Log.d(TAG, "开始录音");
                    while (isAudioRecoding) {
                        // read returns the number of bytes read or a negative error code; only
                        // positive counts are written, and a failed write is logged while the loop
                        // keeps going.
                        int r = audioRecord.read(buffer, 0, bufferSize);
                        if (r > 0) {
                            try {
                                dos.write(buffer, 0, r);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Sends a progress event roughly once per second: starting at t=0, the
                        // first tick fires once more than 1000 ms have passed and reports curTime
                        // 1. curPeak is always 1.
                        if (System.currentTimeMillis() - lastTime > 1000) {
                            lastTime = System.currentTimeMillis();
                            WritableMap msgMap = Arguments.createMap();
                            audioTimeInterval = System.currentTimeMillis() - audioStartTime;
                            msgMap.putInt("curTime", getAudioTime());
                            msgMap.putInt("curPeak", 1);
                            sendAudioEvent(ON_RECORD_PROGRESS, msgMap);
                        }

                    }
                    // Reached only after stopRecord clears the flag; the recorder is stopped and
                    // released, and then the file stream is closed.
                    audioRecord.stop();
                    audioRecord.release();
                    dos.close();

                } catch (Exception e) {
                    Log.d(TAG, "录音失败");
                    isAudioRecoding = false;
                    promise.reject("-1", e);
                }
            }
        }).start();
    }

    /**
     * Does nothing unless recording. With immediate true it only stops capture and produces no
     * file or event. Otherwise, without a background track, the PCM is converted straight to MP3.
     * With a track, playback is stopped, the track is decoded to PCM, and the two PCM files are
     * mixed into the MP3. On success onRecordStop carries exportUrl and duration; on failure the
     * error is only logged and no event is sent.
     */
    @ReactMethod
    public void stopRecord(boolean immediate) {
        if (!isAudioRecoding) {
            return;
        }
        isAudioRecoding = false;
        audioTimeInterval = System.currentTimeMillis() - audioStartTime;
        // Mirrors startRecord, which requests audio focus only when no background path was given.
        if (TextUtils.isEmpty(mBgmAudioPath)) {
            createAudioManager();
            mAudioManager.abandonAudioFocus(null);
        }

        if (immediate) return;
        if (TextUtils.isEmpty(mBgmAudioPath)) {
            final String targetFile = mStorageDirectoryPath + "composeVoice.mp3";
            confirmFile(targetFile);
            ComposeUtils.getInstance().toMp3(record_file_name, targetFile, SAMPLE_RATE, 64, new IComposeAudio() {
                @Override
                public void completed(boolean result) {
                    if (result) {
                        WritableMap msgMap = Arguments.createMap();
                        msgMap.putString("exportUrl", targetFile);
                        msgMap.putInt("duration", getAudioTime());
                        sendAudioEvent(ON_RECORD_STOP, msgMap);
                    } else {
                        Log.i(TAG, "pcm语音文件转成MP3失败");
                    }

                }
            });


        } else {
            MediaUtil.getInstance().stop();
            final String tmpV = mStorageDirectoryPath + "bgTmpVoice.pcm";
            confirmFile(tmpV);
            // Receives 0 and the recorded whole-second length from getAudioTime as its range
            // arguments; the mix starts only if decoding reports success.
            ComposeUtils.getInstance().decodeToPCM(mBgmAudioPath, tmpV, 0, getAudioTime(), SAMPLE_RATE, new IComposeAudio() {
                @Override
                public void completed(boolean result) {
                    if (result) {
                        final String targetFilePath = mStorageDirectoryPath + "composeVoice.mp3";
                        confirmFile(targetFilePath);
                        // Passes the decoded background first and the voice second, with the
                        // current music-volume ratio (0 to 1) and 1.0f as the two volume
                        // arguments.
                        ComposeUtils.getInstance().doCompose(tmpV, record_file_name, targetFilePath,
                                SAMPLE_RATE, 64, (float) getCurrentVolumn(), 1.0f,
                                new IComposeAudio() {
                                    @Override
                                    public void completed(boolean result) {
                                        if (result) {
                                            WritableMap msgMap = Arguments.createMap();
                                            msgMap.putString("exportUrl", targetFilePath);
                                            // Yields the same whole-second value as
                                            // getAudioTime().
                                            msgMap.putInt("duration", (int) (audioTimeInterval / 1000));
                                            sendAudioEvent(ON_RECORD_STOP, msgMap);
                                        } else {
                                            Log.i(TAG, "语音文件与bgm文件合成失败");
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Deletes an existing target so that each conversion writes a fresh file; a missing file is
     * left alone.
     */
    private void confirmFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Resolves with 0 right after playback is started. Completion arrives separately as
     * onAudioStop, with state 1 when MediaUtil reports finish and -2 otherwise.
     */
    @ReactMethod
    public void playAudio(String audioPath, final Promise promise) {
        try {
            MediaUtil mediaUtil = MediaUtil.getInstance();
            mediaUtil.play(audioPath,mContext,new MediaUtil.PlayState() {
                @Override
                public void playComplete(Boolean finish) {
                    WritableMap msgMap = Arguments.createMap();
                    msgMap.putInt("state", finish ? 1 : -2);
                    sendAudioEvent(ON_AUDIO_STOP, msgMap);
                }
            });
            promise.resolve(0);
        } catch (Exception e) {
            promise.reject("error", e);
        }
    }

    @ReactMethod
    public void stopPlayAudio() {
        MediaUtil.getInstance().stop();
    }

    @ReactMethod
    public void getAudioDuration(final Promise promise){
        // Returns the last stored whole-second length, which is 0 before any recording.
        promise.resolve(getAudioTime());
    }

    /**
     * 获取本次录音的时间户
     *
     * @return 以秒为单位，不足秒杀位则舍弃毫秒
     */
    private int getAudioTime() {
        // Integer division truncates, e.g. 2999 ms gives 2.
        return (int) (audioTimeInterval / 1000);
    }

    @ReactMethod
    public void clearAudio(String audioPath,Promise promise) {
        File file = new File(audioPath);
        if (file.exists()) {
            file.delete();
        }
        // Resolves with 0 whether or not the file existed or was deleted.
        promise.resolve(0);
    }

    private double getCurrentVolumn() {
        createAudioManager();

         double currentVolume = mAudioManager.getStreamVolume(mAudioManager.STREAM_MUSIC);
         double maxVolume = mAudioManager.getStreamMaxVolume(mAudioManager.STREAM_MUSIC);
         // Ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.467.
         return (currentVolume / maxVolume);//0-1之间
    }


    @ReactMethod
    public void getVolumn(final Promise promise){
        promise.resolve(getCurrentVolumn());
    }

    @ReactMethod
    public void setVolumn(double volumn) {
        createAudioManager();
        int maxVolume = mAudioManager.getStreamMaxVolume(mAudioManager.STREAM_MUSIC);
        // Scales the 0–1 value to an index and truncates, e.g. 0.5 with a maximum of 15 gives 7;
        // FLAG_PLAY_SOUND asks the system to play its volume-change sound.
        int index = (int) (maxVolume*volumn);
        mAudioManager.setStreamVolume(mAudioManager.STREAM_MUSIC, index, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 获取音频元信息
     * @param audioPath 音频路径
     */
    @ReactMethod
    public void getAudioMetaInfo(String  audioPath,final Promise promise){
        // Rejects before a retriever is created, so the finally block is never reached for an
        // empty path.
        if(TextUtils.isEmpty(audioPath)){
            promise.reject("-1","audioPath is empty");
            return;
        }
        //=================java 获取音频的元信息=================
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // 设置要读取信息的音频路径
            mmr.setDataSource(audioPath);
            String title  = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String  durtaion = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is a millisecond string, reduced here to whole seconds; a missing
            // value makes parseInt throw, and the promise is then rejected with "fail".
            int durtaionInt = Integer.parseInt(durtaion)/1000;
            WritableMap msgMap = Arguments.createMap();
            msgMap.putString("title", title);
            msgMap.putString("artist", artist);
            msgMap.putInt("duration",durtaionInt);
            promise.resolve(msgMap);
        } catch (Exception e) {
            promise.reject("-1","fail");
        } finally {
            try {
                // Runs on both paths so the retriever is always released; errors during release
                // are only printed.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file as big-endian 16-bit samples, two at a time, averages their absolute values
     * and converts the average to 20·log10. For example, 100 and -300 average 200, which gives 46;
     * a pair of zeros gives 0. A trailing partial pair makes readShort throw, which rejects the
     * promise.
     */
    private void getPCMData(final String filePath, final Promise promise) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> mArray = new ArrayList<>();
                File mFile = new File(filePath);

                DataInputStream dis;
                try {
                    dis = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)));
                    while (dis.available() > 0) {
                        short s1;
                        short s2;
                        double sum = 0;
                        int db = 0;
                        s1 = dis.readShort();
                        s2 = dis.readShort();
                        sum = (sum + Math.abs(s1) + Math.abs(s2)) / 2.0;
                        if (sum > 0) {
                            db = (int) (20.0D * Math.log10(sum));
                        }
                        mArray.add(db);
                    }
                    dis.close();
                    promise.resolve(mArray);
                } catch (Exception e) {
                    promise.reject("-1", e);
                }
            }
        }).start();

    }

    private void sendAudioEvent(String eventName, @Nullable WritableMap params) {
        try {
            // Exceptions, such as the JS module not being available yet, are printed and the event
            // is dropped.
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits onVolumnChange only after a module instance has set mContext; until then the call is
     * silently ignored.
     */
    public static void volumeChange(double volume) {
        try {
            if(mContext !=null){
            WritableMap msgMap = Arguments.createMap();
            msgMap.putDouble("volumn", volume);
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(ON_VOLUMN_CHANGE, msgMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
