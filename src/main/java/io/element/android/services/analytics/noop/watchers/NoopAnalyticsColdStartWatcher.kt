package io.element.android.services.analytics.noop.watchers

/** Measures no cold start: the app sends no analytics. */
class NoopAnalyticsColdStartWatcher
