package io.element.android.libraries.permissions.impl.localnetwork

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.services.toolbox.api.sdk.BuildVersionSdkIntProvider

/**
 * The local network permission's advisor, with the constructor the first commit's merged factory
 * (IntentResolver's, case 16) and the DI graph call. Its first value is an R8-merged holder (the graph's
 * `LinkPresenter.MetroFactory(false)`) that no class in the tree stands for yet: it is taken and not used.
 * No file calls a member of the advisor yet: the graph only passes it to the local network permission gate.
 */
class DefaultLocalNetworkPermissionAdvisor(
    @Suppress("unused") private val holder: Any?,
    @Suppress("unused") private val permissionStateProvider: DefaultPermissionStateProvider,
    @Suppress("unused") private val buildVersionSdkIntProvider: BuildVersionSdkIntProvider,
) {
    class MetroFactory(
        private val holder: Provider<*>,
        private val permissionStateProvider: Provider<out DefaultPermissionStateProvider>,
        private val buildVersionSdkIntProvider: Provider<out BuildVersionSdkIntProvider>,
    ) : Factory<DefaultLocalNetworkPermissionAdvisor> {
        override fun invoke(): DefaultLocalNetworkPermissionAdvisor =
            newInstance(holder.invoke(), permissionStateProvider.invoke(), buildVersionSdkIntProvider.invoke())

        companion object {
            fun create(
                holder: Provider<*>,
                permissionStateProvider: Provider<out DefaultPermissionStateProvider>,
                buildVersionSdkIntProvider: Provider<out BuildVersionSdkIntProvider>,
            ) = MetroFactory(holder, permissionStateProvider, buildVersionSdkIntProvider)

            fun newInstance(
                holder: Any?,
                permissionStateProvider: DefaultPermissionStateProvider,
                buildVersionSdkIntProvider: BuildVersionSdkIntProvider,
            ) = DefaultLocalNetworkPermissionAdvisor(holder, permissionStateProvider, buildVersionSdkIntProvider)
        }
    }
}
