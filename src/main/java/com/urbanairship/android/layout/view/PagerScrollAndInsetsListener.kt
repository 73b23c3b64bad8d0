/*
 * Relays events for a PagerView. Scroll positions are passed on to the pager's own scrollListener,
 * and window insets are dispatched into its pageContainer.
 */
package com.urbanairship.android.layout.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class PagerScrollAndInsetsListener(
    private val pagerView: PagerView
) : PagerView.OnScrollListener, OnApplyWindowInsetsListener {

    override fun onScrollTo(position: Int, isInternalScroll: Boolean) {
        // When scrollListener is null, the scroll event is dropped.
        pagerView.scrollListener?.onScrollTo(position, isInternalScroll)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Returns the result for pagerView.pageContainer rather than the incoming insets.
        return ViewCompat.dispatchApplyWindowInsets(pagerView.pageContainer, insets)
    }
}
