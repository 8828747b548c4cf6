package io.element.android.features.messages.impl.crypto.sendfailure.resolve

import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailure

/** The verified user's send failure shown now ([VerifiedUserSendFailure.None]: none). */
data class ResolveVerifiedUserSendFailureState(
    val verifiedUserSendFailure: VerifiedUserSendFailure,
    val eventSink: (ResolveVerifiedUserSendFailureEvent) -> Unit,
)
