/*
 * A slide-to-accept control: a track fills the view and holds a centred hint label, and a square
 * knob sits at the track's start and follows horizontal drags through translationX. onLayout sets
 * the knob size from the current configuration, derives maxTranslationX from the track and knob
 * widths and refits the label, so the touch logic depends on a layout pass having run first. The
 * gesture is claimed on ACTION_DOWN, moved on ACTION_MOVE and resolved on release. Past
 * ACCEPT_THRESHOLD_FRACTION of the travel, the knob snaps to the end, the label switches to the
 * done text and a SwipeCompletionRunnable is posted; otherwise knob and label animate back. The
 * accepted flag makes acceptance one-shot, and after it every touch is swallowed.
 */
package de.obvevo.campus.obvevo_doc

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import kotlin.math.max

/**
 * Horizontales Slide-to-Accept für Alarme: Spur mit Daumen-Knopf.
 *
 *  - Nutzer zieht den Knopf von links nach rechts.
 *  - Erst ab ~78 % der Bahn wird der Alarm akzeptiert.
 *  - Loslassen vor diesem Punkt führt den Knopf animiert zurück, damit
 *    beim versehentlichen Anfassen nichts passiert.
 */
class CampusAlarmSwipeAcceptView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Listener für den akzeptierten Alarm.
     */
    var onAccepted: OnAcceptedListener? = null

    /**
     * Background layer that hosts the label; it is added before the knob, so the knob is drawn on
     * top of it.
     */
    val track = FrameLayout(context).apply {
        background = context.getDrawable(R.drawable.campus_ptt_track_background)
        isClickable = false
        isFocusable = false
        // Kein Shadow hier, der Knopf trägt den Effekt.
    }

    private val label = TextView(context).apply {
        text = context.getString(R.string.alarm_swipe_accept_hint)
        setTextColor(0xFF2B2D42.toInt())
        gravity = android.view.Gravity.CENTER
        maxLines = 1
        isSingleLine = true
        includeFontPadding = false
        isClickable = false
        isFocusable = false
    }

    /**
     * The knob never moves through layout, only through translationX from its START gravity
     * position; its elevation keeps it above the track.
     */
    private val knob = FrameLayout(context).apply {
        background = context.getDrawable(R.drawable.campus_alarm_swipe_knob_background)
        elevation = 6f
        isClickable = false
        isFocusable = false
    }

    private val knobIcon = ImageView(context).apply {
        setImageResource(R.drawable.campus_ptt_mic)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        isClickable = false
        isFocusable = false
    }

    // Adaptive Knopfgröße: 48 dp im Hochformat auf schmalen Displays, sonst 56 dp.
    private var knobSizePx = 0

    /**
     * accepted is set once on a successful release and is never reset here; dragging marks a
     * gesture that began with ACTION_DOWN, so stray MOVE or UP events are ignored.
     */
    private var accepted = false
    private var dragging = false

    /**
     * Drag state captured on ACTION_DOWN: the finger's raw screen X and the knob offset at that
     * moment. maxTranslationX is the knob's travel, recomputed in every onLayout and 0 until then.
     */
    private var touchStartX = 0f
    private var startTranslationX = 0f
    private var maxTranslationX = 0f

    init {
        isClickable = true
        isFocusable = true
        knob.addView(knobIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        track.addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val config = resources.configuration
        // Same 48/56 dp rule as in onLayout; at density 3 this gives 144 or 168 px.
        knobSizePx = dpToPx(if (config.orientation == Configuration.ORIENTATION_PORTRAIT && config.smallestScreenWidthDp < 400) 48 else 56)
        addView(track, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val knobLp = LayoutParams(knobSizePx, knobSizePx).apply {
            gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
        }
        addView(knob, knobLp)
    }

    /**
     * Skaliert den Labeltext so, dass er (inkl. Padding links rechts) in die
     * sichtbare Bahn zwischen Knopf-Breite und Rand passt. Heruntergeskaliert
     * wird bis auf 11,5 sp (kompakt) bzw. [MIN_LABEL_TEXT_SP].
     */
    private fun fitLabel() {
        // Before the first layout the track has no width, so there is nothing to fit the text
        // against.
        if (track.width <= 0) return
        val config = resources.configuration
        val compact = config.orientation == Configuration.ORIENTATION_PORTRAIT && config.smallestScreenWidthDp < 400
        val sideInsetPad = dpToPx(if (compact) 8 else TRACK_LABEL_SIDE_PADDING_DP)
        // The left padding covers the knob's current width, so the text is centred in the free
        // part of the track and not under the knob at rest.
        val leftPad = knob.width + sideInsetPad
        label.setPadding(leftPad, 0, sideInsetPad, 0)

        // Clamped to 1 so that a tiny track still gives a positive target width.
        val availableWidth = (track.width - label.paddingLeft - label.paddingRight).coerceAtLeast(1)
        var textSp = if (compact) 15f else 17f
        val minSp = if (compact) 11.5f else MIN_LABEL_TEXT_SP
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp)
        val paint = label.paint
        val text = label.text?.toString().orEmpty()
        // Shrinks in 0.5 sp steps and re-measures with the updated paint each time; from 17 sp it
        // takes at most 8 steps to reach 13 sp. The loop stops at the minimum even if the text
        // still does not fit.
        while (textSp > minSp && paint.measureText(text) > availableWidth) {
            textSp -= 0.5f
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp)
        }
    }

    /**
     * While not accepted, claims every gesture from its first ACTION_DOWN before any child sees
     * it, and sets the same start state as the ACTION_DOWN branch of onTouchEvent.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (accepted) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            requestParentDisallowIntercept(true)
            dragging = true
            touchStartX = event.rawX
            startTranslationX = knob.translationX
            return true
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // After acceptance every touch is consumed and ignored, so the snapped knob cannot be
        // dragged back.
        if (accepted) return true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                requestParentDisallowIntercept(true)
                dragging = true
                touchStartX = event.rawX
                startTranslationX = knob.translationX
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) return false
                val deltaX = event.rawX - touchStartX
                // The position is relative to the drag start in raw screen coordinates and clamped
                // to the track; for example, start 0, finger moved 150 px, max 108 gives a knob at
                // 108.
                val nextX = (startTranslationX + deltaX).coerceIn(0f, maxTranslationX)
                knob.translationX = nextX
                val progress = if (maxTranslationX <= 0f) 0f else (knob.translationX / maxTranslationX)
                // The label fades as the knob advances: progress 0.5 gives alpha 0.575, and full
                // travel lands exactly on the 0.15 floor.
                label.alpha = (1f - progress * 0.85f).coerceIn(0.15f, 1f)
                return true
            }
            // ACTION_CANCEL is resolved like a release, so a cancelled drag that is past the
            // threshold still accepts.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                requestParentDisallowIntercept(false)

                // Example: track 300 px, knob 168 px, density 3 gives maxTranslationX = 300 − 168
                // − 24 = 108 and a threshold of about 84.2; a release at 90 accepts, one at 80
                // springs back. With a max of 0 nothing can be accepted.
                val threshold = maxTranslationX * ACCEPT_THRESHOLD_FRACTION
                if (maxTranslationX > 0f && knob.translationX >= threshold) {
                    if (!accepted) {
                        accepted = true
                        requestParentDisallowIntercept(false)
                        knob.isEnabled = false
                        // Knopf ganz an das rechte Ende „einrasten“.
                        ObjectAnimator.ofFloat(knob, View.TRANSLATION_X, maxTranslationX).apply {
                            duration = 120L
                            start()
                        }
                        // The done text is refitted at once because it may need a different size
                        // than the hint.
                        label.text = context.getString(R.string.alarm_swipe_accept_done_hint)
                        label.alpha = 1f
                        fitLabel()
                        // The 140 ms delay starts the runnable only after the 120 ms snap
                        // animation has had time to finish.
                        postDelayed(SwipeCompletionRunnable(this, 10), 140L)
                    }
                } else {
                    // Rückführung an den Start.
                    ObjectAnimator.ofFloat(knob, View.TRANSLATION_X, 0f).apply {
                        duration = 180L
                        start()
                    }
                    label.animate().alpha(1f).setDuration(180L).start()
                }
                return true
            }
        }
        // Other actions, such as a second pointer going down, are not handled and report false.
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val config = resources.configuration
        val newSizePx = dpToPx(if (config.orientation == Configuration.ORIENTATION_PORTRAIT && config.smallestScreenWidthDp < 400) 48 else 56)
        // A change of orientation or screen width resizes the knob; requestLayout triggers another
        // pass in which knob.width has the new size.
        if (newSizePx != knobSizePx) {
            knobSizePx = newSizePx
            val lp = knob.layoutParams
            lp.width = knobSizePx
            lp.height = knobSizePx
            knob.requestLayout()
        }
        // The travel leaves an 8 dp margin at the end, and max(0, …) keeps it non-negative when
        // the knob is wider than the track.
        maxTranslationX = max(0, track.width - knob.width - dpToPx(8)).toFloat()
        if (!accepted) {
            // Keeps a partly dragged knob on the track after a resize; an accepted knob is left
            // where the snap animation puts it.
            knob.translationX = knob.translationX.coerceIn(0f, maxTranslationX)
        }
        fitLabel()
    }

    /**
     * Walks the whole ancestor chain, so no enclosing container takes over the horizontal moves
     * while the drag lasts; false releases them again.
     */
    private fun requestParentDisallowIntercept(disallow: Boolean) {
        var parent = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    /**
     * Truncates toward zero, so 48 dp at density 2.625 gives 126 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    companion object {
        /** Ab diesem Anteil der Breite gilt ein Slide als akzeptiert. */
        const val ACCEPT_THRESHOLD_FRACTION = 0.78f

        /** Horizontales Padding der Labeltexte innerhalb der Spur (dp). */
        private const val TRACK_LABEL_SIDE_PADDING_DP = 12

        /** Untere Skalierungsgrenze für Labeltext (sp). */
        private const val MIN_LABEL_TEXT_SP = 13f
    }
}
