/*
 * Checks two behaviours of date formatting. First, a DateFormatters built under one locale
 * switches to the new device locale after the system's locale-changed broadcast. Second,
 * DateFormatterDay calls a time yesterday by calendar day in Berlin, even across a 25-hour day.
 * Each test changes a JVM-wide default and restores it in a finally block.
 */
package io.element.android.libraries.dateformatter.impl

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Clock
import kotlin.time.Instant

@RunWith(RobolectricTestRunner::class)
class DateFormattersTest {
    @Test
    fun `dates follow the device's language once it changes`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val previous = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            // Built while the default is US, so a German result below can only come from reacting
            // to the change.
            val formatters = DateFormatters(DefaultLocaleChangeObserver(context))
            val march = 1_710_000_000_000L
            Locale.setDefault(Locale.GERMANY)
            // setPackage keeps the broadcast inside this app, and idling the main looper delivers
            // it to the observer's receiver before the assertion runs.
            context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(context.packageName))
            ShadowLooper.idleMainLooper()
            assertEquals(
                DefaultDateFormatter(Locale.GERMANY).format(march),
                formatters.dateFormatter.format(march),
            )
        } finally {
            Locale.setDefault(previous)
        }
    }

    @Test
    fun `the first hour of a day the clocks went back on is yesterday's the next day`() {
        val previous = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            // 25 October 2026 is 25 hours long in Berlin; 00:30 that day, seen at 10:00 the next day.
            val clock = object : Clock { override fun now() = Instant.parse("2026-10-26T09:00:00Z") }
            val localDateTimeProvider = LocalDateTimeProvider(clock) { kotlinx.datetime.TimeZone.of("Europe/Berlin") }
            val day = DateFormatterDay(localDateTimeProvider, DateFormatters(DefaultLocaleChangeObserver(ApplicationProvider.getApplicationContext())))
            // Midnight of the day after the change is 23:00 UTC the evening before, and 24 hours
            // earlier is 01:00 summer time on the long day. So the 00:30 message would fall before
            // yesterday's start if that start were taken as today's minus 24 hours.
            assertEquals("Yesterday", day.format(Instant.parse("2026-10-24T22:30:00Z").toEpochMilliseconds()))
        } finally {
            TimeZone.setDefault(previous)
        }
    }
}
