/*
 * Shows a room's join requests as a list, each row with the person's best name, user ID and
 * Decline and Accept buttons. The list comes from KnockRequestsService.knockRequestsFlow,
 * collected as Compose state that starts from an empty list. A button launches the service call in
 * the view's coroutine scope and records whether it failed. While that flag is set, an error line
 * shows above the requests.
 */
package io.element.android.features.knockrequests.impl.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.knockrequests.impl.data.KnockRequestsService
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.getBestName
import kotlinx.coroutines.launch

/**
 * The room's requests to join, each with Accept and Decline; a request that could not be answered is told.
 * Written from its name and [KnockRequestsService].
 */
class KnockRequestsListNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val service: KnockRequestsService,
) : Node(buildContext, plugins = plugins) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // This scope is tied to the composition, so answers still running are cancelled when the
        // view leaves it.
        val scope = rememberCoroutineScope()
        // Empty until the flow's first emission, so the empty message can show before the first
        // list arrives.
        val requests by service.knockRequestsFlow.collectAsState(emptyList())
        // Holds the outcome of the last answer to finish: a later success clears an earlier
        // failure.
        var failed by remember { mutableStateOf(false) }
        // Each tap starts its own coroutine. If two answers are running, whichever ends last sets
        // failed.
        fun answer(block: suspend () -> Result<Unit>) = scope.launch { failed = block().isFailure }
        BackScaffold(
            title = stringResource(R.string.teamchat_knock_requests_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
                // The error and the empty message are separate items, so both show when an answer
                // failed and no request remains.
                if (failed) {
                    item { Text(stringResource(R.string.teamchat_knock_requests_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(16.dp)) }
                }
                if (requests.isEmpty()) {
                    item { Text(stringResource(R.string.teamchat_knock_requests_empty), color = ElementTheme.colors.textSecondary, modifier = Modifier.padding(16.dp)) }
                }
                // Keyed by user ID, so rows keep their identity as requests come and go.
                // LazyColumn needs these keys to be unique within the list.
                items(requests, key = { it.userId.value }) { request: RoomMember ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the name column the width the two buttons leave, so the
                        // buttons stay in the row.
                        Column(Modifier.weight(1f)) {
                            Text(request.getBestName())
                            Text(request.userId.value, color = ElementTheme.colors.textSecondary)
                        }
                        // Both buttons go through answer, so a failed decline and a failed accept
                        // show the same error line.
                        TextButton(text = stringResource(R.string.teamchat_knock_requests_decline), onClick = { answer { service.declineKnockRequest(request) } })
                        TextButton(text = stringResource(R.string.teamchat_knock_requests_accept), onClick = { answer { service.acceptKnockRequest(request) } })
                    }
                }
            }
        }
    }

    /** Metro's factory in the form the graph's node factory reads (RootFlowNodeAssistedFactory's case 24). */
    class MetroFactory(
        @JvmField val service: Provider<*>,
    )
}
