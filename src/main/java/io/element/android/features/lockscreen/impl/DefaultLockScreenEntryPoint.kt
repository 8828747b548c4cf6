package io.element.android.features.lockscreen.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How other features open the lock screen feature: the setup of a PIN (the first run) or the lock settings (settings). */
class DefaultLockScreenEntryPoint {
    enum class Target { Setup, Settings }

    /** Told when the setup of a PIN is done. */
    interface Callback : Plugin {
        fun onSetupDone()
    }

    fun createNode(parentNode: Node, buildContext: BuildContext, target: Target, callback: Callback? = null): Node =
        parentNode.createNode<LockScreenFlowNode>(buildContext, listOfNotNull(LockScreenFlowNode.Inputs(target), callback))

    object MetroFactory : Factory<DefaultLockScreenEntryPoint> {
        override fun invoke(): DefaultLockScreenEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultLockScreenEntryPoint = DefaultLockScreenEntryPoint()
    }
}
