package io.element.android.libraries.architecture.animation

import android.provider.Settings
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.bumble.appyx.core.navigation.Operation
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.NewRoot
import com.bumble.appyx.navmodel.backstack.operation.Replace

/** The slide transition of the app's back stacks, kept across recompositions. */
@Composable
fun <T> rememberTeamChatBackstackSlider(): TeamChatBackstackSlider<T> = remember { TeamChatBackstackSlider() }

/** True when the user turned animations off in the system settings (animator duration scale 0). */
@Composable
fun rememberScreenTransitionsReducedMotion(): Boolean {
    val resolver = LocalContext.current.contentResolver
    return remember(resolver) {
        Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
    }
}

/** A back navigation: the element is popped off, or the one below comes back. */
fun isGoingBack(segment: Transition.Segment<BackStack.State>): Boolean =
    segment.targetState == BackStack.State.DESTROYED ||
        (segment.initialState == BackStack.State.STASHED && segment.targetState == BackStack.State.ACTIVE)

/** Only the active element is visible; the same for every operation. */
@Suppress("UNUSED_PARAMETER")
fun fadeAlpha(state: BackStack.State, operation: Operation<*, *>?): Float =
    if (state == BackStack.State.ACTIVE) 1f else 0f

/**
 * Horizontal offset in layer widths: the active element at 0, a new one enters from the right,
 * a stashed one waits on the left. A popped element leaves to the right; one replaced by a new
 * root or a replace leaves to the left, as the new one comes from the right.
 */
fun slidePosition(state: BackStack.State, operation: Operation<*, *>?): Float = when (state) {
    BackStack.State.ACTIVE -> 0f
    BackStack.State.CREATED -> 1f
    BackStack.State.STASHED -> -1f
    BackStack.State.DESTROYED -> if (operation is NewRoot<*> || operation is Replace<*>) -1f else 1f
}
