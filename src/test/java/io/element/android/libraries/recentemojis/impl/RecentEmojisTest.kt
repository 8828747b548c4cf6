package io.element.android.libraries.recentemojis.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentEmojisTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)

    @Test
    fun `picked emojis come back most recent first, with their variants, and only the last ones stay`() = runBlocking<Unit> {
        val client = StandInAccounts(context).signUp("alice")
        val getRecentEmojis = DefaultGetRecentEmojis(client, dispatchers, DefaultEmojibaseProvider(context))
        val addRecentEmoji = DefaultAddRecentEmoji(client, dispatchers)
        addRecentEmoji("👍").getOrThrow()
        addRecentEmoji("😀").getOrThrow()
        // Picking 👍 again leaves two entries instead of three, with 👍 moved ahead of 😀.
        addRecentEmoji("👍").getOrThrow()
        val recent = getRecentEmojis().getOrThrow()
        assertEquals(listOf("👍", "😀"), recent.map { it.unicode })
        assertTrue(recent.first().variants.isNotEmpty())

        ('a'..'z').plus('A'..'F').forEach { addRecentEmoji(it.toString()).getOrThrow() }
        val kept = getRecentEmojis().getOrThrow()
        // The size only equals MAX_COUNT when MAX_COUNT is at most 34, the number of distinct
        // entries added.
        assertEquals(RecentEmojis.MAX_COUNT, kept.size)
        assertEquals("F", kept.first().unicode)
    }
}
