package io.element.android.libraries.dateformatter.impl

import android.text.format.DateUtils
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.dateformatter.api.DateFormatterMode

/**
 * The day of a timestamp, as a date separator shows it: "Today" or "Yesterday" (in the device's language) when
 * [useRelative] and it is one of those by [localDateTimeProvider]'s now and time zone, else the date alone.
 */
class DateFormatterDay(
    private val localDateTimeProvider: LocalDateTimeProvider,
    private val dateFormatters: DateFormatters,
) {
    fun format(timestamp: Long, useRelative: Boolean = true): String {
        val today = localDateTimeProvider.providesNow().date
        val daysAgo = today.toEpochDays() - localDateTimeProvider.providesFromTimestamp(timestamp).date.toEpochDays()
        return if (useRelative && daysAgo in 0..1) {
            DateUtils.getRelativeTimeSpanString(timestamp, localDateTimeProvider.clock.now().toEpochMilliseconds(), DateUtils.DAY_IN_MILLIS).toString()
        } else {
            dateFormatters.dateFormatter.format(timestamp, DateFormatterMode.Day)
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val localDateTimeProvider: Provider<out LocalDateTimeProvider>,
        private val dateFormatters: Provider<out DateFormatters>,
    ) : Factory<DateFormatterDay> {
        override fun invoke(): DateFormatterDay = DateFormatterDay(localDateTimeProvider(), dateFormatters())
    }
}
