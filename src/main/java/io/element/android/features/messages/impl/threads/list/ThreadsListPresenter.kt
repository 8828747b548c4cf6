/*
 * Builds the threads list state by combining the thread roots that the room's threads list service
 * pages in with the room's live timeline, which supplies each root's sender and text. It asks for
 * the first page once when it enters composition, and for each later page when the view sends
 * LoadMore.
 */
package io.element.android.features.messages.impl.threads.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The presenter of a room's threads list: the roots the room's [JoinedRustRoom.threadsListService] pages in, each shown
 * with its sender and text from the room's live timeline.
 */
class ThreadsListPresenter(
    private val room: JoinedRustRoom,
) : Presenter<ThreadsListState> {
    @Composable
    override fun present(): ThreadsListState {
        val scope = rememberCoroutineScope()
        val service = room.threadsListService
        // remember has no keys, so the combined flow is built once per stay in composition. It
        // re-emits whenever the roots or the timeline items change, and it starts as an empty
        // list.
        val threads by remember {
            combine(service.threadRoots, room.liveTimeline.timelineItems) { roots, items ->
                val events = items.filterIsInstance<MatrixTimelineItem.Event>().associateBy { it.event.eventId }
                // Rows follow the order of the roots, and every root gets a row even when its
                // event isn't in the loaded timeline; that row then has an empty name and body.
                roots.map { root ->
                    val event = events[root]?.event
                    // A Ready profile gives the display name; otherwise the raw sender id is used,
                    // for example while the profile is still loading.
                    val name = event?.let { (it.senderProfile as? ProfileDetails.Ready)?.displayName ?: it.sender.value }.orEmpty()
                    // Only message content has a body to show; any other kind of root event leaves
                    // the text empty.
                    ThreadListRowItem(ThreadListItem(ThreadId(root.value), name, (event?.content as? MessageContent)?.body.orEmpty()))
                }.toImmutableList()
            }
        }.collectAsState(persistentListOf())

        // A failed page is only logged: the state keeps its rows, and a later LoadMore tries
        // again.
        fun loadMore() = scope.launch { service.paginate().onFailure { Timber.w(it, "Could not load the threads of ${room.roomId}") } }

        // Keyed on Unit, so the first page is requested once per entry into composition, not on
        // every recomposition.
        LaunchedEffect(Unit) { loadMore() }

        return ThreadsListState(threads) { event ->
            when (event) {
                ThreadsListEvent.LoadMore -> loadMore()
            }
        }
    }

    /** Metro's factory of this presenter: the room comes from the room's graph. */
    class MetroFactory(@JvmField val room: Provider<out JoinedRustRoom>) {
        /**
         * Each call builds a new presenter over the room that the provider returns.
         */
        fun invoke(): ThreadsListPresenter = ThreadsListPresenter(room.invoke())
    }
}
