// Stand-in for Airship layout's WebViewView: holds a WebView; when a page finishes loading it posts
// WebViewCallbackRunnable, which tells the client listener's onPageFinished, if the WebView is still alive.
package com.urbanairship.android.layout.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import java.lang.ref.WeakReference

class WebViewView(context: Context, listener: ClientListener) : FrameLayout(context) {
    init {
        addView(WebView(context).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    Handler(Looper.getMainLooper()).post(WebViewCallbackRunnable(WeakReference(view), listener))
                }
            }
        })
    }

    fun interface ClientListener {
        fun onPageFinished(webView: WebView)
    }
}
