package io.element.android.features.securityandprivacy.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.BackstackView
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressNode
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyNode
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesNode
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.parcelize.Parcelize

/**
 * A room's security and privacy, opened from its settings: its root is the room's settings ([SecurityAndPrivacyNode]),
 * from which the room's address is edited ([EditRoomAddressNode]) and the spaces whose members may join are picked
 * ([ManageAuthorizedSpacesNode]); once the root is saved or left, the flow closes. The room graph gives the [room]; its screens
 * take it from that graph.
 */
class SecurityAndPrivacyFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    @Suppress("unused") private val room: JoinedRustRoom,
) : BaseFlowNode<SecurityAndPrivacyFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object EditRoomAddress : NavTarget

        @Parcelize
        data object ManageAuthorizedSpaces : NavTarget
    }

    private val navigator = BackstackSecurityAndPrivacyNavigator({ navigateUp() }, backstack)

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<SecurityAndPrivacyNode>(buildContext, listOf(SecurityAndPrivacyNode.Inputs(navigator)))
        NavTarget.EditRoomAddress -> createNode<EditRoomAddressNode>(buildContext)
        NavTarget.ManageAuthorizedSpaces -> createNode<ManageAuthorizedSpacesNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /** Metro's factory in the form the room graph calls: the joined room's provider. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecurityAndPrivacyFlowNode =
            SecurityAndPrivacyFlowNode(buildContext, plugins, room() as JoinedRustRoom)
    }
}
