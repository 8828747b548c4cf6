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

@RunWith(RobolectricTestRunner::class)
class DateFormattersTest {
    @Test
    fun `dates follow the device's language once it changes`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val previous = Locale.getDefault()
        Locale.setDefault(Locale.US)
        try {
            val formatters = DateFormatters(DefaultLocaleChangeObserver(context))
            val march = 1_710_000_000_000L
            Locale.setDefault(Locale.GERMANY)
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
}
