// Stand-in for Airship layout's PagerView: pages sit in its container e; a page scroll is reported through
// PagerScrollAndInsetsListener to the pager's listener b, and PagerScrollAndInsetsListener, as the pager's
// insets listener, passes insets on to e.
package com.urbanairship.android.layout.view

import android.content.Context
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat

class PagerView(context: Context) : FrameLayout(context) {
    val e = FrameLayout(context)
    var b: OnScrollListener? = null
    private val listener = PagerScrollAndInsetsListener(this)

    init {
        addView(e)
        setOnApplyWindowInsetsListener { v, insets ->
            listener.onApplyWindowInsets(v, WindowInsetsCompat(insets)).toWindowInsets()
        }
    }

    fun scrollToPage(position: Int, isInternalScroll: Boolean) = listener.b(position, isInternalScroll)

    fun interface OnScrollListener {
        fun b(position: Int, isInternalScroll: Boolean)
    }
}
