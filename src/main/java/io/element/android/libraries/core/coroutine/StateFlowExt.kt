/*
 * Derives a StateFlow from another without needing a coroutine scope. Each read of value
 * transforms the source's current value, while collectors get the source mapped and with repeats
 * dropped.
 */
package io.element.android.libraries.core.coroutine

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** A [StateFlow] holding [transform] of this flow's value, recomputed on each read of [value]. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
fun <T, R> StateFlow<T>.mapState(transform: (T) -> R): StateFlow<R> = object : StateFlow<R> {
    override val value: R get() = transform(this@mapState.value)
    override val replayCache: List<R> get() = listOf(value)
    override suspend fun collect(collector: FlowCollector<R>): Nothing {
        this@mapState.map(transform).distinctUntilChanged().collect(collector)
        // Collecting a StateFlow never returns, so this line only satisfies the Nothing return
        // type.
        error("A StateFlow never completes")
    }
}

