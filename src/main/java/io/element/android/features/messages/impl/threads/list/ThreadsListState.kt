package io.element.android.features.messages.impl.threads.list

import io.element.android.libraries.matrix.api.core.ThreadId
import kotlinx.collections.immutable.ImmutableList

/** The room's threads, newest first, each as its root message shows. */
data class ThreadsListState(
    val threads: ImmutableList<ThreadListRowItem>,
    val eventSink: (ThreadsListEvent) -> Unit,
)

/** One row of the threads list: the thread's root message. */
data class ThreadListRowItem(val item: ThreadListItem)

/** A thread as its root message shows it: who wrote it and what it says. */
data class ThreadListItem(val threadId: ThreadId, val senderName: String, val body: String)

/** What the threads list sends to its presenter. */
sealed interface ThreadsListEvent {
    /** Loads the next, older page of threads. */
    data object LoadMore : ThreadsListEvent
}
