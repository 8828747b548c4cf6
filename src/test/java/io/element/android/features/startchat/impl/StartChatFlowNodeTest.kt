/*
 * Runs the start-chat flow for a signed-up user and checks what a pick does, through the flow's
 * callback and through the server. startChatNode assembles StartChatNode for one client, and each
 * test gives it to a GraphHost as the factory for that class. RoomDirectoryNode's factory is added
 * only in the test that browses. The callback collects every room id the flow asks to open, so the
 * tests assert on that list rather than on navigation. Search text goes to the node with a
 * set-text action, which the tests expect to be the only text field on the first screen.
 */
package io.element.android.features.startchat.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryNode
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryPresenter
import io.element.android.features.startchat.impl.root.StartChatNode
import io.element.android.features.startchat.impl.root.StartChatPresenter
import io.element.android.features.startchat.impl.userlist.`DefaultUserListPresenter$DefaultUserListFactory$Impl`
import io.element.android.features.startchat.impl.userlist.DefaultUserListPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartChatFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a person picked gets a direct chat, and picking them again opens the same one`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        // Every onOpenRoom call appends here, duplicates included, so the number of opens and the
        // number of distinct rooms can be told apart.
        val opened = mutableListOf<RoomId>()
        val callback = object : StartChatFlowNode.Callback {
            override fun onOpenRoom(roomId: RoomId) { opened += roomId }
        }
        // StartChatNode is the only class given a factory here.
        val host = GraphHost(
            mapOf(StartChatNode::class to { c, p -> startChatNode(c, p, alice) }),
        ) { StartChatFlowNode(it, listOf(callback), DefaultCreateRoomEntryPoint()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        val userId = bob.sessionId.value
        // Bob's full user id is typed as the search query.
        rule.onNode(hasSetTextAction()).performTextInput(userId)
        repeat(2) { picks ->
            rule.waitUntil(5_000) { rule.onAllNodes(hasText(userId)).fetchSemanticsNodes().size > 1 }
            // Index 1 is taken to be the result row, with the field as the first match.
            rule.onAllNodes(hasText(userId))[1].performClick()
            // On the first pick (picks = 0) this waits for one opened room, and on the second
            // (picks = 1) for two, so each pick must report its own open.
            rule.waitUntil(5_000) { opened.size > picks }
        }

        // Two opens but one distinct id means the second pick reused the direct chat that the
        // first pick made.
        assertEquals(1, opened.distinct().size)
        // The room is read from Bob's side, and use closes the handle once its info has been
        // taken.
        val room = runBlocking { bob.getRoom(opened.first())!!.use { it.info() } }
        // Bob is invited rather than joined, and the room is flagged as direct, which is what the
        // first pick created.
        assertEquals(CurrentUserMembership.INVITED to true, room.currentUserMembership to room.isDirect)
    }

    @Test
    fun `a part of a person's name typed in start chat finds them`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val bob = runBlocking { accounts.signUp("bob") }
        // This account's id is "lead", so only its display name can match "leonora"; the lowercase
        // query against "Leonora Smith" also needs the search to ignore case.
        runBlocking { accounts.signUp("lead").setDisplayName("Leonora Smith") }
        val host = GraphHost(mapOf(StartChatNode::class to { c, p -> startChatNode(c, p, bob) })) {
            StartChatFlowNode(it, emptyList(), DefaultCreateRoomEntryPoint())
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.onNode(hasSetTextAction()).performTextInput("leonora")
        // Finding the display name is the whole check.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Leonora Smith")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `browse rooms leads to the room directory, and a room found there opens on its preview`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val club = runBlocking { alice.createRoom("Club", null, false, emptyList()).getOrThrow() }
        // The room is published to the directory so Bob, who is not in it, can find it by
        // searching.
        accounts.server.setDirectoryVisibility(club.value, alice.sessionId.value, published = true)
        val opened = mutableListOf<RoomId>()
        val callback = object : StartChatFlowNode.Callback {
            override fun onOpenRoom(roomId: RoomId) { opened += roomId }
        }
        val host = GraphHost(
            mapOf(
                StartChatNode::class to { c, p -> startChatNode(c, p, bob) },
                RoomDirectoryNode::class to { c, p -> RoomDirectoryNode(c, p, RoomDirectoryPresenter(CoroutineDispatchers(), bob)) },
            ),
        ) { StartChatFlowNode(it, listOf(callback), DefaultCreateRoomEntryPoint()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // No wait comes before this tap, because the button is on the first screen.
        rule.onNode(hasText("Browse rooms")).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("club")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Club")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Club")).performClick()
        // The assertion runs right after the tap with no wait, so the open must already be
        // reported when the UI is idle, exactly once and only for the club.
        assertEquals(listOf(club), opened)
    }

    /** The start-chat node as the session graph builds it, for [client]. */
    private fun startChatNode(buildContext: BuildContext, plugins: List<Plugin>, client: RustMatrixClient): StartChatNode {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The build type is DEBUG; the other values are fixed for the test.
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1)
        // The user-list factory is built around the given client, supplied as a ready instance.
        val userListFactory = `DefaultUserListPresenter$DefaultUserListFactory$Impl`(DefaultUserListPresenter.MetroFactory(InstanceFactory(client)))
        // The user list, the user search and the direct-chat action all use the same client, so a
        // pick starts a direct chat for this account.
        val presenter = StartChatPresenter(userListFactory, MatrixUserRepository(client), DefaultStartDMAction(client, NoopAnalyticsService()), buildMeta)
        val inviteFriends = DefaultInviteFriendsUseCase(AndroidStringProvider(context.resources), client, buildMeta, DefaultPermalinkBuilder())
        // The node also gets the session's own id string and an invites API backed by a
        // DatabaseSessionStore.
        return StartChatNode(buildContext, plugins, presenter, NoopAnalyticsService(), inviteFriends, client.sessionId.value, DefaultTeamChatInvitesApi(DatabaseSessionStore(context)))
    }
}
