/*
 * Registers the app's notification channels on every process start: a default alarm channel, then
 * one alarm channel per entry of AlarmSoundRegistry.sounds, then the two cleanup calls, and
 * finally a normal and a silent chat channel. Each channel goes through the same sequence:
 * prepareChannel, creation and configuration through NotificationChannelFactory, then the helper's
 * alert, sound and settings steps, and last registration with the NotificationManager. Below API
 * 26, where channels do not exist, only the sound table is read.
 */
package de.obvevo.campus.obvevo_doc

import compat.NotificationChannelHelper

import android.app.Application
import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

/**
 * Legt beim Start die Benachrichtigungskanäle für Alarme und Chat an.
 */
class CampusApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Tabelle der Alarmtöne initialisieren
        AlarmSoundRegistry.sounds
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // Without a NotificationManager no channel can be registered, so setup ends without a log
        // entry.
        val manager = getSystemService(NotificationManager::class.java) ?: return

        // Falls back to the system's default alarm alert URI when no default alarm tone is
        // resolved.
        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            ?: Settings.System.DEFAULT_ALARM_ALERT_URI

        NotificationChannelHelper.prepareChannel()
        val alarmChannel = NotificationChannelFactory.createDefaultAlarmChannel()
        NotificationChannelFactory.configureDefaultAlarmChannel(alarmChannel)
        NotificationChannelHelper.applyAlertDefaults(alarmChannel)
        // All settings are applied before createNotificationChannel, because an app cannot change
        // an existing channel's sound or importance once it is registered.
        alarmChannel.setSound(alarmSound, AlarmSoundRegistry.alarmAttributes)
        NotificationChannelHelper.applyAlarmSettings(alarmChannel)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationChannelHelper.applyAlarmSettingsApi29(alarmChannel)
        }
        manager.createNotificationChannel(alarmChannel)

        // Je Alarmton ein eigener Kanal mit dem Ton aus den App-Ressourcen
        // Iterates over key/resource-ID pairs; each key yields its own channel ID, so the key set
        // decides how many alarm channels exist.
        for ((key, resId) in AlarmSoundRegistry.sounds) {
            // A failure for one entry is logged and skipped, so the remaining sounds still get
            // their channels.
            try {
                val channelId = NotificationChannelFactory.ALARM_CHANNEL_PREFIX + key
                // Addresses the sound resource by its numeric ID under this app's package, so the
                // system can play it for the channel.
                val soundUri = Uri.parse("android.resource://$packageName/$resId")
                NotificationChannelHelper.prepareChannel()
                val channel = NotificationChannelFactory.createAlarmChannel(channelId, "Alarm: $key")
                channel.description = "Einsatzalarm ($key)"
                NotificationChannelHelper.applyAlertDefaults(channel)
                channel.setSound(soundUri, AlarmSoundRegistry.alarmAttributes)
                NotificationChannelHelper.applyAlarmSettings(channel)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NotificationChannelHelper.applyAlarmSettingsApi29(channel)
                }
                manager.createNotificationChannel(channel)
            } catch (e: Exception) {
                Log.w("DemoApp", "Alarm-Kanal '$key' übersprungen: ${e.message}")
            }
        }
        Log.i("DemoApp", "NotificationChannelSetup: Standard- und WAV-Kanäle erstellt")

        // Cleanup runs only after all alarm channels are registered and before the chat channels
        // are created.
        NotificationChannelFactory.cleanUpChannels(manager)
        NotificationChannelFactory.cleanUpLegacyChannels(manager)

        // Chat sounds use notification usage, so they follow the notification volume rather than
        // the alarm volume.
        val chatAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // Falls back to the default ringtone when no default notification tone is resolved.
        val chatSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

        NotificationChannelHelper.prepareChannel()
        val chatChannel = NotificationChannelFactory.createChatChannel()
        NotificationChannelFactory.configureChatChannel(chatChannel)
        NotificationChannelHelper.applyAlertDefaults(chatChannel)
        chatChannel.setSound(chatSound, chatAttributes)
        NotificationChannelHelper.applyChatSettings(chatChannel)
        manager.createNotificationChannel(chatChannel)

        // The silent channel gets no setSound call; its sound and alert behaviour comes entirely
        // from the helper and factory calls.
        NotificationChannelHelper.prepareChannel()
        val silentChatChannel = NotificationChannelFactory.createSilentChatChannel()
        NotificationChannelFactory.configureSilentChatChannel(silentChatChannel)
        NotificationChannelHelper.applySilentSound(silentChatChannel)
        NotificationChannelHelper.applySilentAlerts(silentChatChannel)
        NotificationChannelFactory.applySilentChatSettings(silentChatChannel)
        NotificationChannelHelper.applyChatSettings(silentChatChannel)
        manager.createNotificationChannel(silentChatChannel)
        Log.i("DemoApp", "Chat-Kanäle chat_messages_v3, chat_messages_silent_v1 erstellt")
    }
}
