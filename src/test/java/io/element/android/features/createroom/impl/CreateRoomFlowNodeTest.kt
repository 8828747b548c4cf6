/*
 * Runs the create-room flow the way a user would. CreateRoomFlowNode, hosted by GraphHost with
 * factories for its add-people and configure-room children, picks two invitees by user id, names
 * the room and creates it. The flow reports the new room only through its callback. The test then
 * reads alice's home room list until the room shows up with its name, and checks from bob's and
 * carol's own clients that both are invited. The presenters are built by hand from default
 * implementations, the way the session graph would make them.
 */
package io.element.android.features.createroom.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.createroom.impl.addpeople.AddPeopleNode
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomNode
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomPresenter
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.roomListRoomSummaryFactory
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.invitepeople.impl.invitePeoplePresenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats

/** The new room's last step as the session's graph makes it. */
private fun configureRoomPresenterFactory(context: Context, client: RustMatrixClient) = ConfigureRoomPresenter.Factory { store ->
    val dispatchers = CoroutineDispatchers()
    // Each call of the factory with a store builds a new presenter. The permissions factory throws
    // if it is used, so the flow must never ask for a permission. Both feature flag services start
    // with no flags enabled, and the session preferences store and the data saver share the
    // client's session scope.
    ConfigureRoomPresenter(
        store, client, DefaultPickerProvider(context), AndroidMediaPreProcessor(context, dispatchers), NoopAnalyticsService(),
        DefaultPermissionsPresenter.Factory { error("no permission is asked here") }, DefaultFeatureFlagService(emptySet()), DefaultRoomAliasHelper(),
        DefaultMediaOptimizationConfigProvider(
            DefaultSessionPreferencesStore(context, client.sessionId, client.sessionCoroutineScope), DefaultFeatureFlagService(emptySet()),
            DefaultTeamChatDataSaver(context, dispatchers, client.sessionCoroutineScope),
        ),
        DefaultSessionEnterpriseService(),
    )
}

@RunWith(RobolectricTestRunner::class)
class CreateRoomFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a room created with two people invites them and appears on home`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val carol = runBlocking { accounts.signUp("carol") }
        // Alice's sync runs for the whole flow, so that the room list read at the end can receive
        // the new room; it is stopped on the last line.
        runBlocking { alice.syncService.startSync().getOrThrow() }
        var created: RoomId? = null
        // created stays null until the flow fires this callback, and the wait after Create polls
        // it.
        val callback = object : CreateRoomFlowNode.Callback {
            override fun onRoomCreated(roomId: RoomId) { created = roomId }
        }
        // GraphHost builds children through this map, keyed by node class, and only AddPeopleNode
        // and ConfigureRoomNode are given. The invite presenter is made for each room over alice's
        // client.
        val host = GraphHost(
            mapOf(
                AddPeopleNode::class to { c, p ->
                    AddPeopleNode(
                        c, p,
                        DefaultInvitePeoplePresenter.Factory { room -> invitePeoplePresenter(context, room, alice) },
                        DefaultInvitePeopleRenderer(),
                    )
                },
                ConfigureRoomNode::class to { c, p -> ConfigureRoomNode(c, p, configureRoomPresenterFactory(context, alice), NoopAnalyticsService()) },
            ),
        ) { CreateRoomFlowNode(it, listOf(callback)) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // For each invitee: clear the text left by the previous search, type the full user id, and
        // wait until more than one node shows that id. The field that holds the typed text is the
        // first match, so index 1 is the search result. Bob is picked before carol.
        for (person in listOf(bob, carol)) {
            val userId = person.sessionId.value
            rule.onNode(hasSetTextAction()).performTextClearance()
            rule.onNode(hasSetTextAction()).performTextInput(userId)
            rule.waitUntil(5_000) { rule.onAllNodes(hasText(userId)).fetchSemanticsNodes().size > 1 }
            rule.onAllNodes(hasText(userId))[1].performClick()
        }
        // Next leaves the people step. The configure step is recognised by its Room name label,
        // and the first text field there takes the name Trip.
        rule.onNodeWithText("Next").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Room name")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("Trip")
        rule.onNodeWithText("Create").performClick()
        rule.waitUntil(5_000) { created != null }

        // A RoomListDataSource over alice's client takes home's part. first waits up to 5 seconds
        // for an emission whose rows include the new room, so a list that never shows it fails
        // with a timeout.
        val home = runBlocking { withTimeout(5_000) { RoomListDataSource(alice, roomListRoomSummaryFactory(context, alice), DefaultTeamChatDeletedChats(context)).allRooms.first { rows -> rows.any { it.roomId == created } } } }
        assertEquals("Trip", home.single { it.roomId == created }.name)
        // Each invitee's client looks the room up on its own, and use closes the handle after
        // reading the membership. A room that is not found gives null, and the pair comparison
        // then fails.
        val invited = runBlocking { bob.getRoom(created!!)?.use { it.info().currentUserMembership } to carol.getRoom(created!!)?.use { it.info().currentUserMembership } }
        assertEquals(CurrentUserMembership.INVITED to CurrentUserMembership.INVITED, invited)
        runBlocking { alice.syncService.stopSync() }
    }
}
