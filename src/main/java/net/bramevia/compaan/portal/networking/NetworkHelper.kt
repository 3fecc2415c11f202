package net.bramevia.compaan.portal.networking

import android.content.Context
import androidx.core.content.ContextCompat
import net.bramevia.compaan.portal.State
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkHelper {
    /**
     * The backend's service for the signed-in user, or null while State holds no session id. Every
     * request carries that session id. The base URL is the system property BASE_URL_PROPERTY when
     * set, else the production URL.
     */
    fun getApi(context: Context): PortalApi? {
        val sessionId = State.getSessionId(context)
        if (sessionId.isNullOrEmpty()) {
            return null
        }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header(SESSION_HEADER, sessionId).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks run on the main thread, where the activities and services handle them.
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .build()
            .create(PortalApi::class.java)
    }

    companion object {
        const val BASE_URL = "https://api.bramevia.example/"
        const val BASE_URL_PROPERTY = "compaan.api.url"
        const val SESSION_HEADER = "X-Session-Id"
    }
}
