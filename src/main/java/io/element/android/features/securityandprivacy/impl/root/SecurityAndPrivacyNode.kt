package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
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
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Who may join the room: only those invited, those who ask and are let in, or anyone ([SecurityAndPrivacyPresenter]
 * sets the choice as the room's join rule at once). Under them, the room's address, which the [Callback] opens to
 * edit. Written from its name and its node factory's case.
 */
class SecurityAndPrivacyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: SecurityAndPrivacyPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun editRoomAddress()
    }

    private val callbacks get() = plugins.filterIsInstance<Callback>()
    private val presenter = presenterFactory.create()

    private val options = listOf(
        SecurityAndPrivacyRoomAccess.InviteOnly to R.string.teamchat_security_privacy_invite_only,
        SecurityAndPrivacyRoomAccess.AskToJoin to R.string.teamchat_security_privacy_ask_to_join,
        SecurityAndPrivacyRoomAccess.Anyone to R.string.teamchat_security_privacy_anyone,
    )

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.teamchat_security_privacy_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth()) {
                options.forEach { (access, title) ->
                    Row(
                        Modifier.fillMaxWidth()
                            .selectable(selected = access == state.roomAccess) { state.eventSink(SecurityAndPrivacyEvent.ChangeRoomAccess(access)) }
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = access == state.roomAccess, onClick = null)
                        Text(stringResource(title), modifier = Modifier.padding(start = 12.dp))
                    }
                }
                Column(
                    Modifier.fillMaxWidth()
                        .clickable { callbacks.forEach { it.editRoomAddress() } }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                ) {
                    Text(stringResource(R.string.teamchat_room_address_title))
                    state.address?.let { Text(it, color = ElementTheme.colors.textSecondary) }
                }
                if (state.saveAction is AsyncAction.Failure) {
                    Text(stringResource(R.string.teamchat_security_privacy_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(16.dp))
                }
            }
        }
    }

    /** Metro's factory in the form the share node factory's case reads: the presenter factory's provider. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecurityAndPrivacyNode =
            SecurityAndPrivacyNode(buildContext, plugins, presenterFactory() as SecurityAndPrivacyPresenter.Factory)
    }
}
