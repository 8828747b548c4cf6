/*
 * Turns a pan offset into a suspending gesture action that starts a session transition which
 * awaits release and lasts the options' animation duration.
 */
package org.maplibre.compose.map

private class PanTransition(
    private val deltaX: Double,
    private val deltaY: Double,
    private val options: GestureOptions
) : suspend (GestureTarget, GestureToken) -> Unit {
    override suspend operator fun invoke(target: GestureTarget, token: GestureToken) {
        // The cast throws if the target is not an MlnFfiMapSession.
        target as MlnFfiMapSession
        target.startTransitionAwaitingRelease(
            options.animationDuration,
            TransitionCallback(
                target,
                token.value,
                deltaX,
                deltaY,
            ),
        )
    }
}
