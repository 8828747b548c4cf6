package io.element.android.features.rolesandpermissions.impl.roles

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.getBestName

/** Picks the room's members who hold the role its [Inputs] give; once saved, goes back. */
class ChangeRolesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ChangeRolesPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val role: RoomMember.Role) : NodeInputs

    private val presenter = presenterFactory.create(inputs<Inputs>().role)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        LaunchedEffect(state.saveState) {
            if (state.saveState is AsyncAction.Success) navigateUp()
        }
        ChangeRolesView(state, ::navigateUp, modifier)
    }

    /** Metro's factory in the plain form: the presenter factory's provider. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            ChangeRolesNode(buildContext, plugins, presenterFactory() as ChangeRolesPresenter.Factory)
    }
}

/** The members to pick for the role, searched; a picked one is marked; Save sets the picks. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangeRolesView(state: ChangeRolesState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(state.role.titleRes())) },
                navigationIcon = { BackButton(onClick = onBackClick) },
                actions = {
                    TextButton(
                        text = stringResource(R.string.teamchat_roles_save),
                        enabled = state.hasPendingChanges && state.saveState !is AsyncAction.Loading,
                        onClick = { state.eventSink(ChangeRolesEvent.Save) },
                    )
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            item {
                TextField(
                    state.query,
                    { state.eventSink(ChangeRolesEvent.QueryChanged(it)) },
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    label = stringResource(R.string.teamchat_roles_search),
                    singleLine = true,
                )
            }
            if (state.saveState is AsyncAction.Failure) {
                item {
                    Text(stringResource(R.string.teamchat_roles_save_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(16.dp))
                }
            }
            items(state.searchResults, key = { it.userId.value }) { member ->
                Column(
                    Modifier.fillMaxWidth().clickable { state.eventSink(ChangeRolesEvent.UserSelectionToggled(member.userId)) }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    Text((if (member.userId in state.selectedUsers) "✓ " else "") + member.getBestName())
                }
            }
        }
    }
}
