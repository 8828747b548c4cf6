/*
 * Draws the poll form entirely from a CreatePollState and reports every tap or keystroke back
 * through its eventSink, keeping no form data of its own. Top to bottom it shows an error line
 * when the last save or delete failed, the question, one row per answer, then the add row, the
 * selection stepper, the anonymous switch and, when allowed, delete. The enabled flags come from
 * the state, so the presenter sets the limits and the view only asks for the next value, such as
 * SetMaxSelections(maxSelections + 1). CreatePollTopAppBar and MaxSelectionsStepper are the pieces
 * it uses.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.poll.PollKind

/** The poll form: question, answers, how many answers one may pick, whether votes show before the end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreatePollView(
    state: CreatePollState,
    modifier: Modifier = Modifier,
) {
    // The top bar gets a back action that sends NavBack, so leaving the form goes through the
    // presenter like every other event.
    Scaffold(
        modifier = modifier,
        topBar = { CreatePollNodeLambda2(state, { state.eventSink(CreatePollEvent.NavBack) }, 0, TOP_BAR).invoke() },
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            (state.saveAction as? AsyncAction.Failure)?.let { failure ->
                item { Text(failure.error.message.orEmpty(), modifier = Modifier.padding(16.dp), color = ElementTheme.colors.textCriticalPrimary) }
            }
            // The question sits in its own item above the answers, padded apart from the list
            // rows.
            item {
                // remember keeps one FocusRequester for this item across recompositions; a new one
                // on each pass would lose the link to the field it was attached to.
                val focusRequester = remember { FocusRequester() }
                Box(Modifier.padding(16.dp)) { CreatePollNodeLambda2(state, focusRequester, 0, QUESTION_FIELD).invoke() }
            }
            // Each row captures its index, and SetAnswer and RemoveAnswer carry it, so the
            // presenter edits by position: typing in the second row sends SetAnswer(1, text), and
            // its placeholder shows the number 2 (index + 1).
            itemsIndexed(state.answers) { index, answer ->
                ListItem(
                    headlineContent = {
                        TextField(
                            value = answer,
                            onValueChange = { state.eventSink(CreatePollEvent.SetAnswer(index, it)) },
                            placeholder = stringResource(R.string.screen_create_poll_answer_hint, index + 1),
                            keyboardOptions = keyboardOptions,
                        )
                    },
                    trailingContent = ListItemContent.Custom {
                        // Remove is disabled whenever canRemoveAnswer is false; the view does not
                        // count the answers itself.
                        TextButton(text = stringResource(R.string.screen_create_poll_remove_answer), onClick = { state.eventSink(CreatePollEvent.RemoveAnswer(index)) }, enabled = state.canRemoveAnswer)
                    },
                )
            }
            // The add row, the stepper, the anonymous switch and delete share one list item, so
            // they scroll as one block after the last answer.
            item {
                // Add is disabled once canAddAnswer is false; a tap only sends AddAnswer, and the
                // new empty row appears when the state comes back with one more answer.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.screen_create_poll_add_option_btn)) },
                    enabled = state.canAddAnswer,
                    onClick = { state.eventSink(CreatePollEvent.AddAnswer) },
                )
                // The stepper's limits come from the state, see MaxSelectionsStepper.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.screen_create_poll_max_selections_headline)) },
                    trailingContent = ListItemContent.Custom { MaxSelectionsStepper(state) },
                )
                // The switch is on for Undisclosed polls, whose votes stay hidden until the poll
                // ends; a tap sends the other kind, so Disclosed becomes Undisclosed and back.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.screen_create_poll_anonymous_headline)) },
                    supportingContent = { Text(stringResource(R.string.screen_create_poll_anonymous_desc)) },
                    trailingContent = ListItemContent.Switch(state.pollKind == PollKind.Undisclosed),
                    onClick = {
                        state.eventSink(CreatePollEvent.SetPollKind(if (state.pollKind == PollKind.Undisclosed) PollKind.Disclosed else PollKind.Undisclosed))
                    },
                )
                // The delete row is not drawn at all unless canDelete is true.
                if (state.canDelete) {
                    // A tap sends Delete straight to the presenter, with no confirmation asked on
                    // this screen.
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.action_delete_poll)) },
                        style = ListItemStyle.Destructive,
                        onClick = { state.eventSink(CreatePollEvent.Delete) },
                    )
                }
            }
        }
    }
}

/** The first commit's CreatePollNodeLambda2 cases that draw the form's question field and its top bar (its default case). */
private const val QUESTION_FIELD = 28
private const val TOP_BAR = 29

/** The poll's question and answers are written as sentences. */
internal val keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)

/** The form's top bar: its title for [mode], going back, and saving once [canSave]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreatePollTopAppBar(mode: CreatePollMode, canSave: Boolean, onBackClick: () -> Unit, onSaveClick: () -> Unit) {
    // The title follows the mode: EditPoll gets the edit title and any other mode the create
    // title. Save is enabled only while canSave is true.
    TopAppBar(
        title = { Text(stringResource(if (mode is CreatePollMode.EditPoll) R.string.screen_edit_poll_title else R.string.screen_create_poll_title)) },
        navigationIcon = { BackButton(onClick = onBackClick) },
        actions = { TextButton(text = stringResource(R.string.screen_create_poll_save), onClick = onSaveClick, enabled = canSave) },
    )
}

/** Fewer / the number / more: how many answers a member may pick, from one to all. */
@Composable
private fun MaxSelectionsStepper(state: CreatePollState) {
    // Fewer, the count, and more, laid out side by side.
    androidx.compose.foundation.layout.Row {
        // Minus is disabled at 1, so the view never asks for fewer than one pick.
        TextButton(text = "−", onClick = { state.eventSink(CreatePollEvent.SetMaxSelections(state.maxSelections - 1)) }, enabled = state.maxSelections > 1)
        // Shows the value the state holds, not a local copy, so it changes only once the presenter
        // accepts the event.
        Text(state.maxSelections.toString(), modifier = Modifier.padding(12.dp))
        // Plus is disabled once maxSelections reaches maxAllowedSelections; with 3 of 3 allowed it
        // stays off until an answer is added.
        TextButton(
            text = "+",
            onClick = { state.eventSink(CreatePollEvent.SetMaxSelections(state.maxSelections + 1)) },
            enabled = state.maxSelections < state.maxAllowedSelections,
        )
    }
}
