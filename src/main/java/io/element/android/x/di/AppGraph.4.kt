package io.element.android.x.di

import android.content.Context
import androidx.compose.ui.node.NodeChain

import dev.chrisbanes.haze.Pool
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.intent.IntentResolver.MetroFactory as IntentResolverMetroFactory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.MatrixSessionCache.MetroFactory as MatrixSessionCacheMetroFactory
import io.element.android.features.call.impl.pip.PictureInPicturePresenter
import io.element.android.features.call.impl.ui.CallScreenPresenter.Factory.Impl as CallScreenPresenterFactoryImpl
import io.element.android.features.call.impl.ui.CallScreenPresenter.MetroFactory as CallScreenPresenterMetroFactory
import io.element.android.features.call.impl.ui.ElementCallActivity
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter.MetroFactory as LeaveRoomPresenterMetroFactory
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeGuard
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeWorker
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.login.impl.login.LoginModePresenter.MetroFactory as LoginModePresenterMetroFactory
import io.element.android.features.logout.impl.LogoutNode.MetroFactory as LogoutNodeMetroFactory
import io.element.android.features.migration.impl.DefaultMigrationStore.MetroFactory as DefaultMigrationStoreMetroFactory
import io.element.android.features.migration.impl.MigrationPresenter
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.poll.impl.create.CreatePollPresenter.MetroFactory as CreatePollPresenterMetroFactory
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeWorker
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthChecker
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthWorker
import io.element.android.features.share.impl.ShareNode.MetroFactory as ShareNodeMetroFactory
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesRunner
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesWorker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker.Factory.Impl as TeamChatUpdateWorkerFactoryImpl
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.workmanager.VacuumDatabaseWorker
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.push.DefaultFetchPushForegroundServiceManager
import io.element.android.libraries.push.impl.workmanager.FetchPendingNotificationsWorker
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames.MetroFactory as DefaultTeamChatNicknamesMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider.MetroFactory as DefaultBuildVersionSdkIntProviderMetroFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock.MetroFactory as DefaultSystemClockMetroFactory
import io.element.android.x.ElementXApplication
import io.element.android.x.intent.DefaultIntentProvider.MetroFactory as DefaultIntentProviderMetroFactory
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.io.files.NioMover

interface AppGraph {

    /**
     * Part of the AppGraph dependency graph: the implementation holds the providers
     * and builds the worker map and the injection for the call activity.
     */
    class Impl : NodeFactoriesBindings {
        private lateinit var defaultFetchPushForegroundServiceManagerProvider: Provider<DefaultFetchPushForegroundServiceManager>
        private lateinit var defaultNotifiableEventResolverProvider: Provider<DefaultNotifiableEventResolver>
        private lateinit var teamChatScheduledMessagesRunnerProvider: Provider<TeamChatScheduledMessagesRunner>
        lateinit var contextInstance: ElementXApplication
        private lateinit var contextInstanceProvider: Context
        internal lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>
        internal lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>
        internal lateinit var defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>
        internal lateinit var noopAnalyticsServiceProvider: Provider<NoopAnalyticsService>
        private lateinit var providesAppForegroundStateServiceProvider: DefaultIntentProviderMetroFactory
        internal lateinit var defaultJsonProvider: Provider<DefaultJsonProvider>
        internal lateinit var providesBuildMetaProvider: Provider<BuildMeta>
        internal lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
        internal lateinit var defaultUserAgentProvider: Provider<DefaultUserAgentProvider>
        private lateinit var defaultSystemClockProvider: DefaultSystemClockMetroFactory
        private lateinit var defaultEnterpriseServiceProvider: IntentResolverMetroFactory
        internal lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>
        private lateinit var defaultAppPreferencesStoreProvider: DefaultTeamChatNicknamesMetroFactory
        private lateinit var defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProviderMetroFactory
        internal lateinit var defaultPanicWiperProvider: Provider<DefaultPanicWiper>
        internal lateinit var defaultLockScreenServiceProvider: Provider<DefaultLockScreenService>
        internal lateinit var defaultActiveCallManagerProvider: Provider<DefaultActiveCallManager>
        internal lateinit var defaultActiveRoomsHolderProvider: Provider<DefaultActiveRoomsHolder>
        private lateinit var defaultPushHistoryServiceProvider: MatrixSessionCacheMetroFactory
        private lateinit var teamChatUpdateCheckerProvider: Provider<TeamChatUpdateChecker>
        private lateinit var defaultNotificationResultProcessorProvider: Provider<DefaultNotificationResultProcessor>
        private lateinit var migrationPresenterProvider: Provider<MigrationPresenter>
        private lateinit var teamChatAutoWipeGuardProvider: Provider<TeamChatAutoWipeGuard>
        internal lateinit var defaultTeamChatSecurityLevelProvider: Provider<DefaultTeamChatSecurityLevel>
        internal lateinit var teamChatWelcomeRunnerProvider: Provider<TeamChatWelcomeRunner>
        private lateinit var teamChatBackupHealthCheckerProvider: Provider<TeamChatBackupHealthChecker>

        /**
         * Precondition: every lateinit provider read below must already be assigned, or Kotlin
         * throws UninitializedPropertyAccessException on first access. The capacity of 7 matches
         * the seven worker classes put into the map.
         */
        fun getWorkerProviders(): Map<KClass<*>, Any?> = buildMap(7) {
            val updateFactory = ShareNodeMetroFactory(InstanceFactory(contextInstanceProvider), teamChatUpdateCheckerProvider)
            // The stored value is the factory produced by invoke(), not a provider, so each worker
            // factory is built once per call to this method and then reused through the map.
            put(TeamChatUpdateWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(0, updateFactory)).invoke())

            val backupHealthFactory = ShareNodeMetroFactory(InstanceFactory(contextInstanceProvider), teamChatBackupHealthCheckerProvider)
            // Each worker entry passes a different integer, 0 through 6, to
            // TeamChatUpdateWorkerFactoryImpl, and no value repeats. Puts do not follow that
            // order, so a new entry must take the next unused value, not the next position.
            put(TeamChatBackupHealthWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(3, backupHealthFactory)).invoke())

            // Unlike the single-dependency workers, this factory also takes the panic wiper
            // provider alongside the guard.
            val autoWipeFactory = CreatePollPresenterMetroFactory(
                InstanceFactory(contextInstanceProvider),
                teamChatAutoWipeGuardProvider,
                defaultPanicWiperProvider,
            )
            put(TeamChatAutoWipeWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(1, autoWipeFactory)).invoke())

            // This context factory is held in a local because the notification chain below takes
            // it as its first argument.
            val contextFactory = InstanceFactory(contextInstanceProvider)
            // Argument order must match the factory's parameter order. The trailing 11 is passed
            // through unchanged.
            val resolverFactory = LoginModePresenterMetroFactory(
                matrixSessionCacheProvider,
                defaultFeatureFlagServiceProvider,
                providesAppForegroundStateServiceProvider,
                providesCoroutineDispatchersProvider,
                11,
            )
            // This chain gathers eleven dependencies for FetchPendingNotificationsWorker. The
            // constructor is positional, so reordering these arguments changes which dependency
            // fills each slot.
            val chain = NodeChain(
                contextFactory,
                defaultPushHistoryServiceProvider,
                defaultNetworkMonitorProvider,
                defaultNotifiableEventResolverProvider,
                resolverFactory,
                defaultNotificationResultProcessorProvider,
                noopAnalyticsServiceProvider,
                defaultSystemClockProvider,
                defaultFetchPushForegroundServiceManagerProvider,
                defaultBuildVersionSdkIntProvider,
                9,
            )
            // Only this entry is built from the multi-dependency chain; the others wrap a single
            // runner or checker provider.
            put(FetchPendingNotificationsWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(6, chain)).invoke())

            val welcomeFactory = ShareNodeMetroFactory(InstanceFactory(contextInstanceProvider), teamChatWelcomeRunnerProvider)
            put(TeamChatWelcomeWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(2, welcomeFactory)).invoke())

            val scheduledMessagesFactory = ShareNodeMetroFactory(InstanceFactory(contextInstanceProvider), teamChatScheduledMessagesRunnerProvider)
            put(TeamChatScheduledMessagesWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(4, scheduledMessagesFactory)).invoke())

            // This reuses the three-argument factory type used for auto-wipe, here with the
            // session cache and analytics providers.
            val vacuumFactory = CreatePollPresenterMetroFactory(
                InstanceFactory(contextInstanceProvider),
                matrixSessionCacheProvider,
                noopAnalyticsServiceProvider,
            )
            put(VacuumDatabaseWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(5, vacuumFactory)).invoke())
        }

        /**
         * Every field of the activity is assigned on each call. Providers are invoked here, so the
         * activity gets whatever instance each provider returns at injection time.
         */
        fun inject(activity: ElementCallActivity) {
            // The nicknames and migration-store factories are built fresh on each injection and
            // only feed the call screen presenter factory.
            val nicknamesFactory = DefaultTeamChatNicknamesMetroFactory(providesBuildMetaProvider, noopAnalyticsServiceProvider, 13)
            val leaveRoomFactory = LeaveRoomPresenterMetroFactory(
                matrixSessionCacheProvider,
                defaultAppPreferencesStoreProvider,
                nicknamesFactory,
                defaultActiveRoomsHolderProvider,
                1,
            )
            val migrationStoreFactory = DefaultMigrationStoreMetroFactory(defaultJsonProvider, 2)
            // Argument order is positional and must match CallScreenPresenterMetroFactory's
            // constructor. Both the leave-room and migration-store factories are nested inputs.
            val callScreenPresenterFactory = CallScreenPresenterMetroFactory(
                leaveRoomFactory,
                defaultUserAgentProvider,
                defaultSystemClockProvider,
                providesCoroutineDispatchersProvider,
                matrixSessionCacheProvider,
                defaultActiveCallManagerProvider,
                providesAppForegroundStateServiceProvider,
                providesAppCoroutineScopeProvider,
                migrationStoreFactory,
            )
            // The presenter factory is created per injection, so two call activities never share
            // one CallScreenPresenterFactoryImpl.
            activity.presenterFactory = InstanceFactory(CallScreenPresenterFactoryImpl(callScreenPresenterFactory)).invoke()
            // The provider's result is cast. If it yields any other type, this throws
            // ClassCastException and leaves the remaining fields unassigned.
            activity.appPreferencesStore = defaultAppPreferencesStoreProvider.invoke() as DefaultAppPreferencesStore
            activity.featureFlagService = defaultFeatureFlagServiceProvider.invoke()
            // This cast can also throw ClassCastException. If it does, the later assignments in
            // this method never run.
            activity.enterpriseService = defaultEnterpriseServiceProvider.invoke() as DefaultEnterpriseService
            // A new presenter and pool are built on every injection from the application context,
            // not taken from a provider.
            activity.pictureInPicturePresenter = PictureInPicturePresenter(Pool(contextInstance))
            activity.buildMeta = providesBuildMetaProvider.invoke()
            // A new audio focus object is created per activity, tied to the application context
            // rather than the activity.
            activity.audioFocus = DefaultAudioFocus(contextInstance)
            activity.consoleMessageLogger = NioMover(12)
            // This is a cast as well. A provider returning another type aborts injection at this
            // point.
            activity.appForegroundStateService = providesAppForegroundStateServiceProvider.invoke() as DefaultAppForegroundStateService
            activity.lockScreenService = defaultLockScreenServiceProvider.invoke()
            // A new entry point is created each time, with no shared state between activities.
            activity.lockScreenEntryPoint = DefaultLockScreenEntryPoint()
            activity.activeCallManager = defaultActiveCallManagerProvider.invoke()
        }

        /**
         * Each call invokes the provider again. Whether callers get the same service depends on
         * how that provider is scoped.
         */
        fun lockScreenService(): LockScreenService = defaultLockScreenServiceProvider.invoke()

        /** The auto-erase guard its startup initializer checks (TeamChatAutoWipeInitializer). */
        fun teamChatAutoWipeGuard(): TeamChatAutoWipeGuard = teamChatAutoWipeGuardProvider.invoke()

        /** The security level the secure windows follow (TeamChatSecureWindowsInitializer). */
        fun teamChatSecurityLevel(): DefaultTeamChatSecurityLevel = defaultTeamChatSecurityLevelProvider.invoke()

        /**
         * This wraps a freshly invoked migration presenter in a new factory object on every call.
         */
        fun migrationEntryPoint(): LogoutNodeMetroFactory = LogoutNodeMetroFactory(migrationPresenterProvider.invoke())
    }
}
