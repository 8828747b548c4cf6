package io.element.android.services.analytics.api

/**
 * The app's analytics, handed to the screens that report to it. The build's optimiser removed
 * every call the app made on it, so no member is left to declare.
 */
interface AnalyticsService
