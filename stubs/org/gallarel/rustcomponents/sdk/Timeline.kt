// Stand-in: the SDK's live room timeline (its native library can't be had here). A Timeline
// follows one room of the in-process Homeserver as one member sees it and tells its listeners of
// each change as diffs of the room's event list. Only the members the app's Matrix layer calls;
// not the maker's code.
package org.gallarel.rustcomponents.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** One change of a timeline's list of events. */
sealed interface TimelineDiff {
    /** The whole list, replacing what the listener held. */
    data class Reset(val values: List<Homeserver.Event>) : TimelineDiff

    /** Events added at the end. */
    data class Append(val values: List<Homeserver.Event>) : TimelineDiff

    /** The event at [index] changed (a redaction blanks it). */
    data class Set(val index: Int, val value: Homeserver.Event) : TimelineDiff
}

interface TimelineListener {
    fun onUpdate(diff: List<TimelineDiff>)
}

/** Stops what it was handed for when cancelled. */
class TaskHandle internal constructor(private val job: Job) {
    fun cancel() = job.cancel()
}

class Timeline(
    private val homeserver: Homeserver,
    private val roomId: String,
    private val userId: String,
) {
    /** Hands [listener] the room's events at once, then the diffs of every later change. */
    fun addListener(listener: TimelineListener): TaskHandle = TaskHandle(
        CoroutineScope(Dispatchers.Default).launch {
            var known: List<Homeserver.Event>? = null
            homeserver.changes.collect {
                val events = homeserver.room(roomId, userId)?.events.orEmpty()
                val before = known
                val diffs = when {
                    before == null || events.size < before.size -> listOf(TimelineDiff.Reset(events))
                    else -> events.indices.filter { it < before.size && events[it] != before[it] }.map { TimelineDiff.Set(it, events[it]) } +
                        listOfNotNull(events.drop(before.size).takeIf { it.isNotEmpty() }?.let { TimelineDiff.Append(it) })
                }
                known = events
                if (diffs.isNotEmpty()) listener.onUpdate(diffs)
            }
        },
    )
}
