package io.element.android.features.rageshake.impl.reporter

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class DefaultBugReporterUrlProvider(
    bugReportAppNameProvider: DefaultBugReportAppNameProvider,
    enterpriseService: DefaultEnterpriseService,
    private val sessionStore: DatabaseSessionStore,
) {
    /** The bug report server's submit address, from the setting [BugReportConfig.url]; null (no bug reports) while it is unset. */
    fun provide(): Flow<HttpUrl?> = BugReportConfig.url.map { it.toHttpUrlOrNull() }

    class MetroFactory(
        private val enterpriseService: Provider<DefaultEnterpriseService>,
        private val sessionStore: Provider<DatabaseSessionStore>,
    ) : Factory<DefaultBugReporterUrlProvider> {
        /**
         * Each call resolves both providers and constructs a new instance, so nothing is cached in
         * the factory.
         */
        override fun invoke(): DefaultBugReporterUrlProvider = newInstance(enterpriseService.invoke(), sessionStore.invoke())

        companion object {
            fun create(enterpriseService: Provider<DefaultEnterpriseService>, sessionStore: Provider<DatabaseSessionStore>) =
                MetroFactory(enterpriseService, sessionStore)

            // The app name provider is not injected: a new DefaultBugReportAppNameProvider is
            // built for every instance.
            fun newInstance(enterpriseService: DefaultEnterpriseService, sessionStore: DatabaseSessionStore) =
                DefaultBugReporterUrlProvider(DefaultBugReportAppNameProvider(), enterpriseService, sessionStore)
        }
    }
}
