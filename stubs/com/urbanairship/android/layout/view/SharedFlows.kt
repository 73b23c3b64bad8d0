// Stand-in for MutableSharedFlow.tryEmit as the layout views call it, under the shortened name l.
package com.urbanairship.android.layout.view

import kotlinx.coroutines.flow.MutableSharedFlow

fun <T> MutableSharedFlow<T>.l(value: T): Boolean = tryEmit(value)
