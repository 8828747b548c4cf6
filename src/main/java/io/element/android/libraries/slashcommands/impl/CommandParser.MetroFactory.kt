package io.element.android.libraries.slashcommands.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.PanicWiper
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.messages.impl.utils.DefaultTextPillificationHelper
import io.element.android.features.poll.impl.history.model.PollHistoryItemFactory
import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.features.preferences.impl.labs.LabsPresenter
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearancePresenter
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsPresenter
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.teamchatnotes.impl.list.DefaultTeamChatNotesTabView
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.media.MediaPreviewConfigMigration
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.notifications.DefaultCallNotificationEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.DefaultOnMissedCallNotificationHandler
import io.element.android.libraries.push.impl.troubleshoot.CurrentPushProviderTest
import io.element.android.libraries.pushproviders.teamchat.TeamChatPusherSubscriber
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatNicknames
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppInstaller
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.textcomposer.mentions.DefaultMentionSpanFormatter
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope

/** Factory shared by several bindings; [classId] selects which object is created. */
public class `CommandParser$MetroFactory`(
  appPreferencesStore: Provider<*>,
  featureFlagService: Provider<*>,
  stringProvider: Provider<*>,
  public val classId: Int,
) : Factory<Any> {
  /**
   * The three provider slots are positional and untyped. Each branch casts them to whatever its
   * constructor needs, so the property names do not limit what a slot holds. If the wiring for a
   * given classId supplies the wrong type, a ClassCastException is thrown on the first invoke(),
   * not when the graph is built.
   */
  public val appPreferencesStore: Provider<*> = appPreferencesStore
  public val featureFlagService: Provider<*> = featureFlagService
  public val stringProvider: Provider<*> = stringProvider
  /**
   * Each call resolves the branch's providers again. Whether the result shares dependencies with
   * earlier results depends only on the supplied providers. Nothing here caches.
   */
  override fun invoke(): Any {
    // Any classId outside 0 to 24, including negative values, falls through to the last branch and
    // builds a DefaultMentionSpanFormatter. There is no error for an unknown id.
    when (classId) {
      // Kotlin evaluates arguments left to right, so the providers are always called in slot
      // order: first, second, third. This matters if any provider has side effects on first
      // access.
      // R8's EncryptedFile stands for the parser, which reads none of the three (it knows its commands itself).
      0 ->
        return CommandParser()
      1 ->
        return MediaPreviewConfigMigration(appPreferencesStore() as RustMediaPreviewService, featureFlagService() as
            DefaultAppPreferencesStore, stringProvider() as CoroutineScope)
      2 ->
        return TeamChatLockProtection(appPreferencesStore() as DefaultPinCodeManager, featureFlagService() as
            PreferencesLockScreenStore, stringProvider() as DefaultTeamChatSecurityLevel)
      3 ->
        return TeamChatPanicPinHandler(appPreferencesStore() as PanicWiper,
            featureFlagService() as DefaultTeamChatPanicPinChoice, stringProvider() as
            DefaultTeamChatDecoyMode)
      // The results are pulled into locals in the same slot order as the inline branches, so their
      // evaluation order is the same.
      4 -> {
        val enterpriseService: DefaultEnterpriseService =
            appPreferencesStore() as DefaultEnterpriseService
        val appPreferences: DefaultAppPreferencesStore =
            featureFlagService() as DefaultAppPreferencesStore
        val coroutineScope: CoroutineScope = stringProvider() as CoroutineScope
        return AccountProviderDataSource(enterpriseService, appPreferences, coroutineScope,)
      }
      // The parser and builder come from separate slots, so the helper receives exactly the
      // instances those providers give.
      5 -> {
        val mentionSpanProvider: MentionSpanProvider = appPreferencesStore() as MentionSpanProvider
        val defaultPermalinkParser: DefaultPermalinkParser = featureFlagService() as DefaultPermalinkParser
        val defaultPermalinkBuilder: DefaultPermalinkBuilder = stringProvider() as DefaultPermalinkBuilder
        return DefaultTextPillificationHelper(mentionSpanProvider, defaultPermalinkParser,
            defaultPermalinkBuilder,)
      }
      // The poll history's item factory; it reads no dispatchers.
      6 ->
        return PollHistoryItemFactory(appPreferencesStore() as DefaultPollContentStateFactory,
            featureFlagService() as DefaultDateFormatter)
      // The trailing integer is passed unchanged. Several branches reach this same constructor
      // with a different trailing value or argument types, so copying one branch onto another
      // classId does not give the same result.
      // The labs screen's presenter (LabsNode's, case 0 of its assisted factory); it reads the feature flags alone.
      7 ->
        return LabsPresenter(featureFlagService() as DefaultFeatureFlagService)
      8 ->
        return TeamChatWelcomeRunner(appPreferencesStore() as DefaultTeamChatOrgApi,
            featureFlagService() as DefaultTeamChatDirectMessenger, stringProvider() as
            DefaultTeamChatWelcomeMarks)
      // R8's RootPresenter stands for the presenters of cases 9 to 14: the appearance screen's (it reads no flags),
      // the work apps' installing screen's, rageshake detection's, the bug report's, the recovery key's entry and
      // secure backup's root (each node's assisted factory hands them on).
      9 ->
        return TeamChatAppearancePresenter(appPreferencesStore() as DefaultAppPreferencesStore,
            featureFlagService() as DefaultTeamChatWallpaperStore)
      10 ->
        return TeamChatInstallAppsPresenter(featureFlagService() as TeamChatWorkApps,
            stringProvider() as TeamChatWorkAppInstaller, appPreferencesStore() as UserId)
      11 ->
        return RageshakeDetectionPresenter(appPreferencesStore() as DefaultScreenshotHolder,
            featureFlagService() as DefaultRageShake, stringProvider() as
            DefaultRageshakePreferencesPresenter)
      12 ->
        return BugReportPresenter(appPreferencesStore() as TeamChatProblemReports,
            featureFlagService() as CoroutineScope, stringProvider() as
            DefaultTeamChatSecurityLevel)
      // The presenter makes its own recovery key tools.
      13 ->
        return SecureBackupEnterRecoveryKeyPresenter(appPreferencesStore() as RustEncryptionService,
            featureFlagService() as DefaultTeamChatRecoveryKeyStore,
            stringProvider() as UserId)
      // It reads the encryption service and the app's snackbar messages.
      14 ->
        return SecureBackupRootPresenter(appPreferencesStore() as RustEncryptionService, stringProvider() as SnackbarDispatcher)
      // The notes tab's view. Each provider is called exactly once, in slot order.
      15 -> {
        val notesListPresenter = appPreferencesStore() as TeamChatNotesListPresenter
        val travelMode = featureFlagService() as DefaultTeamChatTravelMode
        // Only the raw value of the UserId is kept, not the wrapper. A non-UserId in the third
        // slot fails the cast.
        val userId = (stringProvider() as UserId).value
        return DefaultTeamChatNotesTabView(notesListPresenter, travelMode, userId)
      }
      /* Case 16 waits: R8's zzs stands for a class over (strings, local date-time, date formatters) that no file
         declares; the date formatter it fed in the first commit's graph never reads it, and no binding builds this id.
      16 ->
        return zzs(appPreferencesStore() as AndroidStringProvider, featureFlagService() as
            LocalDateTimeProvider, stringProvider() as DateFormatters)
      */
      17 ->
        return DefaultMediaOptimizationConfigProvider(appPreferencesStore() as
            DefaultSessionPreferencesStore, featureFlagService() as DefaultFeatureFlagService,
            stringProvider() as DefaultTeamChatDataSaver)
      // This branch returns what the factory's get(...) yields rather than building an object
      // itself. The first slot must hold the factory, and the user id and scope are passed to it
      // unchanged.
      18 ->
        return (appPreferencesStore() as DefaultSessionPreferencesStoreFactory).get(featureFlagService()
            as UserId, stringProvider() as CoroutineScope)
      // As with the other shared constructors, the trailing constant is part of this binding.
      // Branch 21 uses the same constructor with a different constant and different argument
      // types.
      // The push provider's pusher subscriber (the graph builds it for TeamChatPushProvider).
      19 ->
        return TeamChatPusherSubscriber(appPreferencesStore() as BuildMeta, featureFlagService()
            as DefaultPushClientSecret, stringProvider() as DefaultUserPushStoreFactory)
      20 ->
        return DefaultOnMissedCallNotificationHandler(appPreferencesStore() as
            MatrixClientProvider, featureFlagService() as DefaultNotificationDrawerManager,
            stringProvider() as DefaultCallNotificationEventResolver)
      /* Case 21 waits: R8's Printer stands for a class over (the notification bitmap loader, strings, the notification
         creator) that no file declares; the notification drawer chain it fed never reads it, and no binding builds
         this id.
      21 ->
        return Printer(appPreferencesStore() as DefaultNotificationBitmapLoader,
            featureFlagService() as AndroidStringProvider, stringProvider() as
            DefaultNotificationCreator, 4)
      */
      22 ->
        return CurrentPushProviderTest(appPreferencesStore() as DefaultPushService,
            featureFlagService() as UserId, stringProvider() as AndroidStringProvider)
      23 ->
        return DefaultSessionObserver(appPreferencesStore() as DatabaseSessionStore,
            featureFlagService() as CoroutineScope, stringProvider() as
            CoroutineDispatchers)
      // All three dependencies must be provided. Unlike branch 13, nothing here is created inline.
      24 ->
        return DefaultTeamChatNewPhoneApproval(appPreferencesStore() as
            DefaultTeamChatDeviceSecurityStore, featureFlagService() as DefaultTeamChatDeviceApi,
            stringProvider() as RustTeamChatToDeviceMessenger)
      else ->
        return DefaultMentionSpanFormatter(appPreferencesStore() as RoomMemberProfilesCache,
            featureFlagService() as RoomNamesCache, stringProvider() as TeamChatNicknames)
    }
  }
}
