package io.element.android.features.analytics.impl

import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.services.analytics.api.AnalyticsService

/** The analytics prompt's state: the app's name it asks in; this build's [analyticsService] reports nothing. */
class AnalyticsOptInPresenter(
    private val buildMeta: BuildMeta,
    private val analyticsService: AnalyticsService,
) {
    fun present(): AnalyticsOptInState = AnalyticsOptInState(applicationName = buildMeta.applicationName)
}

data class AnalyticsOptInState(val applicationName: String)
