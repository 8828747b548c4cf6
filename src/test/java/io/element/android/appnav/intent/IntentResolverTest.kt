package io.element.android.appnav.intent

import android.content.Intent
import android.net.Uri
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntentResolverTest {
    private val resolver = IntentResolver(null, DefaultPermalinkParser(), null)

    @Test
    fun `a viewed Matrix link opens its room, a share is taken in, other links and actions are not the app's`() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.to/#/%23team:example.org"))
        assertEquals(
            ResolvedIntent.Permalink(PermalinkData.RoomLink(RoomIdOrAlias.Alias(RoomAlias("#team:example.org")), null, emptyList())),
            resolver.resolve(link),
        )
        assertTrue(resolver.resolve(Intent(Intent.ACTION_SEND).setType("text/plain")) is ResolvedIntent.IncomingShare)
        assertNull(resolver.resolve(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))))
        assertNull(resolver.resolve(Intent(Intent.ACTION_MAIN)))
    }
}
