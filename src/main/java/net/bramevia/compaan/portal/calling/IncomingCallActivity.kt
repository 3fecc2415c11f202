/*
 * Shows a full-screen incoming-call screen that can appear over the lock screen and turn the
 * display on. The launching intent supplies the caller name, customer id and call id, plus
 * optional accept and decline PendingIntents. The stored gender and picture for that customer,
 * read from State, choose the avatar placeholder and the image that is loaded. Completing the
 * accept slider sends the accept intent, tapping decline sends the decline intent, and both then
 * close the screen. A BROADCAST_ABORT_CALL broadcast also closes it; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package net.bramevia.compaan.portal.calling

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ncorti.slidetoact.SlideToActView
import com.squareup.picasso.Picasso
import net.bramevia.compaan.portal.R
import net.bramevia.compaan.portal.State
import net.bramevia.compaan.portal.databinding.ActivityIncomingCallBinding

class IncomingCallActivity : AppCompatActivity() {
    /**
     * The extra keys and the broadcast action carry the class's full name as a prefix, so they do
     * not clash with other extras.
     */
    companion object {
        const val EXTRA_NAME = "net.bramevia.compaan.portal.calling.IncomingCallActivity.EXTRA_NAME"
        const val EXTRA_CUSTOMER_ID = "net.bramevia.compaan.portal.calling.IncomingCallActivity.EXTRA_CUSTOMER_ID"
        const val EXTRA_CALL_ID = "net.bramevia.compaan.portal.calling.IncomingCallActivity.EXTRA_CALL_ID"
        const val EXTRA_ACCEPT_INTENT = "net.bramevia.compaan.portal.calling.IncomingCallActivity.EXTRA_ACCEPT_INTENT"
        const val EXTRA_DECLINE_INTENT = "net.bramevia.compaan.portal.calling.IncomingCallActivity.EXTRA_DECLINE_INTENT"

        const val BROADCAST_ABORT_CALL = "net.bramevia.compaan.portal.calling.IncomingCallActivity.BROADCAST_ABORT_CALL"
    }

    private lateinit var binding: ActivityIncomingCallBinding
    /**
     * Any broadcast that matches the filter closes the screen; the intent's content is ignored.
     */
    private val abortReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("IncomingCallActivity", "onCreate")
        // Runs first, before super.onCreate and before any content view is set.
        showWhenLockedAndTurnScreenOn()

        super.onCreate(savedInstanceState)

        // Name, customer id and call id must all be present. The accept and decline intents are
        // optional and are checked for null where they are used.
        if (
            !intent.hasExtra(EXTRA_NAME) ||
            !intent.hasExtra(EXTRA_CUSTOMER_ID) ||
            !intent.hasExtra(EXTRA_CALL_ID)
            ) {
            Log.e("IncomingCallActivity", "Extras not complete: ${intent.extras}")
            finish()
        }
        val name = intent.extras?.getString(EXTRA_NAME)
        val customerId = intent.extras?.getString(EXTRA_CUSTOMER_ID)

        // Each returns "" when nothing was stored for this customer id.
        val gender = State.getCustomerGender(this, customerId)
        val picture = State.getCustomerPicture(this, customerId)

        val callId = intent.extras?.getString(EXTRA_CALL_ID)
        val acceptIntent = intent.extras?.getParcelable<PendingIntent>(EXTRA_ACCEPT_INTENT)
        val declineIntent = intent.extras?.getParcelable<PendingIntent>(EXTRA_DECLINE_INTENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from within this app.
            registerReceiver(abortReceiver, IntentFilter(BROADCAST_ABORT_CALL), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(abortReceiver, IntentFilter(BROADCAST_ABORT_CALL))
        }

        binding = ActivityIncomingCallBinding.inflate(layoutInflater)
        binding.nameView.text = name

        // Only "F" picks the female avatar. Any other value, including "" when no gender is
        // stored, gives the male avatar.
        val placeHolder = if (gender == "F") R.drawable.avatar_gender_f else R.drawable.avatar_gender_m

        // The stored picture string is appended to a fixed base path. The placeholder shows while
        // the image loads and stays if the load fails.
        Picasso.get()
            .load("https://storage.media-host.example/profile/${picture}")
            .placeholder(placeHolder)
            .error(placeHolder)
            .into(binding.avatarView)

        binding.acceptSlider.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
            override fun onSlideComplete(view: SlideToActView) {
                // Sends the accept action supplied by the intent's creator; the screen closes
                // whether or not an intent was given.
                if (acceptIntent != null) {
                    acceptIntent.send()
                }
                finish()
            }
        }

        binding.declineButton.setOnClickListener {
            System.out.print("Decline call!")
            if (declineIntent != null) {
                declineIntent.send()
            }
            finish()
        }

        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(abortReceiver)
    }

    private fun showWhenLockedAndTurnScreenOn() {
        // API 27 and above use the activity methods; older versions fall back to the deprecated
        // window flags. Passing null to requestDismissKeyguard means the result of the dismiss
        // request is not observed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            km.requestDismissKeyguard(this, null)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
    }
}
