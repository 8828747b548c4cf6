/*
 * Builds the dependency wiring for QR-code and account login as a child graph of AppGraph.Impl.
 * The init block turns providers read from the parent into a set of factory fields that several
 * screens share. nodeFactories() then assembles, on every call, a map from 32 node classes to
 * assisted node factories by chaining presenter factories into node factories. Only the QR code
 * login manager is memoized, through DoubleCheck, so the provider handed to the scan presenter and
 * qrCodeLoginManager() return one instance. Fields are assigned in dependency order inside init,
 * and both public methods rely on construction having finished.
 */
package io.element.android.x.di

import io.element.android.appnav.intent.ShareIntentHandler
import io.element.android.libraries.permissions.impl.localnetwork.LocalNetworkPermissionGate
import io.element.android.features.viewfolder.impl.file.FileSaver
import io.element.android.features.viewfolder.impl.file.FileSharer
import io.element.android.features.viewfolder.impl.file.FileContentReader
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.crash.CrashDetectionPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.appnav.RootFlowNodeAssistedFactory
import io.element.android.appnav.intent.`IntentResolver$MetroFactory`
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.logout.impl.LogoutNodeAssistedFactory
import io.element.android.features.preferences.impl.labs.LabsNodeAssistedFactory
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.reportroom.impl.ReportRoomNodeAssistedFactory
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.provider as lambdaProvider
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.LoggedInAppScopeFlowNode
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.RootFlowNode
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.SyncOrchestrator
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.licenses.impl.DependenciesFlowNode
import io.element.android.features.licenses.impl.DependenciesFlowNodeAssistedFactory
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.classic.ElementClassicConnectionPresenter
import io.element.android.features.login.impl.di.QrCodeLoginBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.qrcode.DefaultQrCodeLoginManager
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicNode
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicPresenter
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupNode
import io.element.android.features.login.impl.screens.classic.root.RootNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderPresenter
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordPresenter
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode
import io.element.android.features.login.impl.screens.onboarding.OnBoardingPresenter
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpNode
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.LogoutNode
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.about.AboutNodeAssistedFactory
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNodeAssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.share.impl.ShareNode
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.features.signedout.impl.SignedOutPresenter
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.features.startchat.impl.StartChatFlowNode
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter
import io.element.android.features.viewfolder.impl.folder.FolderItemsReader
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNodeAssistedFactory
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerPresenter
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory`
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import io.element.android.x.oidc.`DefaultOAuthRedirectUrlProvider$MetroFactory`
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.AssistedNodeFactory
import kotlin.reflect.KClass
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderPresenter
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanPresenter
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpPresenter
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.accountselect.impl.AccountSelectPresenter
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupPresenter
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter
import io.element.android.features.licenses.impl.list.LicensesProvider
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroPresenter
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory

/**
 * Holds the parent graph and reads its providers on demand instead of copying them. Bindings such
 * as the authentication service, session store, build meta and contexts therefore behave however
 * the parent supplies them. Implementing both QrCodeLoginGraph and QrCodeLoginBindings lets this
 * one object act as the graph and as the source of the manager binding.
 */
internal class QrCodeLoginGraphImpl(
    private val appGraphImpl: AppGraph.Impl,
) : QrCodeLoginGraph,
    QrCodeLoginBindings {
    /**
     * The only field wrapped in DoubleCheck. The first invoke builds a DefaultQrCodeLoginManager
     * and every later invoke returns that same object, so two calls to qrCodeLoginManager() give
     * identical references.
     */
    private val defaultQrCodeLoginManagerProvider: Provider<DefaultQrCodeLoginManager>
    /**
     * Read by the bug reporter URL provider, account provider access control, and the confirm,
     * choose and onboarding presenters. All of them receive this same factory object rather than
     * separate copies.
     */
    private val defaultEnterpriseServiceProvider: DefaultEnterpriseService.MetroFactory
    /**
     * Passed to the rageshake preferences presenter in init and to the onboarding presenter in
     * nodeFactories().
     */
    private val defaultRageshakeFeatureAvailabilityProvider: DefaultRageshakeFeatureAvailability.MetroFactory
    /**
     * Reused by the rageshake detection presenter under the root presenter and by the app
     * developer settings presenter.
     */
    private val defaultRageshakePreferencesPresenterProvider: DefaultRageshakePreferencesPresenter.MetroFactory
    /**
     * Read only when nodeFactories() builds the announcement service for RootFlowNode.
     */
    private val defaultAnnouncementStoreProvider: DefaultAnnouncementStore.MetroFactory
    /**
     * Shared by RootFlowNode, the change server presenter and the onboarding presenter.
     */
    private val defaultAccountProviderAccessControlProvider: DefaultAccountProviderAccessControl.MetroFactory
    /**
     * Shared by the folder item reader and the file viewer presenter, so both format sizes through
     * one factory object.
     */
    private val androidFileSizeFormatterProvider: AndroidFileSizeFormatter.MetroFactory
    /**
     * Wraps one already-built DefaultPermissionsPresenter.Factory.Impl, and InstanceFactory hands
     * back that object on each invoke. The local network gate, the QR intro presenter and the
     * notifications opt-in presenter all get the same permissions factory.
     */
    private val factoryProvider: InstanceFactory<DefaultPermissionsPresenter.Factory>
    /**
     * Feeds the account provider history saver, the confirm account provider presenter and the app
     * developer settings presenter.
     */
    private val defaultAppPreferencesStoreProvider: DefaultAppPreferencesStore.MetroFactory
    /**
     * Used by the login mode presenter and the password login presenter.
     */
    private val saveAccountProviderToHistoryProvider: SaveAccountProviderToHistory.MetroFactory
    /**
     * Shared by the login mode presenter and the change server presenter.
     */
    private val localNetworkPermissionGateProvider: LocalNetworkPermissionGate.MetroFactory
    /**
     * Built last because it reads the gate and history fields. The confirm, choose, classic login
     * and onboarding presenters all take this one factory.
     */
    private val loginModePresenterProvider: LoginModePresenter.MetroFactory

    /**
     * Fields are assigned in dependency order, for example the enterprise service before access
     * control and the gate before the login mode presenter. Kotlin rejects reading a val in init
     * before it is assigned, so reordering these steps stops compilation rather than passing
     * nulls.
     */
    init {
        // The authentication service provider comes straight from the parent graph. Whether it
        // yields one service or many is decided there, not here.
        val authenticationServiceProvider = appGraphImpl.rustMatrixAuthenticationServiceProvider
        val qrCodeLoginManagerFactory = DefaultQrCodeLoginManager.MetroFactory(authenticationServiceProvider)
        // Single instance for the lifetime of this graph
        defaultQrCodeLoginManagerProvider = DoubleCheck.provider(qrCodeLoginManagerFactory)
        // Wraps the parent's context object so it can be passed where a provider is expected.
        // Invoking the wrapper returns that object unchanged.
        val cacheContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // The cache directory is derived from the context. The same factory also feeds the session
        // paths and the matrix client factory below.
        val cacheDirectoryFactory = AppBindingContainer.ProvidesCacheDirectoryMetroFactory(cacheContextFactory)
        // A second wrapper around the same context object, so the base and cache directories
        // resolve from one context.
        val baseContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        val baseDirectoryFactory = AppBindingContainer.ProvidesBaseDirectoryMetroFactory(baseContextFactory)
        // Session paths take the base directory factory first and the cache directory factory
        // second. The constructor arguments are matched by position.
        val directoriesFactory = SessionPathsFactory.MetroFactory(baseDirectoryFactory, cacheDirectoryFactory)
        // Builds a RustMatrixClientFactory factory from the cache directory and parent-graph
        // services. The clock and client builder inputs are stateless INSTANCE factory objects.
        val homePresenterFactory = RustMatrixClientFactory.MetroFactory(
            cacheDirectoryFactory,
            appGraphImpl.providesAppCoroutineScopeProvider,
            appGraphImpl.providesCoroutineDispatchersProvider,
            appGraphImpl.databaseSessionStoreProvider,
            appGraphImpl.defaultUserAgentProvider,
            DefaultSystemClock.MetroFactory.INSTANCE,
            appGraphImpl.noopAnalyticsServiceProvider,
            appGraphImpl.defaultFeatureFlagServiceProvider,
            RustClientBuilderProvider.MetroFactory.INSTANCE,
            appGraphImpl.defaultWorkManagerSchedulerProvider,
        )
        // Each time this provider is evaluated, the lambda constructs a new
        // RoomMembershipObserver. It passes in the paths factory and client factory objects
        // themselves rather than anything they produce.
        val enterpriseDependenciesFactory = lambdaProvider { RoomMembershipObserver(directoriesFactory, homePresenterFactory) }
        // The enterprise service combines that observer provider with the parent's JSON and build
        // meta providers. The resulting field then becomes an input to several later factories.
        defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory(
            enterpriseDependenciesFactory,
            appGraphImpl.defaultJsonProvider,
            appGraphImpl.providesBuildMetaProvider,
        )
        // The bug reporter URL provider depends on the enterprise service field assigned just
        // above and on the session store. This is why the enterprise service must be assigned
        // first.
        val rageshakeAvailabilityDependencyFactory = DefaultBugReporterUrlProvider.MetroFactory(
            defaultEnterpriseServiceProvider,
            appGraphImpl.databaseSessionStoreProvider,
        )
        // Rageshake availability is computed only through the bug reporter URL provider.
        defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory(rageshakeAvailabilityDependencyFactory)
        // The rageshake data store is built from the parent's preferences data store factory. The
        // announcement, permissions and app preference stores below use that same parent provider.
        val rageshakeDataStoreFactory = PreferencesRageshakeDataStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
        // The preferences presenter combines the parent's rageshake detector, the data store and
        // the availability field. This is why availability is assigned first.
        defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory(
            appGraphImpl.defaultRageShakeProvider,
            rageshakeDataStoreFactory,
            defaultRageshakeFeatureAvailabilityProvider,
        )
        // The announcement store is created here but only consumed in nodeFactories().
        defaultAnnouncementStoreProvider = DefaultAnnouncementStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
        // Access control pairs the stateless enterprise-build flag object with the shared
        // enterprise service factory.
        defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory(
            DefaultIsEnterpriseBuild.MetroFactory.INSTANCE,
            defaultEnterpriseServiceProvider,
        )
        // Another wrapper around the parent context, used only by the file size formatter.
        val fileSizeContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // This same stateless SDK-level object is passed again to the local network advisor below.
        val buildVersionSdkIntFactory = DefaultBuildVersionSdkIntProvider.MetroFactory.INSTANCE
        androidFileSizeFormatterProvider = AndroidFileSizeFormatter.MetroFactory(fileSizeContextFactory, buildVersionSdkIntFactory)
        // The permissions store reads from the parent's preferences data store factory.
        val permissionsDataStoreFactory = DefaultPermissionsStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
        val permissionsContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        val permissionsContextDependencyFactory = AndroidPermissionActions.MetroFactory(permissionsContextFactory)
        // The permissions presenter factory combines the store with Android permission actions
        // built on the context.
        val permissionsPresenterFactory = DefaultPermissionsPresenter.MetroFactory(permissionsDataStoreFactory, permissionsContextDependencyFactory)
        // Wraps the factory interface implementation once, so every consumer of factoryProvider
        // shares it.
        factoryProvider = InstanceFactory(DefaultPermissionsPresenter.Factory.Impl(permissionsPresenterFactory))
        // The app preferences store needs build meta and the preferences data store factory. It
        // must exist before the history saver that reads it.
        defaultAppPreferencesStoreProvider = DefaultAppPreferencesStore.MetroFactory(
            appGraphImpl.providesBuildMetaProvider,
            appGraphImpl.defaultPreferencesDataStoreFactoryProvider,
        )
        // Saving an account provider to history needs the parent's account provider data source
        // and the preferences store field.
        saveAccountProviderToHistoryProvider = SaveAccountProviderToHistory.MetroFactory(
            appGraphImpl.accountProviderDataSourceProvider,
            defaultAppPreferencesStoreProvider,
        )
        val linkPresenterFactory = lambdaProvider { null } // the advisor's unread R8 holder value
        // The advisor is built from a null-yielding provider, the parent's permission state
        // provider and the SDK level object.
        val permissionGateDependencyFactory = DefaultLocalNetworkPermissionAdvisor.MetroFactory(
            linkPresenterFactory,
            appGraphImpl.defaultPermissionStateProvider,
            buildVersionSdkIntFactory,
        )
        // The gate combines the advisor with the shared permissions presenter factory. This is why
        // factoryProvider is assigned before it.
        localNetworkPermissionGateProvider = LocalNetworkPermissionGate.MetroFactory(permissionGateDependencyFactory, factoryProvider)
        // The login mode presenter needs the OAuth action flow, the authentication service, the
        // gate and the history saver. That makes it the last field it is safe to build, since all
        // four must already exist.
        loginModePresenterProvider = LoginModePresenter.MetroFactory(
            appGraphImpl.defaultOAuthActionFlowProvider,
            appGraphImpl.rustMatrixAuthenticationServiceProvider,
            localNetworkPermissionGateProvider,
            saveAccountProviderToHistoryProvider,
        )
    }

    // Assisted node factories reachable from this graph, keyed by node class
    override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = buildMap(32) {
        // Each call rebuilds every local factory chain in this method, while chains that reach the
        // init fields reuse those shared objects. Holding the returned map keeps one set of
        // chains. The capacity hint of 32 equals the number of entries put below, and every key is
        // a distinct node class, so no entry replaces another.
        val accountSelectDependencyFactory = AccountSelectPresenter.MetroFactory(appGraphImpl.databaseSessionStoreProvider)
        val accountSelectMxcTools = AccountSelectNode.MetroFactory(accountSelectDependencyFactory)
        // InstanceFactory(...).invoke() returns the wrapped Impl itself, so each map value is the
        // assisted factory object, not a provider. ShareNodeAssistedFactory.Impl receives an
        // integer and the node factory; the same Impl class is reused for other node types with
        // different integers.
        put(AccountSelectNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(26, accountSelectMxcTools)).invoke())

        // The root navigation state flow factory draws all 13 of its inputs from the parent graph,
        // including the session store, session cache and several team chat stores.
        val rootNavStateFlowFactory = RootNavStateFlowFactory.MetroFactory(
            appGraphImpl.databaseSessionStoreProvider,
            appGraphImpl.defaultCacheServiceProvider,
            appGraphImpl.matrixSessionCacheProvider,
            appGraphImpl.defaultImageLoaderHolderProvider,
            appGraphImpl.defaultSessionPreferencesStoreFactoryProvider,
            appGraphImpl.defaultSessionObserverProvider,
            appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
            appGraphImpl.defaultTeamChatHiddenChatsProvider,
            appGraphImpl.defaultTeamChatNotesStoreProvider,
            appGraphImpl.defaultTeamChatScheduledMessagesProvider,
            appGraphImpl.defaultTeamChatWallpaperStoreProvider,
            appGraphImpl.defaultTeamChatNicknamesStoreProvider,
            appGraphImpl.defaultTeamChatTravelModeProvider,
        )
        // The crash data store reads the parent's preferences data store factory.
        val updaterDataStoreFactory = PreferencesCrashDataStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
        val updaterContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // Builds a CrashDetectionPresenter factory from build meta, the crash store, the lock
        // screen service, the session store, problem reports, the app coroutine scope and the
        // context.
        val teamChatUpdaterFactory = CrashDetectionPresenter.MetroFactory(
            appGraphImpl.providesBuildMetaProvider,
            updaterDataStoreFactory,
            appGraphImpl.defaultLockScreenServiceProvider,
            appGraphImpl.databaseSessionStoreProvider,
            appGraphImpl.teamChatProblemReportsProvider,
            appGraphImpl.providesAppCoroutineScopeProvider,
            updaterContextFactory,
        )
        // Rageshake detection reuses the preferences presenter field from init rather than
        // building a new one.
        val rageshakeDependencyFactory = RageshakeDetectionPresenter.MetroFactory(
            appGraphImpl.defaultScreenshotHolderProvider,
            appGraphImpl.defaultRageShakeProvider,
            defaultRageshakePreferencesPresenterProvider,
        )
        // The root presenter combines crash detection, rageshake detection, the app error state
        // service, analytics and the stateless SDK metadata object.
        val rootPresenterFactory = RootPresenter.MetroFactory(
            teamChatUpdaterFactory,
            rageshakeDependencyFactory,
            appGraphImpl.defaultAppErrorStateServiceProvider,
            appGraphImpl.noopAnalyticsServiceProvider,
            RustSdkMetadata.MetroFactory.INSTANCE,
        )
        // Starts the intent resolver chain: context, then resources, then a string provider.
        val resourcesContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        val resourcesFactory = AppBindingContainer.ProvidesResourcesMetroFactory(resourcesContextFactory)
        val resourcesDependencyFactory = AndroidStringProvider.MetroFactory(resourcesFactory)
        // The redirect URL provider factory takes the string provider and an integer argument.
        val redirectUrlFactory = `DefaultOAuthRedirectUrlProvider$MetroFactory`(resourcesDependencyFactory, 0)
        // The OAuth URL parser is built on the redirect URL provider factory.
        val redirectUrlDependencyFactory = DefaultOAuthUrlParser.MetroFactory(redirectUrlFactory)
        // This factory takes the URL parser together with an integer argument.
        val intentDependencyFactory = `DefaultTestPush$MetroFactory`(redirectUrlDependencyFactory, 11)
        val permalinkParserFactory = DefaultPermalinkParser.MetroFactory.INSTANCE
        val audioFocusContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // A ShareIntentHandler factory built from its own context wrapper. It becomes the third
        // argument of the intent resolver factory.
        val audioFocusFactory = ShareIntentHandler.MetroFactory(audioFocusContextFactory)
        // The intent resolver receives the previous factory, the stateless permalink parser and
        // the share intent handler factory, followed by an integer argument.
        val intentResolverFactory = `IntentResolver$MetroFactory`(intentDependencyFactory, permalinkParserFactory, audioFocusFactory, 0)
        // The announcement service is the only consumer of the announcement store field.
        val announcementServiceFactory = DefaultAnnouncementService.MetroFactory(defaultAnnouncementStoreProvider)
        // A stateless watcher object shared by RootFlowNode and NotLoggedInFlowNode.
        val coldStartWatcherFactory = NoopAnalyticsColdStartWatcher.MetroFactory.INSTANCE
        // RootFlowNode takes 14 inputs in a fixed positional order. They combine the presenter,
        // navigation state, intent resolver and announcement chains built above with parent-graph
        // providers.
        val rootFlowNodeFactory = RootFlowNode.MetroFactory(
            appGraphImpl.databaseSessionStoreProvider,
            defaultAccountProviderAccessControlProvider,
            rootNavStateFlowFactory,
            appGraphImpl.matrixSessionCacheProvider,
            rootPresenterFactory,
            intentResolverFactory,
            appGraphImpl.defaultOAuthActionFlowProvider,
            appGraphImpl.defaultFeatureFlagServiceProvider,
            announcementServiceFactory,
            appGraphImpl.noopAnalyticsServiceProvider,
            coldStartWatcherFactory,
            appGraphImpl.providesAppCoroutineScopeProvider,
            appGraphImpl.defaultTeamChatHiddenChatsProvider,
            appGraphImpl.defaultTeamChatCallBackHandlerProvider,
        )
        // Registers RootFlowNode through RootFlowNodeAssistedFactory.Impl with an integer and the
        // node factory.
        put(RootFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(0, rootFlowNodeFactory)).invoke())

        // Folder item reading uses the shared file size formatter field and the parent's coroutine
        // dispatchers.
        val viewFolderDependencyFactory = FolderItemsReader.MetroFactory(
            androidFileSizeFormatterProvider,
            appGraphImpl.providesCoroutineDispatchersProvider,
        )
        // Builds a ViewFolderPresenter factory from the folder item reader and build meta.
        val roomMembershipObserver = ViewFolderPresenter.MetroFactory(viewFolderDependencyFactory, appGraphImpl.providesBuildMetaProvider)
        // Wraps a presenter factory interface implementation around that factory and passes it to
        // the node as a single InstanceFactory.
        val viewFolderPresenterFactory = InstanceFactory(ViewFolderPresenter.Factory.Impl(roomMembershipObserver))
        val viewFolderNodeFactory = ViewFolderNode.MetroFactory(viewFolderPresenterFactory)
        // Registers ViewFolderNode through ShareNodeAssistedFactory.Impl.
        put(ViewFolderNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(25, viewFolderNodeFactory)).invoke())

        // NotLoggedInFlowNode needs only the image loader holder and the cold start watcher.
        val notLoggedInFlowNodeFactory = NotLoggedInFlowNode.MetroFactory(appGraphImpl.defaultImageLoaderHolderProvider, coldStartWatcherFactory)
        put(NotLoggedInFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(3, notLoggedInFlowNodeFactory)).invoke())

        // RootNode is registered with an AboutNodeAssistedFactory.Impl that receives only a
        // boolean and an integer, without any dependency factory from this graph.
        put(RootNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(false, 4)).invoke())

        // The scan presenter gets the memoized manager provider. It therefore reaches the same
        // manager instance that qrCodeLoginManager() returns.
        val qrCodeScanDependencyFactory = QrCodeScanPresenter.MetroFactory(
            defaultQrCodeLoginManagerProvider,
            appGraphImpl.providesCoroutineDispatchersProvider,
        )
        val qrCodeScanNodeFactory = QrCodeScanNode.MetroFactory(qrCodeScanDependencyFactory)
        // Registers QrCodeScanNode through LogoutNodeAssistedFactory.Impl, which this method also
        // uses for the other login screens.
        put(QrCodeScanNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(23, qrCodeScanNodeFactory)).invoke())

        // DependenciesFlowNode is registered with an Impl that receives only an integer.
        put(DependenciesFlowNode::class, InstanceFactory(DependenciesFlowNodeAssistedFactory.Impl(0)).invoke())

        // QrCodeConfirmationNode uses the single-argument AboutNodeAssistedFactory.Impl form, with
        // no dependency factory.
        put(QrCodeConfirmationNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(5)).invoke())

        // The QR intro presenter reuses the shared permissions presenter factory alongside build
        // meta.
        val qrCodeIntroDependencyFactory = QrCodeIntroPresenter.MetroFactory(appGraphImpl.providesBuildMetaProvider, factoryProvider)
        val qrCodeIntroNodeFactory = QrCodeIntroNode.MetroFactory(qrCodeIntroDependencyFactory)
        put(QrCodeIntroNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(22, qrCodeIntroNodeFactory)).invoke())

        // DependenciesDetailsNode takes the same boolean-and-integer form as RootNode.
        put(DependenciesDetailsNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(false, 1)).invoke())

        // The file content reader needs only coroutine dispatchers.
        val viewFileDispatchersFactory = FileContentReader.MetroFactory(appGraphImpl.providesCoroutineDispatchersProvider)
        val viewFileContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // The file sharer gets its own context wrapper plus dispatchers and build meta.
        val viewFileContextDependencyFactory = FileSharer.MetroFactory(
            viewFileContextFactory,
            appGraphImpl.providesCoroutineDispatchersProvider,
            appGraphImpl.providesBuildMetaProvider,
        )
        val viewFileSecondContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // The file saver uses a further wrapper around the same context object.
        val viewFileSecondContextDependencyFactory = FileSaver.MetroFactory(
            viewFileSecondContextFactory,
            appGraphImpl.providesCoroutineDispatchersProvider,
        )
        // The view file presenter takes the reader, sharer and saver in that positional order.
        val viewFileDependencies = ViewFilePresenter.MetroFactory(viewFileDispatchersFactory, viewFileContextDependencyFactory, viewFileSecondContextDependencyFactory)
        val viewFilePresenterFactory = InstanceFactory(ViewFilePresenter.Factory.Impl(viewFileDependencies))
        val viewFileNodeFactory = ViewFileNode.MetroFactory(viewFilePresenterFactory)
        // Registers ViewFileNode through ShareNodeAssistedFactory.Impl.
        put(ViewFileNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(24, viewFileNodeFactory)).invoke())

        // Two wrappers are made around the same context. The first goes to the file viewer
        // presenter and the second to the local media actions.
        val fileViewerContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        val fileViewerCallsContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        // Local media actions add the team chat security level and prompt providers and the
        // session store to context, dispatchers and build meta.
        val fileViewerCallsDependencyFactory = AndroidLocalMediaActions.MetroFactory(
            fileViewerCallsContextFactory,
            appGraphImpl.providesCoroutineDispatchersProvider,
            appGraphImpl.providesBuildMetaProvider,
            appGraphImpl.defaultTeamChatSecurityLevelProvider,
            appGraphImpl.defaultTeamChatSecurityPromptsProvider,
            appGraphImpl.databaseSessionStoreProvider,
        )
        // The file viewer presenter passes the file extension extractor as a stateless object
        // reference rather than a constructed factory.
        val fileViewerDependencyFactory = FileViewerPresenter.MetroFactory(
            fileViewerContextFactory,
            appGraphImpl.providesCoroutineDispatchersProvider,
            androidFileSizeFormatterProvider,
            FileExtensionExtractorWithValidation.MetroFactory,
            fileViewerCallsDependencyFactory,
        )
        val fileViewerPresenterFactory = InstanceFactory(FileViewerPresenter.Factory.Impl(fileViewerDependencyFactory))
        // The node also receives the text file viewer as a stateless object reference.
        val fileViewerNodeFactory = FileViewerNode.MetroFactory(fileViewerPresenterFactory, DefaultTextFileViewer.MetroFactory)
        put(FileViewerNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(27, fileViewerNodeFactory)).invoke())

        // LoginFlowNode's last argument is a preferences entry point object, referenced by its
        // fully qualified name.
        val loginFlowNodeFactory = LoginFlowNode.MetroFactory(
            appGraphImpl.accountProviderDataSourceProvider,
            appGraphImpl.defaultOAuthActionFlowProvider,
            appGraphImpl.providesAppCoroutineScopeProvider,
            appGraphImpl.defaultElementClassicConnectionProvider,
            io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory,
        )
        put(LoginFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(12, loginFlowNodeFactory)).invoke())

        // The licenses provider reads from the context using the parent's dispatchers.
        val licensesContextFactory = InstanceFactory(appGraphImpl.contextInstance)
        val licensesContextDependencyFactory = LicensesProvider.MetroFactory(licensesContextFactory, appGraphImpl.providesCoroutineDispatchersProvider)
        val licensesDependencyFactory = DependencyLicensesListPresenter.MetroFactory(licensesContextDependencyFactory)
        val licensesPool = DependencyLicensesListNode.MetroFactory(licensesDependencyFactory)
        // Registers DependencyLicensesListNode through RootFlowNodeAssistedFactory.Impl.
        put(DependencyLicensesListNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(25, licensesPool)).invoke())

        // The QR error node factory takes build meta directly, with no presenter factory in
        // between.
        val qrCodeErrorDependencyFactory = QrCodeErrorNode.MetroFactory(appGraphImpl.providesBuildMetaProvider)
        put(QrCodeErrorNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(21, qrCodeErrorDependencyFactory)).invoke())

        // The password login presenter shares the authentication service, account provider source
        // and history saver with other login screens.
        val loginPasswordDependencyFactory = LoginPasswordPresenter.MetroFactory(
            appGraphImpl.rustMatrixAuthenticationServiceProvider,
            appGraphImpl.accountProviderDataSourceProvider,
            saveAccountProviderToHistoryProvider,
        )
        // Wraps the presenter factory as an interface implementation so the node can create
        // presenters itself.
        val loginPasswordPresenterFactory = InstanceFactory(LoginPasswordPresenter.Factory.Impl(loginPasswordDependencyFactory))
        val loginPasswordNodeFactory = LoginPasswordNode.MetroFactory(loginPasswordPresenterFactory)
        put(LoginPasswordNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(19, loginPasswordNodeFactory)).invoke())

        // A ChangeServerPresenter factory built from the authentication service, the account
        // provider source, access control and the local network gate.
        val confirmAccountProviderDependencyFactory = ChangeServerPresenter.MetroFactory(
            appGraphImpl.rustMatrixAuthenticationServiceProvider,
            appGraphImpl.accountProviderDataSourceProvider,
            defaultAccountProviderAccessControlProvider,
            localNetworkPermissionGateProvider,
        )
        // The confirm account provider presenter combines the login mode presenter, the change
        // server factory, the preferences store and the enterprise service.
        val confirmAccountProviderDependencies = ConfirmAccountProviderPresenter.MetroFactory(
            appGraphImpl.accountProviderDataSourceProvider,
            loginModePresenterProvider,
            confirmAccountProviderDependencyFactory,
            defaultAppPreferencesStoreProvider,
            defaultEnterpriseServiceProvider,
        )
        val confirmAccountProviderPresenterFactory =
            InstanceFactory(ConfirmAccountProviderPresenter.Factory.Impl(confirmAccountProviderDependencies))
        val confirmAccountProviderNodeFactory = ConfirmAccountProviderNode.MetroFactory(confirmAccountProviderPresenterFactory)
        // Registers ConfirmAccountProviderNode through LogoutNodeAssistedFactory.Impl.
        put(
            ConfirmAccountProviderNode::class,
            InstanceFactory(LogoutNodeAssistedFactory.Impl(18, confirmAccountProviderNodeFactory)).invoke(),
        )

        // ViewFolderFlowNode is registered with an Impl that receives only an integer.
        put(ViewFolderFlowNode::class, InstanceFactory(ViewFolderFlowNodeAssistedFactory.Impl(0)).invoke())

        // The signed out presenter reads the session store and build meta.
        val signedOutDependencyFactory = SignedOutPresenter.MetroFactory(
            appGraphImpl.databaseSessionStoreProvider,
            appGraphImpl.providesBuildMetaProvider,
        )
        val signedOutPresenterFactory = InstanceFactory(SignedOutPresenter.Factory.Impl(signedOutDependencyFactory))
        val signedOutNodeFactory = SignedOutNode.MetroFactory(signedOutPresenterFactory)
        // Registers SignedOutNode through ShareNodeAssistedFactory.Impl.
        put(SignedOutNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(8, signedOutNodeFactory)).invoke())

        // The choose account provider presenter depends on the enterprise service and login mode
        // presenter fields.
        val chooseAccountProviderDependencyFactory = ChooseAccountProviderPresenter.MetroFactory(
            defaultEnterpriseServiceProvider,
            loginModePresenterProvider,
        )
        val chooseAccountProviderNodeFactory = ChooseAccountProviderNode.MetroFactory(chooseAccountProviderDependencyFactory)
        put(
            ChooseAccountProviderNode::class,
            InstanceFactory(LogoutNodeAssistedFactory.Impl(14, chooseAccountProviderNodeFactory)).invoke(),
        )

        // Wraps the whole parent graph. QrCodeLoginFlowNode thus receives the AppGraph.Impl object
        // itself rather than individual bindings.
        val appGraphFactory = InstanceFactory(appGraphImpl)
        val qrCodeLoginFlowNodeFactory = QrCodeLoginFlowNode.MetroFactory(appGraphFactory, appGraphImpl.providesCoroutineDispatchersProvider)
        // Registers QrCodeLoginFlowNode through LogoutNodeAssistedFactory.Impl.
        put(QrCodeLoginFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(13, qrCodeLoginFlowNodeFactory)).invoke())

        // The missing key backup presenter needs only build meta.
        val missingKeyBackupDependencyFactory = MissingKeyBackupPresenter.MetroFactory(appGraphImpl.providesBuildMetaProvider)
        val missingKeyBackupNodeFactory = MissingKeyBackupNode.MetroFactory(missingKeyBackupDependencyFactory)
        put(MissingKeyBackupNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(17, missingKeyBackupNodeFactory)).invoke())

        // Developer settings combine feature flags, the rageshake preferences presenter field, the
        // app preferences store and build meta.
        val appDeveloperSettingsDependencyFactory = AppDeveloperSettingsPresenter.MetroFactory(
            appGraphImpl.defaultFeatureFlagServiceProvider,
            defaultRageshakePreferencesPresenterProvider,
            defaultAppPreferencesStoreProvider,
            appGraphImpl.providesBuildMetaProvider,
        )
        // The extra developer options renderer is passed as a stateless object reference.
        val appDeveloperSettingsNodeFactory = AppDeveloperSettingsNode.MetroFactory(
            appDeveloperSettingsDependencyFactory,
            NoopExtraDeveloperOptionsRenderer.MetroFactory,
        )
        // Registers AppDeveloperSettingsNode through LabsNodeAssistedFactory.Impl.
        put(AppDeveloperSettingsNode::class, InstanceFactory(LabsNodeAssistedFactory.Impl(11, appDeveloperSettingsNodeFactory)).invoke())

        // Team chat sign-up uses the authentication service and the parent's team chat password
        // checker.
        val teamChatSignUpDependencyFactory = TeamChatSignUpPresenter.MetroFactory(
            appGraphImpl.rustMatrixAuthenticationServiceProvider,
            appGraphImpl.defaultTeamChatPasswordCheckerProvider,
        )
        val teamChatSignUpNodeFactory = TeamChatSignUpNode.MetroFactory(teamChatSignUpDependencyFactory)
        put(TeamChatSignUpNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(24, teamChatSignUpNodeFactory)).invoke())

        // Classic login reuses the login mode presenter field and the parent's classic connection
        // provider.
        val loginWithClassicDependencyFactory = LoginWithClassicPresenter.MetroFactory(
            loginModePresenterProvider,
            appGraphImpl.defaultElementClassicConnectionProvider,
            appGraphImpl.accountProviderDataSourceProvider,
            appGraphImpl.providesBuildMetaProvider,
        )
        val loginWithClassicPresenterFactory = InstanceFactory(LoginWithClassicPresenter.Factory.Impl(loginWithClassicDependencyFactory))
        val loginWithClassicNodeFactory = LoginWithClassicNode.MetroFactory(loginWithClassicPresenterFactory)
        // Registers LoginWithClassicNode through LogoutNodeAssistedFactory.Impl.
        put(LoginWithClassicNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(16, loginWithClassicNodeFactory)).invoke())

        // The bug report presenter draws problem reports, the app scope and the team chat security
        // level from the parent graph.
        val bugReportDependencyFactory = BugReportPresenter.MetroFactory(
            appGraphImpl.teamChatProblemReportsProvider,
            appGraphImpl.providesAppCoroutineScopeProvider,
            appGraphImpl.defaultTeamChatSecurityLevelProvider,
        )
        val bugReportMxcTools = BugReportNode.MetroFactory(bugReportDependencyFactory)
        // Registers BugReportNode through ReportRoomNodeAssistedFactory.Impl.
        put(BugReportNode::class, InstanceFactory(ReportRoomNodeAssistedFactory.Impl(7, bugReportMxcTools)).invoke())

        // The notifications opt-in presenter reuses the shared permissions presenter factory. It
        // references the same stateless SDK level object as init does.
        val notificationsOptInDependencyFactory = NotificationsOptInPresenter.MetroFactory(
            factoryProvider,
            appGraphImpl.providesAppCoroutineScopeProvider,
            appGraphImpl.defaultPermissionStateProvider,
            DefaultBuildVersionSdkIntProvider.MetroFactory.INSTANCE,
        )
        val notificationsOptInPresenterFactory =
            InstanceFactory(NotificationsOptInPresenter.Factory.Impl(notificationsOptInDependencyFactory))
        val notificationsOptInNodeFactory = NotificationsOptInNode.MetroFactory(notificationsOptInPresenterFactory)
        // Registers NotificationsOptInNode through RootFlowNodeAssistedFactory.Impl.
        put(
            NotificationsOptInNode::class,
            InstanceFactory(RootFlowNodeAssistedFactory.Impl(14, notificationsOptInNodeFactory)).invoke(),
        )

        // Builds an ElementClassicConnectionPresenter factory from the classic connection provider
        // and the session store.
        val classicFlowDependencyFactory = ElementClassicConnectionPresenter.MetroFactory(
            appGraphImpl.defaultElementClassicConnectionProvider,
            appGraphImpl.databaseSessionStoreProvider,
        )
        val classicFlowNodeFactory = ClassicFlowNode.MetroFactory(classicFlowDependencyFactory)
        put(ClassicFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(15, classicFlowNodeFactory)).invoke())

        // The analytics opt-in presenter uses build meta and the parent's analytics service.
        val analyticsOptInDependencyFactory = AnalyticsOptInPresenter.MetroFactory(
            appGraphImpl.providesBuildMetaProvider,
            appGraphImpl.noopAnalyticsServiceProvider,
        )
        val analyticsOptInPool = AnalyticsOptInNode.MetroFactory(analyticsOptInDependencyFactory)
        put(AnalyticsOptInNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(8, analyticsOptInPool)).invoke())

        // The bug report entry point is constructed directly with an integer argument instead of
        // through a factory.
        val bugReportEntryPoint = DefaultBugReportEntryPoint(0)
        put(BugReportFlowNode::class, InstanceFactory(BugReportFlowNodeAssistedFactory.Impl(bugReportEntryPoint)).invoke())

        // Onboarding takes 7 inputs, four of them init fields: enterprise service, access control,
        // rageshake availability and login mode. The other three, build meta, the session store
        // and the account provider source, come from the parent.
        val onBoardingDependencies = OnBoardingPresenter.MetroFactory(
            appGraphImpl.providesBuildMetaProvider,
            defaultEnterpriseServiceProvider,
            defaultAccountProviderAccessControlProvider,
            defaultRageshakeFeatureAvailabilityProvider,
            loginModePresenterProvider,
            appGraphImpl.databaseSessionStoreProvider,
            appGraphImpl.accountProviderDataSourceProvider,
        )
        val onBoardingPresenterFactory = InstanceFactory(OnBoardingPresenter.Factory.Impl(onBoardingDependencies))
        val onBoardingNodeFactory = OnBoardingNode.MetroFactory(onBoardingPresenterFactory)
        put(OnBoardingNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(20, onBoardingNodeFactory)).invoke())

        // LoggedInAppScopeFlowNode needs only the parent's session graph factory and image loader
        // holder.
        val loggedInAppScopeFlowNodeFactory = LoggedInAppScopeFlowNode.MetroFactory(
            appGraphImpl.defaultSessionGraphFactoryProvider,
            appGraphImpl.defaultImageLoaderHolderProvider,
        )
        put(
            LoggedInAppScopeFlowNode::class,
            InstanceFactory(RootFlowNodeAssistedFactory.Impl(1, loggedInAppScopeFlowNodeFactory)).invoke(),
        )
    }

    /**
     * Invoking the memoized provider builds the manager on the first call and returns the same
     * instance afterwards, so it matches the one behind the scan presenter's provider.
     */
    override fun qrCodeLoginManager(): DefaultQrCodeLoginManager = defaultQrCodeLoginManagerProvider.invoke()
}
