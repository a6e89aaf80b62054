/*
 * Serves two Flutter method channels from one handler. It either raises or restores alarm volume,
 * or runs a ringer probe, or posts a full-screen alarm notification that opens AlarmActivity, or
 * starts and stops a foreground service located by class name. The application context is kept
 * from attach to detach and is used in every call. Every branch answers through the Result exactly
 * once, with success or a coded error. Calls that arrive after detach get NO_CONTEXT.
 */
package app.alarm

import audio.VolumeBoost
import compat.NotificationChannelHelper
import ringer.RingerProbe
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Alarm-Plugin:
 * 1) Volume Boost
 * 2) Native Alarm FullScreen - Notification mit FullScreenIntent für AlarmActivity
 */
class AlarmVolumePlugin : FlutterPlugin, MethodCallHandler {
    companion object {
        private const val TAG = "ExampleApp.AlarmVolumePlugin"
        /**
         * Registers the notification channel for the full-screen alarm if it is still missing.
         * Below API 26 there are no channels, so it returns at once. If the helper already finds a
         * channel, nothing is changed. Otherwise a new channel goes through each helper configure
         * step before it is registered. Any exception is only logged, so callers carry on and post
         * even if registration failed.
         */
        fun ensureSilentFullScreenChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            try {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (NotificationChannelHelper.findChannel(nm) != null) return
                NotificationChannelHelper.prepareChannel()
                val channel = NotificationChannelHelper.createChannel().also {
                    NotificationChannelHelper.applySilentSound(it)
                    NotificationChannelHelper.applySilentAlerts(it)
                    NotificationChannelHelper.applyAlarmSettings(it)
                }
                nm.createNotificationChannel(channel)
            } catch (e: Exception) {
                Log.w(TAG, "ensureSilentFullScreenChannel: ${e.message}")
            }
        }
    }

    /**
     * These three fields are set in onAttachedToEngine and cleared in onDetachedFromEngine. A null
     * context tells onMethodCall that the plugin is detached.
     */
    private var volumeChannel: MethodChannel? = null
    private var alarmChannel: MethodChannel? = null
    private var context: Context? = null

    /**
     * Both channels use this same handler, so the when block in onMethodCall receives method names
     * from either channel.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        volumeChannel = MethodChannel(binding.binaryMessenger, "obvevo_alarm_volume").apply {
            setMethodCallHandler(this@AlarmVolumePlugin)
        }
        alarmChannel = MethodChannel(binding.binaryMessenger, "obvevo_alarm_native").apply {
            setMethodCallHandler(this@AlarmVolumePlugin)
        }
    }

    /**
     * Handlers are unregistered before the references are dropped, so no call reaches this
     * instance after detach.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        volumeChannel?.setMethodCallHandler(null)
        volumeChannel = null
        alarmChannel?.setMethodCallHandler(null)
        alarmChannel = null
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        val ctx = context ?: run {
            result.error("NO_CONTEXT", null, null)
            return
        }

        when (call.method) {
            "beginBoost", "endBoost" -> {
                // The safe cast turns a missing audio service into a NO_AUDIO error instead of a
                // ClassCastException.
                val am = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                if (am == null) {
                    result.error("NO_AUDIO", null, null)
                    return
                }
                // The inner when only decides which error code a failure reports: BOOST_FAIL for
                // beginBoost, RESTORE_FAIL for endBoost.
                when (call.method) {
                    "beginBoost" -> {
                        try {
                            VolumeBoost.beginBoost(am, ctx)
                            result.success(null)
                        } catch (e: Exception) {
                            result.error("BOOST_FAIL", e.message, null)
                        }
                    }
                    "endBoost" -> {
                        try {
                            VolumeBoost.endBoost(am, ctx)
                            result.success(null)
                        } catch (e: Exception) {
                            result.error("RESTORE_FAIL", e.message, null)
                        }
                    }
                }
            }
            "probeRingerSilentRestore" -> {
                try {
                    // Whatever the probe returns is passed to Dart unchanged as the success value.
                    val log = RingerProbe.probe(ctx)
                    result.success(log)
                } catch (e: Exception) {
                    result.error("PROBE_FAIL", e.message, null)
                }
            }
            "showAlarmFullScreen" -> {
                // Missing arguments fall back to fixed defaults. Strings are trimmed, so an
                // argument like "  " becomes "" and its extra is left out of the intent below.
                val title = call.argument<String>("title") ?: "Einsatzalarm"
                val message = call.argument<String>("message") ?: "Einsatz eingegangen"
                val notificationId = call.argument<Int>("notificationId") ?: 0
                val rawSound = call.argument<String>("rawSound")?.trim() ?: ""
                val nfsAlarm = call.argument<Boolean>("nfsAlarm") ?: false
                val companyId = call.argument<String>("companyId")?.trim() ?: ""
                val einsatzId = call.argument<String>("einsatzId")?.trim() ?: ""
                call.argument<String>("channelId")?.trim()
                try {
                    // The activity is named by an explicit class string in this package. NEW_TASK
                    // is needed because the launch does not come from an Activity. CLEAR_TOP makes
                    // the launch reuse an AlarmActivity that is already at the top of a task.
                    val alarmIntent = Intent().apply {
                        setClassName(ctx.packageName, "app.obvevo.de.AlarmActivity")
                        putExtra("title", title)
                        putExtra("message", message)
                        putExtra("notificationId", notificationId)
                        if (rawSound.isNotEmpty()) putExtra("rawSound", rawSound)
                        if (nfsAlarm) putExtra("nfsAlarm", true)
                        if (companyId.isNotEmpty()) putExtra("nfs_alarm_company_id", companyId)
                        if (einsatzId.isNotEmpty()) putExtra("nfs_alarm_einsatz_id", einsatzId)
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                    }
                    // The request code is the notification ID, so different IDs get separate
                    // PendingIntents. With UPDATE_CURRENT, a repeated ID keeps the same
                    // PendingIntent but gets the new extras. FLAG_IMMUTABLE sets the mutability
                    // that API 31 and later require.
                    val pendingIntent = PendingIntent.getActivity(
                        ctx,
                        notificationId,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // On API 26 and later, a notification posted to a channel that does not exist
                    // is not shown, so the channel is ensured before notify.
                    ensureSilentFullScreenChannel(ctx)
                    // getIdentifier returns 0 when no such drawable exists. In that case the app's
                    // launcher icon is used instead.
                    val resId = ctx.resources.getIdentifier("ic_alarm_bell", "drawable", ctx.packageName)
                    val smallIcon = if (resId != 0) resId else ctx.applicationInfo.icon
                    // The channel ID given here must match the channel that
                    // ensureSilentFullScreenChannel sets up. setFullScreenIntent with true marks
                    // the notification as high priority, so the activity can open over the lock
                    // screen.
                    val notification = NotificationCompat.Builder(ctx, NotificationChannelHelper.FULL_SCREEN_CHANNEL_ID)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setFullScreenIntent(pendingIntent, true)
                        .build()
                    // If a service is missing, interactive and locked both default to false. This
                    // gives doFullScreen = true, so the alarm is still posted.
                    val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    val km = ctx.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                    val interactive = pm?.isInteractive ?: false
                    val locked = km?.isKeyguardLocked ?: false
                    // Nur posten, wenn der Bildschirm aus oder gesperrt ist
                    val doFullScreen = !interactive || locked
                    val notificationSender = NotificationManagerCompat.from(ctx)
                    if (doFullScreen) {
                        // Any notification that already uses this ID is cancelled first, so the
                        // new one is posted fresh rather than updated in place. A failed cancel is
                        // ignored.
                        try { notificationSender.cancel(notificationId) } catch (_: Exception) { }
                        notificationSender.notify(notificationId, notification)
                    }
                    // This returns true even when the notification was skipped because the screen
                    // was on and unlocked.
                    result.success(true)
                } catch (e: Exception) {
                    Log.e(TAG, "showAlarmFullScreen error type=${e.javaClass.simpleName} msg=${e.message}", e)
                    result.error("ALARM_ERROR", e.message, null)
                }
            }
            "stopCampusAlarmNotification" -> {
                // The service class is looked up in the app's own package. If it is not there, the
                // method reports false and does not raise an error.
                val serviceFqcn = "${ctx.packageName}.CampusAlarmForegroundService"
                try {
                    Class.forName(serviceFqcn)
                } catch (_: ClassNotFoundException) {
                    result.success(false)
                    return
                }
                try {
                    val intent = Intent()
                    intent.setClassName(ctx.packageName, serviceFqcn)
                    intent.action = "de.obvevo.campus.alarm.STOP"
                    // The STOP action goes to the same service that the START action in
                    // showCampusAlarmNotification uses. Any failure to deliver it is logged and
                    // reported as false.
                    ctx.startService(intent)
                    result.success(true)
                } catch (e: Exception) {
                    Log.w(TAG, "stopCampusAlarmNotification: ${e.message}")
                    result.success(false)
                }
            }
            "showCampusAlarmNotification" -> {
                // Unlike stopCampusAlarmNotification, a missing service class here is reported as
                // the NO_CAMPUS_ALARM error.
                val serviceFqcn = "${ctx.packageName}.CampusAlarmForegroundService"
                try {
                    Class.forName(serviceFqcn)
                } catch (_: ClassNotFoundException) {
                    result.error(
                        "NO_CAMPUS_ALARM",
                        "CampusAlarmForegroundService nicht in dieser App",
                        null,
                    )
                    return
                }
                // Every extra is always put. Missing or blank text arguments arrive as "" instead
                // of being absent, and a missing notificationId arrives as 0.
                val intent = Intent()
                intent.setClassName(ctx.packageName, serviceFqcn)
                intent.action = "de.obvevo.campus.alarm.START"
                intent.putExtra(
                    "notificationId",
                    call.argument<Int>("notificationId") ?: 0,
                )
                intent.putExtra(
                    "title",
                    call.argument<String>("title") ?: "Alarmierung",
                )
                intent.putExtra(
                    "message",
                    call.argument<String>("message") ?: "Neuer Einsatz",
                )
                intent.putExtra(
                    "einsatzIndikation",
                    call.argument<String>("einsatzIndikation")?.trim() ?: "",
                )
                intent.putExtra(
                    "notfallort",
                    call.argument<String>("notfallort")?.trim() ?: "",
                )
                intent.putExtra(
                    "companyId",
                    call.argument<String>("companyId")?.trim() ?: "",
                )
                intent.putExtra(
                    "einsatzId",
                    call.argument<String>("einsatzId")?.trim() ?: "",
                )
                intent.putExtra(
                    "rawSound",
                    call.argument<String>("rawSound")?.trim() ?: "",
                )
                intent.putExtra(
                    "soundFileUri",
                    call.argument<String>("soundFileUri")?.trim() ?: "",
                )
                intent.putExtra(
                    "channelId",
                    call.argument<String>("channelId")?.trim()
                        ?: "",
                )
                try {
                    // From API 26 the start goes through the helper's startForegroundService;
                    // older versions use plain startService. A failed start is logged and returned
                    // as CAMPUS_ALARM_ERROR.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannelHelper.startForegroundService(ctx, intent)
                    } else {
                        ctx.startService(intent)
                    }
                    result.success(true)
                } catch (e: Exception) {
                    Log.e(TAG, "showCampusAlarmNotification: ${e.message}", e)
                    result.error("CAMPUS_ALARM_ERROR", e.message, null)
                }
            }
            else -> result.notImplemented()
        }
    }
}
