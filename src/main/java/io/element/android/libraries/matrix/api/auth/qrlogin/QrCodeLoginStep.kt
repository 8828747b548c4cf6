package io.element.android.libraries.matrix.api.auth.qrlogin

/** Where a sign-in by QR code stands. */
sealed interface QrCodeLoginStep {
    data object Uninitialized : QrCodeLoginStep

    data object Starting : QrCodeLoginStep

    /** Both devices show [checkCode]; the other device confirms it. */
    data class EstablishingSecureChannel(val checkCode: String) : QrCodeLoginStep

    data class WaitingForToken(val userCode: String) : QrCodeLoginStep

    data class Failed(val error: QrLoginException) : QrCodeLoginStep

    data object Finished : QrCodeLoginStep
}
