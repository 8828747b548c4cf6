package io.element.android.services.analytics.noop.watchers

/** Measures no message sending: the app sends no analytics. */
class NoopAnalyticsSendMessageWatcher
