package net.bramevia.compaan.portal.calling

import android.app.KeyguardManager
import android.content.Context
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import java.util.UUID
import net.bramevia.compaan.portal.FCMService
import net.bramevia.compaan.portal.State
import net.bramevia.compaan.portal.networking.NetworkHelper
import net.bramevia.compaan.portal.util.BundleUtil
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The backend replacement on a free port, the app pointed at it and signed in, and the phone
 * locked, as when a call comes in (Robolectric's keyguard needs a dismiss callback otherwise).
 * Picasso's provider is started as Android starts the providers of the manifest.
 */
class Backend(private val context: () -> Context) : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer(0)
        System.setProperty(NetworkHelper.BASE_URL_PROPERTY, server.url)
        State.setSessionId(context(), "session-1")
        shadowOf(context().getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    override fun after() {
        System.clearProperty(NetworkHelper.BASE_URL_PROPERTY)
        server.stop()
    }

    /** Registers a call from Anna (customer 7) as the calling side would; returns its id. */
    fun registerCall(session: String = UUID.randomUUID().toString()): String {
        val id = UUID.randomUUID().toString()
        val caller = JsonObject()
        caller.addProperty("id", 7)
        caller.addProperty("name", "Anna")
        caller.addProperty("picture", "anna.jpg")
        val call = JsonObject()
        call.addProperty("id", id)
        call.add("caller", caller)
        call.addProperty("project", "project-1")
        call.addProperty("session", session)
        call.addProperty("token", "token-1")
        server.registerCall(call)
        return id
    }
}

/** Delivers a push to FCMService as Firebase does, and runs what it posts to the main looper. */
fun push(data: Map<String, String>) {
    Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(RemoteMessage(BundleUtil.toBundle(data)))
    ShadowLooper.idleMainLooper()
}

/** Runs the main looper until the condition holds, for answers that come from the backend. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    assertTrue(condition())
}
