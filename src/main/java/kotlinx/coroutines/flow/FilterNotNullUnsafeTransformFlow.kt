/*
 * Collects the untyped upstream flow through a wrapper collector chosen by classId, which forwards
 * values to the downstream collector; each collect call collects the upstream again.
 */
package kotlinx.coroutines.flow

import io.element.android.libraries.matrix.impl.sync.RustSyncServiceMapCollector

class FilterNotNullUnsafeTransformFlow(private val upstream: Flow<*>, private val classId : Int) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        when(classId){
            // Only classId 1 uses a different wrapper, RustSyncServiceMapCollector, with the
            // argument 27.
            1->upstream.collect(RustSyncServiceMapCollector(collector,27))
            // Every other case, including the else branch, drops nulls and forwards the remaining
            // values. The wrapper's emit has only an else branch, so the number passed here does
            // not change its behaviour.
            2->upstream.collect(FilterNotNullUnsafeTransformCollector(collector,3))
            3->upstream.collect(FilterNotNullUnsafeTransformCollector(collector,5))
			4->upstream.collect(kotlinx.coroutines.flow.FilterNotNullUnsafeTransformCollector(collector,6))
			5->upstream.collect(kotlinx.coroutines.flow.FilterNotNullUnsafeTransformCollector(collector,7))
			6->upstream.collect(FilterNotNullUnsafeTransformCollector(collector,8))
			0->upstream.collect(kotlinx.coroutines.flow.FilterNotNullUnsafeTransformCollector(collector,0))
            else -> upstream.collect(kotlinx.coroutines.flow.FilterNotNullUnsafeTransformCollector(collector,9))
        }

    }
}
