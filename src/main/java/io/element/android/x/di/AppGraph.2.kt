package io.element.android.x.di

import dev.zacsweers.metro.Provider
import io.element.android.features.call.impl.callback.DefaultTeamChatCallBackHandler
import io.element.android.features.invite.impl.DefaultSeenInvitesStoreFactory
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeGuard
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.leave.TeamChatLeaveCleaner
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.migration.impl.MigrationPresenter
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.notifications.DefaultSystemNotificationsEnabledProvider
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgGuard
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthChecker
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthNotifier
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthScheduler
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthStore
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceAlertNotifier
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceGuard
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.securebackup.impl.teamchat.DefaultTeamChatRecoveryKeyClipboard
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.dateformatter.impl.DateFormatters
import io.element.android.libraries.dateformatter.impl.DefaultLocaleChangeObserver
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer.ProvidesClockMetroFactory
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

/**
 * The application graph. Its implementation class holds the dependency
 * providers used to build the app's screens, services and stores.
 */
interface AppGraph {
    /**
     * Implements NodeFactoriesBindings, so this class is where node factory bindings are resolved.
     * Each field holds either a Provider or a concrete MetroFactory, and no instance is built
     * until that provider or factory is asked for one.
     */
    class Impl : NodeFactoriesBindings {
        /**
         * The field name and its declared type are separate contracts. Code that reads this field
         * depends on the type, so change the type and every reader together.
         */
        private val providesClockProvider: ProvidesClockMetroFactory

        private val providesLocaleProvider: ProvidesClockMetroFactory

        private val providesTimezoneProvider: ProvidesClockMetroFactory

        /**
         * Fields typed Provider<T> defer construction of T to each request. Whether a request
         * returns a shared instance or a new one is decided by the provider, not by this field.
         */
        private val defaultLocaleChangeObserverProvider: Provider<DefaultLocaleChangeObserver>

        /**
         * Internal rather than private, so other code in this module can read this provider
         * directly. Narrowing it to private would break those readers.
         */
        internal val dateFormattersProvider: Provider<DateFormatters>

        /**
         * The field type is a concrete MetroFactory rather than Provider<T>. Readers may rely on
         * that factory type, so switching it to Provider<T> changes what they can call.
         */
        private val localDateTimeProvider: DefaultTeamChatNicknames.MetroFactory

        private val defaultDateFormatterDayProvider: RetrofitFactory.MetroFactory

        private val defaultPushDataStoreProvider: LoginModePresenter.MetroFactory

        private val defaultMutableBatteryOptimizationStoreProvider: DefaultTestPush.MetroFactory

        /**
         * Exposes the user push store factory to the rest of the module. Per-user push stores are
         * obtained through this factory, not held here.
         */
        internal val defaultUserPushStoreFactoryProvider: Provider<DefaultUserPushStoreFactory>

        internal val defaultNotificationConversationServiceProvider: Provider<DefaultNotificationConversationService>

        /**
         * Shared with the module so that notification and chat code can consult deleted chats
         * through the same provider.
         */
        internal val defaultTeamChatDeletedChatsProvider: Provider<DefaultTeamChatDeletedChats>

        private val defaultNotificationResultProcessorProvider: Provider<DefaultNotificationResultProcessor>

        internal val diagnosticPushHandlerProvider: Provider<DiagnosticPushHandler>

        private val dataStorePushClientSecretStoreProvider: DefaultOAuthRedirectUrlProvider.MetroFactory

        private val defaultPushClientSecretProvider: DefaultTestPush.MetroFactory

        private val defaultPushHandlerProvider: Provider<DefaultPushHandler>

        /**
         * Internal so that push-provider code in this module can reach this store without going
         * through the graph's public surface.
         */
        internal val teamChatPushStoreProvider: Provider<TeamChatPushStore>

        private val preferencesCrashDataStoreProvider: DefaultOAuthUrlParser.MetroFactory

        private val defaultBugReporterUrlProvider: DefaultLogoutUseCase.MetroFactory

        /**
         * The screenshot holder is exposed module-wide, so the same provider serves both capture
         * and bug reporting.
         */
        internal val defaultScreenshotHolderProvider: Provider<DefaultScreenshotHolder>

        private val rustTracingServiceProvider: DefaultOAuthUrlParser.MetroFactory

        /**
         * Private, so the bug reporter can only be reached through this class's own wiring, not
         * directly from elsewhere in the module.
         */
        private val defaultBugReporterProvider: Provider<DefaultBugReporter>

        private val defaultLogFilesRemoverProvider: DefaultOAuthUrlParser.MetroFactory

        private val appMigration01Provider: DefaultTestPush.MetroFactory

        private val defaultAnnouncementServiceProvider: RetrofitFactory.MetroFactory

        private val migrationPresenterProvider: Provider<MigrationPresenter>

        internal val defaultTeamChatCallBackHandlerProvider: Provider<DefaultTeamChatCallBackHandler>

        internal val defaultSeenInvitesStoreFactoryProvider: Provider<DefaultSeenInvitesStoreFactory>

        /**
         * Both the auto-wipe implementation and its guard are wired here. Only the implementation
         * is internal; the guard is reachable only inside this class.
         */
        internal val defaultTeamChatAutoWipeProvider: Provider<DefaultTeamChatAutoWipe>

        private val teamChatAutoWipeGuardProvider: Provider<TeamChatAutoWipeGuard>

        /**
         * Internal so that unlock callbacks registered in one place can be read through the same
         * provider elsewhere in the module.
         */
        internal val deviceUnlockCallbackHolderProvider: Provider<DeviceUnlockCallbackHolder>

        private val teamChatLeaveCleanerProvider: Provider<TeamChatLeaveCleaner>

        internal val accountProviderDataSourceProvider: Provider<AccountProviderDataSource>

        internal val defaultElementClassicConnectionProvider: Provider<DefaultElementClassicConnection>

        internal val defaultCacheServiceProvider: Provider<DefaultCacheService>

        internal val defaultSystemNotificationsEnabledProvider: Provider<DefaultSystemNotificationsEnabledProvider>

        internal val fileTeamChatBroadcastStoreProvider: Provider<FileTeamChatBroadcastStore>

        /**
         * Declared as a concrete MetroFactory type. Keep this type in step with any reader of the
         * field.
         */
        private val defaultTeamChatDirectMessengerProvider: DefaultMigrationStore.MetroFactory

        internal val teamChatBroadcastRunnerProvider: Provider<TeamChatBroadcastRunner>

        private val defaultTeamChatWelcomeMarksProvider: Provider<DefaultTeamChatWelcomeMarks>

        internal val defaultTeamChatOrgApiProvider: Provider<DefaultTeamChatOrgApi>

        internal val teamChatWelcomeRunnerProvider: Provider<TeamChatWelcomeRunner>

        internal val defaultTeamChatCatalogStoreProvider: Provider<DefaultTeamChatCatalogStore>

        internal val defaultTeamChatWorkAppsApiProvider: Provider<DefaultTeamChatWorkAppsApi>

        internal val defaultTeamChatWorkAppsProvider: Provider<DefaultTeamChatWorkApps>

        private val teamChatOrgGuardProvider: Provider<TeamChatOrgGuard>

        private val teamChatBackupHealthNotifierProvider: Provider<TeamChatBackupHealthNotifier>

        private val teamChatBackupHealthStoreProvider: Provider<TeamChatBackupHealthStore>

        /**
         * Internal, while the backup health checker, store and scheduler are private. Only the
         * recovery key store is reachable from outside this class.
         */
        internal val defaultTeamChatRecoveryKeyStoreProvider: Provider<DefaultTeamChatRecoveryKeyStore>

        private val teamChatBackupHealthCheckerProvider: Provider<TeamChatBackupHealthChecker>

        private val teamChatBackupHealthSchedulerProvider: Provider<TeamChatBackupHealthScheduler>

        private val teamChatDeviceAlertNotifierProvider: Provider<TeamChatDeviceAlertNotifier>

        /**
         * Typed as the messenger's own MetroFactory rather than a Provider, so readers get that
         * factory's API.
         */
        private val rustTeamChatToDeviceMessengerProvider: RustTeamChatToDeviceMessenger.MetroFactory

        /**
         * The device API, security store, new-phone approval and device guard are all internal, so
         * device-security code across the module shares these same providers.
         */
        internal val defaultTeamChatDeviceApiProvider: Provider<DefaultTeamChatDeviceApi>

        internal val defaultTeamChatDeviceSecurityStoreProvider: Provider<DefaultTeamChatDeviceSecurityStore>

        internal val defaultTeamChatNewPhoneApprovalProvider: Provider<DefaultTeamChatNewPhoneApproval>

        internal val teamChatDeviceGuardProvider: Provider<TeamChatDeviceGuard>

        internal val defaultRageShakeProvider: Provider<DefaultRageShake>

        internal val teamChatProblemReportsProvider: Provider<TeamChatProblemReports>

        /**
         * Internal so that secure-backup screens can read the clipboard helper through this
         * provider.
         */
        internal val defaultTeamChatRecoveryKeyClipboardProvider: Provider<DefaultTeamChatRecoveryKeyClipboard>

        internal val defaultTeamChatNotesStoreProvider: Provider<DefaultTeamChatNotesStore>

        /**
         * Typed as LoginModePresenter.MetroFactory, the same type as defaultPushDataStoreProvider.
         * The two are still separate fields and may hold different factory instances.
         */
        private val loginModePresenterProvider: LoginModePresenter.MetroFactory
    }
}
