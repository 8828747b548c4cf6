package io.element.android.features.linknewdevice.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.delay

/**
 * Linking a new phone: this device shows a sign-in QR code, the new phone scans it and shows a check code, and
 * that code entered here lets it in (a wrong one declines it). One link at a time; [reset] gives it up.
 */
class LinkNewMobileHandler(
    private val client: RustMatrixClient,
) {
    @Volatile
    private var qrCode: String? = null

    /** The QR code's text for the new phone to scan (made once per link). */
    suspend fun createQrCode(): Result<String> = runCatching {
        qrCode ?: client.innerClient.newLoginQrCode().toString(Charsets.ISO_8859_1).also { qrCode = it }
    }

    /** Returns once the new phone scanned the shown code and shows its check code. */
    suspend fun awaitScan() {
        while (!client.innerClient.isLoginQrCodeScanned()) delay(POLL_MS)
    }

    /** Confirms the check code the new phone shows: true once it is signed in, false when the code was wrong. */
    suspend fun sendCheckCode(code: String): Result<Boolean> = runCatching {
        client.innerClient.confirmLoginQrCode(code.trim()).also { qrCode = null }
    }

    /** Forgets the link under way: a new one shows a new code. */
    fun reset() {
        qrCode = null
    }

    /** Metro's factory of this binding, as the session graph provides it. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<LinkNewMobileHandler> {
        override fun invoke(): LinkNewMobileHandler = LinkNewMobileHandler(client())
    }

    private companion object {
        const val POLL_MS = 200L
    }
}
