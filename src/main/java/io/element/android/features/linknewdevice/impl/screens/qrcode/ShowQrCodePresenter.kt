/*
 * Waits for the new phone to scan the shown code and reports it through isScanned. There are no
 * events: the wait on the handler starts when the presenter is first composed. The flag flips once
 * awaitScan returns, and the code itself is passed through unchanged.
 */
package io.element.android.features.linknewdevice.impl.screens.qrcode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.libraries.architecture.Presenter

data class ShowQrCodeState(
    /** The sign-in QR code's text the new phone scans. */
    val qrCode: String,
    /** The new phone scanned it and shows its check code. */
    val isScanned: Boolean,
)

/** Shows the sign-in code [qrCode] until the new phone scanned it. */
class ShowQrCodePresenter(
    private val qrCode: String,
    private val linkNewMobileHandler: LinkNewMobileHandler,
) : Presenter<ShowQrCodeState> {
    fun interface Factory {
        fun create(qrCode: String): ShowQrCodePresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(qrCode: String): ShowQrCodePresenter = delegateFactory.invoke(qrCode)
        }
    }

    @Composable
    override fun present(): ShowQrCodeState {
        var isScanned by remember { mutableStateOf(false) }
        // qrCode is fixed per presenter, so the wait starts once each time present enters
        // composition and is cancelled when it leaves.
        LaunchedEffect(qrCode) {
            linkNewMobileHandler.awaitScan()
            // Reached only after awaitScan returns normally; until then the state keeps isScanned
            // false.
            isScanned = true
        }
        return ShowQrCodeState(qrCode, isScanned)
    }

    class MetroFactory(
        private val linkNewMobileHandler: Provider<out LinkNewMobileHandler>,
    ) {
        fun invoke(qrCode: String): ShowQrCodePresenter = ShowQrCodePresenter(qrCode, linkNewMobileHandler())
    }
}
