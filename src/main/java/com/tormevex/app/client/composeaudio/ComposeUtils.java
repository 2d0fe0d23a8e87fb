package com.tormevex.app.client.composeaudio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.tormevex.app.client.composeaudio.tool.LameMp3;
import com.tormevex.app.client.composeaudio.tool.WeightShortRet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Mono 16-bit PCM work for the recorder: PCM to mp3 through LameMp3, decoding an audio file to PCM,
 * and mixing two PCM files by weight into an mp3. Each job tells its callback whether it wrote the
 * output file.
 */
public class ComposeUtils {

    private static final String TAG = "ComposeUtils";
    private static final int SAMPLES = 8192;
    private static final long TIMEOUT_US = 10000;
    private static ComposeUtils instance = new ComposeUtils();

    private ComposeUtils() {
    }

    public static ComposeUtils getInstance() {
        return instance;
    }

    public void toMp3(String pcmPath, String mp3Path, int sampleRate, int bitrate, IComposeAudio callback) {
        callback.completed(encode(null, pcmPath, mp3Path, sampleRate, bitrate, 0f, 1f));
    }

    /**
     * Mixes bgPcmPath and voicePcmPath sample by sample (the shorter one padded with silence) and
     * encodes the mix to mp3.
     */
    public void doCompose(String bgPcmPath, String voicePcmPath, String mp3Path, int sampleRate, int bitrate,
                          float bgWeight, float voiceWeight, IComposeAudio callback) {
        callback.completed(encode(bgPcmPath, voicePcmPath, mp3Path, sampleRate, bitrate, bgWeight, voiceWeight));
    }

    private boolean encode(String bgPcmPath, String voicePcmPath, String mp3Path, int sampleRate, int bitrate,
                           float bgWeight, float voiceWeight) {
        InputStream bg = null;
        InputStream voice = null;
        FileOutputStream out = null;
        try {
            voice = new FileInputStream(voicePcmPath);
            if (bgPcmPath != null) {
                bg = new FileInputStream(bgPcmPath);
            }
            out = new FileOutputStream(mp3Path);
            LameMp3.lameInit(sampleRate, 1, sampleRate, bitrate, 7);
            byte[] bytes = new byte[SAMPLES * 2];
            short[] voiceBuf = new short[SAMPLES];
            short[] bgBuf = new short[SAMPLES];
            short[] mixed = new short[SAMPLES];
            byte[] mp3 = new byte[(int) (1.25 * SAMPLES) + 7200];
            double factor = 1;
            while (true) {
                int nv = readShorts(voice, bytes, voiceBuf);
                int nb = bg == null ? 0 : readShorts(bg, bytes, bgBuf);
                int n = Math.max(nv, nb);
                if (n == 0) {
                    break;
                }
                for (int i = 0; i < n; i++) {
                    WeightShortRet ret = weightShort(i < nb ? bgBuf[i] : 0, i < nv ? voiceBuf[i] : 0,
                            bgWeight, voiceWeight, factor);
                    mixed[i] = ret.output;
                    factor = ret.factor;
                }
                out.write(mp3, 0, LameMp3.lameEncode(mixed, null, n, mp3));
            }
            out.write(mp3, 0, LameMp3.lameFlush(mp3));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "encode failed", e);
            new File(mp3Path).delete();
            return false;
        } finally {
            LameMp3.lameClose();
            close(bg);
            close(voice);
            close(out);
        }
    }

    /**
     * Weighted sum of two samples. When the sum would clip, the factor drops so that this peak just
     * fits, then recovers towards 1 over the following samples.
     */
    private static WeightShortRet weightShort(short bg, short voice, float bgWeight, float voiceWeight, double factor) {
        double sum = bg * bgWeight + voice * voiceWeight;
        double out = sum * factor;
        if (out > Short.MAX_VALUE) {
            factor = Short.MAX_VALUE / sum;
            out = Short.MAX_VALUE;
        } else if (out < Short.MIN_VALUE) {
            factor = Short.MIN_VALUE / sum;
            out = Short.MIN_VALUE;
        }
        if (factor < 1) {
            factor += (1 - factor) / 32;
        }
        return new WeightShortRet((short) out, factor);
    }

    /** Reads up to out.length little-endian samples; returns how many were read (0 at the end). */
    private static int readShorts(InputStream in, byte[] bytes, short[] out) throws IOException {
        int len = 0;
        int r;
        while (len < out.length * 2 && (r = in.read(bytes, len, out.length * 2 - len)) > 0) {
            len += r;
        }
        ByteBuffer.wrap(bytes, 0, len).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out, 0, len / 2);
        return len / 2;
    }

    /**
     * Decodes the first audio track of audioPath from startSecond to endSecond into mono 16-bit PCM at
     * sampleRate (channels averaged, nearest-sample rate conversion).
     */
    public void decodeToPCM(String audioPath, String pcmPath, int startSecond, int endSecond, int sampleRate,
                            IComposeAudio callback) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        FileOutputStream out = null;
        long written = 0;
        try {
            extractor.setDataSource(audioPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = extractor.getTrackFormat(i);
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + audioPath);
            }
            extractor.seekTo(startSecond * 1000000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            long wanted = (long) (endSecond - startSecond) * sampleRate;
            long framesBefore = 0;
            out = new FileOutputStream(pcmPath);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (written < wanted) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(in);
                        buf.clear();
                        int size = extractor.readSampleData(buf, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    rate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (index >= 0) {
                    ByteBuffer buf = codec.getOutputBuffer(index);
                    buf.position(info.offset).limit(info.offset + info.size);
                    ShortBuffer pcm = buf.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    long frames = pcm.remaining() / channels;
                    ByteBuffer mono = ByteBuffer.allocate((int) (frames * sampleRate / rate + 2) * 2)
                            .order(ByteOrder.LITTLE_ENDIAN);
                    long frame;
                    while (written < wanted && (frame = written * rate / sampleRate - framesBefore) < frames) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            sum += pcm.get((int) frame * channels + c);
                        }
                        mono.putShort((short) (sum / channels));
                        written++;
                    }
                    out.write(mono.array(), 0, mono.position());
                    framesBefore += frames;
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "decode failed: " + audioPath, e);
            written = 0;
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
            close(out);
        }
        callback.completed(written > 0);
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }
}
