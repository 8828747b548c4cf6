/*
 * Builds the node for a verification this device starts. It hands over the request and the display
 * choice as Inputs and the callback as a plugin, the two things OutgoingVerificationNode looks
 * for.
 */
package io.element.android.features.verifysession.impl.outgoing

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.verification.VerificationRequest

/** Opens the verification this device asks for, of itself or of another person. */
class DefaultOutgoingVerificationEntryPoint {
    fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        verificationRequest: VerificationRequest.Outgoing,
        showDeviceVerifiedScreen: Boolean,
        callback: OutgoingVerificationNode.Callback,
    ): Node = parentNode.createNode<OutgoingVerificationNode>(
        buildContext,
        listOf(OutgoingVerificationNode.Inputs(showDeviceVerifiedScreen, verificationRequest), callback),
    )

    /**
     * create hands out this same object, while each newInstance call builds a new entry point,
     * which holds no state.
     */
    object MetroFactory : Factory<DefaultOutgoingVerificationEntryPoint> {
        override fun invoke(): DefaultOutgoingVerificationEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultOutgoingVerificationEntryPoint = DefaultOutgoingVerificationEntryPoint()
    }
}
