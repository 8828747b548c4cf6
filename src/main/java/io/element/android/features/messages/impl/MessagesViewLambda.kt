/*
 * A zero-argument function object whose invoke runs one of many small messages-screen callbacks,
 * chosen by classId, using its two captured values second and first cast to the types that branch
 * expects. Most branches take a value from first and pass it to a callback or event sink held in
 * second, then return Unit. A few branches compute a result instead: list-position booleans, a
 * rebuilt reaction summary, an index or a duration. The only link between classId and the runtime
 * types of second and first is the casts, so a mismatched pair fails with ClassCastException when
 * invoked, not when constructed.
 */
package io.element.android.features.messages.impl

import android.net.ConnectivityManager
import android.net.Uri

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpState
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGallerySelection
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorState
import io.element.android.features.messages.impl.attachments.preview.imageeditor.BrushSize
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorTextStyle
import io.element.android.features.messages.impl.attachments.preview.imageeditor.of
import io.element.android.features.messages.impl.attachments.preview.imageeditor.normalizeDegrees
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextEditingSession
import io.element.android.features.messages.impl.attachments.video.VideoQualityOption
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeEvent
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerEvent
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.messagecomposer.SendScheduledNow
import io.element.android.features.messages.impl.report.ReportMessageEvent
import io.element.android.features.messages.impl.report.ReportMessageState
import io.element.android.features.messages.impl.threads.list.ThreadListRowItem
import io.element.android.features.messages.impl.timeline.JumpToUnreadState
import io.element.android.features.messages.impl.timeline.TimelineEvent
import io.element.android.features.messages.impl.timeline.components.MessageShieldData
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryState
import io.element.android.features.messages.impl.timeline.model.AggregatedReaction
import io.element.android.features.messages.impl.timeline.model.AggregatedReactionSender
import io.element.android.features.messages.impl.timeline.model.event.RtcNotificationState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionEvent
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.features.messages.impl.translate.TeamChatTranslationItem
import io.element.android.features.messages.impl.voicemessages.composer.VoiceMessageComposerPlayer
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.poll.api.pollcontent.PollAnswerItem
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.features.teamchatoutbox.api.`TeamChatSendLater$Choice`
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.notification.CallIntent
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.tombstone.PredecessorRoom
import io.element.android.libraries.matrix.api.room.tombstone.SuccessorRoom
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import timber.log.Timber

/**
 * Lambdas of the messages screen, the body being selected by [classId].
 */
class MessagesViewLambda(
    @JvmField val classId: Int,
    @JvmField val second: Any?,
    @JvmField val first: Any?,
) : () -> Any? {

    /**
     * The argument order is swapped on purpose: function is stored as second and state as first,
     * which matches the casts in branch 4.
     */
    constructor(state: AttachmentImageEditorState, function: (AttachmentsPreviewEvent) -> Unit) : this(4, function, state)

    /**
     * The suppression covers the unchecked casts of captured values to generic function types and
     * to MutableState, State and ImmutableList types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch's last expression is what invoke returns, so branches that only cause
        // effects end in Unit explicitly.
        return when (classId) {
            0 -> {
                (second as (RoomId) -> Unit).invoke((first as SuccessorRoom).roomId)
                Unit
            }
            1 -> {
                (second as TeamChatSignUpState).eventSink(TeamChatSignUpEvent.SetUsername(first as String))
                Unit
            }
            // Each selection key is parsed as a Uri string, and the list keeps the keys' iteration
            // order.
            2 -> {
                (second as (List<Uri>) -> Unit).invoke((first as TeamChatGallerySelection).keys.map { Uri.parse(it) })
                Unit
            }
            3 -> {
                (second as (Any?) -> Unit).invoke((first as VideoQualityOption).preset)
                Unit
            }
            // Inserts new text into the image editor, placed and rotated so that it matches the
            // current crop and rotation edits.
            4 -> {
                val state = first as AttachmentImageEditorState
                val function = second as (AttachmentsPreviewEvent) -> Unit
                val edits = state.edits
                // The geometry is built from the current edits and their crop rectangle, so
                // viewToSource maps normalized view coordinates into the source image's
                // coordinates.
                val geometry = of(edits, edits.cropRect)
                // Text starts at the centre of the visible area, upright on screen
                val position = geometry.viewToSource(Offset(0.5f, 0.5f))
                // turns counts quarter turns, so the text's rotation cancels the image's rotation;
                // for example, turns = 1 gives -90 degrees before normalizeDegrees adjusts the
                // angle.
                val rotation = normalizeDegrees(0f - geometry.turns * 90f)
                function(AttachmentsPreviewEvent.StartAddingText(position, rotation))
                Unit
            }
            5 -> {
                (second as (AttachmentsPreviewEvent) -> Unit).invoke(AttachmentsPreviewEvent.SetBrushSize(first as BrushSize))
                Unit
            }
            // With three entries and the current style at index 2, (2 + 1) % 3 selects index 0. A
            // style missing from entries gives indexOf -1, which also selects index 0.
            6 -> {
                val function = second as (AttachmentsPreviewEvent) -> Unit
                val style = (first as TextEditingSession).style
                val entries = EditorTextStyle.entries
                // Cycle to the next style, wrapping around
                val nextStyle = entries[(entries.indexOf(style) + 1) % entries.size]
                function(AttachmentsPreviewEvent.SetTextStyle(nextStyle))
                Unit
            }
            7 -> {
                (second as IdentityChangeState).eventSink(IdentityChangeEvent.WithdrawVerification(first as String))
                Unit
            }
            // The location source is chosen through the composer sink first, and only then is the
            // extra callback in first invoked.
            8 -> {
                (second as MessageComposerState).eventSink(MessageComposerEvent.PickAttachmentSource.Location)
                (first as () -> Unit).invoke()
                Unit
            }
            // The voice message is sent before the composer leaves its special mode, so the send
            // happens while that mode is still set.
            9 -> {
                (second as VoiceMessageComposerState).eventSink(VoiceMessageComposerEvent.SendVoiceMessage)
                (first as MessageComposerState).eventSink(MessageComposerEvent.CloseSpecialMode)
                Unit
            }
            10 -> {
                (second as (Any?) -> Unit).invoke((first as `TeamChatSendLater$Choice`).sendAt)
                Unit
            }
            // When no date is selected, the date state keeps its previous value.
            11 -> {
                val datePickerState = second as DatePickerState
                // The millis are read as a UTC instant, so the stored calendar date does not
                // change with the device's time zone.
                val selectedDateMillis = datePickerState.selectedDateMillis
                if (selectedDateMillis != null) {
                    (first as MutableState<LocalDate?>).value =
                        Instant.ofEpochMilli(selectedDateMillis).atZone(ZoneOffset.UTC).toLocalDate()
                }
                // Unit is returned whether or not a date was selected.
                Unit
            }
            12 -> {
                (second as (MessageComposerEvent) -> Unit).invoke(
                    SendScheduledNow((first as TeamChatScheduledMessage).id)
                )
                Unit
            }
            13 -> {
                (second as (ResolvedSuggestion) -> Unit).invoke(first as ResolvedSuggestion)
                Unit
            }
            // Focus is cleared with force = true before the report event is sent.
            14 -> {
                (second as FocusManager).clearFocus(true)
                (first as ReportMessageState).eventSink(ReportMessageEvent.Report)
                Unit
            }
            15 -> {
                (second as (ThreadId) -> Unit).invoke((first as ThreadListRowItem).item.threadId)
                Unit
            }
            // Returns true only when the list is scrolling or has no items, and the last index
            // reaches the final item. With 20 items and lastIndex 19 while scrolling, the result
            // is true; with lastIndex 18 it is false. With an empty list the threshold is -1, so
            // any lastIndex of 0 or more passes.
            16 -> {
                val listState = second as LazyListState
                val lastIndex = first as State<Int>
                (listState.isScrollInProgress || listState.layoutInfo.totalItemsCount == 0) &&
                    lastIndex.value >= listState.layoutInfo.totalItemsCount - 1
            }
            // Decides whether the jump-to-unread control shows: never when Hidden, always when the
            // target is out of the loaded window, and for an in-window target only when it lies
            // past the last visible item.
            17 -> {
                val jumpToUnreadState = second as JumpToUnreadState
                val listState = first as LazyListState
                when (jumpToUnreadState) {
                    JumpToUnreadState.Hidden -> false
                    is JumpToUnreadState.OutOfWindow -> true
                    is JumpToUnreadState.InWindow -> {
                        // With no visible items, lastOrNull gives null and the result is false.
                        // For an index of 30 with the last visible item at 25, the result is true.
                        val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                        lastVisibleItem != null && jumpToUnreadState.index > lastVisibleItem.index
                    }
                }
            }
            // The Boolean passed on is true only when the active notification's call intent is
            // AUDIO.
            18 -> {
                (second as (Boolean) -> Unit).invoke((first as RtcNotificationState.Active).callIntent == CallIntent.AUDIO)
                Unit
            }
            19 -> {
                (second as (Boolean) -> Unit).invoke((first as RoomCallState.OnGoing).isAudioCall)
                Unit
            }
            20 -> {
                (second as (TimelineEvent) -> Unit).invoke(TimelineEvent.ShowShieldDialog(first as MessageShieldData))
                Unit
            }
            21 -> {
                (second as (String) -> Unit).invoke((first as AggregatedReaction).key)
                Unit
            }
            22 -> {
                (second as TimelineProtectionState).eventSink(TimelineProtectionEvent.ShowContent(first as String))
                Unit
            }
            // Rebuilds the reaction summary so that each sender carries a MatrixUser profile from
            // the room member list. A null summary gives null.
            23 -> {
                val summary = second as ReactionSummaryState.Summary?
                val members = first as ImmutableList<RoomMember>
                if (summary == null) {
                    null
                } else {
                    // Attach member profiles to each reaction sender
                    val reactions = summary.reactions.map { reaction ->
                        val senders = reaction.senders.map { sender ->
                            val member = members.firstOrNull { it.userId == sender.senderId }
                            // A sender with no matching member still gets a MatrixUser, with a
                            // null display name and a null avatar. Each sender scans the member
                            // list in a linear search.
                            val user = MatrixUser(sender.senderId, member?.displayName, member?.avatarUrl)
                            AggregatedReactionSender(sender.senderId, sender.timestamp, sender.sentTime, user)
                        }.toImmutableList()
                        AggregatedReaction(reaction.currentUserId, reaction.key, senders)
                    }.toImmutableList()
                    // The selected key and the selected event id are carried over unchanged; only
                    // the reactions list is replaced.
                    ReactionSummaryState.Summary(summary.selectedKey, summary.selectedEventId, reactions)
                }
            }
            // Returns the position of the reaction whose key equals the selected key, or -1 when
            // none matches, including when no key is selected.
            24 -> {
                val summary = second as ReactionSummaryState.Summary
                val selectedKey = first as MutableState<String?>
                summary.reactions.indexOfFirst { it.key == selectedKey.value }
            }
            25 -> {
                (second as (RoomId) -> Unit).invoke((first as PredecessorRoom).roomId)
                Unit
            }
            // Switches a translated message between its translation and its original text.
            26 -> {
                val translations = second as TeamChatMessageTranslations
                val eventId = EventId(first as String)
                // Entries that are missing or not Translated are left untouched, so the toggle
                // does nothing for them.
                val translated = translations.mutableItems.value[eventId] as? TeamChatTranslationItem.Translated
                if (translated != null) {
                    // The new item is written through setItem, with only showingOriginal inverted.
                    translations.setItem(eventId, translated.copy(showingOriginal = !translated.showingOriginal))
                }
                Unit
            }
            // Gives the duration the voice composer should show: the recording's length while
            // playback is stopped, otherwise the current playback position.
            27 -> {
                val playerState = second as VoiceMessageComposerPlayer.State
                val recorderState = first as VoiceRecorderState
                // While stopped, a Finished recording reports its full duration; any other
                // recorder state shows zero.
                if (playerState.playState == VoiceMessageComposerPlayer.PlayState.Stopped) {
                    if (recorderState is VoiceRecorderState.Finished) {
                        recorderState.duration
                    } else {
                        0.toDuration(DurationUnit.MILLISECONDS)
                    }
                } else {
                    // currentPosition is read as milliseconds.
                    playerState.currentPosition.toDuration(DurationUnit.MILLISECONDS)
                }
            }
            // Removes this monitor's network callback from the connectivity manager and logs the
            // unsubscribe.
            28 -> {
                val monitor = second as DefaultNetworkMonitor
                val callback = first as ConnectivityManager.NetworkCallback
                Timber.d("Unsubscribe")
                monitor.connectivityManager.unregisterNetworkCallback(callback)
                Unit
            }
            else -> {
                (second as (Any?) -> Unit).invoke((first as PollAnswerItem).answer)
                Unit
            }
        }
    }
}
