/*
 * Bridges the SDK timeline callback into a coroutine channel: each batch of diffs passed to
 * onUpdate is sent, blocking the calling thread while the channel is full.
 */
package io.element.android.libraries.matrix.impl.timeline

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import org.gallarel.rustcomponents.sdk.TimelineDiff
import org.gallarel.rustcomponents.sdk.TimelineListener

class TimelineDiffListener(
    private val producer: ProducerScope<List<TimelineDiff>>,
) : TimelineListener {
    override fun onUpdate(diff: List<TimelineDiff>) {
        producer.trySendBlocking(diff)
    }
}
