package io.element.android.libraries.matrix.impl.auth.qrlogin

import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData
import io.element.android.libraries.matrix.api.auth.qrlogin.QrLoginException
import org.gallarel.rustcomponents.sdk.QrCodeData
import org.gallarel.rustcomponents.sdk.QrCodeDecodeException

/** The SDK's reading of a scanned sign-in QR code. */
class SdkQrCodeLoginData(val rustQrCodeData: QrCodeData) : MatrixQrCodeLoginData {
    override fun serverName(): String = rustQrCodeData.serverName()

    companion object {
        /** The sign-in code in a QR code's bytes, or [QrLoginException.InvalidQrCode] when they hold none. */
        fun parse(bytes: ByteArray): Result<MatrixQrCodeLoginData> = runCatching {
            try {
                SdkQrCodeLoginData(QrCodeData.fromBytes(bytes))
            } catch (e: QrCodeDecodeException) {
                throw QrLoginException.InvalidQrCode
            }
        }
    }
}
