/*
 * Shows one thread with the room screen's presenters and view. The thread root comes from the
 * Inputs plugin, and the navigator comes from the plugins or from a local fallback. Both feed a
 * single MessagesPresenter, built when the node is created over a TimelineController that wraps a
 * ThreadTimeline and uses the node's lifecycleScope. Each composition of View reads that
 * presenter's state and draws MessagesView under the provided timeline item presenter factories.
 * The moderation renderer then draws the same state's member moderation part.
 */
package io.element.android.features.messages.impl.threads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.MessagesNavigator
import io.element.android.features.messages.impl.MessagesPresenter
import io.element.android.features.messages.impl.`MessagesPresenter$Factory$Impl`
import io.element.android.features.messages.impl.MessagesView
import io.element.android.features.messages.impl.messagesPresenterOf
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.`TimelinePresenter$Factory$Impl`
import io.element.android.features.messages.impl.timeline.di.LocalTimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService

/**
 * The messages of one thread of the room (the [Inputs]' root and its answers), drawn like the room's messages screen
 * by the same presenters over the thread's [ThreadTimeline]; what is written here is sent into the thread. Its
 * navigation goes to the [MessagesNavigator] among the plugins (back leaves the thread when there is none); a member
 * picked shows what the user may do about them, drawn by the moderation renderer. The
 * analytics, link, navigation state, emoji picker and translation values are the room screen's parts that
 * this screen reads through its presenters or not yet.
 */
@Suppress("UNUSED_PARAMETER")
class ThreadedMessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    room: JoinedRustRoom,
    analyticsService: AnalyticsService,
    messageComposerPresenterFactory: MessageComposerPresenter.Factory,
    timelinePresenterFactory: `TimelinePresenter$Factory$Impl`,
    messagesPresenterFactory: `MessagesPresenter$Factory$Impl`,
    actionListPresenterFactory: DefaultActionListPresenter.Factory,
    private val timelineItemPresenterFactories: TimelineItemPresenterFactories,
    permalinkParser: DefaultPermalinkParser,
    appNavigationStateService: DefaultAppNavigationStateService,
    private val roomMemberModerationRenderer: DefaultRoomMemberModerationRenderer,
    emojiPickerRenderer: DefaultEmojiPickerRenderer,
    dispatchers: CoroutineDispatchers,
    translations: TeamChatMessageTranslations,
) : Node(buildContext, plugins = plugins) {
    /**
     * The thread root travels as a node plugin; the same id builds the Timeline.Mode.Thread values
     * handed to the presenter and to the location and poll navigations.
     */
    data class Inputs(val threadRootId: ThreadId) : NodeInputs

    /**
     * Read once at construction: the first Inputs plugin wins, and with none, creating the node
     * throws IllegalStateException from error(), so callers must always pass one.
     */
    private val inputs: Inputs = plugins.filterIsInstance<Inputs>().firstOrNull()
        ?: error("Make sure to actually pass NodeInputs plugin to your node")

    /**
     * The first MessagesNavigator plugin is used when one is passed; otherwise this object stands
     * in, in which every listed navigation except close does nothing.
     */
    private val navigator: MessagesNavigator = plugins.filterIsInstance<MessagesNavigator>().firstOrNull() ?: object : MessagesNavigator {
        // In the fallback, live location, forwarding, poll editing and opening another room have
        // no destination and are dropped silently.
        override fun navigateToCurrentLiveLocation() = Unit

        override fun forwardEvent(eventId: EventId) = Unit

        // The fallback's one working navigation: back and any close the presenter asks for leave
        // the thread through the node's own navigateUp.
        override fun close() = navigateUp()

        override fun navigateToEditPoll(eventId: EventId) = Unit

        override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) = Unit

        // Opening a thread from inside this thread is ignored unless a host navigator handles it.
        override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit
    }

    /**
     * Built once per node rather than per composition, so the presenter and its controller survive
     * recompositions. The ThreadTimeline narrows the room's live timeline to this thread, the
     * node's lifecycleScope bounds the controller, and the Thread mode tells the presenters that
     * what is written goes into this thread.
     */
    private val presenter: MessagesPresenter = messagesPresenterOf(
        navigator,
        TimelineController(room, ThreadTimeline(room, inputs.threadRootId), lifecycleScope, dispatchers),
        Timeline.Mode.Thread(inputs.threadRootId),
        messageComposerPresenterFactory,
        timelinePresenterFactory,
        messagesPresenterFactory,
        actionListPresenterFactory,
    )

    @Composable
    override fun View(modifier: Modifier) {
        // Called on every composition of View; the state it returns drives both MessagesView and
        // the moderation renderer below.
        val state = presenter.present()
        // Timeline items drawn inside MessagesView look up their presenters through this
        // composition local, so MessagesView must stay inside the provider.
        CompositionLocalProvider(LocalTimelineItemPresenterFactories provides timelineItemPresenterFactories) {
            // Location and poll creation get a Thread mode with the same root, so what they create
            // is posted into this thread rather than the room's main timeline.
            MessagesView(
                state = state,
                onBackClick = { navigator.close() },
                onSendLocationClick = { navigator.navigateToSendLocation(Timeline.Mode.Thread(inputs.threadRootId)) },
                onCreatePollClick = { navigator.navigateToCreatePoll(Timeline.Mode.Thread(inputs.threadRootId)) },
                modifier = modifier,
                stickers = presenter.stickers,
                onMediaClick = navigator::navigateToMediaViewer,
                onJoinCallClick = navigator::joinCall,
            )
        }
        // Drawn after and outside MessagesView from the same state, so it shows the moderation
        // choices for a picked member on top of the thread.
        roomMemberModerationRenderer.Render(state.roomMemberModerationState)
    }

    /** Metro's factory of this node: the room graph's values in the node's order. */
    class MetroFactory(
        @JvmField val room: Provider<out JoinedRustRoom>,
        @JvmField val analyticsService: Provider<out AnalyticsService>,
        @JvmField val messageComposerPresenterFactory: Provider<out MessageComposerPresenter.Factory.Impl>,
        @JvmField val timelinePresenterFactory: Provider<out `TimelinePresenter$Factory$Impl`>,
        @JvmField val messagesPresenterFactory: Provider<out `MessagesPresenter$Factory$Impl`>,
        @JvmField val actionListPresenterFactory: Provider<out DefaultActionListPresenter.Factory.Impl>,
        @JvmField val timelineItemPresenterFactories: Provider<out TimelineItemPresenterFactories>,
        @JvmField val permalinkParser: Provider<out DefaultPermalinkParser>,
        @JvmField val appNavigationStateService: Provider<out DefaultAppNavigationStateService>,
        @JvmField val roomMemberModerationRenderer: Provider<out DefaultRoomMemberModerationRenderer>,
        @JvmField val emojiPickerRenderer: Provider<out DefaultEmojiPickerRenderer>,
        @JvmField val dispatchers: Provider<out CoroutineDispatchers>,
        @JvmField val translations: Provider<out TeamChatMessageTranslations>,
    )
}
