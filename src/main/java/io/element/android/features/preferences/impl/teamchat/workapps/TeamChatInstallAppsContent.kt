package io.element.android.features.preferences.impl.teamchat.workapps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The work apps page's list (the first commit's content lambda, an R8-merged class no file holds): one
 * [TeamChatInstallAppsViewKt.TeamChatWorkAppCard] per app. Its button clears the app's last problem and hands the app
 * to [onEvent] (install, update or open); a failed install's button tries it again.
 */
@Composable
fun TeamChatInstallAppsList(state: TeamChatInstallAppsState, onEvent: (TeamChatWorkAppItem) -> Unit) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        state.items.forEach { item ->
            key(item.app.id) {
                TeamChatInstallAppsViewKt.TeamChatWorkAppCard(
                    item,
                    {
                        state.eventSink(TeamChatInstallAppsEvent.DismissProblem(item.app.id))
                        onEvent(item)
                    },
                    { state.eventSink(TeamChatInstallAppsEvent.Install(item.app)) },
                    currentComposer,
                    0,
                )
            }
        }
    }
}
