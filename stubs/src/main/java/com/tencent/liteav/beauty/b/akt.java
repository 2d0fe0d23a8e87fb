// Stand-in for LiteAV's face-shaping filter interface (obfuscated name), as the project's filters
// implement it: a() sets up on the GL thread and d() releases; a(width, height) sizes it; b(texture)
// draws a texture and returns the result texture; c() gives the face points (x, y normalised, or
// null/empty without a face); a(String) sets a material path; the int setters take adjustment
// levels (eye a_, nose g, V-face d, thin face c, short face e, chin f).
package com.tencent.liteav.beauty.b;

public interface akt {

    boolean a();

    void d();

    void a(int width, int height);

    int b(int texture);

    float[] c();

    void a(String materialPath);

    void a_(int level);

    void g(int level);

    void d(int level);

    void c(int level);

    void e(int level);

    void f(int level);
}
