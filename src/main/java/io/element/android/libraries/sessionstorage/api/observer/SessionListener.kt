package io.element.android.libraries.sessionstorage.api.observer

/** Told when a session is stored or removed. */
interface SessionListener {
    suspend fun onSessionCreated(userId: String) = Unit

    suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean)
}
