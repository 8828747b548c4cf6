/*
 * Collects an upstream flow of untyped values through one of two wrapping collector types, chosen
 * by an integer fixed at construction. Each call to collect builds a new wrapper from the caller's
 * collector and a second integer looked up from mapClassId, then collects upstream into that
 * wrapper. The caller's collector is reached only through the wrapper. Nothing is kept between
 * collections, so each collect runs the upstream flow again.
 */
package io.element.android.libraries.matrix.impl.sync

import io.element.android.libraries.matrix.impl.RustMatrixClientSpecialMapCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Neither constructor value is checked here, so any Int is accepted, and an unmatched mapClassId
 * takes the else branch.
 */
class RustSyncServiceSpecialMapFlow(
    private val upstream: Flow<Any>,
    private val mapClassId: Int,
) : Flow<Any> {

    // The class id picks which mapping collector wraps the downstream collector.
    override suspend fun collect(collector: FlowCollector<Any>) {
        // The lookup is not an identity: ids 1 to 8 go to RustMatrixClientSpecialMapCollector,
        // while 0 and 9 to 28 go to RustSyncServiceSpecialMapCollector, each with its own second
        // value.
        when (mapClassId) {
            0 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 0))
            // For example, mapClassId 1 pairs the matrix collector with 17. The sync collector
            // also gets 17, but only for id 21.
            1 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 17))
            2 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 18))
            3 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 19))
            4 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 20))
            5 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 25))
            6 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 26))
            7 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 28))
            8 -> upstream.collect(RustMatrixClientSpecialMapCollector(collector, 29))
            // From 13 upward the sync collector's value is mapClassId minus 14, so 13 gives 9 and
            // 28 gives 24. Ids 9 to 12 give 1, 2, 3 and 5 instead.
            9 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 1))
            10 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 2))
            11 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 3))
            12 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 5))
            13 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 9))
            14 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 10))
            15 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 11))
            16 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 12))
            17 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 13))
            18 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 14))
            19 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 15))
            20 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 16))
            21 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 17))
            22 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 18))
            23 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 19))
            24 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 20))
            25 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 21))
            26 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 22))
            27 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 23))
            // 28 is the highest listed id. Negative ids and any id above 28 use the sync collector
            // with 26, which no listed id gives to that collector type.
            28 -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 24))
            else -> upstream.collect(RustSyncServiceSpecialMapCollector(collector, 26))
        }
    }
}
