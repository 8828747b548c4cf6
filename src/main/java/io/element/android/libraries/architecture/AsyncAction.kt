package io.element.android.libraries.architecture

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

/**
 * The state of a one-shot action started by the user: not started, waiting for a confirmation,
 * running, done with a result, or failed.
 */
sealed interface AsyncAction<out T> {
    data object Uninitialized : AsyncAction<Nothing>

    /** Waiting for the user to confirm before the action runs. */
    interface Confirming : AsyncAction<Nothing>

    data object ConfirmingNoParams : Confirming

    data object ConfirmingCancellation : Confirming

    data object Loading : AsyncAction<Nothing>

    data class Success<out T>(val data: T) : AsyncAction<T>

    data class Failure(val error: Throwable) : AsyncAction<Nothing>
}

/**
 * Runs the block, showing [state] as [AsyncAction.Loading] meanwhile and then as its success or
 * its failure. Cancellation is not a failure: it is thrown on.
 */
suspend fun <T> (suspend () -> T).runCatchingUpdatingState(state: MutableState<AsyncAction<T>>): Result<T> {
    state.value = AsyncAction.Loading
    val result = try {
        Result.success(invoke())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
    state.value = result.fold({ AsyncAction.Success(it) }, { AsyncAction.Failure(it) })
    return result
}
