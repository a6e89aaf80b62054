/*
 * Posted by CampusAlarmSwipeAcceptView after an accepting release: it tells the view's onAccepted
 * listener, if one is set. id is the id under which the view posts it.
 */
package de.obvevo.campus.obvevo_doc

class SwipeCompletionRunnable(@JvmField val view: CampusAlarmSwipeAcceptView, @JvmField val id: Int) : Runnable {
    override fun run() {
        view.onAccepted?.onAccepted()
    }
}
