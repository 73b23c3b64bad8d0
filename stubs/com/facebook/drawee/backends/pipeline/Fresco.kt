// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.Fresco): no images are loaded; it keeps
// the image pipeline config it is initialised with.
package com.facebook.drawee.backends.pipeline

import android.content.Context
import com.facebook.imagepipeline.core.ImagePipelineConfig

object Fresco {
    var imagePipelineConfig: ImagePipelineConfig? = null
        private set

    @JvmStatic
    fun initialize(context: Context, config: ImagePipelineConfig) {
        imagePipelineConfig = config
    }
}
