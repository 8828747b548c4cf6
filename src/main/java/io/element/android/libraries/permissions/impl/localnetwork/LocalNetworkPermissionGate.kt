package io.element.android.libraries.permissions.impl.localnetwork

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter

/**
 * The local network permission's gate, as the DI graph builds it (its localNetworkPermissionGateProvider, R8's
 * `RetrofitFactory` #4) for the login's presenters: over the permission's [advisor] and the permissions presenter's
 * factory. No file calls a member of the gate yet.
 */
class LocalNetworkPermissionGate(
    private val advisor: DefaultLocalNetworkPermissionAdvisor,
    private val permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val advisor: Provider<out DefaultLocalNetworkPermissionAdvisor>,
        private val permissionsPresenterFactory: Provider<out DefaultPermissionsPresenter.Factory>,
    ) : Factory<LocalNetworkPermissionGate> {
        override fun invoke(): LocalNetworkPermissionGate = LocalNetworkPermissionGate(advisor(), permissionsPresenterFactory())
    }
}
