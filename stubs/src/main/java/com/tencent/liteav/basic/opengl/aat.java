// Stand-in for LiteAV's OpenGL ES 2 filter base (obfuscated name). Fields: a program, g ready, e/f
// output width/height, o draws into a texture of its own (else into the bound framebuffer). a()
// loads program 0 through VPNativeLoad (a program that draws its input unchanged) and b() looks up
// its attributes; subclasses load their own program and uniforms the same way. a(width, height)
// sizes the output; a(location, value) sets a float uniform; b(texture) draws and returns the
// output texture (the input while not ready, or when drawing into the bound framebuffer); d()
// deletes everything. GLES20 calls run on the caller's GL thread.
package com.tencent.liteav.basic.opengl;

import android.opengl.GLES20;

import com.tencent.liteav.beauty.VPNativeLoad;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class aat {

    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDINATES = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int a;
    protected boolean g;
    protected int e;
    protected int f;
    protected boolean o;

    private int mPositionLocation;
    private int mTexCoordLocation;
    private int mTextureLocation;
    private int mFramebuffer;
    private int mTexture;
    private int mTextureWidth;
    private int mTextureHeight;

    public boolean a() {
        VPNativeLoad.a();
        a = VPNativeLoad.nativeLoadGLProgram(0);
        g = a != 0 && b();
        a_();
        return g;
    }

    public boolean b() {
        GLES20.glUseProgram(a);
        mPositionLocation = GLES20.glGetAttribLocation(a, "position");
        mTexCoordLocation = GLES20.glGetAttribLocation(a, "inputTextureCoordinate");
        mTextureLocation = GLES20.glGetUniformLocation(a, "inputImageTexture");
        return GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }

    /** After set-up: makes the output texture for the current size when ready. */
    protected void a_() {
        if (g && o && e > 0 && f > 0 && (mTexture == 0 || mTextureWidth != e || mTextureHeight != f)) {
            deleteOutput();
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            mFramebuffer = ids[0];
            GLES20.glGenTextures(1, ids, 0);
            mTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, e, f, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mTexture, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mTextureWidth = e;
            mTextureHeight = f;
        }
    }

    public void a(int width, int height) {
        e = width;
        f = height;
        a_();
    }

    protected void a(int location, float value) {
        if (a != 0) {
            GLES20.glUseProgram(a);
            GLES20.glUniform1f(location, value);
        }
    }

    public int b(int texture) {
        if (!g) {
            return texture;
        }
        if (o) {
            a_();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        }
        GLES20.glViewport(0, 0, e, f);
        GLES20.glUseProgram(a);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, floats(QUAD));
        GLES20.glEnableVertexAttribArray(mTexCoordLocation);
        GLES20.glVertexAttribPointer(mTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floats(TEXTURE_COORDINATES));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(mTextureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTexCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (o) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return mTexture;
        }
        return texture;
    }

    public void d() {
        deleteOutput();
        if (a != 0) {
            GLES20.glDeleteProgram(a);
            a = 0;
        }
        g = false;
    }

    private void deleteOutput() {
        if (mFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFramebuffer}, 0);
            mFramebuffer = 0;
        }
        if (mTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
            mTexture = 0;
        }
        mTextureWidth = 0;
        mTextureHeight = 0;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
