/*
 * Runs the settings list against a TeamChatOrgServer and accounts signed up through it. Each
 * navigation callback records a short label in opened. Each test mounts the list with
 * showSettingsList and taps rows by their text. It then checks the recorded labels, the session
 * store, the account data or the organisation's invites API. After every test, tearDown updates
 * TeamChatAuthBridge with null and closes the server.
 */
package io.element.android.features.preferences.impl.root

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.userstatus.USER_STATUS_EVENT_TYPE
import io.element.android.features.preferences.impl.userstatus.parseUserStatus
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import androidx.compose.ui.test.onAllNodesWithText
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import io.element.android.stubs.orgserver.TeamChatOrgServer
import org.junit.After
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class PreferencesRootNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    // The organisation's back end, serving the account's chat server too.
    private val server = TeamChatOrgServer()
    /**
     * Accounts are created against server.baseUrl. The invites API and the work apps API below
     * both take accounts.store as their source.
     */
    private val accounts = StandInAccounts(context, server.baseUrl)
    private val client = runBlocking { accounts.signUp("alice") }
    private val invitesApi = DefaultTeamChatInvitesApi(accounts.store)
    /**
     * Labels are appended in the order the callbacks fire, so a test can assert both which screens
     * opened and in what order.
     */
    private val opened = mutableListOf<String>()

    /**
     * Each override only appends its label. navigateToEditProfile ignores the user it is given.
     */
    private val callback = object : PreferencesRootNode.Callback {
        override fun navigateToAppearance() { opened += "appearance" }
        override fun navigateToLanguage() { opened += "language" }
        override fun navigateToTor() { opened += "tor" }
        override fun navigateToInstallApps() { opened += "apps" }
        override fun navigateToDeveloperSettings() { opened += "developer" }
        override fun navigateToAnalytics() { opened += "analytics" }
        override fun navigateToOssLicenses() { opened += "licenses" }
        override fun navigateToChangePassword() { opened += "password" }
        override fun navigateToInvites() { opened += "invites" }
        override fun navigateToMyPhones() { opened += "phones" }
        override fun navigateToAppUpdates() { opened += "updates" }
        override fun navigateToTour() { opened += "tour" }
        override fun navigateToEditProfile(user: MatrixUser) { opened += "profile" }
        override fun navigateToBlockedUsers() { opened += "blocked" }
        override fun navigateToSignOut() { opened += "sign-out" }
        override fun navigateToDeactivateAccount() { opened += "deactivate" }
        override fun navigateToNotifications() { opened += "notifications" }
        override fun navigateToPrivacy() { opened += "privacy" }
        override fun navigateToDataAndStorage() { opened += "data" }
        override fun navigateToReportProblem() { opened += "report" }
        override fun navigateToAbout() { opened += "about" }
    }

    private fun showSettingsList() {
        // The presenter test builds its presenter with this same BuildMeta and reads the version
        // as TeamChat 1.4 (14).
        val presenter = preferencesRootPresenterOf(context, client, accounts.store, BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4", 14))
        // The node receives the session's user id as a plain string. It also receives the same
        // invitesApi that the hidden-row test queries directly.
        val node = PreferencesRootNode(
            BuildContext.root(null), listOf(callback), presenter, DefaultEmojiPickerRenderer(), DefaultDirectLogoutView(),
            client.sessionId.value, invitesApi,
            DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(accounts.store)), DefaultTeamChatIntro(context),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }
    }

    @After
    fun tearDown() {
        TeamChatAuthBridge.update(null)
        server.close()
    }

    @Test
    fun `the settings list opens the appearance and language screens and the sign-out through the flow`() {
        showSettingsList()

        rule.onNodeWithText("Appearance").performScrollTo().performClick()
        rule.onNodeWithText("Language").performScrollTo().performClick()
        rule.onNodeWithText("Sign out").performScrollTo().performClick()
        // The list must equal exactly these three labels in tap order, so any extra callback fired
        // by a tap fails the test.
        assertEquals(listOf("appearance", "language", "sign-out"), opened)
    }

    @Test
    fun `another account of the phone is listed once its section opens, and a tap on it makes it the account the app shows`() {
        val bobId = runBlocking {
            // Bob is signed up second. Alice's stored session is then read back and added again
            // after Bob's. This way the later wait for Bob as the latest session depends on the
            // tap rather than on his sign-up.
            accounts.signUp("bob").sessionId.value.also { accounts.store.addSession(accounts.store.getSession(client.sessionId.value)!!) }
        }
        showSettingsList()

        // The other accounts' entries are looked up only after this tap opens the section.
        rule.onNodeWithText("Other accounts").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText(bobId).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(bobId).performClick()
        // The switch counts as done when the store's latest session belongs to Bob.
        rule.waitUntil(5_000) { runBlocking { accounts.store.getLatestSession() }?.userId == bobId }
    }

    @Test
    fun `a mood picked in the settings list is saved to the account`() {
        showSettingsList()

        rule.onNodeWithText("Set a mood").performClick()
        rule.onNodeWithText("📅 In a meeting").performClick()

        rule.waitUntil(5_000) { runBlocking { client.getAccountData(USER_STATUS_EVENT_TYPE).getOrNull() } != null }
        // parseUserStatus turns the stored account data back into a UserStatus. It must match the
        // emoji and the text of the tapped option.
        assertEquals(UserStatus("📅", "In a meeting"), parseUserStatus(runBlocking { client.getAccountData(USER_STATUS_EVENT_TYPE).getOrThrow() }))
    }

    @Test
    fun `the invites row shows for an account the organisation lets invite, and opens the invites`() {
        showSettingsList()

        // The row appears only after the organisation's answer arrives, so the test waits for it
        // before scrolling to it.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Invite people").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Invite people").performScrollTo().performClick()
        assertEquals(listOf("invites"), opened)
    }

    @Test
    fun `without the organisation's allowance the invites row stays hidden`() {
        // With zero codes per day, the server's status call fails, as the assertion below
        // confirms.
        server.codesPerDay = 0
        showSettingsList()

        // The organisation's answer to the same question the list asks.
        assertTrue(runBlocking { invitesApi.status(client.sessionId) }.isFailure)
        // waitForIdle lets the list settle before the row's absence is asserted. Without it, the
        // check could pass simply because the answer had not arrived yet.
        rule.waitForIdle()
        rule.onNodeWithText("Invite people").assertDoesNotExist()
    }
}
