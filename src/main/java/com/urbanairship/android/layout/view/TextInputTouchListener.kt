package com.urbanairship.android.layout.view

import android.view.MotionEvent
import android.view.View
import com.urbanairship.android.layout.util.e

class TextInputTouchListener(private val textInputView: TextInputView) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        textInputView.run {
            // Keeps the parent from taking the gesture until e() on the event is true.
            view.parent.requestDisallowInterceptTouchEvent(true)
            if (motionEvent.e()) {
                view.parent.requestDisallowInterceptTouchEvent(false)
                g.l(Unit)
            }
            // Returning false lets the view handle the touch itself.
            return false
        }
    }
}
