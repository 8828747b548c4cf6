package io.element.android.libraries.teamchat

/**
 * Hands the access token of the current session to the org calls that don't read it from the
 * session store; the sign-in and restore paths [update] it, sign-out clears it.
 */
object TeamChatAuthBridge {
    @Volatile
    private var accessToken: String? = null

    fun update(accessToken: String?) {
        this.accessToken = accessToken
    }

    fun currentAccessToken(): String? = accessToken
}
