/*
 * Runs a composable body as a Molecule on an Appyx node, publishing each recomposed result through
 * a StateFlow.
 */
package io.element.android.libraries.architecture.appyx

import androidx.compose.runtime.Composable
import androidx.compose.runtime.withCompositionLocals
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.coroutineScope
import app.cash.molecule.AndroidUiDispatcher
import app.cash.molecule.RecompositionMode
import app.cash.molecule.launchMolecule
import com.bumble.appyx.core.node.Node
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

public fun <MolState : Any> Node.launchMolecule(
    body: @Composable () -> MolState,
): StateFlow<MolState?> {
    // Joining the node lifecycle's context ends recomposition when the node is destroyed;
    // AndroidUiDispatcher.Main supplies the frame clock ContextClock mode needs.
    val scope = CoroutineScope(lifecycle.coroutineScope.coroutineContext + AndroidUiDispatcher.Main)
    // Recomposes on ticks of that UI frame clock, not on every state change.
    return scope.launchMolecule(mode = RecompositionMode.ContextClock) {
        // The node acts as the lifecycle owner of the composed content.
        withCompositionLocals(LocalLifecycleOwner provides this) {
            body()
        }
    }
}
