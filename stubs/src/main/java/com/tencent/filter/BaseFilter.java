// Stand-in for the Tencent filter library's base filter: an OpenGL ES 2 program made from the given
// fragment shader, drawn over a full-frame quad from an input texture into an aht frame, with
// rotation/flip of the input and an optional next filter drawn after it. Uses only the GLES20 API,
// on the caller's GL thread.
package com.tencent.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BaseFilter {

    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";

    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final String mFragmentShader;
    private int mProgram;
    private int mPositionLocation;
    private int mTexCoordLocation;
    private int mTextureLocation;
    private int mStrengthLocation;
    private boolean mClearOutput;
    private int mDefaultWidth;
    private int mDefaultHeight;
    private int mRotation;
    private int mFlipX;
    private int mFlipY;
    private BaseFilter mNext;
    private int[] mNextInputs;
    private aht mChainFrame;

    public BaseFilter(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    public void ApplyGLSLFilter() {
        ApplyGLSLFilter(false, 0, 0);
    }

    /**
     * Builds the program. clearOutput clears the target before each draw; width and height are the
     * size used when RenderProcess is given 0.
     */
    public void ApplyGLSLFilter(boolean clearOutput, int width, int height) {
        mClearOutput = clearOutput;
        mDefaultWidth = width;
        mDefaultHeight = height;
        if (mProgram == 0) {
            mProgram = buildProgram(VERTEX_SHADER, mFragmentShader);
            if (mProgram != 0) {
                mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
                mTexCoordLocation = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
                mTextureLocation = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
                mStrengthLocation = GLES20.glGetUniformLocation(mProgram, "strength");
            }
        }
        if (mNext != null) {
            mNext.ApplyGLSLFilter(clearOutput, width, height);
        }
    }

    /** rotation in quarter turns; flipX/flipY non-zero mirror the input. */
    public void nativeSetRotationAndFlip(int rotation, int flipX, int flipY) {
        mRotation = ((rotation % 4) + 4) % 4;
        mFlipX = flipX;
        mFlipY = flipY;
    }

    /** Draws filter after this one; inputTextures are extra inputs kept for it. */
    public void setNextFilter(BaseFilter filter, int[] inputTextures) {
        mNext = filter;
        mNextInputs = inputTextures;
    }

    public void ClearGLSL() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mChainFrame != null) {
            mChainFrame.d();
            mChainFrame = null;
        }
        if (mNext != null) {
            mNext.ClearGLSL();
        }
    }

    /**
     * Draws texture inputTexture at width x height into frame (into outputTexture when it is not
     * -1), then through the next filter if there is one. strength goes to a "strength" uniform.
     */
    public void RenderProcess(int inputTexture, int width, int height, int outputTexture, double strength, aht frame) {
        if (mProgram == 0) {
            ApplyGLSLFilter(mClearOutput, mDefaultWidth, mDefaultHeight);
        }
        int w = width > 0 ? width : mDefaultWidth;
        int h = height > 0 ? height : mDefaultHeight;
        aht target = frame;
        int targetTexture = outputTexture;
        if (mNext != null) {
            if (mChainFrame == null) {
                mChainFrame = new aht();
            }
            target = mChainFrame;
            targetTexture = -1;
        }
        target.bind(w, h, targetTexture);
        draw(inputTexture, (float) strength);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (mNext != null) {
            mNext.RenderProcess(mChainFrame.a(), w, h, outputTexture, strength, frame);
        }
    }

    private void draw(int inputTexture, float strength) {
        if (mProgram == 0) {
            return;
        }
        if (mClearOutput) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, floats(QUAD));
        GLES20.glEnableVertexAttribArray(mTexCoordLocation);
        GLES20.glVertexAttribPointer(mTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floats(textureCoordinates()));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(mTextureLocation, 0);
        GLES20.glUniform1f(mStrengthLocation, strength);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTexCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private float[] textureCoordinates() {
        float[] corners = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        float[] out = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = corners[i];
            float y = corners[i + 1];
            for (int r = 0; r < mRotation; r++) {
                float t = x;
                x = 1f - y;
                y = t;
            }
            out[i] = mFlipX != 0 ? 1f - x : x;
            out[i + 1] = mFlipY != 0 ? 1f - y : y;
        }
        return out;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Links a program from the two shader sources; 0 when it cannot be built. */
    public static int buildProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
