package io.element.android.features.messages.impl.pinned.banner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** A pinned message as the banner shows it. */
data class PinnedMessage(val eventId: EventId, val body: String)

sealed interface PinnedMessagesBannerEvent {
    /** Shows the pinned message before the current one, the last again after the first. */
    data object MoveToNextPinned : PinnedMessagesBannerEvent
}

/** The room's pinned messages and the one the banner shows ([currentIndex]); none pinned hides the banner. */
data class PinnedMessagesBannerState(
    val pinnedMessages: ImmutableList<PinnedMessage>,
    val currentIndex: Int,
    val eventSink: (PinnedMessagesBannerEvent) -> Unit,
) {
    val currentPinnedMessage: PinnedMessage? get() = pinnedMessages.getOrNull(currentIndex)
}

/** The banner over the messages: the room's pinned messages from [pinnedEventsTimelineProvider], newest pinned first. */
class PinnedMessagesBannerPresenter(
    private val pinnedEventsTimelineProvider: DefaultPinnedEventsTimelineProvider,
) : Presenter<PinnedMessagesBannerState> {
    @OptIn(ExperimentalCoroutinesApi::class)
    @Composable
    override fun present(): PinnedMessagesBannerState {
        val pinnedMessages by remember {
            pinnedEventsTimelineProvider.timelineStateFlow.flatMapLatest { timeline ->
                (timeline.dataOrNull()?.timelineItems ?: emptyFlow()).map { items -> items.mapNotNull(::pinnedMessageOf).asReversed().toImmutableList() }
            }
        }.collectAsState(persistentListOf())
        val index = remember { mutableIntStateOf(0) }
        val currentIndex = if (pinnedMessages.isEmpty()) 0 else index.intValue.coerceIn(0, pinnedMessages.lastIndex)
        return PinnedMessagesBannerState(pinnedMessages, currentIndex) { event ->
            when (event) {
                PinnedMessagesBannerEvent.MoveToNextPinned -> index.intValue = if (pinnedMessages.isEmpty()) 0 else (currentIndex + 1) % pinnedMessages.size
            }
        }
    }

    private fun pinnedMessageOf(item: MatrixTimelineItem): PinnedMessage? {
        val event = (item as? MatrixTimelineItem.Event)?.event ?: return null
        return PinnedMessage(event.eventId ?: return null, (event.content as? MessageContent)?.body ?: return null)
    }

    /**
     * Metro's factory with the room graph's values: the room, an R8 holder built from the dispatchers, the strings and
     * the link parser (a class the tree doesn't name) and the pinned events' timeline, which is all the banner reads.
     */
    class MetroFactory(
        @Suppress("unused") private val room: Provider<*>,
        @Suppress("unused") private val itemFactoryHolder: Provider<*>,
        private val pinnedEventsTimelineProvider: Provider<out DefaultPinnedEventsTimelineProvider>,
    ) : Factory<PinnedMessagesBannerPresenter> {
        override fun invoke(): PinnedMessagesBannerPresenter = PinnedMessagesBannerPresenter(pinnedEventsTimelineProvider.invoke())
    }
}
