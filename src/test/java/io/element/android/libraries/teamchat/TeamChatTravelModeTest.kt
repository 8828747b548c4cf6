/*
 * Checks DefaultTeamChatTravelMode over app storage. Each account's state is sealed with a key
 * under an Android keystore alias and stored through TeamChatIntroStorage(context, 3), so a new
 * instance reads back what an earlier one wrote. A room counts as hidden only while travel mode is
 * on, and then both the chosen chats and the secret folder of DefaultTeamChatHiddenChats are
 * hidden. StandInAndroidKeyStore.install runs before each test so that the AndroidKeyStore
 * provider can be used under Robolectric.
 */
package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatTravelModeTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val alice = UserId("@alice:example.org")

    @Before
    fun installKeyStore() {
        StandInAndroidKeyStore.install()
    }

    /**
     * Travel mode on with the given rooms. The other fields are fixed so that written and read
     * states compare equal.
     */
    private fun on(vararg rooms: String) = TeamChatTravelState(true, rooms.toSet(), false, 1_000L, false)

    @Test
    fun `turning travel mode on hides the chosen chats and survives a restart of the store`() {
        val travelMode = DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context))
        // After the write, isRoomHidden reflects the chosen room at once.
        TeamChatTravelMode.write(travelMode, alice, on("!trip:example.org"))
        assertTrue(travelMode.isRoomHidden(alice, RoomId("!trip:example.org")))
        assertFalse(travelMode.isRoomHidden(alice, RoomId("!other:example.org")))

        // The new instance shares nothing in memory with the first, so a match here shows the
        // state was stored and unsealed.
        val restarted = DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context))
        assertEquals(on("!trip:example.org"), restarted.state(alice))
        assertTrue(restarted.isRoomHidden(alice, RoomId("!trip:example.org")))
    }

    @Test
    fun `an unreadable stored value keeps travel mode on`() {
        // Plain text stored under the account's key can't be unsealed.
        TeamChatIntroStorage(context, 3).write(TeamChatTravelMode.storageKey(alice.value), "not a sealed value")
        val travelMode = DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context))
        // A value that can't be read becomes UNREADABLE, which reports isOn true.
        assertEquals(TeamChatTravelState.UNREADABLE, travelMode.state(alice))
        assertTrue(travelMode.state(alice).isOn)
    }

    @Test
    fun `hidden chats are hidden only while travel mode is on`() = runBlocking {
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        // The secret folder holds one chat while travel mode is off.
        hiddenChats.update(alice) { it.copy(roomIds = setOf(RoomId("!secret:example.org"))) }
        val travelMode = DefaultTeamChatTravelMode(context, hiddenChats)
        // While off, even the secret folder's chat is shown and the flow is empty.
        assertFalse(travelMode.isRoomHidden(alice, RoomId("!secret:example.org")))
        assertEquals(emptySet<RoomId>(), travelMode.hiddenRoomIdsFlow(alice).first())

        TeamChatTravelMode.write(travelMode, alice, on("!trip:example.org"))
        // While on, the hidden set is the chosen chats plus the secret folder.
        assertEquals(setOf(RoomId("!trip:example.org"), RoomId("!secret:example.org")), travelMode.hiddenRoomIdsFlow(alice).first())
        // The secret folder itself is kept encrypted and read back by a new store.
        assertEquals(setOf(RoomId("!secret:example.org")), DefaultTeamChatHiddenChats(context).folder(alice).roomIds)
    }

    @Test
    fun `removing other accounts drops their state and deletes the key once nothing is stored`() {
        val travelMode = DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context))
        TeamChatTravelMode.write(travelMode, alice, on("!trip:example.org"))
        // An empty keep-set removes the stored state of every account.
        travelMode.removeAllExcept(emptySet<UserId>())
        // A removed account reads as OFF, not UNREADABLE.
        assertEquals(TeamChatTravelState.OFF, travelMode.state(alice))
        assertTrue(TeamChatIntroStorage(context, 3).readAll().isEmpty())
        // The keystore alias is deleted once no sealed value remains.
        assertFalse(java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("teamchat_travel_mode"))
    }
}
