// Stand-in for Airship layout's ScoreView: a row of checkable scores, each clicked through
// ScoreClickListener. isSelectionEnabled allows selection, selectedScore is the selected score,
// scoreSelectedListener hears each selection and scoreChanges emits on it.
package com.urbanairship.android.layout.view

import android.content.Context
import android.widget.CheckedTextView
import android.widget.LinearLayout
import kotlinx.coroutines.flow.MutableSharedFlow

class ScoreView(context: Context, scores: IntRange) : LinearLayout(context) {
    var isSelectionEnabled = true
    var selectedScore: Int? = null
    var scoreSelectedListener: OnScoreSelectedListener? = null
    val scoreChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    init {
        for (score in scores) {
            addView(CheckedTextView(context).apply {
                id = generateViewId()
                text = score.toString()
                setOnClickListener(ScoreClickListener(this@ScoreView, score))
            })
        }
    }

    fun interface OnScoreSelectedListener {
        fun onScoreSelected(score: Int)
    }
}
