/*
 * Draws the language picker and turns a tap into a SetLanguage event through the state's
 * eventSink, leaving the change to whoever handles that event. Rows follow the enum's declaration
 * order, so SYSTEM comes first. The row equal to state.current is the only one checked. Its title
 * comes from displayName.
 */
package io.element.android.features.preferences.impl.teamchat.language

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import java.util.Locale

/** The language screen: one row per [TeamChatAppLanguageOption], the one in use checked. */
@Composable
fun TeamChatLanguageView(
    state: TeamChatLanguageState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_settings_language), modifier = modifier, onBackClick = onBackClick) {
        TeamChatGroupedSection(footer = stringResource(R.string.teamchat_language_footer)) {
            for (option in TeamChatAppLanguageOption.entries) {
                TeamChatGroupedRow(
                    title = option.displayName(),
                    trailing = TeamChatRowTrailing.Check(state.current == option),
                    onClick = { state.eventSink(TeamChatLanguageEvents.SetLanguage(option)) },
                )
            }
        }
    }
}

/** The option's name as shown in the list: a language in its own words, or "System default". */
@Composable
fun TeamChatAppLanguageOption.displayName(): String {
    // SYSTEM has a null tag, so it returns the localized system-default label before any Locale is
    // built.
    val tag = tag ?: return stringResource(R.string.teamchat_language_system)
    val locale = Locale.forLanguageTag(tag)
    // The name is given in the language itself and its first letter is capitalised by that
    // locale's rules, so "en" reads "English".
    return locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
}
