package io.element.android.x.di

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.provider
import io.element.android.appnav.`NotLoggedInFlowNode$MetroFactory`
import io.element.android.appnav.intent.`IntentResolver$MetroFactory`
import io.element.android.appnav.session.`MatrixSessionCache$MetroFactory`
import io.element.android.features.cachecleaner.impl.DefaultCacheCleaner
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.`DefaultIsEnterpriseBuild$MetroFactory`
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.logout.impl.`DefaultLogoutUseCase$MetroFactory`
import io.element.android.features.messages.impl.link.`LinkPresenter$MetroFactory`
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.mediaupload.impl.`ImageCompressor$MetroFactory`
import io.element.android.libraries.network.`RetrofitFactory$MetroFactory`
import io.element.android.libraries.oauth.impl.`DefaultOAuthUrlParser$MetroFactory`
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.`DefaultPermissionsPresenter$Factory$Impl`
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory`
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.`DefaultTeamChatIntro$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatNetWhoAmI
import io.element.android.libraries.teamchat.`DefaultTeamChatNicknames$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.`DefaultTeamChatSecurityPrompts$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.DefaultTeamChatWatermark
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.libraries.teamchat.devices.`DefaultTeamChatMyPhonesNavigation$MetroFactory`
import io.element.android.libraries.teamchat.translate.DefaultTeamChatTranslation
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.analytics.noop.watchers.`NoopAnalyticsColdStartWatcher$MetroFactory`
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.sdk.`DefaultBuildVersionSdkIntProvider$MetroFactory`
import io.element.android.x.ElementXApplication
import io.element.android.x.intent.`DefaultIntentProvider$MetroFactory`
import io.element.android.x.oidc.`DefaultOAuthRedirectUrlProvider$MetroFactory`
import io.element.android.x.shortcuts.TeamChatAppShortcuts

import java.io.File

import kotlinx.coroutines.CoroutineScope

// Generated app-level dependency graph: holds the providers of the app-scoped
// bindings and exposes the graph accessors.
@Deprecated("Generated graph implementation; not for direct use.")
class `AppGraph$Impl` : NodeFactoriesBindings {
    internal lateinit var androidClipboardHelperProvider: Provider<AndroidClipboardHelper>
    private lateinit var androidFileSizeFormatterProvider: `ImageCompressor$MetroFactory`
    private lateinit var defaultAccountProviderAccessControlProvider: `DefaultLogoutUseCase$MetroFactory`
    internal lateinit var defaultAppErrorStateServiceProvider: Provider<DefaultAppErrorStateService>
    internal lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>
    private lateinit var defaultPermissionsStoreProvider: `DefaultOAuthUrlParser$MetroFactory`
    private lateinit var defaultRageshakeFeatureAvailabilityProvider: `DefaultOAuthUrlParser$MetroFactory`
    private lateinit var defaultRageshakePreferencesPresenterProvider: `IntentResolver$MetroFactory`
    internal lateinit var defaultSessionGraphFactoryProvider: Provider<DefaultSessionGraphFactory>
    internal lateinit var defaultTeamChatAdminInsightsProvider: Provider<DefaultTeamChatAdminInsights>
    internal lateinit var defaultTeamChatBackupHealthNavigationProvider: Provider<DefaultTeamChatBackupHealthNavigation>
    internal lateinit var defaultTeamChatHiddenMessagesProvider: Provider<DefaultTeamChatHiddenMessages>
    internal lateinit var defaultTeamChatIntroProvider: Provider<DefaultTeamChatIntro>
    internal lateinit var defaultTeamChatInvitesApiProvider: Provider<DefaultTeamChatInvitesApi>
    internal lateinit var defaultTeamChatLastSeenProvider: Provider<DefaultTeamChatLastSeen>
    internal lateinit var defaultTeamChatMyPhonesNavigationProvider: Provider<DefaultTeamChatMyPhonesNavigation>
    internal lateinit var defaultTeamChatNetWhoAmIProvider: Provider<DefaultTeamChatNetWhoAmI>
    internal lateinit var defaultTeamChatOnboardingTourProvider: Provider<DefaultTeamChatOnboardingTour>
    internal lateinit var defaultTeamChatPasswordCheckerProvider: Provider<DefaultTeamChatPasswordChecker>
    internal lateinit var defaultTeamChatSecurityPromptsProvider: Provider<DefaultTeamChatSecurityPrompts>
    internal lateinit var defaultTeamChatStickersProvider: Provider<DefaultTeamChatStickers>
    internal lateinit var defaultTeamChatTranslationProvider: Provider<DefaultTeamChatTranslation>
    internal lateinit var defaultTeamChatWatermarkProvider: Provider<DefaultTeamChatWatermark>
    private var factoryProvider: InstanceFactory<`DefaultPermissionsPresenter$Factory$Impl`>? = null
    private lateinit var localNetworkPermissionGateProvider: `RetrofitFactory$MetroFactory`
    private lateinit var noopAnalyticsColdStartWatcherProvider: `NoopAnalyticsColdStartWatcher$MetroFactory`
    internal lateinit var preferencesPlayedVoiceMessagesStoreProvider: Provider<PreferencesPlayedVoiceMessagesStore>
    private lateinit var saveAccountProviderToHistoryProvider: `DefaultLogoutUseCase$MetroFactory`

    @JvmField
    val contextInstance: ElementXApplication
    private val contextInstanceProvider: Context
    internal val thisGraphInstance: `AppGraph$Impl`
    internal val providesAppCoroutineScopeProvider: Provider<CoroutineScope>
    internal val providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>
    internal val noopAnalyticsServiceProvider: Provider<NoopAnalyticsService>
    private val defaultIsEnterpriseBuildProvider: `DefaultIsEnterpriseBuild$MetroFactory`
    internal val providesBuildMetaProvider: Provider<BuildMeta>
    private val providesCacheDirectoryProvider: `AppBindingContainer$ProvidesCacheDirectoryMetroFactory`
    internal val defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>
    internal val defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
    internal val databaseSessionStoreProvider: Provider<DatabaseSessionStore>
    private val defaultEnterpriseServiceProvider: `IntentResolver$MetroFactory`
    private val androidStringProvider: `DefaultTestPush$MetroFactory`
    private val defaultAppPreferencesStoreProvider: `DefaultTeamChatNicknames$MetroFactory`
    private val defaultBuildVersionSdkIntProvider: `DefaultBuildVersionSdkIntProvider$MetroFactory`
    internal val defaultTeamChatSecurityLevelProvider: Provider<DefaultTeamChatSecurityLevel>
    internal val defaultTeamChatDisguiseProvider: Provider<DefaultTeamChatDisguise>
    private val defaultBugReporterUrlProvider: `DefaultLogoutUseCase$MetroFactory`
    private val defaultBugReporterProvider: Provider<DefaultBugReporter>
    internal val accountProviderDataSourceProvider: Provider<AccountProviderDataSource>
    internal val defaultRageShakeProvider: Provider<DefaultRageShake>

    /**
     * Wires the providers that depend on fields assigned before this runs; every `this.x` read
     * here must already be set, or a lateinit read throws or a null is captured.
     */
    private fun init8() {
        // Copied to a local once so every factory below captures the same provider instance.
        val databaseSessionStoreProvider = this.databaseSessionStoreProvider
        // Assigned through `this` first because the last-seen binding below reads it back from the
        // field; moving that read above this line would throw on the uninitialized lateinit.
        this.defaultTeamChatAdminInsightsProvider = provider(`DefaultOAuthRedirectUrlProvider$MetroFactory`(databaseSessionStoreProvider, 4))
        // The trailing integers passed to the shared factory classes select which binding the
        // factory builds; the same class with a different number yields a different type, so the
        // number must stay paired with its field.
        defaultTeamChatBackupHealthNavigationProvider = provider(`DefaultTeamChatSecurityPrompts$MetroFactory`.`INSTANCE$1`)
        val contextInstanceProvider = this.contextInstanceProvider
        // Each binding gets its own InstanceFactory around the same context, so no factory wrapper
        // is shared between bindings.
        val factory = InstanceFactory(contextInstanceProvider)
        // Wrapping in provider(...) memoizes the factory, so the binding is created at most once
        // for this graph.
        defaultTeamChatHiddenMessagesProvider = provider(`DefaultTeamChatIntro$MetroFactory`(factory, 24))
        val factory1 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatIntroProvider = provider(`DefaultTeamChatIntro$MetroFactory`(factory1, 0))
        defaultTeamChatInvitesApiProvider = provider(`DefaultOAuthRedirectUrlProvider$MetroFactory`(databaseSessionStoreProvider, 6))
        val factory2 = InstanceFactory(contextInstanceProvider)
        // Read back from the field rather than from the factory above, so the last-seen binding
        // shares the memoized admin-insights instance.
        val defaultTeamChatAdminInsightsProvider = this.defaultTeamChatAdminInsightsProvider
        defaultTeamChatLastSeenProvider = provider(
            `MatrixSessionCache$MetroFactory`(factory2, databaseSessionStoreProvider, defaultTeamChatAdminInsightsProvider, 26)
        )
        defaultTeamChatNetWhoAmIProvider = provider(`DefaultOAuthRedirectUrlProvider$MetroFactory`(databaseSessionStoreProvider, 7))
        val factory3 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatOnboardingTourProvider = provider(`DefaultTeamChatIntro$MetroFactory`(factory3, 26))
        val factory4 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatPasswordCheckerProvider = provider(`DefaultTeamChatIntro$MetroFactory`(factory4, 27))
        defaultTeamChatSecurityPromptsProvider = provider(`DefaultTeamChatSecurityPrompts$MetroFactory`.INSTANCE)
        val factory5 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatStickersProvider = provider(`DefaultIntentProvider$MetroFactory`(factory5, 2))
        val factory6 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatWatermarkProvider = provider(`DefaultIntentProvider$MetroFactory`(factory6, 3))
        defaultTeamChatMyPhonesNavigationProvider = provider(`DefaultTeamChatMyPhonesNavigation$MetroFactory`.INSTANCE)
        val factory7 = InstanceFactory(contextInstanceProvider)
        // Field set outside this method; it must be assigned before this runs or the translation
        // binding captures an uninitialized value.
        val defaultTeamChatSecurityLevelProvider = this.defaultTeamChatSecurityLevelProvider
        defaultTeamChatTranslationProvider = provider(`ImageCompressor$MetroFactory`(factory7, defaultTeamChatSecurityLevelProvider, 22))
        val defaultPreferencesDataStoreFactoryProvider = this.defaultPreferencesDataStoreFactoryProvider
        preferencesPlayedVoiceMessagesStoreProvider = provider(
            `DefaultOAuthRedirectUrlProvider$MetroFactory`(defaultPreferencesDataStoreFactoryProvider, 12)
        )
        val androidStringProvider = this.androidStringProvider
        defaultAppErrorStateServiceProvider = provider(`DefaultOAuthRedirectUrlProvider$MetroFactory`(androidStringProvider, 15))
        // Passes this graph itself so session graphs created later can reach the app-scoped
        // bindings.
        val factory8 = InstanceFactory(thisGraphInstance)
        defaultSessionGraphFactoryProvider = provider(`DefaultSessionGraphFactory$MetroFactory`(factory8))
        val defaultBugReporterUrlProvider = this.defaultBugReporterUrlProvider
        // Left unwrapped, unlike the bindings above, so each request builds a new instance; the
        // rageshake presenter below depends on this field being set first.
        this.defaultRageshakeFeatureAvailabilityProvider = `DefaultOAuthUrlParser$MetroFactory`(defaultBugReporterUrlProvider, 3)
        val factory9 = `DefaultOAuthUrlParser$MetroFactory`(defaultPreferencesDataStoreFactoryProvider, 6)
        val defaultRageshakeFeatureAvailabilityProvider = this.defaultRageshakeFeatureAvailabilityProvider
        // Field set outside this method; it must be assigned before the rageshake presenter
        // factory is built.
        val defaultRageShakeProvider = this.defaultRageShakeProvider
        defaultRageshakePreferencesPresenterProvider = `IntentResolver$MetroFactory`(
            defaultRageShakeProvider, factory9, defaultRageshakeFeatureAvailabilityProvider, 9
        )
        val defaultIsEnterpriseBuildProvider = this.defaultIsEnterpriseBuildProvider
        val defaultEnterpriseServiceProvider = this.defaultEnterpriseServiceProvider
        // Not memoized, so a new access-control instance is built on each request.
        defaultAccountProviderAccessControlProvider = `DefaultLogoutUseCase$MetroFactory`(
            defaultIsEnterpriseBuildProvider, defaultEnterpriseServiceProvider, 9
        )
        // Shared singleton factory; no per-graph state is created here.
        noopAnalyticsColdStartWatcherProvider = `NoopAnalyticsColdStartWatcher$MetroFactory`.INSTANCE
        val factory10 = InstanceFactory(contextInstanceProvider)
        val defaultBuildVersionSdkIntProvider = this.defaultBuildVersionSdkIntProvider
        // The SDK-int provider captured here is reused below for the permission state factory.
        androidFileSizeFormatterProvider = `ImageCompressor$MetroFactory`(factory10, defaultBuildVersionSdkIntProvider, 2)
        val accountProviderDataSourceProvider = this.accountProviderDataSourceProvider
        val defaultAppPreferencesStoreProvider = this.defaultAppPreferencesStoreProvider
        saveAccountProviderToHistoryProvider = `DefaultLogoutUseCase$MetroFactory`(
            accountProviderDataSourceProvider, defaultAppPreferencesStoreProvider, 10
        )
        // This lateinit field is read but not assigned here; it has to be set before this method
        // runs, or this read throws.
        val defaultPermissionsStoreProvider = this.defaultPermissionsStoreProvider
        val factory11 = InstanceFactory(contextInstanceProvider)
        // Factory chain built inside out: context, then the factory for number 11, then the
        // presenter factory that takes the permissions store and that factory.
        val factory12 = `DefaultTeamChatIntro$MetroFactory`(factory11, 11)
        val factory13 = `NotLoggedInFlowNode$MetroFactory`(defaultPermissionsStoreProvider, factory12)
        // Stored as an InstanceFactory so the same presenter factory instance is handed out on
        // every request.
        this.factoryProvider = InstanceFactory(`DefaultPermissionsPresenter$Factory$Impl`(factory13))
        // The boolean argument is fixed at false for every instance this factory builds.
        val factory14 = `LinkPresenter$MetroFactory`(false)
        val defaultPermissionStateProvider = this.defaultPermissionStateProvider
        val factory15 = `IntentResolver$MetroFactory`(factory14, defaultPermissionStateProvider, defaultBuildVersionSdkIntProvider, 16)
        // Non-null because it is assigned two statements above; the `!!` only guards the nullable
        // field type.
        val factoryProvider = this.factoryProvider!!
        // Last step, since it needs both the permission state factory and the presenter factory
        // built just above.
        localNetworkPermissionGateProvider = `RetrofitFactory$MetroFactory`(factory15, factoryProvider, 4)
    }

    /**
     * Always returns the no-op analytics implementation, whatever the caller expects from the
     * interface type.
     */
    fun analyticsService(): AnalyticsService {
        return noopAnalyticsServiceProvider()
    }

    /**
     * Builds a new one-element set on each call, but the disguise comes from the memoized
     * provider, so every set holds the same disguise instance.
     */
    fun appStartupHooks(): Set<TeamChatAppShortcuts> {
        val disguise = defaultTeamChatDisguiseProvider()
        val contextInstance = this.contextInstance
        return setOf(TeamChatAppShortcuts(contextInstance, disguise))
    }

    fun bugReporter(): DefaultBugReporter {
        return defaultBugReporterProvider()
    }

    fun buildMeta(): BuildMeta {
        return providesBuildMetaProvider()
    }

    /**
     * Not memoized; each call constructs a new cleaner from the app scope, the dispatchers and the
     * cache directory.
     */
    fun cacheCleaner(): DefaultCacheCleaner {
        return DefaultCacheCleaner(
            providesAppCoroutineScopeProvider(),
            providesCoroutineDispatchersProvider(),
            providesCacheDirectoryProvider.invoke() as File,
        )
    }

    fun clipboardHelper(): AndroidClipboardHelper {
        return androidClipboardHelperProvider()
    }

    /**
     * Each call creates a new QR-code login subgraph that holds a reference back to this graph.
     */
    fun create(): QrCodeLoginGraph {
        return `AppGraph$Impl$QrCodeLoginGraphImpl`(this)
    }

    fun enterpriseService(): DefaultEnterpriseService {
        // The factory returns an untyped value, so this cast fails at runtime if the binding's
        // type changes.
        return defaultEnterpriseServiceProvider.invoke() as DefaultEnterpriseService
    }

    fun featureFlagService(): DefaultFeatureFlagService {
        return defaultFeatureFlagServiceProvider()
    }

    /**
     * Returns a new factory wrapper on every call; the session graphs it builds share this app
     * graph as their parent.
     */
    fun getSessionGraphFactory(): `SessionGraph$Factory` {
        return `AppGraph$Impl$SessionGraphImpl$FactoryImpl`(thisGraphInstance)
    }
}
