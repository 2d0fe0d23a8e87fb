// Stand-in for the Tencent filter library's shader sources: a is the fragment shader that copies
// its input texture unchanged.
package com.tencent.filter;

public class GLSLRender {

    public static final String a =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
}
