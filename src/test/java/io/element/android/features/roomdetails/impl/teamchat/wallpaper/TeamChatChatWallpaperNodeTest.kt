/*
 * Checks that a wallpaper chosen on the per-chat wallpaper screen is written to
 * DefaultTeamChatWallpaperStore for that account and room only. Alice creates two rooms, and the
 * screen is shown for the first. After a tile is tapped, the store is read back for both rooms.
 * Then the Default tile is tapped, and the first room's entry must be gone again.
 */
package io.element.android.features.roomdetails.impl.teamchat.wallpaper

import android.content.Context
import android.os.Looper
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatChatWallpaperNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a wallpaper picked for a chat is kept for that chat only, until Default takes it away`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        // The second room exists only to prove that a choice made for one chat does not spread to
        // others.
        val (team, other) = runBlocking { listOf("Team", "Other").map { alice.createRoom(it, null, false, emptyList()).getOrThrow() } }
        val store = DefaultTeamChatWallpaperStore(DefaultPreferencesDataStoreFactory(context))
        val room = runBlocking { alice.getJoinedRoom(team)!! }
        // The presenter gets a MainScope, whose coroutines run on the main looper. Under
        // Robolectric that looper has to be idled before the presenter's writes happen.
        val node = TeamChatChatWallpaperNode(BuildContext.root(null), emptyList(), TeamChatChatWallpaperPresenter(room, store, MainScope())).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Sand").performClick()
        // Each poll idles the main looper so work queued by the click runs, then reads the stored
        // value for the Team room. The wait ends once it reads SAND.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { store.chatWallpaper(alice.sessionId, team).first() } == TeamChatWallpaper.SAND }
        // The Other room has no stored wallpaper, which the store reports as null.
        assertEquals(null, runBlocking { store.chatWallpaper(alice.sessionId, other).first() })
        // Its Default tile takes the chat's own away again.
        rule.onNodeWithText("Default").performClick()
        // A null here means the Team chat no longer has a wallpaper of its own.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { store.chatWallpaper(alice.sessionId, team).first() } == null }
        room.destroy()
    }
}
