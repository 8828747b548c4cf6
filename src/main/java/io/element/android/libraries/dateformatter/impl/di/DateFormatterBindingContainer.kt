/*
 * Supplies the clock, locale and time zone that the date formatters depend on. Each Metro factory
 * is one shared instance that forwards to the matching provides function, so every invoke reads
 * the system value again rather than keeping the first one it saw.
 */
package io.element.android.libraries.dateformatter.impl.di

import dev.zacsweers.metro.internal.Factory
import java.util.Locale
import kotlin.time.Clock
import kotlinx.datetime.TimeZone

/** What the date formatters read: the system's clock, and the device's language and time zone at the moment they are asked. */
object DateFormatterBindingContainer {
    fun providesClock(): Clock = Clock.System

    fun providesLocale(): Locale = Locale.getDefault()

    fun providesTimezone(): TimeZone = TimeZone.currentSystemDefault()

    class ProvidesClockMetroFactory private constructor() : Factory<Clock> {
        override fun invoke(): Clock = providesClock()

        companion object {
            @JvmField val INSTANCE = ProvidesClockMetroFactory()
        }
    }

    class ProvidesLocaleMetroFactory private constructor() : Factory<Locale> {
        override fun invoke(): Locale = providesLocale()

        companion object {
            @JvmField val INSTANCE = ProvidesLocaleMetroFactory()
        }
    }

    class ProvidesTimezoneMetroFactory private constructor() : Factory<TimeZone> {
        override fun invoke(): TimeZone = providesTimezone()

        companion object {
            @JvmField val INSTANCE = ProvidesTimezoneMetroFactory()
        }
    }
}
