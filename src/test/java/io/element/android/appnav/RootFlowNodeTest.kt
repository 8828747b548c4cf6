/*
 * End-to-end Robolectric tests of the app's navigation, starting from MainNode. Each test first
 * sets up state: signed-up accounts, a stored crash, a PIN or a lock state. It then builds a
 * MainNode over a table of node factories, draws it with showContent inside ElementTheme, and
 * polls the Compose semantics tree with waitUntil until the expected text appears. The fields
 * (accounts, crash store, rage shake, lock state) are built for each test instance and shared by
 * the factories and the test body, so changes made in a test reach the nodes it builds. Tests that
 * need the PIN, the app lock or session graphs cast the application context to ElementXApplication
 * and use its graph.
 */
package io.element.android.appnav

import android.content.Context
import android.content.Intent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.bumble.appyx.core.children.ChildEntry
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.root.rootFlowNode
import io.element.android.appnav.root.rootPresenter
import io.element.android.appnav.root.unlockedLockScreenService
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.reporter.BugReportConfig
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.features.login.impl.DefaultLoginEntryPoint
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode
import io.element.android.features.login.impl.screens.onboarding.onBoardingPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.teamchat.DefaultTeamChatProblemReportSender
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.features.signedout.impl.SignedOutPresenter
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.accountselect.impl.AccountSelectPresenter
import io.element.android.libraries.architecture.nodeFactoriesOf
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import io.element.android.x.MainNode
import io.element.android.x.di.DefaultSessionGraphFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class RootFlowNodeTest {
    /**
     * The rule hosts no content of its own; showContent puts the UI on screen, and the rule is
     * used only to find nodes, click them and wait.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new RootFlowNodeTest for each test method, so these fields start over each
     * time; accounts supplies the store, auth, server and cache used below, plus signUp.
     */
    private val accounts = StandInAccounts(context)
    private val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
    private val crashStore = PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(context))
    /**
     * The sender gets a lambda that makes an OkHttpClient, not a client instance.
     */
    private val problemReports = TeamChatProblemReports(buildMeta, crashStore, DefaultTeamChatProblemReportSender({ OkHttpClient() }, accounts.store))
    private val rageShake = DefaultRageShake(context)
    private val screenshotHolder = DefaultScreenshotHolder(context)
    /**
     * Starts Unlocked. It feeds only the lock service given to rootPresenter, so changing it
     * affects the root's own prompts, not the app's PIN lock.
     */
    private val lockState = MutableStateFlow<LockScreenLockState>(LockScreenLockState.Unlocked)
    /**
     * The presenter gets the same rageShake and crashStore the tests drive, so a shake or a stored
     * crash set here reaches the root screen.
     */
    private val rootPresenter = rootPresenter(context, accounts.store, buildMeta, rageShake, crashStore, unlockedLockScreenService(lockState))

    /** No update is offered. */
    private val updater = object : TeamChatUpdater {
        override val availableUpdate = MutableStateFlow<String?>(null)
        override val requiredUpdate = MutableStateFlow<String?>(null)
        // Returns at once, so nothing that awaits a required update is left suspended.
        override suspend fun awaitRequiredUpdate(): String? = null
        override fun checkForUpdateNow() = Unit
    }

    /**
     * Maps each node class to a factory that gets the parent's BuildContext and plugins. Tests
     * needing other wiring use nodes + mapOf(...), where a repeated key takes the later factory.
     * This RootFlowNode gets a new MatrixSessionCache each time it is built.
     */
    private val nodes = mapOf<KClass<out Node>, (BuildContext, List<Plugin>) -> Node>(
        RootFlowNode::class to { c, p -> rootFlowNode(c, p, context, accounts.store, MatrixSessionCache(accounts.auth), rootPresenter, buildMeta) },
        NotLoggedInFlowNode::class to { c, p -> NotLoggedInFlowNode(c, p, DefaultLoginEntryPoint(), imageLoaderHolder(context), NoopAnalyticsColdStartWatcher()) },
        LoginFlowNode::class to { c, p -> LoginFlowNode(c, p, AccountProviderDataSource(), DefaultOAuthActionFlow(), CoroutineScope(Dispatchers.IO), DefaultElementClassicConnection(), DefaultPreferencesEntryPoint()) },
        OnBoardingNode::class to { c, p -> OnBoardingNode(c, p) { onBoardingPresenter(context, buildMeta, accounts.store, accounts.auth) } },
        SignedOutNode::class to { c, p -> SignedOutNode(c, p) { SignedOutPresenter(it, accounts.store, buildMeta) } },
        BugReportFlowNode::class to { c, p -> BugReportFlowNode(c, p) },
        BugReportNode::class to { c, p -> BugReportNode(c, p, BugReportPresenter(problemReports, CoroutineScope(Dispatchers.IO), DefaultTeamChatSecurityLevel(context))) },
    )
    /**
     * Passed to MainNode, which builds its children through these factories.
     */
    private val graph = nodeFactoriesOf(nodes)

    @Test
    fun `a session the server ended shows the signed-out screen, and signing in again goes back to the onboarding`() {
        // Ann is signed up first, so the store holds her session before the app starts.
        runBlocking { accounts.signUp("ann") }
        // Signed out on the server (from another phone); the app, started anew, still keeps the session.
        accounts.server.logout(runBlocking { accounts.store.getLatestSession() }!!.accessToken)
        // Built after the logout, so the root starts from a session the server no longer accepts.
        val node = MainNode(BuildContext.root(null), emptyList(), graph, updater).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // signUp("ann") gives the id "@ann:chat.test". It is matched as a substring because the
        // signed-out screen shows it within longer text. waitUntil throws if the condition is
        // still false after 5000 ms.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("@ann:chat.test", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Signing in again leaves the signed-out screen for the onboarding.
        rule.onNodeWithText("Sign in again").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Welcome to TeamChat")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `shaking the phone offers to report a problem, which opens the bug report with the screen pictured`() {
        // Set before the nodes are built, so the bug report flow sees a configured URL. The
        // finally block restores it, because BugReportConfig is reached statically and keeps its
        // value into later tests.
        BugReportConfig.url.value = "http://127.0.0.1:9/bugreports/submit"
        try {
            val node = MainNode(BuildContext.root(null), emptyList(), graph, updater).build()
            // In front, as the activity's host puts it.
            node.updateLifecycleState(Lifecycle.State.RESUMED)
            showContent { ElementTheme { node.View(Modifier) } }
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Welcome to TeamChat")).fetchSemanticsNodes().isNotEmpty() }

            // The device's accelerometer tells the detector of a shake.
            rule.waitUntil(5_000) { rageShake.interceptor != null }
            // Calls the shake callback directly, as the detector would on a shake.
            rageShake.hearShake()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Report a problem?")).fetchSemanticsNodes().isNotEmpty() }
            // The screenshot file already has content when the prompt appears, so the screen was
            // captured before the dialog.
            assertTrue(screenshotHolder.file.length() > 0)
            rule.onNodeWithText("Report").performClick()
            // Accepting the prompt opens the bug report screen with its send action.
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Send report")).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // Cleared even if a wait above times out.
            BugReportConfig.url.value = ""
        }
    }

    @Test
    fun `the last run's crash is offered once the app is unlocked, and Not now forgets it`() {
        // Stored before the node is built, so the presenter finds a crash from a previous run at
        // start.
        runBlocking { crashStore.setCrashData("java.lang.IllegalStateException: boom") }
        // Locked before building, so the crash prompt must wait for the unlock.
        lockState.value = LockScreenLockState.Locked
        val node = MainNode(BuildContext.root(null), emptyList(), graph, updater).build()
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Welcome to TeamChat")).fetchSemanticsNodes().isNotEmpty() }
        // lockState only gates the root's prompts, so the onboarding shows while the crash prompt
        // is held back.
        assertTrue(rule.onAllNodes(hasText("TeamChat stopped")).fetchSemanticsNodes().isEmpty())

        // Unlocking alone, with no other input, brings the crash prompt up.
        lockState.value = LockScreenLockState.Unlocked
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("TeamChat stopped")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Not now").performClick()
        // Polls the store itself. runBlocking with first() reads the current value each time,
        // until Not now has erased the stored crash.
        rule.waitUntil(5_000) { runBlocking { crashStore.crashData().first() }.isEmpty() }
        assertEquals(0, rule.onAllNodes(hasText("TeamChat stopped")).fetchSemanticsNodes().size)
    }

    @Test
    fun `with a PIN the app starts locked, a wrong PIN is told and the right one shows the app`() {
        // Called before MainNode is built, so the app graph's lock service is already locked when
        // the root starts.
        val lock = lockedWithPin("1357")
        val node = MainNode(BuildContext.root(null), emptyList(), graph, updater).build()
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Enter your PIN")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(rule.onAllNodes(hasText("Welcome to TeamChat")).fetchSemanticsNodes().isEmpty())

        "2468".forEach { rule.onNodeWithText("$it").performClick() }
        // One wrong entry leaves 4, so this setup allows five attempts in all.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Wrong PIN. 4 attempts left")).fetchSemanticsNodes().isNotEmpty() }
        "1357".forEach { rule.onNodeWithText("$it").performClick() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Welcome to TeamChat")).fetchSemanticsNodes().isNotEmpty() }
        // The service returned by lockedWithPin reports Unlocked after the right PIN.
        assertEquals(LockScreenLockState.Unlocked, lock.lockState.value)
    }

    @Test
    fun `the panic PIN whose outcome is the decoy shows the decoy home in the app's place`() {
        val appGraph = (context as ElementXApplication).graph
        // The outcome is chosen on the app graph's provider before the PINs are made and before
        // the node is built.
        appGraph.defaultTeamChatPanicPinChoiceProvider().setOutcome(TeamChatPanicPinOutcome.DECOY)
        // Creates the main PIN 1357 and the panic PIN 2468.
        lockedWithPin("1357", panicPin = "2468")
        val node = MainNode(BuildContext.root(null), emptyList(), graph, updater).build()
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Enter your PIN")).fetchSemanticsNodes().isNotEmpty() }

        "2468".forEach { rule.onNodeWithText("$it").performClick() }
        // The decoy home appears while the onboarding stays hidden.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No chats yet")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(rule.onAllNodes(hasText("Welcome to TeamChat")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun `with two accounts signed in, a shortcut asks which account opens it, and the one chosen is shown with the shortcut's screen`() {
        // Ann signs up first and Bob second; only Ann's id is kept.
        val annId = runBlocking { accounts.signUp("ann").sessionId.value.also { accounts.signUp("bob") } }
        // Set by the root factory below, so the test can read the root's backstack and send it
        // intents.
        lateinit var root: RootFlowNode
        val appGraph = (context as ElementXApplication).graph
        // Replaces three factories: the root gets accounts.cache and an IntentResolver, the
        // logged-in scope gets session graphs from the app graph, and the account chooser reads
        // the same store.
        val node = MainNode(BuildContext.root(null), emptyList(), nodeFactoriesOf(nodes + mapOf(
            RootFlowNode::class to { c, p ->
                rootFlowNode(c, p, context, accounts.store, accounts.cache, rootPresenter, buildMeta, IntentResolver(null, DefaultPermalinkParser(), null)).also { root = it }
            },
            LoggedInAppScopeFlowNode::class to { c, p -> LoggedInAppScopeFlowNode(c, p, DefaultSessionGraphFactory(appGraph), imageLoaderHolder(context)) },
            AccountSelectNode::class to { c, p -> AccountSelectNode(c, p, AccountSelectPresenter(accounts.store)) },
        )), updater).build()
        showContent { ElementTheme { node.View(Modifier) } }
        // The navTarget of the last ACTIVE backstack element, or null if there is none.
        fun shown() = root.backstack.elements.value.lastOrNull { it.targetState == BackStack.State.ACTIVE }?.key?.navTarget
        // With two sessions the root opens Bob's, the one signed up last.
        rule.waitUntil(10_000) { shown() == RootFlowNode.NavTarget.LoggedInFlow("@bob:chat.test") }

        // An intent with the shortcut action and the new_chat target, handled by the root
        // directly.
        root.handleIntent(Intent("io.element.android.x.teamchat.OPEN_SHORTCUT").putExtra("teamchat_shortcut_target", "new_chat"))
        // The chooser lists Ann's id among the accounts.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(annId)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(annId).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Start chat")).fetchSemanticsNodes().isNotEmpty() }
        // The root's top entry is now Ann's flow, not Bob's.
        assertEquals(RootFlowNode.NavTarget.LoggedInFlow(annId), shown())
    }

    @Test
    fun `the app brought back after its process ended shows the signed-in app once the session is restored again`() {
        val annId = runBlocking { accounts.signUp("ann").sessionId.value }
        val appGraph = (context as ElementXApplication).graph
        lateinit var root: RootFlowNode
        // Builds a MainNode from optional saved state and a given session cache. Each time the
        // root factory runs it updates root, so after the second build root is the new node.
        fun main(savedState: Map<String, Any?>?, cache: MatrixSessionCache) = MainNode(BuildContext.root(savedState), emptyList(), nodeFactoriesOf(nodes + mapOf(
            RootFlowNode::class to { c, p -> rootFlowNode(c, p, context, accounts.store, cache, rootPresenter, buildMeta).also { root = it } },
            LoggedInAppScopeFlowNode::class to { c, p -> LoggedInAppScopeFlowNode(c, p, DefaultSessionGraphFactory(appGraph), imageLoaderHolder(context)) },
        )), updater).build()
        // Finds Ann's LoggedInFlow among the root's children that are already built and casts its
        // node; the result is null until that child exists.
        fun signedInApp() = root.children.value.values.filterIsInstance<ChildEntry.Initialized<RootFlowNode.NavTarget>>()
            .firstOrNull { it.key.navTarget == RootFlowNode.NavTarget.LoggedInFlow(annId) }?.node as? LoggedInAppScopeFlowNode
        val first = main(null, MatrixSessionCache(accounts.auth))
        showContent { ElementTheme { first.View(Modifier) } }
        rule.waitUntil(10_000) { signedInApp() != null }
        // The lambda accepts every value, so the whole saved tree is kept.
        val savedState = first.saveInstanceState { true }

        // The new process's session cache holds no client yet.
        val node = main(savedState, MatrixSessionCache(accounts.auth))
        showContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(10_000) { signedInApp() != null }
    }

    /** The application's lock as the app starts with [pin] set (made before the lock screen service): locked. */
    private fun lockedWithPin(pin: String, panicPin: String? = null): DefaultLockScreenService {
        // Installed before any PIN is created.
        StandInAndroidKeyStore.install()
        // As the app's start does (androidx.startup's WorkManager initializer): the graph's session services schedule work.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        val appGraph = (context as ElementXApplication).graph
        runBlocking {
            // PINs are made before lockScreenService is fetched; the panic PIN is made only when
            // one is given.
            appGraph.defaultPinCodeManagerProvider().createPinCode(pin)
            panicPin?.let { appGraph.defaultPinCodeManagerProvider().createPanicPinCode(it) }
        }
        // The cast fails the test if the graph supplies another lock service type.
        return appGraph.lockScreenService() as DefaultLockScreenService
    }
}
