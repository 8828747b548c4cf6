/*
 * Filters an upstream flow with a rule chosen by classId and emits accepted values to the
 * collector in upstream order.
 */
package io.element.android.features.call.impl.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CallScreenViewFilterFlow(
    private val upstream: Flow<Any?>,
    private val classId: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect { value ->
            if (accepts(value)) {
                collector.emit(value)
            }
        }
    }

    /**
     * Id 0 accepts only false, dropping true and null. Any other id drops nulls.
     */
    private fun accepts(value: Any?): Boolean = when (classId) {
        0 -> value == false
        else -> value != null
    }
}
