/*
 * Exercises layout views one by one and prints each outcome. It covers a pager's scroll listener
 * and inset handling, an accessibility command, a score view's click and its flow, a text input's
 * touch handling, and a web view's page-finished callback. It then runs two automation batch
 * operations against a DAO. Flows are collected on an Unconfined scope, so their emissions print
 * in line with the call that triggered them.
 */
package com.urbanairship

import android.app.Application
import android.graphics.Insets
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowInsets
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.FrameLayout
import androidx.core.view.children
import com.urbanairship.android.layout.info.AccessibilityAction
import com.urbanairship.android.layout.view.AccessibilityActionCommand
import com.urbanairship.android.layout.view.PagerView
import com.urbanairship.android.layout.view.ScoreView
import com.urbanairship.android.layout.view.TextInputView
import com.urbanairship.android.layout.view.WebViewView
import com.urbanairship.automation.engine.AutomationBatchFunction
import com.urbanairship.automation.engine.AutomationDao_Impl
import com.urbanairship.automation.engine.TriggerEntity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Builds each Airship layout view over the Robolectric context, drives it once and runs one batch of each kind. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AirshipExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // With Unconfined, launch runs each collector on the caller's thread up to its first
        // suspension. The collector is therefore subscribed before the click or touch that
        // follows, and later emissions resume it in the emitting thread.
        val collectors = CoroutineScope(Dispatchers.Unconfined)

        val pager = PagerView(context)
        // The listener is set before the scroll, so the scroll to page 2 is reported through it.
        pager.scrollListener = PagerView.OnScrollListener { position, internal ->
            println("pager: listener scrollListener heard a scroll to page $position (internal=$internal)")
        }
        pager.scrollToPage(2, false)
        pager.pageContainer.setOnApplyWindowInsetsListener { _, insets ->
            println("pager: container pageContainer got system bar insets ${insets.getInsets(WindowInsets.Type.systemBars())}")
            // Returning CONSUMED stops the insets from being dispatched further, which the
            // isConsumed check below reports.
            WindowInsets.CONSUMED
        }
        // System bar insets of 24 at the top and 48 at the bottom.
        val applied = pager.dispatchApplyWindowInsets(
            WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build()
        )
        println("pager: insets consumed by pageContainer: ${applied.isConsumed}")

        // perform reports whether the action was handled; the handler lambda prints what it
        // receives.
        val handled = AccessibilityActionCommand({ println("accessibility: handler got $it") }, AccessibilityAction("Dismiss")).perform(pager)
        println("accessibility: command reported handled=$handled")

        val score = ScoreView(context, 0..10)
        score.scoreSelectedListener = ScoreView.OnScoreSelectedListener { println("score: listener scoreSelectedListener got score $it") }
        collectors.launch { score.scoreChanges.collect { println("score: scoreChanges emitted") } }
        // Clicking child 7 selects a score; the list that follows shows which children then report
        // checked.
        score.getChildAt(7).performClick()
        val checked = score.children.filter { (it as CheckedTextView).isChecked }.map { (it as CheckedTextView).text }
        println("score: selectedScore=${score.selectedScore}, checked ${checked.toList()}")

        // The override only prints and does not call super, so it records what the input asks of
        // its parent during the gesture.
        val parent = object : FrameLayout(context) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                println("text input: parent ${if (disallow) "kept from intercepting" else "may intercept again"}")
            }
        }
        val input = TextInputView(context).also(parent::addView)
        collectors.launch { input.touchGestureEnds.collect { println("text input: touchGestureEnds emitted at the gesture's end") } }
        // A DOWN then an UP at (10, 10), each with down time 0, make one tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0, 0, action, 10f, 10f, 0)
            input.dispatchTouchEvent(event)
            println("text input: ${MotionEvent.actionToString(action)} handled, view pressed=${input.isPressed}")
        }

        // The lambda is the view's client listener; the cast requires the first child to be the
        // WebView.
        val web = WebViewView(context) { println("web view: client listener got $it") }.getChildAt(0) as WebView
        web.webViewClient.onPageFinished(web, "about:blank")
        println("web view: page finished, WebViewCallbackRunnable posted")
        // Calling onPageFinished directly and then idling the main looper runs whatever that call
        // posted.
        shadowOf(Looper.getMainLooper()).idle()

        val dao = AutomationDao_Impl(Dispatchers.IO)
        // Three schedules exist; the first batch names s1 and s3, and the final print shows which
        // keys remain.
        listOf("s1", "s2", "s3").forEach { dao.schedules[it] = "{}" }
        // 1500 triggers, each with a count of 0, for the second batch.
        val triggers = (1..1500).map { TriggerEntity("t$it", "{\"count\":0}") }
        runBlocking {
            for (batch in listOf(AutomationBatchFunction(dao, listOf("s1", "s3"), 0), AutomationBatchFunction(dao, triggers, 1))) {
                // Passes the current continuation to invoke. If invoke returns
                // COROUTINE_SUSPENDED, the coroutine waits to be resumed; otherwise the returned
                // value is the result at once.
                val result = suspendCoroutineUninterceptedOrReturn<Any?> { batch.invoke(it) }
                println("automation: batch op ${batch.operation} finished with $result")
            }
        }
        println("automation: schedules left ${dao.schedules.keys}, triggers stored ${dao.triggers.size}")
    }
}
