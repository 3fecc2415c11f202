/*
 * Receives Firebase push messages and token refreshes, passes each payload on as an in-app
 * broadcast, and raises notifications for calls, missed calls, chats, photos and emails.
 * onMessageReceived picks a handler by the "type" key. Most handlers broadcast the data under
 * PUSH_BROADCAST first and then decide whether to notify. An incoming call first reports ringing
 * to the server; only a reply with project, session and token starts the ringtone service and
 * posts a call notification whose full-screen intent opens IncomingCallActivity. On API 26+ each
 * channel is created just before its notify, and each kind of notification uses a fixed id, so a
 * newer one replaces the older.
 */
package net.bramevia.compaan.portal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random
import java.util.UUID

import net.bramevia.compaan.portal.calling.IncomingCallActivity
import net.bramevia.compaan.portal.calling.MainReceiver
import net.bramevia.compaan.portal.calling.RingtonePlayingService
import net.bramevia.compaan.portal.calling.VideoCallActivity
import net.bramevia.compaan.portal.networking.NetworkHelper
import net.bramevia.compaan.portal.networking.models.RingingCallResponse
import net.bramevia.compaan.portal.util.BundleUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no instance fields. Each handler works from the message data, from State and, for calls,
 * from the server's reply.
 */
class FCMService : FirebaseMessagingService() {
	/**
	 * The refreshed token is only relayed under TOKEN_BROADCAST with the extra "token" and is not
	 * stored here. Only receivers registered with LocalBroadcastManager get it.
	 */
	override fun onNewToken(token: String) {
		Log.d("FCMService", "token received")
		val intent = Intent(TOKEN_BROADCAST)
		intent.putExtra("token", token)
		LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
	}

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		Log.d("FCMService", "onMessageReceived: ${remoteMessage.data}")
		val data = remoteMessage.data
		// A message with no "type", or an unknown one, still reaches in-app listeners as
		// PUSH_BROADCAST but raises no notification.
		when (data["type"]) {
			"call" -> call(data)
			"callAbort" -> callAbort(data)
			"outgoingCallAccepted" -> outgoingCallAccepted(data)
			"outgoingCallDeclined" -> outgoingCallDeclined(data)
			"outgoingCallAway" -> outgoingCallAway(data)
			"photo" -> photo(data)
			"chat" -> chat(data)
			"email" -> email(data)
			"outgoingCallRinging" -> outgoingCallRinging(data)
			else -> sendBroadcast(data)
		}
	}

	/**
	 * Requires an "id" that parses as a UUID. A missing id throws at the !! and a malformed one
	 * throws in UUID.fromString. If getApi returns null, the safe-call chain stops and nothing is
	 * shown.
	 */
	private fun call(data: Map<String, String>) {
		val callId = data["id"]!!
		val context = baseContext
		// The request runs asynchronously, so the broadcast, ringtone and notification all happen
		// later in onResponse, not before call returns.
		NetworkHelper().getApi(context)?.sendPhoneRinging(UUID.fromString(callId))
			?.enqueue(object : Callback<RingingCallResponse> {
				// A failed ringing request is only logged: the user gets no notification, ringtone
				// or broadcast for this call.
				override fun onFailure(call: Call<RingingCallResponse>, t: Throwable) {
					Log.d("Compaan", "Sending ringing call message failed.")
				}

				override fun onResponse(
					call: Call<RingingCallResponse>, response: Response<RingingCallResponse>
				) {
					// Retrofit gives a null body for non-2xx replies. Every field below then
					// becomes null and the call is dropped by the check that follows.
					val body = response.body()
					val customerId = body?.caller?.id?.toString()
					// Without a caller name the app name is shown, so the name passed on is never
					// null.
					val name = body?.caller?.name ?: context.getString(R.string.app_name)
					val project = body?.project
					val session = body?.session
					val token = body?.token
					val pictureUrl = body?.caller?.picture

					// All three session values are needed to join the video call. If any is
					// missing, the incoming call is ignored without notice.
					if (project != null && session != null && token != null) {
						val acceptPendingIntent = getAcceptIntent(callId, name, project, session, token)
						sendBroadcast(data + ("customer_id" to customerId.toString()))
						val intent = Intent(applicationContext, IncomingCallActivity::class.java)
						intent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
						)
						// The activity gets the raw push data plus the caller details and both
						// pending intents. Decline uses a fresh delete intent, separate from the
						// one the notification builds.
						val extras = BundleUtil.toBundle(data)
						extras.putString("customer_id", customerId)
						extras.putString(IncomingCallActivity.EXTRA_CUSTOMER_ID, customerId)
						extras.putString("callerName", name)
						extras.putString("caller_picture", pictureUrl)
						extras.putParcelable(IncomingCallActivity.EXTRA_ACCEPT_INTENT, acceptPendingIntent)
						extras.putParcelable(IncomingCallActivity.EXTRA_DECLINE_INTENT, getDeleteIntent(callId))
						extras.putString(IncomingCallActivity.EXTRA_NAME, name)
						extras.putString(IncomingCallActivity.EXTRA_CALL_ID, callId)
						intent.putExtras(extras)

						// The ringtone service starts before the notification is posted, so
						// ringing does not depend on which notification style is chosen.
						val i = Intent(applicationContext, RingtonePlayingService::class.java)
						applicationContext?.startService(i)
						sendIncomingCallNotification(callId, name, pictureUrl, intent, acceptPendingIntent)
					}
				}
			})
	}

	/**
	 * Order matters. In-app listeners get the data, MainReceiver is asked to remove the call
	 * notification, then BROADCAST_ABORT_CALL goes out system-wide for an open
	 * IncomingCallActivity. The Intent overload of sendBroadcast is Context's, not the private Map
	 * one.
	 */
	private fun callAbort(data: Map<String, String>) {
		sendBroadcast(data)
		val intent = Intent(applicationContext, MainReceiver::class.java)
		intent.action = MainReceiver.ACTION_DELETE_CALL_NOTIFICATION
		val event = data["event"]
		val callerName = data["caller_name"]
		val customerId = data["caller_id"]
		sendBroadcast(intent)
		sendBroadcast(Intent(IncomingCallActivity.BROADCAST_ABORT_CALL))
		// A missed-call notice appears only when the event is absent, "canceled" or "away". Any
		// other event value ends the call silently.
		if (event == null || event == "canceled" || event == "away") {
			createMissedCallNotif(callerName, customerId)
		}
	}

	/**
	 * Outgoing-call state changes are only relayed in-app and never notify.
	 */
	private fun outgoingCallAway(data: Map<String, String>) = sendBroadcast(data)
	private fun outgoingCallDeclined(data: Map<String, String>) = sendBroadcast(data)
	private fun outgoingCallAccepted(data: Map<String, String>) = sendBroadcast(data)
	private fun outgoingCallRinging(data: Map<String, String>) = sendBroadcast(data)

	/**
	 * Every photo message notifies, always under PHOTO_NOTIFICATION_ID, so a newer photo notice
	 * replaces an older one.
	 */
	private fun photo(data: Map<String, String>) {
		sendBroadcast(data)
		sendNotification(
			NOTIFICATION_CHANNEL_PHOTO,
			PHOTO_NOTIFICATION_ID,
			this.getString(R.string.new_photo_notif) + " " + data["photo_sender_name"].toString(),
			BundleUtil.toBundle(data)
		)
	}

	private fun email(data: Map<String, String>) {
		sendBroadcast(data)
		// Senders of type "Connect" are not notified. A missing sender type still notifies.
		if (data["email_sender_type"] != "Connect") {
			sendNotification(
				NOTIFICATION_CHANNEL_EMAIL,
				EMAIL_NOTIFICATION_ID,
				this.getString(R.string.new_message_notif) + " " + data["email_sender_name"].toString(),
				BundleUtil.toBundle(data)
			)
		}
	}

	/**
	 * For example, with route "ChatRoute" and stored customer "42", a message from sender id "42"
	 * of type "Customer" posts nothing, while sender "43" posts a notification. A "Connect" sender
	 * never does.
	 */
	private fun chat(data: Map<String, String>) {
		sendBroadcast(data)
		val type = data["chat_sender_type"]
		val cId = data["chat_sender_id"]
		Log.d("FCMService::", "type: $type, cId: $cId")
		Log.d("FCMService::", "state path: ${State.getRoute(this)} cId: ${State.getCustomerId(this)}")
		val isConnect = data["chat_sender_type"] == "Connect"
		val isChatRoute = State.getRoute(this) == "ChatRoute"
		val isCid = State.getCustomerId(this) == data["chat_sender_id"]
		Log.d("FCMService::chat", "isConnect $isConnect isChatRoute $isChatRoute isCid $isCid")
		if (!isConnect && (!isChatRoute || !isCid)) {
			sendNotification(
				NOTIFICATION_CHANNEL_CHAT,
				CHAT_NOTIFICATION_ID,
				this.getString(R.string.new_message_notif) + " " + data["chat_sender_name"].toString(),
				BundleUtil.toBundle(data)
			)
		}
	}

	/**
	 * Wraps the map as extras under PUSH_BROADCAST. Because it goes through LocalBroadcastManager,
	 * only receivers inside this process see it.
	 */
	private fun sendBroadcast(data: Map<String, String>) {
		val broadcast = Intent(PUSH_BROADCAST)
		broadcast.putExtras(BundleUtil.toBundle(data))
		LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcast)
	}

	private fun sendNotification(
		channelId: String, id: Int, messageBody: String, data: Bundle
	) {
		// CLEAR_TOP with SINGLE_TOP lets an existing MainActivity at the top receive the extras
		// instead of a second instance being stacked.
		val intent = Intent(this, MainActivity::class.java)
		intent.addFlags(
			Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
		)
		intent.putExtras(data)
		// Each type has its own request code, and FLAG_UPDATE_CURRENT gives its intent the latest
		// extras. FLAG_ONE_SHOT lets the intent fire only once.
		val pendingIntent = PendingIntent.getActivity(
			this,
			id,
			intent,
			PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
		)
		val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		val notificationBuilder =
			NotificationCompat.Builder(this, channelId).setContentTitle(applicationContext.getString(R.string.app_name))
				.setContentText(messageBody).setAutoCancel(true).setSound(soundUri)
				.setContentIntent(pendingIntent).setSmallIcon(R.drawable.notification_icon)
				.setExtras(data)
		val notificationManager = getSystemService(
			NOTIFICATION_SERVICE
		) as NotificationManager
		// Channels exist only from API 26. Re-creating an existing channel keeps the user's
		// settings for it, so doing it on every post is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = getChannel(this, channelId)
			notificationManager.createNotificationChannel(channel)
		}
		notificationManager.notify(id, notificationBuilder.build())
	}

	/**
	 * Used below API 31, for an empty caller name, or when the CallStyle build throws. The accept
	 * action may carry a null intent.
	 */
	private fun legacyIncomingCallNotificationBuilder(
		callId: String, callerName: String, soundUri: Uri, pendingIntent: PendingIntent, pendingIntentAccept: PendingIntent?
	): Notification {
		val rejectCallAction = NotificationCompat.Action(
			android.R.drawable.ic_menu_call,
			getActionText(R.string.incoming_call_decline, android.R.color.holo_red_dark),
			getDeleteIntent(callId)
		)
		val acceptCallAction = NotificationCompat.Action(
			android.R.drawable.ic_menu_call,
			getActionText(R.string.incoming_call_accept, android.R.color.holo_green_dark),
			pendingIntentAccept
		)
		// The vibration pattern is 0 ms delay, then 250 on, 250 off, 250 on. Max priority and the
		// full-screen intent make the call heads-up on older systems where channel importance does
		// not apply. Ongoing stops a plain swipe from removing it.
		val notificationBuilder =
			NotificationCompat.Builder(this.applicationContext, NOTIFICATION_CHANNEL_CALL)
				.setContentTitle(this.applicationContext.getString(R.string.app_name))
				.setSmallIcon(R.drawable.notification_icon)
				.setContentText("${this.getString(R.string.incoming_call_notif)} $callerName")
				.setCategory(NotificationCompat.CATEGORY_CALL)
				.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
				.setColorized(true)
				.setSound(soundUri)
				.setVibrate(longArrayOf(0, 250, 250, 250))
				.setDefaults(
					NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE
				).setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setFullScreenIntent(pendingIntent, true)
				.setDeleteIntent(getDeleteIntent(callId))
				.addAction(rejectCallAction)
				.addAction(acceptCallAction)
				.setOngoing(true)
		return notificationBuilder.build()
	}

	/**
	 * Uses the platform CallStyle, which needs API 31. The accept intent is asserted non-null. A
	 * null accept intent (NullPointerException) or a rejected argument (IllegalArgumentException)
	 * is caught by sendIncomingCallNotification, which then uses the legacy builder.
	 */
	private fun incomingCallNotificationBuilder(
		callerName: String, pendingIntent: PendingIntent, callId: String, pendingIntentAccept: PendingIntent?
	): Notification {
		val caller = Person.Builder().setName(callerName).setImportant(true).build()
		val notificationBuilder = Notification.Builder(
			this.applicationContext, NOTIFICATION_CHANNEL_CALL
		)
			.setContentIntent(pendingIntent)
			.setFullScreenIntent(pendingIntent, true)
			.setSmallIcon(R.drawable.notification_icon)
			.setCategory(Notification.CATEGORY_CALL)
			.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
			.setStyle(
				Notification.CallStyle.forIncomingCall(
					caller, getDeleteIntent(callId), pendingIntentAccept!!
				).setIsVideo(true)
			).addPerson(caller)
		return notificationBuilder.build()
	}

	/**
	 * A random request code makes each delete intent a separate PendingIntent. FLAG_UPDATE_CURRENT
	 * therefore cannot overwrite the callId held by another notification's intent, except on a
	 * chance collision.
	 */
	fun getDeleteIntent(callId: String?): PendingIntent {
		val deleteIntent = Intent(applicationContext, MainReceiver::class.java)
		deleteIntent.action = MainReceiver.ACTION_DELETE_CALL_NOTIFICATION
		deleteIntent.putExtra("callId", callId)
		return PendingIntent.getBroadcast(
			this,
			Random().nextInt(),
			deleteIntent,
			PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
		)
	}

	/**
	 * The fixed request code makes every accept intent the same PendingIntent. FLAG_UPDATE_CURRENT
	 * swaps in the latest call's session extras, so an older notification's accept button joins
	 * the newest call.
	 */
	fun getAcceptIntent(
		callId: String?,
		callerName: String?,
		project: String?,
		session: String?,
		token: String?
	): PendingIntent {
		val intent = Intent(applicationContext, VideoCallActivity::class.java)
		intent.putExtra(VideoCallActivity.EXTRA_CALL_ID, callId)
		intent.putExtra(VideoCallActivity.EXTRA_CALLER_NAME, callerName)
		intent.putExtra(VideoCallActivity.EXTRA_PROJECT_KEY, project)
		intent.putExtra(VideoCallActivity.EXTRA_SESSION_ID, session)
		intent.putExtra(VideoCallActivity.EXTRA_TOKEN, token)
		// CLEAR_TASK together with NEW_TASK starts VideoCallActivity in a fresh task, removing any
		// screens already in it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
		return PendingIntent.getActivity(
			applicationContext,
			989898,
			intent,
			PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
		)
	}

	/**
	 * Colors the whole action label from API 25. Below that the label stays plain text.
	 */
	private fun getActionText(stringResId: Int, colorResId: Int): Spannable {
		val spannable: Spannable = SpannableString(this.getText(stringResId))
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			spannable.setSpan(
				ForegroundColorSpan(this.getColor(colorResId)), 0, spannable.length, 0
			)
		}
		return spannable
	}

	fun sendIncomingCallNotification(
		callId: String, callerName: String, callerPicture: String?, intent: Intent?, pendingIntentAccept: PendingIntent?
	) {
		// Request code 0 with FLAG_UPDATE_CURRENT means every incoming call reuses one
		// PendingIntent whose extras are replaced by the newest call's.
		val pendingIntent: PendingIntent = PendingIntent.getActivity(
			this.applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
		)

		val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
		val notification: Notification
		// CallStyle is tried only on API 31+ and only with a non-empty name. Every other case goes
		// straight to the legacy builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && callerName.isNotEmpty()) {
			notification = try {
				incomingCallNotificationBuilder(callerName, pendingIntent, callId, pendingIntentAccept)
			} catch (e: NullPointerException) {
				legacyIncomingCallNotificationBuilder(
					callId, callerName, soundUri, pendingIntent, pendingIntentAccept
				)
			} catch (e: IllegalArgumentException) {
				legacyIncomingCallNotificationBuilder(
					callId, callerName, soundUri, pendingIntent, pendingIntentAccept
				)
			}
		} else {
			notification = legacyIncomingCallNotificationBuilder(
				callId, callerName, soundUri, pendingIntent, pendingIntentAccept
			)
		}
		// get the Notification Manager service
		val notificationManager =
			applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationChannel = callChannel(this)
			notificationManager.createNotificationChannel(notificationChannel)
		}
		// issue the notification
		notificationManager.notify(INBOUND_CALL_NOTIFICATION_ID, notification)
	}

	/**
	 * Tapping opens MainActivity in a fresh task with "missedCall" set to "true" and the caller's
	 * customer id, so the app can react to the missed call.
	 */
	private fun createMissedCallNotif(callerName: String?, customerId: String?) {
		val notificationId = MISSED_CALL_NOTIFICATION_ID

		val data = Bundle()
		data.putString("missedCall", "true")
		data.putString("customerId", customerId)

		val intent = Intent(this, MainActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
		intent.putExtras(data)
		val pendingIntent = PendingIntent.getActivity(
			this,
			notificationId,
			intent,
			PendingIntent.FLAG_IMMUTABLE or
					PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
		)

		val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		var notificationBuilder: NotificationCompat.Builder =
			NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_GENERAL)
				.setContentTitle(this.applicationContext.getString(R.string.app_name))
				.setSmallIcon(R.drawable.notification_icon)
				.setContentText("${this.getString(R.string.missed_call_notif)}$callerName")
				.setAutoCancel(true).setSound(defaultSoundUri)
				.setContentIntent(pendingIntent)
				.setExtras(data)
		val notificationManager = getSystemService(
			NOTIFICATION_SERVICE
		) as NotificationManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = generalChannel(this)
			notificationManager.createNotificationChannel(channel)
		}
		val notification = notificationBuilder.build()
		// MISSED_CALL_NOTIFICATION_ID is fixed, so only the latest missed call stays listed.
		notificationManager.notify(notificationId, notification)
	}

	/**
	 * The notification ids 301–305 differ, so each kind has its own slot, and the PendingIntents
	 * in sendNotification and createMissedCallNotif take their request codes from these ids.
	 */
	companion object {
		const val NOTIFICATION_CHANNEL_CALL = "net.bramevia.compaan.portal.NOTIFICATION_CHANNEL_CALL"
		const val NOTIFICATION_CHANNEL_CHAT = "net.bramevia.compaan.portal.NOTIFICATION_CHANNEL_CHAT"
		const val NOTIFICATION_CHANNEL_GENERAL = "net.bramevia.compaan.portal.NOTIFICATION_CHANNEL_GENERAL"
		const val NOTIFICATION_CHANNEL_PHOTO = "net.bramevia.compaan.portal.NOTIFICATION_CHANNEL_PHOTO"
		const val NOTIFICATION_CHANNEL_EMAIL = "net.bramevia.compaan.portal.NOTIFICATION_CHANNEL_EMAIL"

		const val INBOUND_CALL_NOTIFICATION_ID = 301
		const val CHAT_NOTIFICATION_ID = 302
		const val MISSED_CALL_NOTIFICATION_ID = 303
		const val PHOTO_NOTIFICATION_ID = 304
		const val EMAIL_NOTIFICATION_ID = 305

		const val TOKEN_BROADCAST = "net.bramevia.compaan.portal.TOKEN"
		const val PUSH_BROADCAST = "net.bramevia.compaan.portal.PUSH"

		/**
		 * Maps a channel id to its factory. Any unknown id falls back to the general channel, so
		 * sendNotification always has a channel to create.
		 */
		fun getChannel(context: Context, channelId: String): NotificationChannel {
			return when (channelId) {
				NOTIFICATION_CHANNEL_CALL -> callChannel(context)
				NOTIFICATION_CHANNEL_CHAT -> chatChannel(context)
				NOTIFICATION_CHANNEL_EMAIL -> emailChannel(context)
				NOTIFICATION_CHANNEL_PHOTO -> photoChannel(context)
				else -> generalChannel(context)
			}
		}

		/**
		 * High importance allows heads-up display for calls, and public lockscreen visibility
		 * shows the full call notification on a locked screen. Callers create this channel only on
		 * API 26+.
		 */
		fun callChannel(context: Context): NotificationChannel {
			val channel = NotificationChannel(
				NOTIFICATION_CHANNEL_CALL,
				context.getString(R.string.notification_channel_call),
				NotificationManager.IMPORTANCE_HIGH
			)
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
			return channel
		}

		/**
		 * Default importance makes no sound-less heads-up: photo notices appear in the shade
		 * without popping over the screen.
		 */
		fun photoChannel(context: Context): NotificationChannel {
			return NotificationChannel(
				NOTIFICATION_CHANNEL_PHOTO,
				context.getString(R.string.notification_channel_photo),
				NotificationManager.IMPORTANCE_DEFAULT
			)
		}

		/**
		 * Chat uses high importance, unlike photo and email, so new chat messages can pop up as
		 * heads-up notifications.
		 */
		fun chatChannel(context: Context): NotificationChannel {
			return NotificationChannel(
				NOTIFICATION_CHANNEL_CHAT,
				context.getString(R.string.notification_channel_chat),
				NotificationManager.IMPORTANCE_HIGH
			)
		}

		/**
		 * Email shares default importance with photos and the general channel.
		 */
		fun emailChannel(context: Context): NotificationChannel {
			return NotificationChannel(
				NOTIFICATION_CHANNEL_EMAIL,
				context.getString(R.string.notification_channel_email),
				NotificationManager.IMPORTANCE_DEFAULT
			)
		}

		/**
		 * Also used for missed calls, and as the fallback for any channel id that getChannel does
		 * not know.
		 */
		fun generalChannel(context: Context): NotificationChannel {
			return NotificationChannel(
				NOTIFICATION_CHANNEL_GENERAL,
				context.getString(R.string.notification_channel_general),
				NotificationManager.IMPORTANCE_DEFAULT
			)
		}
	}
}
