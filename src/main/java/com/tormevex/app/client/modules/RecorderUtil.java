/*
 * Records microphone audio to a file as AAC in an MPEG-4 container through one shared
 * MediaRecorder, and reports each recording's length when it stops. mFileName also marks an active
 * recording: start sets it and a successful stop clears it.
 */
package com.tormevex.app.client.modules;

import android.media.MediaRecorder;
import android.util.Log;

public class RecorderUtil {

    private static RecorderUtil instance = new RecorderUtil();
    private static final String TAG = "RecorderUtil";
    private String mFileName = null;
    private MediaRecorder mRecorder = null;
    private long startTime;//记录开始录音的时间
    private boolean isRecording;//记录是否正在录音
    private long timeInterval;
    private RecorderUtil() {

    }

    public static RecorderUtil getInstance() {
        return instance;
    }

    /**
     * Any recorder left from an earlier start is released first, so only one records at a time.
     * The setters run in the order MediaRecorder requires (source, output format, file, then
     * encoder), all before prepare.
     */
    public void startRecording(String filePath) throws Exception {
        mFileName = filePath;
        if (mRecorder != null) {
            //释放未结束的录音
            mRecorder.release();
            mRecorder = null;
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(filePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The clock starts before prepare, so the measured length includes preparation time.
        startTime = System.currentTimeMillis();
        mRecorder.prepare();
        mRecorder.start();
        isRecording = true;
    }

    /**
     * 停止录音
     *
     * @return 录音时长（秒），失败返回-1
     */
    public int stopRecording() {
        // The length is truncated to whole seconds, so 2999 ms returns 2. If stop throws, the
        // recorder and mFileName stay as they were and -1 is returned.
        if (mFileName != null) {
            timeInterval = System.currentTimeMillis() - startTime;//得到录音时长
            try {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                isRecording = false;
                mFileName = null;
                return (int) (timeInterval / 1000);
            } catch (Exception e) {
                Log.e(TAG, "release() failed");
            }
        }
        return -1;
    }

    /**
     * Path of the recording in progress, or null when none is active.
     */
    public String getFilePath() {
        return mFileName;
    }


}
