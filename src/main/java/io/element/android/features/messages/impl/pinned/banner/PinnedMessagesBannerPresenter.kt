package io.element.android.features.messages.impl.pinned.banner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.AnnotatedString
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.BaseRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** A pinned message as the banner shows it: [formatted] by the [PinnedMessagesBannerItemFactory]. */
data class PinnedMessagesBannerItem(val eventId: EventId, val formatted: AnnotatedString)

sealed interface PinnedMessagesBannerEvent {
    /** Shows the pinned message before the current one, the last again after the first. */
    data object MoveToNextPinned : PinnedMessagesBannerEvent
}

/** The banner over the room's messages: [Hidden] while none is pinned, else [Loaded]. */
sealed interface PinnedMessagesBannerState {
    data object Hidden : PinnedMessagesBannerState

    sealed interface Visible : PinnedMessagesBannerState

    /** The room's pinned messages and the one the banner shows ([currentIndex]). */
    data class Loaded(
        val pinnedMessages: ImmutableList<PinnedMessagesBannerItem>,
        val currentIndex: Int,
        val eventSink: (PinnedMessagesBannerEvent) -> Unit,
    ) : Visible {
        val currentPinnedMessage: PinnedMessagesBannerItem get() = pinnedMessages[currentIndex]
    }
}

/**
 * The banner over the messages of [room]: its pinned messages from [pinnedEventsTimelineProvider], newest pinned first, as
 * [itemFactory] words them.
 */
class PinnedMessagesBannerPresenter(
    @Suppress("unused") private val room: BaseRoom,
    private val itemFactory: PinnedMessagesBannerItemFactory,
    private val pinnedEventsTimelineProvider: DefaultPinnedEventsTimelineProvider,
) : Presenter<PinnedMessagesBannerState> {
    @Composable
    override fun present(): PinnedMessagesBannerState {
        var pinnedMessages by remember { mutableStateOf<ImmutableList<PinnedMessagesBannerItem>>(persistentListOf()) }
        PinnedMessagesBannerItemsEffect { pinnedMessages = it }
        val index = remember { mutableIntStateOf(0) }
        val currentIndex = if (pinnedMessages.isEmpty()) 0 else index.intValue.coerceIn(0, pinnedMessages.lastIndex)
        if (pinnedMessages.isEmpty()) return PinnedMessagesBannerState.Hidden
        return PinnedMessagesBannerState.Loaded(pinnedMessages, currentIndex) { event ->
            when (event) {
                PinnedMessagesBannerEvent.MoveToNextPinned -> index.intValue = if (pinnedMessages.isEmpty()) 0 else (currentIndex + 1) % pinnedMessages.size
            }
        }
    }

    /** Hands [onItemsChange] the room's pinned messages, newest pinned first, as [itemFactory] words them, at each change. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Composable
    fun PinnedMessagesBannerItemsEffect(onItemsChange: (ImmutableList<PinnedMessagesBannerItem>) -> Unit) {
        val latestOnItemsChange by rememberUpdatedState(onItemsChange)
        LaunchedEffect(Unit) {
            pinnedEventsTimelineProvider.timelineStateFlow.flatMapLatest { timeline ->
                (timeline.dataOrNull()?.timelineItems ?: emptyFlow()).map { items -> items.mapNotNull { itemFactory.create(it) }.asReversed().toImmutableList() }
            }.collect { latestOnItemsChange(it) }
        }
    }

    /** Metro's factory with the room graph's values: the room, the banner's item factory and the pinned events' timeline. */
    class MetroFactory(
        private val room: Provider<*>,
        private val itemFactory: Provider<*>,
        private val pinnedEventsTimelineProvider: Provider<out DefaultPinnedEventsTimelineProvider>,
    ) : Factory<PinnedMessagesBannerPresenter> {
        override fun invoke(): PinnedMessagesBannerPresenter = PinnedMessagesBannerPresenter(
            room.invoke() as BaseRoom, itemFactory.invoke() as PinnedMessagesBannerItemFactory, pinnedEventsTimelineProvider.invoke(),
        )
    }
}
