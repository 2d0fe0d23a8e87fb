/* JNI side of composeaudio.tool.LameMp3: one shared LAME encoder, 16-bit PCM in, MP3 out. */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_com_tormevex_app_client_composeaudio_tool_LameMp3_lameInit(JNIEnv *env, jclass cls,
        jint inSamplerate, jint inChannel, jint outSamplerate, jint outBitrate, jint quality) {
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, inSamplerate);
    lame_set_num_channels(lame, inChannel);
    lame_set_out_samplerate(lame, outSamplerate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    if (inChannel == 1) {
        lame_set_mode(lame, MONO);
    }
    lame_init_params(lame);
}

static jint encode(JNIEnv *env, jarray leftBuf, jarray rightBuf, jint samples, jbyteArray mp3buf) {
    if (lame == NULL) {
        return -1;
    }
    void *left = (*env)->GetPrimitiveArrayCritical(env, leftBuf, NULL);
    void *right = rightBuf == NULL ? NULL : (*env)->GetPrimitiveArrayCritical(env, rightBuf, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, mp3buf, NULL);
    int n = lame_encode_buffer(lame, left, right == NULL ? left : right, samples, (unsigned char *) out, size);
    (*env)->ReleasePrimitiveArrayCritical(env, mp3buf, out, 0);
    if (right != NULL) {
        (*env)->ReleasePrimitiveArrayCritical(env, rightBuf, right, JNI_ABORT);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, leftBuf, left, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_tormevex_app_client_composeaudio_tool_LameMp3_lameEncode(JNIEnv *env, jclass cls,
        jshortArray leftBuf, jshortArray rightBuf, jint sampleEach, jbyteArray mp3buf) {
    return encode(env, leftBuf, rightBuf, sampleEach, mp3buf);
}

/* The byte arrays hold 16-bit little-endian samples. */
JNIEXPORT jint JNICALL Java_com_tormevex_app_client_composeaudio_tool_LameMp3_lameEncodeByByte(JNIEnv *env, jclass cls,
        jbyteArray leftBuf, jbyteArray rightBuf, jint sampleEach, jbyteArray mp3buf) {
    return encode(env, leftBuf, rightBuf, sampleEach, mp3buf);
}

JNIEXPORT jint JNICALL Java_com_tormevex_app_client_composeaudio_tool_LameMp3_lameFlush(JNIEnv *env, jclass cls,
        jbyteArray mp3buf) {
    if (lame == NULL) {
        return -1;
    }
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_flush(lame, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_tormevex_app_client_composeaudio_tool_LameMp3_lameClose(JNIEnv *env, jclass cls) {
    if (lame != NULL) {
        lame_close(lame);
        lame = NULL;
    }
}
