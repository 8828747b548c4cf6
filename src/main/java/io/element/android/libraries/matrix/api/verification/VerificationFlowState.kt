/*
 * The states a verification flow reports: the initial one, an incoming request, acceptance, SAS
 * start, the short code, and finish, cancel or failure.
 */
package io.element.android.libraries.matrix.api.verification

sealed interface VerificationFlowState {
    data object Initial : VerificationFlowState
    data class DidReceiveVerificationRequest(val request: VerificationRequest.Incoming) : VerificationFlowState
    data object DidAcceptVerificationRequest : VerificationFlowState
    data object DidStartSasVerification : VerificationFlowState
    /**
     * Carries the three numbers both screens must show alike.
     */
    data class DidReceiveVerificationData(val data: SessionVerificationData) : VerificationFlowState
    data object DidFinish : VerificationFlowState
    data object DidCancel : VerificationFlowState
    data object DidFail : VerificationFlowState
}
