package io.element.android.libraries.dateformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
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

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val localeChangeObserver: Provider<out DefaultLocaleChangeObserver>,
    ) : Factory<DateFormatters> {
        override fun invoke(): DateFormatters = DateFormatters(localeChangeObserver.invoke())
    }
}
