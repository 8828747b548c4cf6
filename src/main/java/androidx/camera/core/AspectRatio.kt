/*
 * Registers a composable back handler with whichever dispatcher owner the composition provides,
 * and parses a pipe-separated string into a PendingRedaction. In BackHandler, one dispatcher
 * wrapper is remembered per owner and one handler per wrapper and composition position. SideEffect
 * then keeps the callback current, a lifecycle effect turns the handler on only between start and
 * stop, and a disposable effect adds it and later removes it.
 */
package androidx.camera.core

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandlerInfo
import androidx.activity.compose.ComposeBackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.internal.BackHandlerDispatcherCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import io.element.android.libraries.teamchat.TeamChatMessageTimer.PendingRedaction

@Composable
public fun BackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    // Prefer the navigation-event dispatcher, falling back to the activity's back dispatcher.
    val backPressDispatcherOwner: Any? =
        LocalNavigationEventDispatcherOwner.current ?: LocalOnBackPressedDispatcherOwner.current
    // Throws IllegalStateException when neither local supplies an owner.
    checkNotNull(backPressDispatcherOwner) {
        "No NavigationEventDispatcherOwner was provided via LocalNavigationEventDispatcherOwner and no OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner. Please provide one of the two."
    }
    // The owner may implement either interface or both; the one it lacks is passed as null.
    val backHandlerDispatcherCompat: BackHandlerDispatcherCompat = remember(backPressDispatcherOwner) {
        BackHandlerDispatcherCompat(
            navigationEventDispatcher = (backPressDispatcherOwner as? NavigationEventDispatcherOwner)?.navigationEventDispatcher,
            onBackPressedDispatcher = (backPressDispatcherOwner as? OnBackPressedDispatcherOwner)?.onBackPressedDispatcher,
        )
    }
    // Identifies this call's position in the composition; it keys the handler and serves as its
    // identity hash.
    val compositeKeyHash: Long = currentCompositeKeyHashCode
    val composeBackHandler: ComposeBackHandler = remember(backHandlerDispatcherCompat, compositeKeyHash) {
        ComposeBackHandler(
            backHandlerInfo = BackHandlerInfo(
                dispatcherOwner = backPressDispatcherOwner,
                identityHash = compositeKeyHash,
            ),
        ).also {
            // The completion callback does nothing; only onBack carries the caller's action.
            it.currentOnBackCompleted = {}
        }
    }
    // Runs after each successful composition, so the latest onBack lambda is used without
    // registering again.
    SideEffect {
        composeBackHandler.currentOnBack = onBack
    }
    // Re-run when enabled or the handler changes; stop or disposal forces it off, so the handler
    // is disabled while the lifecycle is stopped.
    LifecycleStartEffect(enabled, composeBackHandler) {
        composeBackHandler.isEnabled = enabled
        onStopOrDispose {
            composeBackHandler.isEnabled = false
        }
    }
    // If the wrapper or handler changes, the old handler is removed before the new one is added.
    DisposableEffect(backHandlerDispatcherCompat, composeBackHandler) {
        backHandlerDispatcherCompat.addHandler(composeBackHandler)
        onDispose {
            composeBackHandler.remove()
        }
    }
}

internal fun decode(encoded: String): PendingRedaction? {
    // A last field that is not a number makes toLong throw, and any throwable becomes null.
    return try {
        val parts: List<String> = encoded.split("|")
        // For example, "a|b|c|123" splits into four parts; a field that contains "|" adds parts
        // and makes the result null.
        if (parts.size != 4) return null
        PendingRedaction(
            roomId = parts[0],
            eventId = parts[1],
            clearedAt = parts[2],
            expiresAtMs = parts[3].toLong(),
        )
    } catch (e: Throwable) {
        null
    }
}
