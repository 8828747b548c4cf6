package io.element.android.libraries.designsystem.utils.snackbar

import androidx.annotation.StringRes
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/** A short message to show at the bottom of the screen: the text of [messageResId]. */
data class SnackbarMessage(
    @StringRes val messageResId: Int,
    val duration: SnackbarDuration = SnackbarDuration.Short,
)

/**
 * Where presenters post [SnackbarMessage]s for the screen to show. Messages are shown one after
 * the other in the order they were posted.
 */
class SnackbarDispatcher {
    private val queue = MutableStateFlow<List<SnackbarMessage>>(emptyList())

    /** The waiting messages, the one to show first at the head. */
    val messages: StateFlow<List<SnackbarMessage>> = queue.asStateFlow()

    /** Queues [message] to be shown. */
    fun post(message: SnackbarMessage) {
        queue.update { it + message }
    }

    /** Drops the message that was shown, so the next one comes up. */
    fun clear() {
        queue.update { it.drop(1) }
    }
}

/**
 * The message for a screen to show: the head of the queue, taken off it (so no other screen shows it again) and
 * held for as long as its snackbar stays up; then the next one comes up.
 */
@Composable
fun SnackbarDispatcher.collectSnackbarMessage(): SnackbarMessage? {
    val shown = remember { mutableStateOf<SnackbarMessage?>(null) }
    LaunchedEffect(this) {
        while (true) {
            val message = messages.first { it.isNotEmpty() }.first()
            clear()
            shown.value = message
            delay(if (message.duration == SnackbarDuration.Long) 10_000 else 4_000)
            shown.value = null
        }
    }
    return shown.value
}

/**
 * A snackbar host state that shows [snackbarMessage] whenever it changes to a new message.
 */
@Composable
fun rememberSnackbarHostState(snackbarMessage: SnackbarMessage?): SnackbarHostState {
    val hostState = remember { SnackbarHostState() }
    val text = snackbarMessage?.let { stringResource(it.messageResId) }
    LaunchedEffect(snackbarMessage) {
        if (snackbarMessage != null && text != null) {
            hostState.showSnackbar(message = text, duration = snackbarMessage.duration)
        }
    }
    return hostState
}

/** Shows the snackbars of [hostState]. */
@Composable
fun SnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    androidx.compose.material3.SnackbarHost(hostState = hostState, modifier = modifier)
}
