/*
 * Runs one sign-in by QR code through the authentication service and publishes each step to a
 * state flow that the flow node watches. authenticate first clears the step, forwards every
 * progress step the service reports into the flow, and on failure writes a Failed step before
 * handing the result back.
 */
package io.element.android.features.login.impl.qrcode

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData
import io.element.android.libraries.matrix.api.auth.qrlogin.QrCodeLoginStep
import io.element.android.libraries.matrix.api.auth.qrlogin.QrLoginException
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Runs a sign-in by a scanned QR code and tells where it stands in [currentLoginStep]. */
class DefaultQrCodeLoginManager(
    private val authenticationService: RustMatrixAuthenticationService,
) {
    private val mutableCurrentLoginStep = MutableStateFlow<QrCodeLoginStep>(QrCodeLoginStep.Uninitialized)
    /**
     * Read-only view of the step; it starts at Uninitialized and returns there after reset.
     */
    val currentLoginStep: StateFlow<QrCodeLoginStep> = mutableCurrentLoginStep

    suspend fun authenticate(qrCodeLoginData: MatrixQrCodeLoginData): Result<SessionId> {
        // A state flow skips a value equal to the one it holds, so clearing first lets a retry
        // that fails the same way emit Failed again.
        reset()
        // The error kept in Failed is the failure itself when it is a QrLoginException and Unknown
        // for any other; the returned result still carries the original error.
        return authenticationService.loginWithQrCode(qrCodeLoginData) { mutableCurrentLoginStep.value = it }
            .onFailure { mutableCurrentLoginStep.value = QrCodeLoginStep.Failed(it as? QrLoginException ?: QrLoginException.Unknown) }
    }

    fun reset() {
        mutableCurrentLoginStep.value = QrCodeLoginStep.Uninitialized
    }

    class MetroFactory(
        private val authenticationService: Provider<out RustMatrixAuthenticationService>,
    ) : Factory<DefaultQrCodeLoginManager> {
        override fun invoke(): DefaultQrCodeLoginManager = DefaultQrCodeLoginManager(authenticationService())
    }
}
