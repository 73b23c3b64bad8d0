// Stand-in for Airship layout's TextInputView: an EditText whose touches go through
// TextInputTouchListener; touchGestureEnds emits when a touch gesture ends.
package com.urbanairship.android.layout.view

import android.content.Context
import android.widget.EditText
import kotlinx.coroutines.flow.MutableSharedFlow

class TextInputView(context: Context) : EditText(context) {
    val touchGestureEnds = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    init {
        setOnTouchListener(TextInputTouchListener(this))
    }
}
