/*
 * Acts only on ACTION_DELETE_CALL_NOTIFICATION and ignores any other action. It finds the
 * notification by FCMService's INBOUND_CALL_NOTIFICATION_ID, the id incoming calls are posted
 * under, so both sides must keep using that constant.
 */
package net.bramevia.compaan.portal.calling

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.bramevia.compaan.portal.FCMService

/** Clears a ringing call: the incoming-call notification goes and the ringtone stops. */
class MainReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_DELETE_CALL_NOTIFICATION) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(FCMService.INBOUND_CALL_NOTIFICATION_ID)
            // Stopping a service that is not running has no effect, so a repeated delivery does no
            // harm.
            context.stopService(Intent(context, RingtonePlayingService::class.java))
        }
    }

    companion object {
        const val ACTION_DELETE_CALL_NOTIFICATION = "net.bramevia.compaan.portal.DELETE_CALL_NOTIFICATION"
    }
}
