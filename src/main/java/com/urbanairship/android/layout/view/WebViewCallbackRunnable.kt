/*
 * Reports that a page has finished loading for a weakly held WebView; if the view was collected
 * before run(), nothing is reported.
 */
package com.urbanairship.android.layout.view

import android.webkit.WebView
import java.lang.ref.WeakReference

class WebViewCallbackRunnable(
    private val webViewRef: WeakReference<WebView>,
    private val clientListener: WebViewView.ClientListener
) : Runnable {
    override fun run() {
        val wv = webViewRef.get()
        if (wv != null) {
            clientListener.onPageFinished(wv)
        }
    }
}
