package io.element.android.libraries.dateformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** The local date and time of now and of a timestamp, by [clock] and in the time zone [timezoneProvider] gives at the time. */
class LocalDateTimeProvider(
    val clock: Clock,
    private val timezoneProvider: () -> TimeZone,
) {
    fun providesNow(): LocalDateTime = clock.now().toLocalDateTime(timezoneProvider())

    fun providesFromTimestamp(timestamp: Long): LocalDateTime =
        Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(timezoneProvider())

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val clock: Provider<out Clock>,
        private val timezone: Provider<out TimeZone>,
    ) : Factory<LocalDateTimeProvider> {
        override fun invoke(): LocalDateTimeProvider = LocalDateTimeProvider(clock()) { timezone() }
    }
}
