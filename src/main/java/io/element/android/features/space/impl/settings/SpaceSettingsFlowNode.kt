/*
 * Runs a space's settings as a back stack that starts at Root. SpaceSettingsNode reports each
 * choice through its Callback, which this flow answers by pushing EditDetails, SecurityAndPrivacy
 * or RolesAndPermissions. resolve then builds each of these through its feature's entry point,
 * with this flow as the parent node. Leaving the space is not handled here: it is passed on to the
 * flow's own Callback plugins.
 */
package io.element.android.features.space.impl.settings

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * A space's settings: its root ([SpaceSettingsNode]) opens its name and topic, who may join it, and its members'
 * roles, each through its feature's entry point, and leaving it through the [Callback]. Written from its name and
 * the three entry points its graph hands it.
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
    /**
     * The targets are Parcelable so that the back stack can be written into
     * buildContext.savedStateMap and rebuilt from it.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize data object Root : NavTarget

        @Parcelize data object EditDetails : NavTarget

        @Parcelize data object SecurityAndPrivacy : NavTarget

        @Parcelize data object RolesAndPermissions : NavTarget
    }

    /** Leaving the space is its flow's to do. */
    interface Callback : Plugin {
        fun navigateToLeaveSpace()
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // The root gets an object implementing SpaceSettingsNode.Callback as its only plugin,
        // which ties its rows to this flow's back stack.
        NavTarget.Root -> createNode<SpaceSettingsNode>(buildContext, listOf(object : SpaceSettingsNode.Callback {
            override fun openEditDetails() = backstack.push(NavTarget.EditDetails)

            override fun openSecurityAndPrivacy() = backstack.push(NavTarget.SecurityAndPrivacy)

            override fun openRolesAndPermissions() = backstack.push(NavTarget.RolesAndPermissions)

            // The leave request goes to every Callback among this flow's plugins; when there is
            // none, nothing happens.
            override fun leaveSpace() = plugins.filterIsInstance<Callback>().forEach { it.navigateToLeaveSpace() }
        }))
        // Each child is built by its entry point with this flow as parent and with the child's own
        // build context.
        NavTarget.EditDetails -> roomDetailsEditEntryPoint.createNode(this, buildContext)
        NavTarget.SecurityAndPrivacy -> securityAndPrivacyEntryPoint.createNode(this, buildContext)
        NavTarget.RolesAndPermissions -> rolesAndPermissionsEntryPoint.createNode(this, buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        // BackstackView draws the node on top of the back stack, which at first is the root
        // screen.
        BackstackView(modifier = modifier)
    }

    /** The graph's providers of the node's three entry points. */
    class MetroFactory(
        @JvmField val securityAndPrivacyEntryPoint: Provider<*>,
        @JvmField val rolesAndPermissionsEntryPoint: Provider<*>,
        @JvmField val roomDetailsEditEntryPoint: Provider<*>,
    )
}
