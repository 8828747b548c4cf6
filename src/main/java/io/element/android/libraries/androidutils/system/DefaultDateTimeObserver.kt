package io.element.android.libraries.androidutils.system

/**
 * The observer of the device's time zone, date and clock, whose provider the app graph declares. Nothing in the
 * app reads such changes, so it tells none.
 */
class DefaultDateTimeObserver
