/*
 * Checks whether the app may switch the ringer to silent and back: reads the mode, sets silent,
 * reads it back, restores the first mode and reads it again. Failures, such as the
 * SecurityException without do-not-disturb access, are left to the caller.
 */
package ringer

import android.content.Context
import android.media.AudioManager

object RingerProbe {
    fun probe(ctx: Context): String {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val log = StringBuilder()
        val before = am.ringerMode
        log.append("vorher=").append(modeName(before)).append('\n')
        am.ringerMode = AudioManager.RINGER_MODE_SILENT
        log.append("lautlos gesetzt, gelesen=").append(modeName(am.ringerMode)).append('\n')
        am.ringerMode = before
        log.append("wiederhergestellt, gelesen=").append(modeName(am.ringerMode))
        return log.toString()
    }

    private fun modeName(mode: Int): String = when (mode) {
        AudioManager.RINGER_MODE_SILENT -> "SILENT"
        AudioManager.RINGER_MODE_VIBRATE -> "VIBRATE"
        AudioManager.RINGER_MODE_NORMAL -> "NORMAL"
        else -> mode.toString()
    }
}
