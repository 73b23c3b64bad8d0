package com.urbanairship.android.layout.view

import android.view.View
import android.widget.Checkable
import androidx.core.view.children

class ScoreClickListener(
    private val scoreView: ScoreView,
    private val score: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        scoreView.run {
            // Clicks are ignored while isSelectionEnabled is false.
            if (isSelectionEnabled.not()) return

            // Clicking the already selected score does nothing. When selectedScore is null, the first
            // click always selects.
            if (selectedScore == null || score != selectedScore) {
                // selectedScore is set before the children are updated and the listeners run, so
                // all of them see the new value.
                selectedScore = score
                children.forEach { child ->
                    (child as? Checkable)?.let {
                        // Only the clicked child, matched by view id, ends up checked.
                        it.isChecked = view.id == child.id
                    }
                }
                // The listener is told before scoreChanges; tryEmit does not suspend and drops the
                // signal if the flow cannot take it.
                scoreSelectedListener?.onScoreSelected(score)
                scoreChanges.tryEmit(Unit)
            }
        }
    }
}
