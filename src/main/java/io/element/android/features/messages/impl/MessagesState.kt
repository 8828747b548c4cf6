package io.element.android.features.messages.impl

import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.link.LinkState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerState
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionState
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryState
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * The state of a room's messages screen: the room, its timeline and composer, what the own user may do there, the
 * redaction waiting for confirmation ([redactEventAction]), the link tapped ([linkState]), the custom reaction sheet, the action list of a chosen
 * message and the reinvite of a direct chat's other person.
 */
data class MessagesState(
    val roomId: RoomId,
    val roomName: String?,
    val timelineState: TimelineState,
    val composerState: MessageComposerState,
    val voiceMessageComposerState: VoiceMessageComposerState,
    val timelineProtectionState: TimelineProtectionState,
    val identityChangeState: IdentityChangeState,
    val linkState: LinkState,
    val customReactionState: CustomReactionState,
    val reactionSummaryState: ReactionSummaryState,
    val readReceiptBottomSheetState: ReadReceiptBottomSheetState,
    val pinnedMessagesBannerState: PinnedMessagesBannerState,
    val roomMemberModerationState: InternalRoomMemberModerationState,
    val actionListState: ActionListState,
    val userEventPermissions: UserEventPermissions,
    val redactEventAction: AsyncAction<Unit>,
    val inviteProgress: AsyncAction<Unit>,
    val showReinvitePrompt: Boolean,
    val showStickerPicker: Boolean,
    /** The room that replaced this one, which the screen offers to open. */
    val successorRoom: io.element.android.libraries.matrix.api.room.tombstone.SuccessorRoom? = null,
    /** The room's call: a running one is joined from the top bar. */
    val roomCallState: RoomCallState,
    /** What the chat tells the user at the bottom of the screen (a failed action's error, a note). */
    val snackbarMessage: SnackbarMessage? = null,
    val eventSink: (MessagesEvent) -> Unit,
) {
    /** The redaction of [eventId] waits for the user; [canDeleteForEveryone] offers removing it for all. */
    data class ConfirmingRedaction(
        val eventId: EventId,
        val canDeleteForEveryone: Boolean,
    ) : AsyncAction.Confirming
}

/** What the own user may do to the events of the room. */
data class UserEventPermissions(
    val canRedactOwn: Boolean,
    val canRedactOther: Boolean,
    val canSendReaction: Boolean,
)
