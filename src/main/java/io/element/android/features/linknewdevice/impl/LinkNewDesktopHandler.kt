package io.element.android.features.linknewdevice.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.delay
import org.gallarel.rustcomponents.sdk.QrCodeData

/**
 * Linking a computer: the computer shows a sign-in QR code, this device scans it within [SCAN_WINDOW_MS] of
 * [startTimer] and grants the sign-in, and the computer confirms the check code shown here. [reset] gives it up.
 */
class LinkNewDesktopHandler(
    private val client: RustMatrixClient,
) {
    @Volatile
    private var deadline: Long = 0

    @Volatile
    private var granted: QrCodeData? = null

    /** The scan of the computer's code may start: it has [SCAN_WINDOW_MS] from now. */
    fun startTimer() {
        deadline = System.currentTimeMillis() + SCAN_WINDOW_MS
    }

    /** What is left of the scan's time, in milliseconds (0 once it ran out). */
    fun remainingTime(): Long = (deadline - System.currentTimeMillis()).coerceAtLeast(0)

    /** Grants the sign-in the scanned code asks for: the check code to confirm on the computer. */
    suspend fun handleScannedCode(code: ByteArray): Result<String> = runCatching {
        check(remainingTime() > 0) { "The time to scan the code ran out" }
        val data = QrCodeData.fromBytes(code)
        client.innerClient.grantLoginQrCode(data).also { granted = data }
    }

    /** Returns once the computer answered the check code: true when it is signed in, false when its code was wrong. */
    suspend fun awaitSignIn(): Boolean {
        val data = granted ?: return false
        while (true) {
            client.innerClient.isLoginQrCodeGranted(data)?.let { return it }
            delay(POLL_MS)
        }
    }

    /** Forgets the link under way and its time. */
    fun reset() {
        deadline = 0
        granted = null
    }

    /** Metro's factory of this binding, as the session graph provides it. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<LinkNewDesktopHandler> {
        override fun invoke(): LinkNewDesktopHandler = LinkNewDesktopHandler(client())
    }

    companion object {
        const val SCAN_WINDOW_MS = 120_000L
        private const val POLL_MS = 200L
    }
}
