// Stand-in for Fresco's ImagePipelineConfig: the image pipeline's settings, here the flag the app sets
// through the builder's shortened field b.
package com.facebook.imagepipeline.core

import android.content.Context

class ImagePipelineConfig private constructor(val b: Boolean) {

    class Builder(context: Context) {
        @JvmField
        var b = false

        fun build() = ImagePipelineConfig(b)
    }
}
