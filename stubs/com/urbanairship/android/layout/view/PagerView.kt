// Stand-in for Airship layout's PagerView: pages sit in its pageContainer; a page scroll is reported through
// PagerScrollAndInsetsListener to the pager's scrollListener, and PagerScrollAndInsetsListener, as the pager's
// insets listener, passes insets on to pageContainer.
package com.urbanairship.android.layout.view

import android.content.Context
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat

class PagerView(context: Context) : FrameLayout(context) {
    val pageContainer = FrameLayout(context)
    var scrollListener: OnScrollListener? = null
    private val listener = PagerScrollAndInsetsListener(this)

    init {
        addView(pageContainer)
        setOnApplyWindowInsetsListener { v, insets ->
            listener.onApplyWindowInsets(v, WindowInsetsCompat(insets)).toWindowInsets()
        }
    }

    fun scrollToPage(position: Int, isInternalScroll: Boolean) = listener.onScrollTo(position, isInternalScroll)

    fun interface OnScrollListener {
        fun onScrollTo(position: Int, isInternalScroll: Boolean)
    }
}
