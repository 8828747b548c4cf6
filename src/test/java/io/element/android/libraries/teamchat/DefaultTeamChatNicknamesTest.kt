/*
 * Checks that nicknames are stored encrypted per session, as files under teamchat_nicknames, and
 * that a new store reads them back. It also checks that other sessions do not see them and that
 * they are removed when their session is dropped. StandInAndroidKeyStore is installed before each
 * test so encryption has a key store under Robolectric.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatNicknamesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alice = UserId("@alice:chat.example")
    private val carol = UserId("@carol:chat.example")
    private val bob = UserId("@bob:chat.example")

    @Before
    fun installKeyStore() {
        StandInAndroidKeyStore.install()
    }

    @Test
    fun `a nickname is kept encrypted for its own session only, and dropped with the session`() = runBlocking<Unit> {
        val store = DefaultTeamChatNicknamesStore(context)
        val nicknames = DefaultTeamChatNicknames(store, alice)
        // Surrounding spaces are trimmed before the nickname is stored.
        assertTrue(nicknames.setNickname(bob, "  Bobby  "))
        assertEquals("Bobby", nicknames.nicknameOf(bob))
        val files = File(context.filesDir, "teamchat_nicknames").listFiles()!!
        assertEquals(1, files.size)
        // There is one file for alice's session, and it must not contain the nickname in plain
        // text.
        assertFalse(files[0].readText().contains("Bobby"))

        val restarted = DefaultTeamChatNicknamesStore(context)
        assertEquals(mapOf(bob to "Bobby"), DefaultTeamChatNicknames(restarted, alice).nicknames.value)
        assertTrue(DefaultTeamChatNicknames(restarted, carol).nicknames.value.isEmpty())

        // A blank nickname removes the entry.
        assertTrue(nicknames.setNickname(bob, "   "))
        assertEquals(null, nicknames.nicknameOf(bob))
        nicknames.setNickname(bob, "Bobby")
        // Keeping only carol drops alice's entry and her file. carol never stored a nickname, so
        // the directory ends up empty.
        store.removeAllExcept(setOf(carol))
        assertTrue(store.flowOf(alice).value.isEmpty())
        assertTrue(File(context.filesDir, "teamchat_nicknames").listFiles()!!.isEmpty())
    }
}
