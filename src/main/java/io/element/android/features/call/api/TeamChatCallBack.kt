/*
 * Returns a per-install hex token that is made once from 24 random bytes and kept in private
 * shared preferences. Synchronizing stops two concurrent first calls from each making a different
 * token.
 */
package io.element.android.features.call.api

import android.content.Context
import java.security.SecureRandom

object TeamChatCallBack {
    @Synchronized
    fun token(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("teamchat_call_back", Context.MODE_PRIVATE)
        val existing = prefs.getString("token", null)
        if (existing != null) return existing
        val tokenBytes = ByteArray(24)
        SecureRandom().nextBytes(tokenBytes)
        // The 24 bytes become 48 lowercase hex characters.
        val token = tokenBytes.joinToString(separator = "") { "%02x".format(it) }
        prefs.edit().putString("token", token).apply()
        return token
    }
}
