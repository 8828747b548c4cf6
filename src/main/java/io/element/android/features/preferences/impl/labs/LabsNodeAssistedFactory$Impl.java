package io.element.android.features.preferences.impl.labs;

import android.content.Context;

import androidx.appcompat.widget.TooltipPopup;
import androidx.webkit.internal.AssetHelper;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import dev.zacsweers.metro.Provider;

import io.element.android.appnav.NotLoggedInFlowNode$MetroFactory;
import io.element.android.appnav.TeamChatIntroController$MetroFactory;
import io.element.android.appnav.intent.IntentResolver$MetroFactory;
import io.element.android.appnav.root.RootPresenter;
import io.element.android.appnav.root.RootPresenter$MetroFactory;
import io.element.android.features.invite.impl.DefaultAcceptInvite$MetroFactory;
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom$MetroFactory;
import io.element.android.features.licenses.impl.DefaultOpenSourcesLicensesEntryPoint;
import io.element.android.features.location.impl.show.ShowLocationPresenter;
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint;
import io.element.android.features.lockscreen.impl.DefaultLockScreenService$MetroFactory;
import io.element.android.features.login.impl.login.LoginModePresenter;
import io.element.android.features.login.impl.login.LoginModePresenter$MetroFactory;
import io.element.android.features.logout.impl.DefaultLogoutUseCase$MetroFactory;
import io.element.android.features.logout.impl.LogoutNode$MetroFactory;
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView;
import io.element.android.features.messages.impl.MessagesPresenter$Factory$Impl;
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter$Factory$Impl;
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter$Factory$Impl;
import io.element.android.features.messages.impl.report.ReportMessageNode;
import io.element.android.features.messages.impl.report.ReportMessagePresenter$Factory$Impl;
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode;
import io.element.android.features.messages.impl.threads.list.ThreadsListNode;
import io.element.android.features.messages.impl.timeline.TimelinePresenter$Factory$Impl;
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories;
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations;
import io.element.android.features.poll.impl.create.CreatePollNode;
import io.element.android.features.poll.impl.create.CreatePollPresenter$Factory$Impl;
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint;
import io.element.android.features.poll.impl.history.PollHistoryFlowNode;
import io.element.android.features.poll.impl.history.PollHistoryNode;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.preferences.impl.PreferencesFlowNode;
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsNode;
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersNode;
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode;
import io.element.android.features.preferences.impl.developer.DeveloperSettingsPresenter$Factory$Impl;
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer;
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode;
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter;
import io.element.android.features.preferences.impl.location.LocationSettingsNode;
import io.element.android.features.preferences.impl.media.MediaSettingsNode;
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyNode;
import io.element.android.features.preferences.impl.notifications.NotificationSettingsNode;
import io.element.android.features.preferences.impl.notifications.NotificationSettingsPresenter;
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingNode;
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingPresenter$Factory$Impl;
import io.element.android.features.preferences.impl.root.PreferencesRootNode;
import io.element.android.features.preferences.impl.root.PreferencesRootPresenter;
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminFlowNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminToolNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleNode;
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore;
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner;
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner;
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearanceNode;
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupNode;
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupPresenter;
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseNode;
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesNode;
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageNode;
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguagePresenter;
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguagePresenter$MetroFactory;
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesNode;
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesPresenter;
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelNode;
import io.element.android.features.reportroom.impl.ReportRoomPresenter;
import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode$MetroFactory;
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter$MetroFactory;
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer;
import io.element.android.features.share.impl.ShareNode$MetroFactory;
import io.element.android.features.signedout.impl.SignedOutNode$MetroFactory;
import io.element.android.features.space.impl.leave.LeaveSpacePresenter;
import io.element.android.features.space.impl.root.SpacePresenter$MetroFactory;
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode$MetroFactory;
import io.element.android.features.startchat.impl.StartChatFlowNode$MetroFactory;
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint;
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper;
import io.element.android.libraries.architecture.AssistedNodeFactory;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser;
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom;
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider;
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider;
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory;
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser$MetroFactory;
import io.element.android.libraries.push.impl.push.DefaultPushHandler$MetroFactory;
import io.element.android.libraries.push.impl.test.DefaultTestPush$MetroFactory;
import io.element.android.libraries.slashcommands.impl.CommandParser$MetroFactory;
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin;
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore;
import io.element.android.libraries.teamchat.DefaultTeamChatIntro;
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi;
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi;
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps;
import io.element.android.services.analytics.api.AnalyticsService;
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService;
import io.element.encrypteddb.crypto.EncryptedFile;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.io.files.NioMover;

import okio.ByteString$Companion;
import okio.Path$Companion;

/**
 * One factory class serves many node types; the int passed at construction picks the node, and
 * delegateFactory must be the matching provider holder for that id, since each branch casts it to
 * a specific type and a mismatch throws ClassCastException.
 */
public final class LabsNodeAssistedFactory$Impl implements AssistedNodeFactory {

    /**
     * Fixed at construction and read on every create call; ids 0 to 28 map to named branches and
     * any other value falls through to the TeamChatSecurityLevelNode branch.
     */
    public final int $r8$classId;
    /**
     * Typed as Object because its real type differs per id, so each branch casts it before reading
     * its providers.
     */
    public final Object delegateFactory;

    public LabsNodeAssistedFactory$Impl(int i, Object obj) {
        this.$r8$classId = i;
        this.delegateFactory = obj;
    }

    @Override
    public final Node create(BuildContext buildContext, List list) {
        int i = this.$r8$classId;
        Object delegateFactory = this.delegateFactory;
        // The class id selects which node this shared factory builds.
        switch (i) {
            case 0:
                // Calling getClass on a reference throws NullPointerException when it is null, so
                // a null buildContext fails here before any provider runs.
                buildContext.getClass();
                // Two casts happen here: the delegate must be a LogoutNode$MetroFactory whose
                // presenter field holds a CommandParser$MetroFactory, whose result is cast to
                // RootPresenter.
                return new LabsNode(buildContext, list, (RootPresenter) ((CommandParser$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 1:
                buildContext.getClass();
                SignedOutNode$MetroFactory signedOutNode$MetroFactory = (SignedOutNode$MetroFactory) delegateFactory;
                return new ReportMessageNode(buildContext, list, (ReportMessagePresenter$Factory$Impl) signedOutNode$MetroFactory.presenterFactory.invoke());
            case 2:
                buildContext.getClass();
                RoomDetailsFlowNode$MetroFactory roomDetailsFlowNode$MetroFactory = (RoomDetailsFlowNode$MetroFactory) delegateFactory;
                // Each provider is invoked once, in field order, before the null checks below, so
                // every dependency is created even if a later check throws.
                JoinedRustRoom joinedRustRoom = (JoinedRustRoom) roomDetailsFlowNode$MetroFactory.room.invoke();
                AnalyticsService analyticsService = (AnalyticsService) roomDetailsFlowNode$MetroFactory.elementCallEntryPoint.invoke();
                MessageComposerPresenter$Factory$Impl messageComposerPresenter$Factory$Impl = (MessageComposerPresenter$Factory$Impl) roomDetailsFlowNode$MetroFactory.analyticsService.invoke();
                TimelinePresenter$Factory$Impl timelinePresenter$Factory$Impl = (TimelinePresenter$Factory$Impl) roomDetailsFlowNode$MetroFactory.messagesEntryPoint.invoke();
                MessagesPresenter$Factory$Impl messagesPresenter$Factory$Impl = (MessagesPresenter$Factory$Impl) roomDetailsFlowNode$MetroFactory.knockRequestsListEntryPoint.invoke();
                DefaultActionListPresenter$Factory$Impl defaultActionListPresenter$Factory$Impl = (DefaultActionListPresenter$Factory$Impl) roomDetailsFlowNode$MetroFactory.mediaViewerEntryPoint.invoke();
                TimelineItemPresenterFactories timelineItemPresenterFactories = (TimelineItemPresenterFactories) roomDetailsFlowNode$MetroFactory.mediaGalleryEntryPoint.invoke();
                DefaultPermalinkParser defaultPermalinkParser = (DefaultPermalinkParser) roomDetailsFlowNode$MetroFactory.outgoingVerificationEntryPoint.invoke();
                DefaultAppNavigationStateService defaultAppNavigationStateService = (DefaultAppNavigationStateService) roomDetailsFlowNode$MetroFactory.reportRoomEntryPoint.invoke();
                DefaultRoomMemberModerationRenderer defaultRoomMemberModerationRenderer = (DefaultRoomMemberModerationRenderer) roomDetailsFlowNode$MetroFactory.changeRoomMemberRolesEntryPoint.invoke();
                DefaultEmojiPickerRenderer defaultEmojiPickerRenderer = (DefaultEmojiPickerRenderer) roomDetailsFlowNode$MetroFactory.rolesAndPermissionsEntryPoint.invoke();
                CoroutineDispatchers coroutineDispatchers = (CoroutineDispatchers) roomDetailsFlowNode$MetroFactory.securityAndPrivacyEntryPoint.invoke();
                TeamChatMessageTranslations teamChatMessageTranslations = (TeamChatMessageTranslations) roomDetailsFlowNode$MetroFactory.roomDetailsEditEntryPoint.invoke();
                // Only some results are null checked; timelinePresenter, messagesPresenter,
                // timelineItemPresenterFactories, emoji renderer and translations are passed on
                // without a check.
                joinedRustRoom.getClass();
                analyticsService.getClass();
                messageComposerPresenter$Factory$Impl.getClass();
                defaultActionListPresenter$Factory$Impl.getClass();
                defaultPermalinkParser.getClass();
                defaultAppNavigationStateService.getClass();
                defaultRoomMemberModerationRenderer.getClass();
                coroutineDispatchers.getClass();
                // The constructor argument order must follow the node's parameter order, not the
                // order of the delegate's field names, which do not match the types read from
                // them.
                return new ThreadedMessagesNode(buildContext, list, joinedRustRoom, analyticsService, messageComposerPresenter$Factory$Impl, timelinePresenter$Factory$Impl, messagesPresenter$Factory$Impl, defaultActionListPresenter$Factory$Impl, timelineItemPresenterFactories, defaultPermalinkParser, defaultAppNavigationStateService, defaultRoomMemberModerationRenderer, defaultEmojiPickerRenderer, coroutineDispatchers, teamChatMessageTranslations);
            case 3:
                buildContext.getClass();
                return new ThreadsListNode(buildContext, list, (LoginModePresenter) ((DefaultAcceptInvite$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 4:
                buildContext.getClass();
                ShareNode$MetroFactory shareNode$MetroFactory = (ShareNode$MetroFactory) delegateFactory;
                return new CreatePollNode(buildContext, list, (CreatePollPresenter$Factory$Impl) shareNode$MetroFactory.presenterFactory.invoke(), (AnalyticsService) shareNode$MetroFactory.roomSelectEntryPoint.invoke());
            case 5:
                buildContext.getClass();
                StartChatFlowNode$MetroFactory startChatFlowNode$MetroFactory = (StartChatFlowNode$MetroFactory) delegateFactory;
                // The entry point is fetched first and then null checked, so a null result fails
                // here rather than inside PollHistoryFlowNode.
                DefaultCreatePollEntryPoint createPollEntryPoint = (DefaultCreatePollEntryPoint) startChatFlowNode$MetroFactory.createRoomEntryPoint.invoke();
                createPollEntryPoint.getClass();
                return new PollHistoryFlowNode(buildContext, list, createPollEntryPoint);
            case 6:
                buildContext.getClass();
                return new PollHistoryNode(buildContext, list, (PollHistoryPresenter) ((RootPresenter$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 7:
                buildContext.getClass();
                NotLoggedInFlowNode$MetroFactory notLoggedInFlowNode$MetroFactory = (NotLoggedInFlowNode$MetroFactory) delegateFactory;
                DefaultLockScreenEntryPoint lockScreenEntryPoint = (DefaultLockScreenEntryPoint) notLoggedInFlowNode$MetroFactory.imageLoaderHolder.invoke();
                DefaultTeamChatNotesEntryPoint teamChatNotesEntryPoint = (DefaultTeamChatNotesEntryPoint) notLoggedInFlowNode$MetroFactory.analyticsColdStartWatcher.invoke();
                // Besides the two provided entry points, this branch builds its remaining
                // arguments directly on each call, so those objects are not shared between
                // PreferencesFlowNode instances.
                return new PreferencesFlowNode(buildContext, list, lockScreenEntryPoint, new NioMover(24), new ByteString$Companion(24), new NioMover(21), new Path$Companion(7), new DefaultOpenSourcesLicensesEntryPoint(), new ByteString$Companion(7), teamChatNotesEntryPoint);
            case 8:
                buildContext.getClass();
                return new AnalyticsSettingsNode(buildContext, list, (LeaveSpacePresenter) ((DefaultTestPush$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 9:
                buildContext.getClass();
                return new BlockedUsersNode(buildContext, list, (LoginModePresenter) ((DefaultAcceptInvite$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 10:
                buildContext.getClass();
                ShareNode$MetroFactory shareNode$MetroFactory2 = (ShareNode$MetroFactory) delegateFactory;
                return new DeveloperSettingsNode(buildContext, list, (DeveloperSettingsPresenter$Factory$Impl) shareNode$MetroFactory2.presenterFactory.invoke(), (NoopExtraDeveloperOptionsRenderer) shareNode$MetroFactory2.roomSelectEntryPoint.invoke());
            case 11:
                buildContext.getClass();
                NotLoggedInFlowNode$MetroFactory notLoggedInFlowNode$MetroFactory2 = (NotLoggedInFlowNode$MetroFactory) delegateFactory;
                return new AppDeveloperSettingsNode(buildContext, list, (AppDeveloperSettingsPresenter) notLoggedInFlowNode$MetroFactory2.imageLoaderHolder.invoke(), (NoopExtraDeveloperOptionsRenderer) notLoggedInFlowNode$MetroFactory2.analyticsColdStartWatcher.invoke());
            case 12:
                buildContext.getClass();
                return new LocationSettingsNode(buildContext, list, (ReportRoomPresenter) ((DefaultLogoutUseCase$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 13:
                buildContext.getClass();
                return new MediaSettingsNode(buildContext, list, (ShowLocationPresenter) ((SpacePresenter$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 14:
                buildContext.getClass();
                return new ModerationAndSafetyNode(buildContext, list, (LoginModePresenter) ((DefaultAcceptInvite$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 15:
                buildContext.getClass();
                return new NotificationSettingsNode(buildContext, list, (NotificationSettingsPresenter) ((DefaultPushHandler$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 16:
                buildContext.getClass();
                return new EditDefaultNotificationSettingNode(buildContext, list, (EditDefaultNotificationSettingPresenter$Factory$Impl) ((SignedOutNode$MetroFactory) delegateFactory).presenterFactory.invoke());
            case 17:
                buildContext.getClass();
                // Here the delegate is a TooltipPopup whose fields hold providers; each field is
                // cast to Provider or to DefaultLockScreenService$MetroFactory and invoked, so
                // those fields must hold those types when this id is used.
                TooltipPopup tooltipPopup = (TooltipPopup) delegateFactory;
                PreferencesRootPresenter preferencesRootPresenter = (PreferencesRootPresenter) ((DefaultLockScreenService$MetroFactory) tooltipPopup.mContext).invoke();
                DefaultEmojiPickerRenderer defaultEmojiPickerRenderer2 = (DefaultEmojiPickerRenderer) ((Provider) tooltipPopup.mContentView).invoke();
                DefaultDirectLogoutView directLogoutView = (DefaultDirectLogoutView) ((Provider) tooltipPopup.mMessageView).invoke();
                // Only the string value of the UserId is kept; a null UserId throws on the field
                // read, and a null value fails the check below.
                String userId = ((UserId) ((Provider) tooltipPopup.mLayoutParams).invoke()).value;
                DefaultTeamChatInvitesApi defaultTeamChatInvitesApi = (DefaultTeamChatInvitesApi) ((Provider) tooltipPopup.mTmpDisplayFrame).invoke();
                TeamChatWorkApps teamChatWorkApps = (TeamChatWorkApps) ((Provider) tooltipPopup.mTmpAnchorPos).invoke();
                DefaultTeamChatIntro defaultTeamChatIntro = (DefaultTeamChatIntro) ((Provider) tooltipPopup.mTmpAppPos).invoke();
                defaultEmojiPickerRenderer2.getClass();
                directLogoutView.getClass();
                userId.getClass();
                defaultTeamChatInvitesApi.getClass();
                teamChatWorkApps.getClass();
                defaultTeamChatIntro.getClass();
                // preferencesRootPresenter is the only argument here passed without a null check.
                return new PreferencesRootNode(buildContext, list, preferencesRootPresenter, defaultEmojiPickerRenderer2, directLogoutView, userId, defaultTeamChatInvitesApi, teamChatWorkApps, defaultTeamChatIntro);
            case 18:
                buildContext.getClass();
                return new TeamChatChangePasswordNode(buildContext, list, (RootPresenter) ((IntentResolver$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 19:
                buildContext.getClass();
                // The result is cast to DefaultDeviceUnlockEntryPoint, so the delegate's
                // createRoomEntryPoint provider must yield that type for id 19.
                DefaultDeviceUnlockEntryPoint defaultDeviceUnlockEntryPoint = (DefaultDeviceUnlockEntryPoint) ((StartChatFlowNode$MetroFactory) delegateFactory).createRoomEntryPoint.invoke();
                defaultDeviceUnlockEntryPoint.getClass();
                return new TeamChatAdminFlowNode(buildContext, list, defaultDeviceUnlockEntryPoint);
            case 20:
                buildContext.getClass();
                SpaceSettingsFlowNode$MetroFactory spaceSettingsFlowNode$MetroFactory = (SpaceSettingsFlowNode$MetroFactory) delegateFactory;
                CoroutineScope coroutineScope = (CoroutineScope) spaceSettingsFlowNode$MetroFactory.securityAndPrivacyEntryPoint.invoke();
                // As in the other branches, the user id is unwrapped to its string and then
                // checked for null.
                String userId2 = ((UserId) spaceSettingsFlowNode$MetroFactory.rolesAndPermissionsEntryPoint.invoke()).value;
                TeamChatWelcomeRunner teamChatWelcomeRunner = (TeamChatWelcomeRunner) spaceSettingsFlowNode$MetroFactory.roomDetailsEditEntryPoint.invoke();
                coroutineScope.getClass();
                userId2.getClass();
                teamChatWelcomeRunner.getClass();
                return new TeamChatAdminHubNode(buildContext, list, coroutineScope, userId2, teamChatWelcomeRunner);
            case 21:
                buildContext.getClass();
                // Eighteen providers are read in sequence; only the field read in the last
                // constructor argument is invoked inline, after all the others.
                RoomDetailsPresenter$MetroFactory roomDetailsPresenter$MetroFactory = (RoomDetailsPresenter$MetroFactory) delegateFactory;
                // No result in this branch is null checked here, so nulls reach
                // TeamChatAdminToolNode as they are.
                Context context = (Context) roomDetailsPresenter$MetroFactory.client.invoke();
                CoroutineScope coroutineScope2 = (CoroutineScope) roomDetailsPresenter$MetroFactory.notificationSettingsService.invoke();
                String userId3 = ((UserId) roomDetailsPresenter$MetroFactory.roomMembersDetailsPresenterFactory.invoke()).value;
                DefaultTeamChatAdmin defaultTeamChatAdmin2 = (DefaultTeamChatAdmin) roomDetailsPresenter$MetroFactory.leaveRoomPresenter.invoke();
                DefaultTeamChatOrgApi defaultTeamChatOrgApi = (DefaultTeamChatOrgApi) roomDetailsPresenter$MetroFactory.roomCallStatePresenter.invoke();
                DefaultTeamChatCatalogStore defaultTeamChatCatalogStore = (DefaultTeamChatCatalogStore) roomDetailsPresenter$MetroFactory.dispatchers.invoke();
                DefaultTeamChatWorkAppsApi defaultTeamChatWorkAppsApi = (DefaultTeamChatWorkAppsApi) roomDetailsPresenter$MetroFactory.analyticsService.invoke();
                TeamChatWorkApps teamChatWorkApps2 = (TeamChatWorkApps) roomDetailsPresenter$MetroFactory.clipboardHelper.invoke();
                DefaultTeamChatInvitesApi defaultTeamChatInvitesApi2 = (DefaultTeamChatInvitesApi) roomDetailsPresenter$MetroFactory.appPreferencesStore.invoke();
                TeamChatBroadcastRunner teamChatBroadcastRunner = (TeamChatBroadcastRunner) roomDetailsPresenter$MetroFactory.sessionPreferencesStore.invoke();
                FileTeamChatBroadcastStore fileTeamChatBroadcastStore = (FileTeamChatBroadcastStore) roomDetailsPresenter$MetroFactory.notificationCleaner.invoke();
                TeamChatWelcomeRunner teamChatWelcomeRunner2 = (TeamChatWelcomeRunner) roomDetailsPresenter$MetroFactory.disappearingMessages.invoke();
                DefaultMediaSenderRoomFactory defaultMediaSenderRoomFactory = (DefaultMediaSenderRoomFactory) roomDetailsPresenter$MetroFactory.lastSeen.invoke();
                DefaultMediaOptimizationConfigProvider defaultMediaOptimizationConfigProvider = (DefaultMediaOptimizationConfigProvider) roomDetailsPresenter$MetroFactory.contentRestriction.invoke();
                DefaultPickerProvider defaultPickerProvider = (DefaultPickerProvider) roomDetailsPresenter$MetroFactory.verifiedOnlyChats.invoke();
                BuildMeta buildMeta = (BuildMeta) roomDetailsPresenter$MetroFactory.nicknames.invoke();
                return new TeamChatAdminToolNode(buildContext, list, context, coroutineScope2, userId3, defaultTeamChatAdmin2, defaultTeamChatOrgApi, defaultTeamChatCatalogStore, defaultTeamChatWorkAppsApi, teamChatWorkApps2, defaultTeamChatInvitesApi2, teamChatBroadcastRunner, fileTeamChatBroadcastStore, teamChatWelcomeRunner2, defaultMediaSenderRoomFactory, defaultMediaOptimizationConfigProvider, defaultPickerProvider, buildMeta, (RustMatrixClient) roomDetailsPresenter$MetroFactory.room.invoke());
            case 22:
                buildContext.getClass();
                NotLoggedInFlowNode$MetroFactory notLoggedInFlowNode$MetroFactory3 = (NotLoggedInFlowNode$MetroFactory) delegateFactory;
                DefaultTeamChatAdmin defaultTeamChatAdmin3 = (DefaultTeamChatAdmin) notLoggedInFlowNode$MetroFactory3.imageLoaderHolder.invoke();
                String userId4 = ((UserId) notLoggedInFlowNode$MetroFactory3.analyticsColdStartWatcher.invoke()).value;
                defaultTeamChatAdmin3.getClass();
                userId4.getClass();
                return new TeamChatManagePeopleNode(buildContext, list, defaultTeamChatAdmin3, userId4);
            case 23:
                buildContext.getClass();
                return new TeamChatAppearanceNode(buildContext, list, (RootPresenter) ((CommandParser$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 24:
                buildContext.getClass();
                // Same delegate type as id 19, but here the provider's result is cast to
                // SecurityCheckupPresenter, so the cast depends on which instance was paired with
                // this id.
                SecurityCheckupPresenter securityCheckupPresenter = (SecurityCheckupPresenter) ((StartChatFlowNode$MetroFactory) delegateFactory).createRoomEntryPoint.invoke();
                securityCheckupPresenter.getClass();
                return new SecurityCheckupNode(buildContext, list, securityCheckupPresenter);
            case 25:
                buildContext.getClass();
                return new TeamChatDisguiseNode(buildContext, list, (LeaveSpacePresenter) ((DefaultOAuthUrlParser$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 26:
                buildContext.getClass();
                // The delegate is an EncryptedFile whose fields are read as providers; three are
                // cast to Provider and one to DefaultKnockRoom$MetroFactory.
                EncryptedFile encryptedFile = (EncryptedFile) delegateFactory;
                String userId5 = ((UserId) ((Provider) encryptedFile.context).invoke()).value;
                DefaultTeamChatInvitesApi defaultTeamChatInvitesApi3 = (DefaultTeamChatInvitesApi) ((Provider) encryptedFile.file).invoke();
                AndroidClipboardHelper androidClipboardHelper = (AndroidClipboardHelper) ((Provider) encryptedFile.androidKeysetManager$delegate).invoke();
                AssetHelper assetHelper = (AssetHelper) ((DefaultKnockRoom$MetroFactory) encryptedFile.streamingAead$delegate).invoke();
                // assetHelper is left unchecked and may reach TeamChatInvitesNode as null.
                userId5.getClass();
                defaultTeamChatInvitesApi3.getClass();
                androidClipboardHelper.getClass();
                return new TeamChatInvitesNode(buildContext, list, userId5, defaultTeamChatInvitesApi3, androidClipboardHelper, assetHelper);
            case 27:
                buildContext.getClass();
                return new TeamChatLanguageNode(buildContext, list, (TeamChatLanguagePresenter) ((TeamChatLanguagePresenter$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            case 28:
                buildContext.getClass();
                return new TeamChatMyPhonesNode(buildContext, list, (TeamChatMyPhonesPresenter) ((TeamChatIntroController$MetroFactory) ((LogoutNode$MetroFactory) delegateFactory).presenter).invoke());
            // The fallback covers every id not listed above, so an unexpected id tries to cast the
            // delegate to RoomMembershipObserver and throws ClassCastException if it is not one.
            default:
                buildContext.getClass();
                RoomMembershipObserver roomMembershipObserver = (RoomMembershipObserver) delegateFactory;
                // Both private and public update fields are read as providers here, one yielding a
                // ReportRoomPresenter and the other a LoginModePresenter; neither result is null
                // checked.
                ReportRoomPresenter reportRoomPresenter = (ReportRoomPresenter) ((DefaultLogoutUseCase$MetroFactory) roomMembershipObserver._updates).invoke();
                LoginModePresenter loginModePresenter = (LoginModePresenter) ((LoginModePresenter$MetroFactory) roomMembershipObserver.updates).invoke();
                return new TeamChatSecurityLevelNode(buildContext, list, reportRoomPresenter, loginModePresenter);
        }
    }
}
