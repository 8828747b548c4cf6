package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.MessagesViewLambda
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryState
import io.element.android.features.messages.impl.timeline.model.AggregatedReaction
import io.element.android.features.messages.impl.timeline.model.AggregatedReactionSender
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.roomMembers
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

sealed interface ReactionSummaryEvent {
    /** Shows who reacted to the message [eventId] with each of its [reactions] (key to senders), [selectedKey]'s first. */
    data class ShowReactionSummary(val eventId: EventId, val reactions: Map<String, List<UserId>>, val selectedKey: String) : ReactionSummaryEvent

    data object Clear : ReactionSummaryEvent
}

/** Who reacted to a message with what, each sender with their profile in the room once the room's members are loaded. */
class ReactionSummaryPresenter(
    private val room: BaseRoom,
) : Presenter<ReactionSummaryState> {
    @Composable
    override fun present(): ReactionSummaryState {
        var summary by remember { mutableStateOf<ReactionSummaryState.Summary?>(null) }
        val members by room.membersStateFlow.collectAsState()
        val target = remember(summary, members) {
            MessagesViewLambda(23, summary, members.roomMembers().orEmpty().toImmutableList()).invoke() as ReactionSummaryState.Summary?
        }
        return ReactionSummaryState(target) { event ->
            when (event) {
                is ReactionSummaryEvent.ShowReactionSummary -> {
                    val reactions = event.reactions.map { (key, senders) ->
                        AggregatedReaction(room.sessionId, key, senders.map { AggregatedReactionSender(it, null, null) }.toImmutableList())
                    }
                    summary = ReactionSummaryState.Summary(event.selectedKey, event.eventId, reactions.toImmutableList())
                    room.roomCoroutineScope.launch { room.updateMembers() }
                }
                ReactionSummaryEvent.Clear -> summary = null
            }
        }
    }

    class MetroFactory(
        private val room: Provider<BaseRoom>,
    ) : Factory<ReactionSummaryPresenter> {
        override fun invoke(): ReactionSummaryPresenter = newInstance(room.invoke())

        companion object {
            fun create(room: Provider<BaseRoom>): MetroFactory = MetroFactory(room)

            fun newInstance(room: BaseRoom) = ReactionSummaryPresenter(room)
        }
    }
}
