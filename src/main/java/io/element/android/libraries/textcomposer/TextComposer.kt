/*
 * Draws the message composer from a markdown TextEditorState and a VoiceMessageState and sends
 * every user action out through callbacks. The only state kept here is the field's own selection
 * and the press state of the hold-to-record button. TextComposer chooses the area beside the end
 * button by voice state: the text field when idle, a recording row, or a preview player. It
 * chooses the 48 dp end button by a fixed priority: send voice preview, stop recording, send text,
 * then the record button. Typing writes into the markdown state first, then reports typing and the
 * suggestion that findSuggestion finds.
 */
package io.element.android.libraries.textcomposer

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.IconColorButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.teamchat.TeamChatSecureWindowsBindings
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.libraries.textcomposer.components.SendButtonIcon
import io.element.android.libraries.textcomposer.components.TeamChatHoldToRecordGestureHandler
import io.element.android.libraries.textcomposer.components.TeamChatHoldToRecordRowContent
import io.element.android.libraries.textcomposer.components.TeamChatHoldToRecordState
import io.element.android.libraries.textcomposer.components.TeamChatAboveAnchorPopup
import io.element.android.libraries.textcomposer.components.TeamChatRecordingRowContent
import io.element.android.libraries.textcomposer.components.VoiceMessageDeleteButtonIcon
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.Suggestion
import io.element.android.libraries.textcomposer.model.SuggestionType
import io.element.android.libraries.textcomposer.model.TextEditorState
import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import io.element.android.wysiwyg.display.TextDisplay

/**
 * The message composer: the special mode being answered (edit or reply) above the field, the
 * attachment button, the text field with the message timer and sticker buttons, and the end button
 * that sends the text ([onRequestSend], [onScheduleClick] on a long press), or records, stops and
 * sends a voice message while there is no text.
 *
 * Only the plain-text (markdown) editor exists here: [onError], [onSelectRichContent],
 * [resolveMentionDisplay] and [resolveAtRoomMentionDisplay] belong to the rich-text editor and are
 * not called by it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TextComposer(
    state: TextEditorState,
    voiceMessageState: VoiceMessageState,
    composerMode: MessageComposerMode,
    onRequestSend: () -> Unit,
    onResetComposerMode: () -> Unit,
    onDismissTextFormatting: () -> Unit,
    onStickerClick: () -> Unit,
    onAddAttachment: () -> Unit,
    onVoiceRecorderEvent: (VoiceMessageRecorderEvent) -> Unit,
    onVoicePlayerEvent: (VoiceMessagePlayerEvent) -> Unit,
    onSendVoiceMessage: () -> Unit,
    onDeleteVoiceMessage: () -> Unit,
    onError: (Throwable) -> Unit,
    onTyping: (Boolean) -> Unit,
    onSuggestionReceived: (Suggestion?) -> Unit,
    onSelectRichContent: ((Uri) -> Unit)?,
    resolveMentionDisplay: (text: String, url: String) -> TextDisplay,
    resolveAtRoomMentionDisplay: () -> TextDisplay,
    modifier: Modifier = Modifier,
    onRequestFocus: () -> Unit = {},
    showTextFormatting: Boolean = false,
    isInThreadTimeline: Boolean = false,
    onDismissHoldToRecordHint: () -> Unit = {},
    onTimerClick: (() -> Unit)? = null,
    timerText: String? = null,
    showHoldToRecordHint: Boolean = false,
    onScheduleClick: (() -> Unit)? = null,
) {
    // Only the Markdown editor state is handled. Its state object holds both the text and the
    // focus flag that the field below writes into.
    val markdown = when (state) {
        is TextEditorState.Markdown -> state.state
    }
    // A single FocusRequester is remembered across recompositions. It is attached to the field in
    // TextInputBox and asked for focus when a special mode starts.
    val focusRequester = remember { FocusRequester() }
    val haptic = LocalHapticFeedback.current
    // Pressed while the record button is held down; the recording row then shows the slide-to-cancel hint.
    val holdState = remember { TeamChatHoldToRecordState() }
    // Passed to the hold row and the gesture handler so that the slide-to-cancel direction follows
    // the layout direction.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // At the Safer and Safest levels the keyboard is asked not to learn what is typed.
    val securityPolicy by LocalContext.current.bindings<TeamChatSecureWindowsBindings>().teamChatSecurityLevel().policy.collectAsState()
    // Entering a special mode puts the cursor in the field.
    SoftKeyboardEffect(composerMode, {
        focusRequester.requestFocus()
        onRequestFocus()
    }) { it is MessageComposerMode.Special }
    // Read again on every recomposition. The end button choice and the sticker button's visibility
    // depend on this value.
    val text = markdown.text.value
    Column(modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp)) {
        // The mode line appears only for a Special mode; the plain mode draws nothing above the
        // field.
        if (composerMode is MessageComposerMode.Special) {
            ComposerModeView(composerMode, onResetComposerMode, Modifier.padding(horizontal = 12.dp))
        }
        // The formatting bar only shows an icon and a close button that calls
        // onDismissTextFormatting; it offers no formatting controls.
        if (showTextFormatting) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp)) {
                Icon(ImageVector.vectorResource(R.drawable.ic_compound_text_formatting), null, tint = ElementTheme.colors.iconSecondary)
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onDismissTextFormatting) {
                    Icon(ImageVector.vectorResource(R.drawable.ic_compound_close), stringResource(R.string.teamchat_composer_text_formatting_off))
                }
            }
        }
        Row(verticalAlignment = Alignment.Bottom, modifier = Modifier.fillMaxWidth()) {
            // The area beside the end button depends on the voice state alone. Attachments and the
            // text field are reachable only while no voice message is being recorded or previewed.
            when (voiceMessageState) {
                VoiceMessageState.Idle -> {
                    IconColorButton(
                        onClick = onAddAttachment,
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_plus),
                        contentDescription = stringResource(R.string.teamchat_composer_add_attachment),
                    )
                    // A null policy, while the security level is still unknown, falls back to
                    // WHILE_UNKNOWN's usesIncognitoKeyboard.
                    TeamChatIncognitoKeyboard(enabled = (securityPolicy ?: TeamChatSecurityPolicy.WHILE_UNKNOWN).usesIncognitoKeyboard) {
                        // The sticker button is passed only while the text is empty. The timer
                        // button appears only when onTimerClick is given.
                        TextInputBox(
                            text = text,
                            placeholder = stringResource(if (isInThreadTimeline) R.string.teamchat_composer_placeholder_thread else R.string.teamchat_composer_placeholder),
                            onValueChange = { value ->
                                if (value.text != markdown.text.value) {
                                    // Text is written and typing is reported only when the text
                                    // itself changed, so cursor moves send no typing notice. The
                                    // suggestion is recomputed on every change because it also
                                    // depends on the selection.
                                    markdown.text.value = value.text
                                    onTyping(value.text.isNotEmpty())
                                }
                                onSuggestionReceived(findSuggestion(value.text, value.selection))
                            },
                            onFocusChange = { markdown.hasFocus = it },
                            focusRequester = focusRequester,
                            onTimerClick = onTimerClick,
                            timerText = timerText,
                            onStickerClick = onStickerClick.takeIf { text.isEmpty() },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
                is VoiceMessageState.Recording -> if (holdState.isPressed) {
                    // While the record button is still held, the hold row with the slide-to-cancel
                    // hint takes the field's place. Once the button is no longer held during a
                    // recording, the row with pause and resume is shown.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.weight(1f).heightIn(min = 48.dp).padding(horizontal = 12.dp),
                    ) {
                        // Builds the hold row content from the elapsed whole seconds and runs it
                        // in this Row's scope.
                        TeamChatHoldToRecordRowContent(voiceMessageState.duration.inWholeSeconds, holdState, 0f, isRtl).invoke(this)
                    }
                } else Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f).heightIn(min = 48.dp).padding(horizontal = 12.dp),
                ) {
                    // The pause and resume buttons each send one recorder event. The duration is
                    // shown in whole seconds, and levels feed the waveform.
                    TeamChatRecordingRowContent(
                        isPaused = voiceMessageState.isPaused,
                        recordingTime = voiceMessageState.duration.inWholeSeconds,
                        levels = voiceMessageState.levels,
                        onResume = { onVoiceRecorderEvent(VoiceMessageRecorderEvent.Resume) },
                        onPause = { onVoiceRecorderEvent(VoiceMessageRecorderEvent.Pause) },
                    ).invoke(this)
                }
                is VoiceMessageState.Preview -> Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f).heightIn(min = 48.dp),
                ) {
                    // Delete and send are both disabled while the voice message is being sent, so
                    // the preview can't be removed mid-send.
                    IconButton(onClick = onDeleteVoiceMessage, enabled = !voiceMessageState.isSending) {
                        VoiceMessageDeleteButtonIcon(!voiceMessageState.isSending, Modifier)
                    }
                    // One button toggles between pause and play, chosen by isPlaying. Each sends
                    // the matching player event.
                    if (voiceMessageState.isPlaying) {
                        IconButton(onClick = { onVoicePlayerEvent(VoiceMessagePlayerEvent.Pause) }) {
                            Icon(ImageVector.vectorResource(R.drawable.ic_compound_pause_solid), stringResource(R.string.a11y_pause))
                        }
                    } else {
                        IconButton(onClick = { onVoicePlayerEvent(VoiceMessagePlayerEvent.Play) }) {
                            Icon(ImageVector.vectorResource(R.drawable.ic_compound_play_solid), stringResource(R.string.a11y_play))
                        }
                    }
                    Text(stringResource(R.string.common_voice_message), color = ElementTheme.colors.textSecondary)
                }
            }
            // In edit mode the send action is labelled Save, otherwise Send. The label is used as
            // the click label for accessibility on the text send button.
            val sendLabel = stringResource(if (composerMode.isEditing()) R.string.teamchat_composer_save else R.string.teamchat_composer_send)
            Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                // Branches are checked in order, so a voice preview or a recording that is no
                // longer held takes the end button even when the field has text. The record button
                // is reached only with blank text and a state that is idle or a recording still
                // held. That keeps the pressed button in place until its release is reported.
                when {
                    voiceMessageState is VoiceMessageState.Preview -> IconButton(
                        onClick = TextComposerLambda45(onSendVoiceMessage, haptic, 0),
                        enabled = !voiceMessageState.isSending,
                    ) {
                        SendButtonIcon(canSendMessage = !voiceMessageState.isSending, isEditing = false)
                    }
                    // A recording that is not being held, for example a locked one, gets a stop
                    // button here instead of the record button.
                    voiceMessageState is VoiceMessageState.Recording && !holdState.isPressed -> IconButton(onClick = TextComposerLambda39(haptic, onVoiceRecorderEvent, 1)) {
                        Icon(ImageVector.vectorResource(R.drawable.ic_compound_stop), stringResource(R.string.teamchat_composer_stop_recording), tint = ElementTheme.colors.iconCriticalPrimary)
                    }
                    // Whitespace-only text fails isNotBlank and so shows the record button, not
                    // send. A long press schedules only when onScheduleClick is non-null.
                    text.isNotBlank() -> SendButtonIcon(
                        canSendMessage = true,
                        isEditing = composerMode.isEditing(),
                        modifier = Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .combinedClickable(onClick = onRequestSend, onLongClick = onScheduleClick, role = Role.Button, onClickLabel = sendLabel),
                    )
                    else -> {
                        // Used both as the accessibility description of the record button and for
                        // its click action below.
                        val recordLabel = stringResource(R.string.teamchat_composer_record_voice)
                        // Held to record: pressing starts, releasing ends it; a tap too short to record
                        // makes the recorder ask for the hint below. Slid up the recording is locked (goes on
                        // hands-free), slid toward the start it is cancelled. The button stays while the
                        // recording it started is held, so its release is always reported.
                        val onEvent = onVoiceRecorderEvent as (Any?) -> Unit
                        // Four callbacks, destructured in the order the gesture handler takes
                        // them. Each is wrapped in rememberUpdatedState, so the handler calls the
                        // newest one without the pointerInput block restarting.
                        val (onPress, onRelease, onLock, onCancel) = listOf(8, 10, 9, 11).map { kind ->
                            rememberUpdatedState(TextComposerActionLambda0(kind, onEvent) as () -> Unit)
                        }
                        // Held as State so a layout direction change while the button is held
                        // reaches the running gesture.
                        val currentIsRtl = rememberUpdatedState(isRtl)
                        // Always true here. It is held as State only because the gesture handler
                        // takes a State.
                        val isEnabled = rememberUpdatedState(true)
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .size(48.dp)
                                .semantics {
                                    contentDescription = recordLabel
                                    role = Role.Button
                                    // An accessibility click sends Press and then Release at once,
                                    // so a screen-reader user can trigger the recorder without
                                    // holding. Returning true marks the action as handled.
                                    onClick {
                                        onVoiceRecorderEvent(VoiceMessageRecorderEvent.Press)
                                        onVoiceRecorderEvent(VoiceMessageRecorderEvent.Release)
                                        true
                                    }
                                }
                                // Keyed on nothing that changes while held (a caller's new callback would restart the
                                // gesture and report an early release): the latest callback is read when called.
                                .pointerInput(Unit) {
                                    // The handler runs inside the pointer scope. It updates
                                    // holdState, which switches the row above between the hold row
                                    // and the recording row, and gives haptic feedback.
                                    TeamChatHoldToRecordGestureHandler(holdState, haptic, isEnabled, onPress, onRelease, currentIsRtl, onLock, onCancel)
                                        .invoke(this)
                                },
                        ) {
                            Icon(ImageVector.vectorResource(R.drawable.ic_compound_mic_on_solid), null, Modifier.size(24.dp), tint = ElementTheme.colors.iconSecondary)
                        }
                        // The hint floats above the record button, aligned to its end with an 8 dp
                        // gap. Tapping it calls onDismissHoldToRecordHint; hiding it is up to the
                        // caller through showHoldToRecordHint.
                        if (showHoldToRecordHint) {
                            TeamChatAboveAnchorPopup(alignEnd = true, gap = 8.dp) {
                                Text(
                                    text = stringResource(R.string.teamchat_composer_hold_to_record),
                                    color = ElementTheme.colors.textOnSolidPrimary,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(ElementTheme.colors.bgActionPrimaryRest)
                                        .clickable(onClick = onDismissHoldToRecordHint)
                                        .padding(horizontal = 12.dp, vertical = 8.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Runs [onRequestFocus] each time [key] changes to a value that [predicate] accepts. */
@Composable
fun <T> SoftKeyboardEffect(key: T, onRequestFocus: () -> Unit, predicate: (T) -> Boolean) {
    // The effect is keyed on key, so it restarts only when key changes, and the predicate is
    // checked against the new value. For example, going from a Reply to an Edit changes the key,
    // and since both are Special, focus is requested again.
    LaunchedEffect(key) {
        if (predicate(key)) onRequestFocus()
    }
}

/** The special mode above the field: "Editing", or who and what is being replied to; the cross closes it. */
@Composable
fun ComposerModeView(composerMode: MessageComposerMode.Special, onResetComposerMode: () -> Unit, modifier: Modifier) {
    // Takes the full width; the mode's content gets the remaining weight and the close button sits
    // at the end.
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        when (composerMode) {
            is MessageComposerMode.Edit -> Box(Modifier.weight(1f)) {
                EditingModeView(stringResource(R.string.teamchat_composer_editing), onResetComposerMode)
            }
            is MessageComposerMode.Reply -> Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.teamchat_composer_replying_to, composerMode.senderName),
                    style = ElementTheme.typography.fontBodySmMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(composerMode.text, color = ElementTheme.colors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // Only Reply gets its cross here, because EditingModeView draws its own. Each mode
        // therefore shows exactly one close button.
        if (composerMode is MessageComposerMode.Reply) {
            CloseModeButton(onResetComposerMode)
        }
    }
}

/** The edit mode's line: the pen and [text] ("Editing"), and the cross that stops editing. */
@Composable
fun EditingModeView(text: String, onResetComposerMode: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(ImageVector.vectorResource(R.drawable.ic_compound_edit), null, Modifier.size(16.dp), tint = ElementTheme.colors.iconSecondary)
        Spacer(Modifier.width(6.dp))
        Text(text, style = ElementTheme.typography.fontBodySmMedium, color = ElementTheme.colors.textSecondary, modifier = Modifier.weight(1f))
        CloseModeButton(onResetComposerMode)
    }
}

@Composable
private fun CloseModeButton(onResetComposerMode: () -> Unit) {
    // A 32 dp touch target around a 16 dp icon keeps the close button compact within the mode
    // line.
    IconButton(onClick = onResetComposerMode, modifier = Modifier.size(32.dp)) {
        Icon(ImageVector.vectorResource(R.drawable.ic_compound_close), stringResource(R.string.teamchat_composer_close_mode), Modifier.size(16.dp))
    }
}

/** A quiet text button: [text] in the secondary colour, without a background. */
@Composable
fun CalmTextButton(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        style = ElementTheme.typography.fontBodyMdMedium,
        color = ElementTheme.colors.textSecondary,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick, role = Role.Button)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

/** The clock that opens the message timer, with the timer's short label ([timerText]) once one is set. */
@Composable
fun MessageTimerButton(timerText: String?, onTimerClick: () -> Unit, modifier: Modifier = Modifier) {
    // With no timer set, the label is formatted with an empty argument. It is the icon's content
    // description, so accessibility announces the timer value too.
    val label = stringResource(R.string.teamchat_composer_message_timer, timerText.orEmpty())
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onTimerClick, role = Role.Button).padding(8.dp),
    ) {
        Icon(ImageVector.vectorResource(R.drawable.ic_compound_time), label, Modifier.size(20.dp), tint = ElementTheme.colors.iconSecondary)
        // The short timer text is drawn only when present, so with no timer only the clock icon
        // shows.
        if (!timerText.isNullOrEmpty()) {
            Text(timerText, style = ElementTheme.typography.fontBodySmMedium, color = ElementTheme.colors.textSecondary, modifier = Modifier.padding(start = 2.dp))
        }
    }
}

/** The sticker face in the field that opens the sticker picker. */
@Composable
fun StickerButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // A 36 dp button around a 20 dp icon, sized to fit inside the 42 dp minimum height of the
    // field's row.
    IconButton(onClick = onClick, modifier = modifier.size(36.dp)) {
        Icon(ImageVector.vectorResource(R.drawable.ic_compound_sticker), stringResource(R.string.common_sticker), Modifier.size(20.dp))
    }
}

@Composable
private fun TextInputBox(
    text: String,
    placeholder: String,
    onValueChange: (TextFieldValue) -> Unit,
    onFocusChange: (Boolean) -> Unit,
    focusRequester: FocusRequester,
    onTimerClick: (() -> Unit)?,
    timerText: String?,
    onStickerClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The field keeps its own selection; a text set from outside (cleared after sending, an edit's
    // content) puts the cursor at its end.
    var fieldValue by remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    // When the outside text differs from the field's last value, a fresh value with the cursor at
    // the end is used; otherwise the stored selection is kept. For example, after sending, text
    // becomes "" while fieldValue still holds "hi", so the field shows "" with the cursor at 0.
    // fieldValue catches up on the next edit.
    val value = if (fieldValue.text == text) fieldValue else TextFieldValue(text, TextRange(text.length))
    val shape = RoundedCornerShape(21.dp)
    // The field and its optional timer and sticker buttons share one rounded, bordered box.
    // Buttons are aligned to the bottom so they stay on the last line as the text grows.
    Row(
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.End,
        modifier = modifier
            .heightIn(min = 42.dp)
            .clip(shape)
            .border(0.5.dp, ElementTheme.colors.borderInteractiveSecondary, shape)
            .background(ElementTheme.colors.bgSubtleSecondary),
    ) {
        // The new value is stored locally before being reported, so the selection survives the
        // recomposition the report causes.
        BasicTextField(
            value = value,
            onValueChange = {
                fieldValue = it
                onValueChange(it)
            },
            textStyle = ElementTheme.typography.fontBodyLgRegular.copy(color = ElementTheme.colors.textPrimary),
            cursorBrush = SolidColor(ElementTheme.colors.textPrimary),
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, end = 4.dp, top = 10.dp, bottom = 10.dp)
                .focusRequester(focusRequester)
                .onFocusChanged { onFocusChange(it.isFocused) },
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder is drawn under the inner text field in the same Box and only
                    // while the text is empty.
                    if (text.isEmpty()) {
                        Text(placeholder, style = ElementTheme.typography.fontBodyLgRegular, color = ElementTheme.colors.textPlaceholder, maxLines = 1)
                    }
                    innerTextField()
                }
            },
        )
        // Shown only when a handler is given, so callers turn the timer off by passing null.
        if (onTimerClick != null) {
            MessageTimerButton(timerText, onTimerClick)
        }
        // Non-null only while the text is empty, as decided in TextComposer.
        if (onStickerClick != null) {
            StickerButton(onStickerClick)
        }
    }
}

/**
 * The pattern typed just before the cursor: a word starting with `@` (mention), `#` (room) or `:`
 * (emoji), or a `/` command at the start of the message; null when there is none or text is selected.
 */
internal fun findSuggestion(text: String, selection: TextRange): Suggestion? {
    // Returns null for a selection range, so selecting text never offers a suggestion.
    if (!selection.collapsed) return null
    // The end is clamped to the text, so a stale cursor past the end can't index out of range.
    val end = selection.end.coerceIn(0, text.length)
    var start = end
    // Walks back from the cursor to the previous whitespace or the start. For "hi @al" with the
    // cursor at 6, start stops at 3, text[3] is '@', and the result is a Mention from 3 to 6 with
    // query "al".
    while (start > 0 && !text[start - 1].isWhitespace()) start--
    if (start == end) return null
    // A '/' counts only at index 0, so "a /me" gives no suggestion. A word that is just the
    // trigger, like "@", gives an empty query.
    val type = when (text[start]) {
        '@' -> SuggestionType.Mention
        '#' -> SuggestionType.Room
        ':' -> SuggestionType.Emoji
        '/' -> if (start == 0) SuggestionType.Command else return null
        else -> return null
    }
    // The query leaves out the trigger character. Start and end are the positions in the text that
    // the chosen suggestion replaces.
    return Suggestion(start, end, type, text.substring(start + 1, end))
}
