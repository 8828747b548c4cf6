package io.element.android.features.teamchatupdate.impl

/**
 * Where updates and server-hosted work apps are fetched from: a setting, which a run or test points at its server.
 * Null keeps the address the code names.
 */
object TeamChatUpdateServer {
    @Volatile
    var baseUrl: String? = null
}
