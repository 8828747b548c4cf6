package io.element.android.libraries.dateformatter.impl

import kotlin.time.Duration

/** Formats a length of time as a clock shows it: minutes and seconds ("4:05"), with the hours in front from one hour on ("1:02:03"). */
class DefaultDurationFormatter {
    fun format(duration: Duration): String {
        val total = duration.inWholeSeconds.coerceAtLeast(0)
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val seconds = total % 60
        return if (hours > 0) {
            "%d:%02d:%02d".format(hours, minutes, seconds)
        } else {
            "%d:%02d".format(minutes, seconds)
        }
    }
}
