/*
 * The table of alarm sounds: each key, as Dart passes it in rawSound, maps to its res/raw sound.
 * Every key gets its own alarm channel "rett_alarm_w6_<key>" at app start.
 */
package de.obvevo.campus.obvevo_doc

import android.media.AudioAttributes

object AlarmSoundRegistry {
    /** Alarm sounds play on the alarm stream, whatever the notification volume. */
    val alarmAttributes: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

    val sounds: Map<String, Int> = linkedMapOf(
        "gong" to R.raw.alarm_gong,
        "sirene" to R.raw.alarm_sirene,
    )
}
