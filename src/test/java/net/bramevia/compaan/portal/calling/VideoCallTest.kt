/*
 * Robolectric tests that drive the call screen from start to end. Each call starts the way the app
 * starts one: a startCall on the Dart "call" channel of a fresh MainActivity. The intent that call
 * starts is then used to build the VideoCallActivity, and a RemoteParty joins the same session id
 * to act as the other side. The Session stub keys its rooms by session id in a static map, so each
 * test takes a new random UUID to stay apart from the others. The assertions read the shadow
 * application's queues of started and stopped activities and services, and they read the call
 * screen's views.
 */
package net.bramevia.compaan.portal.calling

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.FrameLayout
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.Session
import com.opentok.android.Stream
import de.hdodenhof.circleimageview.CircleImageView
import java.util.UUID
import java.util.concurrent.TimeUnit
import net.bramevia.compaan.portal.Dart
import net.bramevia.compaan.portal.MainActivity
import net.bramevia.compaan.portal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VideoCallTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The shadow application records started activities, started and stopped services, and granted
     * permissions. The tests pop or clear these queues, so the order of reads matters.
     */
    private val application = shadowOf(RuntimeEnvironment.getApplication())

    @get:Rule
    val backend = Backend { context }

    /** The other side of the call: a second session in the same OpenTok session. */
    private class RemoteParty(context: Context, sessionId: String) : Session.SessionListener {
        val session: Session = Session.Builder(context, "project-1", sessionId).build()
        val received = mutableListOf<Stream>()
        val dropped = mutableListOf<Stream>()

        init {
            session.setSessionListener(this)
            // The stub replays streams that are already published as soon as a session connects. A
            // call that published before this line therefore shows up in received right away.
            session.connect("token-2")
        }

        override fun onConnected(session: Session?) {}
        override fun onDisconnected(session: Session?) {}
        override fun onStreamReceived(session: Session?, stream: Stream?) { received.add(stream!!) }
        override fun onStreamDropped(session: Session?, stream: Stream?) { dropped.add(stream!!) }
        override fun onError(session: Session?, error: OpentokError?) {}
    }

    /**
     * Without these, the call screen asks for permissions and starts no service, which
     * refusedAcceptOrPermissionsStartNoCall checks.
     */
    private fun grantPermissions() = application.grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE
    )

    /** Starts an outgoing call from Dart, as the app does, and opens the call screen. */
    private fun startOutgoingCall(sessionId: String): ActivityController<VideoCallActivity> {
        val dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        dart.call("call", "startCall", mapOf(
            VideoCallActivity.EXTRA_CALL_ID to UUID.randomUUID().toString(),
            VideoCallActivity.EXTRA_CALLER_NAME to "Anna",
            VideoCallActivity.EXTRA_PROJECT_KEY to "project-1",
            VideoCallActivity.EXTRA_SESSION_ID to sessionId,
            VideoCallActivity.EXTRA_TOKEN to "token-1"
        ))
        // Pops the intent that startCall launched. setup() then takes the activity through create,
        // start and resume with that intent.
        val intent = application.nextStartedActivity
        return Robolectric.buildActivity(VideoCallActivity::class.java, intent).setup()
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /**
     * It pops the next started activity, so each call consumes one intent. The tests clear the
     * queue first so that the popped intent comes from the ending under test.
     */
    private fun returnedToMainActivity(activity: Activity) =
        activity.isFinishing && application.nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun outgoingCallPublishesShowsTheRemotePartyMutesAndSwitchesCamera() {
        val cameras = shadowOf(context.getSystemService(CameraManager::class.java))
        // Registers two cameras, so a Publisher stub cycling through the CameraManager's list
        // counts 2 and goes 0 to 1 to 0.
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_FRONT, "1" to CameraCharacteristics.LENS_FACING_BACK)) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera(id, characteristics)
        }
        grantPermissions()
        val sessionId = UUID.randomUUID().toString()
        val call = startOutgoingCall(sessionId).get()
        val remote = RemoteParty(context, sessionId)
        // One stream means the call had already published when the remote party connected.
        assertEquals(1, remote.received.size)
        assertEquals(OngoingVideoCallService::class.java.name, application.nextStartedService.component?.className)

        // The call's session listener receives this stream, and one subscriber view is expected in
        // the container.
        remote.session.publish(Publisher.Builder(context).build())
        assertEquals(1, call.view<FrameLayout>(R.id.subscriber_container).childCount)

        call.view<CircleImageView>(R.id.buttonMuteMic).performClick()
        assertEquals(View.VISIBLE, call.view<View>(R.id.micMutedLayout).visibility)
        call.view<CircleImageView>(R.id.buttonMuteMic).performClick()
        assertEquals(View.GONE, call.view<View>(R.id.micMutedLayout).visibility)

        // Reads the private publisher by reflection, because the camera index is not shown in any
        // view.
        val publisher = VideoCallActivity::class.java.getDeclaredField("mPublisher").apply { isAccessible = true }
        val cameraId = { (publisher.get(call) as Publisher).cameraId }
        val switch = call.view<CircleImageView>(R.id.buttonSwitchCam)
        // Lets three seconds pass so the first click is taken. Of the two quick clicks, the test
        // expects only the first to act (0 to 1). A click 2001 ms later acts again: (1 + 1) % 2
        // gives 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        switch.performClick()
        switch.performClick()
        assertEquals(1, cameraId())
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS)
        switch.performClick()
        assertEquals(0, cameraId())
    }

    @Test
    fun endButtonBackEndBroadcastAndDroppedStreamEachEndTheCall() {
        grantPermissions()
        // There are four ways to end a call: the cancel button, Back, an endCall from Dart, and
        // the remote party leaving the session.
        val endings = listOf<(Activity, RemoteParty) -> Unit>(
            { call, _ -> call.view<CircleImageView>(R.id.buttonCancelCall).performClick() },
            { call, _ -> call.onBackPressed() },
            { _, _ -> Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get()).call("call", "endCall") },
            { _, remote -> remote.session.disconnect() }
        )
        for (end in endings) {
            val sessionId = UUID.randomUUID().toString()
            val call = startOutgoingCall(sessionId).get()
            val remote = RemoteParty(context, sessionId)
            remote.session.publish(Publisher.Builder(context).build())
            application.clearNextStartedActivities()
            while (application.nextStoppedService != null) continue

            end(call, remote)
            // Runs the work posted to the main looper by the ending before the result is checked.
            ShadowLooper.idleMainLooper()

            assertTrue(returnedToMainActivity(call))
            assertEquals(OngoingVideoCallService::class.java.name, application.nextStoppedService?.component?.className)
        }
    }

    @Test
    fun returningBeforeTheRemotePartyJoinedEndsTheCall() {
        grantPermissions()
        val sessionId = UUID.randomUUID().toString()
        val call = startOutgoingCall(sessionId)
        application.clearNextStartedActivities()
        while (application.nextStoppedService != null) continue

        // Leaves the screen and comes back to it while no remote party has joined yet.
        call.pause().stop().restart().start().resume()

        assertTrue(returnedToMainActivity(call.get()))
        assertEquals(OngoingVideoCallService::class.java.name, application.nextStoppedService?.component?.className)
        // A party that joins now receives no stream, so the call no longer publishes in this room.
        assertTrue(RemoteParty(context, sessionId).received.isEmpty())
    }

    @Test
    fun acceptedIncomingCallConnectsAndRunsInTheForeground() {
        grantPermissions()
        val sessionId = UUID.randomUUID().toString()
        push(mapOf("type" to "call", "id" to backend.registerCall(sessionId)))
        val notifications = context.getSystemService(NotificationManager::class.java)!!
        waitFor { notifications.activeNotifications.isNotEmpty() }
        // The full-screen intent of the ringing notification opens the incoming-call screen, and
        // its intent carries the accept PendingIntent.
        val screen = shadowOf(notifications.activeNotifications.single().notification.fullScreenIntent).savedIntent
        val accept = screen.getParcelableExtra<android.app.PendingIntent>(IncomingCallActivity.EXTRA_ACCEPT_INTENT)!!
        application.clearStartedServices()

        Robolectric.buildActivity(VideoCallActivity::class.java, shadowOf(accept).savedIntent).setup()
        val remote = RemoteParty(context, sessionId)
        waitFor { remote.received.isNotEmpty() }

        val serviceIntent = application.nextStartedService
        assertEquals(OngoingVideoCallService::class.java.name, serviceIntent.component?.className)
        // Creates the service and delivers the intent with flags 0 and start id 1. Its foreground
        // notification is then expected to carry the caller's name in its text extra.
        val service = Robolectric.buildService(OngoingVideoCallService::class.java, serviceIntent).create().startCommand(0, 1).get()
        val ongoing = shadowOf(service).lastForegroundNotification
        assertTrue(ongoing.extras.getString("android.text")!!.contains("Anna"))
    }

    @Test
    fun refusedAcceptOrPermissionsStartNoCall() {
        // Robolectric gives each test a fresh application, so nothing is granted yet. The screen
        // has to ask for permissions and must not start the service.
        val refusedPermissions = startOutgoingCall(UUID.randomUUID().toString()).get()
        assertNotNull(shadowOf(refusedPermissions).lastRequestedPermission)
        assertNull(application.nextStartedService)

        grantPermissions()
        // This intent has a call id and a session id but no token or project. The test expects the
        // screen to finish by itself and go back to MainActivity without starting the service.
        val intent = Intent(context, VideoCallActivity::class.java)
            .putExtra(VideoCallActivity.EXTRA_CALL_ID, UUID.randomUUID().toString())
            .putExtra(VideoCallActivity.EXTRA_SESSION_ID, UUID.randomUUID().toString())
        val unknownCall = Robolectric.buildActivity(VideoCallActivity::class.java, intent).setup().get()
        waitFor { unknownCall.isFinishing }
        assertTrue(returnedToMainActivity(unknownCall))
        assertNull(application.nextStartedService)
    }
}
