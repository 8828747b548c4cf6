package io.element.android.features.login.impl.accesscontrol

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild

/**
 * Which account providers the sign-in may use, from whether this is an enterprise build and the enterprise
 * service. No file calls a member of it yet, so it holds only what the graph gives.
 */
class DefaultAccountProviderAccessControl(
    val isEnterpriseBuild: DefaultIsEnterpriseBuild,
    val enterpriseService: DefaultEnterpriseService,
) {
    class MetroFactory(
        private val isEnterpriseBuild: Provider<DefaultIsEnterpriseBuild>,
        private val enterpriseService: Provider<DefaultEnterpriseService>,
    ) : Factory<DefaultAccountProviderAccessControl> {
        override fun invoke(): DefaultAccountProviderAccessControl = newInstance(isEnterpriseBuild.invoke(), enterpriseService.invoke())

        companion object {
            fun create(isEnterpriseBuild: Provider<DefaultIsEnterpriseBuild>, enterpriseService: Provider<DefaultEnterpriseService>) =
                MetroFactory(isEnterpriseBuild, enterpriseService)

            fun newInstance(isEnterpriseBuild: DefaultIsEnterpriseBuild, enterpriseService: DefaultEnterpriseService) =
                DefaultAccountProviderAccessControl(isEnterpriseBuild, enterpriseService)
        }
    }
}
