/*
 * Checks that TeamChatSessionSecretsCleaner, registered as a listener on a DefaultSessionObserver,
 * reacts to one account's session being removed. It must erase that account's recovery key,
 * hidden-chat folder and notes, and leave the other account's data in place. Both accounts first
 * get identical data. Bob's session is then removed from the store the observer watches, and the
 * test waits for bob's note to vanish before it checks all three stores for both users.
 */
package io.element.android.appnav.root

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessageScheduler
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatSessionSecretsCleanerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alice = UserId("@alice:example.org")
    private val bob = UserId("@bob:example.org")

    /**
     * This runs before every test in the class, so every store a test builds is created after the
     * key store is installed.
     */
    @Before
    fun installKeyStore() {
        StandInAndroidKeyStore.install()
    }

    @Test
    fun `signing an account out removes its recovery key, secret folder and notes, and keeps the other account's`() = runBlocking {
        val sessions = DatabaseSessionStore(context)
        // Both users have sessions, so the single removal below is the only thing that separates
        // them.
        listOf(alice, bob).forEach { sessions.addSession(SessionData(it.value, "D", "token", "https://example.org", "password", "")) }
        val recoveryKeys = DefaultTeamChatRecoveryKeyStore(context)
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        val notes = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        // Each user gets a recovery key, the same hidden room and a note "n1" whose title contains
        // the user id, so the assertions can tell whose data survived.
        listOf(alice, bob).forEach { user ->
            recoveryKeys.save(SessionId(user.value), "key of ${user.value}")
            hiddenChats.update(user) { it.copy(roomIds = setOf(RoomId("!secret:example.org"))) }
            notes.update(user) { TeamChatNotesData(notes = listOf(TeamChatNote("n1", "Note of ${user.value}", "text", 1L, 1L))) }
        }
        val scheduler = object : TeamChatScheduledMessageScheduler {
            override fun scheduleAt(userId: UserId, sendAt: Long?) = Unit
            override fun cancelFor(account: String) = Unit
        }
        // The cleaner gets the same recoveryKeys, hiddenChats, notes and sessions objects the test
        // reads from. The wallpaper, nickname, scheduled-message and travel-mode stores are built
        // fresh.
        val cleaner = TeamChatSessionSecretsCleaner(
            recoveryKeyStore = recoveryKeys,
            hiddenChats = hiddenChats,
            notesCleaner = notes,
            sessionStore = sessions,
            scheduledMessagesCleaner = DefaultTeamChatScheduledMessages(context, scheduler),
            wallpaperStore = DefaultTeamChatWallpaperStore(DefaultPreferencesDataStoreFactory(context)),
            nicknamesStore = DefaultTeamChatNicknamesStore(context),
            travelMode = DefaultTeamChatTravelMode(context, hiddenChats),
        )
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The observer runs on the test's own scope, so cancelling that scope later stops it.
        DefaultSessionObserver(sessions, scope, CoroutineDispatchers(io = Dispatchers.IO)).addListener(cleaner)
        // The pause comes before the removal and gives the observer's work on scope time to start.
        delay(200)

        sessions.removeSession(bob.value)
        // The clean-up runs asynchronously on the observer's scope. The test therefore polls every
        // 20 ms until bob's note "n1" is gone and fails after 5 000 ms, which is about 250 polls
        // at most.
        withTimeout(5_000) {
            while (notes.get(bob, "n1") != null) delay(20)
        }
        // The observer stops before the assertions, so no listener work can still be running while
        // they read the stores.
        scope.cancel()

        assertNull(recoveryKeys.get(SessionId(bob.value)))
        assertFalse(hiddenChats.isHidden(bob, RoomId("!secret:example.org")))
        // A fresh notes store over the same context reads the notes again. The check therefore
        // does not rest only on state held in the `notes` instance.
        assertNull(DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).get(bob, "n1"))
        assertEquals("key of ${alice.value}", recoveryKeys.get(SessionId(alice.value)))
        assertTrue(hiddenChats.isHidden(alice, RoomId("!secret:example.org")))
        assertEquals("Note of ${alice.value}", DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).get(alice, "n1")?.title)
    }
}
