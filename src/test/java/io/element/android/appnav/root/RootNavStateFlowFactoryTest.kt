/*
 * Checks that the root's first navigation state, built while only one of two accounts still has a
 * session, reports that account as signed in. It also checks that only the other account's
 * hidden-chat folder is emptied. Both accounts start with the same folder, so any difference
 * afterwards comes from how the factory treats the account that lost its session.
 */
package io.element.android.appnav.root

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RootNavStateFlowFactoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the root shows the signed-in account after forgetting the secret folder of an account no longer signed in`() = runBlocking {
        StandInAndroidKeyStore.install()
        val alice = UserId("@alice:example.org")
        val bob = UserId("@bob:example.org")
        val accounts = StandInAccounts(context)
        // Only alice gets a session, and bob has none, which is the "no longer signed in" case the
        // test name describes.
        accounts.store.addSession(SessionData(alice.value, "D", "token", "https://example.org", "password", ""))
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        val secret = setOf(RoomId("!secret:example.org"))
        // Both users get the identical room set, so the bob-only emptiness asserted below can come
        // only from the factory's handling of the missing session.
        listOf(alice, bob).forEach { user -> hiddenChats.update(user) { it.copy(roomIds = secret) } }

        // first() suspends until the flow's first emission. The folder assertions below therefore
        // expect the clean-up to be done by the time that first state is produced.
        val state = rootNavStateFlowFactory(context, accounts.store, accounts.cache, hiddenChats).create().first()

        assertEquals(RootNavState(LoggedInState.LoggedIn(alice.value, isTokenValid = true)), state)
        assertEquals(secret, hiddenChats.folder(alice).roomIds)
        assertEquals(emptySet<RoomId>(), hiddenChats.folder(bob).roomIds)
    }
}
