/*
 * Renders the travel mode settings screen as a view over TeamChatTravelModeState. The current Step
 * picks one of four content blocks, and every user action is sent as an Event through
 * state.eventSink rather than changing anything locally. The top-level composable picks the back
 * behaviour and the hero icon from the step, then hands off to OffContent, ChoosingContent,
 * ConfirmingContent or OnContent. ConfirmingContent serves both Confirming and TurningOn, and
 * OnContent serves both On and TurningOff. travelSummary builds the localized line listing chats,
 * secret folder items and notes that both the confirmation card and the on-state card show.
 */
package io.element.android.features.preferences.impl.teamchat.travel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine.Event
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine.Step

@Composable
fun TeamChatTravelModeView(
    state: TeamChatTravelModeState,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // Copying the step into a local val gives one stable value for the whole composition and lets
    // the is-checks below smart-cast to Choosing, Confirming and TurningOn to read their fields.
    val step = state.step
    // In the choosing / confirming steps the back arrow steps back within the flow;
    // otherwise it pops the screen.
    val inFlow = step is Step.Choosing || step is Step.Confirming
    TeamChatListPage(
        title = stringResource(R.string.teamchat_travel_mode_title),
        onBackClick = if (inFlow) {
            { state.eventSink(Event.Back) }
        } else {
            // TurningOn is not counted as in-flow, so pressing back while turning on calls onBack
            // and leaves the screen instead of sending Event.Back.
            onBack
        },
        modifier = modifier,
        header = {
            // Hero above the page content, depending on the current step.
            TeamChatHeroIcon(
                icon = ImageVector.vectorResource(
                    if (step is Step.On) R.drawable.ic_compound_visibility_off else R.drawable.ic_compound_public,
                ),
                tone = if (step is Step.On) TeamChatTone.Neutral else TeamChatTone.Warning,
            )
        },
    ) {
        // TurningOn reuses the confirmation layout with failed = false and busy = true, so it
        // shows progress and takes no second Confirm or Back.
        when (step) {
            // AskingPin shows the same intro content as Off.
            Step.Off, Step.AskingPin -> OffContent(state)
            is Step.Choosing -> ChoosingContent(state, step)
            is Step.Confirming -> ConfirmingContent(
                state = state,
                roomCount = step.roomIds.size,
                includesNotes = step.includeNotes,
                failed = step.failed,
            )
            is Step.TurningOn -> ConfirmingContent(state, step.roomIds.size, step.includeNotes, failed = false, busy = true)
            // turningOff is true only for TurningOff; OnContent then disables the turn-off button
            // and shows progress on it.
            Step.On, Step.TurningOff -> OnContent(
                state = state,
                turningOff = step == Step.TurningOff,
            )
        }
    }
}

@Composable
private fun OffContent(state: TeamChatTravelModeState) {
    TeamChatGroupedSection(
        title = stringResource(R.string.teamchat_travel_mode_what_title),
    ) {
        TravelFact(R.drawable.ic_compound_group, stringResource(R.string.teamchat_travel_mode_what_chats))
        TravelFact(R.drawable.ic_compound_lock_solid, stringResource(R.string.teamchat_travel_mode_what_secret_folder))
        TravelFact(R.drawable.ic_compound_document, stringResource(R.string.teamchat_travel_mode_what_notes))
        TravelFact(R.drawable.ic_compound_visibility_off, stringResource(R.string.teamchat_travel_mode_what_reversible))
    }
    // Without a PIN the warning card appears and the turn-on button below is disabled, so
    // Event.Start is only sent when hasPin is true.
    if (!state.hasPin) {
        TeamChatInfoCard(
            text = stringResource(R.string.teamchat_travel_mode_needs_pin),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
            tone = TeamChatTone.Warning,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
    TeamChatPrimaryButton(
        text = stringResource(R.string.teamchat_travel_mode_turn_on),
        onClick = { state.eventSink(Event.Start) },
        enabled = state.hasPin,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    )
}

@Composable
private fun TravelFact(icon: Int, text: String) {
    TeamChatGroupedRow(
        title = text,
        icon = ImageVector.vectorResource(icon),
        tileColor = TeamChatTileColor.Orange,
        trailing = null,
        onClick = null,
    )
}

@Composable
private fun ChoosingContent(state: TeamChatTravelModeState, choosing: Step.Choosing) {
    TeamChatGroupedSection(
        title = stringResource(R.string.teamchat_travel_mode_choose_title),
        footer = stringResource(R.string.teamchat_travel_mode_choose_footer),
    ) {
        // The secret folder row shows only when the count is above zero. Its check is fixed at
        // true and it has no onClick, so it cannot be deselected. The count is both the plural
        // quantity and the format argument, e.g. 3 selects the plural form for 3 and inserts "3".
        if (state.secretFolderCount > 0) {
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_travel_mode_secret_folder),
                subtitle = pluralStringResource(
                    R.plurals.teamchat_travel_mode_secret_folder_always,
                    state.secretFolderCount,
                    state.secretFolderCount,
                ),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
                tileColor = TeamChatTileColor.Violet,
                trailing = TeamChatRowTrailing.Check(true),
            )
        }
        // The check mark comes from choosing.includeNotes, and a tap only sends ToggleNotes, so
        // the step is the single source of the selection.
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_travel_mode_notes),
            subtitle = stringResource(R.string.teamchat_travel_mode_notes_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_document),
            tileColor = TeamChatTileColor.Orange,
            trailing = TeamChatRowTrailing.Check(choosing.includeNotes),
            onClick = { state.eventSink(Event.ToggleNotes) },
        )
    }
    if (state.rooms.isNotEmpty()) {
        TeamChatGroupedSection(
            title = stringResource(R.string.teamchat_travel_mode_chats_title),
        ) {
            // Each room is checked when its roomId is in choosing.roomIds, and tapping it sends
            // ToggleRoom with that id. Direct-message rooms get the user icon.
            for (room in state.rooms) {
                TeamChatGroupedRow(
                    title = room.name,
                    icon = ImageVector.vectorResource(
                        if (room.isDm) R.drawable.ic_compound_user else R.drawable.ic_compound_chat,
                    ),
                    tileColor = TeamChatTileColor.Blue,
                    trailing = TeamChatRowTrailing.Check(choosing.roomIds.contains(room.roomId)),
                    onClick = { state.eventSink(Event.ToggleRoom(room.roomId)) },
                )
            }
        }
    }
    // Continue is allowed when anything would be affected: a chosen room, notes, or any secret
    // folder items, which are always included. Example: no rooms, notes off, secretFolderCount 2
    // gives true.
    val canContinue = choosing.roomIds.isNotEmpty() || choosing.includeNotes ||
        state.secretFolderCount > 0
    TeamChatPrimaryButton(
        text = stringResource(R.string.teamchat_travel_mode_continue),
        onClick = { state.eventSink(Event.Continue) },
        enabled = canContinue,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    )
}

@Composable
private fun ConfirmingContent(
    state: TeamChatTravelModeState,
    roomCount: Int,
    includesNotes: Boolean,
    failed: Boolean,
    busy: Boolean = false,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The summary comes first, then a blank line, then the fixed confirm text. Example:
        // roomCount 2, folder count 1, notes true gives three parts joined with " · ".
        TeamChatInfoCard(
            title = stringResource(R.string.teamchat_travel_mode_confirm_title),
            text = travelSummary(roomCount, state.secretFolderCount, includesNotes) +
                "\n\n" +
                stringResource(R.string.teamchat_travel_mode_confirm_text),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_public),
            tone = TeamChatTone.Warning,
        )
        // Here failed is only ever true in the Confirming step, where busy is false, so Confirm
        // stays enabled and can be sent again.
        if (failed) {
            TeamChatInfoCard(
                text = stringResource(R.string.teamchat_travel_mode_failed),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_error_solid),
                tone = TeamChatTone.Critical,
            )
        }
        // busy, which comes from TurningOn, disables both buttons and shows progress on this one.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_travel_mode_turn_on),
            onClick = { state.eventSink(Event.Confirm) },
            enabled = !busy,
            showProgress = busy,
            modifier = Modifier.fillMaxWidth(),
        )
        TeamChatSecondaryButton(
            text = stringResource(R.string.teamchat_travel_mode_back),
            onClick = { state.eventSink(Event.Back) },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun OnContent(state: TeamChatTravelModeState, turningOff: Boolean) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The counts come from state.chatsOffPhone and state.notesOffPhone rather than from a
        // step, because the On and TurningOff steps carry no selection.
        TeamChatInfoCard(
            title = stringResource(R.string.teamchat_travel_mode_off_phone_title),
            text = travelSummary(state.chatsOffPhone, state.secretFolderCount, state.notesOffPhone),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_visibility_off),
            tone = TeamChatTone.Neutral,
        )
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_travel_mode_turn_off),
            onClick = { state.eventSink(Event.TurnOff) },
            enabled = !turningOff,
            showProgress = turningOff,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
internal fun travelSummary(rooms: Int, folder: Int, notes: Boolean): String {
    // Parts are added in a fixed order (chats, secret folder, notes), and a zero count or a false
    // flag adds nothing.
    val parts = buildList {
        if (rooms > 0) {
            add(pluralStringResource(R.plurals.teamchat_travel_mode_summary_chats, rooms, rooms))
        }
        if (folder > 0) {
            add(pluralStringResource(R.plurals.teamchat_travel_mode_summary_secret_folder, folder, folder))
        }
        if (notes) {
            add(stringResource(R.string.teamchat_travel_mode_summary_notes))
        }
    }
    // With nothing selected a dedicated string is returned instead of wrapping an empty join.
    if (parts.isEmpty()) {
        return stringResource(R.string.teamchat_travel_mode_summary_nothing)
    }
    // All parts go into the template as one argument. Example: rooms 2, folder 0, notes true gives
    // the chats plural for 2 and the notes string joined by " · ".
    return stringResource(R.string.teamchat_travel_mode_summary, parts.joinToString(" · "))
}
