package io.element.android.appconfig

import io.element.android.libraries.matrix.api.core.UserId

/**
 * The org's deployment settings. The homeserver (which also serves the org and admin routes) is a
 * setting: the app's start or a test points it at its server; the code names no fixed address.
 */
object TeamChatConfig {
    @Volatile
    var primaryHomeserverUrl: String = ""

    /** The localpart of the org's admin account. */
    const val ADMIN_LOCALPART = "admin"

    /** How long the admin diagnostics stay off for an account after the server refused them (403). */
    const val ADMIN_DIAGNOSTIC_UNAVAILABLE_TTL_MS: Long = 10 * 60 * 1000L

    /** SPKI pins ("sha256/...") of the org server's certificate: a setting, like the server's address; none by default. */
    @Volatile
    var TEAMCHAT_TLS_PINS: List<String> = emptyList()

    fun isAdminAccount(userId: String): Boolean = userId.removePrefix("@").substringBefore(':') == ADMIN_LOCALPART

    fun isAdminAccount(userId: UserId): Boolean = isAdminAccount(userId.value)
}
