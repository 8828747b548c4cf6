/*
 * Runs the travel mode flow as the app's dependency graph builds it for a signed-in account. The
 * run goes from the turn-on button through the PIN check and the chat picker to the confirm
 * dialog. The graph supplies the PIN manager and the node factories, and a GraphHost wraps every
 * factory so the flow's child nodes are built the same way. At the end, the test reads the travel
 * mode store to check that travel mode is on and holds only the picked chat.
 */
package io.element.android.features.preferences.impl.teamchat.travel

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp", application = ElementXApplication::class)
class TeamChatTravelModeFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `turning travel mode on asks for the PIN, then takes the picked chat off the phone`() {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        // Two rooms are made so the picker has a real choice; only Trip's id is kept for the final
        // check.
        val (alice, trip) = runBlocking {
            val alice = accounts.signUp("alice")
            alice.createRoom("Office", null, false, emptyList()).getOrThrow()
            val trip = alice.createRoom("Trip", null, false, emptyList()).getOrThrow()
            // Sync is started so the created rooms can load into the picker's list.
            alice.syncService.startSync()
            alice to trip
        }
        // The travel mode flow as the session's graph makes it: the merged presenter's travel-mode role, the app's lock screen.
        val graph = (context as ElementXApplication).graph
        // A PIN is set before the flow runs, because turning travel mode on asks for it; the same
        // digits are typed in below.
        runBlocking { graph.defaultPinCodeManagerProvider().createPinCode("2580") }
        val nodes = graph.create(alice).nodeFactories()
        // Each factory becomes a builder from BuildContext and plugins; the root lambda builds the
        // travel mode flow node and casts it, which throws if the factory returns another type.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(TeamChatTravelModeFlowNode::class).create(bc, emptyList()) as TeamChatTravelModeFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Turn on travel mode") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Turn on travel mode") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Enter your PIN to go on")).fetchSemanticsNodes().isNotEmpty() }
        "2580".forEach { rule.onNodeWithText(it.toString()).performClick() }
        // After the four digits are clicked one key at a time, the picker listing Trip must
        // appear.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Trip")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").performClick()
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Turn on travel mode?")).fetchSemanticsNodes().isNotEmpty() }
        // The dialog title and its confirm button share this text, so only clickable nodes are
        // matched and the first is taken.
        rule.onAllNodes(hasText("Turn on travel mode") and hasClickAction()).onFirst().performClick()
        // The row switching to Turn off travel mode shows the change was applied.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Turn off travel mode")).fetchSemanticsNodes().isNotEmpty() }

        // Compared as a pair, so a failure shows both the on flag and the stored room ids.
        val stored = graph.defaultTeamChatTravelModeProvider().state(alice.sessionId)
        assertEquals(true to setOf(trip.value), stored.isOn to stored.roomIds)
    }
}
