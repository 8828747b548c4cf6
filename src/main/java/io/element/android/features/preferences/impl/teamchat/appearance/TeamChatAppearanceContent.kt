/*
 * Draws the appearance settings screen from a TeamChatAppearanceState and sends every user change
 * back as an event through state.eventSink, so the screen keeps no state of its own. What is shown
 * as selected only changes once the state it is given changes. The dynamicColor flag drives three
 * places at once: the preview's accent, the accent section footer, and whether the accent picker
 * is enabled.
 */
package io.element.android.features.preferences.impl.teamchat.appearance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatAccentPicker
import io.element.android.libraries.designsystem.teamchat.TeamChatChatPreview
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatWallpaperPicker
import io.element.android.libraries.preferences.api.store.TeamChatStyle

/**
 * The appearance preferences: a live chat preview, followed by the style, theme, chat list,
 * accent color and wallpaper sections.
 */
@Composable
fun TeamChatAppearanceContent(
    state: TeamChatAppearanceState,
    modifier: Modifier = Modifier,
) {
    // The sections are stacked in this order, and each one reads only the fields of state it
    // shows.
    Column(modifier = modifier.fillMaxWidth()) {
        // The preview uses the selected accent only while dynamic color is off.
        TeamChatChatPreview(
            wallpaper = state.wallpaper,
            accent = state.accent.takeUnless { state.dynamicColor },
            modifier = Modifier.padding(horizontal = 16.dp),
        )

        TeamChatGroupedSection(
            title = stringResource(R.string.teamchat_appearance_style),
        ) {
            // One row is drawn per TeamChatStyle entry, in declared order, and the Check is set
            // only on the row equal to state.style.
            TeamChatStyle.entries.forEach { style ->
                TeamChatGroupedRow(
                    title = stringResource(
                        when (style) {
                            // The when blocks must cover every style, so a new TeamChatStyle entry
                            // will not compile until it has both a title and a description string
                            // here.
                            TeamChatStyle.SIGNAL -> R.string.teamchat_appearance_style_signal
                            TeamChatStyle.CLASSIC -> R.string.teamchat_appearance_style_classic
                        }
                    ),
                    subtitle = stringResource(
                        when (style) {
                            TeamChatStyle.SIGNAL -> R.string.teamchat_appearance_style_signal_description
                            TeamChatStyle.CLASSIC -> R.string.teamchat_appearance_style_classic_description
                        }
                    ),
                    trailing = TeamChatRowTrailing.Check(style == state.style),
                    onClick = { state.eventSink(`TeamChatAppearanceEvent$SetStyle`(style)) },
                )
            }
        }

        TeamChatGroupedSection(
            title = stringResource(R.string.teamchat_appearance_theme),
        ) {
            // Only the themes in state.availableThemes are listed, and the current one is found by
            // equality with state.theme.
            state.availableThemes.forEach { option ->
                TeamChatGroupedRow(
                    title = option.getText(),
                    trailing = TeamChatRowTrailing.Check(option == state.theme),
                    onClick = { state.eventSink(`TeamChatAppearanceEvent$SetTheme`(option)) },
                )
            }
        }

        TeamChatGroupedSection(
            title = stringResource(R.string.teamchat_appearance_chat_list),
        ) {
            // The switch shows state.compactChatList and sends the new checked value as-is.
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_appearance_compact_chat_list),
                subtitle = stringResource(R.string.teamchat_appearance_compact_chat_list_subtitle),
                trailing = TeamChatRowTrailing.Switch(
                    checked = state.compactChatList,
                    onCheckedChange = { state.eventSink(`TeamChatAppearanceEvent$SetCompactChatList`(it)) },
                ),
            )
        }

        TeamChatGroupedSection(
            title = stringResource(R.string.teamchat_appearance_accent),
            // While dynamic color is on, the footer tells that the accent is not used.
            footer = if (state.dynamicColor) {
                stringResource(R.string.teamchat_dynamic_color_accent_unused)
            } else {
                stringResource(R.string.teamchat_appearance_accent_footer)
            },
        ) {
            // The dynamic color switch is shown only when the state marks it as supported, but the
            // accent picker below is still drawn either way.
            if (state.isDynamicColorSupported) {
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_dynamic_color_title),
                    subtitle = stringResource(R.string.teamchat_dynamic_color_subtitle),
                    trailing = TeamChatRowTrailing.Switch(
                        checked = state.dynamicColor,
                        onCheckedChange = { state.eventSink(`TeamChatAppearanceEvent$SetDynamicColor`(it)) },
                    ),
                )
            }
            // The picker is disabled while dynamic color is on, which matches the preview dropping
            // the accent in that case.
            TeamChatAccentPicker(
                accent = state.accent,
                onSelect = { state.eventSink(`TeamChatAppearanceEvent$SetAccent`(it)) },
                enabled = !state.dynamicColor,
            )
        }

        TeamChatGroupedSection(
            title = stringResource(R.string.teamchat_appearance_wallpaper),
            footer = stringResource(R.string.teamchat_appearance_wallpaper_footer),
        ) {
            TeamChatWallpaperPicker(
                wallpaper = state.wallpaper,
                onSelect = { wallpaper ->
                    if (wallpaper != null) {
                        // A null choice from the picker sends no event, so the stored wallpaper
                        // stays as it was.
                        state.eventSink(`TeamChatAppearanceEvent$SetWallpaper`(wallpaper))
                    }
                },
            )
        }

    }
}
