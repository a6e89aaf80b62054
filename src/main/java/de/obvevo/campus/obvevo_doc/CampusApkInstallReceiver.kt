/*
 * Handles the status broadcast of a PackageInstaller session and reacts according to the status
 * code. When the installer needs user confirmation, it launches the confirmation intent carried in
 * the broadcast. Success, the listed failure codes and any other status are only logged.
 */
package de.obvevo.campus.obvevo_doc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log

/**
 * PackageInstaller-Callback für APK-Installationen.
 */
class CampusApkInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.getIntExtra("session_id", -1)
        // A missing EXTRA_STATUS reads as -1 and falls to the else branch.
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // From API 33 the typed overload is used, because the untyped call is deprecated
                // there.
                val confirm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                }
                if (confirm != null) {
                    // A receiver's context has no activity task, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // A failed launch is only logged, so the broadcast never crashes the receiver.
                    try {
                        context.startActivity(confirm)
                    } catch (e: Exception) {
                        Log.w("DemoApp.ApkInstall", "Bestätigungs-Intent starten fehlgeschlagen", e)
                    }
                } else {
                    Log.w("DemoApp.ApkInstall", "STATUS_PENDING_USER_ACTION ohne EXTRA_INTENT")
                }
            }
            PackageInstaller.STATUS_SUCCESS -> {
                Log.i("DemoApp.ApkInstall", "PackageInstaller: Installation erfolgreich")
            }
            PackageInstaller.STATUS_FAILURE,
            PackageInstaller.STATUS_FAILURE_ABORTED,
            PackageInstaller.STATUS_FAILURE_BLOCKED,
            PackageInstaller.STATUS_FAILURE_CONFLICT,
            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE,
            PackageInstaller.STATUS_FAILURE_INVALID,
            PackageInstaller.STATUS_FAILURE_STORAGE,
            -> {
                // If EXTRA_STATUS_MESSAGE is absent, string interpolation prints null.
                Log.w(
                    "DemoApp.ApkInstall",
                    "PackageInstaller fehlgeschlagen status=$status msg=${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}"
                )
            }
            else -> {
                Log.d("DemoApp.ApkInstall", "PackageInstaller status=$status")
            }
        }
    }
}
