// Stand-in for Fresco: initialize makes the image pipeline that getImagePipeline hands out.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static ImagePipeline sImagePipeline;

    public static void initialize(Context context) {
        if (sImagePipeline == null) {
            sImagePipeline = new ImagePipeline();
        }
    }

    public static ImagePipeline getImagePipeline() {
        if (sImagePipeline == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return sImagePipeline;
    }
}
