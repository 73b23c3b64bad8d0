// Stand-in for Criteo's AdSize: a banner's width and height in dp.
package com.criteo.publisher.model

data class AdSize(val width: Int, val height: Int)
