/*
 * Three actions keyed to one session id. Kind 0 marks a gesture for ending if that id is still the
 * active gesture token. Kind 1 ignores its Throwable and queues kind 2 through session.onMap. Kind
 * 2 drops the id's transition waiter and, if the id was the current transition, clears it and
 * cancels native transitions.
 */
package org.maplibre.compose.map

import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.status.Status
import org.maplibre.nativeffi.map.MapHandle

internal class MlnFfiMapSessionExternalSyntheticLambda3(
    private val session: MlnFfiMapSession,
    private val id: Long,
    private val kind: Int,
) : ( Any?) -> Any? {
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            p0 as MapHandle
            // If another gesture has since become active, its token no longer matches and
            // pendingGestureEndToken is left unchanged.
            if (session.activeGestureToken?.value == id) {
                session.pendingGestureEndToken = GestureToken(id)
            }
            Unit
        }

        1 -> {
            p0 as Throwable?
            session.onMap(MlnFfiMapSessionExternalSyntheticLambda3(session, id, 2))
            Unit
        }

        else -> {
            val handle = p0 as MapHandle
            // The match is captured before currentTransitionId may be set to null below, because
            // the cancel step still needs to know the id was current.
            val wasCurrent = (session.currentTransitionId == id)
            session.transitionWaiters.remove(id)
            if (session.currentTransitionId == id) {
                session.currentTransitionId = null
            }
            if (wasCurrent) {
                NativeAccess.ensureLoaded()
                Status.check(MaplibreNativeC.mln_map_cancel_transitions(handle.requireLiveHandle()))
            }
            Unit
        }
    }
}
