package io.element.android.services.analytics.api

/**
 * Records the user's interaction numbered [interaction] (R8 kept only that number, in the calls it outlined as
 * `captureInteraction$default(service, n)`) with the app's analytics. [AnalyticsService] declares no member to
 * record it with (the app is built with the analytics that report nothing), so nothing is recorded.
 */
@Suppress("UNUSED_PARAMETER")
fun AnalyticsService.captureInteraction(interaction: Int) = Unit
