/*
 * Renders the notes list screen: a large-title scaffold whose lazy list shows an empty state when
 * there are no notes at all, and otherwise a search field, a section of notes shared by others and
 * a section of the person's own notes. The search query lives in saved composable state and
 * filters both lists on every recomposition, leaving the state itself unchanged. A swipe on a card
 * sends a Delete event through state.eventSink, and UndoSnackbar watches deletedNoteId and
 * deleteFailed in the state to offer Undo or report a failure. Each card is built as
 * SwipeableNoteCard, then NoteCard, then NoteCardTexts, which derives the title, preview, sharer,
 * edit time and task progress from the item.
 */
package io.element.android.features.teamchatnotes.impl.list

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxDefaults
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.compound.tokens.teamChatTabularNumbers
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditedBy
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.teamchat.LocalTeamChatInScrollingContainer
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatLargeTitleTopBar
import io.element.android.libraries.designsystem.teamchat.TeamChatShape
import io.element.android.libraries.designsystem.teamchat.rememberTeamChatLargeTitleScrollBehavior
import io.element.android.libraries.designsystem.theme.components.FloatingActionButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatAccentSoft
import io.element.android.libraries.designsystem.theme.teamChatCardBackground
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground

/**
 * Cut-off for the relative edit time in NoteCardTexts: edits fewer than this many minutes old read
 * "n minutes ago", and older ones fall back to the note's date string.
 */
private const val MINUTES_PER_HOUR = 60

/**
 * A null onBackClick hides the back button and registers no back handler. Notes are opened by id
 * through onNoteClick. showCreateButton only gates the floating button; the empty state keeps its
 * own create button whatever its value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamChatNotesListView(
    state: TeamChatNotesListState,
    onBackClick: (() -> Unit)?,
    onCreateClick: () -> Unit,
    onNoteClick: (String) -> Unit,
    modifier: Modifier,
    showCreateButton: Boolean = true,
) {
    // The handler is added only when a callback exists, so without one, system back is left to
    // whatever handles it outside this screen.
    if (onBackClick != null) BackHandler(onBack = onBackClick)
    val colors = ElementTheme.colors
    val bg = colors.teamChatScreenBackground
    val title = stringResource(R.string.teamchat_notes_entry_title)
    val listState = rememberLazyListState()
    val scrollBehavior = rememberTeamChatLargeTitleScrollBehavior()
    // One remembered host instance goes both to UndoSnackbar, which shows messages on it, and to
    // the Scaffold's SnackbarHost, which draws them; with two separate instances nothing would
    // appear.
    val oldStateSnackbarHost = remember { SnackbarHostState() }
    UndoSnackbar(
        state = state,
        snackbarHostState = oldStateSnackbarHost,
    )

    // The nested scroll connection feeds the list's scrolling to the large-title top bar, so the
    // title collapses and expands as the list moves.
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        containerColor = bg,
        snackbarHost = { SnackbarHost(hostState = oldStateSnackbarHost) },
        topBar = {
            TeamChatLargeTitleTopBar(
                title = title,
                scrollBehavior = scrollBehavior,
                navigationIcon = {
                    if (onBackClick != null) BackButton(onClick = onBackClick)
                },
                containerColor = bg,
            )
        },
        floatingActionButton = {
            if (showCreateButton && (state.notes.isNotEmpty() || state.sharedNotes.isNotEmpty())) {
                // Shown only when at least one note exists, because the empty state already offers
                // a create button. The query is not considered, so the button stays when a search
                // matches nothing.
                FloatingActionButton(onClick = onCreateClick) {
                    Icon(
                        imageVector = CompoundIcons.Plus(),
                        contentDescription = stringResource(R.string.teamchat_notes_create),
                    )
                }
            }
        },
    ) { padding ->
        var query by rememberSaveable { mutableStateOf("") }
        // Filtering runs on each recomposition over the full lists. For example, the query "milk"
        // keeps a note titled "Buy Milk" and one whose preview contains "MILK", since case is
        // ignored.
        val notes = state.notes.filter { it.matchesQuery(query) }
        val sharedNotes = state.sharedNotes.filter { it.matchesQuery(query) }
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = padding,
        ) {
            // Emptiness is judged on the unfiltered lists. A search with no matches therefore
            // keeps the search field and shows the hint instead of switching to the empty state,
            // which would remove the field the person is typing in.
            if (state.notes.isEmpty() && state.sharedNotes.isEmpty()) {
                // The empty state replaces the whole list, search field included.
                item { EmptyNotes(onCreateClick = onCreateClick) }
            } else {
                item {
                    NotesSearchField(
                        query = query,
                        onQueryChanged = { query = it },
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                // The shared section, header included, disappears when no shared note passes the
                // filter. The own-notes header below is always shown.
                if (sharedNotes.isNotEmpty()) {
                    item { SectionHeader(text = stringResource(R.string.teamchat_notes_section_shared)) }
                    // Both lists use note ids as keys, so a shared note and an own note with the
                    // same id would clash as keys in this one LazyColumn.
                    items(sharedNotes, key = { it.id }) { note ->
                        SwipeableNoteCard(
                            item = note,
                            onClick = { onNoteClick(note.id) },
                            onDelete = { state.eventSink(TeamChatNotesListEvent.Delete(note.id)) },
                        )
                    }
                }
                // The own-notes section always has a header. Under it comes either the filtered
                // notes or a no-results hint, so the hint also appears when shared notes matched
                // but own notes did not.
                item { SectionHeader(text = stringResource(R.string.teamchat_notes_section_mine)) }
                if (notes.isEmpty()) {
                    item { SectionHint(text = stringResource(R.string.teamchat_notes_no_results)) }
                } else {
                    // Keyed by the note (both lists): unkeyed, the next note took a swiped-away note's place with its
                    // dismissed card, and was deleted too.
                    items(notes, key = { it.id }) { note ->
                        SwipeableNoteCard(
                            item = note,
                            onClick = { onNoteClick(note.id) },
                            onDelete = { state.eventSink(TeamChatNotesListEvent.Delete(note.id)) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * An empty query matches every note. A null title counts as an empty string, so such a note can
 * only match through its preview; for example, title null with preview "Groceries list" matches
 * "LIST".
 */
private fun TeamChatNoteItem.matchesQuery(query: String): Boolean =
    query.isEmpty() ||
        title.orEmpty().contains(query, ignoreCase = true) ||
        preview.contains(query, ignoreCase = true)

/**
 * The effect is keyed on deletedNoteId and deleteFailed, so any change to either restarts it,
 * cancels the coroutine of a snackbar still waiting for a result and evaluates the new values.
 */
@Composable
internal fun UndoSnackbar(
    state: TeamChatNotesListState,
    snackbarHostState: SnackbarHostState,
) {
    // The strings are resolved during composition because stringResource is composable and cannot
    // be called inside the effect's coroutine.
    val deletedMessage = stringResource(R.string.teamchat_notes_deleted)
    val undoLabel = stringResource(R.string.teamchat_notes_undo)
    val deleteErrorMessage = stringResource(R.string.teamchat_notes_delete_error)
    LaunchedEffect(state.deletedNoteId, state.deleteFailed) {
        // Failure is checked first, so when deleteFailed is true the error message is shown
        // without an Undo action even if a deletedNoteId is also set. The `== true` test also
        // treats null as no failure.
        if (state.deleteFailed == true) {
            snackbarHostState.showSnackbar(deleteErrorMessage)
        } else if (state.deletedNoteId != null) {
            // showSnackbar suspends until the snackbar is dismissed, times out after the short
            // duration or has its action pressed, and then returns which of these happened.
            val result = snackbarHostState.showSnackbar(
                message = deletedMessage,
                actionLabel = undoLabel,
                duration = SnackbarDuration.Short,
            )
            // Only a press on Undo sends an event. A timeout or a swipe-away leaves the delete in
            // place.
            if (result == SnackbarResult.ActionPerformed) {
                state.eventSink(TeamChatNotesListEvent.UndoDelete)
            }
        }
    }
}

/**
 * The lock hint sits below the empty state inside the same centred, scrollable column.
 */
@Composable
internal fun LazyItemScope.EmptyNotes(onCreateClick: () -> Unit) {
    // fillParentMaxHeight sizes this item to the list viewport so the content is centred
    // vertically. It is only available from LazyItemScope, hence the receiver. In a viewport lower
    // than the content, the content scrolls in the item (else its button lies out of reach).
    Column(
        modifier = Modifier
            .fillParentMaxHeight()
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Through LocalTeamChatInScrollingContainer, this tells TeamChatEmptyState that it sits
        // inside a scrolling container, namely this Column's verticalScroll.
        CompositionLocalProvider(LocalTeamChatInScrollingContainer provides true) {
            TeamChatEmptyState(
                title = stringResource(R.string.teamchat_notes_empty_title),
                icon = CompoundIcons.Edit(),
                buttonText = stringResource(R.string.teamchat_notes_create),
                onButtonClick = onCreateClick,
            )
        }
        LocalNotesHint()
    }
}

/**
 * The field is stateless: the caller owns the query, and both typing and the clear button report
 * the new text through onQueryChanged.
 */
@Composable
private fun NotesSearchField(
    query: String,
    onQueryChanged: (String) -> Unit,
    modifier: Modifier,
) {
    val colors = ElementTheme.colors
    // The search key only drops focus from the field. Filtering already follows every keystroke,
    // so the key needs no other action.
    val focusManager = LocalFocusManager.current
    val placeholder = stringResource(R.string.teamchat_notes_search)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clip(TeamChatShape.medium)
            .background(colors.teamChatCardBackground)
            .padding(start = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so its content description is null and it adds nothing for
        // accessibility services.
        Icon(
            imageVector = CompoundIcons.Search(),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = colors.iconSecondary,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the text field all the width left between the search icon and the
        // trailing clear button or spacer.
        BasicTextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 8.dp),
            textStyle = ElementTheme.typography.fontBodyLgRegular.copy(color = colors.textPrimary),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
            singleLine = true,
            cursorBrush = SolidColor(colors.teamChatAccentContent),
            decorationBox = { innerTextField ->
                if (query.isEmpty()) {
                    // The placeholder is drawn before innerTextField only while the query is
                    // empty. It takes the typography style but not the primary text colour.
                    Text(placeholder, style = ElementTheme.typography.fontBodyLgRegular)
                }
                innerTextField()
            },
        )
        // The clear button appears only when there is text. Otherwise a 12dp spacer mirrors the
        // row's 12dp start padding, so the empty field stays evenly inset.
        if (query.isNotEmpty()) {
            IconButton(onClick = { onQueryChanged("") }) {
                Icon(imageVector = CompoundIcons.Close(), contentDescription = null)
            }
        } else {
            Spacer(modifier = Modifier.width(12.dp))
        }
    }
}

/** A tappable note card, with the sharer's avatar for notes shared by someone else. */
@Composable
private fun NoteCard(
    item: TeamChatNoteItem,
    onClick: () -> Unit,
) {
    // The card clips to the large shape before applying background and clickable, so both the fill
    // and the touch ripple follow the rounded corners.
    val colors = ElementTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(TeamChatShape.large)
            .background(colors.teamChatCardBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Only items with a sharedBy value get the avatar. It is pushed down by 2dp to line up
        // with the first line of text.
        if (item.sharedBy != null) {
            Avatar(
                avatarData = AvatarData(
                    id = item.sharedBy.userId,
                    name = item.sharedBy.name,
                    url = item.sharedBy.avatarUrl,
                    size = AvatarSize.TimelineSender,
                ),
                avatarType = AvatarType.User,
                modifier = Modifier.padding(top = 2.dp),
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        // weight(1f) lets the text column take the width left after the optional avatar and its
        // spacer.
        NoteCardTexts(item = item, modifier = Modifier.weight(1f))
    }
}

/** The text column of a row/card: title, heading, preview, provenance, and badges. */
@Composable
private fun NoteCardTexts(
    item: TeamChatNoteItem,
    modifier: Modifier,
) {
    val colors = ElementTheme.colors
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        // The title falls back first to the preview and then to a fixed string. For example, title
        // null with preview "Pack bags" gives "Pack bags", and title null with an empty preview
        // gives the untitled string.
        val displayTitle = item.title ?: item.preview.ifEmpty { stringResource(R.string.teamchat_notes_untitled) }
        // The date string is shown in the title row and is also used as the edit time once an edit
        // is an hour or more old.
        val updated = item.date
        // Title row: the title and the updated time side by side. The time is tabular
        // numerals so digit churn (09:53 → 10:51) doesn't reflow the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = displayTitle,
                modifier = Modifier.weight(1f),
                style = ElementTheme.typography.fontBodyLgMedium,
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = updated,
                style = ElementTheme.typography.fontBodySmRegular.teamChatTabularNumbers(),
                color = colors.textSecondary,
                maxLines = 1,
            )
        }
        // The optional heading line is shown in semibold between the title and the preview.
        if (item.heading != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = item.heading,
                style = ElementTheme.typography.fontBodyMdRegular.copy(fontWeight = FontWeight.SemiBold),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The preview fills the slot under the title — but only when the title is
        // distinct from it (a note without its own title shows the preview as title).
        val previewText = item.preview.takeIf { item.title != null && it.isNotEmpty() }
        // For example, title "Trip" with preview "Pack bags" shows both lines. With a null title,
        // the preview is already the title and is skipped here; an empty preview is skipped as
        // well.
        if (previewText != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = previewText,
                style = ElementTheme.typography.fontBodyMdRegular,
                color = colors.textSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // A shared note names its sharer by formatting sharer.name into the "from" string, in
        // addition to the avatar that NoteCard shows.
        item.sharedBy?.let { sharer ->
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.teamchat_notes_from, sharer.name),
                style = ElementTheme.typography.fontBodySmRegular,
                color = colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // With no editor, no edit line is built.
        val editedText = when (val editor = item.editedBy) {
            null -> null
            else -> {
                // Edits within the last hour show a relative time; older ones keep the note date.
                val elapsedMinutes = ((System.currentTimeMillis() - item.updatedAt) / 60_000L).toInt()
                // The relative time is used only when updatedAt is positive and 0 to 59 minutes
                // have passed. The clock is read during composition, so the label changes only
                // when the card recomposes. For example, 90,000 ms gives 1, read as "1 minute
                // ago"; 30 s truncates to 0, read as "just now"; 75 minutes, or a negative value
                // from a future timestamp, falls back to the date.
                val elapsed = if (item.updatedAt > 0L && elapsedMinutes < MINUTES_PER_HOUR && elapsedMinutes >= 0) {
                    if (elapsedMinutes < 1) {
                        stringResource(R.string.teamchat_notes_just_now)
                    } else {
                        pluralStringResource(R.plurals.teamchat_notes_minutes_ago, elapsedMinutes, elapsedMinutes)
                    }
                } else {
                    updated
                }
                // Me uses the "you" wording, while Person formats its name into the string; both
                // get the same elapsed text.
                when (editor) {
                    TeamChatNoteEditedBy.Me -> stringResource(R.string.teamchat_notes_edited_by_you, elapsed)
                    is TeamChatNoteEditedBy.Person -> stringResource(R.string.teamchat_notes_edited_by, editor.name, elapsed)
                }
            }
        }
        // The footer row appears only when there is task progress or edit text, and the 8dp gap
        // between the two is added only when both are present.
        if (item.taskCount > 0 || editedText != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (item.taskCount > 0) {
                    // ProgressLabel is reached only with a positive taskCount, so it never
                    // receives a total of zero from this caller.
                    ProgressLabel(done = item.doneCount, total = item.taskCount)
                    if (editedText != null) Spacer(Modifier.width(8.dp))
                }
                if (editedText != null) {
                    Text(
                        text = editedText,
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        // The shared-with badge gets its own row below the footer, with 8dp of space above it.
        if (item.sharedWith != null) {
            Spacer(modifier = Modifier.height(8.dp))
            SharedWithLabel(text = item.sharedWith)
        }
    }
}

/**
 * Completion means done equals total: 3 of 3 gives a solid check in the accent colour, while 2 of
 * 3 gives an outline check in the secondary colour. Icon and text always share that colour.
 */
@Composable
private fun ProgressLabel(
    done: Int,
    total: Int,
) {
    val colors = ElementTheme.colors
    val complete = done == total
    val color = if (complete) colors.teamChatAccentContent else colors.textSecondary
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = if (complete) CompoundIcons.CheckCircleSolid() else CompoundIcons.CheckCircle(),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = color,
        )
        Spacer(Modifier.width(4.dp))
        // done and total are passed as format arguments in that order.
        Text(
            text = stringResource(R.string.teamchat_notes_progress, done, total),
            style = ElementTheme.typography.fontBodySmRegular,
            color = color,
            maxLines = 1,
        )
    }
}

/**
 * The given text is formatted into the shared-with string. The whole badge uses the accent content
 * colour on a soft accent background.
 */
@Composable
private fun SharedWithLabel(
    text: String,
    modifier: Modifier = Modifier,
) {
    val colors = ElementTheme.colors
    Row(
        modifier = modifier
            .clip(TeamChatShape.small)
            .background(colors.teamChatAccentSoft)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = CompoundIcons.ShareAndroid(),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = colors.teamChatAccentContent,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.teamchat_notes_shared_with, text),
            style = ElementTheme.typography.fontBodySmRegular,
            color = colors.teamChatAccentContent,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Marking the text as a heading lets screen readers jump between the shared and own-notes
 * sections.
 */
@Composable
private fun SectionHeader(
    text: String,
    modifier: Modifier = Modifier,
) {
    val colors = ElementTheme.colors
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp, top = 12.dp, bottom = 8.dp)
            .semantics { heading() },
        style = ElementTheme.typography.fontBodyMdMedium,
        color = colors.textSecondary,
    )
}

/**
 * The 32dp horizontal inset matches SectionHeader, so the hint lines up under its header.
 */
@Composable
private fun SectionHint(text: String) {
    val colors = ElementTheme.colors
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 8.dp),
        style = ElementTheme.typography.fontBodyMdRegular,
        color = colors.textSecondary,
    )
}

/**
 * This row of a lock icon and text, centred horizontally, appears only under the empty state in
 * this file.
 */
@Composable
private fun LocalNotesHint(modifier: Modifier = Modifier) {
    val colors = ElementTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = CompoundIcons.LockSolid(),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = colors.iconTertiary,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.teamchat_notes_local_hint),
            style = ElementTheme.typography.fontBodySmRegular,
            color = colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The LazyItemScope receiver is needed for animateItem. Start-to-end swipes are disabled, so only
 * an end-to-start swipe past the positional threshold calls onDelete; the card itself does not
 * remove anything and relies on the state dropping the note.
 */
@Composable
private fun LazyItemScope.SwipeableNoteCard(
    item: TeamChatNoteItem,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    // A reused card must not stay swiped. Not saved: a card that comes back under its note's key (Undo) starts
    // unswiped, where a saved dismissed state had SwipeToDismissBox delete the note again.
    val positionalThreshold = SwipeToDismissBoxDefaults.positionalThreshold
    // The threshold is read during composition and passed in once. Because remember has no keys,
    // the state keeps the first threshold for as long as the item stays composed.
    val dismissState = remember { SwipeToDismissBoxState(SwipeToDismissBoxValue.Settled, positionalThreshold) }
    // animateItem animates keyed items as they leave the list and as an undone note comes back.
    SwipeToDismissBox(
        state = dismissState,
        modifier = Modifier
            .animateItem()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        enableDismissFromStartToEnd = false,
        onDismiss = { onDelete() },
        backgroundContent = {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ElementTheme.colors.bgCriticalPrimary, TeamChatShape.large)
                    .padding(end = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
            ) {
                // The icon carries the delete label as its content description, so the swipe
                // target is described to accessibility services.
                Icon(
                    imageVector = CompoundIcons.Delete(),
                    contentDescription = stringResource(R.string.teamchat_notes_delete),
                    tint = ElementTheme.colors.iconOnSolidPrimary,
                )
            }
        },
    ) { NoteCard(item = item, onClick = onClick) }
}
