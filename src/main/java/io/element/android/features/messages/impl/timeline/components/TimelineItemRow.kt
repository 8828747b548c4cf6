package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.MessageRow
import io.element.android.features.messages.impl.VoiceMessage
import io.element.android.features.messages.impl.timeline.LinkData
import io.element.android.features.messages.impl.timeline.TimelineEvent
import io.element.android.features.messages.impl.timeline.TimelineEvents
import io.element.android.features.messages.impl.timeline.TimelineRoomInfo
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceItem
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemImageView
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemStickerView
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemVideoView
import io.element.android.features.messages.impl.timeline.components.event.isTeamChatViewOnce
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemAudioContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemFileContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemLocationContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemPollContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionEvent
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.poll.api.pollcontent.PollContentView
import io.element.android.features.poll.impl.create.CreatePollNodeLambda2
import io.element.android.features.poll.impl.create.`PollFormStateKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.utils.LoweredContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState

/**
 * One row of the timeline: an event as [MessageRow] draws it (its sender named unless the room is a direct chat, a reply's
 * quote tapped going to [inReplyToClick]), a tap
 * going to [onContentClick], a tap on a reaction to [onReactionClick], one on the sender's name to [onUserDataClick] and one on its read receipts to [onReadReceiptClick]; an image under it, hidden as
 * [timelineProtectionState] says until its Show is tapped (view-once media, an image, a video or a voice message, only
 * as [TeamChatViewOnceItem]); a poll with its answers, a tapped answer sent as the user's
 * response; a sticker as [TimelineItemStickerView] draws it; a file, an audio file (with its player) and a place, tapped as the row. Under the own newest message
 * ([isLastOutgoingMessage]), whether it is still sending or sent; under a message that failed to send, a mark whose tap
 * asks for the failure's dialog. A change of the room's state as the first commit's case 17 draws it, alone on its row; a
 * day's separator as its case 22 draws it; other items draw nothing.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
@Composable
fun TimelineItemRow(
    timelineItem: TimelineItem,
    timelineMode: Timeline.Mode,
    timelineRoomInfo: TimelineRoomInfo,
    isLastOutgoingMessage: Boolean,
    timelineProtectionState: TimelineProtectionState,
    focusedEventId: EventId?,
    displayThreadSummaries: Boolean,
    onUserDataClick: (UserId) -> Unit,
    onLinkClick: (LinkData) -> Unit,
    onLinkLongClick: (LinkData) -> Unit,
    onContentClick: (TimelineItem.Event) -> Unit,
    onGalleryItemClick: (Boolean, TimelineItem.Event) -> Unit,
    onMessageLongClick: (TimelineItem.Event) -> Unit,
    inReplyToClick: (EventId) -> Unit,
    onReactionClick: (key: String, TimelineItem.Event) -> Unit,
    onReactionLongClick: (key: String, TimelineItem.Event) -> Unit,
    onMoreReactionsClick: (TimelineItem.Event) -> Unit,
    onReadReceiptClick: (TimelineItem.Event) -> Unit,
    onSwipeToReply: (TimelineItem.Event) -> Unit,
    onJoinCallClick: (RoomId) -> Unit,
    eventSink: (TimelineEvents) -> Unit,
    modifier: Modifier = Modifier,
) {
    val event = timelineItem as? TimelineItem.Event ?: run {
        ((timelineItem as? TimelineItem.Virtual)?.model as? TimelineItemDaySeparatorModel)?.let { CreatePollNodeLambda2(22, it, modifier).invoke() }
        return
    }
    (event.content as? TimelineItemStateContent)?.let { state ->
        CreatePollNodeLambda2(17, state, modifier.padding(horizontal = 16.dp, vertical = 6.dp)).invoke()
        return
    }
    Column(modifier) {
        MessageRow(
            event = event,
            onClick = TimelineItemRowLambda1(onContentClick as (Any?) -> Any?, event, 0),
            onLinkClick = { url -> onLinkClick(LinkData(url)) },
            onReactionClick = TimelineItemRowLambda14(onReactionClick as (Any?, Any?) -> Any?, event, 1),
            showSender = !timelineRoomInfo.isDm,
            onSenderClick = { event.senderId?.let(onUserDataClick) },
            onReadReceiptsClick = { onReadReceiptClick(event) },
            inReplyToClick = inReplyToClick,
        )
        // View-once media goes to its own content, as the first commit's row lambda hands it on.
        val viewOnce = event.content.takeIf { isTeamChatViewOnce(it) }
        viewOnce?.let { content -> TeamChatViewOnceItem(event.eventId?.value, content, eventSink, Modifier.padding(horizontal = 16.dp)) }
        // The media rows' shared parts: hidden as the protection says until its Show, tapped and long-pressed as the row.
        val hidden = event.content?.let { timelineProtectionState.hideMediaContent(event.eventId, isSaved = false, content = it) } == true
        val showContent = { timelineProtectionState.eventSink(TimelineProtectionEvent.ShowContent(event.eventId?.value)) }
        val open = TimelineItemRowLambda1(onContentClick as (Any?) -> Any?, event, 0)
        val openActions = TimelineItemRowLambda1(onMessageLongClick as (Any?) -> Any?, event, 1)
        val mediaModifier = Modifier.padding(horizontal = 16.dp)
        (event.content as? TimelineItemImageContent)?.takeIf { viewOnce == null }?.let { image ->
            TimelineItemImageView(image, hideMediaContent = hidden, onShowContentClick = showContent, onContentClick = open, onLongClick = openActions, modifier = mediaModifier)
        }
        (event.content as? TimelineItemVideoContent)?.takeIf { viewOnce == null }?.let { video ->
            TimelineItemVideoView(video, hideContent = hidden, onShowContentClick = showContent, onContentClick = open, onLongClick = openActions, modifier = mediaModifier)
        }
        (event.content as? TimelineItemStickerContent)?.let { sticker ->
            TimelineItemStickerView(sticker, hideMediaContent = hidden, onShowContentClick = showContent, onContentClick = open, onLongClick = openActions, modifier = mediaModifier)
        }
        // A file and an audio file by their name and size (the audio with its player), a place by its words and coordinates;
        // a tap opens them as the row's content.
        (event.content as? TimelineItemFileContent)?.let { file -> AttachmentRow(file.filename, file.formattedFileSize, open, mediaModifier) }
        (event.content as? TimelineItemAudioContent)?.takeIf { viewOnce == null }?.let { audio ->
            Column(mediaModifier) {
                AttachmentRow(audio.filename, audio.formattedFileSize, open)
                VoiceMessage(audio.playable)
            }
        }
        (event.content as? TimelineItemLocationContent)?.let { place ->
            AttachmentRow(place.description ?: stringResource(R.string.screen_view_location_title), "%.5f, %.5f".format(place.location.lat, place.location.lon), open, mediaModifier)
        }
        (event.content as? TimelineItemPollContent)?.let { poll ->
            PollContentView(
                state = poll.state,
                onSelectAnswer = { pollStartId, answerId -> eventSink(TimelineEvent.SendPollResponse(pollStartId, answerId)) },
                onEditPoll = { eventSink(TimelineEvent.EditPoll(it)) },
                onEndPoll = { eventSink(TimelineEvent.EndPoll(it)) },
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
        if (event.localSendState is LocalEventSendState.Failed) {
            // The first commit's kind 4 asks for the failed send's dialog.
            Text(
                text = stringResource(R.string.teamchat_messages_not_sent),
                modifier = Modifier.clickable(onClick = TimelineItemRowLambda13(4, event, eventSink as (Any?) -> Any?)).padding(horizontal = 16.dp),
                style = ElementTheme.typography.fontBodySmMedium,
                color = ElementTheme.colors.textCriticalPrimary,
            )
        }
        if (isLastOutgoingMessage) {
            // The first commit's sending (16) and sent (17) marks.
            val mark = when (event.localSendState) {
                null -> 17
                LocalEventSendState.Sending -> 16
                else -> return@Column
            }
            Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp), contentAlignment = Alignment.CenterEnd) {
                LoweredContent(mark, `PollFormStateKt$$ExternalSyntheticLambda0`(mark))
            }
        }
    }
}

/** An attachment's row: its [title] over its [detail] (a size, coordinates), [onClick] opening it. */
@Composable
private fun AttachmentRow(title: String, detail: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.clickable(onClick = onClick).background(ElementTheme.colors.bgSubtleSecondary).padding(horizontal = 12.dp, vertical = 8.dp)) {
        Text(text = title, style = ElementTheme.typography.fontBodyMdMedium)
        if (detail.isNotEmpty()) Text(text = detail, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
    }
}
