package io.element.android.libraries.matrix.api.auth.qrlogin

/** Why a sign-in by QR code failed. */
sealed class QrLoginException : Exception() {
    data object InvalidQrCode : QrLoginException()

    data object Declined : QrLoginException()

    data object Expired : QrLoginException()

    data object Unknown : QrLoginException()
}
