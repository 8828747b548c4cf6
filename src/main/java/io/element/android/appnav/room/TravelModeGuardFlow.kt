package io.element.android.appnav.room

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [upstream] through a room scoped collector. [kind] selects which transformation
 * the collector applies to each emitted value.
 */
class TravelModeGuardFlow(
    private val upstream: Flow<Any?>,
    private val roomId: String,
    private val kind: Int,
) : Flow<Any?> {
    /**
     * Each collection wraps the caller's collector in a new RoomIdFilterCollector, so concurrent
     * collectors never share one.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Maps this flow's kind to the matching collector kind.
        val collectorKind = when (kind) {
            // Kinds 1 to 4 shift to collector kinds 3 to 6; any other value, including negatives,
            // falls back to 10.
            0 -> 0
            1 -> 3
            2 -> 4
            3 -> 5
            4 -> 6
            else -> 10
        }
        upstream.collect(RoomFlowNodeGuardTravelModeCollector(collector, roomId, collectorKind))
    }
}
