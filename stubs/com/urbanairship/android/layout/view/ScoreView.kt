// Stand-in for Airship layout's ScoreView: a row of checkable scores, each clicked through
// ScoreClickListener. Q allows selection, P is the selected score, J hears each selection and I emits on it.
package com.urbanairship.android.layout.view

import android.content.Context
import android.widget.CheckedTextView
import android.widget.LinearLayout
import kotlinx.coroutines.flow.MutableSharedFlow

class ScoreView(context: Context, scores: IntRange) : LinearLayout(context) {
    var Q = true
    var P: Int? = null
    var J: OnScoreSelectedListener? = null
    val I = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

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
        fun a(score: Int)
    }
}
