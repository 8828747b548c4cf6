package io.element.android.libraries.androidutils.system

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DefaultDateTimeObserverTest {
    @Test
    fun `a time zone change from the system is told`() = runBlocking<Unit> {
        val context: Context = ApplicationProvider.getApplicationContext()
        val observer = DefaultDateTimeObserver(context)
        val next = async(start = CoroutineStart.UNDISPATCHED) { observer.changes.first() }
        context.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(context.packageName))
        ShadowLooper.idleMainLooper()
        assertEquals(DefaultDateTimeObserver.Event.TimeZoneChanged, withTimeout(5_000) { next.await() })
    }
}
