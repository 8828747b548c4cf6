package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.libraries.architecture.createNode

/** Builds the unlock screen of a protected place; what waits for the unlock is set on [deviceUnlockCallbackHolder]. */
class DefaultDeviceUnlockEntryPoint(
    val deviceUnlockCallbackHolder: DeviceUnlockCallbackHolder,
) : DeviceUnlockEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext): Node = parentNode.createNode<DeviceUnlockNode>(buildContext)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val deviceUnlockCallbackHolder: Provider<out DeviceUnlockCallbackHolder>,
    ) : Factory<DefaultDeviceUnlockEntryPoint> {
        override fun invoke(): DefaultDeviceUnlockEntryPoint = DefaultDeviceUnlockEntryPoint(deviceUnlockCallbackHolder())
    }
}
