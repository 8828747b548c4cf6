/*
 * Exercises the org admin area as reached from the settings screen, with one test per admin tool,
 * against a TeamChatOrgServer that is closed after each test. Each test creates org accounts and
 * sometimes seeds the server or an API with data. It then calls openAdminArea, which builds a
 * GraphHost mapping each node class to a factory, so the preferences flow can open the admin flow,
 * hub, people and tool nodes with Default implementations. Screens are driven by visible text, and
 * asynchronous loads are awaited with waitUntil. Results are read back through the org API, the
 * work-apps API, the server or the accounts themselves.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.features.lockscreen.impl.device.DeviceUnlockPresenter
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.preferences.impl.PreferencesFlowNode
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.features.preferences.impl.root.preferencesRootPresenterOf
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import io.element.android.libraries.teamchat.TeamChatAppStatus
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.libraries.teamchat.DefaultTeamChatIntro

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class TeamChatAdminFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit 4 creates a new test instance per test method, so each test gets its own server, and
     * tearDown closes it.
     */
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the admin account opens the admin area from settings and an org setting saved there reaches the org`() {
        val org = TeamChatOrgAccounts(context, server)
        openAdminArea(org)
        // The settings page loads its values from the server, so the Block screenshots toggle is
        // awaited before it is tapped.
        rule.onNodeWithText("Organisation settings").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Block screenshots").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Block screenshots").performClick()
        rule.onNodeWithText("Save").performClick()
        // Saving is asynchronous; the Saved text marks the write as done before the value is read
        // back.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved").fetchSemanticsNodes().isNotEmpty() }

        // The settings are read back as the member, not the admin, which shows the saved value
        // reaches the org's other accounts.
        val read = runBlocking { org.orgApi.fetchSettings(SessionId(org.member.sessionId.value)).getOrThrow() }
        assertTrue(read.blockScreenshots)
    }

    @Test
    fun `a broadcast to the person picked on the broadcast screen reaches them and nobody else`() {
        val org = TeamChatOrgAccounts(context, server)
        // A third account is signed up and added to the org server, so the broadcast screen lists
        // a person who is deliberately not picked.
        val carol = runBlocking { org.accounts.signUp("carol") }
        server.addUser(carol.sessionId.value)
        openAdminArea(org)
        rule.onNodeWithText("Message everyone").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("The people I pick").fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("Parking closed today")
        rule.onNodeWithText("The people I pick").performClick()
        // The member's row is found by its ID with the server suffix cut off, for example
        // @member:homeserver.example becomes @member. removeSuffix leaves the ID whole if it ends
        // differently, and the substring match allows other text around it.
        rule.onNodeWithText(org.member.sessionId.value.removeSuffix(":homeserver.example"), substring = true).performScrollTo().performClick()
        // With exactly one person picked, the button reads Send to 1; OK then confirms the send.
        rule.onNodeWithText("Send to 1").performScrollTo().performClick()
        rule.onNodeWithText("OK").performClick()

        // Polls the member's direct room with the admin (org.dm) for up to 20 seconds. On each
        // poll, the first emitted list of timeline items is read again until an event with the
        // broadcast body appears. The !! fails the test if the member has not joined that room.
        rule.waitUntil(20_000) {
            runBlocking {
                org.member.getJoinedRoom(org.dm)!!.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
                    .any { (it.event.content as? MessageContent)?.body == "Parking closed today" }
            }
        }
        // The screen is also expected to show New message once the send has finished.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("New message").fetchSemanticsNodes().isNotEmpty() }
        // No direct room exists from the admin to the unpicked account, so the broadcast reached
        // nobody else.
        assertNull(runBlocking { org.admin.findDM(carol.sessionId).getOrThrow() })
    }

    @Test
    fun `the invites page tells the admin that no one has made an invite code yet`() {
        val org = TeamChatOrgAccounts(context, server)
        // The invites calls take the account last signed in on this phone: the admin signs in again after the member.
        runBlocking { org.accounts.store.getSession(org.admin.sessionId.value)!!.let { org.accounts.store.addSession(it); TeamChatAuthBridge.update(it.accessToken) } }
        openAdminArea(org)
        rule.onNodeWithText("Invites").performScrollTo().performClick()
        // A fresh org has no invite codes, so the empty-state text is the whole expected result.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("No invite codes yet").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `a work app removed from the org's list is marked as not published`() {
        val org = TeamChatOrgAccounts(context, server)
        val mail = TeamChatWorkApp("mail", "Mail", "", "com.example.mail", TeamChatWorkApp.Source.Play("https://play.example/mail"), false, null, 1, null)
        // The app is published beforehand with the admin's token, so the editor opens on a list
        // holding one Play-sourced app. The !! fails the test if no token is found for the admin.
        runBlocking { DefaultTeamChatWorkAppsApi(org.accounts.store).let { it.putAdminApps(it.tokenOf(org.admin.sessionId)!!, listOf(mail)).getOrThrow() } }
        openAdminArea(org)
        rule.onNodeWithText("Work apps").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Mail").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Mail").performClick()
        // Removing the app only changes the draft, since nothing is published here, so the banner
        // about unpublished changes must appear.
        rule.onNodeWithText("Remove").performScrollTo().performClick()
        rule.onNodeWithText("You have changes that are not published yet.").assertExists()
    }

    @Test
    fun `the resolver picked for a web app and its ID, kept in lower case, are published with it`() {
        val org = TeamChatOrgAccounts(context, server)
        // A web app with the DIRECT resolver and the lower-case ID wiki is published first; the
        // test then edits both.
        val web = TeamChatWorkApp.Source.Web(TeamChatWorkApp.Resolver.DIRECT, "https://wiki.example/app.apk", listOf("wiki.example"), emptyList(), null, null)
        val api = DefaultTeamChatWorkAppsApi(org.accounts.store)
        runBlocking { api.putAdminApps(api.tokenOf(org.admin.sessionId)!!, listOf(TeamChatWorkApp("wiki", "Wiki", "", "com.example.wiki", web, false, null, 1, null))).getOrThrow() }
        openAdminArea(org)
        rule.onNodeWithText("Work apps").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Wiki").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Wiki").performClick()
        // The ID field is found by its current text wiki and set to Wiki. The assertion below
        // expects wiki again, so the published ID must come out lower-cased.
        rule.onNode(hasSetTextAction() and hasText("wiki")).performTextReplacement("Wiki")
        // Picking GitHub release switches the resolver away from DIRECT.
        rule.onNodeWithText("GitHub release").performScrollTo().performClick()
        rule.onNodeWithText("Done").performScrollTo().performClick()
        // Done closes the app editor, Publish sends the list, and the Published text marks the
        // write as complete before the read-back.
        rule.onNodeWithText("Publish").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Published").fetchSemanticsNodes().isNotEmpty() }

        // single() also fails the test if the edit produced a second app instead of changing the
        // existing one.
        val published = runBlocking { api.fetchApps(org.admin.sessionId).getOrThrow() }.apps.single()
        assertEquals("wiki", published.id)
        assertEquals(TeamChatWorkApp.Resolver.GITHUB_RELEASE, (published.source as TeamChatWorkApp.Source.Web).resolver)
    }

    @Test
    fun `a web app added in the editor is published with its allowed host`() {
        val org = TeamChatOrgAccounts(context, server)
        openAdminArea(org)
        rule.onNodeWithText("Work apps").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Add an app").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Add an app").performScrollTo().performClick()
        rule.onNodeWithText("Web").performScrollTo().performClick()
        // Each field is found as a set-text node whose text contains the field's label, for
        // example Allowed hosts, and the value is typed into it.
        for ((field, value) in listOf("ID" to "wiki", "Name" to "Wiki", "Package name" to "com.example.wiki", "Address" to "https://wiki.example/app.apk", "Allowed hosts" to "wiki.example")) {
            rule.onNode(hasSetTextAction() and hasText(field, substring = true)).performScrollTo().performTextInput(value)
        }
        rule.onNodeWithText("Done").performScrollTo().performClick()
        rule.onNodeWithText("Publish").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Published").fetchSemanticsNodes().isNotEmpty() }

        val published = runBlocking { DefaultTeamChatWorkAppsApi(org.accounts.store).fetchApps(org.admin.sessionId).getOrThrow() }.apps.single()
        // The single host typed as wiki.example must come back as a one-element list of allowed
        // hosts.
        assertEquals(listOf("wiki.example"), (published.source as TeamChatWorkApp.Source.Web).allowedHosts)
    }

    @Test
    fun `while an emergency is in force the admin may lift it or sign everyone out again`() {
        val org = TeamChatOrgAccounts(context, server)
        // The emergency is started through the org API before the page opens, so the page loads in
        // its in-force state.
        runBlocking { org.orgApi.startEmergency(SessionId(org.admin.sessionId.value), false).getOrThrow() }
        openAdminArea(org)
        rule.onNodeWithText("Emergency").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Lift the emergency").fetchSemanticsNodes().isNotEmpty() }
        // Both actions must be offered at once: lifting the emergency and signing everyone out
        // again.
        rule.onNodeWithText("Sign everyone out").assertExists()
    }

    @Test
    fun `the security score page shows each account's score`() {
        val org = TeamChatOrgAccounts(context, server)
        // The member's app reported a key backup, a saved recovery key, verified contacts and the admin's version.
        val status = TeamChatAppStatus("1.4", 14, backupEnabled = true, recoveryKeySaved = true, verifiedContacts = 2, ts = 5)
        // The status is stored as the member's account data under app.teamchat.status. Its 1.4 and
        // 14 match BUILD_META below, and with four checks reported as met, the page is expected to
        // show 4 / 4.
        server.homeserver!!.setAccountData(org.member.sessionId.value, "app.teamchat.status", status.toJson().toString())
        openAdminArea(org)
        rule.onNodeWithText("Security score").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("4 / 4").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `signing everyone out tells how many phones were signed out`() {
        val org = TeamChatOrgAccounts(context, server)
        // The member is signed in on a second phone.
        server.addUser(org.member.sessionId.value)
        openAdminArea(org)
        rule.onNodeWithText("Emergency").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Sign everyone out").fetchSemanticsNodes().isNotEmpty() }
        // The phrase goes into the page's only text field before the sign-out button is pressed.
        rule.onNode(hasSetTextAction()).performTextInput("lock everyone out")
        rule.onNodeWithText("Sign everyone out").performScrollTo().performClick()
        // The expected count of 2 includes the extra session added above for the member. No
        // account is expected to be locked by this action.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("2 phones signed out, 0 accounts locked.").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `the catalog editor saves two new categories with an item each`() {
        val org = TeamChatOrgAccounts(context, server)
        openAdminArea(org)
        rule.onNodeWithText("Services catalog").performScrollTo().performClick()
        // Each pass adds a category named from the list and gives it one item called title plus "
        // help". It then presses Back twice, leaving the item and category editors, and waits
        // again for Add a category on the list.
        for (title in listOf("IT desk", "Facilities")) {
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Add a category").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Add a category").performScrollTo().performClick()
            rule.onNode(hasSetTextAction()).performTextInput(title)
            rule.onNodeWithText("Add an item").performScrollTo().performClick()
            rule.onAllNodes(hasSetTextAction())[0].performTextInput("$title help")
            repeat(2) { rule.onNodeWithContentDescription("Back").performClick() }
        }
        rule.onNodeWithText("Save").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved").fetchSemanticsNodes().isNotEmpty() }

        // Read back as the member. Only categories with items are compared, each expected to hold
        // exactly one item, because single() fails on any other count, and to carry the Esim icon
        // key.
        val saved = runBlocking { org.orgApi.fetchCatalog(SessionId(org.member.sessionId.value)).getOrThrow() }
        assertEquals(
            listOf("IT desk help" to TeamChatCatalog.IconKey.Esim, "Facilities help" to TeamChatCatalog.IconKey.Esim),
            // After the org's default categories (no items), which the editor started from.
            saved.categories.filter { it.items.isNotEmpty() }.map { it.items.single().name to it.iconKey },
        )
    }

    @Test
    fun `account compromised opens for a person without a display name and lists each person they chatted with once`() {
        val org = TeamChatOrgAccounts(context, server)
        val carol = runBlocking { org.accounts.signUp("carol") }
        // A direct room from the member to the new account is created and joined by both, so the
        // compromised page has exactly one contact to list.
        runBlocking { org.member.createDM(carol.sessionId, true).getOrThrow().also { carol.joinRoom(it).getOrThrow() } }
        openAdminArea(org)
        rule.onNodeWithText("Manage people").performScrollTo().performClick()
        // The member has no display name, so its row is found by the @member part of its ID.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("@member", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("@member", substring = true).performClick()
        rule.onNodeWithText("Account compromised").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Secure the account").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Secure the account").performScrollTo().performClick()
        // Secure the account asks for confirmation, and OK accepts it before the contact list
        // appears.
        rule.onNodeWithText("OK").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("They chatted with").fetchSemanticsNodes().isNotEmpty() }

        // Exactly one node with the new account's ID shows that this contact is listed once.
        assertEquals(1, rule.onAllNodesWithText(carol.sessionId.value).fetchSemanticsNodes().size)
    }

    /** Shows the admin's settings and opens the admin area from its row. */
    private fun openAdminArea(org: TeamChatOrgAccounts) {
        val admin = org.admin
        val store = org.accounts.store
        // One IO scope with a SupervisorJob is shared by the stores, runners and nodes below, so a
        // failed child job does not cancel the others.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val dispatchers = CoroutineDispatchers()
        // The messenger goes to both the welcome runner and the broadcast runner, and the
        // broadcast store goes to both the runner and the tool node, so they share one state.
        val messenger = DefaultTeamChatDirectMessenger(org.accounts.cache)
        val welcomeRunner = TeamChatWelcomeRunner(org.orgApi, messenger, DefaultTeamChatWelcomeMarks(context, org.accounts.cache))
        val broadcastStore = FileTeamChatBroadcastStore(context)
        val workAppsApi = DefaultTeamChatWorkAppsApi(store)
        // The optimization config is built once and given both to the media sender factory and
        // directly to the tool node.
        val optimization = DefaultMediaOptimizationConfigProvider(
            DefaultSessionPreferencesStore(context, admin.sessionId, scope),
            DefaultFeatureFlagService(emptySet()),
            DefaultTeamChatDataSaver(context, dispatchers, scope),
        )
        // The same holder is passed to the admin flow's unlock entry point and to the
        // DeviceUnlockNode presenter, which connects the two.
        val unlockHolder = DeviceUnlockCallbackHolder()
        val pinCodeManager = DefaultPinCodeManager(PreferencesLockScreenStore(context))
        // Each map entry builds a node from a build context and plugins, and the trailing lambda
        // builds the PreferencesFlowNode root. The DeviceUnlockNode factory's last lambda calls
        // error, so a test fails with that message if it reaches a PIN prompt through it.
        val host = GraphHost(
            mapOf(
                PreferencesRootNode::class to { buildContext, plugins ->
                    val presenter = preferencesRootPresenterOf(context, admin, store, BUILD_META)
                    // The settings root is built for the admin account, whose settings offer the
                    // Admin row tapped at the end.
                    PreferencesRootNode(
                        buildContext, plugins, presenter, DefaultEmojiPickerRenderer(), DefaultDirectLogoutView(), admin.sessionId.value,
                        DefaultTeamChatInvitesApi(store), DefaultTeamChatWorkApps(context, workAppsApi), DefaultTeamChatIntro(context),
                    )
                },
                TeamChatAdminFlowNode::class to { buildContext, plugins ->
                    TeamChatAdminFlowNode(buildContext, plugins, DefaultDeviceUnlockEntryPoint(unlockHolder))
                },
                DeviceUnlockNode::class to { buildContext, plugins ->
                    DeviceUnlockNode(buildContext, plugins, DeviceUnlockPresenter(pinCodeManager, unlockHolder)) { error("no PIN asked in this test") }
                },
                TeamChatAdminHubNode::class to { buildContext, plugins ->
                    TeamChatAdminHubNode(buildContext, plugins, scope, admin.sessionId.value, welcomeRunner)
                },
                TeamChatManagePeopleNode::class to { buildContext, plugins ->
                    TeamChatManagePeopleNode(buildContext, plugins, DefaultTeamChatAdmin(store), admin.sessionId.value)
                },
                TeamChatAdminToolNode::class to { buildContext, plugins ->
                    TeamChatAdminToolNode(
                        buildContext, plugins, context, scope, admin.sessionId.value, DefaultTeamChatAdmin(store), org.orgApi,
                        DefaultTeamChatCatalogStore(context, org.orgApi), workAppsApi, DefaultTeamChatWorkApps(context, workAppsApi),
                        DefaultTeamChatInvitesApi(store), TeamChatBroadcastRunner(scope, broadcastStore, messenger), broadcastStore, welcomeRunner,
                        DefaultMediaSenderRoomFactory(AndroidMediaPreProcessor(context, dispatchers), optimization), optimization,
                        DefaultPickerProvider(context), BUILD_META, admin,
                    )
                },
            ),
        ) { buildContext -> PreferencesFlowNode(buildContext, emptyList()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // Every test starts from here, with the admin area opened from the settings row before the
        // test picks a tool.
        rule.onNodeWithText("Admin").performScrollTo().performClick()
    }

    private companion object {
        /**
         * RELEASE build with version 1.4 and code 14, the same pair the security score test seeds
         * in the member's status.
         */
        val BUILD_META = BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4", 14)
    }
}
