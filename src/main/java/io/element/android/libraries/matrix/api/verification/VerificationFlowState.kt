package io.element.android.libraries.matrix.api.verification

sealed interface VerificationFlowState {
    data object Initial : VerificationFlowState
    data object DidFinish : VerificationFlowState
    data object DidCancel : VerificationFlowState
    data object DidFail : VerificationFlowState
}
