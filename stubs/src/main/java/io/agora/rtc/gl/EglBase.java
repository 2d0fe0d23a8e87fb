// Stand-in for Agora's EGL wrapper; the project only passes its shared context around.
package io.agora.rtc.gl;

public abstract class EglBase {

    /** An EGL context that renderers may share. */
    public interface Context {
    }
}
