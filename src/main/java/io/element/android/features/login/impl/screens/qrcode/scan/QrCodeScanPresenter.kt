/*
 * Turns a scanned QR code into sign-in data. A scan event resets the login manager, parses the
 * code off the main thread and stores the parse result as the action. The camera scans only while
 * the action is Uninitialized, and TryAgain puts it back there after a failure.
 */
package io.element.android.features.login.impl.screens.qrcode.scan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.login.impl.qrcode.DefaultQrCodeLoginManager
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData
import io.element.android.libraries.matrix.impl.auth.qrlogin.SdkQrCodeLoginData
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class QrCodeScanState(
    /** The camera looks for a code until one was read. */
    val isScanning: Boolean,
    val authenticationAction: AsyncAction<MatrixQrCodeLoginData>,
    val eventSink: (QrCodeScanEvent) -> Unit,
)

/** Reads the sign-in code out of the scanned QR code's bytes; a code that holds none is told, and the scan starts again. */
class QrCodeScanPresenter(
    private val qrCodeLoginManager: DefaultQrCodeLoginManager,
    private val coroutineDispatchers: CoroutineDispatchers,
) : Presenter<QrCodeScanState> {
    @Composable
    override fun present(): QrCodeScanState {
        val scope = rememberCoroutineScope()
        // Remembered, so the parse outcome survives recompositions until TryAgain resets it.
        val action: MutableState<AsyncAction<MatrixQrCodeLoginData>> = remember { mutableStateOf(AsyncAction.Uninitialized) }

        fun handleEvent(event: QrCodeScanEvent) {
            when (event) {
                is `QrCodeScanEvent$QrCodeScanned` -> scope.launch {
                    action.value = AsyncAction.Loading
                    // The reset comes before the parse, so it happens even for a code that does
                    // not parse.
                    qrCodeLoginManager.reset()
                    // The parse runs on the computation dispatcher and returns a Result, and its
                    // error is kept as the Failure.
                    action.value = withContext(coroutineDispatchers.computation) { SdkQrCodeLoginData.parse(event.code) }
                        .fold(onSuccess = { AsyncAction.Success(it) }, onFailure = { AsyncAction.Failure(it) })
                }
                is `QrCodeScanEvent$TryAgain` -> action.value = AsyncAction.Uninitialized
            }
        }

        // isScanning is true only while the action is Uninitialized, so Loading, Success and
        // Failure all stop the camera until TryAgain.
        return QrCodeScanState(action.value is AsyncAction.Uninitialized, action.value, ::handleEvent)
    }

    class MetroFactory(
        private val qrCodeLoginManager: Provider<out DefaultQrCodeLoginManager>,
        private val coroutineDispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<QrCodeScanPresenter> {
        /**
         * Each invoke asks both providers again and builds a new presenter.
         */
        override fun invoke(): QrCodeScanPresenter = QrCodeScanPresenter(qrCodeLoginManager(), coroutineDispatchers())
    }
}
