package io.element.android.services.toolbox.impl.strings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.teamchat.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidStringProviderTest {
    private val provider = AndroidStringProvider(ApplicationProvider.getApplicationContext<Context>().resources)

    @Test
    fun `strings come from the app resources, with their arguments filled in`() {
        assertEquals(
            "Shared 5 minutes ago",
            provider.getString(R.string.screen_static_location_sheet_timestamp_description, "5 minutes ago"),
        )
    }
}
