/*
 * Renders a `ChangeRolesState` as a top bar and a lazy list. The bar shows the role's title, a
 * back button routed through the activity's back dispatcher, and Save, which is enabled only while
 * there are pending changes and no save is Loading. The list holds the search field, an error line
 * while the save has failed, and one row per search result. Focus changes of the field send
 * ToggleSearchActive only when focus and `isSearchActive` disagree, which keeps the two in step.
 * Tapping a row sends `UserSelectionToggled` when `canChangeMemberRole` allows it, and picked
 * members are marked by userId.
 */
package io.element.android.features.rolesandpermissions.impl.roles

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.SearchBarResultState
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.room.getBestName

/** The members to pick for the role, searched; a picked one is marked; Save sets the picks; back leaves the screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangeRolesView(state: ChangeRolesState, modifier: Modifier) {
    // Back goes where the system back goes: the node's parent takes the screen away.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // If no `OnBackPressedDispatcherOwner` is in the composition, `backDispatcher` is null and the
    // back button does nothing.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(state.role.titleRes())) },
                navigationIcon = { BackButton(onClick = { backDispatcher?.onBackPressed() }) },
                actions = {
                    TextButton(
                        text = stringResource(R.string.teamchat_roles_save),
                        enabled = state.hasPendingChanges && state.saveState !is AsyncAction.Loading,
                        onClick = { state.eventSink(ChangeRolesEvent.Save) },
                    )
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            // The field is the first list item, so it scrolls away with the results rather than
            // staying pinned.
            item {
                // Typing writes straight into `state.query` rather than going through `eventSink`.
                // Focus sends a toggle only on a mismatch: gaining focus while `isSearchActive` is
                // false sends one event, while an unfocused report with `isSearchActive` false
                // sends none.
                OutlinedTextField(
                    state = state.query,
                    // The search is active while its field has the focus.
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                        .onFocusChanged { if (it.isFocused != state.isSearchActive) state.eventSink(ChangeRolesEvent.ToggleSearchActive) },
                    label = { Text(stringResource(R.string.teamchat_roles_search)) },
                    lineLimits = TextFieldLineLimits.SingleLine,
                )
            }
            // The failure line sits above the results and stays until `saveState` leaves Failure.
            if (state.saveState is AsyncAction.Failure) {
                item {
                    Text(stringResource(R.string.teamchat_roles_save_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(16.dp))
                }
            }
            // Any search state other than Results, such as no matches or no search yet, yields an
            // empty list and so no rows.
            val results = (state.searchResults as? SearchBarResultState.Results)?.results.orEmpty()
            // Rows are keyed by the userId string, so they keep their identity when results
            // reorder; Compose rejects two items with the same key.
            items(results, key = { it.userId.value }) { member ->
                Column(
                    Modifier.fillMaxWidth().clickable(enabled = state.canChangeMemberRole(member.userId)) { state.eventSink(ChangeRolesEvent.UserSelectionToggled(member)) }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    // Picks are matched by userId rather than by whole-member equality, so a
                    // picked member whose other fields changed still shows the check mark.
                    Text((if (state.selectedUsers.any { it.userId == member.userId }) "✓ " else "") + member.getBestName())
                }
            }
        }
    }
}
