package io.element.android.features.linknewdevice.impl.screens.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch

sealed interface LinkNewDeviceRootEvent {
    /** A phone is to be linked: its sign-in QR code is made. */
    data object LinkMobile : LinkNewDeviceRootEvent

    /** The made code was opened, or its failure is dismissed. */
    data object Reset : LinkNewDeviceRootEvent
}

data class LinkNewDeviceRootState(
    /** The account the new device will be signed in to. */
    val userId: String,
    /** The making of the QR code a new phone scans; its success opens that code. */
    val qrCodeAction: AsyncAction<String>,
    val eventSink: (LinkNewDeviceRootEvent) -> Unit,
)

/** The start of linking a device: which kind, and for a phone the making of the code it scans. */
class LinkNewDeviceRootPresenter(
    private val client: RustMatrixClient,
    private val linkNewMobileHandler: LinkNewMobileHandler,
) : Presenter<LinkNewDeviceRootState> {
    @Composable
    override fun present(): LinkNewDeviceRootState {
        val scope = rememberCoroutineScope()
        val qrCodeAction: MutableState<AsyncAction<String>> = remember { mutableStateOf(AsyncAction.Uninitialized) }

        fun handleEvent(event: LinkNewDeviceRootEvent) {
            when (event) {
                LinkNewDeviceRootEvent.LinkMobile -> scope.launch {
                    qrCodeAction.value = AsyncAction.Loading
                    linkNewMobileHandler.reset()
                    qrCodeAction.value = linkNewMobileHandler.createQrCode()
                        .fold(onSuccess = { AsyncAction.Success(it) }, onFailure = { AsyncAction.Failure(it) })
                }
                LinkNewDeviceRootEvent.Reset -> qrCodeAction.value = AsyncAction.Uninitialized
            }
        }

        return LinkNewDeviceRootState(client.sessionId.value, qrCodeAction.value, ::handleEvent)
    }

    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val linkNewMobileHandler: Provider<out LinkNewMobileHandler>,
    ) : Factory<LinkNewDeviceRootPresenter> {
        override fun invoke(): LinkNewDeviceRootPresenter = LinkNewDeviceRootPresenter(client(), linkNewMobileHandler())
    }
}
