/*
 * Declares static native MP3 encoding methods whose bodies live in the LameMp3 native library. The
 * library loads once when the class initializes, so a missing library makes first use throw
 * UnsatisfiedLinkError.
 */
package com.tormevex.app.client.composeaudio.tool;

public class LameMp3 {
	
	static {
		System.loadLibrary("LameMp3");
	}
	public static native void lameInit(int inSamplerate, int inChannel, int outSamplerate, int outBitrate,int quality);
	public native static int lameEncode(short[] leftBuf, short[] rightBuf, int sampleEach, byte[] mp3buf);
	public native static int lameEncodeByByte(byte[] leftBuf, byte[] rightBuf, int sampleEach,byte[] mp3buf);
	public native static int lameFlush(byte[] mp3buf);
	public static native void lameClose();
}
