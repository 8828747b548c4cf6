/*
 * Renders the services tab as one of three pages chosen by TeamChatServicesState: the catalog
 * list, an item's order form, or a picker for one option. It can also show an order confirmation
 * sheet on top of whichever page is showing. The composables only read state and send
 * TeamChatServicesEvent values through state.eventSink, so the presenter owns every change:
 * opening or closing an item or picker, storing answers, ordering and sending. Answers live in the
 * TeamChatOrderSelection map keyed by option id, and each form control reads its own entry back
 * from that map. The shared title and icon helpers are also used by the settings list rows, so
 * those rows match the headers.
 */
package io.element.android.features.preferences.impl.teamchat.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatFilterChip
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatHero
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderAnswer
import io.element.android.libraries.teamchat.TeamChatOrderSelection

/**
 * Services tab: a grouped list of eSIMs / Numbers / VPN; tapping one opens its detail, options
 * with a searchable choice list open a picker page, and an order confirmation is shown as a
 * bottom sheet.
 */
@Composable
fun TeamChatServicesView(
    state: TeamChatServicesState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The choice of page is derived from two state fields, selection and pickerOptionId, and the
    // composable keeps no navigation state of its own.
    val selection = state.selection
    // The picker id only counts if it names an option of the selected item; a missing or unmatched
    // id gives null, so the detail page is shown instead.
    val pickerOption = selection?.item?.options?.firstOrNull { it.id == state.pickerOptionId }
    when {
        // The order of the checks matters, because a picker id is ignored while no item is
        // selected.
        selection == null -> ServicesList(state, onBack, modifier)
        // The picker replaces the detail page entirely, and closing it is left to the ClosePicker
        // event.
        pickerOption != null -> ChoicePicker(selection, pickerOption, state.eventSink, modifier)
        else -> ItemDetail(state, selection, modifier)
    }
    // The sheet is composed after the page, so it overlays any of the three pages whenever a
    // confirmation exists.
    state.confirmation?.let { ConfirmationSheet(state, it) }
}

// Sample eSIM catalog item.
private val sampleEsimItem = TeamChatCatalog.Item(
    "esim-data",
    "eSIM \u2014 mobile data",
    "Mobile data for the country you choose.",
    listOf(
        TeamChatCatalog.Option(id = "country", label = "Country", choices = listOf("Germany", "Spain")),
    ),
)

/** The three service categories as a grouped list. */
@Composable
private fun ServicesList(
    state: TeamChatServicesState,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // The top bar's back here calls onBack and leaves the tab, unlike the detail and picker pages,
    // which send events.
    TeamChatListPage(
        title = title(state.page),
        modifier = modifier,
        onBackClick = onBack,
        header = {},
        scrollable = true,
    ) {
        // Tapping an item only sends OpenItem. The presenter decides what is shown next.
        TeamChatServicesRows(state.page, state.sections) { item ->
            state.eventSink(TeamChatServicesEvent.OpenItem(item))
        }
    }
}

/** The services' pages, one row each, as the settings list draws them; a tap opens that page. */
@Composable
fun TeamChatServicesRows(onPick: (TeamChatServicePage) -> Unit) {
    // Rows follow the declaration order of the enum entries, so reordering the enum reorders this
    // list.
    TeamChatServicePage.entries.forEach { page ->
        TeamChatGroupedRow(
            title = title(page),
            icon = page.icon(),
            tileColor = page.tileColor(),
            trailing = TeamChatRowTrailing.Chevron,
            onClick = { onPick(page) },
        )
    }
}

/**
 * Every row takes its icon and tile colour from the page rather than the item, so all items on one
 * page look alike.
 */
@Composable
private fun TeamChatServicesRows(
    page: TeamChatServicePage,
    sections: List<TeamChatServiceSection>,
    onPick: (TeamChatCatalog.Item) -> Unit,
) {
    // One group per catalog category of this page, its items in the catalog's order.
    sections.forEach { section ->
        TeamChatGroupedSection(title = section.title) {
            // A blank description is dropped, so the row shows only the name rather than an empty
            // subtitle line.
            section.items.forEach { row ->
                TeamChatGroupedRow(
                    title = row.item.name,
                    subtitle = row.item.description.takeIf { it.isNotBlank() },
                    icon = page.icon(),
                    tileColor = page.tileColor(),
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = { onPick(row.item) },
                )
            }
        }
    }
}

/**
 * Item detail: a hero for the item, then one group per catalog option and the buy button.
 * Back via the top bar returns to the list.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ItemDetail(
    state: TeamChatServicesState,
    selection: TeamChatOrderSelection,
    modifier: Modifier,
) {
    // The form reads the item from the selection, not from the state, so options and answers
    // always belong to the same item.
    val item = selection.item
    val eventSink = state.eventSink
    // Back from the detail sends CloseItem rather than onBack, so it returns to the list instead of
    // leaving the tab.
    TeamChatListPage(
        title = title(state.page),
        modifier = modifier,
        onBackClick = { eventSink(TeamChatServicesEvent.CloseItem) },
        scrollable = true,
        header = {
            TeamChatHero(
                title = item.name,
                body = item.description.takeIf { it.isNotBlank() },
                badge = item.orderNote,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        },
    ) {
        // An item without options shows only the hero and the buy button.
        item.options.orEmpty().forEach { option ->
            val answer = selection.answers[option.id]
            // freeText is tested first, so a free-text option is drawn as a text box even if it
            // also lists choices.
            when {
                // Free-text option: a single text box.
                option.freeText -> TeamChatGroupedSection(title = option.label) {
                    // Any answer that is not Text, including none, shows an empty box.
                    val text = (answer as? TeamChatOrderAnswer.Text)?.text.orEmpty()
                    TextAnswer(
                        value = text,
                        placeholder = null,
                        onChange = { eventSink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Text(it))) },
                    )
                }
                // Inline choices as chips, plus a text box once "Other" is picked.
                !option.searchable -> TeamChatGroupedSection(title = option.label) {
                    // Chips are used when an option has 8 choices or fewer; with 9 or more the
                    // option falls through to the picker row below.
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A chip is selected only when the stored answer is a Choice with exactly
                        // this string; an Other answer leaves every plain chip unselected.
                        option.choices.forEach { choice ->
                            TeamChatFilterChip(
                                label = choice,
                                selected = (answer as? TeamChatOrderAnswer.Choice)?.value == choice,
                                onClick = { eventSink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Choice(choice))) },
                            )
                        }
                        // The Other chip exists only for options that allow it, and picking it
                        // stores an Other with empty text.
                        if (option.allowOther) {
                            TeamChatFilterChip(
                                label = stringResource(R.string.teamchat_services_other),
                                selected = answer is TeamChatOrderAnswer.Other,
                                onClick = { eventSink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Other(""))) },
                            )
                        }
                    }
                    // The free-text box appears only while Other is the stored answer, and each
                    // keystroke replaces that answer with the new text.
                    if (answer is TeamChatOrderAnswer.Other) {
                        TextAnswer(
                            value = answer.text,
                            placeholder = stringResource(R.string.teamchat_services_other_hint),
                            onChange = { eventSink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Other(it))) },
                        )
                    }
                }
                // Show the current answer as the row's trailing value; tap opens the picker.
                else -> TeamChatGroupedSection {
                    // The trailing value shows the chosen string, the Other label, or the choose
                    // prompt when nothing is answered yet, including when a Text answer is stored.
                    val current = when (answer) {
                        is TeamChatOrderAnswer.Choice -> answer.value
                        is TeamChatOrderAnswer.Other -> stringResource(R.string.teamchat_services_other)
                        else -> stringResource(R.string.teamchat_services_choose)
                    }
                    // Tapping sends OpenPicker with this option's id, which becomes pickerOptionId
                    // and makes the top-level branch show ChoicePicker.
                    TeamChatGroupedRow(
                        title = option.label,
                        trailing = TeamChatRowTrailing.Value(current, true),
                        onClick = { eventSink(TeamChatServicesEvent.OpenPicker(option.id)) },
                    )
                    // As with the chips, the Other text is typed here on the detail page, not in
                    // the picker.
                    if (answer is TeamChatOrderAnswer.Other) {
                        TextAnswer(
                            value = answer.text,
                            placeholder = stringResource(R.string.teamchat_services_other_hint),
                            onChange = { eventSink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Other(it))) },
                        )
                    }
                }
            }
        }
        // The presenter orders only a complete selection; a tap before then names the answers
        // still missing.
        var toldMissing by remember(item.id) { mutableStateOf(false) }
        // Completeness is checked at tap time. An incomplete tap only sets the local flag, and no
        // event reaches the presenter.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_services_buy),
            onClick = { if (selection.isComplete) eventSink(TeamChatServicesEvent.Order) else toldMissing = true },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
        // An unanswered choice option always counts as missing, while a free-text option counts
        // only when required. For example, an optional notes field left empty does not appear in
        // the message.
        val missing = item.options.filter { selection.valueOf(it) == null && (it.required || !it.freeText) }
        // The message needs both the earlier tap and at least one gap, so it disappears once the
        // last answer is filled. The flag is remembered per item id, so it resets when another
        // item is opened.
        if (toldMissing && missing.isNotEmpty()) {
            Text(
                text = stringResource(R.string.teamchat_services_missing_answer, missing.joinToString { it.label }),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = ElementTheme.colors.textCriticalPrimary,
            )
        }
    }
}

/** Picker page: the searchable choice list of one option, plus an "Other" row. */
@Composable
private fun ChoicePicker(
    selection: TeamChatOrderSelection,
    option: TeamChatCatalog.Option,
    sink: (TeamChatServicesEvent) -> Unit,
    modifier: Modifier,
) {
    // The query survives recreation of the page, and it starts empty again when the picker opens
    // for a different option id.
    val query = rememberSaveable(option.id) { mutableStateOf("") }
    val answer = selection.answers[option.id]
    // The filtered list is recomputed only when the query text or the option changes. For example,
    // the query " ger " is trimmed to "ger" and matches "Germany" regardless of case.
    val choices = remember(query.value, option) {
        val q = query.value.trim()
        if (q.isEmpty()) option.choices else option.choices.filter { it.contains(q, ignoreCase = true) }
    }
    TeamChatListPage(
        title = option.label,
        modifier = modifier,
        onBackClick = { sink(TeamChatServicesEvent.ClosePicker) },
        header = {
            TeamChatTextField(
                value = query.value,
                onValueChange = { query.value = it },
            )
        },
    ) {
        // Tapping a choice only sends the answer; whether the picker then closes is left to the
        // presenter.
        choices.forEach { choice ->
            TeamChatGroupedRow(
                title = choice,
                onClick = { sink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Choice(choice))) },
            )
        }
        // The Other row stays visible whatever the query is. Its tap keeps any Other text already
        // typed instead of clearing it, and an empty string is used otherwise.
        if (option.allowOther) {
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_services_other),
                onClick = {
                    val text = (answer as? TeamChatOrderAnswer.Other)?.text.orEmpty()
                    sink(TeamChatServicesEvent.Answer(option.id, TeamChatOrderAnswer.Other(text)))
                },
            )
        }
    }
}

/**
 * Shared by the free-text and Other boxes, so both get the same single-line, sentence-capitalised
 * input with a Done key.
 */
@Composable
private fun TextAnswer(value: String, placeholder: String?, onChange: (String) -> Unit) {
    // The field keeps no text of its own; it shows whatever value the caller passes and reports
    // each change through onChange.
    TeamChatTextField(
        value = value,
        onValueChange = { onChange(it) },
        placeholder = placeholder,
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Done,
        ),
    )
}

/** Order confirmation: the order's text, sent to the admin's chat from here; a failed send is told. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ConfirmationSheet(state: TeamChatServicesState, confirmation: TeamChatOrderConfirmation) {
    // The sheet reads status from the state and content from the confirmation, so a status change
    // redraws the sheet without a new confirmation.
    val eventSink = state.eventSink
    // Swiping the sheet away or tapping outside dismisses it. skipPartiallyExpanded opens it fully
    // at once.
    ModalBottomSheet(
        onDismissRequest = { eventSink(TeamChatServicesEvent.DismissConfirmation) },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // The sheet's body is a plain Column, so its height follows its content.
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The reference is formatted into the title string resource.
            Text(
                text = stringResource(R.string.teamchat_services_confirm_title, confirmation.reference),
                style = MaterialTheme.typography.titleMedium,
                color = ElementTheme.colors.textPrimary,
            )
            Spacer(Modifier.height(8.dp))
            // The order text is shown as given, without formatting or truncation.
            Text(
                text = confirmation.message,
                style = MaterialTheme.typography.bodyMedium,
                color = ElementTheme.colors.textPrimary,
            )
            // Only these three statuses produce an error line; every other status, including
            // Preparing, shows none.
            val failure = when (state.status) {
                TeamChatOrderStatus.Failed -> R.string.teamchat_services_send_failed
                TeamChatOrderStatus.NotEncrypted -> R.string.teamchat_services_send_not_encrypted
                TeamChatOrderStatus.OwnAccount -> R.string.teamchat_services_send_own_account
                else -> null
            }
            // The extra spacer is added only with the error line, so the gap above the button
            // stays the same when there is no error.
            failure?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = stringResource(it), style = MaterialTheme.typography.bodyMedium, color = ElementTheme.colors.textCriticalPrimary)
            }
            // The spacers above and below the button keep it clear of the error text and of the
            // sheet's lower edge.
            Spacer(Modifier.height(16.dp))
            // The button shows progress while the status is Preparing, and every tap sends
            // SendToAdmin.
            TeamChatPrimaryButton(
                text = stringResource(R.string.teamchat_services_send),
                onClick = { eventSink(TeamChatServicesEvent.SendToAdmin) },
                showProgress = state.status == TeamChatOrderStatus.Preparing,
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * The when has no else branch, so the enum has exactly these ten pages, and any page added to it
 * must also get an icon here and a title below.
 */
@Composable
private fun TeamChatServicePage.icon(): ImageVector =
    when (this) {
        TeamChatServicePage.Brand -> ImageVector.vectorResource(R.drawable.ic_compound_theme)
        TeamChatServicePage.Print -> ImageVector.vectorResource(R.drawable.ic_compound_document)
        TeamChatServicePage.Cnc -> ImageVector.vectorResource(R.drawable.ic_compound_settings_solid)
        TeamChatServicePage.Medical -> ImageVector.vectorResource(R.drawable.ic_compound_shield)
        TeamChatServicePage.Mold -> ImageVector.vectorResource(R.drawable.ic_compound_space)
        TeamChatServicePage.Training -> ImageVector.vectorResource(R.drawable.ic_compound_labs)
        TeamChatServicePage.Service -> ImageVector.vectorResource(R.drawable.ic_compound_host)
        TeamChatServicePage.Finance -> ImageVector.vectorResource(R.drawable.ic_compound_chart)
        TeamChatServicePage.Logistics -> ImageVector.vectorResource(R.drawable.ic_compound_location_pin)
        TeamChatServicePage.Technology -> ImageVector.vectorResource(R.drawable.ic_compound_devices)
    }

// Accent tile colour per service page, one each.
private fun TeamChatServicePage.tileColor(): TeamChatTileColor = TeamChatTileColor.entries[ordinal % TeamChatTileColor.entries.size]

/**
 * Public because the settings rows and every page header share it, so one page always has the same
 * name everywhere.
 */
@Composable
fun title(page: TeamChatServicePage): String =
    stringResource(
        when (page) {
            TeamChatServicePage.Brand -> R.string.teamchat_services_brand
            TeamChatServicePage.Print -> R.string.teamchat_services_print
            TeamChatServicePage.Cnc -> R.string.teamchat_services_cnc
            TeamChatServicePage.Medical -> R.string.teamchat_services_medical
            TeamChatServicePage.Mold -> R.string.teamchat_services_mold
            TeamChatServicePage.Training -> R.string.teamchat_services_training
            TeamChatServicePage.Service -> R.string.teamchat_services_service
            TeamChatServicePage.Finance -> R.string.teamchat_services_finance
            TeamChatServicePage.Logistics -> R.string.teamchat_services_logistics
            TeamChatServicePage.Technology -> R.string.teamchat_services_technology
        },
    )

// Long choice lists open the searchable picker; a few choices show inline as chips.
private val TeamChatCatalog.Option.searchable: Boolean
    get() = choices.size > 8
