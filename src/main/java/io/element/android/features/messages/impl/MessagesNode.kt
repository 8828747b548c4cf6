package io.element.android.features.messages.impl

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.TimelineEvent
import io.element.android.features.messages.impl.timeline.`TimelinePresenter$Factory$Impl`
import io.element.android.features.messages.impl.timeline.di.LocalTimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.translate.LocalTeamChatMessageTranslations
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.media.contentvalidation.EventContentValidationCache
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.CoroutineScope

/**
 * A room's messages screen: the [presenter]'s state drawn by [MessagesView]; back marks the room read to its latest event and leaves it. The timeline's rows
 * get their items' own presenters (a voice message's player) from [timelineItemPresenterFactories]; a member picked (their
 * name over a message) shows what the user may do about them, drawn by [roomMemberModerationRenderer].
 */
class MessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: MessagesPresenter,
    private val timelineItemPresenterFactories: TimelineItemPresenterFactories,
    private val analyticsService: AnalyticsService = NoopAnalyticsService(),
    private val roomMemberModerationRenderer: DefaultRoomMemberModerationRenderer = DefaultRoomMemberModerationRenderer(),
) : Node(buildContext, plugins = plugins) {
    /**
     * The form the room graph's assisted factory builds (LogoutNodeAssistedFactory$Impl's case 27): the screen's
     * presenter is made from the presenter factories over the room's live timeline, its navigator being the
     * [MessagesNavigator] among the [plugins]; the analytics go to the view and the moderation renderer draws the member picked. The context, media player, links, the holder R8 left in the
     * twelfth slot, content validation, emoji picker, wallpaper and translation values are the room
     * screen's parts that this screen's view reads through its presenters or not yet.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        buildContext: BuildContext,
        plugins: List<Plugin>,
        context: Context,
        sessionCoroutineScope: CoroutineScope,
        room: JoinedRustRoom,
        analyticsService: AnalyticsService,
        messageComposerPresenterFactory: MessageComposerPresenter.Factory,
        timelinePresenterFactory: `TimelinePresenter$Factory$Impl`,
        messagesPresenterFactory: `MessagesPresenter$Factory$Impl`,
        actionListPresenterFactory: DefaultActionListPresenter.Factory,
        timelineItemPresenterFactories: TimelineItemPresenterFactories,
        mediaPlayer: MediaPlayer,
        permalinkParser: DefaultPermalinkParser,
        holder: Any?,
        roomMemberModerationRenderer: DefaultRoomMemberModerationRenderer,
        eventContentValidationCache: EventContentValidationCache,
        emojiPickerRenderer: DefaultEmojiPickerRenderer,
        dispatchers: CoroutineDispatchers,
        wallpaperStore: DefaultTeamChatWallpaperStore,
        translations: TeamChatMessageTranslations,
    ) : this(
        buildContext,
        plugins,
        messagesPresenterOf(
            plugins.filterIsInstance<MessagesNavigator>().single(),
            TimelineController(room, room.liveTimeline, sessionCoroutineScope, dispatchers),
            Timeline.Mode.Live,
            messageComposerPresenterFactory,
            timelinePresenterFactory,
            messagesPresenterFactory,
            actionListPresenterFactory,
        ),
        timelineItemPresenterFactories,
        analyticsService,
        roomMemberModerationRenderer,
    )

    /** The message the room was opened at (a notification's or a link's): shown once the timeline holds it, then left. */
    private var eventToFocus = plugins.filterIsInstance<MessagesFlowNode.Inputs>().firstOrNull()?.focusedEventId

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        eventToFocus?.takeIf { id -> state.timelineState.timelineItems.any { (it as? TimelineItem.Event)?.eventId == id } }?.let { eventId ->
            LaunchedEffect(eventId) {
                eventToFocus = null
                state.timelineState.eventSink(TimelineEvent.FocusOnEvent(eventId))
            }
        }
        CompositionLocalProvider(LocalTimelineItemPresenterFactories provides timelineItemPresenterFactories, LocalTeamChatMessageTranslations provides presenter.translations) {
            MessagesView(
                state = state,
                onBackClick = { state.eventSink(MessagesEvent.MarkAsFullyReadAndExit) },
                onSendLocationClick = { presenter.navigator.navigateToSendLocation() },
                onCreatePollClick = { presenter.navigator.navigateToCreatePoll() },
                modifier = modifier,
                analyticsService = analyticsService,
                stickers = presenter.stickers,
                onMediaClick = presenter.navigator::navigateToMediaViewer,
                onViewAllPinnedClick = { presenter.navigator.navigateToPinnedMessagesList() },
                onRoomNameClick = { presenter.navigator.navigateToRoomDetails() },
                onJoinCallClick = presenter.navigator::joinCall,
                onShowLocationClick = presenter.navigator::navigateToShowLocation,
            )
        }
        roomMemberModerationRenderer.Render(state.roomMemberModerationState)
    }

    /** Metro's factory of this node: the room graph's values in the order of the assisted factory's case 27. */
    class MetroFactory(
        @JvmField val context: Provider<out Context>,
        @JvmField val sessionCoroutineScope: Provider<out CoroutineScope>,
        @JvmField val room: Provider<out JoinedRustRoom>,
        @JvmField val analyticsService: Provider<out AnalyticsService>,
        @JvmField val messageComposerPresenterFactory: Provider<out MessageComposerPresenter.Factory.Impl>,
        @JvmField val timelinePresenterFactory: Provider<out `TimelinePresenter$Factory$Impl`>,
        @JvmField val messagesPresenterFactory: Provider<out `MessagesPresenter$Factory$Impl`>,
        @JvmField val actionListPresenterFactory: Provider<out DefaultActionListPresenter.Factory.Impl>,
        @JvmField val timelineItemPresenterFactories: Provider<out TimelineItemPresenterFactories>,
        @JvmField val mediaPlayer: Provider<out MediaPlayer>,
        @JvmField val permalinkParser: Provider<out DefaultPermalinkParser>,
        @JvmField val holder: Provider<*>,
        @JvmField val roomMemberModerationRenderer: Provider<out DefaultRoomMemberModerationRenderer>,
        @JvmField val eventContentValidationCache: Provider<out EventContentValidationCache>,
        @JvmField val emojiPickerRenderer: Provider<out DefaultEmojiPickerRenderer>,
        @JvmField val dispatchers: Provider<out CoroutineDispatchers>,
        @JvmField val wallpaperStore: Provider<out DefaultTeamChatWallpaperStore>,
        @JvmField val translations: Provider<out TeamChatMessageTranslations>,
    )
}

/**
 * The messages screen's presenter made from the room graph's presenter factories, showing [timelineController]'s
 * timeline and writing into [timelineMode] (the room's live timeline, or a thread).
 */
internal fun messagesPresenterOf(
    navigator: MessagesNavigator,
    timelineController: TimelineController,
    timelineMode: Timeline.Mode,
    messageComposerPresenterFactory: MessageComposerPresenter.Factory,
    timelinePresenterFactory: `TimelinePresenter$Factory$Impl`,
    messagesPresenterFactory: `MessagesPresenter$Factory$Impl`,
    actionListPresenterFactory: DefaultActionListPresenter.Factory,
): MessagesPresenter = messagesPresenterFactory.create(
    navigator = navigator,
    messageComposerPresenter = messageComposerPresenterFactory.create(timelineMode),
    timelinePresenter = timelinePresenterFactory.create(timelineController, navigator),
    actionListPresenter = actionListPresenterFactory.create(),
    timelineController = timelineController,
)
