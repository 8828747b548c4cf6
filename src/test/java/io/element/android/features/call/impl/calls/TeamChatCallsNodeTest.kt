/*
 * Builds the call history screen for a signed-up account that has one room and one stored call,
 * then drives its Compose UI. The row must show the room's name, and tapping it must start a call
 * to that room. Clearing through the top-bar button and the "Clear" confirmation must empty the
 * history both on screen and in the store. The presenter gets real history, call entry point,
 * nickname and travel-mode objects, so their wiring is exercised along with the screen.
 */
package io.element.android.features.call.impl.calls

import android.app.Application
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.TeamChatCallKind
import io.element.android.features.call.api.TeamChatCallRecord
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.features.call.impl.history.TeamChatCallHistoryRules
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatCallsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a kept call is listed with its chat, calls the chat again, and the history clears once confirmed`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val accounts = StandInAccounts(app)
        val alice = runBlocking { accounts.signUp("alice") }
        val room = runBlocking { alice.createRoom("Design team", null, false, emptyList()).getOrThrow() }
        val history = DefaultTeamChatCallHistory(app, accounts.cache, CoroutineDispatchers())
        // The record's room id is the id of the room just created, so the list row can show that
        // room's name.
        val call = TeamChatCallRecord("c1", room.value, TeamChatCallKind.Missed, true, 1_000L)
        // The upsert goes into alice's history before the screen exists, so the first load already
        // contains the call.
        runBlocking { history.update(alice.sessionId) { TeamChatCallHistoryRules.upsert(it, call) } }
        val travelMode = DefaultTeamChatTravelMode(app, DefaultTeamChatHiddenChats(app))
        StandInAndroidKeyStore.install()
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(app), alice.sessionId)
        val entryPoint = DefaultElementCallEntryPoint(app, DefaultActiveCallManager(app))
        val presenter = TeamChatCallsPresenter(alice, history, entryPoint, DefaultDateFormatter(), nicknames, travelMode)
        // BuildContext.root(null) builds the node with no saved state.
        val node = TeamChatCallsNode(BuildContext.root(null), emptyList<Plugin>(), presenter).build()
        // The node's view is shown inside ElementTheme, and the empty compose rule then finds its
        // semantics nodes.
        showContent { ElementTheme { node.View(Modifier) } }

        // The history and the room name arrive asynchronously, so the test waits up to 5 s for the
        // row before tapping it.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Design team").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Design team").performClick()
        val started = shadowOf(app).nextStartedActivity
        // The started activity's CallData must carry alice's user id and the created room's id.
        assertEquals(CallData(alice.sessionId.value, room.value, true), IntentCompat.getParcelableExtra(started, "EXTRA_CALL_TYPE", CallData::class.java))

        // the top bar's clear button (an icon without a label) asks first; "Clear" empties the history
        val unlabelled = SemanticsMatcher("unlabelled") {
            // This matcher accepts only nodes that have neither text nor a content description.
            it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }
        // The tap depends on node order: the clear button has to be the first clickable node that
        // has no label.
        rule.onAllNodes(hasClickAction() and unlabelled).onFirst().performClick()
        rule.onNodeWithText("Clear").performClick()
        // "No calls yet" is the empty-state text, so seeing it confirms the screen itself has
        // cleared.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("No calls yet").fetchSemanticsNodes().isNotEmpty() }
        // Reading the store directly shows the history was emptied in storage as well as on
        // screen.
        assertEquals(emptyList<TeamChatCallRecord>(), runBlocking { history.load(alice.sessionId).value })
    }
}
