/*
 * Tests how TeamChatChatDeletionSyncWatcher applies a "deleted for everyone" signal. Three
 * accounts share a group created by alice. A candidate naming a sender is applied through bob's
 * client. Only the creator's signal makes bob leave and forget the room, and record the deletion
 * in DefaultTeamChatDeletedChats.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.push.impl.push.notificationDrawerManager
import io.element.android.libraries.push.impl.notifications.DefaultTeamChatDeletedChatCleaner
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatChatDeletionSyncWatcherTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)

    /**
     * Each watcher acts through one client. The cleaner gets the notification, conversation, cache
     * and image-loader helpers it needs to clear what is left of a deleted chat.
     */
    private fun watcher(client: RustMatrixClient, deleted: DefaultTeamChatDeletedChats) = TeamChatChatDeletionSyncWatcher(
        client,
        deleted,
        DefaultTeamChatDeletedChatCleaner(
            context,
            notificationDrawerManager(context),
            DefaultNotificationConversationService(context),
            accounts.cache,
            imageLoaderHolder(context),
            CoroutineDispatchers(),
        ),
    )

    @Test
    fun `a group deleted for everyone by its creator is left and forgotten, one deleted by another member is refused`() = runBlocking<Unit> {
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val carol = accounts.signUp("carol")
        // Alice is the creator; bob and carol are invited and join below, so all three are members
        // when the signals are applied.
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId, carol.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        carol.joinRoom(roomId).getOrThrow()
        val deleted = DefaultTeamChatDeletedChats(context)

        // Carol is a member but not the creator, so her signal is refused. Bob stays joined and no
        // deletion is recorded.
        watcher(bob, deleted).apply(TeamChatChatDeletionSyncWatcher.Candidate(roomId, carol.sessionId, 1L))
        assertNotNull(bob.getJoinedRoom(roomId))
        assertNull(deleted.deletedAt(bob.sessionId.value, roomId))

        // The creator's signal makes bob leave and forget the room, so not even an unjoined room
        // is left, and a deletion time is recorded.
        watcher(bob, deleted).apply(TeamChatChatDeletionSyncWatcher.Candidate(roomId, alice.sessionId, 2L))
        assertNull(bob.getRoom(roomId))
        assertNotNull(deleted.deletedAt(bob.sessionId.value, roomId))
        // Carol stays joined because the watcher acted only through bob's client.
        assertNotNull(carol.getJoinedRoom(roomId))
    }
}
