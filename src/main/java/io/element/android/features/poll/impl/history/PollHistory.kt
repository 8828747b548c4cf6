package io.element.android.features.poll.impl.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.features.poll.impl.create.CreatePollNodeLambda1
import io.element.android.features.poll.impl.history.model.PollHistoryFilter
import io.element.android.features.poll.impl.history.model.PollHistoryItemFactory
import io.element.android.features.poll.impl.history.model.PollHistoryItems
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The poll history of [room] (the poll-history role, classId 0, of the first commit's merged PollHistoryPresenter.kt,
 * which still waits with the other presenters R8 put there): the room's polls by tab, answered and ended through the
 * poll actions in the session's [sessionCoroutineScope], so an answer sent goes out even when the screen closes.
 */
class PollHistoryPresenter(
    private val sessionCoroutineScope: CoroutineScope,
    private val sendPollResponseAction: DefaultSendPollResponseAction,
    private val endPollAction: DefaultEndPollAction,
    private val pollHistoryItemFactory: PollHistoryItemFactory,
    private val room: JoinedRustRoom,
) : Presenter<PollHistoryState> {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun present(): PollHistoryState {
        val liveTimeline = room.liveTimeline
        val pollHistoryItemsFlow = remember { liveTimeline.timelineItems.map(pollHistoryItemFactory::create) }
        val activeFilter = rememberSaveable(init = CreatePollNodeLambda1(12) as () -> MutableState<PollHistoryFilter>)
        // Null until the timeline gives its items: the history loads until then.
        val pollHistoryItems = pollHistoryItemsFlow.collectAsState(null).value
        fun handleEvent(event: PollHistoryEvent) {
            when (event) {
                is PollHistoryEvent.SelectFilter -> activeFilter.value = event.filter
                is PollHistoryEvent.SelectPollAnswer -> sessionCoroutineScope.launch {
                    sendPollResponseAction.execute(liveTimeline, event.pollStartId, event.answerId)
                }
                is PollHistoryEvent.EndPoll -> sessionCoroutineScope.launch {
                    endPollAction.execute(liveTimeline, event.pollStartId)
                }
            }
        }
        return PollHistoryState(
            isLoading = pollHistoryItems == null,
            // The room's timeline holds all its events once read: nothing is left to page in.
            hasMoreToLoad = false,
            activeFilter = activeFilter.value,
            pollHistoryItems = pollHistoryItems ?: PollHistoryItems(persistentListOf(), persistentListOf()),
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory in the plain form: the session's scope, the poll actions, the items' factory and the room. */
    class MetroFactory(
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val sendPollResponseAction: Provider<*>,
        @JvmField val endPollAction: Provider<*>,
        @JvmField val pollHistoryItemFactory: Provider<*>,
        @JvmField val room: Provider<*>,
    ) : Factory<PollHistoryPresenter> {
        override fun invoke(): PollHistoryPresenter = PollHistoryPresenter(
            sessionCoroutineScope() as CoroutineScope,
            sendPollResponseAction() as DefaultSendPollResponseAction,
            endPollAction() as DefaultEndPollAction,
            pollHistoryItemFactory() as PollHistoryItemFactory,
            room() as JoinedRustRoom,
        )
    }
}
