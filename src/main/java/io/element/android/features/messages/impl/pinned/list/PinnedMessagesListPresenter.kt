/*
 * Builds the pinned messages list state. An effect follows the pinned-events timeline, turns its
 * items into TimelineItems with the room's current pinned ids, and stores them. A null result
 * means Loading and an empty one means Empty. Otherwise the state is Filled, with the action-list
 * state and permissions that cannot react. The Filled event sink handles only HandleAction: Unpin
 * runs in the composition's scope, Forward goes to the navigator, and other actions are only
 * logged. Factory.Impl pairs a screen's navigator and action list with the room, timeline provider
 * and item factory that MetroFactory resolves.
 */
package io.element.android.features.messages.impl.pinned.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.userEventPermissionsState
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The presenter of a room's pinned messages list: the room's pinned events ([DefaultPinnedEventsTimelineProvider]) as
 * timeline items, with the action list for a tapped one; unpinning is done here, forwarding is handed to the navigator.
 */
class PinnedMessagesListPresenter(
    private val navigator: PinnedMessagesListNavigator,
    private val room: JoinedRustRoom,
    private val timelineProvider: DefaultPinnedEventsTimelineProvider,
    timelineItemsFactoryCreator: TimelineItemsFactory.Creator,
    private val actionListPresenter: Presenter<ActionListState>,
) : Presenter<PinnedMessagesListState> {
    /**
     * One items factory per presenter, created when the presenter is constructed and shared by
     * every emission.
     */
    private val timelineItemsFactory = timelineItemsFactoryCreator.create()

    @Composable
    override fun present(): PinnedMessagesListState {
        // This scope is cancelled when present leaves the composition, which also cancels an unpin
        // still in progress.
        val scope = rememberCoroutineScope()
        // Null means the timeline is not ready yet, which is kept apart from an empty list.
        var items: ImmutableList<TimelineItem>? by remember { mutableStateOf(null) }
        // Each new list from the effect replaces items, and the change triggers a recomposition.
        PinnedMessagesListEffect { items = it }
        // The action list presenter is composed here, so its state is kept across recompositions
        // of this presenter.
        val actionListState = actionListPresenter.present()
        // canSendReaction is forced to false, so reacting is never allowed from this list; the
        // other permissions stay as the room gives them.
        val permissions = userEventPermissionsState(room).value.copy(canSendReaction = false)
        // Copied to a local val so the when branches can smart-cast; a delegated var cannot be.
        val pinnedItems = items
        // Null gives Loading, an empty list gives Empty, and anything else gives Filled.
        return when {
            pinnedItems == null -> PinnedMessagesListState.Loading
            pinnedItems.isEmpty() -> PinnedMessagesListState.Empty
            else -> PinnedMessagesListState.Filled(pinnedItems, actionListState, permissions) { event ->
                when (event) {
                    is PinnedMessagesListEvent.HandleAction -> {
                        // For an event with no id, return@Filled ends the handling and nothing is
                        // done.
                        val eventId = event.event.eventId ?: return@Filled
                        // Only Unpin and Forward act; any other action falls to the debug log.
                        when (event.action) {
                            // Unpin runs asynchronously and does not change items itself. The list
                            // changes only when the timeline flow emits again.
                            TimelineItemAction.Unpin -> scope.launch {
                                // A failure is only logged, so the user is not shown an error
                                // here.
                                room.unpinEvent(eventId).onFailure { Timber.e(it, "Could not unpin $eventId") }
                            }
                            // Forwarding is left to the navigator, which the node sends on to its
                            // Callback plugins.
                            TimelineItemAction.Forward -> navigator.forwardEvent(eventId)
                            else -> Timber.d("Not offered in the pinned messages list: ${event.action}")
                        }
                    }
                }
            }
        }
    }

    /** Hands [onItemsChange] the room's pinned events as timeline items at each change; null while their timeline is not ready. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Composable
    fun PinnedMessagesListEffect(onItemsChange: (ImmutableList<TimelineItem>?) -> Unit) {
        // The effect runs for as long as it stays composed, so it calls the latest lambda through
        // this updated state.
        val latestOnItemsChange by rememberUpdatedState(onItemsChange)
        // Keyed on Unit, so the effect starts once per entry into the composition and does not
        // restart on recomposition.
        LaunchedEffect(Unit) {
            // flatMapLatest drops the old timeline's items when a new state arrives. A timeline
            // that is not ready emits a single null, which gives Loading. room.pinnedEventIds() is
            // read again on each emission.
            timelineProvider.timelineStateFlow
                .flatMapLatest { data -> data.dataOrNull()?.timelineItems ?: flowOf(null) }
                .map { pinned -> pinned?.let { timelineItemsFactory.createTimelineItems(it, room.pinnedEventIds()) } }
                .collect { latestOnItemsChange(it) }
        }
    }

    /** Metro's assisted factory: one presenter for each pinned messages screen, with its navigator and action list. */
    fun interface Factory {
        /**
         * Only the navigator and the action list come from the caller; MetroFactory supplies the
         * rest.
         */
        fun create(navigator: PinnedMessagesListNavigator, actionListPresenter: Presenter<ActionListState>): PinnedMessagesListPresenter

        /**
         * The graph's form of Factory; it hands each call to the MetroFactory.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            /**
             * Each call creates a new presenter.
             */
            override fun create(navigator: PinnedMessagesListNavigator, actionListPresenter: Presenter<ActionListState>) =
                delegateFactory.newInstance(navigator, actionListPresenter)
        }
    }

    /**
     * Holds providers for the graph-supplied values: the room, the timeline provider and the
     * items-factory creator.
     */
    class MetroFactory(
        private val room: Provider<out JoinedRustRoom>,
        private val timelineProvider: Provider<out DefaultPinnedEventsTimelineProvider>,
        private val timelineItemsFactoryCreator: Provider<out TimelineItemsFactory.Creator>,
    ) {
        /**
         * Each call invokes all three providers before building the presenter.
         */
        fun newInstance(navigator: PinnedMessagesListNavigator, actionListPresenter: Presenter<ActionListState>) =
            PinnedMessagesListPresenter(navigator, room.invoke(), timelineProvider.invoke(), timelineItemsFactoryCreator.invoke(), actionListPresenter)
    }
}
