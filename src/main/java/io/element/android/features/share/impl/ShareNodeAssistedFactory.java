/*
 * Builds screen nodes for several features from dependency-injected factories, choosing which node
 * to construct by an integer id. Impl pairs a classId with a delegateFactory. create switches on
 * classId, casts the delegate to that node's MetroFactory, pulls each dependency by calling invoke
 * on the factory's fields, checks the results for null, and passes them with the build context and
 * plugin list to the node's constructor. The id and the delegate's runtime type must agree, or the
 * cast throws ClassCastException before any node is built. Ids 0 to 28 have their own case, and
 * every other value falls to MediaGalleryFlowNode.
 */
package io.element.android.features.share.impl;



import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.features.call.impl.DefaultElementCallEntryPoint;
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint;
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView;
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.preferences.impl.teamchat.admin.DefaultTeamChatAdminEntryPoint;
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint;
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint;
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint;
import io.element.android.features.securebackup.impl.root.SecureBackupRootNode;
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupNode;
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter;
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupPresenter;
import io.element.android.features.securebackup.impl.teamchat.TeamChatRecoveryKeyNode;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint;
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNode;
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressNode;
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressPresenter;
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesNode;
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesPresenter;
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyNode;
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyPresenter;
import io.element.android.features.signedout.impl.SignedOutNode;
import io.element.android.features.signedout.impl.SignedOutPresenter;
import io.element.android.features.space.impl.SpaceFlowNode;
import io.element.android.features.space.impl.addroom.AddRoomToSpaceNode;
import io.element.android.features.space.impl.addroom.AddRoomToSpacePresenter;
import io.element.android.features.space.impl.di.SpaceFlowGraph;
import io.element.android.features.space.impl.leave.LeaveSpaceNode;
import io.element.android.features.space.impl.leave.LeaveSpacePresenter;
import io.element.android.features.space.impl.root.SpaceNode;
import io.element.android.features.space.impl.root.SpacePresenter;
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode;
import io.element.android.features.space.impl.settings.SpaceSettingsNode;
import io.element.android.features.space.impl.settings.SpaceSettingsPresenter;
import io.element.android.features.startchat.impl.StartChatFlowNode;
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressNode;
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressPresenter;
import io.element.android.features.startchat.impl.root.StartChatNode;
import io.element.android.features.startchat.impl.root.StartChatPresenter;
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNode;
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter;
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers;
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter;
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing;
import io.element.android.features.userprofile.impl.UserProfileFlowNode;
import io.element.android.features.userprofile.impl.media.TeamChatSharedMediaNode;
import io.element.android.features.userprofile.impl.root.UserProfileNode;
import io.element.android.features.userprofile.impl.root.UserProfilePresenter;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationNode;
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationPresenter;
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode;
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationPresenter;
import io.element.android.features.viewfolder.api.TextFileViewer;
import io.element.android.features.viewfolder.impl.file.ViewFileNode;
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter;
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode;
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter;
import io.element.android.libraries.accountselect.impl.AccountSelectNode;
import io.element.android.libraries.accountselect.impl.AccountSelectPresenter;
import io.element.android.libraries.architecture.AssistedNodeFactory;
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase;
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder;
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom;
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList;
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService;
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint;
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint;
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode;
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerPresenter;
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryNode;
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryPresenter;
import io.element.android.libraries.mediaviewer.impl.gallery.di.MediaItemPresenterFactories;
import io.element.android.libraries.mediaviewer.impl.gallery.root.MediaGalleryFlowNode;
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats;
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi;
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode;
import io.element.android.libraries.teamchat.TeamChatNicknames;
import io.element.android.services.analytics.api.AnalyticsService;
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService;
import io.element.android.x.di.DefaultRoomGraphFactory;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;


/**
 * Serves only as the enclosing type for Impl, and it declares no members of its own. Callers reach
 * node construction through Impl as an AssistedNodeFactory.
 */
public interface ShareNodeAssistedFactory {
/**
 * One class covers many node types. A given Impl instance always builds the same node type,
 * because classId and delegateFactory are both final and set once in the constructor.
 */
final class Impl implements AssistedNodeFactory {
  /**
   * Selects the switch case in create. Values 0 through 28 each map to their own node, and any
   * other value, including negatives and numbers above 28, maps to MediaGalleryFlowNode.
   */
  public final int classId;
  /**
   * Typed as Object so one field can carry any node's MetroFactory. Its runtime type must be the
   * MetroFactory of the node chosen by classId; for example, classId 9 needs a
   * SpaceFlowNode.MetroFactory and classId 27 a FileViewerNode.MetroFactory.
   */
  public final Object delegateFactory;

  /**
   * Stores both values without checking that they match. A mismatched pair is accepted here and
   * only fails later, with a ClassCastException from the first line of the chosen case in create.
   */
  public Impl(int classId, Object delegateFactory) {
    this.classId = classId;
    this.delegateFactory = delegateFactory;
  }

  /**
   * Builds a new node on every call and caches nothing. Two calls with the same arguments return
   * two separate nodes, and each call invokes the delegate's providers again. plugins is passed
   * straight to the constructor with no check in this method.
   */
  @Override
  public final Node create(BuildContext buildContext, List plugins) {
    // Every case follows the same order: cast the delegate, null-check buildContext, invoke each
    // dependency provider, null-check most of the results, then call the constructor with
    // buildContext and plugins first. The cases differ only in which factory fields they read and
    // how those fields are cast.
    switch (classId) {
      case 0: {
        // The cast comes first, so a wrong delegate type fails with ClassCastException before
        // buildContext is checked or any provider runs.
        ShareNode.MetroFactory factory = (ShareNode.MetroFactory) delegateFactory;
        // Calling getClass on a null reference throws NullPointerException, so this line works as
        // the null check for buildContext. The returned Class is discarded. Without it, a null
        // context would reach the node constructor unchecked.
        buildContext.getClass();
        // All providers are invoked before any result is checked. Each provider therefore runs
        // even when an earlier one returned null, and the failure only surfaces at the
        // checkNotNull calls below.
        SharePresenter.Factory.Impl presenterFactory = (SharePresenter.Factory.Impl) factory.presenterFactory.invoke();
        DefaultRoomSelectEntryPoint roomSelectEntryPoint = (DefaultRoomSelectEntryPoint) factory.roomSelectEntryPoint.invoke();
        // Intrinsics.checkNotNull throws NullPointerException when its argument is null. A
        // provider that yields null stops creation here instead of inside the ShareNode
        // constructor.
        Intrinsics.checkNotNull(presenterFactory);
        Intrinsics.checkNotNull(roomSelectEntryPoint);
        return new ShareNode(buildContext, plugins, presenterFactory, roomSelectEntryPoint);
      }
      case 1: {
        SecureBackupRootNode.MetroFactory factory = (SecureBackupRootNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The single presenter goes to the constructor with no null check in this method. Cases 1,
        // 3, 6, 10, 12, 14, 17 and 26 handle their presenter field the same way.
        SecureBackupRootPresenter presenter = (SecureBackupRootPresenter) factory.presenter.invoke();
        return new SecureBackupRootNode(buildContext, plugins, presenter);
      }
      case 2: {
        SecureBackupSetupNode.MetroFactory factory = (SecureBackupSetupNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // This node needs two dependencies besides context and plugins. The presenter factory and
        // the snackbar dispatcher are both fetched before either is checked.
        SecureBackupSetupPresenter.Factory.Impl presenterFactory = (SecureBackupSetupPresenter.Factory.Impl) factory.presenterFactory.invoke();
        SnackbarDispatcher snackbarDispatcher = (SnackbarDispatcher) factory.snackbarDispatcher.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        Intrinsics.checkNotNull(snackbarDispatcher);
        return new SecureBackupSetupNode(buildContext, plugins, presenterFactory, snackbarDispatcher);
      }
      case 3: {
        TeamChatRecoveryKeyNode.MetroFactory factory = (TeamChatRecoveryKeyNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The value from factory.presenter is cast to PollHistoryPresenter and becomes this node's
        // only dependency beyond context and plugins. The cast throws ClassCastException if the
        // provider returns any other type.
        PollHistoryPresenter presenter = (PollHistoryPresenter) factory.presenter.invoke();
        return new TeamChatRecoveryKeyNode(buildContext, plugins, presenter);
      }
      case 4: {
        SecurityAndPrivacyFlowNode.MetroFactory factory = (SecurityAndPrivacyFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The room is fetched by invoking the factory's room field directly. It must not be null,
        // or checkNotNull below throws before the flow node exists.
        JoinedRustRoom room = (JoinedRustRoom) factory.room.invoke();
        Intrinsics.checkNotNull(room);
        return new SecurityAndPrivacyFlowNode(buildContext, plugins, room);
      }
      case 5: {
        EditRoomAddressNode.MetroFactory factory = (EditRoomAddressNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // As in cases 7, 8, 16, 22, 23, 24 and 25, a single presenter factory is fetched,
        // null-checked, and handed to the node, which then uses it to build its own presenter.
        EditRoomAddressPresenter.Factory.Impl presenterFactory = (EditRoomAddressPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new EditRoomAddressNode(buildContext, plugins, presenterFactory);
      }
      case 6: {
        ManageAuthorizedSpacesNode.MetroFactory factory = (ManageAuthorizedSpacesNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        ManageAuthorizedSpacesPresenter presenter = (ManageAuthorizedSpacesPresenter) factory.presenter.invoke();
        return new ManageAuthorizedSpacesNode(buildContext, plugins, presenter);
      }
      case 7: {
        SecurityAndPrivacyNode.MetroFactory factory = (SecurityAndPrivacyNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        SecurityAndPrivacyPresenter.Factory.Impl presenterFactory = (SecurityAndPrivacyPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new SecurityAndPrivacyNode(buildContext, plugins, presenterFactory);
      }
      case 8: {
        SignedOutNode.MetroFactory factory = (SignedOutNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        SignedOutPresenter.Factory.Impl presenterFactory = (SignedOutPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new SignedOutNode(buildContext, plugins, presenterFactory);
      }
      case 9: {
        SpaceFlowNode.MetroFactory factory = (SpaceFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // Here the factory fields are cast to InstanceFactory or Provider before invoke, so each
        // field's runtime object must implement the interface named in its cast. room and
        // graphFactory go through InstanceFactory, and the other four go through Provider.
        JoinedRustRoom room = (JoinedRustRoom) ((InstanceFactory) factory.room).invoke();
        RustSpaceService spaceService = (RustSpaceService) ((Provider) factory.spaceService).invoke();
        SpaceFlowGraph.Factory graphFactory = (SpaceFlowGraph.Factory) ((InstanceFactory) factory.graphFactory).invoke();
        DefaultCreateRoomEntryPoint createRoomEntryPoint = (DefaultCreateRoomEntryPoint) ((Provider) factory.createRoomEntryPoint).invoke();
        DefaultChangeRoomMemberRolesEntyPoint changeRoomMemberRolesEntryPoint = (DefaultChangeRoomMemberRolesEntyPoint) ((Provider) factory.changeRoomMemberRolesEntryPoint).invoke();
        // The coroutine scope comes from a provider like the other dependencies and is handed to
        // the node rather than created here. It is null-checked in the same way as the rest.
        CoroutineScope coroutineScope = (CoroutineScope) ((Provider) factory.coroutineScope).invoke();
        Intrinsics.checkNotNull(room);
        Intrinsics.checkNotNull(spaceService);
        Intrinsics.checkNotNull(graphFactory);
        Intrinsics.checkNotNull(createRoomEntryPoint);
        Intrinsics.checkNotNull(changeRoomMemberRolesEntryPoint);
        Intrinsics.checkNotNull(coroutineScope);
        // The six dependencies are checked in the order they were fetched and passed to the
        // constructor in that order after buildContext and plugins. The argument order must match
        // the constructor's parameter order, because several of these types could not be told
        // apart by position alone if reordered.
        return new SpaceFlowNode(buildContext, plugins, room, spaceService, graphFactory, createRoomEntryPoint, changeRoomMemberRolesEntryPoint, coroutineScope);
      }
      case 10: {
        AddRoomToSpaceNode.MetroFactory factory = (AddRoomToSpaceNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        AddRoomToSpacePresenter presenter = (AddRoomToSpacePresenter) factory.presenter.invoke();
        return new AddRoomToSpaceNode(buildContext, plugins, presenter);
      }
      case 11: {
        LeaveSpaceNode.MetroFactory factory = (LeaveSpaceNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // In this case all three fields are read through InstanceFactory, and none go through
        // Provider.
        RustMatrixClient matrixClient = (RustMatrixClient) ((InstanceFactory) factory.matrixClient).invoke();
        JoinedRustRoom room = (JoinedRustRoom) ((InstanceFactory) factory.room).invoke();
        LeaveSpacePresenter.Factory.Impl presenterFactory = (LeaveSpacePresenter.Factory.Impl) ((InstanceFactory) factory.presenterFactory).invoke();
        Intrinsics.checkNotNull(matrixClient);
        Intrinsics.checkNotNull(room);
        Intrinsics.checkNotNull(presenterFactory);
        return new LeaveSpaceNode(buildContext, plugins, matrixClient, room, presenterFactory);
      }
      case 12: {
        SpaceNode.MetroFactory factory = (SpaceNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The presenter is read directly from the factory without an interface cast. The remaining
        // three fields are cast before invoke: matrixClient and spaceRoomList through
        // InstanceFactory, and acceptDeclineInviteView through Provider.
        SpacePresenter presenter = (SpacePresenter) factory.presenter.invoke();
        RustMatrixClient matrixClient = (RustMatrixClient) ((InstanceFactory) factory.matrixClient).invoke();
        RustSpaceRoomList spaceRoomList = (RustSpaceRoomList) ((InstanceFactory) factory.spaceRoomList).invoke();
        DefaultAcceptDeclineInviteView acceptDeclineInviteView = (DefaultAcceptDeclineInviteView) ((Provider) factory.acceptDeclineInviteView).invoke();
        Intrinsics.checkNotNull(matrixClient);
        Intrinsics.checkNotNull(spaceRoomList);
        Intrinsics.checkNotNull(acceptDeclineInviteView);
        return new SpaceNode(buildContext, plugins, presenter, matrixClient, spaceRoomList, acceptDeclineInviteView);
      }
      case 13: {
        SpaceSettingsFlowNode.MetroFactory factory = (SpaceSettingsFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The three entry points for security and privacy, roles and permissions, and room-details
        // editing are read directly from the factory fields without interface casts. All three are
        // null-checked before the settings flow node is built.
        DefaultSecurityAndPrivacyEntryPoint securityAndPrivacyEntryPoint = (DefaultSecurityAndPrivacyEntryPoint) factory.securityAndPrivacyEntryPoint.invoke();
        DefaultRolesAndPermissionsEntryPoint rolesAndPermissionsEntryPoint = (DefaultRolesAndPermissionsEntryPoint) factory.rolesAndPermissionsEntryPoint.invoke();
        DefaultRoomDetailsEditEntryPoint roomDetailsEditEntryPoint = (DefaultRoomDetailsEditEntryPoint) factory.roomDetailsEditEntryPoint.invoke();
        Intrinsics.checkNotNull(securityAndPrivacyEntryPoint);
        Intrinsics.checkNotNull(rolesAndPermissionsEntryPoint);
        Intrinsics.checkNotNull(roomDetailsEditEntryPoint);
        return new SpaceSettingsFlowNode(buildContext, plugins, securityAndPrivacyEntryPoint, rolesAndPermissionsEntryPoint, roomDetailsEditEntryPoint);
      }
      case 14: {
        SpaceSettingsNode.MetroFactory factory = (SpaceSettingsNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        SpaceSettingsPresenter presenter = (SpaceSettingsPresenter) factory.presenter.invoke();
        return new SpaceSettingsNode(buildContext, plugins, presenter);
      }
      case 15: {
        StartChatFlowNode.MetroFactory factory = (StartChatFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The flow node receives only the create-room entry point. It is fetched and null-checked
        // before construction.
        DefaultCreateRoomEntryPoint createRoomEntryPoint = (DefaultCreateRoomEntryPoint) factory.createRoomEntryPoint.invoke();
        Intrinsics.checkNotNull(createRoomEntryPoint);
        return new StartChatFlowNode(buildContext, plugins, createRoomEntryPoint);
      }
      case 16: {
        JoinRoomByAddressNode.MetroFactory factory = (JoinRoomByAddressNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        JoinRoomByAddressPresenter.Factory.Impl presenterFactory = (JoinRoomByAddressPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new JoinRoomByAddressNode(buildContext, plugins, presenterFactory);
      }
      case 17: {
        StartChatNode.MetroFactory factory = (StartChatNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        StartChatPresenter presenter = (StartChatPresenter) factory.presenter.invoke();
        // The presenter is read directly, while the four other fields are cast to Provider before
        // invoke.
        AnalyticsService analyticsService = (AnalyticsService) ((Provider) factory.analyticsService).invoke();
        DefaultInviteFriendsUseCase inviteFriendsUseCase = (DefaultInviteFriendsUseCase) ((Provider) factory.inviteFriendsUseCase).invoke();
        // sessionId is the value string of the UserId the provider returns. If the provider
        // returns null, reading value throws NullPointerException on this line, before the
        // checkNotNull on sessionId below. That later check therefore only catches a UserId whose
        // value is itself null.
        String sessionId = ((UserId) ((Provider) factory.sessionId).invoke()).value;
        DefaultTeamChatInvitesApi invitesApi = (DefaultTeamChatInvitesApi) ((Provider) factory.invitesApi).invoke();
        Intrinsics.checkNotNull(analyticsService);
        Intrinsics.checkNotNull(inviteFriendsUseCase);
        Intrinsics.checkNotNull(sessionId);
        Intrinsics.checkNotNull(invitesApi);
        return new StartChatNode(buildContext, plugins, presenter, analyticsService, inviteFriendsUseCase, sessionId, invitesApi);
      }
      case 18: {
        TeamChatNotesFlowNode.MetroFactory factory = (TeamChatNotesFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        TeamChatNotesListPresenter listPresenter = (TeamChatNotesListPresenter) ((Provider) factory.listPresenter).invoke();
        // editPresenterFactory is the one field in this case read through InstanceFactory. The
        // other nine dependencies, including sessionId, go through Provider.
        TeamChatNoteEditPresenter.Factory.Impl editPresenterFactory = (TeamChatNoteEditPresenter.Factory.Impl) ((InstanceFactory) factory.editPresenterFactory).invoke();
        DefaultDeviceUnlockEntryPoint deviceUnlockEntryPoint = (DefaultDeviceUnlockEntryPoint) ((Provider) factory.deviceUnlockEntryPoint).invoke();
        DefaultAppForegroundStateService appForegroundStateService = (DefaultAppForegroundStateService) ((Provider) factory.appForegroundStateService).invoke();
        DefaultRoomSelectEntryPoint roomSelectEntryPoint = (DefaultRoomSelectEntryPoint) ((Provider) factory.roomSelectEntryPoint).invoke();
        // The factory field is named sharing, but the local and the constructor argument use
        // noteSharing. Only the position in the constructor call ties them together.
        TeamChatNoteSharing noteSharing = (TeamChatNoteSharing) ((Provider) factory.sharing).invoke();
        TeamChatNicknames nicknames = (TeamChatNicknames) ((Provider) factory.nicknames).invoke();
        TeamChatNoteUndoOffers undoOffers = (TeamChatNoteUndoOffers) ((Provider) factory.undoOffers).invoke();
        DefaultTeamChatTravelMode travelMode = (DefaultTeamChatTravelMode) ((Provider) factory.travelMode).invoke();
        // sessionId is unwrapped the same way as in case 17, so a null UserId fails here with
        // NullPointerException rather than at the check below.
        String sessionId = ((UserId) ((Provider) factory.sessionId).invoke()).value;
        Intrinsics.checkNotNull(listPresenter);
        Intrinsics.checkNotNull(editPresenterFactory);
        Intrinsics.checkNotNull(deviceUnlockEntryPoint);
        Intrinsics.checkNotNull(appForegroundStateService);
        Intrinsics.checkNotNull(roomSelectEntryPoint);
        Intrinsics.checkNotNull(noteSharing);
        Intrinsics.checkNotNull(nicknames);
        Intrinsics.checkNotNull(undoOffers);
        Intrinsics.checkNotNull(travelMode);
        Intrinsics.checkNotNull(sessionId);
        // Ten dependencies follow context and plugins, in the same order in which they were
        // fetched and checked.
        return new TeamChatNotesFlowNode(buildContext, plugins, listPresenter, editPresenterFactory, deviceUnlockEntryPoint, appForegroundStateService, roomSelectEntryPoint, noteSharing, nicknames, undoOffers, travelMode, sessionId);
      }
      case 19: {
        UserProfileFlowNode.MetroFactory factory = (UserProfileFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        DefaultElementCallEntryPoint elementCallEntryPoint = (DefaultElementCallEntryPoint) factory.elementCallEntryPoint.invoke();
        // This case reads sessionId without a Provider cast, but it unwraps the UserId's value the
        // same way, with the same NullPointerException if the provider returns null.
        String sessionId = ((UserId) factory.sessionId.invoke()).value;
        DefaultMediaViewerEntryPoint mediaViewerEntryPoint = (DefaultMediaViewerEntryPoint) factory.mediaViewerEntryPoint.invoke();
        DefaultOutgoingVerificationEntryPoint outgoingVerificationEntryPoint = (DefaultOutgoingVerificationEntryPoint) factory.outgoingVerificationEntryPoint.invoke();
        // Created with new on each call instead of coming from the factory, so every
        // UserProfileFlowNode gets its own instance. It needs no null check, since new never
        // yields null.
        DefaultTeamChatAdminEntryPoint teamChatAdminEntryPoint = new DefaultTeamChatAdminEntryPoint();
        RustMatrixClient matrixClient = (RustMatrixClient) factory.matrixClient.invoke();
        Intrinsics.checkNotNull(elementCallEntryPoint);
        Intrinsics.checkNotNull(sessionId);
        Intrinsics.checkNotNull(mediaViewerEntryPoint);
        Intrinsics.checkNotNull(outgoingVerificationEntryPoint);
        Intrinsics.checkNotNull(matrixClient);
        return new UserProfileFlowNode(buildContext, plugins, elementCallEntryPoint, sessionId, mediaViewerEntryPoint, outgoingVerificationEntryPoint, teamChatAdminEntryPoint, matrixClient);
      }
      case 20: {
        TeamChatSharedMediaNode.MetroFactory factory = (TeamChatSharedMediaNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // Both dependencies are read directly from the factory fields and null-checked before the
        // shared-media node is constructed.
        DefaultRoomGraphFactory roomGraphFactory = (DefaultRoomGraphFactory) factory.roomGraphFactory.invoke();
        DefaultMediaGalleryEntryPoint mediaGalleryEntryPoint = (DefaultMediaGalleryEntryPoint) factory.mediaGalleryEntryPoint.invoke();
        Intrinsics.checkNotNull(roomGraphFactory);
        Intrinsics.checkNotNull(mediaGalleryEntryPoint);
        return new TeamChatSharedMediaNode(buildContext, plugins, roomGraphFactory, mediaGalleryEntryPoint);
      }
      case 21: {
        UserProfileNode.MetroFactory factory = (UserProfileNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        AnalyticsService analyticsService = (AnalyticsService) ((Provider) factory.analyticsService).invoke();
        DefaultPermalinkBuilder permalinkBuilder = (DefaultPermalinkBuilder) ((Provider) factory.permalinkBuilder).invoke();
        // Unlike most cases, the presenter factory here is read through a Provider cast, as are
        // all six fields in this case.
        UserProfilePresenter.Factory.Impl presenterFactory = (UserProfilePresenter.Factory.Impl) ((Provider) factory.presenterFactory).invoke();
        String sessionId = ((UserId) ((Provider) factory.sessionId).invoke()).value;
        // hiddenChats and travelMode come from providers like the other four dependencies and are
        // passed to the node after sessionId, matching the constructor's parameter order.
        DefaultTeamChatHiddenChats hiddenChats = (DefaultTeamChatHiddenChats) ((Provider) factory.hiddenChats).invoke();
        DefaultTeamChatTravelMode travelMode = (DefaultTeamChatTravelMode) ((Provider) factory.travelMode).invoke();
        Intrinsics.checkNotNull(analyticsService);
        Intrinsics.checkNotNull(permalinkBuilder);
        Intrinsics.checkNotNull(presenterFactory);
        Intrinsics.checkNotNull(sessionId);
        Intrinsics.checkNotNull(hiddenChats);
        Intrinsics.checkNotNull(travelMode);
        return new UserProfileNode(buildContext, plugins, analyticsService, permalinkBuilder, presenterFactory, sessionId, hiddenChats, travelMode);
      }
      case 22: {
        IncomingVerificationNode.MetroFactory factory = (IncomingVerificationNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The incoming and outgoing verification cases, 22 and 23, are identical in shape. Each
        // fetches one presenter factory, null-checks it, and passes it to its node.
        IncomingVerificationPresenter.Factory.Impl presenterFactory = (IncomingVerificationPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new IncomingVerificationNode(buildContext, plugins, presenterFactory);
      }
      case 23: {
        OutgoingVerificationNode.MetroFactory factory = (OutgoingVerificationNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        OutgoingVerificationPresenter.Factory.Impl presenterFactory = (OutgoingVerificationPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new OutgoingVerificationNode(buildContext, plugins, presenterFactory);
      }
      case 24: {
        ViewFileNode.MetroFactory factory = (ViewFileNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The file and folder viewer cases, 24 and 25, each take one presenter factory and pass it
        // through after the null check.
        ViewFilePresenter.Factory.Impl presenterFactory = (ViewFilePresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new ViewFileNode(buildContext, plugins, presenterFactory);
      }
      case 25: {
        ViewFolderNode.MetroFactory factory = (ViewFolderNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        ViewFolderPresenter.Factory.Impl presenterFactory = (ViewFolderPresenter.Factory.Impl) factory.presenterFactory.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        return new ViewFolderNode(buildContext, plugins, presenterFactory);
      }
      case 26: {
        AccountSelectNode.MetroFactory factory = (AccountSelectNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // As in case 1, the presenter goes to AccountSelectNode without a null check in this
        // method.
        AccountSelectPresenter presenter = (AccountSelectPresenter) factory.presenter.invoke();
        return new AccountSelectNode(buildContext, plugins, presenter);
      }
      case 27: {
        FileViewerNode.MetroFactory factory = (FileViewerNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        FileViewerPresenter.Factory.Impl presenterFactory = (FileViewerPresenter.Factory.Impl) factory.presenterFactory.invoke();
        // The value is cast to the TextFileViewer interface rather than to a concrete class, so
        // any implementation the provider returns passes the cast.
        TextFileViewer textFileViewer = (TextFileViewer) factory.textFileViewer.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        Intrinsics.checkNotNull(textFileViewer);
        return new FileViewerNode(buildContext, plugins, presenterFactory, textFileViewer);
      }
      case 28: {
        MediaGalleryNode.MetroFactory factory = (MediaGalleryNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        MediaGalleryPresenter.Factory.Impl presenterFactory = (MediaGalleryPresenter.Factory.Impl) factory.presenterFactory.invoke();
        // The gallery node gets both its own presenter factory and the set of per-item presenter
        // factories, and the two are null-checked in fetch order.
        MediaItemPresenterFactories itemPresenterFactories = (MediaItemPresenterFactories) factory.itemPresenterFactories.invoke();
        Intrinsics.checkNotNull(presenterFactory);
        Intrinsics.checkNotNull(itemPresenterFactories);
        return new MediaGalleryNode(buildContext, plugins, presenterFactory, itemPresenterFactories);
      }
      // Catches every classId not matched above, including negatives and values above 28, so there
      // is no error path for an unknown id. If the delegate is not a
      // MediaGalleryFlowNode.MetroFactory, the cast on the next line throws ClassCastException.
      default: {
        MediaGalleryFlowNode.MetroFactory factory = (MediaGalleryFlowNode.MetroFactory) delegateFactory;
        buildContext.getClass();
        // The media viewer entry point is the gallery flow node's only dependency beyond context
        // and plugins. It is null-checked before construction.
        DefaultMediaViewerEntryPoint mediaViewerEntryPoint = (DefaultMediaViewerEntryPoint) factory.mediaViewerEntryPoint.invoke();
        Intrinsics.checkNotNull(mediaViewerEntryPoint);
        return new MediaGalleryFlowNode(buildContext, plugins, mediaViewerEntryPoint);
      }
    }
  }
}
}
