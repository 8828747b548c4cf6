/*
 * Renders and edits a note made of typed text blocks, and holds the pure rule that turns typed
 * text into a new block list. NotePage lays out the title field, the blocks and an info line.
 * NoteBlocks groups ticked checklist items under collapsible "Done" headers and draws each block
 * with BlockRow. Each keystroke goes through onTextChange, which returns a Change; the new list
 * goes up as a SetBlocks event to state.eventSink, and any cursor move goes into the controller's
 * pendingFocus, which a LaunchedEffect applies after composition. One BlocksEditorController is
 * shared by the rows, the block list and the formatting toolbar. It keeps each block's
 * TextFieldValue, the text last seen, the focus requesters and the focused block id.
 * TeamChatNoteEditView wraps all this in a scaffold with a top bar, the formatting toolbar and the
 * size and delete dialogs.
 */
package io.element.android.features.teamchatnotes.impl.edit

import android.content.ClipData
import android.content.ClipboardManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.teamChatTabularNumbers
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ListOption
import io.element.android.libraries.designsystem.components.dialogs.SingleSelectionDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatIllustration
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.HorizontalDivider
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatOnAccent
import io.element.android.libraries.designsystem.theme.teamChatSeparator
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/**
 * The note editor: its screen, its rows and the block editing rules, kept in one object.
 */
object TeamChatNoteEditing {
    /** A block change, and where the cursor should go after it, if anywhere. */
    data class Change(
        val blocks: List<TeamChatNoteBlock>,
        val focus: Focus?,
    )

    /**
     * cursor is a character offset into the block's text. NoteBlocks applies it as a collapsed
     * selection, then clears the request, so each Focus is used once.
     */
    data class Focus(val blockId: String, val cursor: Int)

    /** One row of the editable note: a block, or the header of the "Done"
     *  section. */
    sealed interface Row {
        /** [doneGroup] is set when the block sits in "Done". */
        data class Block(val block: TeamChatNoteBlock, val doneGroup: String?) : Row

        /** Header of a "Done" section. */
        data class DoneHeader(val key: String, val count: Int) : Row
    }

    /**
     * Multiplies fixed sizes by size.scale, so font size and line height grow together and keep
     * their ratio. At scale 1 the two heading styles are 28sp on 36sp and 24sp on 32sp lines, both
     * SemiBold, and the body is 17sp on 26sp. Nothing is remembered, so every call builds new
     * styles.
     */
    fun noteTextStyles(size: TeamChatNoteTextSize): NoteTextStyles = size.scale.let { scale ->
        NoteTextStyles(
            ElementTheme.typography.fontHeadingMdBold.copy(
                fontSize = (28 * scale).sp,
                lineHeight = (36 * scale).sp,
                fontWeight = FontWeight.SemiBold,
            ),
            ElementTheme.typography.fontHeadingMdBold.copy(
                fontSize = (24 * scale).sp,
                lineHeight = (32 * scale).sp,
                fontWeight = FontWeight.SemiBold,
            ),
            ElementTheme.typography.fontBodyLgRegular.copy(
                fontSize = (17 * scale).sp,
                lineHeight = (26 * scale).sp,
            )
        )
    }

    @Composable
    fun BlockRow(
        block: TeamChatNoteBlock,
        isEditable: Boolean,
        canToggleTasks: Boolean,
        styles: NoteTextStyles,
        controller: BlocksEditorController,
        placeholder: String?,
        onValueChange: (TextFieldValue) -> Unit,
        onBackspaceAtStart: () -> Unit,
        onToggleCheck: () -> Unit,
    ) {
        // The body style sizes the bullet glyph and the checkbox. Those appear only on "b" and "c"
        // rows, whose text also uses the body style.
        val style = styles.body
        val type = block.type
        val id = block.id
        val text = block.text
        // Strike-through and dimming need both isChecklist and checked. A block that is not a
        // checklist item but has checked set is drawn normally.
        val done = block.isChecklist && block.checked
        // Only type "h" gets the heading style. Every other type gets the body style, and a done
        // item then adds the line-through on top of it.
        val textStyle = when {
            type == "h" -> styles.heading
            else -> style
        }.let { base ->
            if (done) base.copy(textDecoration = TextDecoration.LineThrough)
            else base
        }
        // Reuses the line height's number as dp. A 26sp body line gives a 26dp box, so the
        // checkbox's tap area matches one text line; NoteCheckbox raises anything smaller to 26dp.
        val checkboxSize = style.lineHeight.value.dp

        // Ticked items use the secondary colour, so they recede next to open ones.
        val textColor = if (done) ElementTheme.colors.textSecondary else ElementTheme.colors.textPrimary
        // Heading rows get 12dp of extra space above, which sets them apart from the block before
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = if (type == "h") 12.dp else 0.dp,
                    bottom = 2.dp,
                ),
            verticalAlignment = Alignment.Top,
        ) {
            // The leading marker depends on type: a bullet for "b", a checkbox for "c", and
            // nothing for other types, so paragraph and heading text starts at the row's edge.
            when (block.type) {
                "b" -> Text(
                    text = "•",
                    color = ElementTheme.colors.textSecondary,
                    style = style,
                    modifier = Modifier.width(22.dp).padding(start = 4.dp),
                )
                "c" -> {
                    // The checkbox always shows the ticked state but only responds to taps when
                    // canToggleTasks is true.
                    NoteCheckbox(
                        checked = block.checked,
                        enabled = canToggleTasks,
                        onToggle = onToggleCheck,
                        size = checkboxSize,
                    )
                    // The 8dp gap after the checkbox is added only for checklist rows; the
                    // bullet's own 22dp width gives bullet rows their indent.
                    Spacer(Modifier.width(8.dp))
                }
                else -> Unit
            }
            // weight(1f) gives the text whatever width the marker leaves. Heading semantics go on
            // "h" rows in both the editable and the read-only branch.
            val lineModifier = Modifier
                .weight(1f)
                .let { if (type == "h") it.semantics { heading() } else it }
            // Editable rows get a BasicTextField backed by the controller. Read-only rows draw the
            // text with the bold marks turned into real bold.
            if (isEditable) {
                // The field keeps its own value (and selection) while it still matches the block;
                // text changed elsewhere replaces it with the caret at the end.
                val stored = controller.values[id]
                // A stored value without line breaks is kept when the block text is the text last seen
                // here or equals the stored text, so local typing keeps its selection. Text changed by
                // someone else, or a value already split into blocks, rebuilds the value with the caret at the end.
                val value = if (stored != null && stored.text.none { it == '\n' || it == '\r' } &&
                    (controller.seenText[id] == text || stored.text == text)
                ) {
                    // Keeping the stored value keeps the user's selection and composition, which a
                    // fresh TextFieldValue would reset.
                    stored
                } else {
                    // The rebuilt value is written back to controller.values. Later compositions
                    // compare against it, and the bold action reads its selection from there.
                    TextFieldValue(
                        text = text,
                        selection = TextRange(text.length),
                    ).also { controller.values[id] = it }
                }
                // Recorded after the choice, so the next composition can tell whether the block
                // text changed since this one. Example: seen "ab", stored "ab", then the block
                // becomes "abc" from elsewhere. Neither test matches, so the value is rebuilt as
                // "abc" with the caret at 3.
                controller.seenText[id] = text
                // onValueChange gets the raw field value. NoteBlocks stores it in the controller
                // first and then runs onTextChange on it.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = lineModifier
                        .focusRequester(controller.requesters.getOrPut(id) { FocusRequester() })
                        .onFocusChanged { if (it.isFocused) controller.focusedId = block.id }
                        .onPreviewKeyEvent { e ->
                            // Backspace at the very start of a line hands over to the block above.
                            if (e.type == KeyEventType.KeyDown && e.key == Key.Backspace &&
                                value.selection.collapsed && value.selection.start == 0
                            ) {
                                // Uses the selection from the value composed in this pass. Only a
                                // collapsed caret at offset 0 triggers the merge; a selection that
                                // starts at 0 does not.
                                onBackspaceAtStart()
                                // Returning true consumes the key, so the field does not also
                                // delete anything.
                                true
                            } else {
                                // Other keys, and a Backspace anywhere but the very start, go on
                                // to the text field as usual.
                                false
                            }
                        },
                    textStyle = textStyle.copy(color = textColor),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                    ),
                    visualTransformation = BoldMarksTransformation(ElementTheme.colors.textDisabled),
                    cursorBrush = SolidColor(ElementTheme.colors.teamChatAccentContent),
                    decorationBox = { innerTextField ->
                        Box {
                            // NoteBlocks passes a placeholder only while the note is one empty
                            // paragraph. It shows only while that field is empty, drawn behind the
                            // input in the same Box.
                            if (placeholder != null && value.text.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    style = textStyle,
                                    color = ElementTheme.colors.textPlaceholder,
                                )
                            }
                            // The inner field is drawn after the placeholder, so the caret and the
                            // text sit on top of it.
                            innerTextField()
                        }
                    },
                )
            } else {
                // Builds the display text by copying the plain parts and adding a bold span for
                // each boldRegex match, without its marks.
                val annotated = buildAnnotatedString {
                    // cursor is the index in text just past the last match that has been copied.
                    var cursor = 0
                    TeamChatNoteBlocks.boldRegex.findAll(text).forEach { match ->
                        append(text.substring(cursor, match.range.first))
                        // start is measured in the output, not in text, because the removed marks
                        // shift positions. Example: "a **b** c" has "a " copied so far, so start
                        // is 2 and "b" is bolded from 2 to 3.
                        val start = length
                        // Drops two characters at each end of the match. For "**hi**", at range
                        // 0..5, substring(2, 4) gives "hi". This assumes each match begins and
                        // ends with two marker characters.
                        append(text.substring(match.range.first + 2, match.range.last - 1))
                        addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, length)
                        // Copying resumes right after the closing marks.
                        cursor = match.range.last + 1
                    }
                    // Appends the tail after the last match, or the whole text when nothing
                    // matched.
                    append(text.substring(cursor))
                }
                // Shares lineModifier with the editable branch, so read-only headings keep their
                // semantics and width.
                Text(
                    text = annotated,
                    color = textColor,
                    style = textStyle,
                    modifier = lineModifier,
                )
            }
        }
    }

    @Composable
    fun NoteCheckbox(checked: Boolean, enabled: Boolean, onToggle: () -> Unit, size: Dp) {
        // The description names what a tap would do: untick when checked, tick otherwise.
        val description = stringResource(
            when {
                checked -> R.string.teamchat_notes_a11y_untick
                else -> R.string.teamchat_notes_a11y_tick
            }
        )
        // A marker size below 26dp is raised to 26dp (for example 20dp becomes 26dp), while a
        // larger size such as 32dp is kept, so the target grows with large text.
        val box = size.coerceAtLeast(26.dp)
        // The outer box is the 30dp-wide tap target, and toggleable reports the checkbox role and
        // state. Its new value is ignored: onToggle flips the state from the block's own checked
        // flag.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(30.dp, box)
                .toggleable(
                    value = checked,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onValueChange = { onToggle() },
                )
                .semantics { contentDescription = description },
        ) {
            // One shape is used for both the clip and the border, so the outline follows the
            // rounded corners.
            val boxShape = RoundedCornerShape(7.dp)
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(20.dp)
                    .clip(boxShape)
                    .then(
                        if (checked) {
                            // A ticked box is filled with the accent colour.
                            Modifier.background(ElementTheme.colors.teamChatAccent)
                        } else {
                            // An open box is only outlined, 1.5dp wide.
                            Modifier.border(1.5.dp, ElementTheme.colors.iconSecondary, boxShape)
                        }
                    ),
            ) {
                // The check mark has no description of its own; the outer box already carries one.
                if (checked) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = ElementTheme.colors.teamChatOnAccent,
                    )
                }
            }
        }
    }

    @Composable
    fun MissingNote(modifier: Modifier) {
        // Centres the empty state inside whatever space the caller's modifier gives it.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            TeamChatEmptyState(
                title = stringResource(R.string.teamchat_notes_missing_title),
                subtitle = stringResource(R.string.teamchat_notes_missing_text),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_document),
                tone = TeamChatTone.Neutral,
                illustration = TeamChatIllustration.Notes,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    @Composable
    fun SharedByLine(sharer: TeamChatNoteSharer, isEditable: Boolean, canToggleTasks: Boolean, modifier: Modifier) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Forced to 24dp so the avatar fits the single line of text beside it.
            Avatar(
                avatarData = AvatarData(
                    id = sharer.userId,
                    name = sharer.name,
                    url = sharer.avatarUrl,
                    size = AvatarSize.TimelineSender,
                ),
                avatarType = AvatarType.User,
                forcedAvatarSize = 24.dp,
            )
            Spacer(Modifier.width(8.dp))
            // Edit rights are checked before task toggling. A sharer whose note is editable gets
            // the can-edit label even if canToggleTasks is false.
            val label = when {
                isEditable -> R.string.teamchat_notes_shared_by_can_edit
                canToggleTasks -> R.string.teamchat_notes_shared_by_view_tasks
                else -> R.string.teamchat_notes_shared_by_read_only
            }
            // sharer.name fills the label's format argument.
            Text(
                text = stringResource(label, sharer.name),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
    }

    @Composable
    fun ToolbarIcon(
        icon: ImageVector,
        contentDescription: String,
        tint: Color,
        enabled: Boolean,
        onClick: () -> Unit,
    ) {
        // enabled goes straight to IconButton, so a disabled icon neither responds nor gets its
        // own dimming here.
        IconButton(onClick = onClick, enabled = enabled) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                tint = tint,
            )
        }
    }

    /** Formatting actions for the focused block; the styles currently in effect are tinted with the accent colour. */
    @Composable
    fun NoteFormattingToolbar(
        block: TeamChatNoteBlock,
        onHeading: () -> Unit,
        onBold: () -> Unit,
        onBullet: () -> Unit,
        onChecklist: () -> Unit,
        onTextSize: () -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // The canvas background keeps the scrolled note from showing through. The thin divider
        // separates the toolbar from the page above it.
        Column(modifier = modifier.background(ElementTheme.colors.bgCanvasDefault)) {
            HorizontalDivider(thickness = 0.5.dp, color = ElementTheme.colors.teamChatSeparator)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The accent marks the focused block's current type. Bold is always idle, because
                // bold lives as marks inside the text and has no block-level state.
                val accent = ElementTheme.colors.teamChatAccentContent
                val idle = ElementTheme.colors.iconSecondary
                val headingLabel = stringResource(R.string.teamchat_notes_toolbar_heading)
                // Heading is drawn as the letter "H", not as an icon, so its label is attached
                // through semantics.
                IconButton(onClick = onHeading) {
                    Text(
                        text = "H",
                        color = if (block.type == "h") accent else idle,
                        style = ElementTheme.typography.fontBodyLgMedium,
                        modifier = Modifier.semantics { contentDescription = headingLabel },
                    )
                }
                ToolbarIcon(
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_bold),
                    contentDescription = stringResource(R.string.teamchat_notes_toolbar_bold),
                    tint = idle,
                    enabled = true,
                    onClick = onBold,
                )
                ToolbarIcon(
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_list_bulleted),
                    contentDescription = stringResource(R.string.teamchat_notes_toolbar_bullet),
                    tint = if (block.type == "b") accent else idle,
                    enabled = true,
                    onClick = onBullet,
                )
                // Tinted using isChecklist, the same check BlockRow uses for strike-through,
                // rather than a comparison with "c".
                ToolbarIcon(
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_check_circle),
                    contentDescription = stringResource(R.string.teamchat_notes_toolbar_checklist),
                    tint = if (block.isChecklist) accent else idle,
                    enabled = true,
                    onClick = onChecklist,
                )
                // The flexible spacer pushes the text size button to the end of the row.
                Spacer(Modifier.weight(1f))
                // Only opens the size dialog; the chosen size is sent from TextSizeDialog.
                ToolbarIcon(
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_text_formatting),
                    contentDescription = stringResource(R.string.teamchat_notes_text_size),
                    tint = idle,
                    enabled = true,
                    onClick = onTextSize,
                )
            }
        }
    }

    @Composable
    fun TextSizeDialog(
        textSize: TeamChatNoteTextSize,
        onSelectTextSize: (TeamChatNoteTextSize) -> Unit,
        onDismiss: () -> Unit,
    ) {
        val title = stringResource(R.string.teamchat_notes_text_size)
        // A list index is mapped to a TeamChatNoteTextSize.entries index in both directions, so
        // these options must stay in the enum's declaration order. An entry with no option at its
        // index cannot be picked.
        val options = persistentListOf(
            ListOption(stringResource(R.string.teamchat_notes_text_size_normal), null),
            ListOption(stringResource(R.string.teamchat_notes_text_size_large), null),
            ListOption(stringResource(R.string.teamchat_notes_text_size_xlarge), null),
        )
        // The current size's position in entries preselects the matching option.
        val selected = TeamChatNoteTextSize.entries.indexOf(textSize)
        SingleSelectionDialog(
            options = options,
            onSelectOption = { idx -> onSelectTextSize(TeamChatNoteTextSize.entries[idx]) },
            onDismissRequest = onDismiss,
            title = title,
            initialSelection = selected,
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun TeamChatNoteEditView(
        state: TeamChatNoteEditState,
        modifier: Modifier,
        onShareWithChat: () -> Unit,
        onShareLinkToChat: () -> Unit,
        onManageAccess: () -> Unit,
        snackbarMessage: String?,
        onSnackbarShown: () -> Unit,
    ) {
        // System back sends Leave to the state instead of popping the screen directly.
        BackHandler { state.eventSink(TeamChatNoteEditEvent.Leave) }
        // One controller lives for as long as this screen stays composed. The block rows and the
        // formatting toolbar below both read and write it.
        val controller = remember { BlocksEditorController() }
        // Whether the size dialog is showing is local UI state, not part of the note state.
        var showSizeDialog by remember { mutableStateOf(false) }
        val background = ElementTheme.colors.bgCanvasDefault

        val snackbars = remember { SnackbarHostState() }
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        val copiedMessage = stringResource(R.string.common_copied_to_clipboard)
        // Blank title and body together disable the copy button and are passed to the top bar as
        // not editable.
        val hasContent = state.title.isNotBlank() || state.body.isNotBlank()
        val copySavedMessage = stringResource(R.string.teamchat_notes_copy_saved)
        // Keyed on copySaved, so the message shows each time the value changes to true, not again
        // on every recomposition.
        LaunchedEffect(state.copySaved) {
            if (state.copySaved == true) {
                snackbars.showSnackbar(copySavedMessage)
            }
        }
        // showSnackbar suspends until the snackbar is dismissed, so onSnackbarShown runs only
        // after it has gone. A new message restarts the effect and drops the old callback.
        LaunchedEffect(snackbarMessage) {
            if (snackbarMessage != null) {
                snackbars.showSnackbar(snackbarMessage)
                onSnackbarShown()
            }
        }
        Scaffold(
            modifier = modifier,
            containerColor = background,
            snackbarHost = { SnackbarHost(snackbars) },
            topBar = {
                val copyToClipboard = {
                    val text = listOf(state.title, state.body).filter { it.isNotBlank() }.joinToString("\n\n")
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText(state.title, text))
                    coroutineScope.launch { snackbars.showSnackbar(copiedMessage) }
                    Unit
                }
                // The first commit's bar: back, the save status and the note's menu (its delete among them), after
                // the editor's copy, share and access buttons (the text size stays on the formatting toolbar, the
                // link shares as share does: with all of them the bar ran over its back button on a narrow phone).
                // Its copy item (a shared note's) copies as the copy button does.
                TopBarContent(
                    state = state,
                    editable = hasContent,
                    context = context,
                    scope = coroutineScope,
                    title = state.title,
                    onDelete = copyToClipboard,
                    onCopy = {},
                    onMove = {},
                    snackbarHostState = snackbars,
                    hasAutoFocused = remember { mutableStateOf(false) },
                    containerColor = background,
                ) {
                    // The copy lambda joins the non-blank parts of title and body with one blank
                    // line. Title "Plan" with body "x" copies "Plan\n\nx", and a blank title
                    // copies just "x"; the clip label is the title.
                    IconButton(
                        enabled = hasContent,
                        onClick = copyToClipboard,
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_copy),
                            contentDescription = stringResource(R.string.common_copy),
                        )
                    }
                    // Sharing is left to the caller's callback.
                    IconButton(onClick = onShareWithChat) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_send),
                            contentDescription = stringResource(R.string.teamchat_notes_share_chat),
                        )
                    }
                    // Access management is also left to the caller.
                    IconButton(onClick = onManageAccess) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_lock),
                            contentDescription = stringResource(R.string.teamchat_notes_manage_access),
                        )
                    }
                }
            },
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // weight(1f) lets the page take all remaining height, so the toolbar below stays
                // pinned at the bottom.
                NotePage(
                    state = state,
                    controller = controller,
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                )
                // The focused block is looked up by id in the current list. The toolbar therefore
                // always gets fresh block values, and it disappears once that block is merged away
                // or deleted.
                val focusedBlock = state.blocks.firstOrNull { it.id == controller.focusedId }
                // The toolbar shows only when the note can be edited and a block of the current
                // list has focus.
                if (!state.isReadOnly && focusedBlock != null) {
                    NoteFormattingToolbar(
                        block = focusedBlock,
                        onHeading = { state.toggle(focusedBlock, "h") },
                        onBold = {
                            controller.values[focusedBlock.id]?.let { value ->
                                val start = value.selection.min
                                // min and max order the selection, so a selection dragged
                                // backwards wraps the same range.
                                val end = value.selection.max
                                // The selection is wrapped in "**". Example: "abc" with "b"
                                // selected (1..2) becomes "a**b**c".
                                val newText = value.text.substring(0, start) + "**" +
                                    value.text.substring(start, end) + "**" + value.text.substring(end)
                                // The new value is stored before the event, so BlockRow keeps it
                                // (its text equals the new block text). The caret goes to end + 2,
                                // just before the closing marks: 4 in "a**b**c".
                                controller.values[focusedBlock.id] = TextFieldValue(newText, TextRange(end + 2))
                                // With no line break in the text, onTextChange only replaces the
                                // block text and its ts. The Focus it returns is null and is not
                                // used here.
                                val change = onTextChange(
                                    state.blocks,
                                    focusedBlock.id,
                                    newText,
                                    end + 2,
                                    System.currentTimeMillis(),
                                )
                                state.eventSink(TeamChatNoteEditEvent.SetBlocks(change.blocks))
                            }
                        },
                        onBullet = { state.toggle(focusedBlock, "b") },
                        onChecklist = { state.toggle(focusedBlock, "c") },
                        onTextSize = { showSizeDialog = true },
                    )
                }
            }
        }

        // The dialog closes after a size is chosen or on dismiss. The new size goes out as a
        // SetTextSize event.
        if (showSizeDialog) {
            TextSizeDialog(
                textSize = state.textSize,
                onSelectTextSize = {
                    state.eventSink(TeamChatNoteEditEvent.SetTextSize(it))
                    showSizeDialog = false
                },
                onDismiss = { showSizeDialog = false },
            )
        }

        // A read-only note is only removed from this list; an own note is deleted.
        if (state.showDeleteConfirmation) {
            val isRemoveFromList = state.isReadOnly
            val title = stringResource(if (isRemoveFromList) R.string.teamchat_notes_remove else R.string.teamchat_notes_delete)
            // Deleting a note shared with others says so explicitly.
            val message = stringResource(
                when {
                    isRemoveFromList -> R.string.teamchat_notes_remove_confirm
                    // The read-only test comes first, so removing from the list never shows the
                    // shared-deletion warning.
                    state.sharedWithNames.isNotEmpty() -> R.string.teamchat_notes_delete_shared_confirm
                    else -> R.string.teamchat_notes_delete_confirm
                },
            )
            // The confirm button's wording follows the same remove-or-delete choice as the title.
            val confirm = stringResource(if (isRemoveFromList) R.string.teamchat_notes_remove_action else R.string.action_delete)
            // Whether the dialog shows comes from state.showDeleteConfirmation. Both buttons only
            // send events, so the state decides when it closes.
            ConfirmationDialog(
                title = title,
                content = message,
                submitText = confirm,
                destructiveSubmit = true,
                onSubmitClick = { state.eventSink(TeamChatNoteEditEvent.ConfirmDelete) },
                onDismiss = { state.eventSink(TeamChatNoteEditEvent.DismissDelete) },
            )
        }
    }

    @Composable
    fun DoneHeader(count: Int, expanded: Boolean, onToggle: () -> Unit) {
        // The whole header row is the tap target for collapsing and expanding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A down chevron means the group is expanded; a right chevron means collapsed.
            Icon(
                imageVector = if (expanded) ImageVector.vectorResource(R.drawable.ic_compound_chevron_down) else ImageVector.vectorResource(R.drawable.ic_compound_chevron_right),
                contentDescription = null,
                tint = ElementTheme.colors.iconSecondary,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(4.dp))
            // count is passed twice: once to pick the plural form and once as the number in the
            // text.
            Text(
                text = pluralStringResource(R.plurals.teamchat_notes_done_section, count, count),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
    }

    @Composable
    fun NoteBlocks(
        blocks: List<TeamChatNoteBlock>,
        isEditable: Boolean,
        canToggleTasks: Boolean,
        textSize: TeamChatNoteTextSize,
        separateDone: Boolean,
        editor: BlocksEditorController,
        placeholder: String,
        onStructureChange: () -> Unit,
        onBlocksChange: (List<TeamChatNoteBlock>) -> Unit,
        toggleTask: (TeamChatNoteBlock) -> Unit,
        modifier: Modifier,
    ) {
        // Styles are rebuilt on each composition from the note's text size.
        val styles = noteTextStyles(textSize)
        // Keys of the done groups the user has collapsed.
        val doneCollapsed = remember { mutableStateMapOf<String, Boolean>() }
        // Rows are rebuilt only when the block list or separateDone changes. Collapsing needs no
        // rebuild because hidden rows are skipped while drawing.
        val rows = remember(blocks, separateDone) {
            buildList<TeamChatNoteEditing.Row> {
                // Without separation, each block is one row in list order, and none belongs to a
                // done group.
                if (!separateDone) {
                    blocks.forEach { add(TeamChatNoteEditing.Row.Block(it, null)) }
                } else {
                    // Each run of checklist items lists its open items first, then its ticked ones under a header.
                    var i = 0
                    // Example: [p1, c1 open, c2 ticked, c3 open, p2] gives rows p1, c1, c3,
                    // DoneHeader(c1.id, 1), c2 in group c1.id, then p2.
                    while (i < blocks.size) {
                        val b = blocks[i]
                        if (!b.isChecklist) {
                            add(TeamChatNoteEditing.Row.Block(b, null))
                            i++
                        } else {
                            // run is the longest stretch of consecutive checklist blocks starting
                            // at i. It has at least one item, because blocks[i] is one.
                            val run = blocks.drop(i).takeWhile { it.isChecklist }
                            // A group is keyed by its run's first block id. When another item
                            // becomes first, or the run is split, the collapse state no longer
                            // follows the group.
                            val runKey = run.first().id
                            // Open items keep their relative order from the list.
                            run.filter { !it.checked }.forEach { add(TeamChatNoteEditing.Row.Block(it, null)) }
                            val done = run.filter { it.checked }
                            // A header appears only when at least one item in the run is ticked,
                            // and its count is the number of ticked items.
                            if (done.isNotEmpty()) {
                                add(TeamChatNoteEditing.Row.DoneHeader(runKey, done.size))
                                done.forEach { add(TeamChatNoteEditing.Row.Block(it, runKey)) }
                            }
                            // Skips the whole run, so the loop always moves forward.
                            i += run.size
                        }
                    }
                }
            }
        }
        // The placeholder only shows while the note is a single empty paragraph.
        val showPlaceholder = blocks.size == 1 && blocks.single().text.isEmpty() && blocks.single().type == "p"
        // pending is read during composition, so the effect restarts whenever a new focus request
        // is set.
        val pending = editor.pendingFocus
        LaunchedEffect(pending) {
            // Reads the current request again and stops if it is already cleared.
            val focus = editor.pendingFocus ?: return@LaunchedEffect
            // The caret is set on the stored value, which BlockRow keeps because its text is
            // unchanged. A block with no stored value only receives focus.
            editor.values[focus.blockId]?.let { editor.values[focus.blockId] = it.copy(selection = TextRange(focus.cursor)) }
            // If the target has no requester, for example it has never been composed, no focus
            // happens, and the request is still cleared below.
            editor.requesters[focus.blockId]?.requestFocus()
            // Clearing the request stops it from being applied again on a later run.
            editor.pendingFocus = null
        }
        Column(modifier = modifier) {
            rows.forEach { row ->
                when (row) {
                    is TeamChatNoteEditing.Row.DoneHeader -> {
                        // A group missing from the map counts as expanded.
                        val collapsed = doneCollapsed[row.key] == true
                        // Tapping the header flips only this group's entry.
                        DoneHeader(row.count, !collapsed) { doneCollapsed[row.key] = !collapsed }
                    }
                    is TeamChatNoteEditing.Row.Block -> if (row.doneGroup == null || doneCollapsed[row.doneGroup] != true) {
                        val block = row.block
                        BlockRow(
                            block = block,
                            isEditable = isEditable,
                            canToggleTasks = canToggleTasks,
                            styles = styles,
                            controller = editor,
                            placeholder = if (showPlaceholder) placeholder else null,
                            onValueChange = { value ->
                                editor.values[block.id] = value
                                val change = onTextChange(
                                    blocks,
                                    block.id,
                                    value.text,
                                    value.selection.start,
                                    System.currentTimeMillis(),
                                )
                                if (change.focus != null) {
                                    // A split, or the end of a list, moves the caret to another
                                    // block or offset, and the keyboard is asked to show.
                                    editor.pendingFocus = change.focus
                                    onStructureChange()
                                }
                                if (change.blocks !== blocks) onBlocksChange(change.blocks)
                            },
                            onBackspaceAtStart = {
                                val index = blocks.indexOfFirst { it.id == block.id }
                                // The block merges into the line shown above it, which can differ from
                                // the one before it in the list.
                                val previousIndex = (
                                    rows.take(rows.indexOf(row)).lastOrNull {
                                        // Only block rows count, and rows in a collapsed group are
                                        // skipped because they are not on screen. Example: rows c2
                                        // open, header, c1 ticked; Backspace in c1 merges it into
                                        // c2, even though c2 comes later in the list.
                                        it is TeamChatNoteEditing.Row.Block &&
                                            (it.doneGroup == null || doneCollapsed[it.doneGroup] != true)
                                    } as? TeamChatNoteEditing.Row.Block
                                    )?.let { above -> blocks.indexOfFirst { it.id == above.block.id } } ?: -1
                                if (index >= 0 && previousIndex >= 0) {
                                    // previousIndex is -1 for the top visible row, and then
                                    // Backspace at its start does nothing.
                                    val previous = blocks[previousIndex]
                                    // The merged block keeps the above block's id, type and
                                    // checked flag; the removed block's type is dropped. Example:
                                    // "ab" above "cd" gives "ab" + "cd" = "abcd".
                                    val merged = previous.copy(
                                        text = previous.text + block.text,
                                        ts = System.currentTimeMillis(),
                                    )
                                    // The caret lands at the join point, offset 2 in the example
                                    // above.
                                    editor.pendingFocus = TeamChatNoteEditing.Focus(previous.id, previous.text.length)
                                    onBlocksChange(
                                        blocks.toMutableList().apply {
                                            set(previousIndex, merged)
                                            // Setting previousIndex first leaves index pointing at the
                                            // current block, so this removes the merged one.
                                            removeAt(index)
                                        },
                                    )
                                    // The keyboard is asked to show again after the rows change.
                                    onStructureChange()
                                }
                            },
                            onToggleCheck = { toggleTask(block) },
                        )
                    }
                }
            }
        }
    }

    /** The edit time, who edited last and the character count, on one line. */
    @Composable
    fun NoteInfoLine(state: TeamChatNoteEditState) {
        // Example: "a😀" has a length of 3 but counts as 2 characters.
        val chars = state.body.codePointCount(0, state.body.length)
        val parts = buildList {
            // The edit part appears only when editedAt is set. With no editor known it uses the
            // generic "edited" text.
            state.editedAt?.let { at ->
                val editedBy = state.editedBy
                add(
                    when (editedBy) {
                        null -> stringResource(R.string.teamchat_notes_edited, at)
                        TeamChatNoteEditedBy.Me -> stringResource(R.string.teamchat_notes_edited_by_you, at)
                        is TeamChatNoteEditedBy.Person ->
                            stringResource(R.string.teamchat_notes_edited_by, editedBy.name, at)
                    },
                )
            }
            // Counts code points, so a character outside the BMP counts once.
            if (chars > 0) add(pluralStringResource(R.plurals.teamchat_notes_characters, chars, chars))
        }
        // With no edit time and an empty body, nothing at all is drawn.
        if (parts.isEmpty()) return
        // Tabular numbers keep digits the same width as the count changes, and the line never
        // wraps.
        Text(
            text = parts.joinToString(" · "),
            style = ElementTheme.typography.fontBodySmRegular.teamChatTabularNumbers(),
            color = ElementTheme.colors.textSecondary,
            modifier = Modifier.padding(top = 4.dp),
            maxLines = 1,
        )
    }

    /** The save state shown at the end of the header. */
    @Composable
    fun SaveStatus(state: TeamChatNoteEditState, showSaving: Boolean, modifier: Modifier) {
        // Failure comes first, then saving (only when showSaving), then saved. Example: isSaving
        // and isStored with showSaving false shows the saved check mark.
        val status = when {
            state.saveFailed -> SaveStatusValue.Failed
            state.isSaving && showSaving -> SaveStatusValue.Saving
            state.isStored -> SaveStatusValue.Saved
            else -> SaveStatusValue.None
        }
        // Cross-fades between states, aligned to the end of the header.
        AnimatedContent(
            targetState = status,
            modifier = modifier,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentAlignment = Alignment.CenterEnd,
            label = "TeamChatNoteSaveStatus",
        ) { value ->
            when (value) {
                SaveStatusValue.Saving -> CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = ElementTheme.colors.iconSecondary,
                    strokeWidth = 2.dp,
                )
                SaveStatusValue.Saved -> Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check),
                    contentDescription = null,
                    tint = ElementTheme.colors.iconSecondary,
                    modifier = Modifier.size(20.dp),
                )
                SaveStatusValue.Failed -> Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_compound_error),
                    contentDescription = null,
                    tint = ElementTheme.colors.iconCriticalPrimary,
                    modifier = Modifier.size(20.dp),
                )
                // The None state draws nothing, leaving the slot empty.
                SaveStatusValue.None -> Unit
            }
        }
    }

    @Composable
    fun NoteMenu(
        canEdit: Boolean,
        isSolo: Boolean,
        onShareWithChat: () -> Unit,
        onShareLinkToChat: () -> Unit,
        isReadOnly: Boolean,
        isLiveRoom: Boolean,
        isCopyShared: Boolean,
        isShortText: Boolean,
        isShortTitle: Boolean,
        canEditTitle: Boolean,
        canEditBody: Boolean,
        onCopyToClipboard: () -> Unit,
        onShareNote: () -> Unit,
        onSendAsMessage: () -> Unit,
        onConvertToTodo: () -> Unit,
        onConvertToTodoReversed: () -> Unit,
        onDelete: () -> Unit,
    ) {
        // Each item closes the menu before calling its callback.
        var open by remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { open = true }) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_compound_overflow_vertical),
                    contentDescription = stringResource(R.string.action_more),
                )
            }
            DropdownMenu(
                expanded = open,
                onDismissRequest = { open = false },
            ) {
                // The two share items appear for an editor, or when isSolo is true.
                if (canEdit || isSolo) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.teamchat_notes_share_chat)) },
                        onClick = {
                            open = false
                            onShareWithChat()
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.teamchat_todo_share_link_to_chat)) },
                        onClick = {
                            open = false
                            onShareLinkToChat()
                        },
                    )
                }
                // The copy group appears only for a read-only note with short text. Copy is
                // disabled while isCopyShared is true.
                if (isReadOnly && isShortText) {
                    DropdownMenuItem(
                        text = {
                            Text(if (isLiveRoom) stringResource(R.string.teamchat_notes_copy) else stringResource(R.string.common_copy))
                        },
                        enabled = !isCopyShared,
                        onClick = {
                            open = false
                            onCopyToClipboard()
                        },
                    )
                    // The titled copy, send and convert items need a live room and a short title
                    // as well.
                    if (isLiveRoom && isShortTitle) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.teamchat_notes_copy_titled)) },
                            onClick = {
                                open = false
                                onShareNote()
                            },
                        )
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.teamchat_share_as_message)) },
                            onClick = {
                                open = false
                                onSendAsMessage()
                            },
                        )
                        // Both convert items are enabled only when neither the title nor the body
                        // can be edited.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.teamchat_notes_convert_to_todo)) },
                            enabled = !canEditTitle && !canEditBody,
                            onClick = {
                                open = false
                                onConvertToTodo()
                            },
                        )
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.teamchat_notes_convert_to_todo_reversed)) },
                            enabled = !canEditTitle && !canEditBody,
                            onClick = {
                                open = false
                                onConvertToTodoReversed()
                            },
                        )
                    }
                }
                // The critical colour marks the action as destructive. Its label follows the same
                // remove-or-delete choice as the confirmation dialog.
                if (canEdit) {
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = stringResource(
                                    if (isReadOnly) R.string.teamchat_notes_remove else R.string.teamchat_notes_delete,
                                ),
                                color = ElementTheme.colors.textCriticalPrimary,
                            )
                        },
                        onClick = {
                            open = false
                            onDelete()
                        },
                    )
                }
            }
        }
    }

    @Composable
    fun NotePage(state: TeamChatNoteEditState, controller: BlocksEditorController, modifier: Modifier) {
        // The keyboard controller can be null, and then the show calls below do nothing.
        val keyboard = LocalSoftwareKeyboardController.current
        val style = noteTextStyles(state.textSize)
        // This one flag controls both typing and ticking tasks.
        val canTypeHere = !state.isReadOnly
        // Survives recreation, so the note is only focused automatically once.
        val autoFocused = rememberSaveable { mutableStateOf(false) }
        // Runs when the page enters composition. The saved flag keeps it from focusing again after
        // recreation.
        LaunchedEffect(Unit) {
            if (canTypeHere && !autoFocused.value) {
                autoFocused.value = true
                // Puts the caret at the end of the last block. With no blocks, only the keyboard
                // is asked to show.
                state.blocks.lastOrNull()?.let { controller.pendingFocus = TeamChatNoteEditing.Focus(it.id, it.text.length) }
                keyboard?.show()
            }
        }
        val density = LocalDensity.current
        // Holds the measured pixel height of the title, blocks and info line, as updated by
        // onSizeChanged.
        val contentHeightPx = remember { mutableIntStateOf(0) }
        BoxWithConstraints(modifier = modifier) {
            // Converts the measured pixels to dp so they can be subtracted from maxHeight.
            val contentHeight = with(density) { contentHeightPx.intValue.toDp() }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                // Only this inner column is measured, so the spacer below is not part of its own
                // height.
                Column(modifier = Modifier.onSizeChanged { contentHeightPx.intValue = it.height }) {
                    // Next on the keyboard sends focus to the first block, at offset 0.
                    PlainTextField(
                        value = state.title,
                        onValueChange = { state.eventSink(TeamChatNoteEditEvent.SetTitle(it)) },
                        placeholder = stringResource(R.string.teamchat_notes_title_hint),
                        textStyle = style.heading,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Next,
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        keyboardActions = KeyboardActions(
                            onNext = {
                                state.blocks.firstOrNull()?.let { controller.pendingFocus = TeamChatNoteEditing.Focus(it.id, 0) }
                            },
                        ),
                        readOnly = !canTypeHere,
                    )
                    NoteBlocks(
                        blocks = state.blocks,
                        isEditable = canTypeHere,
                        canToggleTasks = canTypeHere,
                        textSize = state.textSize,
                        separateDone = true,
                        editor = controller,
                        placeholder = stringResource(R.string.teamchat_notes_body_hint),
                        onStructureChange = { keyboard?.show() },
                        onBlocksChange = { state.eventSink(TeamChatNoteEditEvent.SetBlocks(it)) },
                        toggleTask = { block ->
                            val nowMs = System.currentTimeMillis()
                            state.eventSink(
                                TeamChatNoteEditEvent.SetBlocks(
                                    state.blocks.map {
                                        // Flips checked only on the block with the matching id and
                                        // stamps it with the current time. Every other block
                                        // passes through unchanged.
                                        if (it.id == block.id) it.copy(checked = !it.checked, ts = nowMs) else it
                                    },
                                ),
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Sits inside the measured column, so its height counts toward the content
                    // height.
                    NoteInfoLine(state)
                }
                // The empty space under the note still takes taps and puts the caret at its end.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((this@BoxWithConstraints.maxHeight - contentHeight).coerceAtLeast(0.dp))
                        .clickable(enabled = canTypeHere) {
                            // A tap on the empty space puts the caret at the end of the last
                            // block.
                            state.blocks.lastOrNull()?.let {
                                controller.pendingFocus = TeamChatNoteEditing.Focus(it.id, it.text.length)
                            }
                            // The keyboard is shown even when the note has no blocks.
                            keyboard?.show()
                        },
                )
            }
        }
    }

    @Composable
    fun PlainTextField(
        value: String,
        onValueChange: (String) -> Unit,
        placeholder: String,
        textStyle: TextStyle,
        keyboardOptions: KeyboardOptions,
        modifier: Modifier,
        keyboardActions: KeyboardActions,
        readOnly: Boolean,
    ) {
        // When read-only, the field is plain text. An empty value then shows nothing, not even the
        // placeholder.
        if (readOnly) {
            Text(
                text = value,
                modifier = modifier,
                color = ElementTheme.colors.textPrimary,
                style = textStyle,
            )
            return
        }
        // The field reports every change straight to onValueChange and keeps no local copy.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = textStyle.copy(color = ElementTheme.colors.textPrimary),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            cursorBrush = SolidColor(ElementTheme.colors.teamChatAccentContent),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder shows while the value is empty and sits behind the inner
                    // field.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = textStyle,
                            color = ElementTheme.colors.textPlaceholder,
                        )
                    }
                    innerTextField()
                }
            },
        )
    }

    /**
     * Keeps only id, type and text. Two lists that differ only in ts or checked map to equal
     * results.
     */
    fun contentOf(blocks: List<TeamChatNoteBlock>): List<Triple<String, String, String>> =
        blocks.map { Triple(it.id, it.type, it.text) }

    fun nameOf(userId: String, displayName: String?, nicknames: Map<UserId, String>): String {
        // If UserId cannot be built from the string, the display name is used, or the raw id when
        // that is null.
        val id = runCatching { UserId(userId) }.getOrNull() ?: return displayName ?: userId
        // The nickname is looked up by the parsed id, and the choice is left to
        // TeamChatNicknameRules.displayName_L09xLRg.
        return TeamChatNicknameRules.displayName_L09xLRg(id.value, nicknames[id], displayName)
    }

    /**
     * Applies typed text to a block. A typed or pasted line break splits the block into one block per
     * line, and the caret follows into the line it was on.
     */
    fun onTextChange(
        blocks: List<TeamChatNoteBlock>,
        blockId: String,
        newText: String,
        cursor: Int,
        now: Long,
    ): TeamChatNoteEditing.Change {
        // An unknown id returns the same list object with no focus, so NoteBlocks' identity check
        // sends nothing.
        val index = blocks.indexOfFirst { it.id == blockId }
        if (index < 0) return TeamChatNoteEditing.Change(blocks, null)
        var block = blocks[index]
        // A carriage return counts as a line break, and "a\r\nb" becomes "a\nb", splitting into two
        // blocks.
        val normalized = newText.replace("\r\n", "\n").replace('\r', '\n')
        // Text without a line break is a plain edit of this one block.
        if ('\n' !in normalized) {
            // Unchanged text, such as a caret move, returns the same list object, which NoteBlocks
            // uses to skip the update.
            if (normalized == block.text) return TeamChatNoteEditing.Change(blocks, null)
            // Works on a copy, so the caller's list is never changed.
            val updated = ArrayList(blocks)
            updated[index] = block.copy(text = normalized, ts = now)
            return TeamChatNoteEditing.Change(updated, null)
        }
        val oldText = block.text
        val isListItem = block.type == "b" || block.type == "c"
        // Example: "a\nb\n" splits into "a", "b" and "", so a trailing break adds an empty block.
        val lines = normalized.split('\n')
        // Enter on an empty list item ends the list: the item becomes an empty paragraph.
        if (isListItem && oldText.isEmpty() && lines.all { it.isEmpty() }) {
            // The item keeps its id and becomes an empty "p" block. Focus stays on it at offset 0.
            val updated = ArrayList(blocks)
            updated[index] = block.copy(type = "p", text = "", ts = now)
            return TeamChatNoteEditing.Change(updated, TeamChatNoteEditing.Focus(block.id, 0))
        }
        // List items carry their type to the new lines. Any other type continues as "p", while the
        // first line keeps the original type: Enter after a heading starts a paragraph.
        val newType = if (isListItem) block.type else "p"
        // ts changes only if the first line changed. Enter at the end of "ab" gives "ab" and "",
        // leaving the first block untouched.
        if (lines[0] != oldText) {
            block = block.copy(text = lines[0], ts = now)
        }
        // Each new line becomes a new block with a fresh id and the same timestamp.
        val inserted = lines.drop(1).map { line ->
            TeamChatNoteBlock(id = TeamChatNoteBlock.newId(), type = newType, text = line, ts = now)
        }
        val updated = ArrayList(blocks)
        updated[index] = block
        // The new blocks go directly after the edited block, in line order.
        updated.addAll(index + 1, inserted)
        // Maps the cursor from newText into normalized text. "a\r\nb" with cursor 3 takes "a\r\n",
        // which becomes "a\n", so caret is 2.
        val caret = newText.take(cursor.coerceAtLeast(0)).replace("\r\n", "\n").length.coerceIn(0, normalized.length)
        // The number of breaks before the caret is the line it sits on.
        val lineIndex = normalized.substring(0, caret).count { it == '\n' }
        // Finds the start of the caret's line. When caret is 0, the search starts at -1 and gives
        // -1, so the line starts at 0.
        val lastBreak = normalized.lastIndexOf('\n', caret - 1)
        val lineStart = if (lastBreak < 0) 0 else lastBreak + 1
        val focusBlock = if (lineIndex != 0) inserted[lineIndex - 1] else block
        val offset = (caret - lineStart).coerceIn(0, focusBlock.text.length)
        return TeamChatNoteEditing.Change(updated, TeamChatNoteEditing.Focus(focusBlock.id, offset))
    }
}
