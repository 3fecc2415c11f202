package net.bramevia.compaan.portal.networking

import java.util.UUID
import net.bramevia.compaan.portal.networking.models.AcceptCallResponse
import net.bramevia.compaan.portal.networking.models.RingingCallResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface PortalApi {
    /** Tells the backend that the phone rings for this call; answers who calls and how to join. */
    @POST("calls/{id}/ringing")
    fun sendPhoneRinging(@Path("id") callId: UUID): Call<RingingCallResponse>

    @POST("calls/{id}/accept")
    fun sendPhoneAccept(@Path("id") callId: UUID): Call<AcceptCallResponse?>
}
