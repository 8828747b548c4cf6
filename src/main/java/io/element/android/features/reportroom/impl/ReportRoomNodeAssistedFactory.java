/*
 * Builds one of thirty Appyx node types from an integer id, a build context, a list and
 * dependencies pulled from a per-node MetroFactory delegate. Impl stores the id and the delegate
 * when it is constructed. Its create method switches on the id, casts the delegate back to the
 * factory type that branch expects, invokes that factory's provider fields, null-checks the
 * results it needs and passes them to the node constructor. The id and delegate must be paired
 * correctly at construction, because nothing checks them until create runs. The nodes cover room
 * reporting, preferences, roles and permissions, room details, secure backup and identity reset
 * screens.
 */
package io.element.android.features.reportroom.impl;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import dev.zacsweers.metro.Provider;

import io.element.android.features.call.impl.DefaultElementCallEntryPoint;
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService;
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup;
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter;
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer;
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint;
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer;
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint;
import io.element.android.features.poll.impl.history.DefaultPollHistoryEntryPoint;
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesNode;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorPresenter;
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeFlowNode;
import io.element.android.features.preferences.impl.teamchat.updates.TeamChatAppUpdatesNode;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsNode;
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsPresenter;
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode;
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfilePresenter;
import io.element.android.features.rageshake.impl.bugreport.BugReportNode;
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter;
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint;
import io.element.android.features.rolesandpermissions.impl.RolesAndPermissionsFlowNode;
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsNode;
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsState;
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesNode;
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesPresenter;
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRoomMemberRolesRootNode;
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint;
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsNode;
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsPresenter;
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverNode;
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverPresenter;
import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode;
import io.element.android.features.roomdetails.impl.RoomDetailsNode;
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter;
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersNode;
import io.element.android.features.roomdetails.impl.members.RoomMemberListNode;
import io.element.android.features.roomdetails.impl.members.RoomMemberListState;
import io.element.android.features.roomdetails.impl.members.details.RoomMemberDetailsNode;
import io.element.android.features.roomdetails.impl.members.details.RoomMemberDetailsPresenter;
import io.element.android.features.roomdetails.impl.notificationsettings.RoomNotificationSettingsNode;
import io.element.android.features.roomdetails.impl.notificationsettings.RoomNotificationSettingsPresenter;
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberNode;
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberPresenter;
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperNode;
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperPresenter;
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint;
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditNode;
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditPresenter;
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryNode;
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryPresenter;
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer;
import io.element.android.features.securebackup.impl.DefaultSecureBackupSetupEntryPoint;
import io.element.android.features.securebackup.impl.SecureBackupFlowNode;
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableNode;
import io.element.android.features.securebackup.impl.disable.SecureBackupDisablePresenter;
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode;
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter;
import io.element.android.features.securebackup.impl.reset.IdentityResetStarter;
import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNode;
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordNode;
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootNode;
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint;
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint;
import io.element.android.libraries.architecture.AssistedNodeFactory;
import io.element.android.libraries.architecture.Presenter;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.api.room.BaseRoom;
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder;
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom;
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint;
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint;
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore;
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps;
import io.element.android.services.analytics.api.AnalyticsService;
import io.element.android.x.di.DefaultRoomGraphFactory;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Declares no members of its own and only encloses Impl, which does all the building.
 */
public interface ReportRoomNodeAssistedFactory {
/**
 * Lets one class stand in for many node factories. Each instance is bound to one node type by the
 * id and delegate it receives, and both fields are final, so the node type an instance builds
 * never changes after construction.
 */
final class Impl implements AssistedNodeFactory {
    /**
     * Selects the switch branch in create. Ids 0 to 28 each have their own branch, and any other
     * value goes to the default branch.
     */
    public final int $r8$classId;
    /**
     * Typed as Object so one field can carry any of the per-node MetroFactory types. Each branch
     * casts it back, so it must be the exact factory type that branch expects. A mismatch throws
     * ClassCastException on the first create call, not at construction.
     */
    public final Object delegateFactory;

    /**
     * Runs no checks: a mismatched id and delegate, or a null delegate, are accepted here and only
     * surface when create runs. For example, new Impl(7, bugReportFactory) builds a BugReportNode
     * on every later create call.
     */
    public Impl(int i, Object obj) {
        this.$r8$classId = i;
        this.delegateFactory = obj;
    }

    /**
     * Builds a new node on each call. Every branch follows the same order: cast the delegate,
     * null-check buildContext, invoke provider fields, null-check some of the results, then
     * construct. buildContext and list always become the first two constructor arguments, and list
     * is passed on as is without any check.
     */
    @Override // io.element.android.libraries.architecture.AssistedNodeFactory
    public final Node create(BuildContext buildContext, List list) {
        // Dispatches on the id fixed at construction. Each cast sits inside its own case, so the
        // delegate is only checked against the type of the branch the id selects.
        switch (this.$r8$classId) {
            case 0:
                ReportRoomNode.MetroFactory signedOutFactory = (ReportRoomNode.MetroFactory) this.delegateFactory;
                // Calling getClass() on a null reference throws NullPointerException, so this line
                // rejects a null build context before any provider is invoked. The same call
                // recurs at this position in every branch.
                buildContext.getClass();
                // Invokes the presenter factory provider on each create call and casts the result
                // to the concrete Impl type. If the provider returns a different Factory
                // implementation, this throws ClassCastException.
                ReportRoomPresenter.Factory.Impl reportRoomPresenterFactory = (ReportRoomPresenter.Factory.Impl) signedOutFactory.presenterFactory.invoke();
                reportRoomPresenterFactory.getClass();
                // Hands the node the presenter factory rather than a presenter, so the node itself
                // decides when to build its presenter from it.
                return new ReportRoomNode(buildContext, list, reportRoomPresenterFactory);
            case 1:
                TeamChatServicesNode.MetroFactory createPollFactory = (TeamChatServicesNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Unwraps the session's UserId to its string value at once, so a null UserId
                // throws here, before the matrix client and catalog store providers are invoked.
                // The node receives the raw string, not the UserId wrapper.
                String replyText = ((UserId) createPollFactory.sessionId.invoke()).value;
                RustMatrixClient firstMessage = (RustMatrixClient) createPollFactory.matrixClient.invoke();
                DefaultTeamChatCatalogStore eventFactory = (DefaultTeamChatCatalogStore) createPollFactory.catalogStore.invoke();
                // These three checks run only after all three values are fetched, so both the
                // client and the store providers have already executed when a null value is
                // detected.
                replyText.getClass();
                firstMessage.getClass();
                eventFactory.getClass();
                return new TeamChatServicesNode(buildContext, list, replyText, firstMessage, eventFactory);
            case 2:
                TeamChatTorNode.MetroFactory defaultMxcTools = (TeamChatTorNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Checks only buildContext in this branch. The presenter goes to the constructor
                // exactly as the provider returned it.
                TeamChatTorPresenter presenterFactory = (TeamChatTorPresenter) defaultMxcTools.presenter.invoke();
                return new TeamChatTorNode(buildContext, list, presenterFactory);
            case 3:
                TeamChatTravelModeFlowNode.MetroFactory roomMembershipObserver = (TeamChatTravelModeFlowNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Casts the presenter to PollHistoryPresenter, the same type case 4 uses, so both
                // nodes require that provider to return a PollHistoryPresenter instance or the
                // cast throws.
                PollHistoryPresenter assistedFactory = (PollHistoryPresenter) roomMembershipObserver.presenter.invoke();
                DefaultDeviceUnlockEntryPoint pendingError = (DefaultDeviceUnlockEntryPoint) roomMembershipObserver.deviceUnlockEntryPoint.invoke();
                // Null-checks only the device unlock entry point; the presenter fetched just
                // before it is passed on without a check.
                pendingError.getClass();
                return new TeamChatTravelModeFlowNode(buildContext, list, assistedFactory, pendingError);
            case 4:
                TeamChatAppUpdatesNode.MetroFactory defaultMxcTools2 = (TeamChatAppUpdatesNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Casts to PollHistoryPresenter as case 3 does, and passes it to the node without
                // a null check.
                PollHistoryPresenter assistedFactory2 = (PollHistoryPresenter) defaultMxcTools2.presenter.invoke();
                return new TeamChatAppUpdatesNode(buildContext, list, assistedFactory2);
            case 5:
                TeamChatInstallAppsNode.MetroFactory roomMembershipObserver2 = (TeamChatInstallAppsNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                TeamChatInstallAppsPresenter presenter = (TeamChatInstallAppsPresenter) roomMembershipObserver2.presenter.invoke();
                // Fetches work apps after the presenter, so an exception from the presenter
                // provider stops the work apps provider from running at all.
                TeamChatWorkApps pendingError2 = (TeamChatWorkApps) roomMembershipObserver2.workApps.invoke();
                pendingError2.getClass();
                return new TeamChatInstallAppsNode(buildContext, list, presenter, pendingError2);
            case 6:
                EditUserProfileNode.MetroFactory signedOutFactory2 = (EditUserProfileNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Casts to the concrete presenter factory Impl as cases 0, 10 and 20 do, so a
                // different Factory implementation from the provider throws ClassCastException.
                EditUserProfilePresenter.Factory.Impl editUserProfilePresenterFactory = (EditUserProfilePresenter.Factory.Impl) signedOutFactory2.presenterFactory.invoke();
                editUserProfilePresenterFactory.getClass();
                return new EditUserProfileNode(buildContext, list, editUserProfilePresenterFactory);
            case 7:
                BugReportNode.MetroFactory defaultMxcTools3 = (BugReportNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Passes the presenter to the node without a null check, as in the other
                // single-presenter branches.
                BugReportPresenter assistedFactory3 = (BugReportPresenter) defaultMxcTools3.presenter.invoke();
                return new BugReportNode(buildContext, list, assistedFactory3);
            case 8:
                RolesAndPermissionsFlowNode.MetroFactory signedOutFactory3 = (RolesAndPermissionsFlowNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Gives the flow node the joined room itself rather than a presenter. The provider
                // result must be a JoinedRustRoom, and a result of any other class throws
                // ClassCastException here.
                JoinedRustRoom room = (JoinedRustRoom) signedOutFactory3.room.invoke();
                room.getClass();
                return new RolesAndPermissionsFlowNode(buildContext, list, room);
            case 9:
                ChangeRoomPermissionsNode.MetroFactory defaultMxcTools4 = (ChangeRoomPermissionsNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // The cast to the generic Presenter is unchecked. At runtime only the raw
                // Presenter type is verified, so a presenter with a different state type passes
                // here and would only fail where its state is read.
                Presenter<ChangeRoomPermissionsState> assistedFactory4 = (Presenter<ChangeRoomPermissionsState>) defaultMxcTools4.presenter.invoke();
                return new ChangeRoomPermissionsNode(buildContext, list, assistedFactory4);
            case 10:
                ChangeRolesNode.MetroFactory signedOutFactory4 = (ChangeRolesNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Casts to the concrete Impl and null-checks it before construction, following the
                // same pattern as case 0.
                ChangeRolesPresenter.Factory.Impl changeRolesPresenterFactory = (ChangeRolesPresenter.Factory.Impl) signedOutFactory4.presenterFactory.invoke();
                changeRolesPresenterFactory.getClass();
                return new ChangeRolesNode(buildContext, list, changeRolesPresenterFactory);
            case 11:
                ChangeRoomMemberRolesRootNode.MetroFactory startChatFactory = (ChangeRoomMemberRolesRootNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Gives this root node the room graph factory instead of a presenter or room. The
                // factory must be exactly DefaultRoomGraphFactory for the cast to succeed.
                DefaultRoomGraphFactory roomGraphFactory = (DefaultRoomGraphFactory) startChatFactory.roomGraphFactory.invoke();
                roomGraphFactory.getClass();
                return new ChangeRoomMemberRolesRootNode(buildContext, list, roomGraphFactory);
            case 12:
                RolesAndPermissionsNode.MetroFactory defaultMxcTools5 = (RolesAndPermissionsNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Passes the presenter to the node without a null check.
                RolesAndPermissionsPresenter assistedFactory5 = (RolesAndPermissionsPresenter) defaultMxcTools5.presenter.invoke();
                return new RolesAndPermissionsNode(buildContext, list, assistedFactory5);
            case 13:
                RoomAliasResolverNode.MetroFactory defaultMxcTools6 = (RoomAliasResolverNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Unlike every other branch, reads the presenter factory straight from the field
                // without invoke() and without a null check. The node receives whatever the
                // delegate holds at call time, null included.
                RoomAliasResolverPresenter.Factory presenterFactory2 = defaultMxcTools6.presenterFactory;
                return new RoomAliasResolverNode(buildContext, list, presenterFactory2);
            case 14:
                RoomDetailsFlowNode.MetroFactory roomDetailsFlowFactory = (RoomDetailsFlowNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Creates a fresh DefaultPollHistoryEntryPoint with new on every call instead of
                // taking it from the delegate, so each RoomDetailsFlowNode gets its own instance
                // and no null check is needed for it.
                DefaultPollHistoryEntryPoint pollHistoryEntryPoint = new DefaultPollHistoryEntryPoint();
                // Invokes all thirteen providers before any check runs, so every provider executes
                // even if the first returns null. The checks that follow then fail on the first
                // null in the order listed.
                DefaultElementCallEntryPoint elementCallEntryPoint = (DefaultElementCallEntryPoint) roomDetailsFlowFactory.elementCallEntryPoint.invoke();
                JoinedRustRoom room2 = (JoinedRustRoom) roomDetailsFlowFactory.room.invoke();
                AnalyticsService analyticsService = (AnalyticsService) roomDetailsFlowFactory.analyticsService.invoke();
                DefaultMessagesEntryPoint messagesEntryPoint = (DefaultMessagesEntryPoint) roomDetailsFlowFactory.messagesEntryPoint.invoke();
                DefaultKnockRequestsListEntryPoint knockRequestsListEntryPoint = (DefaultKnockRequestsListEntryPoint) roomDetailsFlowFactory.knockRequestsListEntryPoint.invoke();
                DefaultMediaViewerEntryPoint mediaViewerEntryPoint = (DefaultMediaViewerEntryPoint) roomDetailsFlowFactory.mediaViewerEntryPoint.invoke();
                DefaultMediaGalleryEntryPoint mediaGalleryEntryPoint = (DefaultMediaGalleryEntryPoint) roomDetailsFlowFactory.mediaGalleryEntryPoint.invoke();
                DefaultOutgoingVerificationEntryPoint outgoingVerificationEntryPoint = (DefaultOutgoingVerificationEntryPoint) roomDetailsFlowFactory.outgoingVerificationEntryPoint.invoke();
                DefaultReportRoomEntryPoint reportRoomEntryPoint = (DefaultReportRoomEntryPoint) roomDetailsFlowFactory.reportRoomEntryPoint.invoke();
                DefaultChangeRoomMemberRolesEntyPoint changeRoomMemberRolesEntryPoint = (DefaultChangeRoomMemberRolesEntyPoint) roomDetailsFlowFactory.changeRoomMemberRolesEntryPoint.invoke();
                DefaultRolesAndPermissionsEntryPoint rolesAndPermissionsEntryPoint = (DefaultRolesAndPermissionsEntryPoint) roomDetailsFlowFactory.rolesAndPermissionsEntryPoint.invoke();
                DefaultSecurityAndPrivacyEntryPoint securityAndPrivacyEntryPoint = (DefaultSecurityAndPrivacyEntryPoint) roomDetailsFlowFactory.securityAndPrivacyEntryPoint.invoke();
                DefaultRoomDetailsEditEntryPoint roomDetailsEditEntryPoint = (DefaultRoomDetailsEditEntryPoint) roomDetailsFlowFactory.roomDetailsEditEntryPoint.invoke();
                elementCallEntryPoint.getClass();
                room2.getClass();
                analyticsService.getClass();
                messagesEntryPoint.getClass();
                knockRequestsListEntryPoint.getClass();
                mediaViewerEntryPoint.getClass();
                mediaGalleryEntryPoint.getClass();
                outgoingVerificationEntryPoint.getClass();
                reportRoomEntryPoint.getClass();
                changeRoomMemberRolesEntryPoint.getClass();
                rolesAndPermissionsEntryPoint.getClass();
                securityAndPrivacyEntryPoint.getClass();
                roomDetailsEditEntryPoint.getClass();
                // The argument order must match the constructor. The locally created poll history
                // entry point comes right after buildContext and list, followed by the thirteen
                // provided values in the order they were fetched.
                return new RoomDetailsFlowNode(buildContext, list, pollHistoryEntryPoint, elementCallEntryPoint, room2, analyticsService, messagesEntryPoint, knockRequestsListEntryPoint, mediaViewerEntryPoint, mediaGalleryEntryPoint, outgoingVerificationEntryPoint, reportRoomEntryPoint, changeRoomMemberRolesEntryPoint, rolesAndPermissionsEntryPoint, securityAndPrivacyEntryPoint, roomDetailsEditEntryPoint);
            case 15:
                RoomDetailsNode.MetroFactory roomDetailsFactory = (RoomDetailsNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                RoomDetailsPresenter.Factory.Impl roomDetailsPresenterFactory = (RoomDetailsPresenter.Factory.Impl) roomDetailsFactory.presenterFactory.invoke();
                // Casts the room here only to BaseRoom, whereas cases 8, 14 and 16 require a
                // JoinedRustRoom.
                BaseRoom baseRoom = (BaseRoom) roomDetailsFactory.room.invoke();
                AnalyticsService analyticsService2 = (AnalyticsService) roomDetailsFactory.analyticsService.invoke();
                InternalLeaveRoomRenderer leaveRoomRenderer = (InternalLeaveRoomRenderer) roomDetailsFactory.leaveRoomRenderer.invoke();
                roomDetailsPresenterFactory.getClass();
                baseRoom.getClass();
                analyticsService2.getClass();
                leaveRoomRenderer.getClass();
                // Passes the four checked values in the same order they were fetched and checked.
                return new RoomDetailsNode(buildContext, list, roomDetailsPresenterFactory, baseRoom, analyticsService2, leaveRoomRenderer);
            case 16:
                RoomInviteMembersNode.MetroFactory userProfileFactory = (RoomInviteMembersNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                AnalyticsService analyticsService3 = (AnalyticsService) userProfileFactory.analyticsService.invoke();
                DefaultInvitePeopleRenderer defaultInvitePeopleRenderer = (DefaultInvitePeopleRenderer) userProfileFactory.invitePeopleRenderer.invoke();
                JoinedRustRoom baseRoom2 = (JoinedRustRoom) userProfileFactory.room.invoke();
                // Requires the concrete DefaultInvitePeoplePresenter.Factory.Impl, so the provider
                // must return exactly that class.
                DefaultInvitePeoplePresenter.Factory.Impl defaultInvitePeoplePresenter$Factory$Impl = (DefaultInvitePeoplePresenter.Factory.Impl) userProfileFactory.invitePeoplePresenterFactory.invoke();
                analyticsService3.getClass();
                defaultInvitePeopleRenderer.getClass();
                baseRoom2.getClass();
                defaultInvitePeoplePresenter$Factory$Impl.getClass();
                // The constructor takes analytics, renderer, room and presenter factory in the
                // order they were fetched; reordering either side breaks the positional match.
                return new RoomInviteMembersNode(buildContext, list, analyticsService3, defaultInvitePeopleRenderer, baseRoom2, defaultInvitePeoplePresenter$Factory$Impl);
            case 17:
                RoomMemberListNode.MetroFactory providerHolder = (RoomMemberListNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Makes the same unchecked generic cast as case 9. The presenter is also left
                // without a null check, while the analytics service and moderation renderer are
                // checked.
                Presenter<RoomMemberListState> assistedFactory6 = (Presenter<RoomMemberListState>) providerHolder.presenter.invoke();
                AnalyticsService analyticsService4 = (AnalyticsService) providerHolder.analyticsService.invoke();
                DefaultRoomMemberModerationRenderer defaultRoomMemberModerationRenderer = (DefaultRoomMemberModerationRenderer) providerHolder.roomMemberModerationRenderer.invoke();
                analyticsService4.getClass();
                defaultRoomMemberModerationRenderer.getClass();
                return new RoomMemberListNode(buildContext, list, assistedFactory6, analyticsService4, defaultRoomMemberModerationRenderer);
            case 18:
                RoomMemberDetailsNode.MetroFactory spaceSettingsFactory = (RoomMemberDetailsNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                AnalyticsService analyticsService5 = (AnalyticsService) spaceSettingsFactory.analyticsService.invoke();
                DefaultPermalinkBuilder defaultPermalinkBuilder = (DefaultPermalinkBuilder) spaceSettingsFactory.permalinkBuilder.invoke();
                // Casts to the RoomMemberDetailsPresenter.Factory interface, not a concrete Impl,
                // so any implementation the provider returns is accepted.
                RoomMemberDetailsPresenter.Factory memberBindingContainer$providesRoomMemberDetailsPresenterFactory$1 = (RoomMemberDetailsPresenter.Factory) spaceSettingsFactory.presenterFactory.invoke();
                analyticsService5.getClass();
                defaultPermalinkBuilder.getClass();
                memberBindingContainer$providesRoomMemberDetailsPresenterFactory$1.getClass();
                return new RoomMemberDetailsNode(buildContext, list, analyticsService5, defaultPermalinkBuilder, memberBindingContainer$providesRoomMemberDetailsPresenterFactory$1);
            case 19:
                RoomNotificationSettingsNode.MetroFactory shareFactory = (RoomNotificationSettingsNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Casts to the concrete presenter factory Impl; it is null-checked together with
                // the analytics service after both are fetched.
                RoomNotificationSettingsPresenter.Factory.Impl roomNotificationSettingsPresenter$Factory$Impl = (RoomNotificationSettingsPresenter.Factory.Impl) shareFactory.presenterFactory.invoke();
                AnalyticsService analyticsService6 = (AnalyticsService) shareFactory.analyticsService.invoke();
                roomNotificationSettingsPresenter$Factory$Impl.getClass();
                analyticsService6.getClass();
                return new RoomNotificationSettingsNode(buildContext, list, roomNotificationSettingsPresenter$Factory$Impl, analyticsService6);
            case 20:
                TeamChatSafetyNumberNode.MetroFactory signedOutFactory5 = (TeamChatSafetyNumberNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Follows the same single-factory pattern as case 0: cast to the concrete Impl,
                // null-check it, then construct.
                TeamChatSafetyNumberPresenter.Factory.Impl safetyNumberPresenterFactory = (TeamChatSafetyNumberPresenter.Factory.Impl) signedOutFactory5.presenterFactory.invoke();
                safetyNumberPresenterFactory.getClass();
                return new TeamChatSafetyNumberNode(buildContext, list, safetyNumberPresenterFactory);
            case 21:
                TeamChatChatWallpaperNode.MetroFactory defaultMxcTools7 = (TeamChatChatWallpaperNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Passes the presenter to the node without a null check.
                TeamChatChatWallpaperPresenter presenter2 = (TeamChatChatWallpaperPresenter) defaultMxcTools7.presenter.invoke();
                return new TeamChatChatWallpaperNode(buildContext, list, presenter2);
            case 22:
                RoomDetailsEditNode.MetroFactory roomMembershipObserver3 = (RoomDetailsEditNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                RoomDetailsEditPresenter presenter3 = (RoomDetailsEditPresenter) roomMembershipObserver3.presenter.invoke();
                // Null-checks the analytics service here but not the presenter fetched on the line
                // above.
                AnalyticsService version = (AnalyticsService) roomMembershipObserver3.analyticsService.invoke();
                version.getClass();
                return new RoomDetailsEditNode(buildContext, list, presenter3, version);
            case 23:
                RoomDirectoryNode.MetroFactory defaultMxcTools8 = (RoomDirectoryNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Passes the presenter to the node without a null check.
                RoomDirectoryPresenter node = (RoomDirectoryPresenter) defaultMxcTools8.presenter.invoke();
                return new RoomDirectoryNode(buildContext, list, node);
            case 24:
                SecureBackupFlowNode.MetroFactory startChatFlowNode$MetroFactory = (SecureBackupFlowNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // As in case 14, creates the setup entry point with new on each call rather than
                // taking it from a provider, so it cannot be null.
                DefaultSecureBackupSetupEntryPoint defaultSecureBackupSetupEntryPoint = new DefaultSecureBackupSetupEntryPoint();
                // Only the device unlock entry point comes from the delegate in this branch, and
                // it is the only provided value that is null-checked.
                DefaultDeviceUnlockEntryPoint deviceUnlockEntryPoint = (DefaultDeviceUnlockEntryPoint) startChatFlowNode$MetroFactory.deviceUnlockEntryPoint.invoke();
                deviceUnlockEntryPoint.getClass();
                return new SecureBackupFlowNode(buildContext, list, defaultSecureBackupSetupEntryPoint, deviceUnlockEntryPoint);
            case 25:
                SecureBackupDisableNode.MetroFactory defaultMxcTools9 = (SecureBackupDisableNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Passes the presenter to the node without a null check.
                SecureBackupDisablePresenter assistedFactory7 = (SecureBackupDisablePresenter) defaultMxcTools9.presenter.invoke();
                return new SecureBackupDisableNode(buildContext, list, assistedFactory7);
            case 26:
                SecureBackupEnterRecoveryKeyNode.MetroFactory defaultMxcTools10 = (SecureBackupEnterRecoveryKeyNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Passes the presenter to the node without a null check.
                SecureBackupEnterRecoveryKeyPresenter textSticker = (SecureBackupEnterRecoveryKeyPresenter) defaultMxcTools10.presenter.invoke();
                return new SecureBackupEnterRecoveryKeyNode(buildContext, list, textSticker);
            case 27:
                ResetIdentityFlowNode.MetroFactory providerHolder2 = (ResetIdentityFlowNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Leaves the identity reset starter unchecked, while the session scope and
                // enterprise service fetched after it are both checked before construction.
                IdentityResetStarter builder = (IdentityResetStarter) providerHolder2.identityResetStarter.invoke();
                CoroutineScope sessionScope = (CoroutineScope) providerHolder2.sessionCoroutineScope.invoke();
                DefaultSessionEnterpriseService enterpriseService = (DefaultSessionEnterpriseService) providerHolder2.sessionEnterpriseService.invoke();
                sessionScope.getClass();
                enterpriseService.getClass();
                return new ResetIdentityFlowNode(buildContext, list, builder, sessionScope, enterpriseService);
            case 28:
                ResetIdentityPasswordNode.MetroFactory spaceSettingsFlowNode$MetroFactory = (ResetIdentityPasswordNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Invokes three providers in order and then checks them in the same order, so all
                // three run before a null in the first one is detected.
                CoroutineDispatchers coroutineDispatchers = (CoroutineDispatchers) spaceSettingsFlowNode$MetroFactory.coroutineDispatchers.invoke();
                TeamChatAccountSetup teamChatAccountSetup = (TeamChatAccountSetup) spaceSettingsFlowNode$MetroFactory.teamChatAccountSetup.invoke();
                CoroutineScope coroutineScope = (CoroutineScope) spaceSettingsFlowNode$MetroFactory.sessionCoroutineScope.invoke();
                coroutineDispatchers.getClass();
                teamChatAccountSetup.getClass();
                coroutineScope.getClass();
                return new ResetIdentityPasswordNode(buildContext, list, coroutineDispatchers, teamChatAccountSetup, coroutineScope);
            // Reached for every id outside 0 to 27 except 28, so a wrong id combined with a
            // `ResetIdentityRootNode.MetroFactory` delegate silently builds this node.
            default:
                ResetIdentityRootNode.MetroFactory notLoggedInFlowNode$MetroFactory = (ResetIdentityRootNode.MetroFactory) this.delegateFactory;
                buildContext.getClass();
                // Fetches the recovery key store before the session id. The UserId is then
                // unwrapped at once, so a null UserId throws before the store's own null check
                // runs.
                DefaultTeamChatRecoveryKeyStore teamChatStores = (DefaultTeamChatRecoveryKeyStore) notLoggedInFlowNode$MetroFactory.recoveryKeyStore.invoke();
                String replyText2 = ((UserId) notLoggedInFlowNode$MetroFactory.sessionId.invoke()).value;
                teamChatStores.getClass();
                replyText2.getClass();
                // The node receives the session id as a plain string, just as TeamChatServicesNode
                // does in case 1.
                return new ResetIdentityRootNode(buildContext, list, teamChatStores, replyText2);
        }
    }
}
}
