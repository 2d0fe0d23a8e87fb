// Stand-in for Agora's custom video sink: the engine initialises, starts, stops and disposes it and
// hands it frames as a ByteBuffer, a byte array or a texture, in the buffer type and pixel format
// the sink reports.
package io.agora.rtc.mediaio;

import java.nio.ByteBuffer;

public interface IVideoSink {

    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    long getEGLContextHandle();

    int getBufferType();

    int getPixelFormat();

    void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp);

    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);

    void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
