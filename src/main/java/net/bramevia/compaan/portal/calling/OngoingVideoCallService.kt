/*
 * Keeps the service in the foreground for the length of a video call. Each start command builds
 * the ongoing notification again from the caller-name extra and promotes the service with it. The
 * notification uses FCMService's call channel, which is created first on Android O and later.
 * Tapping the notification brings the existing VideoCallActivity back to the front. Nothing binds
 * to the service, and the system does not restart it after killing it.
 */
package net.bramevia.compaan.portal.calling

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import net.bramevia.compaan.portal.FCMService
import net.bramevia.compaan.portal.R

/**
 * Keeps a running video call in the foreground, with an ongoing notification that names the caller
 * and returns to the call screen when tapped.
 */
class OngoingVideoCallService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val callerName = intent?.getStringExtra(EXTRA_CALLER_NAME)
        val callIntent = Intent(this, VideoCallActivity::class.java)
        // REORDER_TO_FRONT together with SINGLE_TOP reuses the running call screen instead of
        // stacking a new one on top of it.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, callIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, FCMService.NOTIFICATION_CHANNEL_CALL)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("${getString(R.string.ongoing_call_notif)} $callerName")
            .setSmallIcon(R.drawable.notification_icon)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(FCMService.callChannel(this))
        }
        // Because the id is fixed, a repeated start replaces the same notification rather than
        // adding another.
        startForeground(ONGOING_CALL_NOTIFICATION_ID, notification)
        return START_NOT_STICKY
    }

    companion object {
        const val EXTRA_CALLER_NAME = "net.bramevia.compaan.portal.calling.EXTRA_CALLER_NAME"
        const val EXTRA_CALL_ID = "net.bramevia.compaan.portal.calling.EXTRA_CALL_ID"
        const val ONGOING_CALL_NOTIFICATION_ID = 306
    }
}
