package io.element.android.libraries.roomselect.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.roomselect.api.RoomSelectEntryPoint
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.NoTeamChatNicknames
import io.element.android.libraries.teamchat.TeamChatNicknames
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomSelectNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the picker lists the chats but the hidden ones, a named DM by its own name over a nickname, a search narrows them, a blocked one can't be picked and the picked one is handed back`() {
        StandInAndroidKeyStore.install()
        val server = TeamChatOrgServer()
        val accounts = StandInAccounts(context, server.baseUrl)
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        // Setup runs in one blocking block that returns Alice's client and the id of the room that
        // is expected to be picked.
        val (alice, deals) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            alice.createRoom("Lunch", null, true, listOf(bob.sessionId)).getOrThrow()
            // Bob is nicknamed Bobby, yet the picker is expected to show the DM under its own
            // name, Lunch.
            DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId).setNickname(bob.sessionId, "Bobby")
            alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            val deals = alice.createRoom("Deals", null, false, emptyList()).getOrThrow()
            val secret = alice.createRoom("Secret deals", null, false, emptyList()).getOrThrow()
            // The hidden set is replaced with just the Secret deals room, which must not be listed
            // even though the search term matches it.
            hiddenChats.update(alice.sessionId) { it.copy(roomIds = setOf(secret)) }
            // Verified-only, and alice's phone is not verified: no send goes there.
            val dealers = alice.createRoom("Dealers", null, false, emptyList()).getOrThrow()
            DefaultTeamChatVerifiedOnlyChats(context, accounts.store).setVerifiedOnly(alice.sessionId, dealers, true).getOrThrow()
            // Sync fills the room list that the picker reads; it is stopped at the end of the
            // test.
            alice.syncService.startSync()
            alice to deals
        }
        // Each onRoomSelected call appends one list, so a single pick shows up as a list holding
        // one list.
        val picked = mutableListOf<List<RoomId>>()
        val callback = object : RoomSelectEntryPoint.Callback {
            override fun onRoomSelected(roomIds: List<RoomId>) {
                picked += roomIds
            }

            override fun onCancel() = Unit
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The guard combines the verified-only chats with Alice's verified contacts; its contacts
        // scope is cancelled at the end of the test.
        val sendGuard = DefaultTeamChatSessionSendGuard(
            alice,
            DefaultTeamChatSendGuard(DefaultTeamChatVerifiedOnlyChats(context, accounts.store)),
            DefaultTeamChatVerifiedContacts(context, alice, scope),
        )
        val node = RoomSelectNode(
            BuildContext.root(null),
            listOf(RoomSelectNode.Inputs(RoomSelectEntryPoint.Params(RoomSelectMode.ShareNote)), callback),
            roomSelectPresenterFactory(context, alice, hiddenChats, sendGuard, DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId)),
        ).build()
        // Nothing is shown until the node's View is rendered inside the app theme.
        showContent { ElementTheme { node.View(Modifier) } }

        // Waiting for Plans to appear proves the list has loaded; otherwise the absence check
        // below could pass on an empty screen.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Secret deals").assertDoesNotExist()
        rule.onNodeWithText("Lunch").assertExists()
        // "dea" matches Deals, Dealers and the hidden Secret deals, so Plans has to drop out of
        // the list.
        rule.onNodeWithText("Search").performTextInput("dea")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isEmpty() }
        // Dealers is verified-only while Alice's device is not verified, so this click must not
        // add it to the selection.
        rule.onNodeWithText("Dealers").performClick()
        rule.onNodeWithText("Deals").performClick()
        // Done only becomes enabled after a room has been picked.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Done") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Done").performClick()
        // Exactly one callback, carrying only Deals, proves that the blocked room was not picked.
        assertEquals(listOf(listOf(deals)), picked)
        runBlocking { alice.syncService.stopSync() }
        scope.cancel()
        server.close()
    }
}

/** The picker's presenters over [client]'s chats, built as the session graph builds them. */
internal fun roomSelectPresenterFactory(
    context: Context,
    client: RustMatrixClient,
    hiddenChats: DefaultTeamChatHiddenChats,
    sendGuard: DefaultTeamChatSessionSendGuard,
    nicknames: TeamChatNicknames = NoTeamChatNicknames,
): RoomSelectPresenter.Factory {
    // Wraps a ready value in InstanceFactory so it can be passed wherever a Provider is expected.
    fun <T : Any> provider(value: T): Provider<T> = InstanceFactory(value)
    // The arguments are given in the order of the RoomSelectSearchDataSource$MetroFactory
    // constructor, so they must be reordered if that constructor changes.
    val dataSources = `RoomSelectSearchDataSource$Factory$Impl`(
        `RoomSelectSearchDataSource$MetroFactory`(
            provider(client.roomListService),
            provider(CoroutineDispatchers()),
            provider(client.sessionId),
            provider(hiddenChats),
            InstanceFactory(client),
            provider(nicknames),
            provider(DefaultTeamChatTravelMode(context, hiddenChats)),
        ),
    )
    // Each mode gets a new presenter that shares one data source factory and one send guard.
    return RoomSelectPresenter.Factory { mode -> RoomSelectPresenter(mode, dataSources, sendGuard) }
}
