package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.roomMembers
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

sealed interface ReactionSummaryEvent {
    /** Shows who reacted to a message with each of its [reactions] (key to senders). */
    data class ShowReactionSummary(val reactions: Map<String, List<UserId>>) : ReactionSummaryEvent

    data object Clear : ReactionSummaryEvent
}

/** The senders of one reaction, by the names the room knows them by. */
data class ReactionSummary(val key: String, val senderNames: ImmutableList<String>)

/** The reactions of the message the summary is open for, with who sent each; null when it is closed. */
data class ReactionSummaryState(
    val target: ImmutableList<ReactionSummary>?,
    val eventSink: (ReactionSummaryEvent) -> Unit,
)

/** Who reacted to a message with what, each sender by their display name in the room (their id without one). */
class ReactionSummaryPresenter(
    private val room: BaseRoom,
) : Presenter<ReactionSummaryState> {
    @Composable
    override fun present(): ReactionSummaryState {
        var reactions by remember { mutableStateOf<Map<String, List<UserId>>?>(null) }
        val members by room.membersStateFlow.collectAsState()
        val names = members.roomMembers().orEmpty().associate { it.userId to it.displayName }
        val target = reactions?.map { (key, senders) ->
            ReactionSummary(key, senders.map { names[it] ?: it.value }.toImmutableList())
        }?.toImmutableList()
        return ReactionSummaryState(target) { event ->
            when (event) {
                is ReactionSummaryEvent.ShowReactionSummary -> {
                    reactions = event.reactions
                    room.roomCoroutineScope.launch { room.updateMembers() }
                }
                ReactionSummaryEvent.Clear -> reactions = null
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
