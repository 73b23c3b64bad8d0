package com.urbanairship.android.layout.view

import android.view.View
import android.widget.Checkable
import androidx.core.view.children

class ScoreClickListener(
    private val scoreView: ScoreView,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        scoreView.run {
            // Clicks are ignored while Q is false.
            if (Q.not()) return

            // Clicking the already selected index does nothing. When P is null, the first click
            // always selects.
            if (P == null || index != P) {
                P = index
                children.forEach { child ->
                    (child as? Checkable)?.let {
                        // Only the clicked child, matched by view id, ends up checked.
                        it.isChecked = view.id == child.id
                    }
                }
                J?.a(index)
                I.l(Unit)
            }
        }
    }
}
