/*
 * Formats elapsed time for display, dropping the hours field below one hour.
 */
package io.element.android.features.home.impl.components

/** A duration in milliseconds as a running clock: "0:42", "12:05", "1:02:03". */
internal fun toHumanReadableDuration(millis: Long): String {
    // Integer division truncates, so 1,999 ms shows as 0:01; 3,723,000 ms is 3,723 s, giving
    // 1:02:03.
    val totalSeconds = millis / 1_000
    val hours = totalSeconds / 3_600
    val minutes = totalSeconds % 3_600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
}
