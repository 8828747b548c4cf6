/*
 * UI tests of the home screen built by the app's own dependency graph for a signed-up client.
 * showHome asks ElementXApplication's graph for a client's node factories, wraps them in a
 * GraphHost whose root is HomeFlowNode with a callback that goes nowhere, and shows it. Tests set
 * up rooms, messages, invites, nicknames, hidden chats, PINs or travel mode through the client or
 * the graph, then watch the semantics tree with waitUntil. deleteFromHome reaches a row's delete
 * through its accessibility custom actions and answers the dialog. Tests that start sync stop it
 * at their end.
 */
package io.element.android.features.home.impl

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.TeamChatConnectionGuard
import io.element.android.libraries.teamchat.TeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelState
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The configured application makes the context an ElementXApplication, which showHome and several
 * tests cast it to so they can reach its graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class HomeFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set by showHome; a test later swaps its content to show the settings screen.
     */
    private lateinit var activity: ComponentActivity

    /** Shows [client]'s home as the session's graph makes it, under the session's screens. */
    private fun showHome(client: RustMatrixClient): GraphHost<HomeFlowNode> {
        // create(client) builds the session graph for this client, and its nodeFactories map each
        // node class to that node's factory.
        val nodes = (context as ElementXApplication).graph.create(client).nodeFactories()
        // Each factory is adapted to GraphHost's builder of BuildContext and plugins; the root
        // comes from HomeFlowNode's own factory and is cast, since factories return a general
        // node.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(HomeFlowNode::class).create(bc, listOf(NoHomeNavigation)) as HomeFlowNode
        }.build()
        activity = showContent { ElementTheme { host.View(Modifier) } }
        return host
    }

    /** Deletes the chat [name] from its home row's delete, answering the delete-chat dialog with [choice]; the row goes. */
    private fun deleteFromHome(name: String, choice: String) {
        // A row is matched by its text and by having custom actions, so the same name shown
        // elsewhere is not picked.
        val row = hasText(name) and SemanticsMatcher.keyIsDefined(SemanticsActions.CustomActions)
        rule.waitUntil(10_000) { rule.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        // The row's swipe actions are its accessibility actions as well.
        rule.runOnIdle { rule.onNode(row).fetchSemanticsNode().config[SemanticsActions.CustomActions].single { it.label == "Delete" }.action() }
        // The dialog's title is looked for in the unmerged tree.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Delete chat?"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(choice, useUnmergedTree = true).performClick()
        // Returns only once no node shows the name.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(name)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun `home lists the account's chats with an edited message's new text, a search narrows them, the notes tab shows the notes and the calls tab opens the calls`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        runBlocking {
            alice.createRoom("Lunch", null, false, emptyList()).getOrThrow()
            val team = alice.getJoinedRoom(alice.createRoom("Team", null, false, emptyList()).getOrThrow())!!.liveTimeline
            team.sendMessage("Second text", null, emptyList()).getOrThrow()
            // The sent message's id is taken from the first timeline emission holding an event
            // whose body is that text.
            val sent = team.timelineItems.map { items -> items.filterIsInstance<MatrixTimelineItem.Event>() }
                .mapNotNull { events -> events.firstOrNull { (it.event.content as? MessageContent)?.body == "Second text" }?.event?.eventId }.first()
            team.editMessage(sent, "Second text edited", null, emptyList()).getOrThrow()
            // With recovery set up, no banner takes the list's room.
            alice.encryptionService.enableRecovery().getOrThrow()
            // Sync runs so home fills its list; the test stops it at its end.
            alice.syncService.startSync().getOrThrow()
        }
        showHome(alice)
        rule.waitUntil(10_000) { listOf("Team", "Lunch").all { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() } }
        // The row tells the edit's new text, as the chat does, not its fallback body.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Second text edited", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The asterisk-prefixed form of the edit must not show anywhere.
        rule.onNode(hasText("* Second text edited", substring = true)).assertDoesNotExist()
        // Typing into the search field narrows the list: lun matches Lunch but not Team.
        rule.onNode(hasSetTextAction()).performTextInput("lun")
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Team")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Lunch").assertExists()
        rule.onNodeWithText("Notes").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No notes yet")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Calls").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No calls yet")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `an invite declined from home leaves its sender unblocked unless chosen, is told on home, and not again on the settings list`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        // The invite is made by listing alice when the room is created.
        val project = runBlocking { bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow() }
        val host = showHome(alice)
        // The decline target is pushed straight onto home's backstack on the UI thread instead of
        // being reached through the row.
        rule.runOnUiThread { host.node.backstack.push(HomeFlowNode.NavTarget.DeclineInviteAndBlockUser(project, "Project", false)) }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Decline")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Decline").performClick()
        // The decline screen closes on home, whose snackbar tells it.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Invite declined")).fetchSemanticsNodes().isNotEmpty() }
        // Declining left the room: its membership is LEFT.
        assertEquals(CurrentUserMembership.LEFT, runBlocking { alice.getRoom(project)?.use { it.info().currentUserMembership } })
        // The raw ignored-user account data, empty when absent, must not hold bob's id since
        // blocking was not chosen.
        val ignored = runBlocking { alice.getAccountData("m.ignored_user_list").getOrThrow() }.orEmpty()
        assertFalse(ignored, bob.sessionId.value in ignored)

        // The settings root is built from the same session graph that made home and shown in place
        // of home.
        val settings = (host.graph as NodeFactoriesBindings).nodeFactories().getValue(PreferencesRootNode::class)
            .create(BuildContext.root(null), emptyList()).build()
        rule.runOnUiThread { activity.setContent { settings.View(Modifier) } }
        // Appearance shows once settings is drawn; only then is the missing snackbar text
        // meaningful.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Appearance")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Invite declined").assertDoesNotExist()
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun `an invite accepted from home joins its room and takes the invite's notification away`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val project = runBlocking { bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow() }
        runBlocking { alice.syncService.startSync().getOrThrow() }
        val notifications = context.getSystemService(NotificationManager::class.java)!!
        // Posted with the room id as tag and id 1, so the wait below can find it by that tag once
        // the accept cancels it.
        notifications.notify(project.value, 1, Notification.Builder(context, "invites").setSmallIcon(android.R.drawable.ic_dialog_email).build())
        showHome(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Accept")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Accept").performClick()
        // The accept must take away every notification with the room's tag.
        rule.waitUntil(10_000) { notifications.activeNotifications.none { it.tag == project.value } }
        assertEquals(CurrentUserMembership.JOINED, runBlocking { alice.getRoom(project)?.use { it.info().currentUserMembership } })
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `a row's delete opens the delete-chat dialog, and deleted for everyone the room leaves home`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        runBlocking {
            alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            alice.syncService.startSync().getOrThrow()
        }
        showHome(alice)
        // The helper only returns once the row is gone.
        deleteFromHome("Plans", "Delete for everyone")
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `a chat deleted for me leaves home, and comes back with a message newer than its deletion`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val plans = runBlocking {
            alice.createRoom("Plans", null, false, listOf(bob.sessionId)).getOrThrow().also { roomId ->
                bob.joinRoom(roomId).getOrThrow()
                // bob's first message is older than the deletion, so it must not keep the chat on
                // home.
                bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow()
                alice.syncService.startSync().getOrThrow()
            }
        }
        showHome(alice)
        deleteFromHome("Plans", "Delete for me")
        // Still a member: Bob's next message brings the chat back.
        runBlocking { bob.getJoinedRoom(plans)!!.liveTimeline.sendMessage("Still on for Friday?", null, emptyList()).getOrThrow() }
        // The newer message brings the row back, because alice is still a member.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `a room named with an emoji first shows that whole emoji as its avatar's initial`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        runBlocking {
            alice.createRoom("\uD83C\uDF89 Party", null, false, emptyList()).getOrThrow()
            alice.syncService.startSync().getOrThrow()
        }
        showHome(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("\uD83C\uDF89 Party")).fetchSemanticsNodes().isNotEmpty() }
        // A node holding the full two-unit escape exists, not only its first half.
        rule.onNode(hasText("\uD83C\uDF89")).assertExists()
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `a direct chat with a name of its own is listed by that name over its other member's nickname`() {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        runBlocking {
            val bob = accounts.signUp("bob")
            alice.createRoom("Lunch", null, true, listOf(bob.sessionId)).getOrThrow()
            // The nickname goes into alice's local nickname store for bob.
            DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId).setNickname(bob.sessionId, "Bobby")
            alice.syncService.startSync().getOrThrow()
        }
        showHome(alice)
        // Waits for either name so the check below fails clearly instead of timing out when the
        // nickname is shown.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Lunch") or hasText("Bobby")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lunch").assertExists()
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `home warns that no VPN is on until the warning is closed`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        // Robolectric's phone is on a network without a VPN; the guard reads it as on a network change.
        TeamChatConnectionGuard.refresh(context.getSystemService(ConnectivityManager::class.java)!!)
        showHome(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No VPN is on")).fetchSemanticsNodes().isNotEmpty() }
        // The close button is found by its content description, since it has no text.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No VPN is on")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `a chat hidden in the secret folder leaves home for the folder, whose secret word typed in the search opens it`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        runBlocking {
            // Plans is the oldest chat: on the low screen its row is the last, at the list's foot by the new chat button.
            alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            // The pause gives Plans an earlier creation time than the two chats made after it.
            Thread.sleep(10)
            listOf("Lunch", "Team").forEach { alice.createRoom(it, null, false, emptyList()).getOrThrow() }
            alice.encryptionService.enableRecovery().getOrThrow()
            alice.syncService.startSync().getOrThrow()
        }
        showHome(alice)
        // Scrolls the lazy list to Plans, retrying until the list has loaded a row with that name.
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Plans")) }.isSuccess }
        // As a person does: the list dragged to its end, the row swiped open, its action tapped.
        rule.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() }
        rule.onNodeWithText("Plans").performTouchInput { swipeLeft() }
        // Several nodes may carry this text; the last clickable one is tapped.
        rule.onAllNodes(hasText("Hide in secret folder") and hasClickAction()).onLast().performClick()
        // Without an app PIN the unlock passes at once: the chat leaves the list, the folder's row shows at its top.
        rule.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Secret folder")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Plans").assertDoesNotExist()
        rule.onNodeWithText("Secret folder").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        // Setting the secret word tulip hides the folder's row from the chat list.
        rule.onNodeWithText("Hide the folder from the chat list").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("tulip")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Chats")).fetchSemanticsNodes().isNotEmpty() }
        // Back on the chat list, the folder's row is hidden.
        rule.onNodeWithText("Secret folder").assertDoesNotExist()
        // Typed with spaces and a capital letter, yet it must still open the folder.
        rule.onNode(hasSetTextAction()).performTextInput(" Tulip ")
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Show the folder on the chat list")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Plans").assertExists()
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `the secret folder's row asks for the app's PIN before it shows the folder's chats`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        val graph = (context as ElementXApplication).graph
        runBlocking {
            val plans = alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            // Plans is put in the hidden set for this session directly, without a swipe.
            graph.defaultTeamChatHiddenChatsProvider().update(alice.sessionId) { it.copy(roomIds = setOf(plans)) }
            // With an app PIN set, opening the folder must ask for it.
            graph.defaultPinCodeManagerProvider().createPinCode("2580")
            alice.syncService.startSync().getOrThrow()
        }
        showHome(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Secret folder")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Secret folder").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Enter your PIN to go on")).fetchSemanticsNodes().isNotEmpty() }
        // The folder's chat stays hidden until the PIN is checked.
        rule.onNodeWithText("Plans").assertDoesNotExist()
        // The PIN is checked as the keypad checks it, here on the UI thread, where the unlock then opens the folder.
        runBlocking { graph.defaultPinCodeManagerProvider().verifyPinCode("2580") }
        // Checking the PIN opens the folder and shows its chat.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `a chat travel mode takes off leaves home, and comes back when travel mode is turned off`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        val plans = runBlocking {
            alice.createRoom("Team", null, false, emptyList()).getOrThrow()
            alice.createRoom("Plans", null, false, emptyList()).getOrThrow().also {
                alice.encryptionService.enableRecovery().getOrThrow()
                alice.syncService.startSync().getOrThrow()
            }
        }
        showHome(alice)
        // Made in the same millisecond, Plans may follow Team, under the low screen's banner: the list is searched, not its visible rows.
        val plansListed = { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Plans")) }.isSuccess }
        // Waits up to 30 seconds for Plans to be found in the list before travel mode is turned
        // on.
        rule.waitUntil(30_000, plansListed)
        val travelMode = (context as ElementXApplication).graph.defaultTeamChatTravelModeProvider()
        // A travel state whose set holds Plans' id takes that chat off home.
        TeamChatTravelMode.write(travelMode, alice.sessionId, TeamChatTravelState(true, setOf(plans.value), false, 1L, false))
        // Done once the list can no longer be scrolled to Plans.
        rule.waitUntil(10_000) { !plansListed() }
        // Chats outside the travel set stay listed.
        rule.onNodeWithText("Team").assertExists()
        // The OFF state brings Plans back to the list.
        TeamChatTravelMode.write(travelMode, alice.sessionId, TeamChatTravelState.OFF)
        rule.waitUntil(10_000, plansListed)
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `the notes tab's new note opens the editor`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        showHome(alice)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Notes")).fetchSemanticsNodes().isNotEmpty() }
        // Matched with a click action so the tab is tapped and not some other Notes text.
        rule.onNode(hasText("Notes") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No notes yet")).fetchSemanticsNodes().isNotEmpty() }
        // On this low screen the empty state is taller than the list's room: its button is reached by scrolling.
        rule.onNodeWithText("New note").performScrollTo().performClick()
        // The editor is detected by its Write a note text.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Write a note")).fetchSemanticsNodes().isNotEmpty() }
    }
}

/** A home callback that goes nowhere, for tests that look at home itself. */
internal object NoHomeNavigation : HomeFlowNode.Callback {
    override fun navigateToRoom(roomId: RoomId) = Unit
    override fun navigateToSettings() = Unit
    override fun navigateToCreateRoom() = Unit
    override fun navigateToSetUpRecovery() = Unit
    override fun navigateToEnterRecoveryKey() = Unit
    override fun navigateToTorSettings() = Unit
}
