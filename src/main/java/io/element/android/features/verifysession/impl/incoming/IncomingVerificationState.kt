package io.element.android.features.verifysession.impl.incoming

import io.element.android.libraries.matrix.api.verification.SessionVerificationData
import io.element.android.libraries.matrix.api.verification.VerificationRequest

data class IncomingVerificationState(
    val step: Step,
    val request: VerificationRequest.Incoming,
    val eventSink: (IncomingVerificationViewEvents) -> Unit,
) {
    sealed interface Step {
        /** The request, from the other device [deviceId] ([deviceDisplayName], last seen [formattedSignInTime]); [isWaiting] while it is answered. */
        data class Initial(
            val deviceDisplayName: String?,
            val deviceId: String,
            val formattedSignInTime: String,
            val isWaiting: Boolean,
        ) : Step

        /** The short code to compare; [isWaiting] once it was answered here. */
        data class Verifying(val data: SessionVerificationData, val isWaiting: Boolean) : Step
        data object Canceled : Step
        data object Completed : Step
        data object Failure : Step
        data object TimedOut : Step
    }
}

sealed interface IncomingVerificationViewEvents {
    data object AcceptIncomingRequest : IncomingVerificationViewEvents
    data object IgnoreIncomingRequest : IncomingVerificationViewEvents
    data object ConfirmVerification : IncomingVerificationViewEvents
    data object DeclineVerification : IncomingVerificationViewEvents
    data object GoBack : IncomingVerificationViewEvents
}

/** Where the incoming verification's screen goes when it is done or left. */
fun interface IncomingVerificationNavigator {
    fun onFinish()
}
