package io.element.android.services.analytics.noop

/** Tracks no screen: the app sends no analytics. */
class NoopScreenTracker
