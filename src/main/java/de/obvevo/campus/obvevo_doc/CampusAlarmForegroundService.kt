/*
 * The campus alarm as a foreground service, started and stopped by AlarmVolumePlugin. START puts
 * the alarm notification in the foreground on the given channel, else on the channel of its
 * rawSound, else on the default alarm channel, and plays a given sound file on the alarm stream.
 * Tapping the notification opens MainActivity with the alarm's ids. STOP removes the notification,
 * stops the sound and the service.
 */
package de.obvevo.campus.obvevo_doc

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

class CampusAlarmForegroundService : Service() {
    companion object {
        private const val TAG = "ObveVoCampus.AlarmService"
        const val ACTION_START = "de.obvevo.campus.alarm.START"
        const val ACTION_STOP = "de.obvevo.campus.alarm.STOP"
    }

    private var player: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> startAlarm(intent)
            ACTION_STOP -> {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                stopSound()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopSound()
        super.onDestroy()
    }

    private fun startAlarm(intent: Intent) {
        val notificationId = intent.getIntExtra("notificationId", 0)
        val rawSound = intent.getStringExtra("rawSound").orEmpty()
        val channelId = intent.getStringExtra("channelId").orEmpty().ifEmpty {
            if (rawSound in AlarmSoundRegistry.sounds) NotificationChannelFactory.ALARM_CHANNEL_PREFIX + rawSound
            else NotificationChannelFactory.DEFAULT_ALARM_CHANNEL_ID
        }
        val indikation = intent.getStringExtra("einsatzIndikation").orEmpty()
        val notfallort = intent.getStringExtra("notfallort").orEmpty()
        val text = listOf(intent.getStringExtra("message").orEmpty(), indikation, notfallort)
            .filter { it.isNotEmpty() }
            .joinToString(" · ")
        val open = Intent(this, MainActivity::class.java).apply {
            putExtra("campus_alarm_company_id", intent.getStringExtra("companyId"))
            putExtra("campus_alarm_einsatz_id", intent.getStringExtra("einsatzId"))
            putExtra("campus_alarm_einsatz_indikation", indikation)
            putExtra("campus_alarm_einsatzort", notfallort)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        val contentIntent = PendingIntent.getActivity(
            this, notificationId, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_alarm_bell)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .build()
        startForeground(notificationId, notification)

        val soundFileUri = intent.getStringExtra("soundFileUri").orEmpty()
        if (soundFileUri.isEmpty()) return
        stopSound()
        val mp = MediaPlayer()
        // A sound that cannot be played leaves the alarm notification up without it.
        try {
            mp.setAudioAttributes(AlarmSoundRegistry.alarmAttributes)
            mp.setDataSource(this, Uri.parse(soundFileUri))
            mp.isLooping = true
            mp.prepare()
            mp.start()
            player = mp
        } catch (e: Exception) {
            mp.release()
            Log.w(TAG, "Alarmton $soundFileUri: ${e.message}")
        }
    }

    private fun stopSound() {
        player?.release()
        player = null
    }
}
