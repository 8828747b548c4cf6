/*
 * Turns the bug report server URL stream into an availability stream: each URL the provider emits
 * becomes true when set and false when null.
 */
package io.element.android.features.rageshake.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/** Bug reports can be sent while a bug report server is set. */
class DefaultRageshakeFeatureAvailability(
    private val bugReporterUrlProvider: DefaultBugReporterUrlProvider,
) {
    /**
     * Cold: each collector starts its own collection of the provider's flow and gets one Boolean
     * per URL, in the same order.
     */
    fun isAvailable(): Flow<Boolean> = flow {
        val collector = IsAvailableCollector(this)
        bugReporterUrlProvider.provide().collect { url -> collector.collect(url != null) }
    }

    /** Hands [downstream] each answer to whether a bug report server is set (no answer: not set). */
    class IsAvailableCollector(private val downstream: FlowCollector<Boolean>) {
        /**
         * A null value counts as not available, the same as false.
         */
        suspend fun collect(value: Boolean?) = downstream.emit(value == true)
    }

    class MetroFactory(
        private val bugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>,
    ) : Factory<DefaultRageshakeFeatureAvailability> {
        /**
         * Builds an instance from the provider's value on each invoke.
         */
        override fun invoke(): DefaultRageshakeFeatureAvailability = newInstance(bugReporterUrlProvider())

        companion object {
            fun create(bugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>) = MetroFactory(bugReporterUrlProvider)

            fun newInstance(bugReporterUrlProvider: DefaultBugReporterUrlProvider) = DefaultRageshakeFeatureAvailability(bugReporterUrlProvider)
        }
    }
}
