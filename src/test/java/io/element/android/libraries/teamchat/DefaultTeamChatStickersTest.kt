/*
 * Checks the recent stickers list, which is stored as space-separated URIs in preferences and
 * resolved against the bundled catalog on load.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatStickersTest {
    @Test
    fun `a sent sticker goes first among the recent ones, which are read back from the bundled catalog`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        context.getSharedPreferences("teamchat_stickers", Context.MODE_PRIVATE).edit()
            .putString("recent", "mxc://teamchat-stickers/basics-wave mxc://teamchat-stickers/gone-x https://example.org/basics-wave")
            .commit()
        val stickers = DefaultTeamChatStickers(context)
        stickers.loadRecent()
        val wave = stickers.recent.value.single()
        // Size, file size and animation come from the catalog, not from the stored URI.
        assertEquals(TeamChatSticker("basics", "wave", 256, 256, isAnimated = true, fileSize = 2048), wave)
        val thumbsUp = TeamChatSticker("basics", "thumbsup", 256, 256, isAnimated = false, fileSize = 1024)
        stickers.rememberRecent(thumbsUp)
        stickers.rememberRecent(wave)
        val restarted = DefaultTeamChatStickers(context).apply { loadRecent() }
        // The sticker sent last goes first, and the order is kept across a restart.
        assertEquals(listOf(wave, thumbsUp), restarted.recent.value)
    }
}
