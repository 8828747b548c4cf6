/*
 * Builds the nodes of the app's navigation tree: a root flow, logged-in and logged-out flows, room
 * flows, onboarding and home screens, and device-linking screens. One Impl class serves all of
 * these node types. The int id given at construction picks a case in create, and the delegate
 * given with it supplies that node's dependencies through provider fields read with invoke(). In
 * each case, create casts the delegate to the node's MetroFactory, pulls each dependency,
 * null-checks most of them with getClass(), and passes buildContext, list and the dependencies to
 * the node's constructor. The id and delegate are fixed per instance, so they must be chosen as a
 * matching pair before the first create call.
 */
package io.element.android.appnav;

import android.content.Context;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.appnav.intent.IntentResolver;
import io.element.android.appnav.loggedin.LoggedInNode;
import io.element.android.appnav.loggedin.LoggedInPresenter;
import io.element.android.appnav.loggedin.SendQueues;
import io.element.android.appnav.room.RoomFlowNode;
import io.element.android.appnav.room.joined.JoinedRoomFlowNode;
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode;
import io.element.android.appnav.root.RootNavStateFlowFactory;
import io.element.android.appnav.root.RootPresenter;
import io.element.android.appnav.session.MatrixSessionCache;
import io.element.android.features.analytics.impl.AnalyticsOptInNode;
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter;
import io.element.android.features.announcement.impl.DefaultAnnouncementService;
import io.element.android.features.call.impl.callback.DefaultTeamChatCallBackHandler;
import io.element.android.features.call.impl.calls.TeamChatCallsNode;
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter;
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint;
import io.element.android.features.createroom.impl.addpeople.AddPeopleNode;
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomNode;
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomPresenter;
import io.element.android.features.enterprise.impl.DefaultEnterpriseService;
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService;
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider;
import io.element.android.features.forward.impl.DefaultForwardEntryPoint;
import io.element.android.features.forward.impl.ForwardMessagesNode;
import io.element.android.features.forward.impl.ForwardMessagesPresenter;
import io.element.android.features.ftue.impl.DefaultFtueEntryPoint;
import io.element.android.features.ftue.impl.FtueFlowNode;
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode;
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter;
import io.element.android.features.ftue.impl.sessionverification.FtueSessionVerificationFlowNode;
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModeNode;
import io.element.android.features.ftue.impl.state.DefaultFtueService;
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupNode;
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupPresenter;
import io.element.android.features.ftue.impl.teamchat.TeamChatTourNode;
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalNode;
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalPresenter;
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePictureNode;
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePicturePresenter;
import io.element.android.features.home.impl.DefaultHomeEntryPoint;
import io.element.android.features.home.impl.HomeFlowNode;
import io.element.android.features.home.impl.HomePresenter;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderPresenter;
import io.element.android.features.home.impl.TeamChatNotesTabGate;
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView;
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockNode;
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockPresenter;
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint;
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter;
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer;
import io.element.android.features.joinroom.impl.DefaultJoinRoomEntryPoint;
import io.element.android.features.joinroom.impl.JoinRoomFlowNode;
import io.element.android.features.joinroom.impl.JoinRoomPresenter;
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom;
import io.element.android.features.knockrequests.impl.data.KnockRequestsService;
import io.element.android.features.knockrequests.impl.list.KnockRequestsListNode;
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer;
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode;
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter;
import io.element.android.features.linknewdevice.impl.DefaultLinkNewDeviceEntryPoint;
import io.element.android.features.linknewdevice.impl.LinkNewDesktopHandler;
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode;
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler;
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticeNode;
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticePresenter;
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberNode;
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberPresenter;
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodeNode;
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodePresenter;
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager;
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint;
import io.element.android.features.login.impl.DefaultLoginEntryPoint;
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl;
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView;
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint;
import io.element.android.features.networkmonitor.api.NetworkMonitor;
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint;
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint;
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint;
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint;
import io.element.android.features.roomdetails.impl.DefaultRoomDetailsEntryPoint;
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint;
import io.element.android.features.share.impl.DefaultShareEntryPoint;
import io.element.android.features.space.impl.DefaultSpaceEntryPoint;
import io.element.android.features.startchat.impl.DefaultStartChatEntryPoint;
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint;
import io.element.android.features.teamchatnotes.impl.list.DefaultTeamChatNotesTabView;
import io.element.android.features.userprofile.impl.DefaultUserProfileEntryPoint;
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint;
import io.element.android.libraries.architecture.AssistedNodeFactory;
import io.element.android.libraries.architecture.Presenter;
import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase;
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher;
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService;
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.media.MediaPreviewConfigMigration;
import io.element.android.libraries.matrix.impl.sync.RustSyncService;
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder;
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow;
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore;
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager;
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService;
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint;
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore;
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation;
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats;
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour;
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode;
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept;
import io.element.android.libraries.teamchat.TeamChatChatDeletionSyncWatcher;
import io.element.android.libraries.teamchat.TeamChatChatSafety;
import io.element.android.libraries.teamchat.TeamChatLastSeen;
import io.element.android.libraries.teamchat.TeamChatNicknames;
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps;
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation;
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval;
import io.element.android.services.analytics.api.AnalyticsService;
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher;
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher;
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder;
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService;
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService;
import io.element.android.x.di.DefaultRoomGraphFactory;
import io.element.android.x.di.DefaultSessionGraphFactory;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * The interface declares no members of its own; it only scopes the nested Impl, whose create
 * method does all the building.
 */
public interface RootFlowNodeAssistedFactory {
/**
 * One final class stands in for every node type in the switch. Each instance builds exactly one
 * kind of node, chosen by the class id field, and holds no other state. Calling create repeatedly
 * on the same instance therefore yields a new node of the same kind each time.
 */
final class Impl implements AssistedNodeFactory {
    // Selects which node this shared factory builds.
    public final int $r8$classId;
    /**
     * Holds whatever object the chosen case reads its providers from. Depending on the id this is
     * a MetroFactory or another holder whose fields are providers, so its static type stays
     * Object.
     */
    public final Object delegateFactory;

    /**
     * Neither argument is validated here, so a mismatched pair only shows up when create runs. For
     * example, new Impl(13, someHomeFlowFactory) constructs fine. Its first create call, though,
     * casts the delegate to FtueFlowNode.MetroFactory and throws ClassCastException, after the
     * buildContext check and before any provider is invoked.
     */
    public Impl(int classId, Object delegateFactory) {
        // The id is read on every create call and cannot change afterwards, since the field is
        // final.
        this.$r8$classId = classId;
        this.delegateFactory = delegateFactory;
    }

    /**
     * Returns a newly constructed node on each call. Every case checks buildContext for null
     * first. The list argument is never checked and reaches each node constructor as given,
     * raw-typed, so its element types are not enforced here. Dependencies are pulled from the
     * delegate's providers in a fixed order, and any exception from a provider or a cast
     * propagates out, so no node is returned.
     */
    @Override
    public final Node create(BuildContext buildContext, List list) {
        // Ids 0 to 28 have explicit cases. Any other id, negative ones included, falls to default
        // and builds a ShowQrCodeNode, so an unexpected id gives no error as long as its delegate
        // is a ShowQrCodeNode.MetroFactory.
        switch (this.$r8$classId) {
            // Case 0 builds the RootFlowNode. Every provider is invoked first and the results are
            // checked only afterwards, so later providers still run even when an earlier one
            // returned null. Trace: if matrixSessionCache yields null, the providers from
            // presenter through teamChatCallBackHandler still run. The checks on
            // databaseSessionStore and defaultAccountProviderAccessControl then pass, and
            // matrixSessionCache.getClass() throws NullPointerException.
            case 0:
                // The buildContext check comes before the delegate cast and any provider call, so
                // a null context fails with NullPointerException without touching the delegate.
                // Every case below starts the same way.
                buildContext.getClass();
                // This cast ties id 0 to a RootFlowNode.MetroFactory delegate; any other delegate
                // type throws ClassCastException here.
                RootFlowNode.MetroFactory metroFactory = (RootFlowNode.MetroFactory) this.delegateFactory;
                // Each invoke() result is cast to a concrete class rather than an interface. A
                // provider that yields a different implementation therefore fails with
                // ClassCastException at that cast.
                DatabaseSessionStore databaseSessionStore = (DatabaseSessionStore) metroFactory.sessionStore.invoke();
                DefaultAccountProviderAccessControl defaultAccountProviderAccessControl = (DefaultAccountProviderAccessControl) metroFactory.accountProviderAccessControl.invoke();
                // The navStateFlowFactory provider result is cast to RootNavStateFlowFactory, held
                // as openGlRenderer, and passed as the fifth constructor argument, right after
                // defaultAccountProviderAccessControl.
                RootNavStateFlowFactory openGlRenderer = (RootNavStateFlowFactory) metroFactory.navStateFlowFactory.invoke();
                MatrixSessionCache matrixSessionCache = (MatrixSessionCache) metroFactory.matrixSessionCache.invoke();
                RootPresenter rootPresenter = (RootPresenter) metroFactory.presenter.invoke();
                // A new DefaultBugReportEntryPoint is constructed on every create call instead of
                // coming from a provider, so each RootFlowNode gets its own instance. It is also
                // outside the getClass() checks, since new never yields null.
                DefaultBugReportEntryPoint defaultBugReportEntryPoint = new DefaultBugReportEntryPoint(0);
                // The first commit made two stateless R8 holders here (ByteString$Companion(10), Path$Companion(11)): the
                // entry points of the root's two other app-graph nodes, the signed-out screen (SignedOutNode) and the
                // account choice (AccountSelectNode), which the root makes from the graph.
                IntentResolver intentResolver = (IntentResolver) metroFactory.intentResolver.invoke();
                DefaultOAuthActionFlow defaultOAuthActionFlow = (DefaultOAuthActionFlow) metroFactory.oAuthActionFlow.invoke();
                DefaultFeatureFlagService defaultFeatureFlagService = (DefaultFeatureFlagService) metroFactory.featureFlagService.invoke();
                DefaultAnnouncementService defaultAnnouncementService = (DefaultAnnouncementService) metroFactory.announcementService.invoke();
                AnalyticsService analyticsService = (AnalyticsService) metroFactory.analyticsService.invoke();
                NoopAnalyticsColdStartWatcher noopAnalyticsColdStartWatcher = (NoopAnalyticsColdStartWatcher) metroFactory.analyticsColdStartWatcher.invoke();
                // Case 0 reads the appCoroutineScope provider, while cases 2, 7, 21 and 26 read a
                // sessionCoroutineScope provider. Which scope a node receives depends on which
                // provider field its MetroFactory exposes.
                CoroutineScope coroutineScope = (CoroutineScope) metroFactory.appCoroutineScope.invoke();
                DefaultTeamChatHiddenChats defaultTeamChatHiddenChats = (DefaultTeamChatHiddenChats) metroFactory.teamChatHiddenChats.invoke();
                DefaultTeamChatCallBackHandler defaultTeamChatCallBackHandler = (DefaultTeamChatCallBackHandler) metroFactory.teamChatCallBackHandler.invoke();
                // Calling getClass() on a null reference throws NullPointerException, so this run
                // of calls acts as a non-null check on the provider results. The checks run in the
                // order listed, and the first null found stops the build.
                databaseSessionStore.getClass();
                defaultAccountProviderAccessControl.getClass();
                matrixSessionCache.getClass();
                defaultOAuthActionFlow.getClass();
                defaultFeatureFlagService.getClass();
                defaultAnnouncementService.getClass();
                analyticsService.getClass();
                noopAnalyticsColdStartWatcher.getClass();
                coroutineScope.getClass();
                defaultTeamChatHiddenChats.getClass();
                defaultTeamChatCallBackHandler.getClass();
                // The argument order must match the RootFlowNode constructor exactly.
                return new RootFlowNode(buildContext, list, databaseSessionStore, defaultAccountProviderAccessControl, openGlRenderer, matrixSessionCache, rootPresenter, defaultBugReportEntryPoint, intentResolver, defaultOAuthActionFlow, defaultFeatureFlagService, defaultAnnouncementService, analyticsService, noopAnalyticsColdStartWatcher, coroutineScope, defaultTeamChatHiddenChats, defaultTeamChatCallBackHandler);
            // Case 1 builds LoggedInAppScopeFlowNode from just two providers, the session graph
            // factory and the image loader holder. Both are checked before the node is made.
            case 1:
                buildContext.getClass();
                LoggedInAppScopeFlowNode.MetroFactory metroFactory2 = (LoggedInAppScopeFlowNode.MetroFactory) this.delegateFactory;
                DefaultSessionGraphFactory defaultSessionGraphFactory = (DefaultSessionGraphFactory) metroFactory2.sessionGraphFactory.invoke();
                DefaultImageLoaderHolder defaultImageLoaderHolder = (DefaultImageLoaderHolder) metroFactory2.imageLoaderHolder.invoke();
                defaultSessionGraphFactory.getClass();
                defaultImageLoaderHolder.getClass();
                return new LoggedInAppScopeFlowNode(buildContext, list, defaultSessionGraphFactory, defaultImageLoaderHolder);
            // Case 2 builds LoggedInFlowNode from two sources. The home, start-chat, user-profile,
            // FTUE, link-new-device and share entry points, plus the
            // NoopAnalyticsSendMessageWatcher, are made with new on each call. Everything else is
            // read from the delegate's providers.
            case 2:
                buildContext.getClass();
                LoggedInFlowNode.MetroFactory metroFactory3 = (LoggedInFlowNode.MetroFactory) this.delegateFactory;
                // Because this entry point is built with new, two LoggedInFlowNode instances never
                // share it. Whether the provider-supplied values are shared between nodes is
                // decided by those providers, not by this code.
                DefaultHomeEntryPoint defaultHomeEntryPoint = new DefaultHomeEntryPoint();
                DefaultPreferencesEntryPoint defaultPreferencesEntryPoint = (DefaultPreferencesEntryPoint) metroFactory3.preferencesEntryPoint.invoke();
                DefaultStartChatEntryPoint defaultStartChatEntryPoint = new DefaultStartChatEntryPoint();
                DefaultAppNavigationStateService defaultAppNavigationStateService = (DefaultAppNavigationStateService) metroFactory3.appNavigationStateService.invoke();
                DefaultSecureBackupEntryPoint defaultSecureBackupEntryPoint = (DefaultSecureBackupEntryPoint) metroFactory3.secureBackupEntryPoint.invoke();
                DefaultUserProfileEntryPoint defaultUserProfileEntryPoint = new DefaultUserProfileEntryPoint();
                DefaultFtueEntryPoint defaultFtueEntryPoint = new DefaultFtueEntryPoint();
                DefaultLinkNewDeviceEntryPoint defaultLinkNewDeviceEntryPoint = new DefaultLinkNewDeviceEntryPoint();
                // As in case 0, the scope is checked with getClass() below, so a null scope stops
                // the build before the node exists.
                CoroutineScope coroutineScope2 = (CoroutineScope) metroFactory3.sessionCoroutineScope.invoke();
                DefaultFtueService defaultFtueService = (DefaultFtueService) metroFactory3.ftueService.invoke();
                DefaultShareEntryPoint defaultShareEntryPoint = new DefaultShareEntryPoint();
                RustMatrixClient rustMatrixClient = (RustMatrixClient) metroFactory3.matrixClient.invoke();
                // The sendingQueue provider result is cast to SendQueues. The field name and the
                // type differ, so a search for one will not turn up the other.
                SendQueues sendQueues = (SendQueues) metroFactory3.sendingQueue.invoke();
                TeamChatLastSeen teamChatLastSeen = (TeamChatLastSeen) metroFactory3.lastSeen.invoke();
                // mediaPreviewConfigMigration, retrofit and the entry points
                // made with new get no getClass() check below; only provider results are checked.
                MediaPreviewConfigMigration mediaPreviewConfigMigration = (MediaPreviewConfigMigration) metroFactory3.mediaPreviewConfigMigration.invoke();
                DefaultSessionEnterpriseService defaultSessionEnterpriseService = (DefaultSessionEnterpriseService) metroFactory3.sessionEnterpriseService.invoke();
                NetworkMonitor networkMonitor = (NetworkMonitor) metroFactory3.networkMonitor.invoke();
                DefaultNotificationConversationService defaultNotificationConversationService = (DefaultNotificationConversationService) metroFactory3.notificationConversationService.invoke();
                RustSyncService rustSyncService = (RustSyncService) metroFactory3.syncService.invoke();
                DefaultEnterpriseService defaultEnterpriseService = (DefaultEnterpriseService) metroFactory3.enterpriseService.invoke();
                DefaultAppPreferencesStore defaultAppPreferencesStore = (DefaultAppPreferencesStore) metroFactory3.appPreferencesStore.invoke();
                DefaultFeatureFlagService defaultFeatureFlagService2 = (DefaultFeatureFlagService) metroFactory3.featureFlagService.invoke();
                BuildMeta buildMeta = (BuildMeta) metroFactory3.buildMeta.invoke();
                SnackbarDispatcher snackbarDispatcher = (SnackbarDispatcher) metroFactory3.snackbarDispatcher.invoke();
                AnalyticsService analyticsService2 = (AnalyticsService) metroFactory3.analyticsService.invoke();
                // This send-message watcher is a new no-op instance made here rather than read
                // from the delegate. The cold-start watcher in cases 0 and 3, by contrast, comes
                // from a provider.
                NoopAnalyticsSendMessageWatcher noopAnalyticsSendMessageWatcher = new NoopAnalyticsSendMessageWatcher();
                DefaultCreateRoomEntryPoint defaultCreateRoomEntryPoint = (DefaultCreateRoomEntryPoint) metroFactory3.createRoomEntryPoint.invoke();
                DefaultActiveLiveLocationShareManager defaultActiveLiveLocationShareManager = (DefaultActiveLiveLocationShareManager) metroFactory3.activeLiveLocationShareManager.invoke();
                DefaultCustomMapTilerConfigProvider defaultCustomMapTilerConfigProvider = (DefaultCustomMapTilerConfigProvider) metroFactory3.customMapTilerConfigProvider.invoke();
                TeamChatVerifiedContacts teamChatVerifiedContacts = (TeamChatVerifiedContacts) metroFactory3.teamChatVerifiedContacts.invoke();
                TeamChatNicknames teamChatNicknames = (TeamChatNicknames) metroFactory3.teamChatNicknames.invoke();
                DefaultTeamChatMyPhonesNavigation defaultTeamChatMyPhonesNavigation = (DefaultTeamChatMyPhonesNavigation) metroFactory3.teamChatMyPhonesNavigation.invoke();
                DefaultTeamChatBackupHealthNavigation defaultTeamChatBackupHealthNavigation = (DefaultTeamChatBackupHealthNavigation) metroFactory3.teamChatBackupHealthNavigation.invoke();
                DefaultTeamChatOnboardingTour defaultTeamChatOnboardingTour = (DefaultTeamChatOnboardingTour) metroFactory3.teamChatOnboardingTour.invoke();
                TeamChatAdminInviteAutoAccept teamChatAdminInviteAutoAccept = (TeamChatAdminInviteAutoAccept) metroFactory3.teamChatAdminInviteAutoAccept.invoke();
                TeamChatChatDeletionSyncWatcher teamChatChatDeletionSyncWatcher = (TeamChatChatDeletionSyncWatcher) metroFactory3.teamChatChatDeletionSyncWatcher.invoke();
                // The teamChatIntroController provider result is cast to TeamChatIntroController,
                // held as retrofit, and passed as the constructor argument just before
                // teamChatChatSafety.
                TeamChatIntroController retrofit = (TeamChatIntroController) metroFactory3.teamChatIntroController.invoke();
                TeamChatChatSafety teamChatChatSafety = (TeamChatChatSafety) metroFactory3.teamChatChatSafety.invoke();
                // These checks run in the order the values were fetched. A null from any checked
                // value throws NullPointerException before LoggedInFlowNode is constructed, but
                // only after every provider above has already been invoked.
                defaultPreferencesEntryPoint.getClass();
                defaultAppNavigationStateService.getClass();
                defaultSecureBackupEntryPoint.getClass();
                coroutineScope2.getClass();
                defaultFtueService.getClass();
                rustMatrixClient.getClass();
                sendQueues.getClass();
                teamChatLastSeen.getClass();
                defaultSessionEnterpriseService.getClass();
                networkMonitor.getClass();
                defaultNotificationConversationService.getClass();
                rustSyncService.getClass();
                defaultEnterpriseService.getClass();
                defaultAppPreferencesStore.getClass();
                defaultFeatureFlagService2.getClass();
                buildMeta.getClass();
                snackbarDispatcher.getClass();
                analyticsService2.getClass();
                defaultCreateRoomEntryPoint.getClass();
                defaultActiveLiveLocationShareManager.getClass();
                defaultCustomMapTilerConfigProvider.getClass();
                teamChatVerifiedContacts.getClass();
                teamChatNicknames.getClass();
                defaultTeamChatMyPhonesNavigation.getClass();
                defaultTeamChatBackupHealthNavigation.getClass();
                defaultTeamChatOnboardingTour.getClass();
                teamChatAdminInviteAutoAccept.getClass();
                teamChatChatDeletionSyncWatcher.getClass();
                teamChatChatSafety.getClass();
                // Arguments are positional and follow the fetch order above exactly. Adding a
                // dependency therefore means adding its provider read, its check and its
                // constructor argument at matching positions.
                return new LoggedInFlowNode(buildContext, list, defaultHomeEntryPoint, defaultPreferencesEntryPoint, defaultStartChatEntryPoint, defaultAppNavigationStateService, defaultSecureBackupEntryPoint, defaultUserProfileEntryPoint, defaultFtueEntryPoint, defaultLinkNewDeviceEntryPoint, coroutineScope2, defaultFtueService, defaultShareEntryPoint, rustMatrixClient, sendQueues, teamChatLastSeen, mediaPreviewConfigMigration, defaultSessionEnterpriseService, networkMonitor, defaultNotificationConversationService, rustSyncService, defaultEnterpriseService, defaultAppPreferencesStore, defaultFeatureFlagService2, buildMeta, snackbarDispatcher, analyticsService2, noopAnalyticsSendMessageWatcher, defaultCreateRoomEntryPoint, defaultActiveLiveLocationShareManager, defaultCustomMapTilerConfigProvider, teamChatVerifiedContacts, teamChatNicknames, defaultTeamChatMyPhonesNavigation, defaultTeamChatBackupHealthNavigation, defaultTeamChatOnboardingTour, teamChatAdminInviteAutoAccept, teamChatChatDeletionSyncWatcher, retrofit, teamChatChatSafety);
            // Case 3 builds NotLoggedInFlowNode. The login entry point is made new on each call,
            // while the image loader holder and the cold-start watcher come from providers and are
            // both checked.
            case 3:
                buildContext.getClass();
                NotLoggedInFlowNode.MetroFactory metroFactory4 = (NotLoggedInFlowNode.MetroFactory) this.delegateFactory;
                DefaultLoginEntryPoint defaultLoginEntryPoint = new DefaultLoginEntryPoint();
                DefaultImageLoaderHolder defaultImageLoaderHolder2 = (DefaultImageLoaderHolder) metroFactory4.imageLoaderHolder.invoke();
                NoopAnalyticsColdStartWatcher noopAnalyticsColdStartWatcher2 = (NoopAnalyticsColdStartWatcher) metroFactory4.analyticsColdStartWatcher.invoke();
                defaultImageLoaderHolder2.getClass();
                noopAnalyticsColdStartWatcher2.getClass();
                return new NotLoggedInFlowNode(buildContext, list, defaultLoginEntryPoint, defaultImageLoaderHolder2, noopAnalyticsColdStartWatcher2);
            // Cases 4, 8, 9, 17, 19, 20, 24, 25 and 27 share this shape. The single provider is
            // read straight off the cast delegate without keeping the MetroFactory in a local, and
            // its result is passed to the node.
            case 4:
                buildContext.getClass();
                // The presenter is not checked for null before it reaches the node.
                LoggedInPresenter loggedInPresenter = (LoggedInPresenter) ((LoggedInNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new LoggedInNode(buildContext, list, loggedInPresenter);
            // Case 5 builds RoomFlowNode. The join-room entry point is made new on each call. The
            // other six dependencies, including an Android Context, come from providers and are
            // all checked in fetch order.
            case 5:
                buildContext.getClass();
                RoomFlowNode.MetroFactory roomFlowFactory = (RoomFlowNode.MetroFactory) this.delegateFactory;
                RustMatrixClient rustMatrixClient2 = (RustMatrixClient) roomFlowFactory.client.invoke();
                DefaultJoinRoomEntryPoint defaultJoinRoomEntryPoint = new DefaultJoinRoomEntryPoint();
                RoomMembershipObserver roomMembershipObserver = (RoomMembershipObserver) roomFlowFactory.roomMembershipObserver.invoke();
                DefaultTeamChatDeletedChats defaultTeamChatDeletedChats = (DefaultTeamChatDeletedChats) roomFlowFactory.deletedChats.invoke();
                AnalyticsService analyticsService3 = (AnalyticsService) roomFlowFactory.analyticsService.invoke();
                DefaultTeamChatTravelMode defaultTeamChatTravelMode = (DefaultTeamChatTravelMode) roomFlowFactory.travelMode.invoke();
                // The Context is whatever the delegate's context provider yields. It is cast only
                // to Context, so any Context subclass passes the cast.
                Context context = (Context) roomFlowFactory.context.invoke();
                rustMatrixClient2.getClass();
                roomMembershipObserver.getClass();
                defaultTeamChatDeletedChats.getClass();
                analyticsService3.getClass();
                defaultTeamChatTravelMode.getClass();
                context.getClass();
                return new RoomFlowNode(buildContext, list, rustMatrixClient2, defaultJoinRoomEntryPoint, roomMembershipObserver, defaultTeamChatDeletedChats, analyticsService3, defaultTeamChatTravelMode, context);
            // Case 6 builds JoinedRoomFlowNode from a knock-room helper and the analytics service.
            // Only the analytics result goes through getClass(), so the knock-room value reaches
            // the constructor as given.
            case 6:
                buildContext.getClass();
                JoinedRoomFlowNode.MetroFactory joinedRoomFlowFactory = (JoinedRoomFlowNode.MetroFactory) this.delegateFactory;
                DefaultKnockRoom defaultKnockRoom = (DefaultKnockRoom) joinedRoomFlowFactory.knockRoom.invoke();
                AnalyticsService analyticsService4 = (AnalyticsService) joinedRoomFlowFactory.analyticsService.invoke();
                analyticsService4.getClass();
                return new JoinedRoomFlowNode(buildContext, list, defaultKnockRoom, analyticsService4);
            // Case 7 builds JoinedRoomLoadedFlowNode. The room-details and space entry points are
            // new on each call. The messages and forward entry points, navigation state, session
            // scope, client, active rooms holder, analytics and room graph factory come from
            // providers and are each checked.
            case 7:
                buildContext.getClass();
                JoinedRoomLoadedFlowNode.MetroFactory metroFactory5 = (JoinedRoomLoadedFlowNode.MetroFactory) this.delegateFactory;
                DefaultMessagesEntryPoint defaultMessagesEntryPoint = (DefaultMessagesEntryPoint) metroFactory5.messagesEntryPoint.invoke();
                DefaultRoomDetailsEntryPoint defaultRoomDetailsEntryPoint = new DefaultRoomDetailsEntryPoint();
                DefaultSpaceEntryPoint defaultSpaceEntryPoint = new DefaultSpaceEntryPoint();
                DefaultForwardEntryPoint defaultForwardEntryPoint = (DefaultForwardEntryPoint) metroFactory5.forwardEntryPoint.invoke();
                DefaultAppNavigationStateService defaultAppNavigationStateService2 = (DefaultAppNavigationStateService) metroFactory5.appNavigationStateService.invoke();
                CoroutineScope coroutineScope3 = (CoroutineScope) metroFactory5.sessionCoroutineScope.invoke();
                RustMatrixClient rustMatrixClient3 = (RustMatrixClient) metroFactory5.matrixClient.invoke();
                DefaultActiveRoomsHolder defaultActiveRoomsHolder = (DefaultActiveRoomsHolder) metroFactory5.activeRoomsHolder.invoke();
                AnalyticsService analyticsService5 = (AnalyticsService) metroFactory5.analyticsService.invoke();
                DefaultRoomGraphFactory defaultRoomGraphFactory = (DefaultRoomGraphFactory) metroFactory5.roomGraphFactory.invoke();
                defaultMessagesEntryPoint.getClass();
                defaultForwardEntryPoint.getClass();
                defaultAppNavigationStateService2.getClass();
                coroutineScope3.getClass();
                rustMatrixClient3.getClass();
                defaultActiveRoomsHolder.getClass();
                analyticsService5.getClass();
                defaultRoomGraphFactory.getClass();
                return new JoinedRoomLoadedFlowNode(buildContext, list, defaultMessagesEntryPoint, defaultRoomDetailsEntryPoint, defaultSpaceEntryPoint, defaultForwardEntryPoint, defaultAppNavigationStateService2, coroutineScope3, rustMatrixClient3, defaultActiveRoomsHolder, analyticsService5, defaultRoomGraphFactory);
            // Case 8 builds AnalyticsOptInNode from a single presenter provider.
            case 8:
                buildContext.getClass();
                AnalyticsOptInPresenter analyticsOptInPresenter = (AnalyticsOptInPresenter) ((AnalyticsOptInNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new AnalyticsOptInNode(buildContext, list, analyticsOptInPresenter);
            // Case 9 builds TeamChatCallsNode from a single presenter provider.
            case 9:
                buildContext.getClass();
                TeamChatCallsPresenter teamChatCallsPresenter = (TeamChatCallsPresenter) ((TeamChatCallsNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new TeamChatCallsNode(buildContext, list, teamChatCallsPresenter);
            // Cases 10, 11, 12, 14, 22, 28 and the default hand the node a presenter factory typed
            // as a Factory.Impl class rather than a presenter. Unlike the single-presenter cases,
            // they check that factory with getClass().
            case 10:
                buildContext.getClass();
                AddPeopleNode.MetroFactory metroFactory6 = (AddPeopleNode.MetroFactory) this.delegateFactory;
                // The invitePeoplePresenterFactory result must be exactly
                // DefaultInvitePeoplePresenter.Factory.Impl to pass this cast. The renderer is
                // read next, and both are checked before AddPeopleNode is made.
                DefaultInvitePeoplePresenter.Factory.Impl factory = (DefaultInvitePeoplePresenter.Factory.Impl) metroFactory6.invitePeoplePresenterFactory.invoke();
                DefaultInvitePeopleRenderer defaultInvitePeopleRenderer = (DefaultInvitePeopleRenderer) metroFactory6.invitePeopleRenderer.invoke();
                factory.getClass();
                defaultInvitePeopleRenderer.getClass();
                return new AddPeopleNode(buildContext, list, factory, defaultInvitePeopleRenderer);
            // Case 11 builds ConfigureRoomNode from a presenter factory and the analytics service;
            // both are checked.
            case 11:
                buildContext.getClass();
                ConfigureRoomNode.MetroFactory metroFactory7 = (ConfigureRoomNode.MetroFactory) this.delegateFactory;
                ConfigureRoomPresenter.Factory.Impl factory2 = (ConfigureRoomPresenter.Factory.Impl) metroFactory7.presenterFactory.invoke();
                AnalyticsService analyticsService6 = (AnalyticsService) metroFactory7.analyticsService.invoke();
                factory2.getClass();
                analyticsService6.getClass();
                return new ConfigureRoomNode(buildContext, list, factory2, analyticsService6);
            // Case 12 builds ForwardMessagesNode from a presenter factory and the room-select
            // entry point, both taken from providers and both checked.
            case 12:
                buildContext.getClass();
                ForwardMessagesNode.MetroFactory metroFactory8 = (ForwardMessagesNode.MetroFactory) this.delegateFactory;
                ForwardMessagesPresenter.Factory.Impl factory3 = (ForwardMessagesPresenter.Factory.Impl) metroFactory8.presenterFactory.invoke();
                DefaultRoomSelectEntryPoint defaultRoomSelectEntryPoint = (DefaultRoomSelectEntryPoint) metroFactory8.roomSelectEntryPoint.invoke();
                factory3.getClass();
                defaultRoomSelectEntryPoint.getClass();
                return new ForwardMessagesNode(buildContext, list, factory3, defaultRoomSelectEntryPoint);
            // Case 13 builds FtueFlowNode from the FTUE service and the lock-screen entry point.
            // Case 2 also reads a DefaultFtueService from its own delegate, and whether both reads
            // yield one instance is up to the providers.
            case 13:
                buildContext.getClass();
                FtueFlowNode.MetroFactory metroFactory9 = (FtueFlowNode.MetroFactory) this.delegateFactory;
                DefaultFtueService defaultFtueService2 = (DefaultFtueService) metroFactory9.ftueService.invoke();
                DefaultLockScreenEntryPoint defaultLockScreenEntryPoint = (DefaultLockScreenEntryPoint) metroFactory9.lockScreenEntryPoint.invoke();
                defaultFtueService2.getClass();
                defaultLockScreenEntryPoint.getClass();
                return new FtueFlowNode(buildContext, list, defaultFtueService2, defaultLockScreenEntryPoint);
            // Case 14 builds NotificationsOptInNode from a checked presenter factory.
            case 14:
                buildContext.getClass();
                NotificationsOptInPresenter.Factory.Impl factory4 = (NotificationsOptInPresenter.Factory.Impl) ((NotificationsOptInNode.MetroFactory) this.delegateFactory).presenterFactory.invoke();
                factory4.getClass();
                return new NotificationsOptInNode(buildContext, list, factory4);
            // Case 15 builds FtueSessionVerificationFlowNode from the outgoing verification and
            // secure backup entry points, the Matrix client and the new-phone approval helper. All
            // four are checked in fetch order.
            case 15:
                buildContext.getClass();
                FtueSessionVerificationFlowNode.MetroFactory metroFactory10 = (FtueSessionVerificationFlowNode.MetroFactory) this.delegateFactory;
                DefaultOutgoingVerificationEntryPoint defaultOutgoingVerificationEntryPoint = (DefaultOutgoingVerificationEntryPoint) metroFactory10.outgoingVerificationEntryPoint.invoke();
                DefaultSecureBackupEntryPoint defaultSecureBackupEntryPoint2 = (DefaultSecureBackupEntryPoint) metroFactory10.secureBackupEntryPoint.invoke();
                RustMatrixClient rustMatrixClient4 = (RustMatrixClient) metroFactory10.client.invoke();
                DefaultTeamChatNewPhoneApproval defaultTeamChatNewPhoneApproval = (DefaultTeamChatNewPhoneApproval) metroFactory10.newPhoneApproval.invoke();
                defaultOutgoingVerificationEntryPoint.getClass();
                defaultSecureBackupEntryPoint2.getClass();
                rustMatrixClient4.getClass();
                defaultTeamChatNewPhoneApproval.getClass();
                return new FtueSessionVerificationFlowNode(buildContext, list, defaultOutgoingVerificationEntryPoint, defaultSecureBackupEntryPoint2, rustMatrixClient4, defaultTeamChatNewPhoneApproval);
            // Case 16 reads a presenter typed only as the raw Presenter interface, so the cast
            // enforces no concrete presenter class. The direct logout view goes through
            // getClass(); the presenter does not.
            case 16:
                buildContext.getClass();
                ChooseSelfVerificationModeNode.MetroFactory chooseModeFactory = (ChooseSelfVerificationModeNode.MetroFactory) this.delegateFactory;
                Presenter presenter = (Presenter) chooseModeFactory.presenter.invoke();
                DefaultDirectLogoutView defaultDirectLogoutView = (DefaultDirectLogoutView) chooseModeFactory.directLogoutView.invoke();
                defaultDirectLogoutView.getClass();
                return new ChooseSelfVerificationModeNode(buildContext, list, presenter, defaultDirectLogoutView);
            // Case 17 builds TeamChatAccountSetupNode from a single presenter provider.
            case 17:
                buildContext.getClass();
                TeamChatAccountSetupPresenter accountSetupPresenter = (TeamChatAccountSetupPresenter) ((TeamChatAccountSetupNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new TeamChatAccountSetupNode(buildContext, list, accountSetupPresenter);
            // Case 18 builds TeamChatTourNode from the onboarding tour, the same type case 2 reads
            // from its own delegate. It is checked before the node is made.
            case 18:
                buildContext.getClass();
                TeamChatTourNode.MetroFactory metroFactory11 = (TeamChatTourNode.MetroFactory) this.delegateFactory;
                DefaultTeamChatOnboardingTour defaultTeamChatOnboardingTour2 = (DefaultTeamChatOnboardingTour) metroFactory11.onboardingTour.invoke();
                defaultTeamChatOnboardingTour2.getClass();
                return new TeamChatTourNode(buildContext, list, defaultTeamChatOnboardingTour2);
            // Case 19 builds TeamChatNewPhoneApprovalNode from a single presenter provider.
            case 19:
                buildContext.getClass();
                TeamChatNewPhoneApprovalPresenter newPhoneApprovalPresenter = (TeamChatNewPhoneApprovalPresenter) ((TeamChatNewPhoneApprovalNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new TeamChatNewPhoneApprovalNode(buildContext, list, newPhoneApprovalPresenter);
            // Case 20 builds TeamChatProfilePictureNode from a single presenter provider.
            case 20:
                buildContext.getClass();
                TeamChatProfilePicturePresenter teamChatProfilePicturePresenter = (TeamChatProfilePicturePresenter) ((TeamChatProfilePictureNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new TeamChatProfilePictureNode(buildContext, list, teamChatProfilePicturePresenter);
            // Case 21 builds HomeFlowNode. Every dependency here comes from a delegate provider,
            // none is made with new, and all results are held in locals until the single
            // constructor call.
            case 21:
                buildContext.getClass();
                HomeFlowNode.MetroFactory metroFactory12 = (HomeFlowNode.MetroFactory) this.delegateFactory;
                RustMatrixClient rustMatrixClient5 = (RustMatrixClient) metroFactory12.matrixClient.invoke();
                HomePresenter homePresenter = (HomePresenter) metroFactory12.presenter.invoke();
                DefaultInviteFriendsUseCase defaultInviteFriendsUseCase = (DefaultInviteFriendsUseCase) metroFactory12.inviteFriendsUseCase.invoke();
                AnalyticsService analyticsService7 = (AnalyticsService) metroFactory12.analyticsService.invoke();
                DefaultAcceptDeclineInviteView defaultAcceptDeclineInviteView = (DefaultAcceptDeclineInviteView) metroFactory12.acceptDeclineInviteView.invoke();
                DefaultDirectLogoutView defaultDirectLogoutView2 = (DefaultDirectLogoutView) metroFactory12.directLogoutView.invoke();
                DefaultReportRoomEntryPoint defaultReportRoomEntryPoint = (DefaultReportRoomEntryPoint) metroFactory12.reportRoomEntryPoint.invoke();
                DefaultDeclineAndBlockEntryPoint defaultDeclineAndBlockEntryPoint = (DefaultDeclineAndBlockEntryPoint) metroFactory12.declineInviteAndBlockUserEntryPoint.invoke();
                DefaultChangeRoomMemberRolesEntyPoint defaultChangeRoomMemberRolesEntyPoint = (DefaultChangeRoomMemberRolesEntyPoint) metroFactory12.changeRoomMemberRolesEntryPoint.invoke();
                InternalLeaveRoomRenderer internalLeaveRoomRenderer = (InternalLeaveRoomRenderer) metroFactory12.leaveRoomRenderer.invoke();
                CoroutineScope coroutineScope4 = (CoroutineScope) metroFactory12.sessionCoroutineScope.invoke();
                DefaultDeviceUnlockEntryPoint defaultDeviceUnlockEntryPoint = (DefaultDeviceUnlockEntryPoint) metroFactory12.deviceUnlockEntryPoint.invoke();
                DefaultTeamChatHiddenChats defaultTeamChatHiddenChats2 = (DefaultTeamChatHiddenChats) metroFactory12.hiddenChats.invoke();
                // The secretFolderPresenter provider result is cast to
                // TeamChatSecretFolderPresenter, held as rootPresenter2, and passed right after
                // defaultTeamChatHiddenChats2.
                TeamChatSecretFolderPresenter rootPresenter2 = (TeamChatSecretFolderPresenter) metroFactory12.secretFolderPresenter.invoke();
                DefaultTeamChatNotesEntryPoint defaultTeamChatNotesEntryPoint = (DefaultTeamChatNotesEntryPoint) metroFactory12.notesEntryPoint.invoke();
                DefaultAppForegroundStateService defaultAppForegroundStateService = (DefaultAppForegroundStateService) metroFactory12.appForegroundStateService.invoke();
                // The notificationCleaner provider result is cast to
                // DefaultNotificationDrawerManager and passed after the app foreground state
                // service.
                DefaultNotificationDrawerManager defaultNotificationDrawerManager = (DefaultNotificationDrawerManager) metroFactory12.notificationCleaner.invoke();
                // The connectionWarningsPresenter provider result is cast to PollHistoryPresenter
                // here, then widened back to Presenter in the constructor call. This first cast
                // throws ClassCastException if the provider yields any other class.
                PollHistoryPresenter pollHistoryPresenter = (PollHistoryPresenter) metroFactory12.connectionWarningsPresenter.invoke();
                TeamChatNotesTabGate teamChatNotesTabGate = (TeamChatNotesTabGate) metroFactory12.notesTabGate.invoke();
                DefaultTeamChatNotesTabView notesTabView = (DefaultTeamChatNotesTabView) metroFactory12.notesTabView.invoke();
                TeamChatWorkApps teamChatWorkApps = (TeamChatWorkApps) metroFactory12.workApps.invoke();
                // rootPresenter2, pollHistoryPresenter, homePresenter and notesTabView
                // are left out of these null checks.
                rustMatrixClient5.getClass();
                defaultInviteFriendsUseCase.getClass();
                analyticsService7.getClass();
                defaultAcceptDeclineInviteView.getClass();
                defaultDirectLogoutView2.getClass();
                defaultReportRoomEntryPoint.getClass();
                defaultDeclineAndBlockEntryPoint.getClass();
                defaultChangeRoomMemberRolesEntyPoint.getClass();
                internalLeaveRoomRenderer.getClass();
                coroutineScope4.getClass();
                defaultDeviceUnlockEntryPoint.getClass();
                defaultTeamChatHiddenChats2.getClass();
                defaultTeamChatNotesEntryPoint.getClass();
                defaultAppForegroundStateService.getClass();
                defaultNotificationDrawerManager.getClass();
                teamChatNotesTabGate.getClass();
                teamChatWorkApps.getClass();
                return new HomeFlowNode(buildContext, list, rustMatrixClient5, homePresenter, defaultInviteFriendsUseCase, analyticsService7, defaultAcceptDeclineInviteView, defaultDirectLogoutView2, defaultReportRoomEntryPoint, defaultDeclineAndBlockEntryPoint, defaultChangeRoomMemberRolesEntyPoint, internalLeaveRoomRenderer, coroutineScope4, defaultDeviceUnlockEntryPoint, defaultTeamChatHiddenChats2, rootPresenter2, defaultTeamChatNotesEntryPoint, defaultAppForegroundStateService, defaultNotificationDrawerManager, (Presenter) pollHistoryPresenter, teamChatNotesTabGate, notesTabView, teamChatWorkApps);
            // Case 22 builds DeclineAndBlockNode from a checked presenter factory.
            case 22:
                buildContext.getClass();
                DeclineAndBlockPresenter.Factory.Impl factory5 = (DeclineAndBlockPresenter.Factory.Impl) ((DeclineAndBlockNode.MetroFactory) this.delegateFactory).presenterFactory.invoke();
                factory5.getClass();
                return new DeclineAndBlockNode(buildContext, list, factory5);
            // Case 23 differs from the other factory-based cases. Its presenter factory is cast to
            // the JoinRoomPresenter.Factory interface rather than an Impl class, so any
            // implementation passes the cast, and the factory skips the getClass() check. The
            // invite view and the decline-and-block entry point are checked.
            case 23:
                buildContext.getClass();
                JoinRoomFlowNode.MetroFactory joinRoomDependencies = (JoinRoomFlowNode.MetroFactory) this.delegateFactory;
                JoinRoomPresenter.Factory joinRoomPresenterFactory = (JoinRoomPresenter.Factory) joinRoomDependencies.presenterFactory.invoke();
                DefaultAcceptDeclineInviteView defaultAcceptDeclineInviteView2 = (DefaultAcceptDeclineInviteView) joinRoomDependencies.acceptDeclineInviteView.invoke();
                DefaultDeclineAndBlockEntryPoint defaultDeclineAndBlockEntryPoint2 = (DefaultDeclineAndBlockEntryPoint) joinRoomDependencies.declineAndBlockEntryPoint.invoke();
                defaultAcceptDeclineInviteView2.getClass();
                defaultDeclineAndBlockEntryPoint2.getClass();
                return new JoinRoomFlowNode(buildContext, list, joinRoomPresenterFactory, defaultAcceptDeclineInviteView2, defaultDeclineAndBlockEntryPoint2);
            // Case 24 builds KnockRequestsListNode from a service provider rather than a
            // presenter.
            case 24:
                buildContext.getClass();
                KnockRequestsService knockRequestsService = (KnockRequestsService) ((KnockRequestsListNode.MetroFactory) this.delegateFactory).service.invoke();
                return new KnockRequestsListNode(buildContext, list, knockRequestsService);
            // Case 25 builds DependencyLicensesListNode from a single presenter provider.
            case 25:
                buildContext.getClass();
                DependencyLicensesListPresenter licensesListPresenter = (DependencyLicensesListPresenter) ((DependencyLicensesListNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new DependencyLicensesListNode(buildContext, list, licensesListPresenter);
            // Case 26 builds LinkNewDeviceFlowNode from the session scope, the mobile and desktop
            // link handlers, the session enterprise service and the device unlock entry point. All
            // five are checked in fetch order.
            case 26:
                buildContext.getClass();
                LinkNewDeviceFlowNode.MetroFactory metroFactory13 = (LinkNewDeviceFlowNode.MetroFactory) this.delegateFactory;
                CoroutineScope coroutineScope5 = (CoroutineScope) metroFactory13.sessionCoroutineScope.invoke();
                LinkNewMobileHandler linkNewMobileHandler = (LinkNewMobileHandler) metroFactory13.linkNewMobileHandler.invoke();
                LinkNewDesktopHandler linkNewDesktopHandler = (LinkNewDesktopHandler) metroFactory13.linkNewDesktopHandler.invoke();
                DefaultSessionEnterpriseService defaultSessionEnterpriseService2 = (DefaultSessionEnterpriseService) metroFactory13.sessionEnterpriseService.invoke();
                DefaultDeviceUnlockEntryPoint defaultDeviceUnlockEntryPoint2 = (DefaultDeviceUnlockEntryPoint) metroFactory13.deviceUnlockEntryPoint.invoke();
                coroutineScope5.getClass();
                linkNewMobileHandler.getClass();
                linkNewDesktopHandler.getClass();
                defaultSessionEnterpriseService2.getClass();
                defaultDeviceUnlockEntryPoint2.getClass();
                return new LinkNewDeviceFlowNode(buildContext, list, coroutineScope5, linkNewMobileHandler, linkNewDesktopHandler, defaultSessionEnterpriseService2, defaultDeviceUnlockEntryPoint2);
            // Case 27 builds DesktopNoticeNode from a single presenter provider.
            case 27:
                buildContext.getClass();
                DesktopNoticePresenter desktopNoticePresenter = (DesktopNoticePresenter) ((DesktopNoticeNode.MetroFactory) this.delegateFactory).presenter.invoke();
                return new DesktopNoticeNode(buildContext, list, desktopNoticePresenter);
            // Case 28 builds EnterNumberNode from a checked presenter factory.
            case 28:
                buildContext.getClass();
                EnterNumberPresenter.Factory.Impl factory6 = (EnterNumberPresenter.Factory.Impl) ((EnterNumberNode.MetroFactory) this.delegateFactory).presenterFactory.invoke();
                factory6.getClass();
                return new EnterNumberNode(buildContext, list, factory6);
            // This branch is the only way ShowQrCodeNode is built: no numbered case returns it.
            default:
                buildContext.getClass();
                // For id 29 with, say, a DesktopNoticeNode.MetroFactory delegate, this cast throws
                // ClassCastException once buildContext has passed its check.
                ShowQrCodePresenter.Factory.Impl factory7 = (ShowQrCodePresenter.Factory.Impl) ((ShowQrCodeNode.MetroFactory) this.delegateFactory).presenterFactory.invoke();
                factory7.getClass();
                return new ShowQrCodeNode(buildContext, list, factory7);
        }
    }
}
}
