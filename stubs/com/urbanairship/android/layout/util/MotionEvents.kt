// Stand-in for Airship layout's MotionEvent extension endsGesture: true when the event ends the gesture.
package com.urbanairship.android.layout.util

import android.view.MotionEvent

fun MotionEvent.endsGesture(): Boolean =
    actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL
