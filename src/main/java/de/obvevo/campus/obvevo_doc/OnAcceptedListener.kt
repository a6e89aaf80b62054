/* Told once when CampusAlarmSwipeAcceptView accepts an alarm. */
package de.obvevo.campus.obvevo_doc

fun interface OnAcceptedListener {
    fun onAccepted()
}
