/*
 * Checks delete-for-everyone in TeamChatChatDeleter on the room set up by teamRoom. One deleter is
 * built per client over the same local stores. bob's deleter must refuse and alice's must allow.
 * After alice deletes the room for everyone, bob's own client must show his membership as left.
 */
package io.element.android.features.leaveroom.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatChatDeleterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the creator deletes a group for everyone - the other member is removed - a plain member may not`() = runBlocking {
        val team = teamRoom(context)
        // Built per client, so each check runs with that account's rights in the room. The
        // disappearing-messages store shares team.accounts.store.
        fun deleter(client: RustMatrixClient) = TeamChatChatDeleter(
            client,
            DefaultTeamChatDeletedChats(context),
            DefaultTeamChatDisappearingMessages(context, team.accounts.store),
            DefaultTeamChatHiddenMessages(context),
            DefaultNotificationConversationService(context),
        )
        assertFalse(team.bob.getRoom(team.roomId)!!.use { deleter(team.bob).canDeleteForEveryone(it) })
        assertTrue(team.alice.getRoom(team.roomId)!!.use { deleter(team.alice).canDeleteForEveryone(it) })

        deleter(team.alice).deleteForEveryone(team.roomId.value).getOrThrow()

        // Read from bob's client, so it shows that the deletion removed the other member too.
        assertEquals(CurrentUserMembership.LEFT, team.bob.getRoom(team.roomId)!!.use { it.info().currentUserMembership })
    }
}
