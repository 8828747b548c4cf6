/*
 * Checks that orders sent through TeamChatOrderSender for a newly signed-up account go to one room
 * and are kept there as that room's composer draft.
 */
package io.element.android.features.preferences.impl.teamchat.services

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatOrderSenderTest {
    private val accounts = StandInAccounts(ApplicationProvider.getApplicationContext())

    @Test
    fun `orders are left as the draft of the one encrypted direct chat with the admin`() = runBlocking<Unit> {
        val alice = accounts.signUp("alice")
        val sender = TeamChatOrderSender(alice)
        val roomId = sender.prepare("2 licences").getOrThrow()
        // A second prepare returns the same room, so repeated orders reuse one chat, and the later
        // text replaces the earlier draft.
        assertEquals(roomId, sender.prepare("3 licences").getOrThrow())
        // The admin chat's composer reads the order back as its draft.
        assertEquals("3 licences", alice.getJoinedRoom(roomId)!!.baseRoom.loadComposerDraft(null).getOrThrow()?.plainText)
    }
}
