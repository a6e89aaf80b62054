/*
 * Raises the alarm stream to its maximum and sets it back later. The volume before the boost is
 * kept in the app's SharedPreferences, so endBoost restores it even in a later process.
 */
package audio

import android.content.Context
import android.media.AudioManager

object VolumeBoost {
    private const val PREFS = "alarm_volume_boost"
    private const val KEY_SAVED_VOLUME = "saved_alarm_volume"

    /** A boost that is already running keeps the volume from before the first one. */
    fun beginBoost(am: AudioManager, ctx: Context) {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(KEY_SAVED_VOLUME)) {
            prefs.edit().putInt(KEY_SAVED_VOLUME, am.getStreamVolume(AudioManager.STREAM_ALARM)).apply()
        }
        am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
    }

    /** With no kept volume nothing is changed. */
    fun endBoost(am: AudioManager, ctx: Context) {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(KEY_SAVED_VOLUME)) return
        am.setStreamVolume(AudioManager.STREAM_ALARM, prefs.getInt(KEY_SAVED_VOLUME, 0), 0)
        prefs.edit().remove(KEY_SAVED_VOLUME).apply()
    }
}
