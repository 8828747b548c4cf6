package io.element.android.features.signedout.impl

import io.element.android.libraries.sessionstorage.api.SessionData

data class SignedOutState(
    val appName: String,
    /** The session that was signed out, until it is read from the store. */
    val signedOutSession: SessionData?,
    @JvmField val eventSink: (SignedOutEvent) -> Unit,
)

sealed interface SignedOutEvent {
    data object SignInAgain : SignedOutEvent
}
