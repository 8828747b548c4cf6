/*
 * Checks duration text: 999 ms truncates to 0:00, 245 s (4 min 5 s) shows as 4:05, and 3723 s (1 h
 * 2 min 3 s) shows as 1:02:03 with the minutes padded.
 */
package io.element.android.libraries.dateformatter.impl

import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class DefaultDurationFormatterTest {
    @Test
    fun `a duration shows as minutes and seconds, with hours in front from one hour on`() {
        val formatter = DefaultDurationFormatter()
        assertEquals("0:00", formatter.format(999.milliseconds))
        assertEquals("4:05", formatter.format(245.seconds))
        assertEquals("1:02:03", formatter.format(3723.seconds))
    }
}
