/*
 * The single helper for notification channels: it finds and creates the silent full-screen alarm
 * channel, applies the shared configuration steps that the application and the alarm plugin run
 * on their channels before registering them, and starts foreground services.
 */
package compat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log

object NotificationChannelHelper {
    private const val TAG = "NotificationChannelHelper"

    /** Kanal des Vollbild-Alarms; der Ton kommt aus der AlarmActivity, nicht vom Kanal. */
    const val FULL_SCREEN_CHANNEL_ID = "rett_alarm_native_silent_v1"

    fun findChannel(nm: NotificationManager): NotificationChannel? =
        nm.getNotificationChannel(FULL_SCREEN_CHANNEL_ID)

    fun createChannel(): NotificationChannel =
        NotificationChannel(FULL_SCREEN_CHANNEL_ID, "Einsatzalarm (Vollbild)", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Zeigt eingehende Einsätze im Vollbild, auch auf dem Sperrbildschirm"
        }

    /** Marks the start of a channel set-up in the log, before the channel is created. */
    fun prepareChannel() {
        Log.d(TAG, "Benachrichtigungskanal wird eingerichtet")
    }

    fun applyAlertDefaults(channel: NotificationChannel) {
        channel.enableVibration(true)
        channel.enableLights(true)
    }

    fun applyAlarmSettings(channel: NotificationChannel) {
        channel.setBypassDnd(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }

    fun applyAlarmSettingsApi29(channel: NotificationChannel) {
        channel.setAllowBubbles(false)
    }

    fun applyChatSettings(channel: NotificationChannel) {
        channel.setShowBadge(true)
    }

    fun applySilentSound(channel: NotificationChannel) {
        channel.setSound(null, null)
    }

    fun applySilentAlerts(channel: NotificationChannel) {
        channel.enableVibration(false)
        channel.enableLights(false)
    }

    fun startForegroundService(ctx: Context, intent: Intent) {
        ctx.startForegroundService(intent)
    }
}
