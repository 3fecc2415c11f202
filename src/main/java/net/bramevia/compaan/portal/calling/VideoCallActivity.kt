/*
 * Runs a one-to-one OpenTok video call screen. onCreate stops the ringtone, clears the
 * incoming-call notification, wakes and unlocks the display, reads the call details from intent
 * extras, listens for an end-call broadcast and then asks for permissions. Once permissions are
 * granted, startCall creates the session; an incoming call is first accepted through the backend
 * API, while an outgoing one connects straight away. Session callbacks publish the local camera on
 * connect and subscribe to the first remote stream. Hang-up, back, the broadcast, a dropped stream
 * and an early return all lead to endCall, which tears everything down and opens MainActivity.
 */
package net.bramevia.compaan.portal.calling

import android.Manifest
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit

import java.util.UUID

import net.bramevia.compaan.portal.FCMService
import net.bramevia.compaan.portal.MainActivity
import net.bramevia.compaan.portal.R
import net.bramevia.compaan.portal.channels.CallChannel
import net.bramevia.compaan.portal.databinding.ActivityVideoCallBinding
import net.bramevia.compaan.portal.networking.NetworkHelper
import net.bramevia.compaan.portal.networking.models.AcceptCallResponse

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoCallActivity : AppCompatActivity(), Session.SessionListener,
    SubscriberKit.SubscriberListener {
    /**
     * Built in startCall; endCall only tears down the call while this is non-null.
     */
    private var mSession: Session? = null
    private var mPublisher: Publisher? = null
    private var mSubscriber: Subscriber? = null
    private var mSubscriberViewContainer: FrameLayout? = null
    private var mPublisherViewContainer: FrameLayout? = null
    private var mCallId: String? = null
    /**
     * True once a remote stream has arrived; cleared when a stream drops or the session
     * disconnects, and read by onRestart.
     */
    private var mConnected = false

    /**
     * These empty defaults are always replaced in onCreate by extras that may be null.
     */
    private var apiKey: String? = ""
    private var sessionID: String? = ""
    private var token: String? = ""
    private var isOutgoing = false
    private var callerName: String? = null
    /**
     * Elapsed-realtime milliseconds of the last camera switch that was carried out; starting at 0
     * lets the first click through.
     */
    private var lastCameraRotation: Long = 0

    private lateinit var binding: ActivityVideoCallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.v(TAG, "onCreate")

        super.onCreate(savedInstanceState)
        // Stopping the ringtone here silences ringing as soon as the call screen opens.
        stopService(Intent(this, RingtonePlayingService::class.java))

        // Make sure the 'incoming call' notification gets cancelled
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(FCMService.INBOUND_CALL_NOTIFICATION_ID)

        // Keep the screen on
        val wakeLockFlags = (WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(wakeLockFlags)
        // From API 27 the activity's own lock-screen methods are used; older versions rely on the
        // equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            // The callback is null, so whether the keyguard was actually dismissed is not
            // observed.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            val flags = (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            window.addFlags(flags)
        }

        // Initialize view binding and click listeners
        binding = ActivityVideoCallBinding.inflate(layoutInflater)
        binding.buttonCancelCall.setOnClickListener { endCall() }
        binding.buttonMuteMic.setOnClickListener { toggleMuteMicrophone() }
        setContentView(binding.root)

        // A missing extra gives null; a missing outgoing flag falls back to false, so the call is
        // handled as incoming.
        callerName = this.intent.extras?.getString(EXTRA_CALLER_NAME)
        mCallId = this.intent.extras?.getString(EXTRA_CALL_ID)
        apiKey = this.intent.extras?.getString(EXTRA_PROJECT_KEY)
        sessionID = this.intent.extras?.getString(EXTRA_SESSION_ID)
        token = this.intent.extras?.getString(EXTRA_TOKEN)
        isOutgoing = this.intent.extras?.getBoolean(EXTRA_IS_OUTGOING) ?: false

        // The exported-flag overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(
                endCallReceiver,
                IntentFilter(CallChannel.BROADCAST_END_CALL),
                RECEIVER_NOT_EXPORTED
            )
        } else {
            this.registerReceiver(
                endCallReceiver,
                IntentFilter(CallChannel.BROADCAST_END_CALL)
            )
        }

        // startCall runs from here when permissions are already held, or later through
        // @AfterPermissionGranted.
        requestPermissions()
    }

    override fun onRestart() {
        super.onRestart()
        // mConnected becomes true only once a remote stream has arrived. Coming back to this
        // screen before that ends the call.
        if (!mConnected) {
            endCall()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration in onCreate is unconditional, so this unregister always has a matching
        // register.
        unregisterReceiver(endCallReceiver)
    }

    /**
     * Lets another part of the app end the call by broadcasting CallChannel.BROADCAST_END_CALL,
     * with the same effect as the hang-up button.
     */
    private val endCallReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.v(TAG, "endCallReceiver")
            endCall()
        }
    }

    override fun onBackPressed() {
        // endCall has already finished this activity and started MainActivity before the default
        // back handling runs.
        endCall()
        super.onBackPressed()
    }

    private fun finishAndGoToFlutter() {
        Log.v(TAG, "finishAndGoToFlutter")
        val flutterIntent = Intent(this, MainActivity::class.java) //Showing a screen
        finish()
        startActivity(flutterIntent)
    }

    /**
     * Prepares the foreground service intent, finds the cameras, wires the switch button and
     * creates the session; connecting depends on the call direction.
     */
    private fun startCall() {
        Log.v(TAG, "startCall, isOutgoing: $isOutgoing")

        val serviceIntent = Intent(this, OngoingVideoCallService::class.java)
        serviceIntent.putExtra(
            OngoingVideoCallService.EXTRA_CALLER_NAME, callerName)
        serviceIntent.putExtra(OngoingVideoCallService.EXTRA_CALL_ID, mCallId)

        // Set up camera buttons //
        // This is not pretty, but it is a way to get the indices of the front and back camera
        val cameraManager = this.getSystemService(CAMERA_SERVICE) as CameraManager
        // These are positions in cameraIdList, not the ID strings, and they are compared with
        // Publisher.cameraId. For example, ids ["0","1"] with the back lens first give backId 0
        // and frontId 1.
        var frontId = -1 // value of -1 means not found
        var backId = -1
        // indexOfFirst returns -1 when no front lens exists, which matches the not-found marker.
        val frontIndex = cameraManager.cameraIdList.indexOfFirst { camera ->
            cameraManager.getCameraCharacteristics(camera)[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_FRONT
        }
        if (frontIndex >= 0) {
            frontId = frontIndex
        }
        val cameraIds = cameraManager.cameraIdList
        // break keeps the first back-facing camera in list order.
        for (index in cameraIds.indices) {
            val characteristics = cameraManager.getCameraCharacteristics(cameraIds[index])

            // Identify the back-facing camera
            val facing = characteristics[CameraCharacteristics.LENS_FACING]
            if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                backId = index
                break
            }
        }
        // Set button callback
        binding.buttonSwitchCam.setOnClickListener {
            // Make sure camera is not flipped too quickly
            val currentTime = SystemClock.elapsedRealtime()
            // Example: with a last switch at 10,000 ms, a click at 11,500 gives 12,000 >= 11,500
            // and is ignored; a click at 12,001 goes through.
            if (lastCameraRotation + 2000 >= currentTime) {
                // Ignore button clicks less than 2 seconds apart
                return@setOnClickListener
            }

            // Switch direct (cycle) if you cannot choose a specific cameraId, else switch from the one to the other
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && backId != -1 && frontId != -1) {
                if (mPublisher?.cameraId == frontId) {
                    mPublisher?.cameraId = backId
                } else {
                    mPublisher?.cameraId = frontId
                }
            } else {
                mPublisher?.cycleCamera()
            }

            // Only a switch that was carried out restarts the two-second window.
            lastCameraRotation = currentTime
        }

        // Initialize views
        mPublisherViewContainer = binding.publisherContainer
        mSubscriberViewContainer = binding.subscriberContainer

        // Create a new session
        mSession = Session.Builder(this, apiKey, sessionID).build()
        mSession?.setSessionListener(this)

        // Start Opentok Session
        val callIdUUID = UUID.fromString(mCallId)
        // For an incoming call, connect and the service start wait for the backend to accept; a
        // non-2xx response or a network failure returns to MainActivity without joining.
        if (!isOutgoing) {
            // Start call accept logic for incoming call from phone
            NetworkHelper().getApi(this)?.sendPhoneAccept(callIdUUID)?.enqueue(
                object : Callback<AcceptCallResponse?> {
                    override fun onResponse(
                        call: Call<AcceptCallResponse?>,
                        response: Response<AcceptCallResponse?>
                    ) {
                        if (response.isSuccessful) {
                            mSession?.connect(token)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // From API 26 a background-started service must be launched as a
                                // foreground service.
                                startForegroundService(serviceIntent)
                            } else {
                                startService(serviceIntent)
                            }
                        } else {
                            // Go back to Flutter
                            finishAndGoToFlutter()
                        }
                    }

                    override fun onFailure(call: Call<AcceptCallResponse?>, t: Throwable) {
                        finishAndGoToFlutter()
                    }
                }
            )
        } else {
            // Outgoing call flow
            mSession?.connect(token)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent)
            } else {
                startService(serviceIntent)
            }
        }
    }

    /**
     * Without a session this only navigates away. Otherwise the subscriber is released before the
     * publisher, each view is removed before its object is destroyed, and the session is
     * disconnected last.
     */
    private fun endCall() {
        Log.v(TAG, "endCall")

        // Without a session there is nothing to clean up
        if (mSession != null) {
            // Disconnect from the session and destroy objects
            if (mSubscriber != null) {
                mSubscriberViewContainer!!.removeView(mSubscriber!!.view)
                mSession!!.unsubscribe(mSubscriber)
                mSubscriber!!.destroy()
                mSubscriber = null
            }
            if (mPublisher != null) {
                mPublisherViewContainer!!.removeView(mPublisher!!.view)
                mSession!!.unpublish(mPublisher)
                mPublisher!!.destroy()
                mPublisher = null
            }
            mSession!!.disconnect()

            // Ensure stopping of the service that keeps the call alive
            stopService(Intent(this, OngoingVideoCallService::class.java))
        }

        // Go back to Flutter
        finishAndGoToFlutter()
    }

    /**
     * Does nothing until onConnected has built the publisher. Muting shows the button_mute icon,
     * the banner and a toast, and unmuting reverses the icon and banner.
     */
    private fun toggleMuteMicrophone() {
        Log.v(TAG, "toggleMicrophone")
        mPublisher?.apply {
            publishAudio = !publishAudio
            if (!publishAudio) {
                binding.buttonMuteMic.setImageResource(R.drawable.button_mute)
                binding.micMutedLayout.visibility = View.VISIBLE
                val text = applicationContext.getString(R.string.mic_muted_text)
                Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
            } else {
                binding.buttonMuteMic.setImageResource(R.drawable.button_mute_off)
                binding.micMutedLayout.visibility = View.GONE
            }
        }
    }

    /**
     * EasyPermissions calls this again once every permission under request code 124 is granted;
     * the hasPermissions check then passes and the call starts. A denial leaves the screen open
     * without a session.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private fun requestPermissions() {
        Log.v(TAG, "requestPermissions")
        var perms: Array<String> = arrayOf(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
        // Above API 30 the Bluetooth connect and phone state permissions are requested as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            perms += Manifest.permission.BLUETOOTH_CONNECT
            perms += Manifest.permission.READ_PHONE_STATE
        }
        for (permission in perms) {
            Log.d("permission", permission)
        }
        if (EasyPermissions.hasPermissions(this, *perms)) {
            startCall()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.call_permissions_explain),
                PERMISSION_REQUEST_CODE, *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions trigger the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Any remote stream dropping ends the whole call.
     */
    override fun onStreamDropped(session: Session?, stream: Stream?) {
        Log.v(TAG, "onStreamDropped")
        mConnected = false
        endCall()
    }

    override fun onStreamReceived(
        session: Session?, stream: Stream?
    ) {
        Log.i(TAG, "onStreamReceived")
        // Only the first remote stream is subscribed; later streams are ignored but still set
        // mConnected.
        if (mSubscriber == null) {
            mSubscriber = Subscriber.Builder(this, stream).build()
            mSubscriber?.renderer?.setStyle(
                BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            mSubscriber?.setSubscriberListener(this)
            Log.d(TAG, "session.subscribe will be called now:")
            session?.subscribe(mSubscriber)
            mSubscriberViewContainer?.addView(mSubscriber?.view)
            // In portrait the user is prompted to rotate the phone.
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Toast.makeText(
                    this, getString(R.string.rotate_phone_video_toast), Toast.LENGTH_LONG
                ).show()
            }
        }
        mConnected = true
    }

    override fun onConnected(session: Session?) {
        Log.v(TAG, "onConnected session")

        // The publisher only exists after the session connects, so mute and camera switching act
        // only from then on.
        mPublisher = Publisher.Builder(this).build()
        mPublisher?.setPublisherListener(MyOTPublisherListener())
        mPublisher?.renderer?.setStyle(
            BaseVideoRenderer.STYLE_VIDEO_SCALE,
            BaseVideoRenderer.STYLE_VIDEO_FILL
        )
        mPublisherViewContainer?.addView(mPublisher?.view)
        // Drawing on top keeps the local preview surface above the other surfaces in the window,
        // such as the subscriber's view.
        if (mPublisher?.view is GLSurfaceView) {
            (mPublisher?.view as GLSurfaceView).setZOrderOnTop(true)
        }
        session?.publish(mPublisher)
    }

    override fun onDisconnected(session: Session?) {
        Log.v(TAG, "onDisconnected session")
        // Only the flag is reset; leaving the screen is handled by endCall.
        mConnected = false
        // Do not finish activity on session end
    }

    override fun onDisconnected(subscriberKit: SubscriberKit?) {
        Log.v(TAG, "onDisconnected subscriberKit")
    }

    override fun onConnected(subscriberKit: SubscriberKit?) {
        Log.v(TAG, "onConnected subscriberKit")
    }

    /**
     * Subscriber and session errors are only logged and do not end the call.
     */
    override fun onError(subscriberKit: SubscriberKit?, error: OpentokError?) {
        Log.e(TAG, "onError SubscriberKit: " + error?.message, error?.exception)
    }

    override fun onError(session: Session?, error: OpentokError?) {
        Log.e(TAG, "onError Session: " + error?.message, error?.exception)
    }

    companion object {
        private const val TAG = "VideoCallActivity"
        private const val PERMISSION_REQUEST_CODE = 124
        const val EXTRA_CALLER_NAME = "callerName"
        const val EXTRA_CALL_ID = "callId"
        const val EXTRA_PROJECT_KEY = "project"
        const val EXTRA_SESSION_ID = "session"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_IS_OUTGOING = "isOutgoing"
    }
}
