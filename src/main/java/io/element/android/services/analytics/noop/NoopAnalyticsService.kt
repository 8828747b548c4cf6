package io.element.android.services.analytics.noop

import dev.zacsweers.metro.internal.Factory
import io.element.android.services.analytics.api.AnalyticsService

/** The analytics service of a build that reports nothing. */
class NoopAnalyticsService : AnalyticsService {
    /** Metro's factory of this binding, as the DI graph holds it. */
    object MetroFactory : Factory<NoopAnalyticsService> {
        override fun invoke(): NoopAnalyticsService = NoopAnalyticsService()
    }
}
