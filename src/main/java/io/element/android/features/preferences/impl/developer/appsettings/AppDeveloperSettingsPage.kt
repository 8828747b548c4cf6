/*
 * Draws the app-level developer options: a titled section with one switch per feature flag, then
 * the extra renderer's output. FeatureListContent is also called from the signed-in developer
 * page, so both pages show the same switches. Each switch sends SetFeatureEnabled with its flag
 * and new value. The presenter stores that value, and the changed list flows back in through the
 * state.
 */
package io.element.android.features.preferences.impl.developer.appsettings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing

/** The developer options page: the features' switches, then what the extra renderer adds. */
@Composable
fun AppDeveloperSettingsPage(
    state: AppDeveloperSettingsState,
    extraDeveloperOptionsRenderer: NoopExtraDeveloperOptionsRenderer,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.common_developer_options),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        FeatureListContent(state)
        extraDeveloperOptionsRenderer.Render()
    }
}

/** A switch for each of the app's features. */
@Composable
fun FeatureListContent(state: AppDeveloperSettingsState) {
    TeamChatGroupedSection(title = stringResource(R.string.screen_developer_settings_features)) {
        // Rows follow the order of state.features, which the presenter builds from
        // FeatureFlags.entries, and each row's title is the flag's key.
        state.features.forEach { (feature, enabled) ->
            TeamChatGroupedRow(
                title = feature.key,
                trailing = TeamChatRowTrailing.Switch(enabled) {
                    // it is the switch's new value, so tapping a switch that is off sends
                    // SetFeatureEnabled with enabled set to true.
                    state.eventSink(AppDeveloperSettingsEvent.SetFeatureEnabled(feature, it))
                },
            )
        }
    }
}
