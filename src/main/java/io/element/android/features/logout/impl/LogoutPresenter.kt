package io.element.android.features.logout.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch

data class LogoutState(
    val logoutAction: AsyncAction<Unit>,
    val eventSink: (LogoutEvent) -> Unit,
)

sealed interface LogoutEvent {
    /** Asks first, then signs out; [ignoreSdkError] signs out here even when the server can't be told. */
    data class Logout(val ignoreSdkError: Boolean) : LogoutEvent

    data object CloseDialogs : LogoutEvent
}

/**
 * Signs the session out: the server forgets the device and the app forgets the session, after
 * which the root goes back to the signed-out screens.
 */
class LogoutPresenter(
    private val matrixClient: RustMatrixClient,
) : Presenter<LogoutState> {
    @Composable
    override fun present(): LogoutState {
        val scope = rememberCoroutineScope()
        val logoutAction: MutableState<AsyncAction<Unit>> = remember { mutableStateOf(AsyncAction.Uninitialized) }

        fun handleEvent(event: LogoutEvent) {
            when (event) {
                is LogoutEvent.Logout -> if (logoutAction.value is AsyncAction.Confirming || event.ignoreSdkError) {
                    scope.launch {
                        suspend { matrixClient.logout(wipeData = true, ignoreSdkError = event.ignoreSdkError) }.runCatchingUpdatingState(logoutAction)
                    }
                } else {
                    logoutAction.value = AsyncAction.ConfirmingNoParams
                }
                LogoutEvent.CloseDialogs -> logoutAction.value = AsyncAction.Uninitialized
            }
        }

        return LogoutState(logoutAction.value, ::handleEvent)
    }

    /**
     * Metro's factory of the presenter, over the session graph's three providers; the encryption service and the
     * work manager scheduler (which cancels the session's work itself once it is signed out) are taken and not used.
     */
    class MetroFactory(
        private val matrixClient: Provider<out RustMatrixClient>,
        @Suppress("unused") private val encryptionService: Provider<*>,
        @Suppress("unused") private val workManagerScheduler: Provider<*>,
    ) : Factory<LogoutPresenter> {
        override fun invoke(): LogoutPresenter = LogoutPresenter(matrixClient())
    }
}
