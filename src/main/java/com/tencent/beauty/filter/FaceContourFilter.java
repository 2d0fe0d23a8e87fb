/*
 * Builds a GL program for a face-contour pass and keeps the uniform locations it needs. a() loads
 * native program 4 and, only when that id is nonzero, runs b(), which binds the program and looks
 * up the array size, radius, scale, left and right contour points, aspect ratio and the two side
 * ratios. a(int, int) writes the aspect ratio through its stored location on each size change. The
 * int and String setters do nothing, and c() returns an empty array rather than null.
 */
package com.tencent.beauty.filter;

import android.opengl.GLES20;

import com.tencent.liteav.basic.opengl.aat;
import com.tencent.liteav.beauty.VPNativeLoad;
import com.tencent.liteav.beauty.b.akt;

public class FaceContourFilter extends aat implements akt {

    static final String TAG = FaceContourFilter.class.getSimpleName();

    public FaceContourFilter() {
        this.o = true;
    }

    @Override
    public float[] c() {
        // Returns a new zero-length array on each call, so callers that iterate it see no points.
        return new float[0];
    }

    @Override
    public void a(String color) {

    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        // The cast keeps the ratio fractional, e.g. 1280 over 720 gives about 1.78 instead of 1.
        setAspectRatio((float) f / e);
    }

    @Override
    public void d(int value) {

    }

    /**
     * These locations are set only in b(), so they are 0 before a() has succeeded.
     */
    int arraySizeLocation;
    int scaleRatioLocation;
    int radiusLocation;
    int leftContourPointsLocation;
    int rightContourPointsLocation;
    int aspectRatioLocation;
    int leftRatioLocation;
    int rightRatioLocation;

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

    float minRatio = 0.3f;
    float maxRatio = 0.45f;
    float leftOffset = 0.0f;
    float rightOffset = 0.0f;

    float[] leftContourBuffer = new float[10];
    float[] rightContourBuffer = new float[10];

    @Override
    public boolean a() {
        VPNativeLoad.a();
        a = VPNativeLoad.nativeLoadGLProgram(4);

        // b() is reached only when the native loader returned a nonzero program, so the lookups
        // never run against program 0.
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
        // Binding first ties the following lookups to this program.
        GLES20.glUseProgram(a);
        arraySizeLocation = GLES20.glGetUniformLocation(a, "arraySize");
        radiusLocation = GLES20.glGetUniformLocation(a, "radius");
        scaleRatioLocation = GLES20.glGetUniformLocation(a, "scaleRatio");
        leftContourPointsLocation = GLES20.glGetUniformLocation(a, "leftContourPoints");
        rightContourPointsLocation = GLES20.glGetUniformLocation(a, "rightContourPoints");
        aspectRatioLocation = GLES20.glGetUniformLocation(a, "aspectRatio");
        leftRatioLocation = GLES20.glGetUniformLocation(a, "leftRatio");
        rightRatioLocation = GLES20.glGetUniformLocation(a, "rightRatio");
        // Fails when the base setup failed or a GL error is pending; a missing uniform returns -1
        // without an error and does not trip this.
        if ((!status) || (GLES20.glGetError() != 0)) {
            status = false;
        }
        return status;
    }
}
