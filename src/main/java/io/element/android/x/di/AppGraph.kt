/*
 * Assembles the application's object graph: Impl keeps one provider or factory field per binding
 * and builds most of them from the application context and from providers declared earlier in the
 * class. Dependencies are handed to each factory as provider objects rather than as built values,
 * so a factory can resolve them when its own value is requested. A few roots fan out widely: the
 * app coroutine scope, BuildMeta (derived from BuildType), the session store with its observer,
 * and the lock screen service, which the notification bindings build on. Kotlin runs the property
 * initializers top to bottom and then the init block, so each binding may only reference fields
 * declared above it, and the lateinit fields must be assigned before anything reads them.
 */
package io.element.android.x.di

import android.content.Context
import androidx.work.impl.WorkManagerImpl
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesRunner
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatBetaUpdates
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatWorkAppInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatAvailableUpdateStore
import io.element.android.features.teamchatupdate.impl.TeamChatBetaUpdatesStore
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.androidutils.system.DefaultDateTimeObserver
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import io.element.android.libraries.dateformatter.impl.DefaultDurationFormatter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.push.DefaultFetchPushForegroundServiceManager
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.NotificationClickHandler
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatNetWhoAmI
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.DefaultTeamChatWatermark
import io.element.android.libraries.teamchat.devicecheck.DefaultTeamChatDeviceSafety
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.libraries.teamchat.translate.DefaultTeamChatTranslation
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.ElementXApplication
import io.element.android.x.intent.DefaultIntentProvider
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

interface AppGraph : NodeFactoriesBindings {

    /**
     * Dependency graph implementation holding the provider and factory fields of the app bindings.
     */
    @Deprecated("Generated graph implementation")
    class Impl internal constructor(
        val contextInstance: ElementXApplication,
    ) : NodeFactoriesBindings {
        /**
         * The lateinit fields in this block start unassigned and none of them has an initializer
         * here. Each must be set before its first read, or Kotlin throws
         * UninitializedPropertyAccessException. The internal ones can be reached by other code in
         * the module, while the private ones can only be reached from inside Impl.
         */
        internal lateinit var androidClipboardHelperProvider: Provider<AndroidClipboardHelper>
        private lateinit var androidFileSizeFormatterProvider: ImageCompressor.MetroFactory
        private lateinit var defaultAccountProviderAccessControlProvider: DefaultLogoutUseCase.MetroFactory
        internal lateinit var defaultAppErrorStateServiceProvider: Provider<DefaultAppErrorStateService>
        internal lateinit var defaultDateTimeObserverProvider: Provider<DefaultDateTimeObserver>
        internal lateinit var defaultDurationFormatterProvider: Provider<DefaultDurationFormatter>
        internal lateinit var defaultEmojibaseProvider: Provider<DefaultEmojibaseProvider>
        private lateinit var defaultFetchPushForegroundServiceManagerProvider:
            Provider<DefaultFetchPushForegroundServiceManager>
        private lateinit var defaultNotifiableEventResolverProvider: Provider<DefaultNotifiableEventResolver>
        internal lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>
        private lateinit var defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
        internal lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>
        private lateinit var defaultPermissionsStoreProvider: DefaultOAuthUrlParser.MetroFactory
        internal lateinit var defaultPushServiceProvider: Provider<DefaultPushService>
        private lateinit var defaultRageshakeFeatureAvailabilityProvider: DefaultOAuthUrlParser.MetroFactory
        private lateinit var defaultRageshakePreferencesPresenterProvider: IntentResolver.MetroFactory
        internal lateinit var defaultSessionGraphFactoryProvider: Provider<DefaultSessionGraphFactory>
        internal lateinit var defaultTeamChatAdminInsightsProvider: Provider<DefaultTeamChatAdminInsights>
        internal lateinit var defaultTeamChatAdminProvider: Provider<DefaultTeamChatAdmin>
        internal lateinit var defaultTeamChatBackupHealthNavigationProvider:
            Provider<DefaultTeamChatBackupHealthNavigation>
        internal lateinit var defaultTeamChatBetaUpdatesProvider: Provider<DefaultTeamChatBetaUpdates>
        internal lateinit var defaultTeamChatContentRestrictionProvider: Provider<DefaultTeamChatContentRestriction>
        internal lateinit var defaultTeamChatDataSaverProvider: Provider<DefaultTeamChatDataSaver>
        internal lateinit var defaultTeamChatDisappearingMessagesProvider:
            Provider<DefaultTeamChatDisappearingMessages>
        internal lateinit var defaultTeamChatHiddenMessagesProvider: Provider<DefaultTeamChatHiddenMessages>
        internal lateinit var defaultTeamChatIntroProvider: Provider<DefaultTeamChatIntro>
        internal lateinit var defaultTeamChatInvitesApiProvider: Provider<DefaultTeamChatInvitesApi>
        internal lateinit var defaultTeamChatLastSeenProvider: Provider<DefaultTeamChatLastSeen>
        internal lateinit var defaultTeamChatMediaDownloadsProvider: Provider<DefaultTeamChatMediaDownloads>
        internal lateinit var defaultTeamChatMyPhonesNavigationProvider: Provider<DefaultTeamChatMyPhonesNavigation>
        internal lateinit var defaultTeamChatNetWhoAmIProvider: Provider<DefaultTeamChatNetWhoAmI>
        internal lateinit var defaultTeamChatNicknamesStoreProvider: Provider<DefaultTeamChatNicknamesStore>
        internal lateinit var defaultTeamChatOnboardingTourProvider: Provider<DefaultTeamChatOnboardingTour>
        internal lateinit var defaultTeamChatPasswordCheckerProvider: Provider<DefaultTeamChatPasswordChecker>
        internal lateinit var defaultTeamChatScheduledMessagesProvider: Provider<DefaultTeamChatScheduledMessages>
        internal lateinit var defaultTeamChatSecurityPromptsProvider: Provider<DefaultTeamChatSecurityPrompts>
        internal lateinit var defaultTeamChatStickersProvider: Provider<DefaultTeamChatStickers>
        internal lateinit var defaultTeamChatTranslationProvider: Provider<DefaultTeamChatTranslation>
        internal lateinit var defaultTeamChatWallpaperStoreProvider: Provider<DefaultTeamChatWallpaperStore>
        internal lateinit var defaultTeamChatWatermarkProvider: Provider<DefaultTeamChatWatermark>
        internal lateinit var defaultTeamChatWorkAppInstallerProvider: Provider<DefaultTeamChatWorkAppInstaller>
        /**
         * Star-projected, so code here does not know the element type: a value read from it comes
         * back as Any? and needs a cast before use.
         */
        private lateinit var factoryProvider: InstanceFactory<*>
        internal lateinit var fullScreenIntentPermissionsPresenterProvider: Provider<PollHistoryPresenter>
        private lateinit var localNetworkPermissionGateProvider: RetrofitFactory.MetroFactory
        private lateinit var noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
        internal lateinit var preferencesPlayedVoiceMessagesStoreProvider:
            Provider<PreferencesPlayedVoiceMessagesStore>
        internal lateinit var providesSnackbarDispatcherProvider: Provider<SnackbarDispatcher>
        private lateinit var saveAccountProviderToHistoryProvider: DefaultLogoutUseCase.MetroFactory
        internal lateinit var teamChatNoteSyncProvider: Provider<TeamChatNoteSync>
        private lateinit var teamChatScheduledMessagesRunnerProvider: Provider<TeamChatScheduledMessagesRunner>

        /**
         * Holds the same object as contextInstance, typed as Context. Every binding below that
         * takes a context receives this field directly, not through a provider, so they all share
         * the one application instance. The application argument of the pending-intent factory
         * receives it too.
         */
        private val contextInstanceProvider: Context = contextInstance
        /**
         * Declared without an initializer and assigned in the init block at the end of the class.
         * Because that block runs after every initializer above it, any initializer that read this
         * field would see null at runtime. None of the shown initializers reads it.
         */
        internal val thisGraphInstance: AppGraph.Impl

        /**
         * Root binding with no inputs. Its provider object is passed to the network monitor, the
         * analytics service, the foreground-state factory, the preferences datastore factory, the
         * work-manager scheduler, the call history, the lock screen service and the
         * navigation-state service.
         */
        internal val providesAppCoroutineScopeProvider: Provider<CoroutineScope> =
            AppBindingContainer_Companion_ProvidesAppCoroutineScopeFactory.create()
        /**
         * Declared early so that the active-notifications factory and the push-history factory
         * further down can both take it as their notificationManager argument. Both of them
         * receive this same factory object.
         */
        private val providesNotificationManagerCompatProvider:
            DefaultTeamChatIntro.MetroFactory = DefaultTeamChatIntro.MetroFactory(
            context = contextInstanceProvider,
        )
        /**
         * No inputs. Only the network monitor and the analytics service below take it.
         */
        internal val providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers> =
            AppBindingContainer_Companion_ProvidesCoroutineDispatchersFactory.create()
        /**
         * Built from the context, the app scope and the dispatchers. It is also one of the five
         * inputs of the OkHttp client binding, so it must stay declared above that binding.
         */
        internal val defaultNetworkMonitorProvider:
            Provider<DefaultNetworkMonitor> = DefaultNetworkMonitor_Factory(
            context = contextInstanceProvider,
            appScope = providesAppCoroutineScopeProvider,
            coroutineDispatcher = providesCoroutineDispatchersProvider,
        )
        /**
         * Shares the app scope and the dispatcher providers with the network monitor rather than
         * receiving its own copies.
         */
        internal val noopAnalyticsServiceProvider:
            Provider<NoopAnalyticsService> = NoopAnalyticsService_Factory(
            appCoroutineScope = providesAppCoroutineScopeProvider,
            coroutineDispatchers = providesCoroutineDispatchersProvider,
        )
        private val providesAppForegroundStateServiceProvider:
            DefaultIntentProvider.MetroFactory = DefaultIntentProvider.MetroFactory(
            appCoroutineScope = providesAppCoroutineScopeProvider,
        )
        /**
         * Has no inputs, so its position in the initializer order does not matter.
         */
        internal val defaultJsonProvider:
            Provider<DefaultJsonProvider> = DefaultJsonProvider_Factory.create()
        private val defaultIsEnterpriseBuildProvider:
            DefaultIsEnterpriseBuild.MetroFactory = DefaultIsEnterpriseBuild.MetroFactory()
        /**
         * The only input of BuildMeta. Any change here reaches every binding that takes buildMeta.
         */
        private val providesBuildTypeProvider: Provider<BuildType> =
            AppBindingContainer_Companion_ProvidesBuildTypeFactory.create()
        /**
         * The most widely shared input in the graph. It reaches the cache and base directories,
         * feature flags, the SDK metadata, the user agent, the Matrix client factory, the OAuth
         * redirect URL, authentication, OkHttp, the intent and action-ID factories, the call entry
         * point and the update checker. That is why it sits near the top of the class.
         */
        internal val providesBuildMetaProvider: Provider<BuildMeta> =
            AppBindingContainer_Companion_ProvidesBuildMetaFactory.create(
                buildType = providesBuildTypeProvider,
            )
        /**
         * Combines the context with BuildMeta. Within this class its only consumer is the
         * preferences datastore factory.
         */
        private val providesCacheDirectoryProvider:
            AppBindingContainer.ProvidesCacheDirectoryMetroFactory =
            AppBindingContainer.ProvidesCacheDirectoryMetroFactory(
                context = contextInstanceProvider,
                buildMeta = providesBuildMetaProvider,
            )
        /**
         * Feeds both the feature-flag service and the lock screen store further down, so both read
         * preferences through this one factory object.
         */
        internal val defaultPreferencesDataStoreFactoryProvider:
            Provider<DefaultPreferencesDataStoreFactory> =
            DefaultPreferencesDataStoreFactory_Factory(
                context = contextInstanceProvider,
                coroutineScope = providesAppCoroutineScopeProvider,
                cacheDirectory = providesCacheDirectoryProvider,
            )
        /**
         * Reads its flags through the datastore factory above and also receives BuildMeta
         * directly.
         */
        internal val defaultFeatureFlagServiceProvider:
            Provider<DefaultFeatureFlagService> = DefaultFeatureFlagService_Factory(
            dataStoreFactory = defaultPreferencesDataStoreFactoryProvider,
            buildMeta = providesBuildMetaProvider,
        )
        private val rustClientBuilderProvider:
            RustSdkMetadata.MetroFactory = RustSdkMetadata.MetroFactory(
            buildMeta = providesBuildMetaProvider,
        )
        /**
         * Built from BuildMeta alone. This field is the instance handed to both the user-agent
         * provider and the Matrix authentication service.
         */
        private val rustSdkMetadataProvider:
            RustSdkMetadata.MetroFactory = RustSdkMetadata.MetroFactory(
            buildMeta = providesBuildMetaProvider,
        )
        internal val defaultUserAgentProvider:
            Provider<DefaultUserAgentProvider> = DefaultUserAgentProvider_Factory(
            buildMeta = providesBuildMetaProvider,
            rustSdkMetadata = rustSdkMetadataProvider,
        )
        /**
         * No inputs. The same provider object goes to the session observer, the Matrix client
         * factory, the authentication service and the logout use case, so they all work against
         * one session store binding.
         */
        internal val databaseSessionStoreProvider:
            Provider<DatabaseSessionStore> = DatabaseSessionStore_Factory.create()
        /**
         * Built from the context alone. Only the work-manager scheduler consumes it.
         */
        private val providesWorkManagerProvider: Provider<WorkManagerImpl> =
            WorkModule_ProvidesWorkManagerFactory.create(
                context = contextInstanceProvider,
            )
        /**
         * Wraps the session store and is in turn shared by the work-manager scheduler, the Matrix
         * session cache, the decoy mode and the session preferences store factory. It must
         * therefore stay declared above all four.
         */
        internal val defaultSessionObserverProvider:
            Provider<DefaultSessionObserver> = DefaultSessionObserver_Factory(
            sessionStore = databaseSessionStoreProvider,
        )
        /**
         * Combines the WorkManager instance with the session observer and the app scope, which
         * places it downstream of both the session store and the context.
         */
        internal val defaultWorkManagerSchedulerProvider:
            Provider<DefaultWorkManagerScheduler> = DefaultWorkManagerScheduler_Factory(
            workManager = providesWorkManagerProvider,
            sessionObserver = defaultSessionObserverProvider,
            coroutineScope = providesAppCoroutineScopeProvider,
        )
        /**
         * Shared clock used by the call history, the decoy mode and the lock screen service.
         */
        private val defaultSystemClockProvider:
            DefaultSystemClock.MetroFactory =
            DefaultSystemClock.MetroFactory()
        /**
         * Takes the session store, the context and BuildMeta. Its single consumer here is the
         * authentication service, under the rustMatrixClientFactory argument.
         */
        private val rustMatrixClientFactoryProvider:
            HomePresenter.MetroFactory = HomePresenter.MetroFactory(
            sessionStore = databaseSessionStoreProvider,
            context = contextInstanceProvider,
            buildMeta = providesBuildMetaProvider,
        )
        /**
         * Base directory derived from the context and BuildMeta. It feeds only the session paths
         * factory just below.
         */
        private val providesBaseDirectoryProvider:
            AppBindingContainer.ProvidesBaseDirectoryMetroFactory =
            AppBindingContainer.ProvidesBaseDirectoryMetroFactory(
                context = contextInstanceProvider,
                buildMeta = providesBuildMetaProvider,
            )
        /**
         * Wraps the base directory. The authentication service takes it as sessionPathsFactory, so
         * its session paths ultimately depend on BuildMeta.
         */
        private val sessionPathsFactoryProvider:
            RetrofitFactory.MetroFactory = RetrofitFactory.MetroFactory(
            baseDirectory = providesBaseDirectoryProvider,
        )
        /**
         * Wraps the enterprise-build factory. That same enterprise-build factory object is also
         * passed directly to the call notification resolver further down.
         */
        private val defaultEnterpriseServiceProvider:
            IntentResolver.MetroFactory = IntentResolver.MetroFactory(
            isEnterpriseBuild = defaultIsEnterpriseBuildProvider,
        )
        /**
         * The context-backed string provider shared by the authentication service and the
         * notification creator.
         */
        private val androidStringProvider:
            DefaultTestPush.MetroFactory = DefaultTestPush.MetroFactory(
            context = contextInstanceProvider,
        )
        private val defaultOAuthRedirectUrlProvider:
            DefaultOAuthRedirectUrlProvider.MetroFactory =
            DefaultOAuthRedirectUrlProvider.MetroFactory(
                buildMeta = providesBuildMetaProvider,
            )
        /**
         * Gathers seven inputs: the Matrix client factory, the session store, the session paths,
         * the strings, BuildMeta, the SDK metadata and the OAuth redirect URL. It is also passed
         * to the OkHttp client as hostAuthInterceptor, which means the HTTP client's dependency
         * chain runs through this whole authentication setup.
         */
        internal val rustMatrixAuthenticationServiceProvider:
            Provider<RustMatrixAuthenticationService> = RustMatrixAuthenticationService_Factory(
            rustMatrixClientFactory = rustMatrixClientFactoryProvider,
            sessionStore = databaseSessionStoreProvider,
            sessionPathsFactory = sessionPathsFactoryProvider,
            stringProvider = androidStringProvider,
            buildMeta = providesBuildMetaProvider,
            rustSdkMetadata = rustSdkMetadataProvider,
            oidcRedirectUrlProvider = defaultOAuthRedirectUrlProvider,
        )
        /**
         * Sits on the session observer. It is consumed by the call notification resolver and the
         * logout use case.
         */
        internal val matrixSessionCacheProvider:
            Provider<MatrixSessionCache> = MatrixSessionCache_Factory(
            sessionObserver = defaultSessionObserverProvider,
        )
        /**
         * Built from the context, the app scope and the shared clock. Both the current call
         * service and the decoy mode take this provider, so it has to precede both of them.
         */
        internal val defaultTeamChatCallHistoryProvider:
            Provider<DefaultTeamChatCallHistory> = DefaultTeamChatCallHistory_Factory(
            context = contextInstanceProvider,
            appScope = providesAppCoroutineScopeProvider,
            clock = defaultSystemClockProvider,
        )
        /**
         * Built with no arguments. The OkHttp client receives it as appPreferencesStore.
         */
        private val defaultAppPreferencesStoreProvider:
            DefaultTeamChatNicknames.MetroFactory =
            DefaultTeamChatNicknames.MetroFactory()
        private val dynamicHttpLoggingInterceptorProvider:
            Provider<DynamicHttpLoggingInterceptor> = DynamicHttpLoggingInterceptor_Factory
            .create()
        /**
         * Five inputs are traced here: the authentication service as host interceptor, the network
         * monitor, BuildMeta, the dynamic logging interceptor and the app preferences store. Every
         * one of them is declared above this line, as the initializer order requires.
         */
        internal val providesOkHttpClientProvider:
            Provider<OkHttpClient> =
            NetworkProviderModule_Companion_ProvidesOkHttpClientFactory.create(
                hostAuthInterceptor = rustMatrixAuthenticationServiceProvider,
                networkMonitor = defaultNetworkMonitorProvider,
                buildMeta = providesBuildMetaProvider,
                dynamicHttpLoggingInterceptor = dynamicHttpLoggingInterceptorProvider,
                appPreferencesStore = defaultAppPreferencesStoreProvider,
            )
        /**
         * Adds the OkHttp client to the context. The logout use case depends on it, which pulls
         * the whole HTTP and authentication chain into logout and, through logout, into the PIN
         * code manager.
         */
        internal val defaultImageLoaderHolderProvider:
            Provider<DefaultImageLoaderHolder> = DefaultImageLoaderHolder_Factory(
            context = contextInstanceProvider,
            okHttpClient = providesOkHttpClientProvider,
        )
        private val defaultBuildVersionSdkIntProvider:
            DefaultBuildVersionSdkIntProvider.MetroFactory =
            DefaultBuildVersionSdkIntProvider.MetroFactory()
        /**
         * Built from the SDK-version provider and the context. The notification drawer manager
         * takes it as notificationBitmapLoader.
         */
        private val defaultNotificationBitmapLoaderProvider:
            ImageCompressor.MetroFactory = ImageCompressor.MetroFactory(
            buildVersionSdkIntProvider = defaultBuildVersionSdkIntProvider,
            context = contextInstanceProvider,
        )
        /**
         * Its only input is the call history above.
         */
        internal val defaultCurrentCallServiceProvider:
            Provider<DefaultCurrentCallService> = DefaultCurrentCallService_Factory(
            callHistory = defaultTeamChatCallHistoryProvider,
        )
        /**
         * Combines the context, the clock, the call history and the session observer. The lock
         * screen service takes it as decoyModeProvider, so the decoy mode must be declared before
         * that service.
         */
        internal val defaultTeamChatDecoyModeProvider:
            Provider<DefaultTeamChatDecoyMode> = DefaultTeamChatDecoyMode_Factory(
            context = contextInstanceProvider,
            clock = defaultSystemClockProvider,
            callHistory = defaultTeamChatCallHistoryProvider,
            sessionObserver = defaultSessionObserverProvider,
        )
        /**
         * Built from the session cache and the enterprise-build factory. The lock screen service
         * takes it as callNotificationEventResolver.
         */
        private val defaultCallNotificationEventResolverProvider:
            LoginModePresenter.MetroFactory =
            LoginModePresenter.MetroFactory(
                matrixSessionCache = matrixSessionCacheProvider,
                isEnterpriseBuildProvider = defaultIsEnterpriseBuildProvider,
            )
        /**
         * Built with no arguments. Its sole consumer is the lock screen service.
         */
        private val providesLockScreenConfigProvider:
            LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory =
            LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory()
        /**
         * Backed by the preferences datastore factory. The PIN code manager and the lock screen
         * service both receive this same store factory object.
         */
        private val preferencesLockScreenStoreProvider:
            DefaultMigrationStore.MetroFactory =
            DefaultMigrationStore.MetroFactory(
                dataStoreFactory = defaultPreferencesDataStoreFactoryProvider,
            )
        /**
         * The key repository binding. Two wrappers are built on this one provider object: the
         * encryption factory just below and the PIN-bound key factory.
         */
        private val keyStoreSecretKeyRepositoryProvider:
            Provider<KeyStoreSecretKeyRepository> = KeyStoreSecretKeyRepository_Factory.create()
        /**
         * Wraps the key repository. The PIN code manager receives it as secretKeyRepository, and
         * the lock screen service receives it as encryptionDecryptionService.
         */
        private val aESEncryptionDecryptionServiceProvider:
            KeyStoreSecretKeyRepository.MetroFactory =
            KeyStoreSecretKeyRepository.MetroFactory(repository = keyStoreSecretKeyRepositoryProvider)
        /**
         * Built from the context. It is shared by the PIN code manager and the lock screen
         * service.
         */
        internal val defaultBiometricAuthenticatorManagerProvider:
            Provider<DefaultBiometricAuthenticatorManager> = DefaultBiometricAuthenticatorManager_Factory(
            context = contextInstanceProvider,
        )
        /**
         * Combines the session cache, the session store and the image loader. Its only consumer
         * here is the PIN code manager.
         */
        private val defaultLogoutUseCaseProvider:
            DefaultLogoutUseCase.MetroFactory = DefaultLogoutUseCase.MetroFactory(
            matrixSessionCache = matrixSessionCacheProvider,
            sessionStore = databaseSessionStoreProvider,
            imageLoaderHolder = defaultImageLoaderHolderProvider,
        )
        /**
         * Built from the context. The panic PIN handler near the end takes it as panicWiper.
         */
        internal val defaultPanicWiperProvider:
            Provider<DefaultPanicWiper> = DefaultPanicWiper_Factory(
            context = contextInstanceProvider,
        )
        /**
         * Takes the same key repository provider as the encryption factory above, so both wrappers
         * draw on one repository binding.
         */
        private val defaultTeamChatPinBoundKeyProvider:
            Provider<DefaultTeamChatPinBoundKey> = DefaultTeamChatPinBoundKey_Factory(
            repository = keyStoreSecretKeyRepositoryProvider,
        )
        /**
         * Five inputs: the lock screen store, the encryption factory, the biometric manager, the
         * logout use case and the PIN-bound key. Because logout is among them, building this
         * manager can reach back through the image loader, OkHttp and authentication.
         */
        internal val defaultPinCodeManagerProvider:
            Provider<DefaultPinCodeManager> = DefaultPinCodeManager_Factory(
            lockScreenStore = preferencesLockScreenStoreProvider,
            secretKeyRepository = aESEncryptionDecryptionServiceProvider,
            biometricAuthenticatorManager = defaultBiometricAuthenticatorManagerProvider,
            logoutUseCase = defaultLogoutUseCaseProvider,
            pinBoundKey = defaultTeamChatPinBoundKeyProvider,
        )
        /**
         * No inputs. The screen guards take it alongside the PIN code manager.
         */
        internal val pinScreenVisibilityProvider:
            Provider<PinScreenVisibility> = PinScreenVisibility_Factory.create()
        /**
         * Built from the context, the PIN code manager and the PIN screen visibility. The lock
         * screen service takes it as screenGuards.
         */
        internal val defaultTeamChatScreenGuardsProvider:
            Provider<DefaultTeamChatScreenGuards> = DefaultTeamChatScreenGuards_Factory(
            context = contextInstanceProvider,
            pinCodeManager = defaultPinCodeManagerProvider,
            pinScreenVisibility = pinScreenVisibilityProvider,
        )
        /**
         * Built from the context. It is handed to the lock screen service as maxPinDigitsProvider.
         */
        internal val defaultTeamChatSecurityLevelProvider:
            Provider<DefaultTeamChatSecurityLevel> = DefaultTeamChatSecurityLevel_Factory(
            context = contextInstanceProvider,
        )
        /**
         * Takes eleven inputs, so it can only be declared after all of them. The notification
         * channels and the pending-intent factory below both depend on it, so the whole
         * notification chain (disguise, notification creator, drawer manager) also sits downstream
         * of the lock screen service.
         */
        internal val defaultLockScreenServiceProvider:
            Provider<DefaultLockScreenService> = DefaultLockScreenService_Factory(
            lockScreenConfig = providesLockScreenConfigProvider,
            lockScreenStore = preferencesLockScreenStoreProvider,
            encryptionDecryptionService = aESEncryptionDecryptionServiceProvider,
            biometricAuthenticatorManager = defaultBiometricAuthenticatorManagerProvider,
            context = contextInstanceProvider,
            clock = defaultSystemClockProvider,
            decoyModeProvider = defaultTeamChatDecoyModeProvider,
            callNotificationEventResolver = defaultCallNotificationEventResolverProvider,
            appCoroutineScope = providesAppCoroutineScopeProvider,
            screenGuards = defaultTeamChatScreenGuardsProvider,
            maxPinDigitsProvider = defaultTeamChatSecurityLevelProvider,
        )
        /**
         * Wraps the notification-manager factory declared near the top of the class.
         */
        private val defaultActiveNotificationsProvider:
            DefaultOAuthUrlParser.MetroFactory =
            DefaultOAuthUrlParser.MetroFactory(notificationManager = providesNotificationManagerCompatProvider)
        private val defaultNotificationDisplayerProvider:
            ImageCompressor.MetroFactory = ImageCompressor.MetroFactory(
            context = contextInstanceProvider,
        )
        /**
         * Built from the context and the lock screen service. It feeds the notification creator.
         */
        internal val defaultNotificationChannelsProvider:
            Provider<DefaultNotificationChannels> = DefaultNotificationChannels_Factory(
            context = contextInstanceProvider,
            lockScreenService = defaultLockScreenServiceProvider,
        )
        /**
         * Built from BuildMeta alone. The pending-intent factory takes it as
         * defaultIntentProvider.
         */
        private val defaultIntentProvider:
            DefaultIntentProvider.MetroFactory = DefaultIntentProvider.MetroFactory(
            buildMeta = providesBuildMetaProvider,
        )
        /**
         * Built from BuildMeta. The same action-ID factory object goes to both the pending-intent
         * factory and the notification drawer manager.
         */
        private val notificationActionIdsProvider:
            DefaultOAuthUrlParser.MetroFactory =
            DefaultOAuthUrlParser.MetroFactory(buildMeta = providesBuildMetaProvider)
        /**
         * Four inputs: the application context, the action IDs, the intent provider and the lock
         * screen service. Its only consumer here is the disguise binding.
         */
        private val pendingIntentFactoryProvider:
            DefaultAcceptInvite.MetroFactory =
            DefaultAcceptInvite.MetroFactory(
                application = contextInstanceProvider,
                actionIds = notificationActionIdsProvider,
                defaultIntentProvider = defaultIntentProvider,
                lockScreenService = defaultLockScreenServiceProvider,
            )
        /**
         * Combines the context with the pending-intent factory. The notification creator takes it
         * as disguise.
         */
        internal val defaultTeamChatDisguiseProvider:
            Provider<DefaultTeamChatDisguise> = DefaultTeamChatDisguise_Factory(
            context = contextInstanceProvider,
            pendingIntentFactory = pendingIntentFactoryProvider,
        )
        /**
         * Built from the context, the string provider, the notification channels and the disguise.
         * The drawer manager receives it as defaultNotificationCreator.
         */
        private val defaultNotificationCreatorProvider:
            HomePresenter.MetroFactory = HomePresenter.MetroFactory(
            context = contextInstanceProvider,
            defaultStringProvider = androidStringProvider,
            notificationChannels = defaultNotificationChannelsProvider,
            disguise = defaultTeamChatDisguiseProvider,
        )
        internal val defaultTeamChatHiddenChatsProvider:
            Provider<DefaultTeamChatHiddenChats> = DefaultTeamChatHiddenChats_Factory(
            context = contextInstanceProvider,
        )
        internal val defaultTeamChatTravelModeProvider:
            Provider<DefaultTeamChatTravelMode> = DefaultTeamChatTravelMode_Factory(
            context = contextInstanceProvider,
        )
        internal val defaultAppNavigationStateServiceProvider:
            Provider<DefaultAppNavigationStateService> = DefaultAppNavigationStateService_Factory(
            appCoroutineScope = providesAppCoroutineScopeProvider,
        )
        /**
         * Five inputs: the context, the notification creator, the action IDs, the bitmap loader
         * and the displayer. This makes it the end of the notification chain that starts at the
         * lock screen service.
         */
        internal val defaultNotificationDrawerManagerProvider:
            Provider<DefaultNotificationDrawerManager> = DefaultNotificationDrawerManager_Factory
            .create(
                context = contextInstanceProvider,
                defaultNotificationCreator = defaultNotificationCreatorProvider,
                actionIds = notificationActionIdsProvider,
                notificationBitmapLoader = defaultNotificationBitmapLoaderProvider,
                notificationDisplayer = defaultNotificationDisplayerProvider,
            )
        internal val defaultActiveCallManagerProvider:
            Provider<DefaultActiveCallManager> = DefaultActiveCallManager_Factory(
            context = contextInstanceProvider,
        )
        internal val defaultActiveRoomsHolderProvider:
            Provider<DefaultActiveRoomsHolder> = DefaultActiveRoomsHolder_Factory.create()
        /**
         * Built from BuildMeta alone.
         */
        private val defaultElementCallEntryPointProvider:
            SendQueues.MetroFactory =
            SendQueues.MetroFactory(
                buildMeta = providesBuildMetaProvider,
            )
        internal val liveLocationSharingCoordinatorProvider:
            Provider<LiveLocationSharingCoordinator> = LiveLocationSharingCoordinator_Factory(
            context = contextInstanceProvider,
        )
        internal val defaultTeamChatPanicPinChoiceProvider:
            Provider<DefaultTeamChatPanicPinChoice> = DefaultTeamChatPanicPinChoice_Factory(
            context = contextInstanceProvider,
        )
        /**
         * Combines the panic PIN choice and the panic wiper. Both must be declared above it, which
         * they are.
         */
        private val teamChatPanicPinHandlerProvider:
            CommandParser.MetroFactory = CommandParser.MetroFactory(
            panicPinChoice = defaultTeamChatPanicPinChoiceProvider,
            panicWiper = defaultPanicWiperProvider,
        )
        internal val defaultTeamChatProtectionOptionsProvider:
            Provider<DefaultTeamChatProtectionOptions> = DefaultTeamChatProtectionOptions_Factory(
            context = contextInstanceProvider,
        )
        internal val defaultTeamChatDeviceSafetyProvider:
            Provider<DefaultTeamChatDeviceSafety> = DefaultTeamChatDeviceSafety_Factory(
            context = contextInstanceProvider,
        )
        /**
         * Built from the context and the session observer. This places it downstream of the
         * session store.
         */
        internal val defaultSessionPreferencesStoreFactoryProvider:
            Provider<DefaultSessionPreferencesStoreFactory> = DefaultSessionPreferencesStoreFactory_Factory(
            context = contextInstanceProvider,
            sessionObserver = defaultSessionObserverProvider,
        )
        /**
         * Wraps the notification drawer manager, so it inherits that manager's whole dependency
         * chain.
         */
        private val defaultOnNotifiableEventReceivedProvider:
            DefaultTeamChatNicknames.MetroFactory =
            DefaultTeamChatNicknames.MetroFactory(
                notificationDrawerManager = defaultNotificationDrawerManagerProvider,
            )
        internal val defaultTeamChatVerifiedOnlyChatsProvider:
            Provider<DefaultTeamChatVerifiedOnlyChats> = DefaultTeamChatVerifiedOnlyChats_Factory(
            context = contextInstanceProvider,
        )
        internal val notificationClickHandlerProvider:
            Provider<NotificationClickHandler> = NotificationClickHandler_Factory.create()
        /**
         * Built from the context alone.
         */
        internal val providesPushDatabaseProvider:
            Provider<PushDatabaseImpl> = PushDatabaseImpl_Factory(
            context = contextInstanceProvider,
        )
        /**
         * Takes the same notification-manager factory object as the active-notifications factory
         * above.
         */
        private val defaultPushHistoryServiceProvider:
            MatrixSessionCache.MetroFactory =
            MatrixSessionCache.MetroFactory(
                notificationManager = providesNotificationManagerCompatProvider,
            )
        /**
         * One of four inputs to the updater below. It is built from the context alone.
         */
        private val teamChatAvailableUpdateStoreProvider:
            Provider<TeamChatAvailableUpdateStore> = TeamChatAvailableUpdateStore_Factory(
            context = contextInstanceProvider,
        )
        private val teamChatBetaUpdatesStoreProvider:
            Provider<TeamChatBetaUpdatesStore> = TeamChatBetaUpdatesStore_Factory(
            context = contextInstanceProvider,
        )
        private val teamChatUpdateNotifierProvider:
            DefaultAudioFocus.MetroFactory = DefaultAudioFocus.MetroFactory(
            context = contextInstanceProvider,
        )
        /**
         * Built from BuildMeta alone. The updater takes it as updateChecker.
         */
        private val teamChatUpdateCheckerProvider:
            Provider<TeamChatUpdateChecker> = TeamChatUpdateChecker_Factory(
            buildMeta = providesBuildMetaProvider,
        )
        /**
         * Combines the available-update store, the beta-updates store, the update checker and the
         * update notifier. All four are private fields declared just above, so they can only be
         * reached through this updater from outside Impl.
         */
        internal val defaultTeamChatUpdaterProvider:
            Provider<DefaultTeamChatUpdater> = DefaultTeamChatUpdater_Factory(
            availableUpdateStore = teamChatAvailableUpdateStoreProvider,
            betaUpdatesStore = teamChatBetaUpdatesStoreProvider,
            updateChecker = teamChatUpdateCheckerProvider,
            updateNotifier = teamChatUpdateNotifierProvider,
        )
        /**
         * Built from the context alone.
         */
        private val fallbackNotificationFactoryProvider:
            DefaultOAuthUrlParser.MetroFactory =
            DefaultOAuthUrlParser.MetroFactory(context = contextInstanceProvider)

        /**
         * Runs after every property initializer above, so assigning this reference here happens
         * only once all the val providers have been built.
         */
        init {
            thisGraphInstance = this@Impl
        }
    }
}
