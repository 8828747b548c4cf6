package io.element.android.features.preferences.impl.labs

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing

/** Labs: a switch for each feature to try; back is done. */
@Composable
fun LabsView(state: LabsState, onDone: () -> Unit, modifier: Modifier = Modifier) {
    TeamChatListPage(title = stringResource(R.string.screen_labs_title), modifier = modifier, onBackClick = onDone, scrollable = false) {
        @Suppress("UNCHECKED_CAST")
        LazyColumn(content = LabsViewLambda3(0, state) as LazyListScope.() -> Unit)
    }
}

/** A feature's row: its key, with the switch that turns it on or off. */
@Composable
fun LabsFeatureRow(state: LabsState, feature: FeatureFlags, enabled: Boolean) {
    TeamChatGroupedRow(
        title = feature.key,
        trailing = TeamChatRowTrailing.Switch(enabled) { state.eventSink(LabsEvent.ToggleFeature(feature, it)) },
    )
}
