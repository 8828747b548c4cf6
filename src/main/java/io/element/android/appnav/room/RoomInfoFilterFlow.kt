package io.element.android.appnav.room

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/**
 * Filters the room info updates of [upstream] for the room [roomId].
 * [kind] selects which of the two filters is applied.
 */
class RoomInfoFilterFlow(
    private val upstream: SharedFlow<Any?>,
    private val roomId: String,
    private val kind: Int,
) : Flow<Any?> {
    /**
     * Only kind 0 selects collector kind 1; every other value, not just 1, selects kind 2.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A shared flow never completes, so this only ends by cancellation.
        upstream.collect(RoomFlowNodeGuardTravelModeCollector(collector, roomId, if (kind == 0) 1 else 2))
    }
}
