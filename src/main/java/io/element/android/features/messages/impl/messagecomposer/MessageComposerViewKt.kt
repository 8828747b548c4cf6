/*
 * Builds the Compose UI around the message composer: the attachment source sheet, the live and
 * disabled composer rows, the sticker picker, and the send queue and scheduled-message controls.
 * Most user actions do not change data here; they are turned into MessageComposerEvent or
 * VoiceMessageComposerEvent values and handed to the state's eventSink, and the presenter answers
 * with a new MessageComposerState. Local Compose state only controls which sheet or dialog is open
 * and when: the attachment sheet waits for the keyboard to close, and the date-time picker moves
 * from a date stage to a time stage. TeamChatSendLaterSheet, TeamChatScheduledMessagesSheet and
 * TeamChatDateTimePicker work together to produce epoch-millisecond send times, and
 * teamChatScheduledTimeLabel formats those times for display.
 */
@file:JvmName("MessageComposerViewKt")
@file:OptIn(ExperimentalMaterial3Api::class)

package io.element.android.features.messages.impl.messagecomposer

import android.text.format.DateFormat
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import coil3.compose.AsyncImage
import coil3.decode.BitmapFactoryDecoder
import coil3.decode.ExifOrientationStrategy
import coil3.request.ImageRequest
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.MessagesViewLambda
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryPicker
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.features.teamchatoutbox.api.`TeamChatSendLater$Choice`
import io.element.android.features.teamchatoutbox.api.`TeamChatSendLater$Kind`
import io.element.android.features.teamchatoutbox.api.TeamChatSendQueueSummary
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.teamchat.TeamChatSmallButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.IconColorButton
import io.element.android.libraries.designsystem.theme.components.IconColorButtonStyle
import io.element.android.libraries.designsystem.theme.components.IconSource
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.teamchat.TeamChatSticker
import io.element.android.libraries.textcomposer.TextComposer
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * These top-level values wrap fixed composable content in ComposableLambdaImpl, so each is built
 * once per process. The composables below invoke them with currentComposer and 0 to draw the
 * attachment menu labels and the disabled send icon.
 */
internal val lambda1073564902 = ComposableLambdaImpl(1073564902, false, @Composable { Text(stringResource(R.string.common_sticker)) })

internal val lambda1744238813 = ComposableLambdaImpl(1744238813, false, @Composable { Text(stringResource(R.string.teamchat_attachment_take_photo)) })

internal val lambda_602998050 = ComposableLambdaImpl(-602998050, false, @Composable { Text(stringResource(R.string.teamchat_attachment_record_video)) })

internal val lambda1344732383 = ComposableLambdaImpl(1344732383, false, @Composable { Text(stringResource(R.string.teamchat_attachment_gallery)) })

internal val lambda_1002504480 = ComposableLambdaImpl(-1002504480, false, @Composable { Text(stringResource(R.string.teamchat_attachment_files)) })

internal val lambda1246357304 = ComposableLambdaImpl(1246357304, false, @Composable { Text(stringResource(R.string.teamchat_attachment_location)) })

internal val lambda846850874 = ComposableLambdaImpl(846850874, false, @Composable { Text(stringResource(R.string.teamchat_attachment_text_formatting)) })

/**
 * Send icon with no content description, drawn inside the disabled send button of
 * DisabledComposerView.
 */
internal val lambda_886046491 = ComposableLambdaImpl(-886046491, false, @Composable { Icon(ImageVector.vectorResource(R.drawable.ic_compound_send), null) })

/**
 * Lists the attachment sources. Camera, gallery and file rows only send a PickAttachmentSource
 * event. Poll and location rows send their event and then call the parent callback. The sticker
 * row sends no event at all and only calls onStickerClick.
 */
@Composable
fun AttachmentSourcePickerMenu(
    state: MessageComposerState,
    onSendLocationClick: () -> Unit,
    onCreatePollClick: () -> Unit,
    onStickerClick: () -> Unit,
) {
    // The navigation bar and IME padding keep the last rows above the system bars and the
    // keyboard. The scroll lets all rows stay reachable when the screen is too short for the seven
    // or eight items.
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState()),
    ) {
        // Sticker has no PickAttachmentSource case here. AttachmentsBottomSheet passes a callback
        // that hides the sheet before it forwards to the real onStickerClick.
        ListItem(
            headlineContent = { lambda1073564902(currentComposer, 0) },
            modifier = Modifier.clickable(onClick = onStickerClick),
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_sticker))),
        )
        ListItem(
            headlineContent = { lambda1744238813(currentComposer, 0) },
            modifier = Modifier.clickable { state.eventSink(MessageComposerEvent.PickAttachmentSource.PhotoFromCamera) },
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_take_photo))),
        )
        ListItem(
            headlineContent = { lambda_602998050(currentComposer, 0) },
            modifier = Modifier.clickable { state.eventSink(MessageComposerEvent.PickAttachmentSource.VideoFromCamera) },
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_video_call))),
        )
        ListItem(
            headlineContent = { lambda1344732383(currentComposer, 0) },
            modifier = Modifier.clickable { state.eventSink(MessageComposerEvent.PickAttachmentSource.FromGallery) },
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_image))),
        )
        ListItem(
            headlineContent = { lambda_1002504480(currentComposer, 0) },
            modifier = Modifier.clickable { state.eventSink(MessageComposerEvent.PickAttachmentSource.FromFiles) },
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_attachment))),
        )
        ListItem(
            headlineContent = { Text(stringResource(R.string.teamchat_attachment_poll)) },
            modifier = Modifier.clickable {
                // The event goes to the presenter first, then the poll screen is opened through
                // the callback. This keeps the presenter's view of the chosen source in step with
                // the navigation.
                state.eventSink(MessageComposerEvent.PickAttachmentSource.Poll)
                onCreatePollClick()
            },
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_chart))),
        )
        // The location row exists only while the state allows location sharing, so the menu has
        // seven rows without it and eight with it.
        if (state.canShareLocation) {
            ListItem(
                headlineContent = { lambda1246357304(currentComposer, 0) },
                modifier = Modifier.clickable {
                    state.eventSink(MessageComposerEvent.PickAttachmentSource.Location)
                    onSendLocationClick()
                },
                leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_location_pin))),
            )
        }
        // Turns rich text formatting on. MessageComposerView's formatting-close callback sends the
        // same event with enabled = false.
        ListItem(
            headlineContent = { lambda846850874(currentComposer, 0) },
            modifier = Modifier.clickable { state.eventSink(ToggleTextFormatting(enabled = true)) },
            leadingContent = ListItemContent.Icon(IconSource.Vector(ImageVector.vectorResource(R.drawable.ic_compound_text_formatting))),
        )
    }
}

/**
 * Shows the attachment sheet that the presenter's showAttachmentSourcePicker flag asks for, and
 * the gallery picker when showGalleryPicker is set. A local visibility flag sits between the
 * presenter flag and the sheet, so the sheet can appear late and report its own dismissal.
 */
@Composable
fun AttachmentsBottomSheet(
    state: MessageComposerState,
    onSendLocationClick: () -> Unit,
    onCreatePollClick: () -> Unit,
    modifier: Modifier = Modifier,
    onStickerClick: () -> Unit = {},
) {
    val view = LocalView.current
    // Kept apart from state.showAttachmentSourcePicker so the sheet can lag behind the presenter
    // flag while the keyboard closes. rememberSaveable keeps it across configuration changes.
    val isVisible = rememberSaveable { mutableStateOf(state.showAttachmentSourcePicker) }
    // Back closes only the sheet while it is shown. The effect on isVisible then reports the
    // dismissal to the presenter.
    BackHandler(enabled = isVisible.value) {
        isVisible.value = false
    }
    val ime = WindowInsets.ime
    val density = LocalDensity.current
    // Restarts each time the presenter flag changes. If the flag drops to false while this block
    // is still waiting for the keyboard, the block is cancelled and the sheet never opens.
    LaunchedEffect(state.showAttachmentSourcePicker) {
        if (state.showAttachmentSourcePicker) {
            // Hide the keyboard first and only show the sheet once it is gone
            view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
            // Suspends until the keyboard inset reaches zero pixels. For example, an 800 px
            // keyboard emits falling values while it animates out, and the block continues only at
            // 0. With no keyboard open, the first value is already 0, so the sheet opens at once.
            snapshotFlow { ime.getBottom(density) }.first { it == 0 }
            isVisible.value = true
        } else {
            isVisible.value = false
        }
    }
    // Every way the sheet becomes hidden funnels through here: back press, swipe or scrim
    // dismissal, picking a sticker, or the presenter flag turning false. Because the effect also
    // runs on first composition, a sheet that starts hidden sends DismissAttachmentMenu once on
    // entry.
    LaunchedEffect(isVisible.value) {
        if (!isVisible.value) {
            state.eventSink(MessageComposerEvent.DismissAttachmentMenu)
        }
    }
    // The gallery picker does not depend on the local sheet flag. Its callbacks forward picked
    // media, dismissal, the camera and file sources, and the switch to the system picker as
    // presenter events.
    if (state.showGalleryPicker) {
        TeamChatGalleryPicker(
            state.galleryMaxItems,
            { media -> state.eventSink(MessageComposerEvent.GalleryPicked(media)) },
            { state.eventSink(DismissGalleryPicker) },
            { state.eventSink(MessageComposerEvent.PickAttachmentSource.PhotoFromCamera) },
            { state.eventSink(MessageComposerEvent.PickAttachmentSource.VideoFromCamera) },
            { state.eventSink(MessageComposerEvent.PickAttachmentSource.FromFiles) },
            { state.eventSink(GalleryUseSystemPicker) },
        )
    }
    if (isVisible.value) {
        // With skipPartiallyExpanded the sheet opens straight to full height, so no row is hidden
        // behind a half-open state.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            { isVisible.value = false },
            modifier,
            sheetState,
        ) {
            AttachmentSourcePickerMenu(
                state,
                onSendLocationClick,
                onCreatePollClick,
                {
                    isVisible.value = false
                    onStickerClick()
                },
            )
        }
    }
}

/**
 * Shows a composer with the same layout as the live one, but nothing responds: both buttons have
 * empty click handlers and use disabled styling.
 */
@Composable
fun DisabledComposerView(modifier: Modifier) {
    Row(
        modifier = modifier
            .padding(3.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconColorButton(
            {},
            ImageVector.vectorResource(R.drawable.ic_compound_plus),
            style = IconColorButtonStyle.Disabled,
        )
        val bgCanvasDisabled = ElementTheme.colors.bgCanvasDisabled
        val borderDisabled = ElementTheme.colors.borderDisabled
        // The radius of 21 dp is half of the 42 dp height, so the placeholder field is drawn as a
        // pill. Clip and border use the same shape so the border follows the rounded edge.
        // weight(1f) gives the field all the width left after the two fixed-size buttons.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(21.dp))
                .border(0.5.dp, borderDisabled, RoundedCornerShape(21.dp))
                .background(bgCanvasDisabled, RectangleShape)
                .size(42.dp)
                .requiredHeightIn(min = 42.dp)
                .weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        // The 48 dp disabled button holds the shared send icon, so the row keeps the same width as
        // the send button of the live composer.
        IconButton(
            onClick = {},
            modifier = Modifier
                .padding(start = 2.dp)
                .size(48.dp),
            enabled = false,
        ) {
            lambda_886046491(currentComposer, 0)
        }
    }
}

/**
 * Connects TextComposer to the two presenters. Text, attachment, typing, suggestion and URI
 * callbacks go to the message composer sink, and recorder, player and hint callbacks go to the
 * voice message sink. It also owns the open state of the message timer dialog and shows the
 * progress or error of a slash command through AsyncActionView.
 */
@Composable
fun MessageComposerView(
    state: MessageComposerState,
    voiceMessageComposerState: VoiceMessageComposerState,
    modifier: Modifier,
    onRequestFocus: () -> Unit,
    onStickerClick: () -> Unit = {},
) {
    val messageTimerMs: Long? = state.messageTimerMs
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // Plain remember, not saveable: the timer dialog closes after a configuration change.
    // Confirming sends SetMessageTimer with the chosen value and closes the dialog. Dismissing
    // only closes it.
    val showTimerDialog = remember { mutableStateOf(false) }
    if (showTimerDialog.value) {
        TeamChatMessageTimerDialog(
            messageTimerMs,
            {
                state.eventSink(SetMessageTimer(it))
                showTimerDialog.value = false
            },
            { showTimerDialog.value = false },
        )
    }
    val textEditorState: TextEditorState = state.textEditorState
    val voiceMessageState: VoiceMessageState = voiceMessageComposerState.voiceMessageState
    val mode: MessageComposerMode = state.mode
    // Short label for the active message timer, or null when none is set. Exact values map to
    // their own label: 60_000 ms gives the minute label, 3_600_000 the hour label and 86_400_000
    // the day label. Any other non-null value, such as 604_800_000 or 120_000, falls to the week
    // label.
    val s: String? =
        if (messageTimerMs == null) {
            null
        } else {
            val timerLabel =
                when (messageTimerMs) {
                    60_000L -> R.string.teamchat_message_timer_short_minute
                    3_600_000L -> R.string.teamchat_message_timer_short_hour
                    86_400_000L -> R.string.teamchat_message_timer_short_day
                    else -> R.string.teamchat_message_timer_short_week
                }
            stringResource(timerLabel)
        }
    // Scheduling is offered only when the state allows it. Otherwise TextComposer receives null in
    // place of a callback, and a tap would send ShowSendLater(true), which opens
    // TeamChatSendLaterSheet in TeamChatComposerOutbox.
    val onScheduleClick: (() -> Unit)? =
        if (state.canScheduleMessages) {
            { state.eventSink(ShowSendLater(true)) }
        } else {
            null
        }
    // Arguments are passed by position, so their order must match TextComposer's parameter list.
    // Sending is dispatched from a coroutine on the composable's scope rather than directly inside
    // the callback.
    TextComposer(
        textEditorState,
        voiceMessageState,
        mode,
        { scope.launch { state.eventSink(MessageComposerEvent.SendMessage) } },
        { state.eventSink(MessageComposerEvent.CloseSpecialMode) },
        { state.eventSink(ToggleTextFormatting(enabled = false)) },
        onStickerClick,
        {
            // Focus is cleared before AddAttachment so the keyboard starts closing.
            // AttachmentsBottomSheet then waits for the inset to reach zero before it shows the
            // sheet.
            view.clearFocus()
            state.eventSink(MessageComposerEvent.AddAttachment)
        },
        { voiceMessageComposerState.eventSink(VoiceMessageComposerEvent.RecorderEvent(it)) },
        { voiceMessageComposerState.eventSink(VoiceMessageComposerEvent.PlayerEvent(it)) },
        {
            // Any reply or edit mode is closed before the voice message is sent.
            state.eventSink(MessageComposerEvent.CloseSpecialMode)
            voiceMessageComposerState.eventSink(VoiceMessageComposerEvent.SendVoiceMessage)
        },
        { voiceMessageComposerState.eventSink(VoiceMessageComposerEvent.DeleteVoiceMessage) },
        { state.eventSink(Error(it)) },
        { state.eventSink(TypingNotice(it)) },
        { state.eventSink(MessageComposerEvent.SuggestionReceived(it)) },
        { state.eventSink(SendUri(it)) },
        state.resolveMentionDisplay,
        state.resolveAtRoomMentionDisplay,
        modifier,
        onRequestFocus,
        state.showTextFormatting,
        state.isInThreadTimeline,
        { voiceMessageComposerState.eventSink(VoiceMessageComposerEvent.DismissHoldToRecordHint) },
        { showTimerDialog.value = true },
        s,
        voiceMessageComposerState.showHoldToRecordHint,
        onScheduleClick,
    )
    // Shows the state of the current slash command action. It passes an empty callback and one
    // that sends ClearSlashError to reset that action.
    AsyncActionView(
        state.slashCommandAction,
        {},
        { state.eventSink(MessageComposerEvent.ClearSlashError) },
    )
}

/**
 * Loads a bundled sticker image from the app assets at stickers/<pack>/<id>.webp and scales it to
 * fit inside the given modifier's bounds without cropping.
 */
@Composable
fun StickerImage(sticker: TeamChatSticker, modifier: Modifier) {
    val context = LocalContext.current
    // The request is cached under sticker.url, while the asset path is built from pack and id. The
    // decoder factory uses BitmapFactory with a four-permit semaphore and a performance-oriented
    // EXIF orientation strategy.
    val request =
        remember(sticker.url) {
            ImageRequest
                .Builder(context)
                .apply {
                    data("file:///android_asset/stickers/${sticker.pack}/${sticker.id}.webp")
                    decoderFactory(
                        BitmapFactoryDecoder.Factory(
                            Semaphore(4),
                            ExifOrientationStrategy.RESPECT_PERFORMANCE,
                        ),
                    )
                }.build()
        }
    AsyncImage(
        model = request,
        contentDescription = stringResource(R.string.common_sticker),
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}

/**
 * A 44 dp rounded tab that gets the subtle secondary background only while selected. The clip
 * comes before the background and the click handling, so both the highlight and the ripple keep
 * the 12 dp corners.
 */
@Composable
fun StickerTab(selected: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    val modifier = Modifier
        .padding(horizontal = 4.dp)
        .size(44.dp)
        .clip(RoundedCornerShape(12.dp))
    val background = if (selected) {
        Modifier.background(ElementTheme.colors.bgSubtleSecondary, RectangleShape)
    } else {
        Modifier
    }
    Box(
        modifier = modifier.then(background).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Stacks the send queue bar and the scheduled-messages chip above the composer. It also hosts the
 * send-later sheet and the list of scheduled messages. The presenter flag showSendLater drives the
 * send-later sheet, and a local saveable flag drives the scheduled list.
 */
@Composable
fun TeamChatComposerOutbox(state: MessageComposerState, modifier: Modifier) {
    val scheduledMessages: List<TeamChatScheduledMessage> = state.scheduledMessages
    val showScheduled = rememberSaveable { mutableStateOf(false) }
    Column(modifier = modifier.fillMaxWidth()) {
        val sendQueue: TeamChatSendQueueSummary = state.sendQueue
        val isOffline: Boolean = state.isOffline
        // Retry on the bar sends RetryAllFailed. The bar decides for itself whether it shows at
        // all.
        TeamChatSendQueueBar(
            sendQueue,
            isOffline,
            { state.eventSink(RetryAllFailed) },
        )
        // The chip appears only when at least one message is scheduled, and it shows the count.
        // Tapping it opens the scheduled list.
        if (!scheduledMessages.isEmpty()) {
            TeamChatScheduledChip(
                scheduledMessages.size,
                { showScheduled.value = true },
            )
        }
    }
    // Closing the sheet sends ShowSendLater(false). Choosing a time sends ScheduleMessage with
    // that time in epoch milliseconds.
    if (state.showSendLater) {
        TeamChatSendLaterSheet(
            { state.eventSink(ShowSendLater(false)) },
            { state.eventSink(MessageComposerEvent.ScheduleMessage(it)) },
        )
    }
    // When the last scheduled message goes away, the local flag is reset. Without this, a stale
    // true value would reopen the list on its own as soon as a new message is scheduled.
    LaunchedEffect(scheduledMessages.isEmpty()) {
        if (scheduledMessages.isEmpty()) {
            showScheduled.value = false
        }
    }
    // Checking for emptiness here as well keeps an empty sheet from being drawn in the frame
    // before the effect above resets the flag.
    if (showScheduled.value && !scheduledMessages.isEmpty()) {
        TeamChatScheduledMessagesSheet(
            state.scheduledMessages,
            state.isOffline,
            state.eventSink,
            { showScheduled.value = false },
        )
    }
}

/**
 * Picks a future moment in two stages. A date dialog comes first, then a time dialog for that
 * date, and the result is combined in the system zone as epoch milliseconds. Cancel in the time
 * stage goes back to the date stage. Dismissing either dialog from outside calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamChatDateTimePicker(l: Long?, onConfirm: (Long) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val id = ZoneId.systemDefault()
    // Without a starting value, the picker starts one hour from now, 3_600_000 ms ahead. At 23:30
    // local time this makes tomorrow the initial date and 00:30 the initial time.
    val initial = Instant.ofEpochMilli(l ?: (System.currentTimeMillis() + 3_600_000L)).atZone(id)
    // A null date means the date stage is showing. A non-null date switches to the time stage.
    val selectedDate = remember { mutableStateOf<LocalDate?>(null) }
    // Set when a confirmed time is not later than now. In the time dialog it shows an error icon
    // instead of confirming.
    val isInPast = remember { mutableStateOf(false) }
    val value: LocalDate? = selectedDate.value
    if (value == null) {
        val date = LocalDate.now(id)
        // DatePicker works in UTC midnight milliseconds, so the local initial date is turned into
        // the start of that same calendar date in UTC. Using the local zone here could show the
        // previous or next day.
        val l1 = initial.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = l1,
            initialDisplayedMonthMillis = l1,
            yearRange = DatePickerDefaults.YearRange,
            initialDisplayMode = DisplayMode.Picker,
            selectableDates = object : SelectableDates {
                // Only today and later can be picked
                override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                    !Instant.ofEpochMilli(utcTimeMillis).atZone(ZoneOffset.UTC).toLocalDate().isBefore(date)

                // Years before the current local year are blocked, which matches the rule that
                // only today and later can be picked.
                override fun isSelectableYear(year: Int): Boolean = year >= date.year
            },
        )
        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let {
                            // The selected value is read back in UTC so the picked calendar date
                            // is kept as it is. For example, 2 March 00:00 UTC stays 2 March even
                            // in a zone behind UTC.
                            selectedDate.value = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                        }
                    },
                    enabled = datePickerState.selectedDateMillis != null,
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    } else {
        // The time stage starts from the hour and minute of the initial value, not from the
        // current time. The 12- or 24-hour clock follows the device setting.
        val hour = initial.hour
        val minute = initial.minute
        val is24HourFormat = DateFormat.is24HourFormat(context)
        val timePickerState = rememberTimePickerState(
            initialHour = hour,
            initialMinute = minute,
            is24Hour = is24HourFormat,
        )
        // Confirming combines the chosen date and time in the system zone. A result at or before
        // the current time sets isInPast and keeps the dialog open. A later result goes to
        // onConfirm. Cancel only clears selectedDate, which brings back the date stage.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = {
                        val millis = ZonedDateTime
                            .of(value, LocalTime.of(timePickerState.hour, timePickerState.minute), id)
                            .toInstant()
                            .toEpochMilli()
                        if (millis <= System.currentTimeMillis()) {
                            isInPast.value = true
                        } else {
                            onConfirm(millis)
                        }
                    },
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { selectedDate.value = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            text = {
                Column {
                    TimePicker(state = timePickerState)
                    // The only sign of a rejected time is a critical-coloured error icon under the
                    // time picker. No text is shown.
                    if (isInPast.value) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_error_solid),
                            contentDescription = null,
                            tint = ElementTheme.colors.iconCriticalPrimary,
                        )
                    }
                }
            },
        )
    }
}

/**
 * A pill-shaped button with a clock icon and the scheduled count. The count is used both to choose
 * the plural form and as its format argument, so 3 selects the form for 3 and shows 3.
 */
@Composable
fun TeamChatScheduledChip(i: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(start = 12.dp, top = 4.dp, bottom = 2.dp)
            .background(ElementTheme.colors.bgAccentSelected, CircleShape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val vector: ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_time)
        val iconAccentPrimary = ElementTheme.colors.iconAccentPrimary
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = iconAccentPrimary,
        )
        val s: String = pluralStringResource(R.plurals.teamchat_scheduled_chip, i, i)
        Text(
            text = s,
            color = ElementTheme.colors.textPrimary,
            style = TypographyTokens.fontBodySmMedium,
        )
    }
}

/**
 * Lists scheduled messages with send-now, reschedule and cancel actions. Rescheduling opens
 * TeamChatDateTimePicker, and cancelling asks for confirmation first. The chosen action reaches
 * the presenter as a MessageComposerEvent carrying the message id.
 */
@Composable
fun TeamChatScheduledMessagesSheet(
    list: List<TeamChatScheduledMessage>,
    isOffline: Boolean,
    eventSink: (MessageComposerEvent) -> Unit,
    onDismiss: () -> Unit,
) {
    // Each holds the message whose reschedule picker or cancel dialog is open, or null when none
    // is. Either one is drawn over the sheet while it is set.
    val editing = remember { mutableStateOf<TeamChatScheduledMessage?>(null) }
    val cancelling = remember { mutableStateOf<TeamChatScheduledMessage?>(null) }
    val value: TeamChatScheduledMessage? = editing.value
    if (value != null) {
        val l: Long? = value.sendAt
        // The picker starts from the message's current sendAt, or one hour ahead when it has none.
        // A confirmed time sends RescheduleScheduled with the message id, and both outcomes close
        // the picker.
        TeamChatDateTimePicker(
            l,
            {
                eventSink(RescheduleScheduled(value.id, it))
                editing.value = null
            },
            { editing.value = null },
        )
    }
    val value1: TeamChatScheduledMessage? = cancelling.value
    // A destructive confirmation. Only the submit button sends CancelScheduled, and both outcomes
    // clear the selection.
    if (value1 != null) {
        val s = stringResource(R.string.teamchat_scheduled_cancel_title)
        val s1 = stringResource(R.string.teamchat_scheduled_cancel_text)
        val s2 = stringResource(R.string.teamchat_scheduled_cancel_confirm)
        ConfirmationDialog(
            content = s1,
            onSubmitClick = {
                eventSink(CancelScheduled(value1.id))
                cancelling.value = null
            },
            onDismiss = { cancelling.value = null },
            title = s,
            submitText = s2,
            destructiveSubmit = true,
        )
    }
    // Dismissing the sheet only calls onDismiss. TeamChatComposerOutbox uses it to clear its local
    // flag.
    ModalBottomSheet(
        onDismiss,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            list.forEach { message ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The message's text over its time. A message with no sendAt shows an empty label.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = message.body, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        Text(
                            text = message.sendAt?.let { teamChatScheduledTimeLabel(it) }.orEmpty(),
                            color = ElementTheme.colors.textSecondary,
                            style = TypographyTokens.fontBodySmRegular,
                        )
                    }
                    // Sent now: the first commit's MessagesViewLambda case 12 (SendScheduledNow).
                    @Suppress("UNCHECKED_CAST")
                    IconButton(onClick = MessagesViewLambda(12, eventSink, message) as () -> Unit) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_send),
                            contentDescription = stringResource(R.string.teamchat_scheduled_send_now),
                        )
                    }
                    // Rescheduling is turned off while offline. The send-now and cancel buttons in
                    // the same row do not check isOffline.
                    IconButton(
                        onClick = { editing.value = message },
                        enabled = !isOffline,
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_edit),
                            contentDescription = stringResource(R.string.teamchat_scheduled_reschedule),
                        )
                    }
                    IconButton(onClick = { cancelling.value = message }) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_delete),
                            contentDescription = stringResource(R.string.teamchat_scheduled_cancel_confirm),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Offers preset send times and a custom picker. The presets are one hour from now, tonight at
 * 20:00 when there is still time, and tomorrow at 09:00. Picking either kind of time calls
 * onChoose with epoch milliseconds.
 */
@Composable
fun TeamChatSendLaterSheet(onDismiss: () -> Unit, onChoose: (Long) -> Unit) {
    val showPicker = remember { mutableStateOf(false) }
    if (showPicker.value) {
        // Once the custom picker is open it replaces the sheet. Its dismissal is wired to
        // onDismiss, so cancelling the picker closes the whole send-later flow rather than going
        // back to the presets.
        TeamChatDateTimePicker(null, onChoose, onDismiss)
        return
    }
    // The current time is captured once, so the preset times stay fixed while the sheet is open
    // and do not move on recomposition.
    val longValue: Long =
        remember {
            System.currentTimeMillis()
        }
    val list: List<`TeamChatSendLater$Choice`> =
        remember {
            val id = ZoneId.systemDefault()
            val date = Instant.ofEpochMilli(longValue).atZone(id).toLocalDate()
            // Tonight means 20:00 on the local date of the captured time. If it is 19:20, the gap
            // is 40 minutes, which passes the 1_800_000 ms check. At 19:45 the gap is 15 minutes,
            // and after 20:00 it is negative, so in both cases the choice is left out.
            val toEpochMilli = ZonedDateTime.of(date, LocalTime.of(20, 0), id).toInstant().toEpochMilli()
            buildList {
                add(
                    `TeamChatSendLater$Choice`(
                        `TeamChatSendLater$Kind`.InOneHour,
                        longValue + 3_600_000L,
                    ),
                )
                // Only offer tonight while it is at least half an hour away
                if (toEpochMilli - longValue >= 1_800_000L) {
                    add(
                        `TeamChatSendLater$Choice`(
                            `TeamChatSendLater$Kind`.Tonight,
                            toEpochMilli,
                        ),
                    )
                }
                // Tomorrow morning is always offered, at 09:00 on the next local date.
                val date1 = date.plusDays(1L)
                val toEpochMilli1 = ZonedDateTime.of(date1, LocalTime.of(9, 0), id).toInstant().toEpochMilli()
                add(
                    `TeamChatSendLater$Choice`(
                        `TeamChatSendLater$Kind`.TomorrowMorning,
                        toEpochMilli1,
                    ),
                )
            }
        }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismiss,
        Modifier,
        sheetState,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Each row is labelled with teamChatScheduledTimeLabel, for example "today at 20:00",
            // and tapping it passes the stored time straight to onChoose.
            list.forEach { choice ->
                ListItem(
                    headlineContent = { Text(teamChatScheduledTimeLabel(choice.sendAt)) },
                    modifier = Modifier.clickable { onChoose(choice.sendAt) },
                )
            }
            // The clock button swaps the sheet for TeamChatDateTimePicker, which starts one hour
            // ahead.
            IconButton(onClick = { showPicker.value = true }) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_compound_time),
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Shows nothing unless there are failed sends, or the device is offline with sends waiting.
 * Failures take priority over waiting for the icon, the tint, the text and the retry button.
 */
@Composable
fun TeamChatSendQueueBar(summary: TeamChatSendQueueSummary, isOffline: Boolean, onRetry: () -> Unit) {
    // For example, online with 5 waiting and 0 failed draws nothing. Offline with 2 waiting and 0
    // failed shows the clock and the waiting text for 2. Any failed count above zero shows the
    // error form whatever the connection state.
    val showBar = isOffline && summary.waiting > 0
    val hasFailed = summary.failed > 0
    if (!showBar && !hasFailed) {
        return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .background(ElementTheme.colors.bgSubtleSecondary, CircleShape)
            .padding(start = 14.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val vector: ImageVector =
            if (hasFailed) {
                ImageVector.vectorResource(R.drawable.ic_compound_error_solid)
            } else {
                ImageVector.vectorResource(R.drawable.ic_compound_time)
            }
        val iconCriticalPrimary = if (hasFailed) {
            ElementTheme.colors.iconCriticalPrimary
        } else {
            ElementTheme.colors.iconSecondary
        }
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = iconCriticalPrimary,
        )
        // The plural quantity and the number shown are the same count, either failed or waiting,
        // chosen by hasFailed.
        val s: String =
            if (hasFailed) {
                pluralStringResource(
                    R.plurals.teamchat_send_queue_failed,
                    summary.failed,
                    summary.failed,
                )
            } else {
                pluralStringResource(
                    R.plurals.teamchat_send_queue_waiting,
                    summary.waiting,
                    summary.waiting,
                )
            }
        Text(
            text = s,
            modifier = Modifier.weight(1f),
            color = ElementTheme.colors.textSecondary,
            style = TypographyTokens.fontBodySmRegular,
        )
        // Retry is offered only for failures. Waiting messages have no button.
        if (hasFailed) {
            TeamChatSmallButton(
                stringResource(R.string.teamchat_send_queue_retry_all),
                onRetry,
            )
        }
    }
}

/**
 * A sticker sheet with two tabs and an adaptive grid. Tab 0 shows recent stickers and tab 1 shows
 * all stickers. A pick hides the sheet first and reports the sticker only after hiding finishes.
 */
@Composable
fun TeamChatStickerPicker(
    stickers: ImmutableList<TeamChatSticker>,
    recentStickers: ImmutableList<TeamChatSticker>,
    onPick: (TeamChatSticker) -> Unit,
    onDismiss: () -> Unit,
) {
    // Opens on the recent tab unless that list is empty, in which case it opens on all stickers.
    // The saveable index keeps the chosen tab across configuration changes.
    val selectedTab = rememberSaveable {
        mutableIntStateOf(if (recentStickers.isEmpty()) 1 else 0)
    }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val isPicking = remember { mutableStateOf(false) }
    ModalBottomSheet(
        onDismiss,
        Modifier,
        sheetState,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.padding(horizontal = 8.dp)) {
                StickerTab(selectedTab.intValue == 0, { selectedTab.intValue = 0 }) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_time),
                        contentDescription = null,
                    )
                }
                StickerTab(selectedTab.intValue == 1, { selectedTab.intValue = 1 }) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_sticker),
                        contentDescription = null,
                    )
                }
            }
            val shown = if (selectedTab.intValue == 0) recentStickers else stickers
            // The number of columns follows the width, with cells at least 72 dp wide. The grid is
            // capped at 360 dp tall and scrolls beyond that.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(72.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 360.dp),
            ) {
                items(shown) { sticker ->
                    StickerImage(
                        sticker,
                        Modifier
                            .size(72.dp)
                            .padding(4.dp)
                            .clickable(enabled = !isPicking.value) {
                                // Guard against picking twice while the sheet hides
                                isPicking.value = true
                                // onPick runs from invokeOnCompletion, so it fires after the hide
                                // animation ends, and also if the hide coroutine is cancelled.
                                // isPicking has already disabled every cell, so a second tap
                                // cannot pick again.
                                scope.launch { sheetState.hide() }.invokeOnCompletion { onPick(sticker) }
                            },
                    )
                }
            }
        }
    }
}

/**
 * Formats epoch milliseconds in the system zone as "today at", "tomorrow at" or a medium date
 * followed by the time. The time uses the device's 12- or 24-hour setting. Dates that are neither
 * today nor tomorrow, past ones included, use the date form.
 */
@Composable
fun teamChatScheduledTimeLabel(l: Long): String {
    val context = LocalContext.current
    val id = ZoneId.systemDefault()
    val time = Instant.ofEpochMilli(l).atZone(id)
    // The pattern gives 09:00 with the 24-hour setting and 9:00 AM without it.
    val s = time.format(DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"))
    val date = LocalDate.now(id)
    val date1 = time.toLocalDate()
    // Dates are compared in the local zone. On Monday, a time on Tuesday at 09:00 takes the
    // tomorrow branch.
    if (date1 == date) {
        return stringResource(R.string.teamchat_scheduled_today_at, s)
    }
    if (date1 == date.plusDays(1L)) {
        return stringResource(R.string.teamchat_scheduled_tomorrow_at, s)
    }
    // Any other date is shown in the locale's medium format, such as "Mar 5, 2025", next to the
    // formatted time.
    val s1 = time.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    return stringResource(R.string.teamchat_scheduled_date_at, s1, s)
}
