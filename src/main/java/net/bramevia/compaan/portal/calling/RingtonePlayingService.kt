/*
 * Plays the device's default ringtone while the service lives. The null check keeps repeated
 * starts on the one ringtone already playing. onDestroy stops the ringtone and clears the field,
 * so a later start plays a fresh one.
 */
package net.bramevia.compaan.portal.calling

import android.app.Service
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.IBinder

/** Plays the default ringtone from its start until it is stopped. */
class RingtonePlayingService : Service() {
    private var ringtone: Ringtone? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ringtone?.stop()
        ringtone = null
        super.onDestroy()
    }
}
