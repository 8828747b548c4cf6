/*
 * Turns the password step's events into one AsyncAction that the view watches. Reset runs the
 * handle's password reset and records its progress and outcome in that action. DismissError puts
 * the action back to Uninitialized, which clears the view's error.
 */
package io.element.android.features.securebackup.impl.reset.password

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Resets the identity with the account's password through [handle]; a wrong password is told and can be typed
 * again. [onReset] runs once the reset went through.
 */
class ResetIdentityPasswordPresenter(
    private val handle: RustPasswordIdentityResetHandle,
    private val dispatchers: CoroutineDispatchers,
    private val onReset: () -> Unit,
) : Presenter<ResetIdentityPasswordState> {
    @Composable
    override fun present(): ResetIdentityPasswordState {
        val scope = rememberCoroutineScope()
        // The action starts as Uninitialized, so the view shows neither an error nor progress
        // until the first attempt.
        val resetAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        return ResetIdentityPasswordState(resetAction.value) { event ->
            when (event) {
                is ResetIdentityPasswordEvent.Reset -> scope.launch {
                    suspend {
                        // The reset call runs on the io dispatcher. getOrThrow turns a failed
                        // Result into an exception, so runCatchingUpdatingState records a Failure
                        // and onReset is skipped.
                        withContext(dispatchers.io) { handle.resetPassword(event.password) }.getOrThrow()
                        // Reached only when the reset call returned success.
                        onReset()
                    }.runCatchingUpdatingState(resetAction)
                }
                // Clearing a Failure removes the view's error text and the field's error marking.
                ResetIdentityPasswordEvent.DismissError -> resetAction.value = AsyncAction.Uninitialized
            }
        }
    }
}
