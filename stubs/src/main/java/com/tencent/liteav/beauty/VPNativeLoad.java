// Stand-in for LiteAV's beauty native loader. a() would load the native library; there is none, so
// it only notes the call. nativeLoadGLProgram builds, with the GLES20 API on the caller's GL thread,
// the program a filter asks for by id; without the vendor's shaders every id gets a program that
// draws its input texture unchanged (attributes position and inputTextureCoordinate, sampler
// inputImageTexture). 0 when it cannot be built.
package com.tencent.liteav.beauty;

import com.tencent.filter.BaseFilter;

public class VPNativeLoad {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private static boolean sLoaded;

    public static synchronized void a() {
        sLoaded = true;
    }

    public static int nativeLoadGLProgram(int programId) {
        return BaseFilter.buildProgram(BaseFilter.VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
