/*
 * Keeps the deactivation form and the progress of the request as Compose state and exposes both
 * with a single event handler. Field events copy the form with one value changed. The deactivate
 * event first moves the action to a confirmation state. Once that is confirmed, or on a retry, it
 * runs the client's deactivation on a coroutine tied to the composition, and the result is
 * recorded in that same action state.
 */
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

data class AccountDeactivationState(
    val deactivateFormState: DeactivateFormState,
    val accountDeactivationAction: AsyncAction<Unit>,
    val eventSink: (AccountDeactivationEvent) -> Unit,
) {
    /**
     * Submitting needs a non-empty password and no request in flight; an empty password gives
     * false whatever the action is.
     */
    val submitEnabled: Boolean get() = deactivateFormState.password.isNotEmpty() && accountDeactivationAction !is AsyncAction.Loading
}

sealed interface AccountDeactivationEvent {
    data class SetEraseData(val eraseData: Boolean) : AccountDeactivationEvent

    data class SetPassword(val password: String) : AccountDeactivationEvent

    /** Asks first, then deactivates; [isRetry] deactivates at once after a failure. */
    data class DeactivateAccount(val isRetry: Boolean) : AccountDeactivationEvent

    data object CloseDialogs : AccountDeactivationEvent
}

/**
 * Deactivates the account with its password: the server signs every device out and the account can't be used
 * again; this phone then forgets the session, and the root goes back to the signed-out screens.
 */
class AccountDeactivationPresenter(
    private val matrixClient: RustMatrixClient,
) : Presenter<AccountDeactivationState> {
    @Composable
    override fun present(): AccountDeactivationState {
        val scope = rememberCoroutineScope()
        val form: MutableState<DeactivateFormState> = remember { mutableStateOf(DeactivateFormState.Default) }
        val action: MutableState<AsyncAction<Unit>> = remember { mutableStateOf(AsyncAction.Uninitialized) }

        fun handleEvent(event: AccountDeactivationEvent) {
            when (event) {
                is AccountDeactivationEvent.SetEraseData -> form.value = form.value.copy(eraseData = event.eraseData)
                is AccountDeactivationEvent.SetPassword -> form.value = form.value.copy(password = event.password)
                is AccountDeactivationEvent.DeactivateAccount -> if (action.value is AsyncAction.Confirming || event.isRetry) {
                    // Both values are read from the form at the moment the event arrives, so edits
                    // made later do not change the request already sent.
                    val (eraseData, password) = form.value
                    scope.launch {
                        // getOrThrow turns a failed Result from the client into an exception, so
                        // the catching wrapper can record the failure in action instead of it
                        // passing unnoticed.
                        suspend { matrixClient.deactivateAccount(password, eraseData).getOrThrow() }.runCatchingUpdatingState(action)
                    }
                } else {
                    // Without a pending confirmation or a retry, a press only asks for
                    // confirmation; nothing goes to the server yet.
                    action.value = AsyncAction.ConfirmingNoParams
                }
                // Resetting to Uninitialized also clears a Failure, so the next press asks for
                // confirmation again.
                AccountDeactivationEvent.CloseDialogs -> action.value = AsyncAction.Uninitialized
            }
        }

        // A new state object is built on each composition from the current values; the handler
        // keeps using the same remembered holders.
        return AccountDeactivationState(form.value, action.value, ::handleEvent)
    }

    class MetroFactory(
        private val matrixClient: Provider<out RustMatrixClient>,
    ) : Factory<AccountDeactivationPresenter> {
        /**
         * Each call makes a new presenter around whatever client the provider returns.
         */
        override fun invoke(): AccountDeactivationPresenter = AccountDeactivationPresenter(matrixClient())
    }
}
