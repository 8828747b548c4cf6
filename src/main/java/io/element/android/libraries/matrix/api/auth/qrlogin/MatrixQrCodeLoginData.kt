package io.element.android.libraries.matrix.api.auth.qrlogin

/** A scanned sign-in QR code, as the SDK read it. */
interface MatrixQrCodeLoginData {
    fun serverName(): String?
}
