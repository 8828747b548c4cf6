package io.element.android.x.di

import android.content.Context
import androidx.compose.animation.TransformScopeImpl
import coil3.ComponentRegistry
import com.bumble.appyx.core.node.Node
import com.google.mlkit.nl.translate.internal.zzs
import dev.chrisbanes.haze.Pool
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.LoggedInAppScopeFlowNode
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.RootFlowNode
import io.element.android.appnav.RootFlowNodeAssistedFactory
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.SyncOrchestrator
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.call.impl.callback.DefaultTeamChatCallBackHandler
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.licenses.impl.DependenciesFlowNode
import io.element.android.features.licenses.impl.DependenciesFlowNodeAssistedFactory
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.login.LoginModePresenter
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
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpNode
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.LogoutNode
import io.element.android.features.logout.impl.LogoutNodeAssistedFactory
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.about.AboutNodeAssistedFactory
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode
import io.element.android.features.preferences.impl.labs.LabsNodeAssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNodeAssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.reportroom.impl.ReportRoomNodeAssistedFactory
import io.element.android.features.share.impl.ShareNode
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.features.signedout.impl.SignedOutPresenter
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNodeAssistedFactory
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.mxc.DefaultMxcTools
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerPresenter
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Graph contract for the app scope; its node factory map is provided through
 * NodeFactoriesBindings.
 */
interface AppGraph : NodeFactoriesBindings {

    /**
     * Holds the app-scope providers and builds the node factory map from them. Every lateinit
     * field below must be assigned before nodeFactories() runs. Reading one that is still unset
     * throws UninitializedPropertyAccessException, so a partly set-up instance must not be
     * queried.
     */
    class Impl : NodeFactoriesBindings {
        /**
         * Several fields are typed as a concrete MetroFactory rather than Provider<T>. They are
         * passed to the other factories as is, so the declared type must stay compatible with the
         * constructor parameter it feeds.
         */
        private lateinit var androidFileSizeFormatterProvider: ImageCompressor.MetroFactory
        private lateinit var defaultAccountProviderAccessControlProvider: DefaultLogoutUseCase.MetroFactory
        internal lateinit var defaultAppErrorStateServiceProvider: Provider<DefaultAppErrorStateService>
        internal lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>
        private lateinit var defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
        internal lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>
        private lateinit var defaultRageshakeFeatureAvailabilityProvider: DefaultOAuthUrlParser.MetroFactory
        private lateinit var defaultRageshakePreferencesPresenterProvider: IntentResolver.MetroFactory
        internal lateinit var defaultSessionGraphFactoryProvider: Provider<DefaultSessionGraphFactory>
        internal lateinit var defaultTeamChatNicknamesStoreProvider: Provider<DefaultTeamChatNicknamesStore>
        internal lateinit var defaultTeamChatPasswordCheckerProvider: Provider<DefaultTeamChatPasswordChecker>
        internal lateinit var defaultTeamChatScheduledMessagesProvider: Provider<DefaultTeamChatScheduledMessages>
        internal lateinit var defaultTeamChatSecurityPromptsProvider: Provider<DefaultTeamChatSecurityPrompts>
        internal lateinit var defaultTeamChatWallpaperStoreProvider: Provider<DefaultTeamChatWallpaperStore>
        /**
         * Held as a star-projected Provider, so nothing here reads its value type. It is only
         * passed on to the notifications opt-in dependencies.
         */
        private lateinit var factoryProvider: Provider<*>
        private lateinit var localNetworkPermissionGateProvider: RetrofitFactory.MetroFactory
        private lateinit var noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
        private lateinit var saveAccountProviderToHistoryProvider: DefaultLogoutUseCase.MetroFactory
        /**
         * Held as the raw Context, not as a provider. Each use wraps it in a fresh InstanceFactory
         * so it can be passed where a Provider is expected.
         */
        private lateinit var contextInstanceProvider: Context
        /**
         * Points at this same instance. It is wrapped in an InstanceFactory below so the QR code
         * login node factory gets the graph itself as a provider.
         */
        internal val thisGraphInstance: Impl = this
        internal lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>
        internal lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>
        internal lateinit var noopAnalyticsServiceProvider: Provider<NoopAnalyticsService>
        internal lateinit var providesBuildMetaProvider: Provider<BuildMeta>
        internal lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
        private lateinit var rustSdkMetadataProvider: RustSdkMetadata.MetroFactory
        internal lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>
        internal lateinit var defaultSessionObserverProvider: Provider<DefaultSessionObserver>
        private lateinit var defaultEnterpriseServiceProvider: IntentResolver.MetroFactory
        private lateinit var defaultOAuthRedirectUrlProvider: DefaultOAuthRedirectUrlProvider.MetroFactory
        internal lateinit var rustMatrixAuthenticationServiceProvider: Provider<RustMatrixAuthenticationService>
        internal lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>
        private lateinit var defaultAppPreferencesStoreProvider: DefaultTeamChatNicknames.MetroFactory
        internal lateinit var defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>
        private lateinit var defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory
        internal lateinit var defaultTeamChatSecurityLevelProvider: Provider<DefaultTeamChatSecurityLevel>
        internal lateinit var defaultLockScreenServiceProvider: Provider<DefaultLockScreenService>
        internal lateinit var defaultTeamChatHiddenChatsProvider: Provider<DefaultTeamChatHiddenChats>
        internal lateinit var defaultTeamChatTravelModeProvider: Provider<DefaultTeamChatTravelMode>
        internal lateinit var defaultSessionPreferencesStoreFactoryProvider: Provider<DefaultSessionPreferencesStoreFactory>
        private lateinit var preferencesCrashDataStoreProvider: DefaultOAuthUrlParser.MetroFactory
        internal lateinit var defaultScreenshotHolderProvider: Provider<DefaultScreenshotHolder>
        private lateinit var defaultAnnouncementServiceProvider: RetrofitFactory.MetroFactory
        internal lateinit var defaultTeamChatCallBackHandlerProvider: Provider<DefaultTeamChatCallBackHandler>
        internal lateinit var accountProviderDataSourceProvider: Provider<AccountProviderDataSource>
        internal lateinit var defaultElementClassicConnectionProvider: Provider<DefaultElementClassicConnection>
        internal lateinit var defaultCacheServiceProvider: Provider<DefaultCacheService>
        internal lateinit var defaultTeamChatRecoveryKeyStoreProvider: Provider<DefaultTeamChatRecoveryKeyStore>
        internal lateinit var defaultRageShakeProvider: Provider<DefaultRageShake>
        internal lateinit var teamChatProblemReportsProvider: Provider<TeamChatProblemReports>
        internal lateinit var defaultTeamChatNotesStoreProvider: Provider<DefaultTeamChatNotesStore>
        private lateinit var loginModePresenterProvider: LoginModePresenter.MetroFactory

        // Maps each node class to the assisted factory that creates it.
        override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = buildMap(28) {
            // Each call to nodeFactories() builds a new map and new factory objects. Two calls
            // never share the wrappers created here; they share only the providers held in the
            // fields. The capacity hint of 28 matches the 28 put calls below. If entries are added
            // or removed, update it, or the map may resize.
            val accountSelectMxcTools = DefaultMxcTools(
                DefaultOAuthUrlParser.MetroFactory(databaseSessionStoreProvider, 11)
            )
            // InstanceFactory(x)() returns x, so each map value is the assisted factory object
            // itself, not a provider of it. Each node class is a key exactly once; a second put
            // for the same class would silently replace the first.
            put(AccountSelectNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(26, accountSelectMxcTools))())

            // Most of the session-scoped stores are passed here as providers, not values. They are
            // resolved only when the root node is created, not while this map is built.
            val rootNavStateFlowFactory = RootNavStateFlowFactory.MetroFactory(
                databaseSessionStoreProvider,
                defaultCacheServiceProvider,
                matrixSessionCacheProvider,
                defaultImageLoaderHolderProvider,
                defaultSessionPreferencesStoreFactoryProvider,
                defaultSessionObserverProvider,
                defaultTeamChatRecoveryKeyStoreProvider,
                defaultTeamChatHiddenChatsProvider,
                defaultTeamChatNotesStoreProvider,
                defaultTeamChatScheduledMessagesProvider,
                defaultTeamChatWallpaperStoreProvider,
                defaultTeamChatNicknamesStoreProvider,
                defaultTeamChatTravelModeProvider,
            )
            // The Context is wrapped so this factory sees it like every other provider argument.
            val teamChatUpdaterFactory = DefaultTeamChatUpdater.MetroFactory(
                providesBuildMetaProvider,
                preferencesCrashDataStoreProvider,
                defaultLockScreenServiceProvider,
                databaseSessionStoreProvider,
                teamChatProblemReportsProvider,
                providesAppCoroutineScopeProvider,
                InstanceFactory(contextInstanceProvider),
            )
            val rageshakeFactory = CommandParser.MetroFactory(
                defaultScreenshotHolderProvider,
                defaultRageShakeProvider,
                defaultRageshakePreferencesPresenterProvider,
                12 - 1,
            )
            // Takes the two factories built just above. They must exist before this line, so the
            // order of these declarations matters.
            val rootPresenterFactory = RootPresenter.MetroFactory(
                teamChatUpdaterFactory,
                rageshakeFactory,
                defaultAppErrorStateServiceProvider,
                noopAnalyticsServiceProvider,
                rustSdkMetadataProvider,
                0,
            )
            val oAuthUrlParserFactory = DefaultOAuthUrlParser.MetroFactory(defaultOAuthRedirectUrlProvider, 0)
            val oAuthIntentFactory = DefaultTestPush.MetroFactory(oAuthUrlParserFactory, 11)
            val intentContextFactory = DefaultAudioFocus.MetroFactory(InstanceFactory(contextInstanceProvider), 5)
            // Combines the three intent-handling factories built on the lines above with the
            // permalink parser provider.
            val intentResolverFactory = IntentResolver.MetroFactory(
                oAuthIntentFactory,
                defaultPermalinkParserProvider,
                intentContextFactory,
                0,
            )
            // The root flow node depends on the nav state, presenter and intent resolver factories
            // built above. It shares the app coroutine scope and session store providers with the
            // other nodes.
            val rootFlowNodeFactory = RootFlowNode.MetroFactory(
                databaseSessionStoreProvider,
                defaultAccountProviderAccessControlProvider,
                rootNavStateFlowFactory,
                matrixSessionCacheProvider,
                rootPresenterFactory,
                intentResolverFactory,
                defaultOAuthActionFlowProvider,
                defaultFeatureFlagServiceProvider,
                defaultAnnouncementServiceProvider,
                noopAnalyticsServiceProvider,
                noopAnalyticsColdStartWatcherProvider,
                providesAppCoroutineScopeProvider,
                defaultTeamChatHiddenChatsProvider,
                defaultTeamChatCallBackHandlerProvider,
            )
            // RootFlowNode is registered only after all of its dependency factories exist. Moving
            // this put earlier would need those locals declared first.
            put(RootFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(0, rootFlowNodeFactory))())

            val viewFolderNicknamesFactory = DefaultTeamChatNicknames.MetroFactory(
                androidFileSizeFormatterProvider,
                providesCoroutineDispatchersProvider,
                5,
            )
            // The nicknames factory and build metadata provider are combined here, then reach the
            // folder presenter through its generated Factory.Impl.
            val viewFolderObserver = RoomMembershipObserver(viewFolderNicknamesFactory, providesBuildMetaProvider)
            val viewFolderPresenterFactory = InstanceFactory(ViewFolderPresenter.Factory.Impl(viewFolderObserver))
            val viewFolderNodeFactory = SignedOutNode.MetroFactory(viewFolderPresenterFactory)
            // The presenter factory is wrapped in an InstanceFactory so the node factory receives
            // it as a provider.
            put(ViewFolderNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(25, viewFolderNodeFactory))())

            val notLoggedInFlowNodeFactory = NotLoggedInFlowNode.MetroFactory(
                defaultImageLoaderHolderProvider,
                noopAnalyticsColdStartWatcherProvider,
            )
            put(NotLoggedInFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(3, notLoggedInFlowNodeFactory))())
            // RootNode, DependenciesFlowNode and DependenciesDetailsNode need no providers from
            // this graph. Their assisted factories take only constant arguments.
            put(RootNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(false, 4))())
            put(DependenciesFlowNode::class, InstanceFactory(DependenciesFlowNodeAssistedFactory.Impl(0))())
            put(DependenciesDetailsNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(false, 1))())

            val viewFileUrlParserFactory = DefaultOAuthUrlParser.MetroFactory(providesCoroutineDispatchersProvider, 10)
            val viewFileSessionCacheFactory = MatrixSessionCache.MetroFactory(
                InstanceFactory(contextInstanceProvider),
                providesCoroutineDispatchersProvider,
                providesBuildMetaProvider,
                19,
            )
            val viewFileCompressorFactory = ImageCompressor.MetroFactory(
                InstanceFactory(contextInstanceProvider),
                providesCoroutineDispatchersProvider,
                1,
            )
            // Groups the URL parser, session cache and compressor factories into one dependency
            // object for the file presenter.
            val viewFileDependencies = zzs(viewFileUrlParserFactory, viewFileSessionCacheFactory, viewFileCompressorFactory)
            val viewFilePresenterFactory = InstanceFactory(ViewFilePresenter.Factory.Impl(viewFileDependencies))
            val viewFileNodeFactory = SignedOutNode.MetroFactory(viewFilePresenterFactory)
            put(ViewFileNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(24, viewFileNodeFactory))())

            // Security level, security prompts and session store providers feed the file viewer
            // through this factory.
            val fileViewerCallsFactory = TeamChatCallsPresenter.MetroFactory(
                InstanceFactory(contextInstanceProvider),
                providesCoroutineDispatchersProvider,
                providesBuildMetaProvider,
                defaultTeamChatSecurityLevelProvider,
                defaultTeamChatSecurityPromptsProvider,
                databaseSessionStoreProvider,
                3,
            )
            // FileExtensionExtractorWithValidation.MetroFactory is passed as an object, with no
            // constructor call, so one shared instance serves every use.
            val fileViewerDependenciesFactory = UserProfileFlowNode.MetroFactory(
                InstanceFactory(contextInstanceProvider),
                providesCoroutineDispatchersProvider,
                androidFileSizeFormatterProvider,
                FileExtensionExtractorWithValidation.MetroFactory,
                fileViewerCallsFactory,
            )
            val fileViewerPresenterFactory = InstanceFactory(FileViewerPresenter.Factory.Impl(fileViewerDependenciesFactory))
            val fileViewerNodeFactory = ShareNode.MetroFactory(fileViewerPresenterFactory, DefaultTextFileViewer.MetroFactory)
            put(FileViewerNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(27, fileViewerNodeFactory))())

            // The login flow shares the OAuth action flow and the app coroutine scope with the
            // root flow node. Login and root therefore observe the same provider instances.
            val loginFlowNodeFactory = LoginFlowNode.MetroFactory(
                accountProviderDataSourceProvider,
                defaultOAuthActionFlowProvider,
                providesAppCoroutineScopeProvider,
                defaultElementClassicConnectionProvider,
                DefaultCacheService.MetroFactory.`INSTANCE$1`,
            )
            put(LoginFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(12, loginFlowNodeFactory))())

            val licensesSendQueuesFactory = SendQueues.MetroFactory(
                InstanceFactory(contextInstanceProvider),
                providesCoroutineDispatchersProvider,
                8,
            )
            val licensesProviderFactory = DefaultTestPush.MetroFactory(licensesSendQueuesFactory, 3)
            // Built from a single provider factory; it is the only dependency of the licenses list
            // node.
            val licensesListPool = Pool(licensesProviderFactory)
            put(DependencyLicensesListNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(25, licensesListPool))())

            val loginPasswordDependenciesFactory = SpaceSettingsFlowNode.MetroFactory(
                rustMatrixAuthenticationServiceProvider,
                accountProviderDataSourceProvider,
                saveAccountProviderToHistoryProvider,
            )
            val loginPasswordPresenterFactory = InstanceFactory(LoginPasswordPresenter.Factory.Impl(loginPasswordDependenciesFactory))
            val loginPasswordNodeFactory = SignedOutNode.MetroFactory(loginPasswordPresenterFactory)
            put(LoginPasswordNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(19, loginPasswordNodeFactory))())

            // This factory and loginModePresenterProvider are both passed to the confirm-account
            // dependencies. It is a separate object from that field.
            val confirmAccountLoginModeFactory = LoginModePresenter.MetroFactory(
                rustMatrixAuthenticationServiceProvider,
                accountProviderDataSourceProvider,
                defaultAccountProviderAccessControlProvider,
                localNetworkPermissionGateProvider,
                2,
            )
            // Groups five providers for the confirm-account presenter.
            val confirmAccountDependencies = ComponentRegistry.Builder(
                accountProviderDataSourceProvider,
                loginModePresenterProvider,
                confirmAccountLoginModeFactory,
                defaultAppPreferencesStoreProvider,
                defaultEnterpriseServiceProvider,
            )
            val confirmAccountPresenterFactory = InstanceFactory(ConfirmAccountProviderPresenter.Factory.Impl(confirmAccountDependencies))
            val confirmAccountNodeFactory = SignedOutNode.MetroFactory(confirmAccountPresenterFactory)
            put(ConfirmAccountProviderNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(18, confirmAccountNodeFactory))())
            put(ViewFolderFlowNode::class, InstanceFactory(ViewFolderFlowNodeAssistedFactory.Impl(0))())

            // The signed-out screen reads only the session store and build metadata.
            val signedOutDependenciesFactory = NotLoggedInFlowNode.MetroFactory(
                databaseSessionStoreProvider,
                providesBuildMetaProvider,
            )
            val signedOutPresenterFactory = InstanceFactory(SignedOutPresenter.Factory.Impl(signedOutDependenciesFactory))
            val signedOutNodeFactory = SignedOutNode.MetroFactory(signedOutPresenterFactory)
            put(SignedOutNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(8, signedOutNodeFactory))())

            val chooseAccountPresenterFactory = DefaultLogoutUseCase.MetroFactory(
                defaultEnterpriseServiceProvider,
                loginModePresenterProvider,
                11,
            )
            val chooseAccountNodeFactory = LogoutNode.MetroFactory(chooseAccountPresenterFactory)
            put(ChooseAccountProviderNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(14, chooseAccountNodeFactory))())

            // Gets the whole graph via thisGraphInstance instead of single providers. It can
            // therefore reach any internal provider of this instance.
            val qrCodeLoginNodeFactory = ShareNode.MetroFactory(
                InstanceFactory(thisGraphInstance),
                providesCoroutineDispatchersProvider,
            )
            put(QrCodeLoginFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(13, qrCodeLoginNodeFactory))())

            val missingKeyBackupPresenterFactory = DefaultMigrationStore.MetroFactory(providesBuildMetaProvider, 16)
            val missingKeyBackupNodeFactory = LogoutNode.MetroFactory(missingKeyBackupPresenterFactory)
            put(MissingKeyBackupNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(17, missingKeyBackupNodeFactory))())

            val appDeveloperSettingsPresenterFactory = LoginModePresenter.MetroFactory(
                defaultFeatureFlagServiceProvider,
                defaultRageshakePreferencesPresenterProvider,
                defaultAppPreferencesStoreProvider,
                providesBuildMetaProvider,
                3,
            )
            val appDeveloperSettingsNodeFactory = NotLoggedInFlowNode.MetroFactory(
                appDeveloperSettingsPresenterFactory,
                NoopExtraDeveloperOptionsRenderer.MetroFactory,
            )
            put(AppDeveloperSettingsNode::class, InstanceFactory(LabsNodeAssistedFactory.Impl(11, appDeveloperSettingsNodeFactory))())

            val signUpPresenterFactory = DefaultLogoutUseCase.MetroFactory(
                rustMatrixAuthenticationServiceProvider,
                defaultTeamChatPasswordCheckerProvider,
                14,
            )
            val signUpNodeFactory = LogoutNode.MetroFactory(signUpPresenterFactory)
            put(TeamChatSignUpNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(24, signUpNodeFactory))())

            // Shares the classic connection and account provider data source with the login flow,
            // so both screens see the same instances.
            val loginWithClassicDependenciesFactory = SyncOrchestrator.MetroFactory(
                loginModePresenterProvider,
                defaultElementClassicConnectionProvider,
                accountProviderDataSourceProvider,
                providesBuildMetaProvider,
            )
            val loginWithClassicPresenterFactory = InstanceFactory(LoginWithClassicPresenter.Factory.Impl(loginWithClassicDependenciesFactory))
            val loginWithClassicNodeFactory = SignedOutNode.MetroFactory(loginWithClassicPresenterFactory)
            put(LoginWithClassicNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(16, loginWithClassicNodeFactory))())

            val bugReportPresenterFactory = CommandParser.MetroFactory(
                teamChatProblemReportsProvider,
                providesAppCoroutineScopeProvider,
                defaultTeamChatSecurityLevelProvider,
                12,
            )
            val bugReportMxcTools = DefaultMxcTools(bugReportPresenterFactory)
            put(BugReportNode::class, InstanceFactory(ReportRoomNodeAssistedFactory.Impl(7, bugReportMxcTools))())

            // Uses the permission state and SDK version providers, so the opt-in screen can depend
            // on the runtime platform version.
            val notificationsOptInDependenciesFactory = SyncOrchestrator.MetroFactory(
                factoryProvider,
                providesAppCoroutineScopeProvider,
                defaultPermissionStateProvider,
                defaultBuildVersionSdkIntProvider,
            )
            val notificationsOptInPresenterFactory = InstanceFactory(NotificationsOptInPresenter.Factory.Impl(notificationsOptInDependenciesFactory))
            val notificationsOptInNodeFactory = SignedOutNode.MetroFactory(notificationsOptInPresenterFactory)
            put(NotificationsOptInNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(14, notificationsOptInNodeFactory))())

            val classicFlowPresenterFactory = DefaultLogoutUseCase.MetroFactory(
                defaultElementClassicConnectionProvider,
                databaseSessionStoreProvider,
                12,
            )
            val classicFlowNodeFactory = LogoutNode.MetroFactory(classicFlowPresenterFactory)
            put(ClassicFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(15, classicFlowNodeFactory))())

            val analyticsOptInPresenterFactory = DefaultLogoutUseCase.MetroFactory(
                providesBuildMetaProvider,
                noopAnalyticsServiceProvider,
                1,
            )
            val analyticsOptInPool = Pool(analyticsOptInPresenterFactory)
            put(AnalyticsOptInNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(8, analyticsOptInPool))())

            // BugReportFlowNode is the only entry built from a directly constructed entry point,
            // with no provider from this graph.
            val bugReportEntryPoint = DefaultBugReportEntryPoint(0)
            put(BugReportFlowNode::class, InstanceFactory(BugReportFlowNodeAssistedFactory.Impl(bugReportEntryPoint))())

            val onBoardingContextFactory = DefaultKnockRoom.MetroFactory(InstanceFactory(contextInstanceProvider), 14)
            // The onboarding presenter gets eight providers, among them the session store and
            // account provider data source. Its behaviour can therefore depend on both stored
            // sessions and the available account providers.
            val onBoardingDependencies = TransformScopeImpl(
                providesBuildMetaProvider,
                defaultEnterpriseServiceProvider,
                defaultAccountProviderAccessControlProvider,
                defaultRageshakeFeatureAvailabilityProvider,
                loginModePresenterProvider,
                onBoardingContextFactory,
                databaseSessionStoreProvider,
                accountProviderDataSourceProvider,
            )
            val onBoardingPresenterFactory = InstanceFactory(OnBoardingPresenter.Factory.Impl(onBoardingDependencies))
            val onBoardingNodeFactory = SignedOutNode.MetroFactory(onBoardingPresenterFactory)
            put(OnBoardingNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(20, onBoardingNodeFactory))())

            // Holds the session graph factory provider. Session-scoped graphs are created through
            // it only when this node is built.
            val loggedInAppScopeNodeFactory = NotLoggedInFlowNode.MetroFactory(
                defaultSessionGraphFactoryProvider,
                defaultImageLoaderHolderProvider,
            )
            // Last entry; this completes the 28 entries that the buildMap capacity is sized for.
            put(LoggedInAppScopeFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(1, loggedInAppScopeNodeFactory))())
        }
    }
}
