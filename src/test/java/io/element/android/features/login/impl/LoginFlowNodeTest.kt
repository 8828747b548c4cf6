/*
 * Runs the signed-out flow, a LoginFlowNode inside a GraphHost, against StandInAccounts' server
 * and session store, and finds and clicks screens by their visible text. The factories map builds
 * each screen's node as the app's graph does, with one AccountProviderDataSource and one app
 * preferences store shared by all of them. A server chosen on one screen is therefore what the
 * next reads, and a sign-in's server ends up in the history that the first test reads at the end.
 * The tests cover create account up to the setup code, sign-in errors for a wrong password and a
 * deactivated account, picking the server from a typed user id or from history, and the problem
 * report entry following BugReportConfig.url. The homeserver URL and the bug report URL are global
 * values, so the tests set them, and the last test puts the report URL back in a finally block.
 */
package io.element.android.features.login.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.operation.pop
import io.element.android.appconfig.TeamChatConfig
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.login.impl.accountprovider.accountProviderHistoryKey
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderPresenter
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderPresenter
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordPresenter
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode
import io.element.android.features.login.impl.screens.onboarding.onBoardingPresenter
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpApi
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpNode
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpPresenter
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.features.rageshake.impl.reporter.BugReportConfig
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class LoginFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One object gives the server, the authentication service and the session store, so accounts
     * registered on the server can sign in and the resulting session can be read back.
     */
    private val accounts = StandInAccounts(context)

    /**
     * A single data source is passed to every presenter below, so the server that one screen
     * chooses is the one the next screen shows.
     */
    private val dataSource = AccountProviderDataSource()
    private val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))

    /** The signed-out screens' node factories, as the app's graph binds them. */
    private val factories = mapOf<KClass<out Node>, (BuildContext, List<Plugin>) -> Node>(
        OnBoardingNode::class to { c, p -> OnBoardingNode(c, p) { onBoardingPresenter(context, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1), accounts.store, accounts.auth, dataSource) } },
        ConfirmAccountProviderNode::class to { c, p ->
            ConfirmAccountProviderNode(c, p) {
                // SaveAccountProviderToHistory gets the same appPreferences from which the first
                // test reads accountProviderHistoryKey after the sign-in.
                ConfirmAccountProviderPresenter(it, dataSource, LoginModePresenter(accounts.auth, SaveAccountProviderToHistory(dataSource, appPreferences)), ChangeServerPresenter(accounts.auth, dataSource))
            }
        },
        ChooseAccountProviderNode::class to { c, p ->
            ChooseAccountProviderNode(c, p, ChooseAccountProviderPresenter(LoginModePresenter(accounts.auth, SaveAccountProviderToHistory(dataSource, appPreferences))))
        },
        LoginPasswordNode::class to { c, p -> LoginPasswordNode(c, p) { LoginPasswordPresenter(accounts.auth, dataSource, SaveAccountProviderToHistory(dataSource, appPreferences)) } },
        TeamChatSignUpNode::class to { c, p ->
            TeamChatSignUpNode(c, p, TeamChatSignUpPresenter(TeamChatSignUpApi(), accounts.auth, DefaultTeamChatPasswordChecker(context)))
        },
    )

    /**
     * Each host builds a new LoginFlowNode with its own IO scope, over the shared data source.
     */
    private fun loginFlowNode(buildContext: BuildContext) =
        LoginFlowNode(buildContext, emptyList(), dataSource, DefaultOAuthActionFlow(), CoroutineScope(Dispatchers.IO), DefaultElementClassicConnection(), DefaultPreferencesEntryPoint())

    /**
     * Polls for up to 5 seconds for any node whose text contains the given text. waitUntil throws
     * if it never appears.
     */
    private fun waitFor(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `create account leads to the invite code, and sign in tells a wrong password and a deactivated account, then signs the account in`() {
        // Set before the host is built, so the screens name chat.test as the server.
        TeamChatConfig.primaryHomeserverUrl = "https://chat.test"
        accounts.server.register("bob", "right-password")
        // host.node is the LoginFlowNode itself, whose backstack the test pops.
        val host = GraphHost(factories) { loginFlowNode(it) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        waitFor("Welcome to TeamChat")
        rule.onNodeWithText("Create account").performClick()
        waitFor("Create an account on chat.test")
        rule.onNodeWithText("Continue").performClick()
        waitFor("Enter your setup code")
        // Back twice, as the user would, to the onboarding.
        rule.runOnIdle { repeat(2) { host.node.backstack.pop() } }

        rule.onNodeWithText("Sign in").performClick()
        waitFor("Sign in to chat.test")
        rule.onNodeWithText("Continue").performClick()
        waitFor("With your account on chat.test")
        // The username field comes first and the password field second among the text fields.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("bob")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("wrong-password")
        rule.onNodeWithText("Continue").performClick()
        waitFor("Wrong username or password.")
        // A wrong password must not store a session.
        assertEquals(0, runBlocking { accounts.store.numberOfSessions() })

        rule.onNodeWithText("OK").performClick()
        // A deactivated account is told so, not as a server out of reach.
        accounts.server.register("carol", "carol-password")
        accounts.server.deactivate(accounts.server.userIdOf("carol"), "carol-password", false)
        // Replacing the text, rather than adding to it, clears the previous account's name and
        // password.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("carol")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("carol-password")
        rule.onNodeWithText("Continue").performClick()
        waitFor("This account was deactivated")
        rule.onNodeWithText("OK").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("bob")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("right-password")
        rule.onNodeWithText("Continue").performClick()
        // A successful sign-in stores a session whose user id joins the typed name with the
        // primary server.
        rule.waitUntil(5_000) { runBlocking { accounts.store.getLatestSession() }?.userId == "@bob:chat.test" }
        // The server signed in to is remembered.
        rule.waitUntil(5_000) { runBlocking { appPreferences.store.data.first()[accountProviderHistoryKey] } == setOf("https://chat.test") }
    }

    @Test
    fun `sign in goes to the server of a typed user id, or to one an earlier sign-in remembered`() {
        TeamChatConfig.primaryHomeserverUrl = "https://chat.test"
        // The history is written before the host is built, so the server list can offer
        // other.test.
        runBlocking { appPreferences.store.edit { it[accountProviderHistoryKey] = setOf("https://other.test") } }
        val host = GraphHost(factories) { loginFlowNode(it) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        waitFor("Welcome to TeamChat")
        rule.onNodeWithText("Sign in").performClick()
        waitFor("Sign in to chat.test")
        // A user id typed in names its server.
        rule.onNode(hasSetTextAction()).performTextReplacement("@bob:typed.test")
        rule.onNodeWithText("Continue").performClick()
        waitFor("With your account on typed.test")
        // Pops back from the password screen to the sign-in screen, where "Change server" is.
        rule.runOnIdle { host.node.backstack.pop() }

        rule.onNodeWithText("Change server").performClick()
        waitFor("Choose your server")
        // The screen slides in: its rows take touches once the transition is over.
        rule.waitForIdle()
        rule.onNodeWithText("other.test").performClick()
        rule.onNodeWithText("Continue").performClick()
        waitFor("With your account on other.test")
    }

    @Test
    fun `the onboarding offers to report a problem only while a bug report server is set`() {
        // The report entry must be absent while no bug report URL is set, then appear once one is
        // set, without rebuilding the host.
        val host = GraphHost(factories) { loginFlowNode(it) }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        waitFor("Welcome to TeamChat")
        // fetchSemanticsNodes counts matches at once, without waiting, so this checks the screen
        // that shows as soon as the welcome text is there.
        assertEquals(0, rule.onAllNodes(hasText("Report a problem")).fetchSemanticsNodes().size)

        BugReportConfig.url.value = "http://127.0.0.1:9/bugreports/submit"
        try {
            waitFor("Report a problem")
        } finally {
            // Emptied even if the wait fails, so later tests in the same process see no report
            // URL.
            BugReportConfig.url.value = ""
        }
    }
}
