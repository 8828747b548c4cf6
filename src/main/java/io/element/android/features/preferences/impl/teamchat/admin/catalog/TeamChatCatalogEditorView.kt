/*
 * Draws a three-level catalog editor whose level is chosen by a path of optional category and item
 * indices into the state's draft. With an item resolved it shows that item's fields and options,
 * with only a category it shows the title and item rows, and otherwise it shows the category list.
 * Each change goes out as an Edit event that carries a function over the whole category list,
 * which the state applies to its draft. Opening a level sends Open with a new path, and going back
 * sends Up. Saving is allowed only when the draft has changes and no problems.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.poll.impl.create.`PollFormStateKt$$ExternalSyntheticLambda1`
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNodeKtExternalSyntheticLambda5
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.atomic.molecules.`MembersCountMoleculeKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity
import io.element.android.libraries.matrix.ui.components.SpaceMembersViewLambda0
import io.element.android.libraries.teamchat.TeamChatCatalog

/**
 * The catalog editor: the categories of the draft, a category's title and items, an item's name
 * and description. Back goes one level up; the draft is saved or discarded as a whole.
 */
@Composable
fun TeamChatCatalogEditorView(
    state: TeamChatCatalogEditorState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The path is read once, and every level, title and edit below is derived from it.
    val path = state.path
    // The first commit's hub lambda sends the editor's add-category, retry and save events.
    @Suppress("UNCHECKED_CAST")
    val send = state.eventSink as (Any?) -> Unit
    // getOrNull turns an out-of-range index into null, so a stale path falls back to an upper
    // level instead of throwing. For example, category 4 in a draft of three categories gives the
    // top list.
    val category = path.category?.let { state.draft.getOrNull(it) }
    // The item resolves only when its category did.
    val item = path.item?.let { category?.items?.getOrNull(it) }
    val up = { state.eventSink(`TeamChatCatalogEditorEvent$Up`.INSTANCE) }
    // System back is taken over only below the top level. At the top it is left to the host.
    BackHandler(enabled = category != null, onBack = up)
    // The title is the item's name, else the category's title, else the catalog heading; the
    // top-bar back follows the same rule as system back.
    TeamChatListPage(
        title = item?.name ?: category?.title ?: stringResource(R.string.teamchat_adminhub_catalog),
        onBackClick = if (category != null) up else onBackClick,
        modifier = modifier,
        scrollable = true,
    ) {
        // Until the catalog is loaded, only the shared page states show.
        if (state.content !is TeamChatCatalogContent.Loaded) {
            TeamChatAdminPageStates(
                loading = state.content is TeamChatCatalogContent.Loading,
                notAvailable = state.content is TeamChatCatalogContent.NotAvailable,
                onRetry = TeamChatAdminHubNodeKtExternalSyntheticLambda5(21, send),
            )
            // Nothing else is drawn, including the save controls.
            return@TeamChatListPage
        }
        // At the top level c is -1, so an editCategory call there matches no index and changes
        // nothing.
        val c = path.category ?: -1
        // Wraps a change to one category into an Edit over the whole list that replaces only index
        // c. With c = 1 and three categories, only the second is passed through change.
        fun editCategory(change: (TeamChatCatalog.Category) -> TeamChatCatalog.Category) = state.eventSink(
            `TeamChatCatalogEditorEvent$Edit` { all: List<TeamChatCatalog.Category> -> all.mapIndexed { i, it -> if (i == c) change(it) else it } },
        )
        when {
            // Item level, reached only when both indices resolved.
            item != null -> {
                // Non-null here, because item was looked up through this index.
                val at = path.item!!
                // Nests inside editCategory, replacing only the item at index at within category
                // c.
                fun editItem(change: (TeamChatCatalog.Item) -> TeamChatCatalog.Item) =
                    editCategory { cat -> cat.copy(items = cat.items.mapIndexed { i, it -> if (i == at) change(it) else it }) }
                // Each field writes its whole new string into a copy of the item.
                CatalogField(stringResource(R.string.teamchat_adminhub_cat_name), item.name) { v -> editItem { it.copy(name = v) } }
                CatalogField(stringResource(R.string.teamchat_adminhub_cat_description), item.description) { v -> editItem { it.copy(description = v) } }
                // Each option gets its own editor with the category, item and option indices, so
                // its edits reach that option.
                item.options.forEachIndexed { o, option -> OptionEditor(c, at, o, option, state.eventSink) }
                // An item takes at most six questions, as the first commit's options list (TimePickerKtExternalSyntheticLambda2 case 9) offers.
                if (item.options.size < 6) TeamChatSecondaryButton(text = stringResource(R.string.teamchat_catalog_add_option), modifier = Modifier.padding(16.dp), onClick = {
                    editItem { `PollFormStateKt$$ExternalSyntheticLambda1`(21).invoke(it) as TeamChatCatalog.Item }
                })
            }
            // Category level: the title and one row per item.
            category != null -> {
                CatalogField(stringResource(R.string.teamchat_adminhub_cat_title), category.title) { v -> editCategory { it.copy(title = v) } }
                TeamChatGroupedSection {
                    // A row opens its item by keeping the category and setting the item index in
                    // the path.
                    category.items.forEachIndexed { i, it ->
                        TeamChatGroupedRow(title = it.name, trailing = TeamChatRowTrailing.Chevron, onClick = {
                            state.eventSink(`TeamChatCatalogEditorEvent$Open`(path.copy(item = i)))
                        })
                    }
                }
                // One event both edits and navigates. The first function appends an item with an
                // empty name and an id made by newId from every item id in every category. The
                // second reads the edited list, so the path points at the new last index. A
                // category with two items gets the new one at index 2, which then opens.
                TeamChatSecondaryButton(text = stringResource(R.string.teamchat_adminhub_cat_add_item), modifier = Modifier.padding(16.dp), onClick = {
                    state.eventSink(
                        `TeamChatCatalogEditorEvent$EditAndOpen`(
                            { all: List<TeamChatCatalog.Category> ->
                                all.mapIndexed { i, cat -> if (i == c) cat.copy(items = cat.items + TeamChatCatalog.Item(TeamChatCatalogEdits.newId("i", all.flatMap { it.items }.map { it.id }.toSet()), "")) else cat }
                            },
                            { all: List<TeamChatCatalog.Category> -> path.copy(item = all[c].items.lastIndex) },
                        ),
                    )
                })
            }
            else -> {
                // Top level: one row per category, with its id as the subtitle.
                TeamChatGroupedSection {
                    state.draft.forEachIndexed { i, it ->
                        TeamChatGroupedRow(title = it.title, subtitle = it.id, trailing = TeamChatRowTrailing.Chevron, onClick = {
                            state.eventSink(`TeamChatCatalogEditorEvent$Open`(TeamChatCatalogPath(category = i)))
                        })
                    }
                }
                // Adding a category goes through the state rather than through an Edit built here.
                TeamChatSecondaryButton(
                    text = stringResource(R.string.teamchat_adminhub_cat_add_category),
                    modifier = Modifier.padding(16.dp),
                    onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(20, send),
                )
            }
        }
        // Maps the save status to a message. Idle and Saving show none, and every status not
        // listed gets the generic error.
        val status = when (state.saveStatus) {
            TeamChatCatalogSaveStatus.Saved -> R.string.teamchat_adminhub_osave_ok
            TeamChatCatalogSaveStatus.Idle, TeamChatCatalogSaveStatus.Saving -> null
            TeamChatCatalogSaveStatus.Invalid -> R.string.teamchat_adminhub_invalid
            TeamChatCatalogSaveStatus.RateLimited -> R.string.teamchat_admin_error_rate_limited
            else -> R.string.teamchat_admin_error_other
        }
        // Success tone only for Saved; every other message is critical.
        status?.let {
            TeamChatInfoCard(
                text = stringResource(it),
                tone = if (state.saveStatus == TeamChatCatalogSaveStatus.Saved) TeamChatTone.Success else TeamChatTone.Critical,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
        // Driven by the draft's problems, independent of the save status.
        if (state.problems.isNotEmpty()) {
            TeamChatInfoCard(text = stringResource(R.string.teamchat_adminhub_invalid), tone = TeamChatTone.Critical, modifier = Modifier.padding(horizontal = 16.dp))
        }
        // Enabled only with changes and no problems; the spinner shows while saving.
        TeamChatPrimaryButton(
            text = stringResource(R.string.action_save),
            onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(23, send),
            enabled = state.hasChanges && state.problems.isEmpty(),
            showProgress = state.saveStatus == TeamChatCatalogSaveStatus.Saving,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
        // Discard appears only when there is something to throw away.
        if (state.hasChanges) {
            TeamChatSecondaryButton(
                text = stringResource(R.string.action_discard),
                onClick = { state.eventSink(`TeamChatCatalogEditorEvent$Discard`.INSTANCE) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
        }
    }
}

/**
 * The editor of option [option] of item [item] in category [category]: its question, a list of
 * choices or a free-text answer, the choices of a list, whether an answer is required, the
 * answer's prefix, and the option's removal; each change is sent to [onEdit] as one edit.
 */
@Composable
fun OptionEditor(category: Int, item: Int, option: Int, value: TeamChatCatalog.Option, onEdit: (TeamChatCatalogEditorEvent) -> Unit) {
    // All of one option's controls sit in one grouped section, drawn in a fixed order.
    TeamChatGroupedSection {
        SpaceMembersViewLambda0(value, onEdit, category, item, option, 1).invoke(currentComposer, 0)
        SpaceMembersViewLambda0(value, onEdit, category, item, option, 2).invoke(currentComposer, 0)
        // A free-text answer has no choices to edit.
        if (!value.freeText) {
            // key(option) ties the choices block to the option's index, so its remembered state
            // follows that index.
            key(option) { SpaceMembersViewLambda0(category, item, option, value, onEdit).invoke(currentComposer, 0) }
        }
        SpaceMembersViewLambda0(value, onEdit, category, item, option, 4).invoke(currentComposer, 0)
        SpaceMembersViewLambda0(value, onEdit, category, item, option, 5).invoke(currentComposer, 0)
        // The last row gets the indices and onEdit like the rows before it.
        `MembersCountMoleculeKt$$ExternalSyntheticLambda0`(item, category, option, onEdit).invoke(currentComposer, 0)
    }
}

/** A field of the option editor: [value] under [label], cut at [maxLength] characters; a [required] one left blank is marked. */
@Composable
fun Field(label: String, value: String, maxLength: Int, required: Boolean = false, singleLine: Boolean = true, onValueChange: (String) -> Unit) {
    // take(maxLength) cuts the input before it is passed on. With maxLength 3, typing "abcd" sends
    // "abc". A required field holding only spaces counts as blank and is marked invalid.
    TeamChatTextField(
        value = value,
        onValueChange = { onValueChange(it.take(maxLength)) },
        label = label,
        validity = if (required && value.isBlank()) TextFieldValidity.Invalid else TextFieldValidity.None,
        singleLine = singleLine,
        modifier = Modifier.fillMaxWidth().padding(12.dp),
    )
}

/**
 * The editor's own text field, with no length cap and no validity marking.
 */
@Composable
private fun CatalogField(label: String, value: String, onValueChange: (String) -> Unit) {
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
