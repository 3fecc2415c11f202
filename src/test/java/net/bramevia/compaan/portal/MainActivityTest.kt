/*
 * Robolectric tests of MainActivity as Dart sees it. Each test launches the activity and drives
 * its Flutter channels through the Dart helper. It then checks the replies, the values stored in
 * State, and the notifications FCMService posts for pushes delivered with push. All tests share
 * the application context and its NotificationManager. They read the active notifications directly
 * to see what each push left behind. Order matters within a test: Dart must listen before the
 * intents or pushes whose events it expects, and after cancel nothing more is delivered.
 */
package net.bramevia.compaan.portal

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.firebase.FirebaseApp
import net.bramevia.compaan.portal.calling.push
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(NotificationManager::class.java)!!

    /**
     * setup drives the activity through create, start and resume before the controller is
     * returned.
     */
    private fun launch(intent: Intent = Intent(context, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    @Test
    fun launchRegistersEveryChannelAndAnswersLaunchArguments() {
        // The "type" and "chat_sender_id" extras are expected back as the launch-arguments map. An
        // intent carrying only an unrelated extra yields null.
        val withType = Intent(context, MainActivity::class.java).putExtra("type", "chat").putExtra("chat_sender_id", "7")
        val dart = Dart(launch(withType).get())
        println("MainActivity registered the channels: ${dart.channels}")

        // Exactly these six channel names must be registered; adding or dropping one breaks this
        // check.
        assertEquals(setOf("argument_listener", "call", "device_info", "launch_arguments", "push_messages", "state"), dart.channels)
        assertTrue(FirebaseApp.getApps(context).isNotEmpty())
        assertEquals(mapOf("type" to "chat", "chat_sender_id" to "7"), dart.call("launch_arguments", "get"))
        val plain = Dart(launch(Intent(context, MainActivity::class.java).putExtra("other", "x")).get())
        assertNull(plain.call("launch_arguments", "get"))
    }

    @Test
    fun newIntentReachesTheArgumentListenerAndLaunchArguments() {
        val controller = launch()
        // Listening comes first, because the new intent only arrives as an event to a current
        // listener.
        val events = Dart(controller.get()).listen("argument_listener")

        controller.newIntent(Intent(context, MainActivity::class.java).putExtra("type", "photo"))

        assertEquals(listOf(mapOf("type" to "photo")), events)

        // While Dart does not listen, "get" still answers with the newest intent.
        Dart(controller.get()).cancel("argument_listener")
        controller.newIntent(Intent(context, MainActivity::class.java).putExtra("type", "chat"))
        assertEquals(mapOf("type" to "chat"), Dart(controller.get()).call("launch_arguments", "get"))
    }

    @Test
    fun stateFromDartIsStoredAndSilencesTheOpenChat() {
        val dart = Dart(launch().get())
        // Each setter goes through the "state" channel, and every value is then read back from
        // State for customer "7".
        dart.call("state", "setCustomerId", mapOf("value" to "7"))
        dart.call("state", "setCustomerGender", mapOf("customerId" to "7", "gender" to "F"))
        dart.call("state", "setCustomerImage", mapOf("customerId" to "7", "image" to "7.jpg"))
        dart.call("state", "setConnectId", mapOf("value" to "c1"))
        dart.call("state", "setSessionId", mapOf("value" to "s1"))
        dart.call("state", "setRoute", mapOf("value" to "ChatRoute"))

        assertEquals(listOf("7", "F", "7.jpg", "c1", "s1", "ChatRoute"), listOf(
            State.getCustomerId(context), State.getCustomerGender(context, "7"),
            State.getCustomerPicture(context, "7"), State.getConnectId(context),
            State.getSessionId(context), State.getRoute(context)
        ))
        // An unknown state method answers notImplemented and nothing else.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("state", "setNothing"))

        // With customer "7" set and the route at ChatRoute, a chat from "7" posts nothing. A chat
        // from "8" posts the chat notification.
        push(mapOf("type" to "chat", "chat_sender_type" to "Customer", "chat_sender_id" to "7", "chat_sender_name" to "Anna"))
        assertTrue(notifications.activeNotifications.isEmpty())
        push(mapOf("type" to "chat", "chat_sender_type" to "Customer", "chat_sender_id" to "8", "chat_sender_name" to "Bert"))
        assertEquals(listOf(FCMService.CHAT_NOTIFICATION_ID), notifications.activeNotifications.map { it.id })
    }

    @Test
    fun deviceInfoAnswersBuildFacts() {
        val info = Dart(launch().get()).call("device_info", "get") as Map<*, *>

        assertEquals(Build.MODEL, info["model"])
        assertEquals(Build.VERSION.SDK_INT, info["sdkInt"])
        assertEquals("3.8.0", info["versionName"])
        assertEquals("nic", info["flavor"])
    }

    @Test
    fun pushesAndTokensReachDartWhileItListens() {
        val dart = Dart(launch().get())
        val events = dart.listen("push_messages")

        push(mapOf("type" to "outgoingCallAccepted", "id" to "1"))
        push(mapOf("other" to "x"))
        // A token refresh is raised on a service instance built separately. Idling the main looper
        // delivers its local broadcast before the stream is cancelled.
        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("token-1")
        ShadowLooper.idleMainLooper()
        dart.cancel("push_messages")
        // This push is sent after cancel, so it must not reach the list.
        push(mapOf("type" to "outgoingCallDeclined"))

        // Pushes arrive as maps of their data and the token as a bare string. Neither push type
        // posts a notification.
        assertEquals(listOf(mapOf("type" to "outgoingCallAccepted", "id" to "1"), mapOf("other" to "x"), "token-1"), events)
        assertTrue(notifications.activeNotifications.isEmpty())
    }

    @Test
    fun chatPhotoAndEmailNotifyByTheirRulesAndOpenMainActivity() {
        // Email and chat from a Connect sender post nothing.
        push(mapOf("type" to "email", "email_sender_type" to "Connect", "email_sender_name" to "Desk"))
        push(mapOf("type" to "chat", "chat_sender_type" to "Connect", "chat_sender_id" to "3"))
        assertTrue(notifications.activeNotifications.isEmpty())

        // The photo push, the customer emails and the canceled callAbort post notifications. The
        // second email reuses the email id, so three notifications remain.
        push(mapOf("type" to "photo", "photo_sender_name" to "Anna"))
        push(mapOf("type" to "email", "email_sender_type" to "Customer", "email_sender_name" to "Anna"))
        push(mapOf("type" to "email", "email_sender_type" to "Customer", "email_sender_name" to "Bert"))
        push(mapOf("type" to "callAbort", "event" to "canceled", "caller_name" to "Anna", "caller_id" to "7"))
        assertEquals(setOf(FCMService.PHOTO_NOTIFICATION_ID, FCMService.EMAIL_NOTIFICATION_ID, FCMService.MISSED_CALL_NOTIFICATION_ID), notifications.activeNotifications.map { it.id }.toSet())

        // Each untapped notification opens MainActivity with its own, latest data.
        val opened = { id: Int ->
            notifications.activeNotifications.single { it.id == id }.notification.contentIntent.send()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        // The email notification holds Bert, the latest sender, because the second push replaced
        // the first under the same id.
        assertEquals("Bert", opened(FCMService.EMAIL_NOTIFICATION_ID).getStringExtra("email_sender_name"))
        // missedCall is a string extra, so it is compared with "true" and not with a Boolean.
        assertEquals("true", opened(FCMService.MISSED_CALL_NOTIFICATION_ID).getStringExtra("missedCall"))
        val photo = opened(FCMService.PHOTO_NOTIFICATION_ID)
        assertEquals(MainActivity::class.java.name, photo.component?.className)
        assertEquals("photo", photo.getStringExtra("type"))
    }
}
