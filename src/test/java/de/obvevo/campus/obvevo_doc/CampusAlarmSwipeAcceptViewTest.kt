package de.obvevo.campus.obvevo_doc

import android.os.Looper
import android.view.MotionEvent
import app.obvevo.de.AlarmActivity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CampusAlarmSwipeAcceptViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private var accepted = 0

    /** The view as the alarm screen's layout builds it, attached to its window and laid out. */
    private val view = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        .findViewById<CampusAlarmSwipeAcceptView>(R.id.alarm_swipe).apply {
            onAccepted = OnAcceptedListener { accepted++ }
        }
    private val knob = view.getChildAt(1)
    private val travel = view.width - knob.width - 8 * app.resources.displayMetrics.density

    private fun drag(distance: Float): Boolean {
        assertTrue(travel > 100)
        val results = listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10f + distance, MotionEvent.ACTION_UP to 10f + distance)
            .map { (action, x) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50f, 0)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return results.all { it }
    }

    @Test
    fun dragPastThresholdAcceptsOnceAndThenSwallowsTouches() {
        drag(travel * 0.8f)
        assertEquals(travel, knob.translationX, 0.5f)
        assertEquals(app.getString(R.string.alarm_swipe_accept_done_hint), (view.track.getChildAt(0) as TextView).text)
        assertEquals(1, accepted)
        assertTrue(drag(-travel))
        assertEquals(travel, knob.translationX, 0.5f)
        assertEquals(1, accepted)
    }

    @Test
    fun shortDragSpringsBackWithoutAccepting() {
        drag(travel * 0.7f)
        assertEquals(0f, knob.translationX, 0.5f)
        assertEquals(app.getString(R.string.alarm_swipe_accept_hint), (view.track.getChildAt(0) as TextView).text)
        assertEquals(0, accepted)
    }
}
