package io.element.android.features.verifysession.impl.outgoing

import io.element.android.libraries.matrix.api.verification.SessionVerificationData
import io.element.android.libraries.matrix.api.verification.VerificationRequest

data class OutgoingVerificationState(
    val step: Step,
    val request: VerificationRequest.Outgoing,
    val eventSink: (OutgoingVerificationViewEvents) -> Unit,
) {
    sealed interface Step {
        /** This device's own verified status is not known yet. */
        data object Loading : Step
        data object Initial : Step
        data object AwaitingOtherDeviceResponse : Step
        data object Ready : Step
        data object IdentityChanged : Step
        data class TimedOut(val step: TimedOutStep) : Step
        data class Verifying(val data: SessionVerificationData, val isWaiting: Boolean) : Step
        data object Completed : Step
        data object Canceled : Step

        /** Nothing to verify: the screen leaves at once. */
        data object Exit : Step
    }
}

sealed interface OutgoingVerificationViewEvents {
    data object RequestVerification : OutgoingVerificationViewEvents
    data object StartSasVerification : OutgoingVerificationViewEvents
    data object ConfirmVerification : OutgoingVerificationViewEvents
    data object DeclineVerification : OutgoingVerificationViewEvents
    data object TrustNewIdentity : OutgoingVerificationViewEvents
    data object Cancel : OutgoingVerificationViewEvents
    data object Reset : OutgoingVerificationViewEvents
}

/**
 * What leaving the screen at this step does: a verification under way is cancelled on both sides, a
 * cancelled one starts again, and one not started (or over) leaves through [onBack].
 */
fun OutgoingVerificationState.Step.cancelOrResetFlow(state: OutgoingVerificationState, onBack: () -> Unit, onReset: () -> Unit) {
    when (this) {
        OutgoingVerificationState.Step.Canceled -> onReset()
        OutgoingVerificationState.Step.AwaitingOtherDeviceResponse,
        OutgoingVerificationState.Step.Ready,
        is OutgoingVerificationState.Step.Verifying -> state.eventSink(OutgoingVerificationViewEvents.Cancel)
        else -> onBack()
    }
}
