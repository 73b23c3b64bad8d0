package com.urbanairship.android.layout.view

import android.view.MotionEvent
import android.view.View
import com.urbanairship.android.layout.util.endsGesture

class TextInputTouchListener(private val textInputView: TextInputView) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        textInputView.run {
            // Keeps the parent from taking the gesture until endsGesture() on the event is true.
            view.parent.requestDisallowInterceptTouchEvent(true)
            if (motionEvent.endsGesture()) {
                // Once endsGesture() is true, the parent may intercept again and touchGestureEnds
                // is signalled without suspending.
                view.parent.requestDisallowInterceptTouchEvent(false)
                touchGestureEnds.tryEmit(Unit)
            }
            // Returning false lets the view handle the touch itself.
            return false
        }
    }
}
