/*
 * Holds composable bodies for many screens, chosen by classId and fed two captured values that
 * invoke() casts to the types each branch expects. Most branches pass the pair straight to one
 * view or to a node's View(modifier). Others build small layouts inline: a date picker's next
 * button, a time picker with an invalid-time note, top app bars, a poll question field, and a
 * full-screen black viewer for one-time image, voice and video content. A caller must pair each
 * classId with captures of the matching types, because a mismatch throws ClassCastException when
 * that branch runs.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.api.MigrationState
import io.element.android.features.migration.impl.MigrationView
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorTextStyle
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextStyleButton
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailureState
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailureView
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.messagecomposer.TeamChatComposerOutbox
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListNode
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListState
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListTopBar
import io.element.android.features.messages.impl.report.ReportMessageNode
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode
import io.element.android.features.messages.impl.threads.list.ThreadListItemRow
import io.element.android.features.messages.impl.threads.list.ThreadListRowItem
import io.element.android.features.messages.impl.threads.list.ThreadsListNode
import io.element.android.features.messages.impl.threads.list.ThreadsListState
import io.element.android.features.messages.impl.threads.list.ThreadsListTitle
import io.element.android.features.messages.impl.timeline.components.MessageSenderName
import io.element.android.features.messages.impl.timeline.components.MessageShieldData
import io.element.android.features.messages.impl.timeline.components.MessageShieldView
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceImage
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceImageState
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceVideoKt
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceVideoState
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemStateView
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemTeamChatNoteView
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemVoiceView
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryState
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryView
import io.element.android.features.messages.impl.timeline.components.receipt.ReadReceiptViewState
import io.element.android.features.messages.impl.timeline.components.receipt.ReadReceiptsAvatars
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetContent
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetState
import io.element.android.features.messages.impl.timeline.components.virtual.TimelineItemDaySeparatorView
import io.element.android.features.messages.impl.timeline.components.virtual.TimelineLoadingMoreIndicator
import io.element.android.features.messages.impl.timeline.debug.EventDebugInfoNode
import io.element.android.features.messages.impl.timeline.di.LocalTimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTeamChatNoteContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.features.messages.impl.typing.TypingNotificationState
import io.element.android.features.messages.impl.typing.TypingNotificationView
import io.element.android.features.poll.api.pollcontent.PollAnswerItem
import io.element.android.features.poll.api.pollcontent.PollAnswerView
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.utils.scaffoldScrollableContentInsets
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.voiceplayer.api.VoiceMessageEvents
import io.element.android.libraries.voiceplayer.api.VoiceMessageState

/**
 * classId picks the branch, and the two captures are typed Any? so that one class can carry the
 * arguments for every branch.
 */
class CreatePollNodeLambda2(private val classId: Int, private val firstCapture: Any?, private val secondCapture: Any?) {

    /**
     * Takes the captures first and the id last, and drops changed, so changed has no effect on
     * what invoke() draws.
     */
    constructor(firstCapture: Any?, secondCapture: Any?, changed: Int, classId: Int) : this(classId, firstCapture, secondCapture)

    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any id above 28 or below 0 takes the else branch, which expects a CreatePollState and a
        // () -> Unit.
        when (this.classId) {
            0 -> (this.firstCapture as CreatePollNode).View(this.secondCapture as Modifier)
            // Id 1 expects an EditorTextStyle and the button's click callback, in that order.
            1 -> TextStyleButton(this.firstCapture as EditorTextStyle, this.secondCapture as () -> Unit)
            2 -> ResolveVerifiedUserSendFailureView(this.firstCapture as ResolveVerifiedUserSendFailureState, this.secondCapture as Modifier)
            // Tapping next copies datePickerState.selectedDateMillis into the captured
            // selectedDate; that value is null when no date has been picked, which the
            // MutableState<Long?> type allows.
            3 -> {
                val datePickerState = this.firstCapture as DatePickerState
                val selectedDate = this.secondCapture as MutableState<Long?>
                TextButton(
                    stringResource(R.string.action_next),
                    { selectedDate.value = datePickerState.selectedDateMillis },
                )
            }
            4 -> {
                val timePickerState = this.firstCapture as TimePickerState
                val showInvalidTime = this.secondCapture as MutableState<Boolean>
                // The warning text is composed only while showInvalidTime.value is true, and it
                // appears below the picker because both sit in one horizontally centered Column.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    TimePicker(state = timePickerState)
                    if (showInvalidTime.value) {
                        Text(
                            text = stringResource(R.string.teamchat_send_later_invalid_time),
                            color = ElementTheme.colors.textCriticalPrimary,
                            style = ElementTheme.typography.fontBodySmRegular,
                        )
                    }
                }
            }
            5 -> TeamChatComposerOutbox(this.firstCapture as MessageComposerState, this.secondCapture as Modifier)
            // Ids 0, 6, 8, 9, 10 and 24 expect a node and a Modifier, and render that node's own
            // View with the Modifier.
            6 -> (this.firstCapture as PinnedMessagesListNode).View(this.secondCapture as Modifier)
            7 -> {
                val state = this.firstCapture as PinnedMessagesListState
                val onBackClick = this.secondCapture as () -> Unit
                // The captured callback is wrapped in a new lambda, so each back click calls
                // onBackClick from this branch's second capture.
                PinnedMessagesListTopBar(state, { onBackClick() }, null)
            }
            8 -> (this.firstCapture as ReportMessageNode).View(this.secondCapture as Modifier)
            9 -> (this.firstCapture as ThreadedMessagesNode).View(this.secondCapture as Modifier)
            10 -> (this.firstCapture as ThreadsListNode).View(this.secondCapture as Modifier)
            11 -> {
                val state = this.firstCapture as ThreadsListState
                val onBackClick = this.secondCapture as () -> Unit
                // The thread list's bar is built inline: the title comes from ThreadsListState,
                // the back button calls the captured callback, and scaffoldScrollableContentInsets
                // sets the bar's window insets.
                TopAppBar(
                    title = { ThreadsListTitle(state) },
                    navigationIcon = { BackButton(onClick = onBackClick) },
                    windowInsets = scaffoldScrollableContentInsets,
                )
            }
            // Branches 12 and 21 cast the callback to (Any?) -> Unit. At runtime that cast checks
            // only that the value is a one-argument function, so a wrong parameter type fails when
            // the callback is called, not here.
            12 -> ThreadListItemRow(this.firstCapture as ThreadListRowItem, this.secondCapture as (Any?) -> Unit)
            13 -> MessageShieldView(this.firstCapture as MessageShieldData, this.secondCapture as Modifier)
            14 -> {
                val event = this.firstCapture as TimelineItem.Event
                val onClick = this.secondCapture as () -> Unit
                // The sender's id, profile and avatar all come from the captured event, so a tap
                // on the name calls the captured onClick with no further arguments.
                MessageSenderName(event.senderId, event.senderProfile, event.senderAvatar, onClick, null)
            }
            15 -> {
                val direction = this.firstCapture as LayoutDirection
                val onBackClick = this.secondCapture as () -> Unit
                // LocalLayoutDirection is overridden only inside this block, so the back button is
                // laid out with the captured direction while the surrounding content keeps its
                // own.
                CompositionLocalProvider(LocalLayoutDirection provides direction) {
                    BackButton(onClick = onBackClick)
                }
            }
            // Full-screen viewer for one-time content. A black box fills the screen, the content
            // area is chosen by content type, and then a close button and a hint are added. Box
            // draws its children in order, so the button and hint stack above the content.
            16 -> {
                val content = this.firstCapture as TimelineItemEventContent
                val onDismiss = this.secondCapture as () -> Unit
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black, RectangleShape),
                ) {
                    // Only image, voice and video content get a body; any other
                    // TimelineItemEventContent leaves the black area empty, with the close button
                    // and hint still shown.
                    when (content) {
                        is TimelineItemImageContent -> {
                            // Gets the image presenter from the factories in
                            // LocalTimelineItemPresenterFactories and reads its path; the cast to
                            // TeamChatViewOnceImageState throws if that presenter yields another
                            // state type.
                            val path = (LocalTimelineItemPresenterFactories.current
                                .rememberPresenter(content, TimelineItemImageContent::class)
                                .present() as TeamChatViewOnceImageState).path
                            // Success shows the image from path.data cast to String, Failure shows
                            // centered white error text, and any other AsyncData state shows a
                            // centered spinner.
                            when (path) {
                                is AsyncData.Success -> TeamChatViewOnceImage(path.data as String, Modifier.fillMaxSize())
                                is AsyncData.Failure -> Text(
                                    text = stringResource(R.string.error_unknown),
                                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                                    color = Color.White,
                                )
                                else -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                            }
                        }
                        is TimelineItemVoiceContent -> {
                            // The voice presenter comes from the same composition-local factories,
                            // and its result must be a VoiceMessageState, or the cast throws.
                            val voiceMessageState = LocalTimelineItemPresenterFactories.current
                                .rememberPresenter(content, TimelineItemVoiceContent::class)
                                .present() as VoiceMessageState
                            // Keyed on Unit, this effect sends one PlayPause event when the voice
                            // branch first enters composition. Recompositions do not resend it,
                            // but leaving the branch and entering it again does.
                            LaunchedEffect(Unit) {
                                voiceMessageState.eventSink(VoiceMessageEvents.PlayPause)
                            }
                            Column(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .fillMaxWidth()
                                    .padding(24.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .background(ElementTheme.colors.bgSubtleSecondary, RoundedCornerShape(16.dp))
                                        .padding(8.dp),
                                ) {
                                    // The voice view gets an empty click callback and
                                    // ContentValidationValue.Valid, so it is drawn as valid
                                    // content with no extra tap action.
                                    TimelineItemVoiceView(voiceMessageState, content, {}, ContentValidationValue.Valid, null)
                                }
                            }
                        }
                        is TimelineItemVideoContent -> {
                            val path = (LocalTimelineItemPresenterFactories.current
                                .rememberPresenter(content, TimelineItemVideoContent::class)
                                .present() as TeamChatViewOnceVideoState).path
                            // This makes the same three-way choice as the image case; on success
                            // the String path goes to TeamChatViewOnceVideoPlayer, which fills the
                            // screen.
                            when (path) {
                                is AsyncData.Success -> TeamChatViewOnceVideoKt.TeamChatViewOnceVideoPlayer(path.data as String, Modifier.fillMaxSize(), currentComposer as GapComposer, 0)
                                is AsyncData.Failure -> Text(
                                    text = stringResource(R.string.error_unknown),
                                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                                    color = Color.White,
                                )
                                else -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                            }
                        }
                        else -> {}
                    }
                    // statusBarsPadding keeps the close button below the status bar, and a tap
                    // calls the captured onDismiss directly.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .statusBarsPadding()
                            .padding(8.dp),
                    ) {
                        Icon(imageVector = CompoundIcons.Close(), contentDescription = null, tint = Color.White)
                    }
                    // A white hint at 70% alpha is pinned to the bottom center and lifted above
                    // the navigation bar by navigationBarsPadding.
                    Text(
                        text = stringResource(R.string.teamchat_view_once_viewer_hint),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .navigationBarsPadding()
                            .padding(16.dp),
                        color = Color.White.copy(alpha = 0.7f),
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            // Ids 17 to 25 and 27 forward a content, model or state object to the matching view;
            // most take a Modifier as the second capture, while 20 and 21 take a callback instead.
            17 -> TimelineItemStateView(this.firstCapture as TimelineItemStateContent, this.secondCapture as Modifier)
            18 -> TimelineItemTeamChatNoteView(this.firstCapture as TimelineItemTeamChatNoteContent, this.secondCapture as Modifier)
            19 -> ReactionSummaryView(this.firstCapture as ReactionSummaryState, this.secondCapture as Modifier)
            20 -> {
                val state = this.firstCapture as ReadReceiptViewState
                val onClick = this.secondCapture as () -> Unit
                // Only state.receipts is passed on, so no other field of ReadReceiptViewState
                // affects the avatars.
                ReadReceiptsAvatars(state.receipts, onClick, null)
            }
            21 -> ReadReceiptBottomSheetContent(this.firstCapture as ReadReceiptBottomSheetState, this.secondCapture as (Any?) -> Unit)
            22 -> TimelineItemDaySeparatorView(this.firstCapture as TimelineItemDaySeparatorModel, this.secondCapture as Modifier)
            23 -> TimelineLoadingMoreIndicator(this.firstCapture as Timeline.PaginationDirection, this.secondCapture as Modifier)
            24 -> (this.firstCapture as EventDebugInfoNode).View(this.secondCapture as Modifier)
            25 -> TypingNotificationView(this.firstCapture as TypingNotificationState, this.secondCapture as Modifier)
            // R8 put the migration screen's view on an unrelated class (LogoutNode.MetroFactory, the first capture).
            26 -> MigrationView(this.secondCapture as MigrationState)
            27 -> PollAnswerView(this.firstCapture as PollAnswerItem, this.secondCapture as Modifier)
            // The question field is controlled: it shows state.question and sends each edit as
            // CreatePollEvent.SetQuestion, so typed text appears only once the presenter writes it
            // back into the state. The captured FocusRequester lets the caller move focus into
            // this field.
            28 -> {
                val state = this.firstCapture as CreatePollState
                val focusRequester = this.secondCapture as FocusRequester
                TextField(
                    value = state.question,
                    onValueChange = { state.eventSink(CreatePollEvent.SetQuestion(it)) },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth(),
                    label = stringResource(R.string.screen_create_poll_question_desc),
                    placeholder = stringResource(R.string.screen_create_poll_question_hint),
                    keyboardOptions = keyboardOptions,
                )
            }
            else -> {
                // The default branch draws the poll top bar: mode and canSave come from the state,
                // back calls the captured callback, and save sends CreatePollEvent.Save through
                // state.eventSink.
                val state = this.firstCapture as CreatePollState
                val onBackClick = this.secondCapture as () -> Unit
                CreatePollTopAppBar(state.mode, state.canSave, onBackClick, { state.eventSink(CreatePollEvent.Save) })
            }
        }
    }
}
