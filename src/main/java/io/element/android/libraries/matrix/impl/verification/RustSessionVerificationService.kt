package io.element.android.libraries.matrix.impl.verification

import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Whether this device is verified: it is once recovery is set up or unlocked on it, or once it made the
 * account's identity.
 */
class RustSessionVerificationService(
    client: RustMatrixClient,
) {
    val sessionVerifiedStatus: StateFlow<SessionVerifiedStatus> = combine(
        client.encryptionService.recoveryStateStateFlow,
        client.encryptionService.identityMadeHereFlow,
    ) { recovery, identityMadeHere ->
        if (recovery == RecoveryState.ENABLED || identityMadeHere) SessionVerifiedStatus.Verified else SessionVerifiedStatus.NotVerified
    }
        .stateIn(client.sessionCoroutineScope, SharingStarted.Eagerly, SessionVerifiedStatus.Unknown)

    /** Verifying against another device: the stand-in server offers no such flow, so it never starts. */
    val verificationFlowState: StateFlow<VerificationFlowState> = MutableStateFlow(VerificationFlowState.Initial)
}
