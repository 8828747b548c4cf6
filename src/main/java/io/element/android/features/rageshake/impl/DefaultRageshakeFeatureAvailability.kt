package io.element.android.features.rageshake.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Bug reports can be sent while a bug report server is set. */
class DefaultRageshakeFeatureAvailability(
    private val bugReporterUrlProvider: DefaultBugReporterUrlProvider,
) {
    fun isAvailable(): Flow<Boolean> = bugReporterUrlProvider.provide().map { it != null }

    class MetroFactory(
        private val bugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>,
    ) : Factory<DefaultRageshakeFeatureAvailability> {
        override fun invoke(): DefaultRageshakeFeatureAvailability = newInstance(bugReporterUrlProvider())

        companion object {
            fun create(bugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>) = MetroFactory(bugReporterUrlProvider)

            fun newInstance(bugReporterUrlProvider: DefaultBugReporterUrlProvider) = DefaultRageshakeFeatureAvailability(bugReporterUrlProvider)
        }
    }
}
