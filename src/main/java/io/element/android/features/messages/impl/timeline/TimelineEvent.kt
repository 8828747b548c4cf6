package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.components.MessageShieldData
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState

/** What the timeline screen asks of its presenter ([TimelinePresentEventHandler] handles each). */
sealed interface TimelineEvent {
    /** Marks everything in the room as read. */
    data object MarkAllAsRead : TimelineEvent

    /** The user tapped a message's shield: its dialog opens. */
    data class ShowShieldDialog(val messageShieldData: MessageShieldData) : TimelineEvent

    /** The shield dialog was closed. */
    data object HideShieldDialog : TimelineEvent

    /** The list reached an end: older ([Timeline.PaginationDirection.BACKWARDS]) or newer events are asked for. */
    data class LoadMore(val direction: Timeline.PaginationDirection) : TimelineEvent

    /** Scrolling stopped with [firstIndex] the newest item in view. */
    data class OnScrollFinished(val firstIndex: Int) : TimelineEvent

    /** The user picked [answerId] in the poll [pollStartId]. */
    data class SendPollResponse(val pollStartId: EventId, val answerId: String) : TimelineEvent

    data class EndPoll(val pollStartId: EventId) : TimelineEvent

    data class EditPoll(val pollStartId: EventId) : TimelineEvent

    /** The view-once message [eventId] was opened. */
    data class TeamChatViewOnceOpened(val eventId: String) : TimelineEvent

    data object StopLiveLocationShare : TimelineEvent

    /** The list is to show the event [eventId]. */
    data class FocusOnEvent(val eventId: EventId) : TimelineEvent

    /** The focused event was drawn. */
    data object OnFocusEventRender : TimelineEvent

    data object ClearFocusRequestState : TimelineEvent

    data object JumpToLive : TimelineEvent

    /** The user tapped the own message [event] that failed to send: why it failed is told. */
    data class ShowSendFailureDialog(val event: TimelineItem.Event) : TimelineEvent

    data object HideSendFailureDialog : TimelineEvent

    /** The user asked to send the own message [event] that failed to send again. */
    data class RetrySend(val event: TimelineItem.Event) : TimelineEvent

    data class ComputeVerifiedUserSendFailure(val event: TimelineItem.Event) : TimelineEvent

    /** The room this one replaced, or the one that replaces it, is opened. */
    data class NavigateToPredecessorOrSuccessorRoom(val roomId: RoomId) : TimelineEvent

    data class OpenThread(val threadRootEventId: EventId) : TimelineEvent

    /** The media [mediaSources] are to be checked; the results go to [validationState]. */
    data class ValidateMedia(val mediaSources: List<MediaSource>, val validationState: NoopContentValidationState) : TimelineEvent
}

/** The timeline screen's row content names the same events under this name. */
typealias TimelineEvents = TimelineEvent

/** The shield whose dialog the timeline shows, as its event handler names it. */
typealias MessageShieldDialogData = MessageShieldData
