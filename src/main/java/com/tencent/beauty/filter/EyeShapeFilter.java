/*
 * Sets up a GL program for an eye-shaping pass and keeps the uniform locations it needs. a() loads
 * native program 3 and, only when that yields a nonzero id, calls b(), which binds the program and
 * looks up the locations of the scale, both eye centres and axes, the angle offsets, the aspect
 * ratio and the magic factor. Later, a(int, int) writes the aspect ratio and a fixed magic factor
 * of 8 through those locations, so b() must have run first. The int and String setters of the
 * interface do nothing here, and c() returns null.
 */
package com.tencent.beauty.filter;

import android.opengl.GLES20;

import com.tencent.liteav.basic.opengl.aat;
import com.tencent.liteav.beauty.VPNativeLoad;
import com.tencent.liteav.beauty.b.akt;

public class EyeShapeFilter extends aat implements akt {

    float eyeRatio = 0.0f;
    float eyeAngle = 0.0f;
    float eyeStep = 0.05f;

    public EyeShapeFilter() {
        this.o = true;
    }

    @Override
    public float[] c() {
        return null;
    }

    @Override
    public void a(String color) {

    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        // The float cast makes the division floating point: with f at 1280 and e at 720 the ratio
        // is about 1.78 rather than the integer 1.
        setAspectRatio((float) f / e);
        // A constant 8 is written on every size change, not a value taken from the caller.
        setMagicFactor(8.0f);
    }

    @Override
    public void d(int value) {

    }

    /**
     * Each location is filled only by b(); until then it holds the int default 0.
     */
    int scaleRatioLocation;
    int leftEyeCenterPositionLocation;
    int rightEyeCenterPositionLocation;
    int aspectRatioLocation;
    int sinOffsetLocation;
    int cosOffsetLocation;

    int longAxisLeftLocation;
    int shortAxisLeftLocation;
    int shortAxisOriginLeftLocation;

    int longAxisRightLocation;
    int shortAxisRightLocation;
    int shortAxisOriginRightLocation;

    int magicFactorLocation;

    @Override
    public void a_(int value) {

    }

    @Override
    public void g(int value) {

    }

    @Override
    public void c(int value) {

    }

    @Override
    public void e(int value) {

    }

    @Override
    public void f(int value) {

    }

    public void setAspectRatio(float ratio) {
        a(aspectRatioLocation, ratio);
    }

    public void setMagicFactor(float factor) {
        a(magicFactorLocation, factor);
    }

    @Override
    public boolean a() {
        VPNativeLoad.a();
        a = VPNativeLoad.nativeLoadGLProgram(3);

        // Short-circuit order matters: b() runs only when the native loader returned a nonzero
        // program.
        if ((a != 0) && (b())) {
            g = true;
        } else {
            g = false;
        }
        a_();
        return g;
    }

    @Override
    public boolean b() {
        boolean status = super.b();

        // The program is bound before the lookups so that the locations refer to it.
        GLES20.glUseProgram(a);
        scaleRatioLocation = GLES20.glGetUniformLocation(a, "scaleRatio");
        leftEyeCenterPositionLocation = GLES20.glGetUniformLocation(a, "leftEyeCenterPosition");
        rightEyeCenterPositionLocation = GLES20.glGetUniformLocation(a, "rightEyeCenterPosition");
        aspectRatioLocation = GLES20.glGetUniformLocation(a, "aspectRatio");
        sinOffsetLocation = GLES20.glGetUniformLocation(a, "sinOffset");
        cosOffsetLocation = GLES20.glGetUniformLocation(a, "cosOffset");

        longAxisLeftLocation = GLES20.glGetUniformLocation(a, "longAxisLeft");
        shortAxisLeftLocation = GLES20.glGetUniformLocation(a, "shortAxisLeft");
        shortAxisOriginLeftLocation = GLES20.glGetUniformLocation(a, "shortAxisOriginLeft");

        longAxisRightLocation = GLES20.glGetUniformLocation(a, "longAxisRight");
        shortAxisRightLocation = GLES20.glGetUniformLocation(a, "shortAxisRight");
        shortAxisOriginRightLocation = GLES20.glGetUniformLocation(a, "shortAxisOriginRight");

        magicFactorLocation = GLES20.glGetUniformLocation(a, "magicFactor");

        // The status drops to false if the base setup failed or any GL error is pending. A uniform
        // name the shader lacks gives -1 without raising an error, so it does not fail this check.
        if ((!status) || (GLES20.glGetError() != 0)) {
            status = false;
        }
        return status;
    }
}
