// Stand-in for the Tencent filter library's render frame (obfuscated name): an OpenGL framebuffer
// with its colour texture, which a BaseFilter renders into. a() is the texture, c() the
// framebuffer, a(int) attaches another texture (0 detaches), d() deletes what it holds.
package com.tencent.filter;

import android.opengl.GLES20;

public class aht {

    private int mTexture;
    private int mFramebuffer;
    private boolean mOwnsTexture;
    private int mWidth;
    private int mHeight;

    public int a() {
        return mTexture;
    }

    public int c() {
        return mFramebuffer;
    }

    public void a(int texture) {
        if (texture != mTexture) {
            deleteOwnTexture();
            mTexture = texture;
        }
    }

    public void d() {
        deleteOwnTexture();
        mTexture = 0;
        if (mFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFramebuffer}, 0);
            mFramebuffer = 0;
        }
        mWidth = 0;
        mHeight = 0;
    }

    /** Makes this frame the render target at width x height, drawing into texture (or its own when texture < 0). */
    void bind(int width, int height, int texture) {
        if (mFramebuffer == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            mFramebuffer = ids[0];
        }
        if (texture >= 0) {
            a(texture);
        } else if (!mOwnsTexture || mWidth != width || mHeight != height) {
            deleteOwnTexture();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mTexture = ids[0];
            mOwnsTexture = true;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        mWidth = width;
        mHeight = height;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture, 0);
        GLES20.glViewport(0, 0, width, height);
    }

    private void deleteOwnTexture() {
        if (mOwnsTexture && mTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
        }
        mOwnsTexture = false;
    }
}
