// Stand-in for Agora's renderer helpers; the project only passes a drawer around.
package io.agora.rtc.gl;

public class RendererCommon {

    /** Draws frames into the current EGL surface. */
    public interface GlDrawer {
    }
}
