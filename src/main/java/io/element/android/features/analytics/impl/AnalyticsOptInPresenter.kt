package io.element.android.features.analytics.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.services.analytics.api.AnalyticsService

/** The analytics prompt's state: the app's name it asks in; this build's [analyticsService] reports nothing. */
class AnalyticsOptInPresenter(
    private val buildMeta: BuildMeta,
    private val analyticsService: AnalyticsService,
) {
    /** Metro's factory: the graph passes the build's facts and the analytics service. */
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val analyticsService: Provider<out AnalyticsService>,
    ) : Factory<AnalyticsOptInPresenter> {
        override fun invoke(): AnalyticsOptInPresenter = AnalyticsOptInPresenter(buildMeta(), analyticsService())
    }

    fun present(): AnalyticsOptInState = AnalyticsOptInState(applicationName = buildMeta.applicationName)
}

data class AnalyticsOptInState(val applicationName: String)
