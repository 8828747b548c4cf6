/*
 * Builds the root layer's collaborators for tests in the way the app wires them, over real stores
 * on a test context, so a test can drive a presenter, a navigation-state factory or a whole root
 * node. rootFlowNode calls rootNavStateFlowFactory itself and takes a RootPresenter, which a
 * caller can build with rootPresenter. All three builders share whatever DatabaseSessionStore the
 * caller passes, so sessions added to it are what every layer sees. unlockedLockScreenService
 * gives a lock screen with no PIN whose lockState a test can steer through the flow it passes in.
 */
package io.element.android.appnav.root

import io.element.android.appnav.intent.IntentResolver
import android.content.Context
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.appnav.RootFlowNode
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.callback.DefaultTeamChatCallBackHandler
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.rageshake.impl.crash.CrashDetectionPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.DefaultTeamChatProblemReportSender
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessageScheduler
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import okhttp3.OkHttpClient

/** A lock screen whose state is [lockState]: by default that of an app without a PIN, always unlocked. */
fun unlockedLockScreenService(
    lockState: MutableStateFlow<LockScreenLockState> = MutableStateFlow(LockScreenLockState.Unlocked),
): LockScreenService = object : LockScreenService {
    // This flow is fixed at true and never follows lockState. A test that moves lockState to a
    // locked value changes only consumers that read lockState.
    override val isUnlockedFlow = MutableStateFlow<Boolean?>(true)
    override val isPinVisibleFlow = MutableStateFlow(false)
    override val lockState = lockState
    // Both flows emit a single false and then complete, so any collector sees exactly one value.
    override fun isSetupRequired() = flowOf(false)
    override fun isPinSet() = flowOf(false)
    override suspend fun onDidHandleDeeplink() = Unit
    // Both permissions start allowed and stay that way unless a test sets these flows itself.
    override val isLockExtensionAllowedFlow = MutableStateFlow(true)
    override val isSensitiveDataAppAllowedFlow = MutableStateFlow(true)
}

/**
 * The root presenter as the app builds it: the crash of the last run (offered while [lockScreenService] is unlocked)
 * and a shake of [rageShake] offer a report; [appErrorStateService]'s error shows over the screens.
 */
fun rootPresenter(
    context: Context,
    sessionStore: DatabaseSessionStore,
    buildMeta: BuildMeta,
    rageShake: DefaultRageShake = DefaultRageShake(context),
    crashStore: PreferencesCrashDataStore = PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(context)),
    lockScreenService: LockScreenService = unlockedLockScreenService(),
    appErrorStateService: DefaultAppErrorStateService = DefaultAppErrorStateService(AndroidStringProvider(context.resources)),
): RootPresenter {
    // The bug-report URL provider is made through its MetroFactory, with an enterprise service and
    // the session store. Its only use here is the rageshake feature-availability check below.
    val urlProvider = DefaultBugReporterUrlProvider.MetroFactory.newInstance(
        DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta),
        sessionStore,
    )
    // crashStore is shared by the problem reports and by CrashDetectionPresenter, so both see the
    // same stored crash. The sender's lambda builds a new OkHttpClient on each call.
    val problemReports = TeamChatProblemReports(buildMeta, crashStore, DefaultTeamChatProblemReportSender({ OkHttpClient() }, sessionStore))
    // The SupervisorJob keeps a failing child job from cancelling its siblings in this scope. Work
    // runs on the IO dispatcher.
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // The constructor arguments are positional, in this order: crash detection, rageshake
    // detection, app error state, analytics and SDK metadata.
    return RootPresenter(
        CrashDetectionPresenter(buildMeta, crashStore, lockScreenService, sessionStore, problemReports, appScope, context),
        RageshakeDetectionPresenter(
            DefaultScreenshotHolder(context),
            rageShake,
            DefaultRageshakePreferencesPresenter(
                rageShake,
                PreferencesRageshakeDataStore(DefaultPreferencesDataStoreFactory(context)),
                DefaultRageshakeFeatureAvailability(urlProvider),
            ),
        ),
        appErrorStateService,
        NoopAnalyticsService(),
        RustSdkMetadata(),
    )
}

/** The root's navigation state as the app builds it, over [sessionStore]'s sessions and [sessionCache]. */
fun rootNavStateFlowFactory(
    context: Context,
    sessionStore: DatabaseSessionStore,
    sessionCache: MatrixSessionCache,
    hiddenChats: DefaultTeamChatHiddenChats = DefaultTeamChatHiddenChats(context),
): RootNavStateFlowFactory {
    // One observer instance goes to both the session-preferences factory and the sessionObserver
    // argument below, so both see the same session events from sessionStore.
    val sessionObserver = DefaultSessionObserver(sessionStore, CoroutineScope(SupervisorJob() + Dispatchers.IO), CoroutineDispatchers(io = Dispatchers.IO))
    // This scheduler ignores both calls, so DefaultTeamChatScheduledMessages can be built without
    // scheduling or cancelling anything.
    val scheduler = object : TeamChatScheduledMessageScheduler {
        override fun scheduleAt(userId: UserId, sendAt: Long?) = Unit
        override fun cancelFor(account: String) = Unit
    }
    // hiddenChats is passed to the factory directly and also into DefaultTeamChatTravelMode, so
    // both act on one folder store. That shared instance is the one a test reads when it checks a
    // folder afterwards.
    return RootNavStateFlowFactory(
        sessionStore = sessionStore,
        cacheService = DefaultCacheService(),
        matrixSessionCache = sessionCache,
        imageLoaderHolder = imageLoaderHolder(context),
        sessionPreferencesStoreFactory = DefaultSessionPreferencesStoreFactory(context, sessionObserver),
        sessionObserver = sessionObserver,
        recoveryKeyStore = DefaultTeamChatRecoveryKeyStore(context),
        hiddenChats = hiddenChats,
        notesCleaner = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()),
        scheduledMessagesCleaner = DefaultTeamChatScheduledMessages(context, scheduler),
        wallpaperStore = DefaultTeamChatWallpaperStore(DefaultPreferencesDataStoreFactory(context)),
        nicknamesStore = DefaultTeamChatNicknamesStore(context),
        travelMode = DefaultTeamChatTravelMode(context, hiddenChats),
    )
}


/** The root node as the app's graph builds it (RootFlowNodeAssistedFactory$Impl, case 0), over [sessionStore]'s sessions and [sessionCache]. */
fun rootFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    context: Context,
    sessionStore: DatabaseSessionStore,
    sessionCache: MatrixSessionCache,
    presenter: RootPresenter,
    buildMeta: BuildMeta,
    intentResolver: IntentResolver? = null,
): RootFlowNode {
    // This enterprise service is built the same way as the one in rootPresenter, but it is a
    // separate instance.
    val enterpriseService = DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta)
    // A single scope is shared by the root node and by the call-back handler.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // The call entry point is used only by the call-back handler below.
    val callEntryPoint = DefaultElementCallEntryPoint(context, DefaultActiveCallManager(context))
    // The arguments are positional. rootNavStateFlowFactory gets its default
    // DefaultTeamChatHiddenChats, which is a different object from the one passed to the node
    // further on, though both sit on the same context. The feature flag service is given an empty
    // set, and intentResolver is null unless the caller supplies one.
    return RootFlowNode(
        buildContext, plugins, sessionStore, DefaultAccountProviderAccessControl(DefaultIsEnterpriseBuild(), enterpriseService),
        rootNavStateFlowFactory(context, sessionStore, sessionCache), sessionCache, presenter, DefaultBugReportEntryPoint(), intentResolver,
        DefaultOAuthActionFlow(), DefaultFeatureFlagService(emptySet()), DefaultAnnouncementService(DefaultAnnouncementStore(DefaultPreferencesDataStoreFactory(context))),
        NoopAnalyticsService(), NoopAnalyticsColdStartWatcher(), scope, DefaultTeamChatHiddenChats(context),
        DefaultTeamChatCallBackHandler(context, scope, unlockedLockScreenService(), callEntryPoint),
    )
}
