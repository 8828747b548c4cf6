package org.maplibre.compose.map

import kotlin.math.pow

/**
 * Performs a step zoom: scales the map by [levelDelta] zoom levels, animated over the
 * animation duration of [options].
 */
internal suspend fun zoomTransition(
    levelDelta: Double,
    options: GestureOptions,
    target: GestureTarget,
    token: GestureToken,
) {
    // A zoom level delta corresponds to a scale factor of 2^delta.
    val scale = 2.0.pow(levelDelta)
    // Throws ClassCastException if the target is any other GestureTarget implementation.
    val session = target as MlnFfiMapSession
    session.startTransitionAwaitingRelease(options.animationDuration) {
        // The scale is multiplicative: levelDelta 1 gives 2.0, and -1 gives 0.5.
        session.zoomBy(token, scale)
    }
}
