/*
 * Posted by CampusAlarmSwipeAcceptView after an accepting release: it tells the view's onAccepted
 * listener, if one is set. a is the id under which the view posts it.
 */
package B

import de.obvevo.campus.obvevo_doc.CampusAlarmSwipeAcceptView

class SwipeCompletionRunnable(@JvmField val b: CampusAlarmSwipeAcceptView, @JvmField val a: Int) : Runnable {
    override fun run() {
        b.onAccepted?.onAccepted()
    }
}
