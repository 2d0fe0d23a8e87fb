// Stand-in for a Tencent filter-library GL helper (obfuscated name): a(...) reads a rendered frame
// back as RGBA bytes from its framebuffer.
package com.tencent.c;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class adt {

    /** Reads width x height RGBA pixels of texture, attached to framebuffer, into out. */
    public static void a(int texture, int width, int height, byte[] out, int framebuffer) {
        if (out == null || out.length < width * height * 4) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(out));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
