package io.element.android.libraries.dateformatter.impl

import android.text.format.DateUtils
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Formats timestamps (milliseconds) for the screens, in the given locale and time zone. With
 * [useRelative], a moment of today or yesterday is told relative to [clock]'s now; the graph's formatter tells
 * a day through [dayFormatter].
 */
class DefaultDateFormatter(
    private val locale: Locale = Locale.getDefault(),
    private val timeZone: TimeZone = TimeZone.getDefault(),
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val dayFormatter: DateFormatterDay? = null,
) {
    fun format(timestamp: Long?, mode: DateFormatterMode = DateFormatterMode.Full, useRelative: Boolean = false): String {
        if (timestamp == null) return ""
        val now = clock()
        val time = DateFormat.getTimeInstance(DateFormat.SHORT, locale).apply { timeZone = this@DefaultDateFormatter.timeZone }.format(timestamp)
        val daysAgo = dayOf(now) - dayOf(timestamp)
        val date = if (useRelative && daysAgo in 0..1) {
            DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.DAY_IN_MILLIS).toString()
        } else {
            DateFormat.getDateInstance(DateFormat.MEDIUM, locale).apply { timeZone = this@DefaultDateFormatter.timeZone }.format(timestamp)
        }
        return when (mode) {
            DateFormatterMode.Full -> "$date $time"
            DateFormatterMode.TimeOrDate -> if (daysAgo == 0L) time else date
            DateFormatterMode.Day -> dayFormatter?.format(timestamp, useRelative) ?: date
        }
    }

    private fun dayOf(timestamp: Long): Long {
        val calendar = Calendar.getInstance(timeZone, locale).apply { timeInMillis = timestamp }
        return calendar.get(Calendar.YEAR) * 400L + calendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Metro's factory as the DI graph calls it, with the day's formatter ([DateFormatterDay]). The graph's four other
     * mode formatters (R8 holders: `LoginModePresenter` #7, `CommandParser` #16, `DefaultTeamChatNicknames` #6 and #7)
     * stand for no class in the tree and were never read (this formatter tells the other modes itself): the graph
     * passes them no more.
     */
    class MetroFactory(
        private val dayFormatter: Provider<out DateFormatterDay>,
    ) : Factory<DefaultDateFormatter> {
        override fun invoke(): DefaultDateFormatter = DefaultDateFormatter(dayFormatter = dayFormatter.invoke())
    }
}
