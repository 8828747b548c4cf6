package io.element.android.appnav

import android.content.Intent
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.children.ChildEntry
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.intent.ResolvedIntent
import io.element.android.appnav.root.LoggedInState
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.root.RootView
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.call.impl.callback.DefaultTeamChatCallBackHandler
import io.element.android.features.lockscreen.impl.AppLock
import io.element.android.features.lockscreen.impl.LockScreenBindings
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The app's root: the sign-in flow while no account is signed in, the signed-in app of the
 * latest account once its session is restored, the signed-out screen of a session the server
 * ended, the bug report over any of them, and, with more than one account signed in, the choice of the one that opens
 * an intent.
 */
class RootFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val sessionStore: DatabaseSessionStore,
    @Suppress("unused") private val accountProviderAccessControl: DefaultAccountProviderAccessControl,
    private val navStateFlowFactory: RootNavStateFlowFactory,
    private val matrixSessionCache: MatrixSessionCache,
    private val presenter: RootPresenter,
    private val bugReportEntryPoint: DefaultBugReportEntryPoint,
    private val intentResolver: IntentResolver?,
    @Suppress("unused") private val oAuthActionFlow: DefaultOAuthActionFlow,
    @Suppress("unused") private val featureFlagService: DefaultFeatureFlagService,
    @Suppress("unused") private val announcementService: DefaultAnnouncementService,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    @Suppress("unused") private val analyticsColdStartWatcher: NoopAnalyticsColdStartWatcher,
    @Suppress("unused") private val appCoroutineScope: CoroutineScope,
    @Suppress("unused") private val hiddenChats: DefaultTeamChatHiddenChats,
    @Suppress("unused") private val callBackHandler: DefaultTeamChatCallBackHandler,
) : BaseFlowNode<RootFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.SplashScreen, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /** The restored client of the session the signed-in app is built for. */
    data class LoggedInInputs(val matrixClient: RustMatrixClient) : NodeInputs

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object SplashScreen : NavTarget

        @Parcelize
        data object NotLoggedInFlow : NavTarget

        @Parcelize
        data class LoggedInFlow(val sessionId: String) : NavTarget

        @Parcelize
        data class SignedOutFlow(val sessionId: String) : NavTarget

        @Parcelize
        data object BugReport : NavTarget

        /** Which of the phone's accounts opens the intent waiting in [pendingIntent]. */
        @Parcelize
        data object AccountSelect : NavTarget
    }

    /** The intent that waits for the account choice. */
    private var pendingIntent: ResolvedIntent? = null

    override fun onBuilt() {
        // A back stack brought back without its session's client waits on the splash screen until the session is restored.
        val restoredWithoutClient = backstack.elements.value.any { element ->
            val target = element.key.navTarget as? NavTarget.LoggedInFlow
            target != null && matrixSessionCache.getOrNull(SessionId(target.sessionId)) == null
        }
        if (restoredWithoutClient) backstack.newRoot(NavTarget.SplashScreen)
        super.onBuilt()
        lifecycleScope.launch {
            navStateFlowFactory.create().collect { navState ->
                when (val loggedInState = navState.loggedInState) {
                    LoggedInState.NotLoggedIn -> backstack.newRoot(NavTarget.NotLoggedInFlow)
                    is LoggedInState.LoggedIn -> if (!loggedInState.isTokenValid) {
                        backstack.newRoot(NavTarget.SignedOutFlow(loggedInState.sessionId))
                    } else {
                        matrixSessionCache.getOrRestore(SessionId(loggedInState.sessionId)).fold(
                            onSuccess = { backstack.newRoot(NavTarget.LoggedInFlow(loggedInState.sessionId)) },
                            // The server no longer knows the session: it was signed out there.
                            onFailure = { backstack.newRoot(NavTarget.SignedOutFlow(loggedInState.sessionId)) },
                        )
                    }
                }
            }
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.SplashScreen -> node(buildContext) {}
        NavTarget.NotLoggedInFlow -> {
            val callback = object : NotLoggedInFlowNode.Callback {
                override fun navigateToBugReport() = backstack.push(NavTarget.BugReport)
            }
            createNode<NotLoggedInFlowNode>(buildContext, listOf(callback))
        }
        is NavTarget.LoggedInFlow -> {
            // A back stack brought back before the session was restored shows the splash screen until it is (onBuilt).
            val matrixClient = matrixSessionCache.getOrNull(SessionId(navTarget.sessionId))
            if (matrixClient == null) node(buildContext) {} else createNode<LoggedInAppScopeFlowNode>(buildContext, listOf(LoggedInInputs(matrixClient)))
        }
        is NavTarget.SignedOutFlow -> createNode<SignedOutNode>(buildContext, listOf(SignedOutNode.Inputs(navTarget.sessionId)))
        NavTarget.BugReport -> {
            val callback = object : DefaultBugReportEntryPoint.Callback {
                override fun onDone() = backstack.pop()
            }
            bugReportEntryPoint.createNode(this, buildContext, callback)
        }
        NavTarget.AccountSelect -> {
            val callback = object : AccountSelectNode.Callback {
                // The chosen account becomes the latest one, which the root shows, and opens the intent.
                override fun onAccountSelected(sessionId: SessionId) {
                    val resolved = pendingIntent ?: return
                    pendingIntent = null
                    backstack.pop()
                    lifecycleScope.launch {
                        sessionStore.setLatestSession(sessionId.value)
                        children
                            .map { entries ->
                                entries.values.filterIsInstance<ChildEntry.Initialized<NavTarget>>()
                                    .firstOrNull { it.key.navTarget == NavTarget.LoggedInFlow(sessionId.value) }?.node
                            }
                            .filterIsInstance<LoggedInAppScopeFlowNode>()
                            .first()
                            .handleIntent(resolved)
                    }
                }

                override fun onCancel() {
                    pendingIntent = null
                    backstack.pop()
                }
            }
            createNode<AccountSelectNode>(buildContext, listOf(callback))
        }
    }

    /**
     * The sign-in of another account over the signed-in app (its onboarding offers a way back while an account is kept):
     * once signed in, the new session is the latest one the session store keeps, which the root then shows.
     */
    fun addAccount() = backstack.push(NavTarget.NotLoggedInFlow)

    /**
     * Opens what [intent] asks for ([IntentResolver]) in the signed-in flow: a link's room or user, a share, or a shortcut's
     * screen; with more than one account signed in, in the one the user chooses ([AccountSelectNode]). Nothing while
     * signed out; an intent that comes while the root still decides whether an account is signed in waits for that.
     */
    fun handleIntent(intent: Intent) {
        val resolved = intentResolver?.resolve(intent) ?: return
        lifecycleScope.launch {
            val target = backstack.elements
                .map { elements -> elements.lastOrNull { it.targetState == BackStack.State.ACTIVE }?.key?.navTarget }
                .first { it != null && it != NavTarget.SplashScreen }
            if (target !is NavTarget.LoggedInFlow) return@launch
            if (sessionStore.numberOfSessions() > 1) {
                pendingIntent = resolved
                backstack.push(NavTarget.AccountSelect)
            } else {
                waitForChildAttached<LoggedInAppScopeFlowNode>().handleIntent(resolved)
            }
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        // The app's lock (the PIN unlock screen, or the decoy) stands in the place of the root's screens and dialogs.
        AppLock(LocalContext.current.bindings<LockScreenBindings>()) {
            RootView(state = presenter.present(), onOpenBugReport = { backstack.push(NavTarget.BugReport) }, modifier = modifier) {
                BackstackView()
            }
        }
    }

    /**
     * Metro's factory of the node, over the providers the graph gives it (AppGraph's rootFlowNodeFactory), with its
     * own bug report entry point, as the first commit's assisted factory (RootFlowNodeAssistedFactory$Impl, case 0)
     * builds it. The intent resolver's factory is the first commit's IntentResolver$MetroFactory, hence untyped.
     */
    class MetroFactory(
        @JvmField val sessionStore: Provider<out DatabaseSessionStore>,
        @JvmField val accountProviderAccessControl: Provider<out DefaultAccountProviderAccessControl>,
        @JvmField val navStateFlowFactory: Provider<out RootNavStateFlowFactory>,
        @JvmField val matrixSessionCache: Provider<out MatrixSessionCache>,
        @JvmField val presenter: Provider<out RootPresenter>,
        @JvmField val intentResolver: Provider<*>,
        @JvmField val oAuthActionFlow: Provider<out DefaultOAuthActionFlow>,
        @JvmField val featureFlagService: Provider<out DefaultFeatureFlagService>,
        @JvmField val announcementService: Provider<out DefaultAnnouncementService>,
        @JvmField val analyticsService: Provider<out AnalyticsService>,
        @JvmField val analyticsColdStartWatcher: Provider<out NoopAnalyticsColdStartWatcher>,
        @JvmField val appCoroutineScope: Provider<out CoroutineScope>,
        @JvmField val teamChatHiddenChats: Provider<out DefaultTeamChatHiddenChats>,
        @JvmField val teamChatCallBackHandler: Provider<out DefaultTeamChatCallBackHandler>,
    ) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): RootFlowNode =
            RootFlowNode(
                buildContext, plugins, sessionStore(), accountProviderAccessControl(), navStateFlowFactory(), matrixSessionCache(), presenter(),
                DefaultBugReportEntryPoint(), intentResolver() as IntentResolver?, oAuthActionFlow(), featureFlagService(),
                announcementService(), analyticsService(), analyticsColdStartWatcher(), appCoroutineScope(), teamChatHiddenChats(), teamChatCallBackHandler(),
            )
    }
}
