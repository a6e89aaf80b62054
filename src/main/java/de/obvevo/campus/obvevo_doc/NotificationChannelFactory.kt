/*
 * Creates the app's alarm and chat channels and removes the channels that an earlier start or an
 * earlier channel scheme left behind. CampusApplication runs each create and configure step
 * together with the steps of NotificationChannelHelper before it registers a channel.
 */
package de.obvevo.campus.obvevo_doc

import android.app.NotificationChannel
import android.app.NotificationManager
import compat.NotificationChannelHelper

object NotificationChannelFactory {
    const val DEFAULT_ALARM_CHANNEL_ID = "rett_alarm_default_v1"
    const val ALARM_CHANNEL_PREFIX = "rett_alarm_w6_"
    private const val LEGACY_ALARM_PREFIX = "rett_alarm_"
    private const val CHAT_CHANNEL_ID = "chat_messages_v3"
    private const val SILENT_CHAT_CHANNEL_ID = "chat_messages_silent_v1"
    private const val LEGACY_CHAT_PREFIX = "chat_messages"

    fun createDefaultAlarmChannel(): NotificationChannel =
        createAlarmChannel(DEFAULT_ALARM_CHANNEL_ID, "Einsatzalarm")

    fun configureDefaultAlarmChannel(channel: NotificationChannel) {
        channel.description = "Einsatzalarm mit dem Standard-Alarmton"
    }

    fun createAlarmChannel(id: String, name: String): NotificationChannel =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)

    fun createChatChannel(): NotificationChannel =
        NotificationChannel(CHAT_CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT)

    fun configureChatChannel(channel: NotificationChannel) {
        channel.description = "Neue Chat-Nachrichten"
    }

    fun createSilentChatChannel(): NotificationChannel =
        NotificationChannel(SILENT_CHAT_CHANNEL_ID, "Chat (lautlos)", NotificationManager.IMPORTANCE_DEFAULT)

    fun configureSilentChatChannel(channel: NotificationChannel) {
        channel.description = "Chat-Nachrichten ohne Ton und Vibration"
    }

    /** Lowers the silent chat channel, so its messages never pop up over other apps. */
    fun applySilentChatSettings(channel: NotificationChannel) {
        channel.importance = NotificationManager.IMPORTANCE_LOW
    }

    /** Deletes the current-scheme alarm channels whose sound key is no longer registered. */
    fun cleanUpChannels(manager: NotificationManager) {
        for (channel in manager.notificationChannels) {
            val id = channel.id
            if (id.startsWith(ALARM_CHANNEL_PREFIX) && id.removePrefix(ALARM_CHANNEL_PREFIX) !in AlarmSoundRegistry.sounds) {
                manager.deleteNotificationChannel(id)
            }
        }
    }

    /** Deletes the alarm and chat channels of earlier schemes. */
    fun cleanUpLegacyChannels(manager: NotificationManager) {
        val keep = setOf(DEFAULT_ALARM_CHANNEL_ID, NotificationChannelHelper.FULL_SCREEN_CHANNEL_ID, CHAT_CHANNEL_ID, SILENT_CHAT_CHANNEL_ID)
        for (channel in manager.notificationChannels) {
            val id = channel.id
            val legacyAlarm = id.startsWith(LEGACY_ALARM_PREFIX) && !id.startsWith(ALARM_CHANNEL_PREFIX)
            if ((legacyAlarm || id.startsWith(LEGACY_CHAT_PREFIX)) && id !in keep) {
                manager.deleteNotificationChannel(id)
            }
        }
    }
}
