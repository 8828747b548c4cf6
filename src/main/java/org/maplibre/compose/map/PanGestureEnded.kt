/*
 * Adapts a map session into a callback that reports each finished gesture's token to it.
 */
package org.maplibre.compose.map

import kotlin.Unit

private class PanGestureEnded(private val session: MlnFfiMapSession) : (GestureToken) -> Unit {
    override fun invoke(token: GestureToken) {
        session.onGestureEnded(token)
    }
}
