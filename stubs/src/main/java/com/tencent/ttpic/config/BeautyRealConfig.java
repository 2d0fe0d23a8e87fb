// Stand-in for ttpic's face-shaping configuration: the shaping types and their ids.
package com.tencent.ttpic.config;

public class BeautyRealConfig {

    public enum TYPE {
        FACE_V(0), FACE_THIN(1), FACE_SHORTEN(2), CHIN(3), EYE(4), NOSE(5);

        public final int value;

        TYPE(int value) {
            this.value = value;
        }
    }
}
