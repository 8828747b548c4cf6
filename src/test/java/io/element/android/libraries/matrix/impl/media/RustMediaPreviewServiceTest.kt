/*
 * Checks that RustMediaPreviewService reads and writes the invite-avatar flag inside the
 * m.media_preview_config account data, keeping the keys already stored there.
 */
package io.element.android.libraries.matrix.impl.media

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RustMediaPreviewServiceTest {
    @Test
    fun `hiding invites' avatars is kept in the account's config beside its other values`() = runBlocking<Unit> {
        val client = StandInAccounts(ApplicationProvider.getApplicationContext()).signUp("alice")
        // The seeded config has no invite_avatars key, which reads as not hiding.
        client.setAccountData("m.media_preview_config", """{"media_previews":"private"}""").getOrThrow()
        val service = RustMediaPreviewService(client)
        assertFalse(service.hideInviteAvatars().getOrThrow())

        service.setHideInviteAvatars(true).getOrThrow()

        assertTrue(service.hideInviteAvatars().getOrThrow())
        // The whole JSON string is compared, so the kept media_previews key, the key order and the
        // "off" value all have to match.
        assertEquals(
            """{"media_previews":"private","invite_avatars":"off"}""",
            client.getAccountData("m.media_preview_config").getOrThrow(),
        )
    }
}
