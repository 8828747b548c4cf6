/*
 * Shows a person's profile as the first screen of its own back stack and opens the screens that
 * profile leads to. The profile's callback either pushes a target (verification or avatar preview)
 * or calls outward: to the call entry point for a call, or to the parent's Callback plugins for
 * the direct chat. Each pushed screen pops itself when done or left, so the stack returns to the
 * profile. The node reads its Inputs when it is built, so it must be created with them among its
 * plugins, as DefaultUserProfileEntryPoint does.
 */
package io.element.android.features.userprofile.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.preferences.impl.teamchat.admin.DefaultTeamChatAdminEntryPoint
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import kotlinx.parcelize.Parcelize

/**
 * A person's profile ([Inputs.userId]) and what it opens here: a call in the direct chat, the
 * verification of the person and their picture in the media viewer; the direct chat itself is
 * the [Callback]'s to open. The [matrixClient] is held as the graph gives it.
 */
class UserProfileFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val elementCallEntryPoint: DefaultElementCallEntryPoint,
    private val sessionId: String,
    private val mediaViewerEntryPoint: DefaultMediaViewerEntryPoint,
    private val outgoingVerificationEntryPoint: DefaultOutgoingVerificationEntryPoint,
    private val teamChatAdminEntryPoint: DefaultTeamChatAdminEntryPoint,
    @Suppress("unused") private val matrixClient: RustMatrixClient,
) : BaseFlowNode<UserProfileFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Passed among the plugins and read once, when the node is constructed, to fix whose profile
     * the root screen shows.
     */
    data class Inputs(val userId: UserId) : NodeInputs

    /**
     * Implemented by the parent and handed in as a plugin. Every Callback plugin present is told,
     * so with none, opening the direct chat does nothing.
     */
    interface Callback : Plugin {
        fun onOpenRoom(roomId: RoomId)
    }

    /**
     * Parcelable so the back stack can be written to and restored from the build context's
     * savedStateMap.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        /**
         * Carries its own user id, the one the profile screen passes to startVerifyUserFlow,
         * rather than reading the node's userId.
         */
        @Parcelize
        data class VerifyUser(val userId: UserId) : NavTarget

        /** The person's picture at [avatarUrl], titled [username]. */
        @Parcelize
        data class AvatarPreview(val username: String, val avatarUrl: String) : NavTarget
    }

    /**
     * Fixed at construction; later changes to the plugins do not change whose profile this is.
     */
    private val userId = inputs<Inputs>().userId

    /**
     * Builds each target's node. Root wires the profile's actions to this flow, and the other two
     * wire their finish actions back to a pop.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<UserProfileNode>(
            buildContext,
            listOf(
                UserProfileNode.Inputs(userId),
                object : UserProfileNode.Callback {
                    // Forwarded to every Callback plugin; this flow never opens the room itself.
                    override fun openDM(roomId: RoomId) = plugins.filterIsInstance<Callback>().forEach { it.onOpenRoom(roomId) }
                    // Always starts an audio call, addressed by this session's id string and the
                    // direct chat's room id string.
                    override fun startCall(dmRoomId: RoomId) = elementCallEntryPoint.startCall(CallData(sessionId, dmRoomId.value, isAudioCall = true))
                    // Pushed above Root, so the profile stays below and is shown again once the
                    // verification pops.
                    override fun startVerifyUserFlow(userId: UserId) = backstack.push(NavTarget.VerifyUser(userId))
                    // Pushed above the profile like the verification; the viewer's onDone pops it.
                    override fun openAvatarPreview(username: String, avatarUrl: String) = backstack.push(NavTarget.AvatarPreview(username, avatarUrl))
                },
            ),
        )
        is NavTarget.VerifyUser -> outgoingVerificationEntryPoint.createNode(
            parentNode = this,
            buildContext = buildContext,
            verificationRequest = VerificationRequest.Outgoing.User(navTarget.userId),
            showDeviceVerifiedScreen = true,
            callback = object : OutgoingVerificationNode.Callback {
                // Finishing the verification and leaving it both return to the profile.
                override fun onDone() = backstack.pop()
                override fun onBack() = backstack.pop()
            },
        )
        is NavTarget.AvatarPreview -> mediaViewerEntryPoint.createNode(
            this,
            buildContext,
            DefaultMediaViewerEntryPoint.Params.avatar(navTarget.username, navTarget.avatarUrl),
            object : DefaultMediaViewerEntryPoint.Callback {
                // Closing the viewer pops it, back to the profile.
                override fun onDone() = backstack.pop()
            },
        )
    }

    /**
     * Draws whatever target is on top of this node's back stack.
     */
    @Composable
    override fun View(modifier: Modifier) = BackstackView(modifier = modifier)

    /**
     * Metro's factory in the form the graph calls: the call entry point, the session id, the media viewer's entry
     * point, the outgoing verification's entry point and the client.
     */
    class MetroFactory(
        @JvmField val elementCallEntryPoint: Provider<*>,
        @JvmField val sessionId: Provider<*>,
        @JvmField val mediaViewerEntryPoint: Provider<*>,
        @JvmField val outgoingVerificationEntryPoint: Provider<*>,
        @JvmField val matrixClient: Provider<*>,
    ) {
        // Each provider's value is cast to the concrete type the constructor takes; a different
        // type throws ClassCastException here. The session id arrives as a UserId and only its
        // string value is kept. The admin entry point is constructed here rather than taken from a
        // provider.
        fun create(buildContext: BuildContext, plugins: List<Plugin>): UserProfileFlowNode = UserProfileFlowNode(
            buildContext,
            plugins,
            elementCallEntryPoint.invoke() as DefaultElementCallEntryPoint,
            (sessionId.invoke() as UserId).value,
            mediaViewerEntryPoint.invoke() as DefaultMediaViewerEntryPoint,
            outgoingVerificationEntryPoint.invoke() as DefaultOutgoingVerificationEntryPoint,
            DefaultTeamChatAdminEntryPoint(),
            matrixClient.invoke() as RustMatrixClient,
        )
    }
}
