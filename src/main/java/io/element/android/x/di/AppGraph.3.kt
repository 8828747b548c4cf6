package io.element.android.x.di

import android.content.Context
import androidx.work.impl.WorkManagerImpl
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.provider
import dev.zacsweers.metro.internal.singleton
import io.element.android.appnav.TeamChatIntroController
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.SyncOrchestrator
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.leave.TeamChatLeaveCleaner
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import io.element.android.libraries.dateformatter.impl.DateFormatters
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.featureflag.impl.DefaultFeaturesProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.network.di.NetworkBindingContainer
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.push.impl.workmanager.DefaultSyncPendingNotificationsRequestBuilder
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.ElementXApplication
import io.element.android.x.intent.DefaultIntentProvider
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

class AppGraph
private constructor() {
  /**
   * Dependency graph of the application: creates the app-wide providers and wires them together.
   */
  @Deprecated(
      "This type is an artifact of dependency graph generation and has been deprecated " +
          "to discourage direct usage. Use @DependencyGraph instead. If you are unsure " +
          "which one to use, pick the latter.",
  )
  // Holds every app-wide binding as a field and builds them all once in init. A field must be
  // assigned before any later step passes it on, so the order of the init steps follows the
  // dependency order. Moving a step above one of its inputs breaks the build, because Kotlin
  // rejects reading a val before it is assigned.
  class Impl(contextInstance: ElementXApplication) : NodeFactoriesBindings {
    /**
     * Declared lateinit rather than val because it is not assigned in the init steps shown here.
     * It must be set before loginModePresenterProvider is built, or reading it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>

    /**
     * Same rule as defaultOAuthActionFlowProvider: it must be set by the time
     * loginModePresenterProvider is created.
     */
    private lateinit var localNetworkPermissionGateProvider: RetrofitFactory.MetroFactory

    /**
     * Same rule as the other lateinit fields: it must be set before the last init step reads it.
     */
    private lateinit var saveAccountProviderToHistoryProvider: DefaultLogoutUseCase.MetroFactory

    val contextInstance: ElementXApplication

    /**
     * Same application object as contextInstance, typed as a plain Context for bindings that only
     * need a Context.
     */
    private val contextInstanceProvider: Context

    /**
     * Lets bindings receive the graph itself. It is set in init, so it is only valid once the
     * constructor has started.
     */
    internal val thisGraphInstance: Impl

    internal val providesAppCoroutineScopeProvider: Provider<CoroutineScope>

    private val providesNotificationManagerCompatProvider: DefaultTeamChatIntro.MetroFactory

    internal val providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>

    internal val defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>

    internal val noopAnalyticsServiceProvider: Provider<NoopAnalyticsService>

    private val providesAppForegroundStateServiceProvider: DefaultIntentProvider.MetroFactory

    internal val defaultJsonProvider: Provider<DefaultJsonProvider>

    private val defaultIsEnterpriseBuildProvider: DefaultIsEnterpriseBuild.MetroFactory

    private val providesBuildTypeProvider: Provider<BuildType>

    internal val providesBuildMetaProvider: Provider<BuildMeta>

    private val providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory

    internal val defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>

    internal val defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>

    private val rustClientBuilderProvider: RustSdkMetadata.MetroFactory

    private val rustSdkMetadataProvider: RustSdkMetadata.MetroFactory

    internal val defaultUserAgentProvider: Provider<DefaultUserAgentProvider>

    internal val databaseSessionStoreProvider: Provider<DatabaseSessionStore>

    private val providesWorkManagerProvider: Provider<WorkManagerImpl>

    internal val defaultSessionObserverProvider: Provider<DefaultSessionObserver>

    internal val defaultWorkManagerSchedulerProvider: Provider<DefaultWorkManagerScheduler>

    private val defaultSystemClockProvider: DefaultSystemClock.MetroFactory

    private val rustMatrixClientFactoryProvider: HomePresenter.MetroFactory

    private val providesBaseDirectoryProvider: AppBindingContainer.ProvidesBaseDirectoryMetroFactory

    private val sessionPathsFactoryProvider: RetrofitFactory.MetroFactory

    private val defaultEnterpriseServiceProvider: IntentResolver.MetroFactory

    private val androidStringProvider: DefaultTestPush.MetroFactory

    private val defaultOAuthRedirectUrlProvider: DefaultOAuthRedirectUrlProvider.MetroFactory

    internal val rustMatrixAuthenticationServiceProvider: Provider<RustMatrixAuthenticationService>

    internal val matrixSessionCacheProvider: Provider<MatrixSessionCache>

    internal val defaultTeamChatCallHistoryProvider: Provider<DefaultTeamChatCallHistory>

    private val defaultAppPreferencesStoreProvider: DefaultTeamChatNicknames.MetroFactory

    private val dynamicHttpLoggingInterceptorProvider: Provider<DynamicHttpLoggingInterceptor>

    internal val providesOkHttpClientProvider: Provider<OkHttpClient>

    internal val defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>

    private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory

    private val defaultNotificationBitmapLoaderProvider: ImageCompressor.MetroFactory

    internal val defaultCurrentCallServiceProvider: Provider<DefaultCurrentCallService>

    internal val defaultTeamChatDecoyModeProvider: Provider<DefaultTeamChatDecoyMode>

    private val defaultCallNotificationEventResolverProvider: LoginModePresenter.MetroFactory

    private val providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory

    private val preferencesLockScreenStoreProvider: DefaultMigrationStore.MetroFactory

    private val aESEncryptionDecryptionServiceProvider: KeyStoreSecretKeyRepository.MetroFactory

    private val keyStoreSecretKeyRepositoryProvider: Provider<KeyStoreSecretKeyRepository>

    internal val defaultBiometricAuthenticatorManagerProvider: Provider<DefaultBiometricAuthenticatorManager>

    private val defaultLogoutUseCaseProvider: DefaultLogoutUseCase.MetroFactory

    internal val defaultPanicWiperProvider: Provider<DefaultPanicWiper>

    private val defaultTeamChatPinBoundKeyProvider: Provider<DefaultTeamChatPinBoundKey>

    internal val defaultPinCodeManagerProvider: Provider<DefaultPinCodeManager>

    internal val pinScreenVisibilityProvider: Provider<PinScreenVisibility>

    internal val dateFormattersProvider: Provider<DateFormatters>

    init {
      // These three assignments come first because every later factory is built from
      // contextInstance.
      this.contextInstance = contextInstance
      contextInstanceProvider = contextInstance
      thisGraphInstance = this
      // provider(...) caches the created instance, so the wrapped bindings are singletons of this graph.
      providesAppCoroutineScopeProvider = provider(AppBindingContainer.ProvidesAppCoroutineScopeMetroFactory.INSTANCE)
      // This binding is not wrapped in provider(...), so each get() creates a fresh instance.
      providesNotificationManagerCompatProvider = DefaultTeamChatIntro.MetroFactory(
          InstanceFactory(contextInstance),
          13,
      )
      providesCoroutineDispatchersProvider = provider(AppBindingContainer.ProvidesCoroutineDispatchersMetroFactory.INSTANCE)
      // The app coroutine scope is passed as a provider, so this monitor shares the single cached
      // scope rather than creating its own.
      defaultNetworkMonitorProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              18,
          ),
      )
      noopAnalyticsServiceProvider = provider(NoopScreenTracker.MetroFactory.`INSTANCE$1`)
      // Not cached, so each get() creates a new instance. Many bindings below take this provider
      // directly.
      providesAppForegroundStateServiceProvider = DefaultIntentProvider.MetroFactory(
          InstanceFactory(contextInstance),
          9,
      )
      defaultJsonProvider = provider(DefaultJsonProvider.MetroFactory.INSTANCE)
      // A shared INSTANCE factory object. It is uncached, and providesBuildMetaProvider caches the
      // result that depends on it.
      defaultIsEnterpriseBuildProvider = DefaultIsEnterpriseBuild.MetroFactory.INSTANCE
      // Assigned before providesBuildMetaProvider, which reads it.
      providesBuildTypeProvider = provider(AppBindingContainer.ProvidesBuildTypeMetroFactory.INSTANCE)
      // Cached, so the build meta is computed once and shared by every binding below that takes
      // it.
      providesBuildMetaProvider = provider(
          AppBindingContainer.ProvidesBuildMetaMetroFactory(
              InstanceFactory(contextInstance),
              providesBuildTypeProvider,
              defaultIsEnterpriseBuildProvider,
          ),
      )
      // Uncached, so the cache directory is resolved again on each get().
      providesCacheDirectoryProvider = AppBindingContainer.ProvidesCacheDirectoryMetroFactory(InstanceFactory(contextInstance))
      defaultPreferencesDataStoreFactoryProvider = provider(
          DefaultTeamChatIntro.MetroFactory(
              InstanceFactory(contextInstance),
              12,
          ),
      )
      // The builder is sized for 0 single providers and 1 collection provider. This matches the
      // one addCollectionProvider call that follows.
      val featureFlagProvidersBuilder = SetFactory.Builder<Any>(0, 1)
      // The contributed collection is merged into the set handed to the feature flag service. An
      // empty collection gives an empty set, not null.
      featureFlagProvidersBuilder.addCollectionProvider(
          DefaultTestPush.MetroFactory(
              DefaultTeamChatNicknames.MetroFactory(
                  providesBuildMetaProvider,
                  defaultPreferencesDataStoreFactoryProvider,
                  11,
              ),
              10,
          ),
      )
      // The set is built here, after every contribution has been added. Adding to the builder
      // after build() would not reach this service.
      defaultFeatureFlagServiceProvider = provider(
          IntentResolver.MetroFactory(
              featureFlagProvidersBuilder.build(),
              providesBuildMetaProvider,
              singleton(DefaultFeaturesProvider.MetroFactory.INSTANCE),
              13,
          ),
      )
      // rustClientBuilderProvider and rustSdkMetadataProvider are two distinct shared objects of
      // the same factory type. Swapping them swaps the bindings.
      rustClientBuilderProvider = RustSdkMetadata.MetroFactory.`INSTANCE$1`
      rustSdkMetadataProvider = RustSdkMetadata.MetroFactory.INSTANCE
      defaultUserAgentProvider = provider(
          DefaultOAuthUrlParser.MetroFactory(
              providesBuildMetaProvider,
              23,
          ),
      )
      // Kept as a local because only the session store reads it. It is cached, so every store
      // access shares one database instance.
      val sessionDatabaseProvider = provider(DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 19))
      // The session store is cached. Everything below that reads sessions shares this one store.
      databaseSessionStoreProvider = provider(
          DefaultTeamChatNicknames.MetroFactory(
              sessionDatabaseProvider,
              providesCoroutineDispatchersProvider,
              21,
          ),
      )
      // Cached, so one work manager instance is reused everywhere.
      providesWorkManagerProvider = provider(
          DefaultIntentProvider.MetroFactory(InstanceFactory(contextInstance), 8),
      )
      // Depends on the session store, the app scope and the dispatchers. All three must already be
      // assigned at this point.
      defaultSessionObserverProvider = provider(
          CommandParser.MetroFactory(
              databaseSessionStoreProvider,
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              23,
          ),
      )
      // Combines the work manager with the session observer, so both must be assigned above.
      defaultWorkManagerSchedulerProvider = provider(
          DefaultTeamChatNicknames.MetroFactory(
              providesWorkManagerProvider,
              defaultSessionObserverProvider,
              22,
          ),
      )
      defaultSystemClockProvider = DefaultSystemClock.MetroFactory.INSTANCE
      // Not wrapped in provider(...), so each get() builds a new instance from these eleven
      // inputs. The inputs that are themselves cached are still shared.
      rustMatrixClientFactoryProvider = HomePresenter.MetroFactory(
          providesCacheDirectoryProvider,
          providesAppCoroutineScopeProvider,
          providesCoroutineDispatchersProvider,
          databaseSessionStoreProvider,
          defaultUserAgentProvider,
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 4),
          defaultSystemClockProvider,
          noopAnalyticsServiceProvider,
          defaultFeatureFlagServiceProvider,
          rustClientBuilderProvider,
          defaultWorkManagerSchedulerProvider,
      )
      // Uncached, so the base directory is resolved again on each get().
      providesBaseDirectoryProvider = AppBindingContainer.ProvidesBaseDirectoryMetroFactory(InstanceFactory(contextInstance))
      // Built from the base and cache directory providers, which must be assigned first.
      sessionPathsFactoryProvider = RetrofitFactory.MetroFactory(
          providesBaseDirectoryProvider as Factory<*>,
          providesCacheDirectoryProvider as Provider<*>,
          13,
      )
      // Uncached, and it nests a RetrofitFactory.MetroFactory that takes the session paths and the
      // Matrix client factory. Both must already exist.
      defaultEnterpriseServiceProvider = IntentResolver.MetroFactory(
          RetrofitFactory.MetroFactory(
              sessionPathsFactoryProvider as Factory<*>,
              rustMatrixClientFactoryProvider as Provider<*>,
              11,
          ),
          defaultJsonProvider,
          providesBuildMetaProvider,
          2,
      )
      // Wraps the Android resources factory. Each get() reads resources through the application
      // context.
      androidStringProvider = DefaultTestPush.MetroFactory(
          AppBindingContainer.ProvidesResourcesMetroFactory(
              InstanceFactory(contextInstance),
          ),
          17,
      )
      // Depends only on androidStringProvider, so it must follow that step.
      defaultOAuthRedirectUrlProvider = DefaultOAuthRedirectUrlProvider.MetroFactory(androidStringProvider, 0)
      // Cached, so one authentication service is shared. It needs the session paths, the session
      // store, the client factory and the enterprise service, all assigned above.
      rustMatrixAuthenticationServiceProvider = provider(
          DefaultVoiceRecorder.MetroFactory(
              sessionPathsFactoryProvider,
              providesCoroutineDispatchersProvider,
              databaseSessionStoreProvider,
              rustMatrixClientFactoryProvider,
              RetrofitFactory.MetroFactory(
                  providesBuildMetaProvider,
                  defaultOAuthRedirectUrlProvider,
                  12,
              ),
              defaultEnterpriseServiceProvider,
              defaultFeatureFlagServiceProvider,
              4,
          ),
      )
      // The sync orchestrator factory is wrapped in InstanceFactory, so every get() returns the
      // same factory object. Sessions create orchestrators through that object.
      matrixSessionCacheProvider = provider(
          MatrixSessionCache.MetroFactory(
              rustMatrixAuthenticationServiceProvider,
              InstanceFactory(
                  SyncOrchestrator.Factory.Impl(
                      SyncOrchestrator.MetroFactory(
                          providesAppForegroundStateServiceProvider,
                          defaultNetworkMonitorProvider,
                          providesCoroutineDispatchersProvider,
                          noopAnalyticsServiceProvider,
                      ),
                  ),
              ),
              noopAnalyticsServiceProvider,
              0,
          ),
      )
      // Reads the session cache, so it must come after matrixSessionCacheProvider.
      defaultTeamChatCallHistoryProvider = provider(
          MatrixSessionCache.MetroFactory(
              InstanceFactory(contextInstance),
              matrixSessionCacheProvider,
              providesCoroutineDispatchersProvider,
              1,
          ),
      )
      // Uncached. Every binding that takes it gets its own instance backed by the shared data
      // store factory.
      defaultAppPreferencesStoreProvider = DefaultTeamChatNicknames.MetroFactory(
          providesBuildMetaProvider,
          defaultPreferencesDataStoreFactoryProvider,
          17,
      )
      // Kept as a local because only the dynamic interceptor below reads it. It is cached, so
      // there is a single interceptor instance.
      val httpLoggingInterceptorProvider = provider(NetworkBindingContainer.ProvidesHttpLoggingInterceptorMetroFactory.INSTANCE)
      // Cached, so the OkHttp client below always receives the same interceptor instance.
      dynamicHttpLoggingInterceptorProvider = provider(
          DefaultTeamChatNicknames.MetroFactory(
              defaultAppPreferencesStoreProvider,
              httpLoggingInterceptorProvider,
              16,
          ),
      )
      // One shared OkHttp client. The image loader, bug reporter and problem reports all take this
      // provider, so they share its connection pool.
      providesOkHttpClientProvider = provider(
          RetrofitFactory.MetroFactory(
              DefaultOAuthUrlParser.MetroFactory(defaultUserAgentProvider, 22),
              dynamicHttpLoggingInterceptorProvider,
              15,
          ),
      )
      // The image loader holder is cached and reuses the shared OkHttp client.
      defaultImageLoaderHolderProvider = provider(
          RetrofitFactory.MetroFactory(
              ImageCompressor.MetroFactory(InstanceFactory(contextInstance), providesOkHttpClientProvider, 7),
              defaultSessionObserverProvider,
              14,
          ),
      )
      defaultBuildVersionSdkIntProvider = DefaultBuildVersionSdkIntProvider.MetroFactory.INSTANCE
      // Uncached. The notification and call bindings below each get a new loader built from the
      // context and the SDK int provider.
      defaultNotificationBitmapLoaderProvider = ImageCompressor.MetroFactory(
          InstanceFactory(contextInstance),
          defaultBuildVersionSdkIntProvider,
          12,
      )
      defaultCurrentCallServiceProvider = provider(DefaultCurrentCallService.MetroFactory.INSTANCE)
      defaultTeamChatDecoyModeProvider = provider(DefaultTeamChatDecoyMode.MetroFactory.INSTANCE)
      // Needs the session cache and the call history, so it must follow both.
      defaultCallNotificationEventResolverProvider = LoginModePresenter.MetroFactory(
          androidStringProvider,
          providesAppForegroundStateServiceProvider,
          matrixSessionCacheProvider,
          defaultTeamChatCallHistoryProvider,
          10,
      )
      providesLockScreenConfigProvider = LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
      preferencesLockScreenStoreProvider = DefaultMigrationStore.MetroFactory(
          defaultPreferencesDataStoreFactoryProvider,
          14,
      )
      // aESEncryptionDecryptionServiceProvider and keyStoreSecretKeyRepositoryProvider come from
      // the same factory type but are different bindings. The first is a shared uncached object;
      // the second is cached.
      aESEncryptionDecryptionServiceProvider = KeyStoreSecretKeyRepository.MetroFactory.INSTANCE
      keyStoreSecretKeyRepositoryProvider = provider(KeyStoreSecretKeyRepository.MetroFactory(0))
      // The biometric manager takes the key store repository and the lock screen store, both
      // assigned just above.
      defaultBiometricAuthenticatorManagerProvider = provider(
          TeamChatCallsPresenter.MetroFactory(
              InstanceFactory(contextInstance),
              preferencesLockScreenStoreProvider,
              providesLockScreenConfigProvider,
              aESEncryptionDecryptionServiceProvider,
              keyStoreSecretKeyRepositoryProvider,
              providesAppCoroutineScopeProvider,
              1,
          ),
      )
      // Uncached. The panic wiper and later bindings each get their own logout use case built from
      // the shared session store and session cache.
      defaultLogoutUseCaseProvider = DefaultLogoutUseCase.MetroFactory(databaseSessionStoreProvider, matrixSessionCacheProvider, 0)
      // Cached, so one wiper is shared by the lock screen service, the panic PIN handler, the
      // auto-wipe guard and the device guard.
      defaultPanicWiperProvider = provider(
          LeaveRoomPresenter.MetroFactory(
              defaultLogoutUseCaseProvider,
              DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstance), 10),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              3,
          ),
      )
      defaultTeamChatPinBoundKeyProvider = provider(DefaultTeamChatPinBoundKey.MetroFactory.INSTANCE)
      // Kept as a local because only the PIN code manager reads it.
      val pinCodeSupportProvider = provider(DefaultTeamChatPinBoundKey.MetroFactory.`INSTANCE$1`)
      // Takes both the cached key store repository and the uncached encryption service. Their
      // order in the argument list must match the factory parameters.
      defaultPinCodeManagerProvider = provider(
          DefaultVoiceRecorder.MetroFactory(
              keyStoreSecretKeyRepositoryProvider,
              aESEncryptionDecryptionServiceProvider,
              preferencesLockScreenStoreProvider,
              providesCoroutineDispatchersProvider,
              pinCodeSupportProvider,
              providesLockScreenConfigProvider,
              defaultTeamChatPinBoundKeyProvider,
              1,
          ),
      )
      pinScreenVisibilityProvider = provider(PinScreenVisibility.MetroFactory.INSTANCE)
      defaultTeamChatScreenGuardsProvider = provider(
          DefaultIntentProvider.MetroFactory(InstanceFactory(contextInstance), 1),
      )
      defaultTeamChatSecurityLevelProvider = provider(
          MatrixSessionCache.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              27,
          ),
      )
      // The lock screen service collects fifteen inputs. Every one of them, including the security
      // level and screen guard providers, must be assigned before this step.
      defaultLockScreenServiceProvider = provider(
          DefaultLockScreenService.MetroFactory(
              providesLockScreenConfigProvider,
              preferencesLockScreenStoreProvider,
              defaultPinCodeManagerProvider,
              providesAppCoroutineScopeProvider,
              defaultSessionObserverProvider,
              providesAppForegroundStateServiceProvider,
              defaultBiometricAuthenticatorManagerProvider,
              defaultPanicWiperProvider,
              defaultCurrentCallServiceProvider,
              pinScreenVisibilityProvider,
              DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstance), 12),
              defaultTeamChatSecurityLevelProvider,
              defaultTeamChatDecoyModeProvider,
              DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstance), 13),
              defaultTeamChatScreenGuardsProvider,
          ),
      )
      // Uncached, so each get() builds a new instance around the notification manager provider.
      defaultActiveNotificationsProvider = DefaultOAuthUrlParser.MetroFactory(providesNotificationManagerCompatProvider, 27)
      defaultNotificationDisplayerProvider = ImageCompressor.MetroFactory(
          InstanceFactory(contextInstance),
          providesNotificationManagerCompatProvider,
          13,
      )
      // Cached, so notification channels are set up once per graph.
      defaultNotificationChannelsProvider = provider(
          TeamChatIntroController.MetroFactory(
              providesNotificationManagerCompatProvider,
              androidStringProvider,
              InstanceFactory(contextInstance),
              defaultEnterpriseServiceProvider,
              defaultAppPreferencesStoreProvider,
          ),
      )
      defaultIntentProvider = DefaultIntentProvider.MetroFactory(InstanceFactory(contextInstance), 0)
      notificationActionIdsProvider = DefaultOAuthUrlParser.MetroFactory(providesBuildMetaProvider, 29)
      // Needs the intent provider and the notification action ids, both assigned on the lines
      // above.
      pendingIntentFactoryProvider = DefaultAcceptInvite.MetroFactory(
          InstanceFactory(contextInstance),
          defaultIntentProvider,
          defaultSystemClockProvider,
          notificationActionIdsProvider,
          14,
      )
      defaultTeamChatDisguiseProvider = provider(
          DefaultTeamChatIntro.MetroFactory(
              InstanceFactory(contextInstance),
              22,
          ),
      )
      // Uncached. Each get() builds a notification creator from the cached channel and disguise
      // providers plus four separately parameterized helper factories.
      defaultNotificationCreatorProvider = HomePresenter.MetroFactory(
          InstanceFactory(contextInstance),
          defaultNotificationChannelsProvider,
          androidStringProvider,
          providesBuildMetaProvider,
          pendingIntentFactoryProvider,
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(contextInstance),
              notificationActionIdsProvider,
              androidStringProvider,
              defaultSystemClockProvider,
              16,
          ),
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(contextInstance),
              notificationActionIdsProvider,
              androidStringProvider,
              defaultSystemClockProvider,
              17,
          ),
          defaultNotificationBitmapLoaderProvider,
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(contextInstance),
              notificationActionIdsProvider,
              androidStringProvider,
              defaultSystemClockProvider,
              15,
          ),
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(contextInstance),
              notificationActionIdsProvider,
              androidStringProvider,
              defaultSystemClockProvider,
              18,
          ),
          defaultTeamChatDisguiseProvider,
      )
      defaultTeamChatHiddenChatsProvider = provider(
          DefaultTeamChatIntro.MetroFactory(
              InstanceFactory(contextInstance),
              23,
          ),
      )
      defaultTeamChatTravelModeProvider = provider(
          ImageCompressor.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatHiddenChatsProvider,
              19,
          ),
      )
      defaultAppNavigationStateServiceProvider = provider(
          DefaultTeamChatNicknames.MetroFactory(
              providesAppForegroundStateServiceProvider,
              providesAppCoroutineScopeProvider,
              23,
          ),
      )
      // Cached, so a single drawer manager is shared by incoming push handling, calls and event
      // receipt. Its nested factories are uncached and are rebuilt each time the manager itself is
      // first created.
      defaultNotificationDrawerManagerProvider = provider(
          DefaultLockScreenService.MetroFactory(
              defaultNotificationDisplayerProvider,
              RootPresenter.MetroFactory(
                  defaultNotificationDisplayerProvider as Provider<*>,
                  LeaveRoomPresenter.MetroFactory(
                      defaultNotificationCreatorProvider as Factory<*>,
                      CommandParser.MetroFactory(
                          defaultNotificationBitmapLoaderProvider,
                          androidStringProvider,
                          defaultNotificationCreatorProvider,
                          21,
                      ) as Factory<*>,
                      DefaultTeamChatNicknames.MetroFactory(
                          androidStringProvider,
                          defaultNotificationCreatorProvider,
                          18,
                      ) as Factory<*>,
                      defaultActiveNotificationsProvider as Provider<*>,
                      8,
                  ) as Factory<*>,
                  defaultEnterpriseServiceProvider as Provider<*>,
                  databaseSessionStoreProvider,
                  noopAnalyticsServiceProvider,
                  6,
              ),
              defaultAppNavigationStateServiceProvider,
              providesAppCoroutineScopeProvider,
              matrixSessionCacheProvider,
              defaultImageLoaderHolderProvider,
              defaultActiveNotificationsProvider,
              defaultSessionObserverProvider,
              defaultTeamChatSecurityLevelProvider,
              defaultLockScreenServiceProvider,
              defaultTeamChatHiddenChatsProvider,
              TeamChatIntroController.MetroFactory(
                  InstanceFactory(contextInstance),
                  defaultNotificationChannelsProvider,
                  defaultNotificationDisplayerProvider,
                  pendingIntentFactoryProvider,
                  defaultTeamChatHiddenChatsProvider,
                  7,
              ),
              defaultTeamChatDisguiseProvider,
              defaultTeamChatTravelModeProvider,
              defaultTeamChatDecoyModeProvider,
          ),
      )
      // Cached, so one active call manager is shared. defaultElementCallEntryPointProvider below
      // depends on it.
      defaultActiveCallManagerProvider = provider(
          DefaultPushHandler.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              CommandParser.MetroFactory(
                  matrixSessionCacheProvider,
                  defaultNotificationDrawerManagerProvider,
                  defaultCallNotificationEventResolverProvider,
                  20,
              ),
              DefaultAcceptInvite.MetroFactory(
                  InstanceFactory(contextInstance),
                  matrixSessionCacheProvider,
                  defaultImageLoaderHolderProvider,
                  defaultNotificationBitmapLoaderProvider,
                  2,
              ),
              providesNotificationManagerCompatProvider,
              matrixSessionCacheProvider,
              defaultCurrentCallServiceProvider,
              providesAppForegroundStateServiceProvider,
              defaultImageLoaderHolderProvider,
              defaultSystemClockProvider,
              defaultTeamChatCallHistoryProvider,
              defaultTeamChatDecoyModeProvider,
          ),
      )
      defaultActiveRoomsHolderProvider = provider(DefaultActiveRoomsHolder.MetroFactory.INSTANCE)
      defaultElementCallEntryPointProvider = SendQueues.MetroFactory(
          InstanceFactory(contextInstance),
          defaultActiveCallManagerProvider,
          1,
      )
      liveLocationSharingCoordinatorProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              defaultSystemClockProvider,
              10,
          ),
      )
      defaultTeamChatPanicPinChoiceProvider = provider(
          DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstance), 11),
      )
      // Uncached. Each get() wires the shared wiper, the PIN choice and the decoy mode into a new
      // handler.
      teamChatPanicPinHandlerProvider = CommandParser.MetroFactory(
          defaultPanicWiperProvider,
          defaultTeamChatPanicPinChoiceProvider,
          defaultTeamChatDecoyModeProvider,
          3,
      )
      defaultTeamChatProtectionOptionsProvider = provider(
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 28),
      )
      defaultTeamChatDeviceSafetyProvider = provider(
          MatrixSessionCache.MetroFactory(
              InstanceFactory(contextInstance),
              providesBuildMetaProvider,
              providesCoroutineDispatchersProvider,
              28,
          ),
      )
      defaultSessionPreferencesStoreFactoryProvider = provider(
          ImageCompressor.MetroFactory(
              InstanceFactory(contextInstance),
              defaultSessionObserverProvider,
              11,
          ),
      )
      // Uncached, but it always forwards to the single cached drawer manager.
      defaultOnNotifiableEventReceivedProvider = DefaultTeamChatNicknames.MetroFactory(
          defaultNotificationDrawerManagerProvider,
          providesAppCoroutineScopeProvider,
          19,
      )
      defaultTeamChatVerifiedOnlyChatsProvider = provider(
          ImageCompressor.MetroFactory(
              InstanceFactory(contextInstance),
              databaseSessionStoreProvider,
              20,
          ),
      )
      notificationClickHandlerProvider = provider(DiagnosticPushHandler.MetroFactory.`INSTANCE$1`)
      providesPushDatabaseProvider = provider(
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 14),
      )
      // Uncached. Each get() wraps the shared push database, so the history data itself is not
      // duplicated.
      defaultPushHistoryServiceProvider = MatrixSessionCache.MetroFactory(
          providesPushDatabaseProvider,
          defaultSystemClockProvider,
          InstanceFactory(contextInstance),
          24,
      )
      teamChatAvailableUpdateStoreProvider = provider(
          MatrixSessionCache.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              17,
          ),
      )
      teamChatBetaUpdatesStoreProvider = provider(
          MatrixSessionCache.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              18,
          ),
      )
      teamChatUpdateNotifierProvider = DefaultAudioFocus.MetroFactory(InstanceFactory(contextInstance), 8)
      // Takes the notifier twice: once directly and once wrapped in a SendQueues factory. Both
      // resolve to uncached instances built from the same context.
      teamChatUpdateCheckerProvider = provider(
          SpacePresenter.MetroFactory(
              InstanceFactory(contextInstance),
              providesBuildMetaProvider,
              SendQueues.MetroFactory(
                  InstanceFactory(contextInstance),
                  teamChatUpdateNotifierProvider,
                  29,
              ),
              teamChatUpdateNotifierProvider,
              providesAppForegroundStateServiceProvider,
              defaultCurrentCallServiceProvider,
              teamChatAvailableUpdateStoreProvider,
              teamChatBetaUpdatesStoreProvider,
          ),
      )
      // Reads the update checker, so it must come after teamChatUpdateCheckerProvider.
      defaultTeamChatUpdaterProvider = provider(
          DefaultTeamChatUpdater.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              teamChatUpdateCheckerProvider,
              teamChatUpdateNotifierProvider,
              providesAppForegroundStateServiceProvider,
              teamChatAvailableUpdateStoreProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      fallbackNotificationFactoryProvider = DefaultOAuthUrlParser.MetroFactory(defaultSystemClockProvider, 28)
      defaultLocaleChangeObserverProvider = provider(
          DefaultAudioFocus.MetroFactory(InstanceFactory(contextInstance), 15),
      )
      // The timezone, locale and clock providers are three distinct shared objects of one factory
      // class. They are told apart only by which instance field is read.
      providesTimezoneProvider = DateFormatterBindingContainer.ProvidesClockMetroFactory.`INSTANCE$2`
      providesLocaleProvider = DateFormatterBindingContainer.ProvidesClockMetroFactory.`INSTANCE$1`
      providesClockProvider = DateFormatterBindingContainer.ProvidesClockMetroFactory.INSTANCE
      dateFormattersProvider = provider(
          DefaultOAuthUrlParser.MetroFactory(
              defaultLocaleChangeObserverProvider,
              12,
          ),
      )
      // Uncached, so each get() computes from the current clock and timezone rather than from a
      // fixed value.
      localDateTimeProvider = DefaultTeamChatNicknames.MetroFactory(
          providesClockProvider,
          providesTimezoneProvider,
          9,
      )
      defaultDateFormatterDayProvider = RetrofitFactory.MetroFactory(
          localDateTimeProvider,
          dateFormattersProvider,
          10,
      )
      // Builds a nested formatter chain from localDateTimeProvider and dateFormattersProvider.
      // Both must be assigned before this step.
      defaultPushDataStoreProvider = LoginModePresenter.MetroFactory(
          providesPushDatabaseProvider,
          RootPresenter.MetroFactory(
              LoginModePresenter.MetroFactory(
                  androidStringProvider,
                  localDateTimeProvider,
                  dateFormattersProvider,
                  defaultDateFormatterDayProvider,
                  7,
              ) as Factory<*>,
              CommandParser.MetroFactory(
                  androidStringProvider,
                  localDateTimeProvider,
                  dateFormattersProvider,
                  16,
              ) as Factory<*>,
              defaultDateFormatterDayProvider as Provider<*>,
              DefaultTeamChatNicknames.MetroFactory(localDateTimeProvider, dateFormattersProvider, 6) as Provider<*>,
              DefaultTeamChatNicknames.MetroFactory(localDateTimeProvider, dateFormattersProvider, 7) as Provider<*>,
              4,
          ),
          providesCoroutineDispatchersProvider,
          defaultPreferencesDataStoreFactoryProvider,
          12,
      )
      defaultMutableBatteryOptimizationStoreProvider = DefaultTestPush.MetroFactory(
          defaultPushDataStoreProvider,
          12,
      )
      defaultUserPushStoreFactoryProvider = provider(
          ImageCompressor.MetroFactory(
              InstanceFactory(contextInstance),
              defaultPreferencesDataStoreFactoryProvider,
              15,
          ),
      )
      defaultNotificationConversationServiceProvider = provider(
          SpacePresenter.MetroFactory(
              InstanceFactory(contextInstance),
              defaultIntentProvider,
              defaultNotificationBitmapLoaderProvider,
              matrixSessionCacheProvider,
              defaultImageLoaderHolderProvider,
              defaultLockScreenServiceProvider,
              defaultSessionObserverProvider,
              providesAppCoroutineScopeProvider,
              6,
          ),
      )
      defaultTeamChatDeletedChatsProvider = provider(
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 21),
      )
      // Cached, so one result processor is shared. It depends on the updater, the drawer manager
      // and the session cache, all assigned earlier.
      defaultNotificationResultProcessorProvider = provider(
          RootNavStateFlowFactory.MetroFactory(
              defaultPushHistoryServiceProvider,
              defaultMutableBatteryOptimizationStoreProvider,
              fallbackNotificationFactoryProvider,
              defaultUserPushStoreFactoryProvider,
              DefaultAcceptInvite.MetroFactory(
                  defaultActiveNotificationsProvider,
                  defaultNotificationDisplayerProvider,
                  InstanceFactory(contextInstance),
                  androidStringProvider,
              ),
              defaultOnNotifiableEventReceivedProvider,
              defaultElementCallEntryPointProvider,
              defaultNotificationChannelsProvider,
              providesAppCoroutineScopeProvider,
              TeamChatCallsPresenter.MetroFactory(
                  InstanceFactory(contextInstance),
                  defaultNotificationDrawerManagerProvider,
                  defaultNotificationConversationServiceProvider,
                  matrixSessionCacheProvider,
                  defaultImageLoaderHolderProvider,
                  providesCoroutineDispatchersProvider,
                  4,
              ),
              defaultTeamChatDeletedChatsProvider,
              defaultTeamChatUpdaterProvider,
              matrixSessionCacheProvider,
          ),
      )
      diagnosticPushHandlerProvider = provider(DiagnosticPushHandler.MetroFactory.INSTANCE)
      dataStorePushClientSecretStoreProvider = DefaultOAuthRedirectUrlProvider.MetroFactory(
          defaultPreferencesDataStoreFactoryProvider,
          2,
      )
      defaultPushClientSecretProvider = DefaultTestPush.MetroFactory(
          dataStorePushClientSecretStoreProvider,
          15,
      )
      // The sync request builder factory is wrapped in InstanceFactory, so every get() returns the
      // same factory object.
      defaultPushHandlerProvider = provider(
          DefaultPushHandler.MetroFactory(
              DefaultOAuthRedirectUrlProvider.MetroFactory(defaultPushDataStoreProvider, 1),
              defaultPushClientSecretProvider,
              providesBuildMetaProvider,
              diagnosticPushHandlerProvider,
              defaultPushHistoryServiceProvider,
              defaultUserPushStoreFactoryProvider,
              noopAnalyticsServiceProvider,
              defaultSystemClockProvider,
              defaultWorkManagerSchedulerProvider,
              InstanceFactory(
                  DefaultSyncPendingNotificationsRequestBuilder.Factory.Impl(
                      SpaceSettingsFlowNode.MetroFactory(
                          defaultBuildVersionSdkIntProvider,
                          defaultNetworkMonitorProvider,
                          defaultFeatureFlagServiceProvider,
                      ),
                  ),
              ),
              defaultNotificationResultProcessorProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      teamChatPushStoreProvider = provider(
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 18),
      )
      preferencesCrashDataStoreProvider = DefaultOAuthUrlParser.MetroFactory(
          defaultPreferencesDataStoreFactoryProvider,
          4,
      )
      defaultBugReporterUrlProvider = DefaultLogoutUseCase.MetroFactory(
          defaultEnterpriseServiceProvider,
          databaseSessionStoreProvider,
          28,
      )
      defaultScreenshotHolderProvider = provider(
          DefaultAudioFocus.MetroFactory(InstanceFactory(contextInstance), 2),
      )
      rustTracingServiceProvider = DefaultOAuthUrlParser.MetroFactory(providesBuildMetaProvider, 18)
      // Cached, so one bug reporter is shared. It reuses the shared OkHttp client and session
      // cache.
      defaultBugReporterProvider = provider(
          RootNavStateFlowFactory.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              defaultScreenshotHolderProvider,
              preferencesCrashDataStoreProvider,
              providesCoroutineDispatchersProvider,
              providesOkHttpClientProvider,
              defaultUserAgentProvider,
              databaseSessionStoreProvider,
              providesBuildMetaProvider,
              defaultBugReporterUrlProvider,
              rustSdkMetadataProvider,
              matrixSessionCacheProvider,
              rustTracingServiceProvider,
          ),
      )
      defaultLogFilesRemoverProvider = DefaultOAuthUrlParser.MetroFactory(defaultBugReporterProvider, 5)
      appMigration01Provider = DefaultTestPush.MetroFactory(defaultLogFilesRemoverProvider, 8)
      // Kept as a local and passed twice below: once directly and once wrapped in
      // DefaultTestPush.MetroFactory.
      val announcementStoreFactory = DefaultMigrationStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider, 1)
      defaultAnnouncementServiceProvider = RetrofitFactory.MetroFactory(
          announcementStoreFactory as Factory<*>,
          DefaultTestPush.MetroFactory(announcementStoreFactory, 1) as Provider<*>,
          1,
      )
      // Kept as a local because only the migration presenter reads it.
      val migrationStoreFactory = DefaultMigrationStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider, 0)
      // Sized for 10 single providers and 0 collections. It receives exactly ten addProvider
      // calls, so adding or removing one means changing this count.
      val migrationsBuilder = SetFactory.Builder<Any>(10, 0)
      migrationsBuilder.addProvider(DefaultMigrationStore.MetroFactory(appMigration01Provider, 23))
      migrationsBuilder.addProvider(
          DefaultLogoutUseCase.MetroFactory(
              databaseSessionStoreProvider,
              defaultSessionPreferencesStoreFactoryProvider,
              20,
          ),
      )
      migrationsBuilder.addProvider(DefaultMigrationStore.MetroFactory(defaultAnnouncementServiceProvider, 25))
      migrationsBuilder.addProvider(DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstance), 21))
      migrationsBuilder.addProvider(
          DefaultLogoutUseCase.MetroFactory(
              databaseSessionStoreProvider,
              matrixSessionCacheProvider,
              23,
          ),
      )
      migrationsBuilder.addProvider(DefaultMigrationStore.MetroFactory(defaultLogFilesRemoverProvider, 24))
      migrationsBuilder.addProvider(
          DefaultLogoutUseCase.MetroFactory(
              databaseSessionStoreProvider,
              defaultWorkManagerSchedulerProvider,
              24,
          ),
      )
      migrationsBuilder.addProvider(
          DefaultLogoutUseCase.MetroFactory(
              databaseSessionStoreProvider,
              providesBaseDirectoryProvider,
              21,
          ),
      )
      migrationsBuilder.addProvider(
          DefaultLogoutUseCase.MetroFactory(
              databaseSessionStoreProvider,
              providesCacheDirectoryProvider,
              22,
          ),
      )
      // This is the tenth addProvider call, which matches the builder's size of 10.
      migrationsBuilder.addProvider(appMigration01Provider)
      // The migration set is built only after all ten providers are added, and the presenter is
      // cached so the set is resolved once.
      migrationPresenterProvider = provider(
          RetrofitFactory.MetroFactory(
              migrationStoreFactory as Factory<*>,
              migrationsBuilder.build() as Provider<*>,
              7,
          ),
      )
      defaultTeamChatCallBackHandlerProvider = provider(
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              defaultLockScreenServiceProvider,
              defaultElementCallEntryPointProvider,
              1,
          ),
      )
      defaultSeenInvitesStoreFactoryProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              defaultSessionObserverProvider,
              6,
          ),
      )
      defaultTeamChatAutoWipeProvider = provider(
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 20),
      )
      // Cached, so one auto-wipe guard is shared. It needs the wiper, the lock screen service and
      // the logout use case, all assigned above.
      teamChatAutoWipeGuardProvider = provider(
          DefaultPushHandler.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatAutoWipeProvider,
              defaultPanicWiperProvider,
              defaultLockScreenServiceProvider,
              providesAppForegroundStateServiceProvider,
              MatrixSessionCache.MetroFactory(
                  InstanceFactory(contextInstance),
                  defaultTeamChatDisguiseProvider,
                  defaultTeamChatDecoyModeProvider,
                  4,
              ),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              defaultTeamChatProtectionOptionsProvider,
              databaseSessionStoreProvider,
              defaultLogoutUseCaseProvider,
              defaultTeamChatSecurityLevelProvider,
          ),
      )
      deviceUnlockCallbackHolderProvider = provider(DeviceUnlockCallbackHolder.MetroFactory.INSTANCE)
      teamChatLeaveCleanerProvider = provider(
          TeamChatLeaveCleaner.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppForegroundStateServiceProvider,
              defaultTeamChatSecurityLevelProvider,
              defaultTeamChatProtectionOptionsProvider,
              databaseSessionStoreProvider,
              matrixSessionCacheProvider,
              defaultImageLoaderHolderProvider,
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              0,
          ),
      )
      accountProviderDataSourceProvider = provider(
          CommandParser.MetroFactory(
              defaultEnterpriseServiceProvider,
              defaultAppPreferencesStoreProvider,
              providesAppCoroutineScopeProvider,
              4,
          ),
      )
      // Reads rustMatrixAuthenticationServiceProvider, which is assigned near the top of init.
      defaultElementClassicConnectionProvider = provider(
          LeaveRoomPresenter.MetroFactory(
              DefaultAudioFocus.MetroFactory(InstanceFactory(contextInstance), 12),
              providesAppCoroutineScopeProvider,
              rustMatrixAuthenticationServiceProvider,
              DefaultOAuthUrlParser.MetroFactory(rustClientBuilderProvider, 17),
              4,
          ),
      )
      defaultCacheServiceProvider = provider(DefaultCacheService.MetroFactory.INSTANCE)
      defaultSystemNotificationsEnabledProvider = provider(
          DefaultMigrationStore.MetroFactory(providesNotificationManagerCompatProvider, 28),
      )
      fileTeamChatBroadcastStoreProvider = provider(
          DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstance), 24),
      )
      defaultTeamChatDirectMessengerProvider = DefaultMigrationStore.MetroFactory(matrixSessionCacheProvider, 29)
      // Uses a DefaultMigrationStore factory as the direct messenger provider. That provider is
      // uncached and rebuilt on each get() from the shared session cache.
      teamChatBroadcastRunnerProvider = provider(
          IntentResolver.MetroFactory(
              providesAppCoroutineScopeProvider,
              fileTeamChatBroadcastStoreProvider,
              defaultTeamChatDirectMessengerProvider,
              8,
          ),
      )
      defaultTeamChatWelcomeMarksProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              matrixSessionCacheProvider,
              19,
          ),
      )
      defaultTeamChatOrgApiProvider = provider(
          DefaultOAuthRedirectUrlProvider.MetroFactory(
              databaseSessionStoreProvider,
              8,
          ),
      )
      teamChatWelcomeRunnerProvider = provider(
          CommandParser.MetroFactory(
              defaultTeamChatOrgApiProvider,
              defaultTeamChatDirectMessengerProvider,
              defaultTeamChatWelcomeMarksProvider,
              8,
          ),
      )
      defaultTeamChatCatalogStoreProvider = provider(
          ImageCompressor.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatOrgApiProvider,
              16,
          ),
      )
      defaultTeamChatWorkAppsApiProvider = provider(
          DefaultOAuthRedirectUrlProvider.MetroFactory(
              databaseSessionStoreProvider,
              10,
          ),
      )
      defaultTeamChatWorkAppsProvider = provider(
          ImageCompressor.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatWorkAppsApiProvider,
              21,
          ),
      )
      // Cached, so one org guard is shared. The welcome runner, work apps and catalog store it
      // takes must already be assigned.
      teamChatOrgGuardProvider = provider(
          DefaultFtueService.MetroFactory(
              providesAppCoroutineScopeProvider,
              InstanceFactory(contextInstance),
              databaseSessionStoreProvider,
              defaultSessionObserverProvider,
              matrixSessionCacheProvider,
              defaultTeamChatOrgApiProvider,
              teamChatWelcomeRunnerProvider,
              providesBuildMetaProvider,
              providesAppForegroundStateServiceProvider,
              defaultTeamChatWorkAppsProvider,
              defaultTeamChatCatalogStoreProvider,
          ),
      )
      teamChatBackupHealthNotifierProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatDecoyModeProvider,
              20,
          ),
      )
      teamChatBackupHealthStoreProvider = provider(
          DefaultKnockRoom.MetroFactory(
              InstanceFactory(contextInstance),
              25,
          ),
      )
      defaultTeamChatRecoveryKeyStoreProvider = provider(
          DefaultTeamChatIntro.MetroFactory(InstanceFactory(contextInstance), 29),
      )
      // Reads the recovery key store, the health store and the health notifier, which are assigned
      // just above.
      teamChatBackupHealthCheckerProvider = provider(
          PushLoopbackTest.MetroFactory(
              databaseSessionStoreProvider,
              matrixSessionCacheProvider,
              defaultTeamChatRecoveryKeyStoreProvider,
              teamChatBackupHealthStoreProvider,
              teamChatBackupHealthNotifierProvider,
              1,
          ),
      )
      teamChatBackupHealthSchedulerProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              21,
          ),
      )
      teamChatDeviceAlertNotifierProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatDecoyModeProvider,
              22,
          ),
      )
      rustTeamChatToDeviceMessengerProvider = RustTeamChatToDeviceMessenger.MetroFactory.INSTANCE
      defaultTeamChatDeviceApiProvider = provider(
          DefaultOAuthRedirectUrlProvider.MetroFactory(
              databaseSessionStoreProvider,
              11,
          ),
      )
      defaultTeamChatDeviceSecurityStoreProvider = provider(
          DefaultIntentProvider.MetroFactory(
              InstanceFactory(contextInstance),
              5,
          ),
      )
      defaultTeamChatNewPhoneApprovalProvider = provider(
          CommandParser.MetroFactory(
              defaultTeamChatDeviceSecurityStoreProvider,
              defaultTeamChatDeviceApiProvider,
              rustTeamChatToDeviceMessengerProvider,
              24,
          ),
      )
      // Cached, so one device guard is shared. It needs the new-phone approval, the device API,
      // the security store and the alert notifier, all assigned earlier.
      teamChatDeviceGuardProvider = provider(
          HomePresenter.MetroFactory(
              providesAppCoroutineScopeProvider,
              databaseSessionStoreProvider,
              defaultSessionObserverProvider,
              matrixSessionCacheProvider,
              defaultTeamChatDeviceApiProvider,
              defaultTeamChatDeviceSecurityStoreProvider,
              rustTeamChatToDeviceMessengerProvider,
              defaultTeamChatNewPhoneApprovalProvider,
              DefaultMigrationStore.MetroFactory(defaultPanicWiperProvider, 12),
              teamChatDeviceAlertNotifierProvider,
              providesAppForegroundStateServiceProvider,
          ),
      )
      defaultRageShakeProvider = provider(
          DefaultAudioFocus.MetroFactory(InstanceFactory(contextInstance), 1),
      )
      teamChatProblemReportsProvider = provider(
          IntentResolver.MetroFactory(
              providesBuildMetaProvider,
              preferencesCrashDataStoreProvider,
              DefaultLogoutUseCase.MetroFactory(providesOkHttpClientProvider, databaseSessionStoreProvider, 29),
              10,
          ),
      )
      defaultTeamChatRecoveryKeyClipboardProvider = provider(
          SendQueues.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              27,
          ),
      )
      defaultTeamChatNotesStoreProvider = provider(
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatPinBoundKeyProvider,
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              9,
          ),
      )
      // init7() and init8() must run before the final step, which reads the three lateinit fields.
      init7()
      init8()
      // Built last because it reads defaultOAuthActionFlowProvider,
      // localNetworkPermissionGateProvider and saveAccountProviderToHistoryProvider. If any of
      // these is still unassigned, init throws UninitializedPropertyAccessException.
      loginModePresenterProvider = LoginModePresenter.MetroFactory(
          defaultOAuthActionFlowProvider,
          rustMatrixAuthenticationServiceProvider,
          localNetworkPermissionGateProvider,
          saveAccountProviderToHistoryProvider,
          0,
      )
    }
  }
}
