package io.element.android.features.messages.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import dev.zacsweers.metro.Provider
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.forward.impl.ForwardMessagesNode
import io.element.android.features.location.api.Location
import io.element.android.features.location.impl.share.ShareLocationNode
import io.element.android.features.location.impl.show.ShowLocationNode
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint
import io.element.android.features.location.impl.DefaultLocationService
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListNode
import io.element.android.features.messages.impl.report.ReportMessageNode
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode
import io.element.android.libraries.textcomposer.mentions.LocalMentionSpanUpdater
import io.element.android.libraries.textcomposer.mentions.MentionSpanTheme
import io.element.android.libraries.textcomposer.mentions.MentionSpanUpdater
import io.element.android.libraries.textcomposer.mentions.NoOpMentionSpanUpdater
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.parcelize.Parcelize

/**
 * A room's messages and the screens they open: the messages screen ([MessagesNode], from the room's graph) and the
 * forward screen of one of its messages, after which the messages show again; the attachment menu's location and poll
 * entries open the share-location screen and the poll editor over the room's live timeline, a tapped image, video, file or
 * audio file the media viewer (which hands a file that is no image to the file viewer), a tapped place the show-location screen, the pinned banner's "View all" the room's pinned messages (or the flow opens at them), a message's Report its
 * report screen, the top bar's Join the room's
 * running call through [elementCallEntryPoint]. Leaving the room and the live location
 * go to the [DefaultMessagesEntryPoint.Callback] among the plugins. The screens under it update their mention pills
 * with [mentionSpanUpdater].
 */
class MessagesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val forwardEntryPoint: DefaultForwardEntryPoint,
    private val timelineController: TimelineController,
    private val mentionSpanUpdater: MentionSpanUpdater = NoOpMentionSpanUpdater,
    private val createPollEntryPoint: DefaultCreatePollEntryPoint = DefaultCreatePollEntryPoint(),
    private val mediaViewerEntryPoint: DefaultMediaViewerEntryPoint = DefaultMediaViewerEntryPoint(),
    private val elementCallEntryPoint: DefaultElementCallEntryPoint? = null,
) : BaseFlowNode<MessagesFlowNode.NavTarget>(
    backstack = BackStack(initialElement = if (PinnedMessagesListFirst in plugins) NavTarget.PinnedMessagesList else NavTarget.Messages, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * The form the room graph's assisted factory builds (LogoutNodeAssistedFactory$Impl's case 26). The flow opens the
     * forward screen over the room of [timelineController], the poll editor, the media viewer and the room's call; the other values (the room list, the session, the entry
     * points of knock requests, notes and verification, the location service, the
     * room, the name caches, the mention pills' theme, the pinned events' timeline, the date formatter, the
     * dispatchers, and the holder R8 left unnamed) are the screens' parts the flow does not open yet.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        buildContext: BuildContext,
        plugins: List<Plugin>,
        roomListService: RustRoomListService,
        sessionId: String,
        createPollEntryPoint: DefaultCreatePollEntryPoint,
        elementCallEntryPoint: DefaultElementCallEntryPoint,
        mediaViewerEntryPoint: DefaultMediaViewerEntryPoint,
        forwardEntryPoint: DefaultForwardEntryPoint,
        analyticsService: AnalyticsService,
        locationService: DefaultLocationService,
        room: BaseRoom,
        roomMemberProfilesCache: RoomMemberProfilesCache,
        roomNamesCache: RoomNamesCache,
        mentionSpanUpdater: MentionSpanUpdater,
        mentionSpanTheme: MentionSpanTheme,
        pinnedEventsTimelineProvider: DefaultPinnedEventsTimelineProvider,
        timelineController: TimelineController,
        knockRequestsListEntryPoint: DefaultKnockRequestsListEntryPoint,
        dateFormatter: DefaultDateFormatter,
        dispatchers: CoroutineDispatchers,
        holder3: Any?,
        teamChatNotesEntryPoint: DefaultTeamChatNotesEntryPoint,
        outgoingVerificationEntryPoint: DefaultOutgoingVerificationEntryPoint,
    ) : this(buildContext, plugins, forwardEntryPoint, timelineController, mentionSpanUpdater, createPollEntryPoint, mediaViewerEntryPoint, elementCallEntryPoint)

    /** The message the messages open at (a notification's or a link's), handed on to the messages screen. */
    data class Inputs(val focusedEventId: EventId) : NodeInputs

    /** The flow opens at the room's pinned messages, and back from them leaves it (the room details' row). */
    data object PinnedMessagesListFirst : NodeInputs

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Messages : NavTarget

        /** The forward screen of the message [eventId]. */
        @Parcelize
        data class Forward(val eventId: String) : NavTarget

        /** The editor of the poll [eventId]. */
        @Parcelize
        data class EditPoll(val eventId: String) : NavTarget

        /** The thread of [threadRootId]. */
        @Parcelize
        data class Thread(val threadRootId: String) : NavTarget

        /** The share-location screen, sending into the thread of [threadRootId] when given. */
        @Parcelize
        data class SendLocation(val threadRootId: ThreadId? = null) : NavTarget

        /** The editor of a new poll, sent into the thread of [threadRootId] when given. */
        @Parcelize
        data class CreatePoll(val threadRootId: ThreadId? = null) : NavTarget

        /** The media viewer on the file at [url] ([json] its source's details), named [filename]. */
        @Parcelize
        data class MediaViewer(val filename: String, val mimeType: String?, val senderId: String?, val url: String, val json: String?) : NavTarget

        /** The file viewer on [localMedia], a file the media viewer fetched that is no image. */
        @Parcelize
        data class FileViewer(val localMedia: LocalMedia) : NavTarget

        /** The room's pinned messages. */
        @Parcelize
        data object PinnedMessagesList : NavTarget

        /** The show-location screen on the place of [geoUri], described by [description]. */
        @Parcelize
        data class ShowLocation(val geoUri: String, val description: String?) : NavTarget

        /** The report screen of the message [eventId]. */
        @Parcelize
        data class ReportMessage(val eventId: String) : NavTarget
    }

    private val callbacks = plugins.filterIsInstance<DefaultMessagesEntryPoint.Callback>()

    /** The messages screen's navigator: forwarding stays in this flow, the rest goes to the room's flow. */
    private val navigator = object : DefaultMessagesEntryPoint.Callback {
        override fun navigateToCurrentLiveLocation() = callbacks.forEach { it.navigateToCurrentLiveLocation() }

        override fun forwardEvent(eventId: EventId) = backstack.push(NavTarget.Forward(eventId.value))

        override fun close() = if (callbacks.isEmpty()) navigateUp() else callbacks.forEach { it.close() }

        override fun navigateToEditPoll(eventId: EventId) = backstack.push(NavTarget.EditPoll(eventId.value))

        override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) =
            callbacks.forEach { it.navigateToRoom(roomId, eventId, serverNames) }

        override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = backstack.push(NavTarget.Thread(threadRootId.value))

        override fun navigateToSendLocation(timelineMode: Timeline.Mode) = backstack.push(NavTarget.SendLocation((timelineMode as? Timeline.Mode.Thread)?.threadRootId))

        override fun navigateToCreatePoll(timelineMode: Timeline.Mode) = backstack.push(NavTarget.CreatePoll((timelineMode as? Timeline.Mode.Thread)?.threadRootId))

        override fun navigateToMediaViewer(mediaInfo: MediaInfo, mediaSource: MediaSource) =
            backstack.push(NavTarget.MediaViewer(mediaInfo.filename, mediaInfo.mimeType, mediaInfo.senderId, mediaSource.url, mediaSource.json))

        override fun navigateToPinnedMessagesList() = backstack.push(NavTarget.PinnedMessagesList)

        override fun navigateToShowLocation(location: Location, description: String?) = backstack.push(NavTarget.ShowLocation(location.toGeoUri(), description))

        override fun navigateToRoomDetails() = callbacks.forEach { it.navigateToRoomDetails() }

        override fun navigateToReportMessage(eventId: EventId) = backstack.push(NavTarget.ReportMessage(eventId.value))

        override fun joinCall(isAudioCall: Boolean) {
            val room = timelineController.room
            elementCallEntryPoint?.startCall(CallData(room.sessionId.value, room.roomId.value, isAudioCall))
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Messages -> createNode<MessagesNode>(buildContext, listOf(navigator) + plugins.filterIsInstance<Inputs>())
        NavTarget.PinnedMessagesList -> createNode<PinnedMessagesListNode>(
            buildContext,
            // Forwarding from the list goes to the flow's forward screen; no target here answers a member's details.
            listOf(object : PinnedMessagesListNode.Callback {
                override fun navigateToRoomMemberDetails(userId: UserId) = Unit

                override fun forwardEvent(eventId: EventId) = navigator.forwardEvent(eventId)
            }),
        )
        is NavTarget.ShowLocation -> createNode<ShowLocationNode>(buildContext, listOf(ShowLocationNode.Inputs(Location.fromGeoUri(navTarget.geoUri)!!, navTarget.description)))
        is NavTarget.ReportMessage -> createNode<ReportMessageNode>(buildContext, listOf(ReportMessageNode.Inputs(EventId(navTarget.eventId))))
        is NavTarget.SendLocation -> createNode<ShareLocationNode>(buildContext, listOf(ShareLocationNode.Inputs(navTarget.threadRootId?.let(Timeline.Mode::Thread) ?: Timeline.Mode.Live)))
        is NavTarget.CreatePoll -> createPollEntryPoint.createNode(this, buildContext, CreatePollMode.NewPoll, navTarget.threadRootId?.let(Timeline.Mode::Thread) ?: Timeline.Mode.Live)
        is NavTarget.EditPoll -> createPollEntryPoint.createNode(this, buildContext, CreatePollMode.EditPoll(EventId(navTarget.eventId)), Timeline.Mode.Live)
        is NavTarget.Thread -> createNode<ThreadedMessagesNode>(
            buildContext,
            // Closing the thread goes back to the room's messages, not out of the room.
            listOf(ThreadedMessagesNode.Inputs(ThreadId(navTarget.threadRootId)), object : DefaultMessagesEntryPoint.Callback by navigator {
                override fun close() = backstack.pop()
            }),
        )
        is NavTarget.MediaViewer -> mediaViewerEntryPoint.createNode(
            this,
            buildContext,
            DefaultMediaViewerEntryPoint.Params(MediaInfo(navTarget.filename, navTarget.mimeType, navTarget.senderId), MediaSource(navTarget.url, navTarget.json)),
            object : DefaultMediaViewerEntryPoint.Callback {
                override fun onDone() = backstack.pop()

                override fun onFile(localMedia: LocalMedia) = backstack.replace(NavTarget.FileViewer(localMedia))
            },
        )
        is NavTarget.FileViewer -> createNode<FileViewerNode>(buildContext, listOf(FileViewerNode.Inputs(navTarget.localMedia)))
        is NavTarget.Forward -> forwardEntryPoint.createNode(
            this,
            buildContext,
            DefaultForwardEntryPoint.Params(EventId(navTarget.eventId), timelineController.room),
            object : ForwardMessagesNode.Callback {
                override fun onForwarded(roomIds: List<RoomId>) = backstack.pop()
            },
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        CompositionLocalProvider(LocalMentionSpanUpdater provides mentionSpanUpdater) {
            BackstackView(modifier)
        }
    }

    /** Metro's factory of this node: the room graph's values in the order of the assisted factory's case 26. */
    class MetroFactory(
        @JvmField val roomListService: Provider<out RustRoomListService>,
        @JvmField val sessionId: Provider<out UserId>,
        @JvmField val createPollEntryPoint: Provider<out DefaultCreatePollEntryPoint>,
        @JvmField val elementCallEntryPoint: Provider<out DefaultElementCallEntryPoint>,
        @JvmField val mediaViewerEntryPoint: Provider<out DefaultMediaViewerEntryPoint>,
        @JvmField val forwardEntryPoint: Provider<out DefaultForwardEntryPoint>,
        @JvmField val analyticsService: Provider<out AnalyticsService>,
        @JvmField val locationService: Provider<out DefaultLocationService>,
        @JvmField val room: Provider<out BaseRoom>,
        @JvmField val roomMemberProfilesCache: Provider<out RoomMemberProfilesCache>,
        @JvmField val roomNamesCache: Provider<out RoomNamesCache>,
        @JvmField val mentionSpanUpdater: Provider<out MentionSpanUpdater>,
        @JvmField val mentionSpanTheme: Provider<out MentionSpanTheme>,
        @JvmField val pinnedEventsTimelineProvider: Provider<out DefaultPinnedEventsTimelineProvider>,
        @JvmField val timelineController: Provider<out TimelineController>,
        @JvmField val knockRequestsListEntryPoint: Provider<out DefaultKnockRequestsListEntryPoint>,
        @JvmField val dateFormatter: Provider<out DefaultDateFormatter>,
        @JvmField val dispatchers: Provider<out CoroutineDispatchers>,
        @JvmField val holder: Provider<*>,
        @JvmField val teamChatNotesEntryPoint: Provider<out DefaultTeamChatNotesEntryPoint>,
        @JvmField val outgoingVerificationEntryPoint: Provider<out DefaultOutgoingVerificationEntryPoint>,
    )
}
