/*
 * Reads the computer's sign-in code and grants it before a deadline from the desktop handler. A
 * scanned payload goes to handleScannedCode, whose result becomes grantAction. TryAgain returns it
 * to Uninitialized so the camera scans again. Separately, a timer started on first composition
 * marks the state expired unless a grant has already succeeded.
 */
package io.element.android.features.linknewdevice.impl.screens.scan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.linknewdevice.impl.LinkNewDesktopHandler
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

sealed interface ScanQrCodeEvent {
    /**
     * As a data class holding a ByteArray, equality and hashCode compare the array reference, not
     * its contents.
     */
    data class QrCodeScanned(val code: ByteArray) : ScanQrCodeEvent

    data object TryAgain : ScanQrCodeEvent
}

data class ScanQrCodeState(
    /** The camera looks for the computer's code until one was read. */
    val isScanning: Boolean,
    /** The granting of the scanned code's sign-in: its success is the check code to confirm on the computer. */
    val grantAction: AsyncAction<String>,
    /** The time to scan ran out. */
    val isExpired: Boolean,
    val eventSink: (ScanQrCodeEvent) -> Unit,
)

/** Reads the computer's sign-in code and grants it, within the time the handler's timer gives. */
class ScanQrCodePresenter(
    private val linkNewDesktopHandler: LinkNewDesktopHandler,
) : Presenter<ScanQrCodeState> {
    @Composable
    override fun present(): ScanQrCodeState {
        val scope = rememberCoroutineScope()
        val action: MutableState<AsyncAction<String>> = remember { mutableStateOf(AsyncAction.Uninitialized) }
        val expired = remember { mutableStateOf(false) }
        // Keyed on Unit, so the timer starts once when the presenter enters composition; TryAgain
        // and failed grants do not restart it.
        LaunchedEffect(Unit) {
            // remainingTime is read once, when the timer starts.
            delay(linkNewDesktopHandler.remainingTime())
            // A grant that already succeeded keeps the state from expiring. One still Loading,
            // failed or not yet started at the deadline is marked expired.
            if (action.value !is AsyncAction.Success) expired.value = true
        }

        fun handleEvent(event: ScanQrCodeEvent) {
            when (event) {
                is ScanQrCodeEvent.QrCodeScanned -> scope.launch {
                    // Set first so isScanning turns off at once and the camera stops while the
                    // grant runs.
                    action.value = AsyncAction.Loading
                    action.value = linkNewDesktopHandler.handleScannedCode(event.code)
                        .fold(onSuccess = { AsyncAction.Success(it) }, onFailure = { AsyncAction.Failure(it) })
                }
                // Clears both a failure and a success, so scanning resumes; expired is left as it
                // is.
                ScanQrCodeEvent.TryAgain -> action.value = AsyncAction.Uninitialized
            }
        }

        // isScanning is true only in Uninitialized: Loading and Success give false, and Failure
        // gives false until TryAgain.
        return ScanQrCodeState(action.value is AsyncAction.Uninitialized, action.value, expired.value, ::handleEvent)
    }

    class MetroFactory(
        private val linkNewDesktopHandler: Provider<out LinkNewDesktopHandler>,
    ) : Factory<ScanQrCodePresenter> {
        override fun invoke(): ScanQrCodePresenter = ScanQrCodePresenter(linkNewDesktopHandler())
    }
}
