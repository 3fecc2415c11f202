/*
 * Robolectric tests of the incoming-call path, run against the local server of the Backend rule. A
 * "call" push for a registered call leads to the incoming-call notification, a push broadcast and
 * the start of the ringtone service. A push for an unknown call, or one sent without a session,
 * leads to none of these. The backend answers asynchronously, so tests poll with waitFor. The
 * application shadow records started and stopped services and activities for the assertions.
 */
package net.bramevia.compaan.portal.calling

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.RingtoneManager
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ncorti.slidetoact.SlideToActView
import net.bramevia.compaan.portal.FCMService
import net.bramevia.compaan.portal.R
import net.bramevia.compaan.portal.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val application = shadowOf(RuntimeEnvironment.getApplication())
    private val notifications = context.getSystemService(NotificationManager::class.java)!!

    @get:Rule
    val backend = Backend { context }

    private fun incomingCallNotification(): Notification? =
        notifications.activeNotifications.firstOrNull { it.id == FCMService.INBOUND_CALL_NOTIFICATION_ID }?.notification

    /** Rings for a registered call and opens the screen of its full-screen intent. */
    private fun ring(): IncomingCallActivity {
        push(mapOf("type" to "call", "id" to backend.registerCall()))
        waitFor { incomingCallNotification() != null }
        // savedIntent is the intent wrapped inside the PendingIntent, so the screen starts with
        // exactly the extras the notification carries.
        val intent = shadowOf(incomingCallNotification()!!.fullScreenIntent).savedIntent
        return Robolectric.buildActivity(IncomingCallActivity::class.java, intent).setup().get()
    }

    @Test
    fun callPushRingsWithTheCallersNameAndStartsTheRingtone() {
        val broadcasts = mutableListOf<Intent>()
        // Registered before the push so that the broadcast sent with the call is captured.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
        }, IntentFilter(FCMService.PUSH_BROADCAST))

        push(mapOf("type" to "call", "id" to backend.registerCall()))
        waitFor { incomingCallNotification() != null }

        val screen = shadowOf(incomingCallNotification()!!.fullScreenIntent).savedIntent
        assertEquals(IncomingCallActivity::class.java.name, screen.component?.className)
        assertEquals("Anna", screen.getStringExtra(IncomingCallActivity.EXTRA_NAME))
        // The broadcast must carry the caller's id, 7, as registered on the backend.
        assertEquals("7", broadcasts.single().getStringExtra("customer_id"))
        assertEquals(RingtonePlayingService::class.java.name, application.nextStartedService.component?.className)
    }

    @Test
    fun unknownCallOrNoSessionShowsNothing() {
        // The first push names a call the backend never registered. The second comes after the
        // session id has been cleared.
        push(mapOf("type" to "call", "id" to java.util.UUID.randomUUID().toString()))
        State.setSessionId(context, null)
        push(mapOf("type" to "call", "id" to backend.registerCall()))
        // There is nothing to wait for here, so a fixed sleep gives any backend answer time to
        // arrive before the looper is idled once.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()

        assertNull(incomingCallNotification())
        assertNull(application.nextStartedService)
    }

    @Test
    fun screenShowsTheCallerAndSlidingAccepts() {
        // Gender F for customer 7 selects the female placeholder avatar, which is checked by its
        // resource id.
        State.setCustomerGender(context, "7", "F")
        val screen = ring()

        assertEquals("Anna", screen.findViewById<TextView>(R.id.nameView)!!.text)
        val avatar = screen.findViewById<ImageView>(R.id.avatarView)!!.drawable
        assertEquals(R.drawable.avatar_gender_f, shadowOf(avatar).createdFromResId)
        val slider = screen.findViewById<SlideToActView>(R.id.acceptSlider)!!
        // Calls the slider's listener directly, as a finished slide gesture would.
        slider.onSlideCompleteListener!!.onSlideComplete(slider)

        assertTrue(screen.isFinishing)
        assertEquals(VideoCallActivity::class.java.name, application.nextStartedActivity.component?.className)
    }

    @Test
    fun declineClearsTheRingingCall() {
        val screen = ring()
        application.clearStartedServices()
        screen.findViewById<FloatingActionButton>(R.id.declineButton)!!.performClick()
        // Idling runs whatever the click posted to the main looper before the checks.
        ShadowLooper.idleMainLooper()

        assertTrue(screen.isFinishing)
        assertNull(incomingCallNotification())
        assertEquals(RingtonePlayingService::class.java.name, application.nextStoppedService.component?.className)
    }

    @Test
    fun callAbortClosesTheScreenAndLeavesAMissedCallOnlyWhenCanceled() {
        val screen = ring()
        // An abort with event "answered" closes the screen and the notification and leaves nothing
        // behind.
        push(mapOf("type" to "callAbort", "event" to "answered", "caller_name" to "Anna", "caller_id" to "7"))

        assertTrue(screen.isFinishing)
        assertNull(incomingCallNotification())
        assertTrue(notifications.activeNotifications.isEmpty())

        // Only "canceled" posts the missed-call notification. Its extras carry the flag as a
        // string and the caller id.
        push(mapOf("type" to "callAbort", "event" to "canceled", "caller_name" to "Anna", "caller_id" to "7"))
        val missed = notifications.activeNotifications.single()
        assertEquals(FCMService.MISSED_CALL_NOTIFICATION_ID, missed.id)
        assertEquals("true", missed.notification.extras.getString("missedCall"))
        assertEquals("7", missed.notification.extras.getString("customerId"))
    }

    @Test
    fun incompleteExtrasCloseTheScreen() {
        // Only the name is given; without the other call extras, the screen finishes at once.
        val intent = Intent(context, IncomingCallActivity::class.java).putExtra(IncomingCallActivity.EXTRA_NAME, "Anna")
        val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, intent).setup().get()

        assertTrue(screen.isFinishing)
    }

    @Test
    fun ringtonePlaysWhileTheServiceRuns() {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // The default ringtone's source needs media info on the shadow player, and the ring stream
        // a non-zero volume, before playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), ShadowMediaPlayer.MediaInfo())
        context.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        val controller = Robolectric.buildService(RingtonePlayingService::class.java).create().startCommand(0, 1)
        // The private ringtone field is read through reflection.
        val ringtone = RingtonePlayingService::class.java.getDeclaredField("ringtone").apply { isAccessible = true }
        assertTrue((ringtone.get(controller.get()) as android.media.Ringtone).isPlaying)

        controller.destroy()
        // Destroying the service must stop the ringtone and clear the field.
        assertNull(ringtone.get(controller.get()))
    }
}
