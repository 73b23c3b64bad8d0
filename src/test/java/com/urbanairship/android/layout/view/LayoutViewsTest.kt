/*
 * Tests layout views under Robolectric by driving them through their public calls and checking
 * what their listeners and flows receive. recorded() collects a Flow into a list on
 * Dispatchers.Unconfined. That way, values emitted synchronously after the call are already in the
 * list when the asserts run. WebViewView delivers page-finished calls through the main looper, so
 * that test idles the looper before checking.
 */
package com.urbanairship.android.layout.view

import android.app.Application
import android.graphics.Insets
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.webkit.WebView
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.core.view.children
import com.urbanairship.android.layout.info.AccessibilityAction
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun <T> Flow<T>.recorded() = mutableListOf<T>().also { seen ->
        CoroutineScope(Dispatchers.Unconfined).launch { collect { seen += it } }
    }

    @Test
    fun pagerPassesScrollsToItsListenerAndInsetsToItsContainer() {
        val pager = PagerView(context)
        // Made before any listener is set, so only the later scroll may be reported.
        pager.scrollToPage(1, true)
        val scrolls = mutableListOf<Pair<Int, Boolean>>()
        pager.scrollListener = PagerView.OnScrollListener { position, internal -> scrolls += position to internal }
        pager.scrollToPage(2, false)
        assertEquals(listOf(2 to false), scrolls)

        val insets = WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
        val seen = mutableListOf<WindowInsets>()
        pager.pageContainer.setOnApplyWindowInsetsListener { _, applied -> seen += applied; WindowInsets.CONSUMED }
        // The pager passes the insets unchanged to pageContainer and returns what the container's
        // listener returned.
        assertSame(WindowInsets.CONSUMED, pager.dispatchApplyWindowInsets(insets))
        assertEquals(listOf(insets), seen)
    }

    @Test
    fun accessibilityCommandPassesItsActionAndReportsHandled() {
        val action = AccessibilityAction("Dismiss")
        val performed = mutableListOf<AccessibilityAction>()
        // perform must pass its own action to the lambda and return true for any view.
        assertTrue(AccessibilityActionCommand({ performed += it }, action).perform(View(context)))
        assertEquals(listOf(action), performed)
    }

    @Test
    fun scoreClickSelectsANewScoreOnlyWhileAllowed() {
        val view = ScoreView(context, 1..3)
        val picked = mutableListOf<Int>()
        view.scoreSelectedListener = ScoreView.OnScoreSelectedListener { picked += it }
        val changes = view.scoreChanges.recorded()
        // Score s is at child s - 1; the second click on 3 repeats the selection and must notify
        // no one.
        listOf(2, 3, 3).forEach { view.getChildAt(it - 1).performClick() }
        view.isSelectionEnabled = false
        // With selection switched off, this click on score 1 must change nothing.
        view.getChildAt(0).performClick()

        assertEquals(listOf(2, 3), picked)
        assertEquals(2, changes.size)
        assertEquals(3, view.selectedScore)
        // Only the child for the selected score 3 stays checked.
        assertEquals(listOf(false, false, true), view.children.map { (it as Checkable).isChecked }.toList())
    }

    @Test
    fun textInputHoldsItsParentUntilTheGestureEnds() {
        val disallowed = mutableListOf<Boolean>()
        val parent = object : FrameLayout(context) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                disallowed += disallow
            }
        }
        val input = TextInputView(context).also(parent::addView)
        val ends = input.touchGestureEnds.recorded()
        fun touch(action: Int) = input.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

        touch(MotionEvent.ACTION_DOWN)
        assertTrue(input.isPressed)
        // On ACTION_DOWN the view asks its parent once not to intercept.
        assertEquals(listOf(true), disallowed)
        assertTrue(ends.isEmpty())
        touch(MotionEvent.ACTION_UP)
        // ACTION_UP adds another true and then a false that releases the parent, and one gesture
        // end is emitted.
        assertEquals(listOf(true, true, false), disallowed)
        assertEquals(1, ends.size)
    }

    @Test
    fun webViewTellsTheListenerOnlyWhileTheWebViewLives() {
        val told = mutableListOf<WebView>()
        val listener = WebViewView.ClientListener { told += it }
        val web = WebViewView(context, listener).getChildAt(0) as WebView
        // onPageFinished doesn't reach the listener directly; it is posted and arrives only when
        // the main looper is idled.
        web.webViewClient.onPageFinished(web, "about:blank")
        assertTrue(told.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(web), told)

        // A runnable whose WeakReference holds no web view must not call the listener, so the
        // count stays at 1.
        WebViewCallbackRunnable(WeakReference(null), listener).run()
        assertEquals(1, told.size)
    }
}
