package io.element.android.libraries.dateformatter.impl

import java.util.Locale

/** The date formatter of the device's language, built again when the language changes. */
class DateFormatters(
    localeChangeObserver: DefaultLocaleChangeObserver,
) {
    @Volatile
    var dateFormatter: DefaultDateFormatter = DefaultDateFormatter(Locale.getDefault())
        private set

    init {
        localeChangeObserver.addListener { dateFormatter = DefaultDateFormatter(Locale.getDefault()) }
    }
}
