/*
 * Drives the security-level settings screen under Robolectric and Compose. The screen is built
 * from a security-level presenter over the level and watermark stores, and a screen-guards
 * presenter over screen guards and travel mode. Each test clicks rows by their visible text, then
 * reads the stores and their shared preferences directly, so both the shown state and what is
 * persisted are checked. The org policy is process-wide mutable state, so tearDown puts it back to
 * NONE before the next test.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.DefaultTeamChatWatermark
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelState
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class TeamChatSecurityLevelNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // TeamChatOrgPolicy.mutableSettings is shared static state, so a minimum level left set
        // here would carry into the next test.
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE
    }

    @Test
    fun `a level under the organisation's minimum is refused, and Safest is kept and locks the watermark switch`() {
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        val screenGuards = DefaultTeamChatScreenGuards(context)
        val node = TeamChatSecurityLevelNode(
            BuildContext.root(null),
            emptyList<Plugin>(),
            TeamChatSecurityLevelPresenter(securityLevel, DefaultTeamChatWatermark(context)),
            TeamChatScreenGuardsPresenter(screenGuards, DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)), UserId("@alice:chat.test")),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitForIdle()
        // Set once the app's start has restored its stored settings.
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE.copy(minSecurityLevel = TeamChatSecurityLevel.Level.SAFER)

        // Safer meets the SAFER minimum and is accepted; onFirst picks the first clickable node
        // with that text, so a plain label with the same words is skipped.
        rule.onAllNodes(hasText("Safer") and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        // Standard is under the SAFER minimum, so this click must leave the level at SAFER, which
        // the next assert checks.
        rule.onAllNodes(hasText("Standard") and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        assertEquals(TeamChatSecurityLevel.Level.SAFER, securityLevel.level.value)
        // Safest is above the minimum; it must be set in memory and stored under the key level as
        // the lowercase name safest.
        rule.onAllNodes(hasText("Safest") and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        assertEquals(TeamChatSecurityLevel.Level.SAFEST, securityLevel.level.value)
        assertEquals("safest", securityLevel.preferences.getString("level", null))
        // With Safest chosen, the watermark switch is shown but disabled.
        rule.onNodeWithText("Show your name over chats so photos of the screen can be traced").assertIsNotEnabled()
        rule.onNodeWithText("Privacy blur").performClick()
        rule.waitForIdle()
        assertEquals(true, screenGuards.privacyBlurChoice.value)
        // The choice is stored: a new store, as after a restart, reads it back.
        assertEquals(true, DefaultTeamChatScreenGuards(context).privacyBlurChoice.value)
    }

    @Test
    fun `the watermark switch turns the watermark on and keeps it`() {
        val watermark = DefaultTeamChatWatermark(context)
        val node = TeamChatSecurityLevelNode(
            BuildContext.root(null),
            emptyList<Plugin>(),
            TeamChatSecurityLevelPresenter(DefaultTeamChatSecurityLevel(context), watermark),
            TeamChatScreenGuardsPresenter(DefaultTeamChatScreenGuards(context), DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)), UserId("@alice:chat.test")),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitForIdle()
        // Robolectric gives each test fresh shared preferences, so a new watermark store starts
        // off.
        assertEquals(false, watermark.enabled.value)

        // Clicking the switch's label toggles it; both the flow and the stored boolean under the
        // key enabled must then be true.
        rule.onNodeWithText("Show your name over chats so photos of the screen can be traced").performClick()
        rule.waitForIdle()
        assertEquals(true, watermark.enabled.value)
        assertEquals(true, watermark.preferences.getBoolean("enabled", false))
    }

    @Test
    fun `with travel mode on, the travel mode row counts the secret folder's chats`() {
        // Installed before any store below is built.
        StandInAndroidKeyStore.install()
        val alice = UserId("@alice:chat.test")
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        // One room is put in alice's secret folder, so the travel row has a hidden chat to count.
        hiddenChats.update(alice) { it.copy(roomIds = setOf(RoomId("!secret:chat.test"))) }
        val travelMode = DefaultTeamChatTravelMode(context, hiddenChats)
        // Travel mode is written as on, with one chat taken off the phone; together with the
        // hidden room, this should read as 1 chat and 1 secret folder chat.
        TeamChatTravelMode.write(travelMode, alice, TeamChatTravelState(true, setOf("!trip:chat.test"), false, 1_000L, false))
        val node = TeamChatSecurityLevelNode(
            BuildContext.root(null),
            emptyList<Plugin>(),
            TeamChatSecurityLevelPresenter(DefaultTeamChatSecurityLevel(context), DefaultTeamChatWatermark(context)),
            TeamChatScreenGuardsPresenter(DefaultTeamChatScreenGuards(context), travelMode, alice),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }
        // No waitForIdle here: a finder assertion on the compose rule first waits for the UI to
        // settle.
        rule.onNodeWithText("Taken off this phone: 1 chat · 1 secret folder chat").assertExists()
    }
}
