/*
 * Builds one of about twenty unrelated objects through a single Metro factory class, with the
 * integer classId choosing which one each invoke() call constructs. Each instance holds three
 * Provider slots, stored in the fields permalinkParser, oAuthIntentResolver and
 * shareIntentHandler, and every branch of invoke() reads them as different dependency types. Which
 * constructor is called decides which slot each argument lands in, and that placement has to match
 * the casts in the selected branch. Every call pulls fresh values from the providers it uses and
 * returns a newly created object, so this class does no caching of its own.
 */
package io.element.android.appnav.intent;

import android.content.Context;

import androidx.compose.foundation.text.TextDelegate;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;
import dev.zacsweers.metro.internal.InstanceFactory;
import dev.zacsweers.metro.internal.SetFactory;

import io.element.android.features.contentscanner.impl.DefaultContentScannerService;
import io.element.android.features.contentscanner.impl.di.AlwaysValidContentScannerService;
import io.element.android.features.enterprise.impl.DefaultEnterpriseService;
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup;
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger;
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider;
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerItemFactory;
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerPresenter;
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore;
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordPresenter;
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore;
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner;
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger;
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability;
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore;
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter;
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake;
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore;
import io.element.android.features.rageshake.impl.teamchat.DefaultTeamChatProblemReportSender;
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports;
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessageSender;
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages;
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessageNotifier;
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesRunner;
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper;
import io.element.android.libraries.androidutils.json.DefaultJsonProvider;
import io.element.android.libraries.audio.api.AudioFocus;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher;
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.api.room.BaseRoom;
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService;
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser;
import io.element.android.libraries.matrix.impl.scanner.RustContentScanner;
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer;
import io.element.android.libraries.mediaplayer.impl.SimplePlayer;
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaItemsFactory;
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory;
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider;
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor;
import io.element.android.libraries.push.impl.notifications.DefaultTeamChatDeletedChatCleaner;
import io.element.android.libraries.push.impl.battery.AndroidBatteryOptimization;
import io.element.android.libraries.push.impl.battery.BatteryOptimizationPresenter;
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore;
import io.element.android.libraries.push.impl.store.DefaultPushDataStore;
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats;
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker;
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore;
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel;
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard;
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard;
import io.element.android.libraries.teamchat.TeamChatChatDeletionSyncWatcher;
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts;
import io.element.android.libraries.textcomposer.mentions.DefaultMentionSpanFormatter;
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider;
import io.element.android.libraries.textcomposer.mentions.MentionSpanTheme;
import io.element.android.services.toolbox.api.sdk.BuildVersionSdkIntProvider;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Metro's Factory, so the graph calls invoke() on it like any other provider. The class
 * name ties it to IntentResolver, but that is only the case 0 result. Any factory built here can
 * hand back a presenter, a store or a service, depending on classId.
 */
public final class IntentResolver$MetroFactory implements Factory {
    // Selects which of the merged bindings invoke() builds.
    public final int classId;
    /**
     * These three fields are untyped slots, and their names fit only case 0. In other branches,
     * permalinkParser holds things like a CoroutineScope, BuildMeta or a data store, so read each
     * case's casts rather than the field names.
     */
    public final Provider permalinkParser;
    public final Provider oAuthIntentResolver;
    public final Provider shareIntentHandler;

    /**
     * Puts the arguments into the fields in positional order: the first goes to permalinkParser,
     * the second to oAuthIntentResolver and the third to shareIntentHandler. Java picks this
     * overload only when no more specific one matches the static argument types.
     */
    public IntentResolver$MetroFactory(Provider provider, Provider provider2, Provider provider3, int i) {
        this.classId = i;
        this.permalinkParser = provider;
        this.oAuthIntentResolver = provider2;
        this.shareIntentHandler = provider3;
    }

    /**
     * The switch runs once per call, and no result is stored. For example, calling invoke() twice
     * on a classId 6 factory creates two separate DefaultMediaPreviewConfigStateStore objects, and
     * each triggers its own three provider calls.
     */
    @Override // dev.zacsweers.metro.Provider
    public final Object invoke() {
        // The fields are copied into locals once up front. From here on, provider means
        // shareIntentHandler, provider2 means oAuthIntentResolver and provider3 means
        // permalinkParser, throughout every case.
        final int i = this.classId;
        Provider provider = this.shareIntentHandler;
        Provider provider2 = this.oAuthIntentResolver;
        Provider provider3 = this.permalinkParser;
        switch (i) {
            case 0:
                // This value stays typed as Object and goes to the IntentResolver constructor
                // without a cast or a null check, so whatever the second slot yields is passed on
                // unchanged.
                Object oAuthIntentResolver = provider2.invoke();
                DefaultPermalinkParser permalinkParser = (DefaultPermalinkParser) provider3.invoke();
                ShareIntentHandler shareIntentHandler = (ShareIntentHandler) provider.invoke();
                // getClass() is used here only as a null check. A null parser throws
                // NullPointerException before the constructor runs, and the same idiom appears in
                // every later branch.
                permalinkParser.getClass();
                // Only the permalink parser has been checked for null.
                return new IntentResolver(oAuthIntentResolver, permalinkParser, shareIntentHandler);
            case 1:
                // This content scanner is the only dependency in the file allowed to be null. It
                // decides which implementation is returned, while the scope and dispatchers are
                // still required.
                RustContentScanner rustContentScanner = (RustContentScanner) provider2.invoke();
                CoroutineScope coroutineScope = (CoroutineScope) provider3.invoke();
                CoroutineDispatchers coroutineDispatchers = (CoroutineDispatchers) provider.invoke();
                coroutineScope.getClass();
                coroutineDispatchers.getClass();
                // With a null scanner, the result is AlwaysValidContentScannerService, built with
                // no arguments. The scope and dispatchers have already been fetched and
                // null-checked, so a missing scope still fails even though the fallback would not
                // use it.
                return rustContentScanner != null ? new DefaultContentScannerService(rustContentScanner, coroutineScope, coroutineDispatchers) : new AlwaysValidContentScannerService();
            case 2:
                // The membership observer goes to DefaultEnterpriseService unchecked. Only the
                // JSON provider and BuildMeta are verified.
                RoomMembershipObserver roomMembershipObserver = (RoomMembershipObserver) provider2.invoke();
                DefaultJsonProvider defaultJsonProvider = (DefaultJsonProvider) provider3.invoke();
                BuildMeta buildMeta = (BuildMeta) provider.invoke();
                defaultJsonProvider.getClass();
                buildMeta.getClass();
                return new DefaultEnterpriseService(roomMembershipObserver, defaultJsonProvider, buildMeta);
            case 3:
                // The second slot is cast to InstanceFactory before invoke(). Building a classId 3
                // factory with any other Provider type there causes a ClassCastException at this
                // point, on first use rather than at construction.
                RustMatrixClient rustMatrixClient = (RustMatrixClient) ((InstanceFactory) provider2).invoke();
                // The password changer is taken from the third slot and is not null-checked. Only
                // the client and the recovery key store are.
                TeamChatPasswordChanger teamChatPasswordChanger = (TeamChatPasswordChanger) provider.invoke();
                DefaultTeamChatRecoveryKeyStore defaultTeamChatRecoveryKeyStore = (DefaultTeamChatRecoveryKeyStore) provider3.invoke();
                rustMatrixClient.getClass();
                defaultTeamChatRecoveryKeyStore.getClass();
                return new TeamChatAccountSetup(rustMatrixClient, teamChatPasswordChanger, defaultTeamChatRecoveryKeyStore);
            /* Case 4 waits: R8's TextDelegate stands for a class over (RetrofitFactory #2's value, dispatchers, json)
               that no file declares, and no graph binding builds this id (the home search's slot it fed is gone).
            case 4:
                RoomMembershipObserver roomMembershipObserver2 = (RoomMembershipObserver) provider2.invoke();
                CoroutineDispatchers coroutineDispatchers2 = (CoroutineDispatchers) provider3.invoke();
                DefaultJsonProvider defaultJsonProvider2 = (DefaultJsonProvider) provider.invoke();
                coroutineDispatchers2.getClass();
                defaultJsonProvider2.getClass();
                return new TextDelegate(roomMembershipObserver2, coroutineDispatchers2, defaultJsonProvider2);
            */
            case 5:
                // Like case 3, this branch needs an InstanceFactory in the second slot. Here it
                // yields the room that the banner presenter is built for.
                BaseRoom baseRoom = (BaseRoom) ((InstanceFactory) provider2).invoke();
                // Here the banner's item factory comes from the third slot, where cases 2 and 4
                // read the membership observer from the second; changing the slot order would break this cast.
                PinnedMessagesBannerItemFactory roomMembershipObserver3 = (PinnedMessagesBannerItemFactory) provider.invoke();
                DefaultPinnedEventsTimelineProvider defaultPinnedEventsTimelineProvider = (DefaultPinnedEventsTimelineProvider) provider3.invoke();
                baseRoom.getClass();
                defaultPinnedEventsTimelineProvider.getClass();
                return new PinnedMessagesBannerPresenter(baseRoom, roomMembershipObserver3, defaultPinnedEventsTimelineProvider);
            case 6:
                // The providers are invoked in the order third field, second field, first field.
                // This matters only if a provider has side effects, such as creating a shared
                // instance on its first call.
                CoroutineScope coroutineScope2 = (CoroutineScope) provider3.invoke();
                RustMediaPreviewService rustMediaPreviewService = (RustMediaPreviewService) provider2.invoke();
                SnackbarDispatcher snackbarDispatcher = (SnackbarDispatcher) provider.invoke();
                coroutineScope2.getClass();
                rustMediaPreviewService.getClass();
                snackbarDispatcher.getClass();
                return new DefaultMediaPreviewConfigStateStore(coroutineScope2, rustMediaPreviewService, snackbarDispatcher);
            case 7:
                // The password changer is passed on without a null check, unlike the checker and
                // the user id string.
                TeamChatPasswordChanger pool = (TeamChatPasswordChanger) provider2.invoke();
                DefaultTeamChatPasswordChecker defaultTeamChatPasswordChecker = (DefaultTeamChatPasswordChecker) provider3.invoke();
                // Only the raw string inside the UserId is passed on. A null UserId fails with
                // NullPointerException on the field access, while a null inner value is caught by
                // the check below.
                String str = ((UserId) provider.invoke()).value;
                defaultTeamChatPasswordChecker.getClass();
                str.getClass();
                return new TeamChatChangePasswordPresenter(pool, defaultTeamChatPasswordChecker, str);
            case 8:
                CoroutineScope coroutineScope3 = (CoroutineScope) provider3.invoke();
                // The broadcast store and the scope are null-checked, but the direct messenger
                // from the third slot is not.
                FileTeamChatBroadcastStore fileTeamChatBroadcastStore = (FileTeamChatBroadcastStore) provider2.invoke();
                DefaultTeamChatDirectMessenger defaultTeamChatDirectMessenger = (DefaultTeamChatDirectMessenger) provider.invoke();
                coroutineScope3.getClass();
                fileTeamChatBroadcastStore.getClass();
                return new TeamChatBroadcastRunner(coroutineScope3, fileTeamChatBroadcastStore, defaultTeamChatDirectMessenger);
            case 9:
                // In this case the first slot holds the rageshake detector and the second holds
                // its preference store. The store is passed on without a null check.
                DefaultRageShake defaultRageShake = (DefaultRageShake) provider3.invoke();
                PreferencesRageshakeDataStore preferenceDataStore = (PreferencesRageshakeDataStore) provider2.invoke();
                DefaultRageshakeFeatureAvailability defaultRageshakeFeatureAvailability = (DefaultRageshakeFeatureAvailability) provider.invoke();
                defaultRageShake.getClass();
                defaultRageshakeFeatureAvailability.getClass();
                return new DefaultRageshakePreferencesPresenter(defaultRageShake, preferenceDataStore, defaultRageshakeFeatureAvailability);
            case 10:
                // The crash data store and BuildMeta are checked. The problem report sender is
                // not.
                BuildMeta buildMeta2 = (BuildMeta) provider3.invoke();
                PreferencesCrashDataStore preferencesCrashDataStore = (PreferencesCrashDataStore) provider2.invoke();
                DefaultTeamChatProblemReportSender defaultTeamChatProblemReportSender = (DefaultTeamChatProblemReportSender) provider.invoke();
                buildMeta2.getClass();
                preferencesCrashDataStore.getClass();
                return new TeamChatProblemReports(buildMeta2, preferencesCrashDataStore, defaultTeamChatProblemReportSender);
            case 11:
                // Only the scheduled messages store is null-checked. The sender and the notifier
                // reach TeamChatScheduledMessagesRunner as returned by their providers.
                DefaultTeamChatScheduledMessages defaultTeamChatScheduledMessages = (DefaultTeamChatScheduledMessages) provider3.invoke();
                DefaultTeamChatScheduledMessageSender defaultTeamChatScheduledMessageSender = (DefaultTeamChatScheduledMessageSender) provider2.invoke();
                TeamChatScheduledMessageNotifier encryptedFile = (TeamChatScheduledMessageNotifier) provider.invoke();
                defaultTeamChatScheduledMessages.getClass();
                return new TeamChatScheduledMessagesRunner(defaultTeamChatScheduledMessages, defaultTeamChatScheduledMessageSender, encryptedFile);
            case 12:
                // The Android Context must come from an InstanceFactory in the second slot. The
                // security level read from the third slot is not null-checked.
                Context context = (Context) ((InstanceFactory) provider2).invoke();
                DefaultTeamChatSecurityLevel defaultTeamChatSecurityLevel = (DefaultTeamChatSecurityLevel) provider.invoke();
                CoroutineScope coroutineScope4 = (CoroutineScope) provider3.invoke();
                context.getClass();
                coroutineScope4.getClass();
                return new AndroidClipboardHelper(context, defaultTeamChatSecurityLevel, coroutineScope4);
            case 13:
                // The second slot must be a SetFactory, and it yields the first set. The third
                // slot supplies a second, separate Set. All three values, including BuildMeta, are
                // null-checked.
                Set set = (Set) ((SetFactory) provider2).invoke();
                BuildMeta buildMeta3 = (BuildMeta) provider3.invoke();
                Set set2 = (Set) provider.invoke();
                set.getClass();
                buildMeta3.getClass();
                set2.getClass();
                return new DefaultFeatureFlagService(set, buildMeta3, set2);
            case 14:
                // The player from the second slot is not checked. The scope and the audio focus
                // are.
                SimplePlayer simplePlayer = (SimplePlayer) provider2.invoke();
                CoroutineScope coroutineScope5 = (CoroutineScope) provider3.invoke();
                AudioFocus audioFocus = (AudioFocus) provider.invoke();
                coroutineScope5.getClass();
                audioFocus.getClass();
                return new DefaultMediaPlayer(simplePlayer, coroutineScope5, audioFocus);
            case 15:
                // Only two slots are read here, and the shareIntentHandler field is never invoked.
                // A classId 15 factory therefore works even when that slot holds null.
                CoroutineDispatchers coroutineDispatchers3 = (CoroutineDispatchers) provider3.invoke();
                // The item factory is passed on without a null check; only the dispatchers are checked.
                VirtualItemFactory virtualItemFactory = (VirtualItemFactory) provider2.invoke();
                coroutineDispatchers3.getClass();
                return new TimelineMediaItemsFactory(coroutineDispatchers3, virtualItemFactory);
            case 16:
                // As in case 0, the second slot's value stays an Object and is passed on
                // unchecked. The permission state provider and the SDK version provider are
                // required.
                Object nioMover2 = provider2.invoke();
                DefaultPermissionStateProvider defaultPermissionStateProvider = (DefaultPermissionStateProvider) provider3.invoke();
                BuildVersionSdkIntProvider buildVersionSdkIntProvider = (BuildVersionSdkIntProvider) provider.invoke();
                defaultPermissionStateProvider.getClass();
                buildVersionSdkIntProvider.getClass();
                return new DefaultLocalNetworkPermissionAdvisor(nioMover2, defaultPermissionStateProvider, buildVersionSdkIntProvider);
            case 17:
                // The push store and the mutable battery optimization store are null-checked. The
                // AndroidBatteryOptimization from the third slot is not.
                DefaultPushDataStore defaultPushDataStore = (DefaultPushDataStore) provider3.invoke();
                DefaultMutableBatteryOptimizationStore defaultMutableBatteryOptimizationStore = (DefaultMutableBatteryOptimizationStore) provider2.invoke();
                AndroidBatteryOptimization batteryOptimization = (AndroidBatteryOptimization) provider.invoke();
                defaultPushDataStore.getClass();
                defaultMutableBatteryOptimizationStore.getClass();
                return new BatteryOptimizationPresenter(defaultPushDataStore, defaultMutableBatteryOptimizationStore, batteryOptimization);
            case 18:
                // Both this case and case 19 read a RustMatrixClient through an InstanceFactory
                // cast on the second slot, so factories for these ids must be built with such an
                // instance there.
                RustMatrixClient rustMatrixClient2 = (RustMatrixClient) ((InstanceFactory) provider2).invoke();
                // The send guard comes from the third slot and is passed on unchecked.
                DefaultTeamChatSendGuard defaultTeamChatSendGuard = (DefaultTeamChatSendGuard) provider.invoke();
                TeamChatVerifiedContacts teamChatVerifiedContacts = (TeamChatVerifiedContacts) provider3.invoke();
                rustMatrixClient2.getClass();
                teamChatVerifiedContacts.getClass();
                return new DefaultTeamChatSessionSendGuard(rustMatrixClient2, defaultTeamChatSendGuard, teamChatVerifiedContacts);
            case 19:
                // The deleted chats store from the first slot is checked, but the cleaner from the
                // third slot is not.
                RustMatrixClient rustMatrixClient3 = (RustMatrixClient) ((InstanceFactory) provider2).invoke();
                DefaultTeamChatDeletedChats defaultTeamChatDeletedChats = (DefaultTeamChatDeletedChats) provider3.invoke();
                DefaultTeamChatDeletedChatCleaner defaultTeamChatDeletedChatCleaner = (DefaultTeamChatDeletedChatCleaner) provider.invoke();
                rustMatrixClient3.getClass();
                defaultTeamChatDeletedChats.getClass();
                return new TeamChatChatDeletionSyncWatcher(rustMatrixClient3, defaultTeamChatDeletedChats, defaultTeamChatDeletedChatCleaner);
            default:
                // Every classId without its own case ends up here, including negative ids, and
                // gets a MentionSpanProvider. An unexpected id therefore produces this object
                // instead of an error.
                DefaultPermalinkParser permalinkParser2 = (DefaultPermalinkParser) provider3.invoke();
                DefaultMentionSpanFormatter defaultMentionSpanFormatter = (DefaultMentionSpanFormatter) provider2.invoke();
                MentionSpanTheme mentionSpanTheme = (MentionSpanTheme) provider.invoke();
                permalinkParser2.getClass();
                mentionSpanTheme.getClass();
                return new MentionSpanProvider(permalinkParser2, defaultMentionSpanFormatter, mentionSpanTheme);
        }
    }

    /**
     * This overload has a different argument-to-field mapping: the Factory argument goes to
     * oAuthIntentResolver, the next argument to permalinkParser and the last to
     * shareIntentHandler. Overload resolution picks it when the first argument's static type is
     * Factory. Passing the same values typed as plain Provider would select the first constructor
     * and swap two slots.
     */
    public IntentResolver$MetroFactory(Factory factory, Provider provider, Provider provider2, int i) {
        this.classId = i;
        this.oAuthIntentResolver = factory;
        this.permalinkParser = provider;
        this.shareIntentHandler = provider2;
    }

    /**
     * This overload also has its own mapping: the InstanceFactory goes to oAuthIntentResolver, the
     * Factory to shareIntentHandler and the plain Provider to permalinkParser. This gives the
     * InstanceFactory casts in cases 3, 5, 12, 18 and 19 the type they expect when callers use
     * this overload.
     */
    public IntentResolver$MetroFactory(InstanceFactory instanceFactory, Factory factory, Provider provider, int i) {
        this.classId = i;
        this.oAuthIntentResolver = instanceFactory;
        this.shareIntentHandler = factory;
        this.permalinkParser = provider;
    }
}
