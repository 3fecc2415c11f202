/*
 * The backend's answer to a ringing call, parsed by Gson; any field may be null.
 */
package net.bramevia.compaan.portal.networking.models

data class RingingCallResponse(
    val caller: Caller?,
    val project: String?,
    val session: String?,
    val token: String?
) {
    data class Caller(val id: Long?, val name: String?, val picture: String?)
}
