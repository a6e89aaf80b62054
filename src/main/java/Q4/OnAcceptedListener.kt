/* Told once when CampusAlarmSwipeAcceptView accepts an alarm. */
package Q4

fun interface OnAcceptedListener {
    fun onAccepted()
}
