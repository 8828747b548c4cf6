package io.element.android.features.space.impl.settings

import android.os.Parcelable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import kotlinx.parcelize.Parcelize

/**
 * A space's settings: its name and topic, who may join it, and its members' roles, each opened through its
 * feature's entry point. Written from its name and the three entry points its graph hands it.
 */
class SpaceSettingsFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val securityAndPrivacyEntryPoint: DefaultSecurityAndPrivacyEntryPoint,
    private val rolesAndPermissionsEntryPoint: DefaultRolesAndPermissionsEntryPoint,
    private val roomDetailsEditEntryPoint: DefaultRoomDetailsEditEntryPoint,
) : BaseFlowNode<SpaceSettingsFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize data object Root : NavTarget

        @Parcelize data object EditDetails : NavTarget

        @Parcelize data object SecurityAndPrivacy : NavTarget

        @Parcelize data object RolesAndPermissions : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> node(buildContext) { modifier -> SettingsRoot(modifier) }
        NavTarget.EditDetails -> roomDetailsEditEntryPoint.createNode(this, buildContext)
        NavTarget.SecurityAndPrivacy -> securityAndPrivacyEntryPoint.createNode(this, buildContext)
        NavTarget.RolesAndPermissions -> rolesAndPermissionsEntryPoint.createNode(this, buildContext)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SettingsRoot(modifier: Modifier) {
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(title = { Text(stringResource(R.string.teamchat_space_settings)) }, navigationIcon = { BackButton(onClick = ::navigateUp) })
            },
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth()) {
                listOf(
                    R.string.teamchat_room_details_edit to NavTarget.EditDetails,
                    R.string.teamchat_security_privacy_title to NavTarget.SecurityAndPrivacy,
                    R.string.teamchat_room_details_roles_and_permissions to NavTarget.RolesAndPermissions,
                ).forEach { (title, target) ->
                    Text(
                        stringResource(title),
                        modifier = Modifier.fillMaxWidth().clickable { backstack.push(target) }.padding(horizontal = 16.dp, vertical = 14.dp),
                    )
                }
            }
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    /** The graph's providers of the node's three entry points. */
    class MetroFactory(
        @JvmField val securityAndPrivacyEntryPoint: Provider<*>,
        @JvmField val rolesAndPermissionsEntryPoint: Provider<*>,
        @JvmField val roomDetailsEditEntryPoint: Provider<*>,
    )
}
