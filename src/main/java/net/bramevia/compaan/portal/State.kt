/*
 * Stores small pieces of session and customer state as strings in the app-private "state"
 * SharedPreferences file. Each setter writes one key with apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a getter called right after sees the new
 * value. A key that was never set reads back as an empty string, not null. Gender and image are
 * stored per customer under keys built from the customer id. The other values (customer id,
 * connect id, session id, route) each use a single fixed key.
 */
package net.bramevia.compaan.portal

import android.content.Context

object State {
    fun setCustomerId(context : Context, value: String?) {
        val sharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE) ?: return

        with(sharedPreferences.edit()) {
            // Passing null to putString removes the key, so after setCustomerId(ctx, null) the
            // getter returns "" again.
            putString("customerId", value)
            apply()
        }
    }

    fun getCustomerId(context : Context) : String? {
        // The default "" means callers cannot tell an unset value from one stored as an empty
        // string.
        return context.getSharedPreferences("state", Context.MODE_PRIVATE)
            .getString("customerId", "")
    }

    fun setCustomerGender(context : Context, customerId: String?, gender: String?) {
        val sharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE) ?: return

        with(sharedPreferences.edit()) {
            // The key embeds the id through a string template: id "42" gives "gender:42", and a
            // null id gives "gender:null", which all null ids share.
            putString("gender:${customerId}", gender)
            apply()
        }
    }

    /**
     * Reads the key written by setCustomerGender for the same id; an unknown customer gives "".
     */
    fun getCustomerGender(context : Context, customerId: String?) : String? {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE)
            .getString("gender:${customerId}", "")
    }

    fun setCustomerImage(context : Context, customerId: String?, image: String?) {
        val sharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE) ?: return

        with(sharedPreferences.edit()) {
            putString("image:${customerId}", image)
            apply()
        }
    }

    /**
     * Reads the "image:" key that setCustomerImage writes, so both must build the same key from
     * the same id.
     */
    fun getCustomerPicture(context : Context, customerId: String?) : String? {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE)
            .getString("image:${customerId}", "")
    }

    fun setConnectId(context : Context, value: String?) {
        val sharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE) ?: return

        with(sharedPreferences.edit()) {
            putString("connectId", value)
            apply()
        }
    }

    fun getConnectId(context : Context) : String? {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE)
            .getString("connectId", "")
    }

    fun setSessionId(context : Context, value: String?) {
        val sharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE) ?: return

        with(sharedPreferences.edit()) {
            putString("sessionId", value)
            apply()
        }
    }

    fun getSessionId(context : Context) : String? {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE)
            .getString("sessionId", "")
    }

    fun setRoute(context : Context, value: String?) {
        val sharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE) ?: return

        with(sharedPreferences.edit()) {
            putString("route", value)
            apply()
        }
    }

    fun getRoute(context : Context) : String? {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE)
            .getString("route", "")
    }

}
