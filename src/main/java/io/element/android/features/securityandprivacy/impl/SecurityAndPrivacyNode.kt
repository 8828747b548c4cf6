package io.element.android.features.securityandprivacy.impl

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RadioButton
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
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/**
 * Who may join the [room]: only those invited, those who ask and are let in, or anyone. A choice is set as the
 * room's join rule at once. Under them, the room's address, which the [Callback] opens to edit. Written from its
 * name: the graph alone names this screen.
 */
class SecurityAndPrivacyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val room: JoinedRustRoom,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun editRoomAddress()
    }

    private val callbacks get() = plugins.filterIsInstance<Callback>()

    private val options = listOf(
        "invite" to R.string.teamchat_security_privacy_invite_only,
        "knock" to R.string.teamchat_security_privacy_ask_to_join,
        "public" to R.string.teamchat_security_privacy_anyone,
    )

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val scope = rememberCoroutineScope()
        val info by room.roomInfoFlow.collectAsState()
        val current = when (info.joinRule) {
            JoinRule.Public -> "public"
            JoinRule.Knock, is JoinRule.KnockRestricted -> "knock"
            else -> "invite"
        }
        var failed by remember { mutableStateOf(false) }
        BackScaffold(
            title = stringResource(R.string.teamchat_security_privacy_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth()) {
                options.forEach { (rule, title) ->
                    Row(
                        Modifier.fillMaxWidth()
                            .selectable(selected = rule == current) {
                                scope.launch { failed = room.updateJoinRule(rule).isFailure }
                            }
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = rule == current, onClick = null)
                        Text(stringResource(title), modifier = Modifier.padding(start = 12.dp))
                    }
                }
                Column(
                    Modifier.fillMaxWidth()
                        .clickable { callbacks.forEach { it.editRoomAddress() } }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                ) {
                    Text(stringResource(R.string.teamchat_room_address_title))
                    info.canonicalAlias?.let { Text(it.value, color = ElementTheme.colors.textSecondary) }
                }
                if (failed) {
                    Text(stringResource(R.string.teamchat_security_privacy_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(16.dp))
                }
            }
        }
    }
}
