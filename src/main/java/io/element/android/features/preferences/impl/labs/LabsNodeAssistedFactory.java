/*
 * Builds screen nodes for settings, messaging, threads, polls, team admin and security from a
 * single factory class, picking the node type by an integer fixed when the factory is made. The
 * Impl object holds that integer and one delegate object. When create runs, the branch for the
 * integer casts the delegate to one node's MetroFactory and invokes that factory's provider fields
 * to get presenters, entry points and services. It then passes those values, with the BuildContext
 * and the list, to the node's constructor. The two fields never change after construction, so
 * create can be called repeatedly.
 */
package io.element.android.features.preferences.impl.labs;

import android.content.Context;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint;
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView;
import io.element.android.features.messages.impl.MessagesPresenter$Factory$Impl;
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter;
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter;
import io.element.android.features.messages.impl.report.ReportMessageNode;
import io.element.android.features.messages.impl.report.ReportMessagePresenter;
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode;
import io.element.android.features.messages.impl.threads.list.ThreadsListNode;
import io.element.android.features.messages.impl.threads.list.ThreadsListPresenter;
import io.element.android.features.messages.impl.timeline.TimelinePresenter$Factory$Impl;
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories;
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations;
import io.element.android.features.poll.impl.create.CreatePollNode;
import io.element.android.features.poll.impl.create.CreatePollPresenter;
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint;
import io.element.android.features.poll.impl.history.PollHistoryFlowNode;
import io.element.android.features.poll.impl.history.PollHistoryNode;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.preferences.impl.PreferencesFlowNode;
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsNode;
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsPresenter;
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersNode;
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersPresenter;
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode;
import io.element.android.features.preferences.impl.developer.DeveloperSettingsPresenter;
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer;
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode;
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter;
import io.element.android.features.preferences.impl.location.LocationSettingsNode;
import io.element.android.features.preferences.impl.location.LocationSettingsPresenter;
import io.element.android.features.preferences.impl.media.MediaSettingsNode;
import io.element.android.features.preferences.impl.media.MediaSettingsPresenter;
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyNode;
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyPresenter;
import io.element.android.features.preferences.impl.notifications.NotificationSettingsNode;
import io.element.android.features.preferences.impl.notifications.NotificationSettingsPresenter;
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingNode;
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingPresenter;
import io.element.android.features.preferences.impl.root.PreferencesRootNode;
import io.element.android.features.preferences.impl.root.PreferencesRootPresenter;
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordNode;
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordPresenter;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminFlowNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminToolNode;
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleNode;
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore;
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner;
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner;
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearanceNode;
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearancePresenter;
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupNode;
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupPresenter;
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseNode;
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguisePresenter;
import io.element.android.features.preferences.impl.teamchat.invites.InviteTextFactory;
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesNode;
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageNode;
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguagePresenter;
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesNode;
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesPresenter;
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatScreenGuardsPresenter;
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelNode;
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelPresenter;
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer;
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint;
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper;
import io.element.android.libraries.architecture.AssistedNodeFactory;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser;
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom;
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider;
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider;
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory;
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin;
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore;
import io.element.android.libraries.teamchat.DefaultTeamChatIntro;
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi;
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi;
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps;
import io.element.android.services.analytics.api.AnalyticsService;
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Serves only as the enclosing type for Impl and declares no members of its own; all building
 * happens in the nested class.
 */
public interface LabsNodeAssistedFactory {
/**
 * One Impl instance stands for one node type. The pair of $r8$classId and delegate given to the
 * constructor decides which constructor create calls, so many screens share this class instead of
 * each having its own factory class.
 */
final class Impl implements AssistedNodeFactory {

    /**
     * Set once by the constructor and read by create to choose a branch. Values 0 to 28 each have
     * their own branch, and any other value, including a negative one, falls to the default
     * branch.
     */
    public final int $r8$classId;
    /**
     * Typed as Object so that the same field can carry any node's MetroFactory. Each branch casts
     * it to the type that branch expects, so the id and the delegate must have been paired
     * correctly when the Impl was built.
     */
    public final Object delegateFactory;

    /**
     * Stores the arguments without checking them. A mismatched id and delegate, or a null
     * delegate, is not detected here; it shows up only when create runs, as a ClassCastException
     * or NullPointerException.
     */
    public Impl(int i, Object obj) {
        this.$r8$classId = i;
        this.delegateFactory = obj;
    }

    /**
     * Gets its result by switching on the stored id, reading the needed providers from the
     * delegate, and calling the matching node constructor. The BuildContext and list are passed
     * through as the first two constructor arguments in every branch. Nothing is cached between
     * calls, so each call invokes the providers again and builds a new node.
     */
    @Override
    public final Node create(BuildContext buildContext, List list) {
        int i = this.$r8$classId;
        Object delegateFactory = this.delegateFactory;
        // The class id selects which node this shared factory builds.
        switch (i) {
            case 0:
                // Each branch first calls getClass on buildContext. A null context throws
                // NullPointerException here, before any cast or provider call, so no dependency is
                // fetched for a call that is bound to fail. The list is never checked and reaches
                // the node exactly as given.
                buildContext.getClass();
                // The delegate must be the labs node's factory, whose presenter provider yields a
                // LabsPresenter.
                return new LabsNode(buildContext, list, (LabsPresenter) ((LabsNode.MetroFactory) delegateFactory).presenter.invoke());
            case 1:
                buildContext.getClass();
                // This node is handed the presenter factory's Impl itself, not a presenter built
                // from it, so nothing beyond the factory is created in this branch.
                ReportMessageNode.MetroFactory signedOutNode$MetroFactory = (ReportMessageNode.MetroFactory) delegateFactory;
                return new ReportMessageNode(buildContext, list, (ReportMessagePresenter.Factory.Impl) signedOutNode$MetroFactory.presenterFactory.invoke());
            case 2:
                buildContext.getClass();
                ThreadedMessagesNode.MetroFactory roomDetailsFlowNode$MetroFactory = (ThreadedMessagesNode.MetroFactory) delegateFactory;
                // All thirteen providers are invoked before any of the null checks below run. So
                // even when one of them returns null, every provider in this branch has already
                // been called by the time the failure surfaces.
                JoinedRustRoom joinedRustRoom = (JoinedRustRoom) roomDetailsFlowNode$MetroFactory.room.invoke();
                AnalyticsService analyticsService = (AnalyticsService) roomDetailsFlowNode$MetroFactory.analyticsService.invoke();
                MessageComposerPresenter.Factory.Impl messageComposerPresenter$Factory$Impl = (MessageComposerPresenter.Factory.Impl) roomDetailsFlowNode$MetroFactory.messageComposerPresenterFactory.invoke();
                TimelinePresenter$Factory$Impl timelinePresenter$Factory$Impl = (TimelinePresenter$Factory$Impl) roomDetailsFlowNode$MetroFactory.timelinePresenterFactory.invoke();
                MessagesPresenter$Factory$Impl messagesPresenter$Factory$Impl = (MessagesPresenter$Factory$Impl) roomDetailsFlowNode$MetroFactory.messagesPresenterFactory.invoke();
                DefaultActionListPresenter.Factory.Impl defaultActionListPresenter$Factory$Impl = (DefaultActionListPresenter.Factory.Impl) roomDetailsFlowNode$MetroFactory.actionListPresenterFactory.invoke();
                TimelineItemPresenterFactories timelineItemPresenterFactories = (TimelineItemPresenterFactories) roomDetailsFlowNode$MetroFactory.timelineItemPresenterFactories.invoke();
                DefaultPermalinkParser defaultPermalinkParser = (DefaultPermalinkParser) roomDetailsFlowNode$MetroFactory.permalinkParser.invoke();
                DefaultAppNavigationStateService defaultAppNavigationStateService = (DefaultAppNavigationStateService) roomDetailsFlowNode$MetroFactory.appNavigationStateService.invoke();
                DefaultRoomMemberModerationRenderer defaultRoomMemberModerationRenderer = (DefaultRoomMemberModerationRenderer) roomDetailsFlowNode$MetroFactory.roomMemberModerationRenderer.invoke();
                DefaultEmojiPickerRenderer defaultEmojiPickerRenderer = (DefaultEmojiPickerRenderer) roomDetailsFlowNode$MetroFactory.emojiPickerRenderer.invoke();
                CoroutineDispatchers coroutineDispatchers = (CoroutineDispatchers) roomDetailsFlowNode$MetroFactory.dispatchers.invoke();
                TeamChatMessageTranslations teamChatMessageTranslations = (TeamChatMessageTranslations) roomDetailsFlowNode$MetroFactory.translations.invoke();
                // These eight checks throw NullPointerException for a null room, analytics
                // service, composer factory, action list factory, permalink parser, navigation
                // state service, moderation renderer or dispatchers. The timeline and messages
                // factories, item factories, emoji picker and translations reach the constructor
                // without a check.
                joinedRustRoom.getClass();
                analyticsService.getClass();
                messageComposerPresenter$Factory$Impl.getClass();
                defaultActionListPresenter$Factory$Impl.getClass();
                defaultPermalinkParser.getClass();
                defaultAppNavigationStateService.getClass();
                defaultRoomMemberModerationRenderer.getClass();
                coroutineDispatchers.getClass();
                // The constructor argument order must follow the node's parameter order.
                return new ThreadedMessagesNode(buildContext, list, joinedRustRoom, analyticsService, messageComposerPresenter$Factory$Impl, timelinePresenter$Factory$Impl, messagesPresenter$Factory$Impl, defaultActionListPresenter$Factory$Impl, timelineItemPresenterFactories, defaultPermalinkParser, defaultAppNavigationStateService, defaultRoomMemberModerationRenderer, defaultEmojiPickerRenderer, coroutineDispatchers, teamChatMessageTranslations);
            case 3:
                buildContext.getClass();
                // Worked example: new Impl(3, f), with f a ThreadsListNode.MetroFactory, makes
                // create return a ThreadsListNode built with f's presenter. The same id paired
                // with a poll factory throws ClassCastException at this cast, before any provider
                // is invoked.
                return new ThreadsListNode(buildContext, list, (ThreadsListPresenter) ((ThreadsListNode.MetroFactory) delegateFactory).presenter.invoke());
            case 4:
                buildContext.getClass();
                CreatePollNode.MetroFactory shareNode$MetroFactory = (CreatePollNode.MetroFactory) delegateFactory;
                // Java evaluates arguments left to right, so the presenter factory provider runs
                // before the analytics service provider. Neither result is checked for null before
                // the node gets it.
                return new CreatePollNode(buildContext, list, (CreatePollPresenter.Factory.Impl) shareNode$MetroFactory.presenterFactory.invoke(), (AnalyticsService) shareNode$MetroFactory.analyticsService.invoke());
            case 5:
                buildContext.getClass();
                PollHistoryFlowNode.MetroFactory startChatFlowNode$MetroFactory = (PollHistoryFlowNode.MetroFactory) delegateFactory;
                // The poll history flow receives no presenter, only this create-poll entry point.
                // A null entry point throws NullPointerException before the flow node exists.
                DefaultCreatePollEntryPoint createPollEntryPoint = (DefaultCreatePollEntryPoint) startChatFlowNode$MetroFactory.createPollEntryPoint.invoke();
                createPollEntryPoint.getClass();
                return new PollHistoryFlowNode(buildContext, list, createPollEntryPoint);
            case 6:
                buildContext.getClass();
                // Same shape as the threads list branch: cast, invoke the presenter provider,
                // construct. The presenter goes to the node without a null check.
                return new PollHistoryNode(buildContext, list, (PollHistoryPresenter) ((PollHistoryNode.MetroFactory) delegateFactory).presenter.invoke());
            case 7:
                buildContext.getClass();
                PreferencesFlowNode.MetroFactory notLoggedInFlowNode$MetroFactory = (PreferencesFlowNode.MetroFactory) delegateFactory;
                // Unlike the single entry points in the poll history and admin flow branches,
                // neither of these two entry points is checked for null before construction.
                DefaultLockScreenEntryPoint lockScreenEntryPoint = (DefaultLockScreenEntryPoint) notLoggedInFlowNode$MetroFactory.lockScreenEntryPoint.invoke();
                DefaultTeamChatNotesEntryPoint teamChatNotesEntryPoint = (DefaultTeamChatNotesEntryPoint) notLoggedInFlowNode$MetroFactory.teamChatNotesEntryPoint.invoke();
                // The flow takes the two provided entry points; the other screens it opens are its own nodes.
                return new PreferencesFlowNode(buildContext, list, lockScreenEntryPoint, teamChatNotesEntryPoint);
            case 8:
                buildContext.getClass();
                // This branch and the branches for ids 9 and 12 to 15 share one shape. A wrong
                // delegate type fails at the cast, which happens before the presenter field is
                // read, so the provider is never touched in that case.
                return new AnalyticsSettingsNode(buildContext, list, (AnalyticsSettingsPresenter) ((AnalyticsSettingsNode.MetroFactory) delegateFactory).presenter.invoke());
            case 9:
                buildContext.getClass();
                return new BlockedUsersNode(buildContext, list, (BlockedUsersPresenter) ((BlockedUsersNode.MetroFactory) delegateFactory).presenter.invoke());
            case 10:
                buildContext.getClass();
                DeveloperSettingsNode.MetroFactory shareNode$MetroFactory2 = (DeveloperSettingsNode.MetroFactory) delegateFactory;
                // Passes a presenter factory rather than a presenter, together with the renderer.
                // The renderer is cast to NoopExtraDeveloperOptionsRenderer, so a provider that
                // returns any other renderer type throws ClassCastException here.
                return new DeveloperSettingsNode(buildContext, list, (DeveloperSettingsPresenter.Factory) shareNode$MetroFactory2.presenterFactory.invoke(), (NoopExtraDeveloperOptionsRenderer) shareNode$MetroFactory2.extraDeveloperOptionsRenderer.invoke());
            case 11:
                buildContext.getClass();
                AppDeveloperSettingsNode.MetroFactory notLoggedInFlowNode$MetroFactory2 = (AppDeveloperSettingsNode.MetroFactory) delegateFactory;
                // Unlike the branch above, this one passes a built AppDeveloperSettingsPresenter,
                // but it casts the renderer to the same NoopExtraDeveloperOptionsRenderer type.
                return new AppDeveloperSettingsNode(buildContext, list, (AppDeveloperSettingsPresenter) notLoggedInFlowNode$MetroFactory2.presenter.invoke(), (NoopExtraDeveloperOptionsRenderer) notLoggedInFlowNode$MetroFactory2.extraDeveloperOptionsRenderer.invoke());
            case 12:
                buildContext.getClass();
                return new LocationSettingsNode(buildContext, list, (LocationSettingsPresenter) ((LocationSettingsNode.MetroFactory) delegateFactory).presenter.invoke());
            case 13:
                buildContext.getClass();
                return new MediaSettingsNode(buildContext, list, (MediaSettingsPresenter) ((MediaSettingsNode.MetroFactory) delegateFactory).presenter.invoke());
            case 14:
                buildContext.getClass();
                return new ModerationAndSafetyNode(buildContext, list, (ModerationAndSafetyPresenter) ((ModerationAndSafetyNode.MetroFactory) delegateFactory).presenter.invoke());
            case 15:
                buildContext.getClass();
                return new NotificationSettingsNode(buildContext, list, (NotificationSettingsPresenter) ((NotificationSettingsNode.MetroFactory) delegateFactory).presenter.invoke());
            case 16:
                buildContext.getClass();
                // The node receives the factory itself rather than a presenter made from it, so
                // this branch invokes only the one provider.
                return new EditDefaultNotificationSettingNode(buildContext, list, (EditDefaultNotificationSettingPresenter.Factory) ((EditDefaultNotificationSettingNode.MetroFactory) delegateFactory).presenterFactory.invoke());
            case 17:
                buildContext.getClass();
                // The delegate is the root node's factory, whose fields hold the providers.
                PreferencesRootNode.MetroFactory tooltipPopup = (PreferencesRootNode.MetroFactory) delegateFactory;
                PreferencesRootPresenter preferencesRootPresenter = (PreferencesRootPresenter) tooltipPopup.presenter.invoke();
                DefaultEmojiPickerRenderer defaultEmojiPickerRenderer2 = (DefaultEmojiPickerRenderer) tooltipPopup.emojiPickerRenderer.invoke();
                DefaultDirectLogoutView directLogoutView = (DefaultDirectLogoutView) tooltipPopup.directLogoutView.invoke();
                // The sessionId provider yields a UserId, and only its value string is kept. A
                // null UserId throws NullPointerException when the field is read, before the
                // string check further down.
                String userId = ((UserId) tooltipPopup.sessionId.invoke()).value;
                DefaultTeamChatInvitesApi defaultTeamChatInvitesApi = (DefaultTeamChatInvitesApi) tooltipPopup.invitesApi.invoke();
                TeamChatWorkApps teamChatWorkApps = (TeamChatWorkApps) tooltipPopup.workApps.invoke();
                DefaultTeamChatIntro defaultTeamChatIntro = (DefaultTeamChatIntro) tooltipPopup.intro.invoke();
                // Of the seven fetched values, only the presenter goes unchecked. The emoji
                // renderer, logout view, user id string, invites API, work apps and intro each
                // throw NullPointerException here when null.
                defaultEmojiPickerRenderer2.getClass();
                directLogoutView.getClass();
                userId.getClass();
                defaultTeamChatInvitesApi.getClass();
                teamChatWorkApps.getClass();
                defaultTeamChatIntro.getClass();
                return new PreferencesRootNode(buildContext, list, preferencesRootPresenter, defaultEmojiPickerRenderer2, directLogoutView, userId, defaultTeamChatInvitesApi, teamChatWorkApps, defaultTeamChatIntro);
            case 18:
                buildContext.getClass();
                return new TeamChatChangePasswordNode(buildContext, list, (TeamChatChangePasswordPresenter) ((TeamChatChangePasswordNode.MetroFactory) delegateFactory).presenter.invoke());
            case 19:
                buildContext.getClass();
                // Only the device unlock entry point is fetched. It is checked before the admin
                // flow node is built, so a null entry point stops creation at this point.
                DefaultDeviceUnlockEntryPoint defaultDeviceUnlockEntryPoint = (DefaultDeviceUnlockEntryPoint) ((TeamChatAdminFlowNode.MetroFactory) delegateFactory).deviceUnlockEntryPoint.invoke();
                defaultDeviceUnlockEntryPoint.getClass();
                return new TeamChatAdminFlowNode(buildContext, list, defaultDeviceUnlockEntryPoint);
            case 20:
                buildContext.getClass();
                TeamChatAdminHubNode.MetroFactory spaceSettingsFlowNode$MetroFactory = (TeamChatAdminHubNode.MetroFactory) delegateFactory;
                // The scope from the appScope provider, the user id string and the welcome runner
                // are all checked for null, and the node receives them in the order they were
                // fetched.
                CoroutineScope coroutineScope = (CoroutineScope) spaceSettingsFlowNode$MetroFactory.appScope.invoke();
                String userId2 = ((UserId) spaceSettingsFlowNode$MetroFactory.sessionId.invoke()).value;
                TeamChatWelcomeRunner teamChatWelcomeRunner = (TeamChatWelcomeRunner) spaceSettingsFlowNode$MetroFactory.welcomeRunner.invoke();
                coroutineScope.getClass();
                userId2.getClass();
                teamChatWelcomeRunner.getClass();
                return new TeamChatAdminHubNode(buildContext, list, coroutineScope, userId2, teamChatWelcomeRunner);
            case 21:
                buildContext.getClass();
                TeamChatAdminToolNode.MetroFactory roomDetailsPresenter$MetroFactory = (TeamChatAdminToolNode.MetroFactory) delegateFactory;
                // Seventeen providers are read from this factory, and none of the results gets a
                // getClass check. Null values therefore pass straight to the constructor, except
                // the session id, which is dereferenced here through its value field.
                Context context = (Context) roomDetailsPresenter$MetroFactory.context.invoke();
                CoroutineScope coroutineScope2 = (CoroutineScope) roomDetailsPresenter$MetroFactory.appScope.invoke();
                String userId3 = ((UserId) roomDetailsPresenter$MetroFactory.sessionId.invoke()).value;
                DefaultTeamChatAdmin defaultTeamChatAdmin2 = (DefaultTeamChatAdmin) roomDetailsPresenter$MetroFactory.admin.invoke();
                DefaultTeamChatOrgApi defaultTeamChatOrgApi = (DefaultTeamChatOrgApi) roomDetailsPresenter$MetroFactory.orgApi.invoke();
                DefaultTeamChatCatalogStore defaultTeamChatCatalogStore = (DefaultTeamChatCatalogStore) roomDetailsPresenter$MetroFactory.catalogStore.invoke();
                DefaultTeamChatWorkAppsApi defaultTeamChatWorkAppsApi = (DefaultTeamChatWorkAppsApi) roomDetailsPresenter$MetroFactory.workAppsApi.invoke();
                TeamChatWorkApps teamChatWorkApps2 = (TeamChatWorkApps) roomDetailsPresenter$MetroFactory.workApps.invoke();
                DefaultTeamChatInvitesApi defaultTeamChatInvitesApi2 = (DefaultTeamChatInvitesApi) roomDetailsPresenter$MetroFactory.invitesApi.invoke();
                TeamChatBroadcastRunner teamChatBroadcastRunner = (TeamChatBroadcastRunner) roomDetailsPresenter$MetroFactory.broadcastRunner.invoke();
                FileTeamChatBroadcastStore fileTeamChatBroadcastStore = (FileTeamChatBroadcastStore) roomDetailsPresenter$MetroFactory.broadcastStore.invoke();
                TeamChatWelcomeRunner teamChatWelcomeRunner2 = (TeamChatWelcomeRunner) roomDetailsPresenter$MetroFactory.welcomeRunner.invoke();
                DefaultMediaSenderRoomFactory defaultMediaSenderRoomFactory = (DefaultMediaSenderRoomFactory) roomDetailsPresenter$MetroFactory.mediaSenderRoomFactory.invoke();
                DefaultMediaOptimizationConfigProvider defaultMediaOptimizationConfigProvider = (DefaultMediaOptimizationConfigProvider) roomDetailsPresenter$MetroFactory.mediaOptimizationConfigProvider.invoke();
                DefaultPickerProvider defaultPickerProvider = (DefaultPickerProvider) roomDetailsPresenter$MetroFactory.pickerProvider.invoke();
                BuildMeta buildMeta = (BuildMeta) roomDetailsPresenter$MetroFactory.buildMeta.invoke();
                // The matrix client provider is invoked inside the argument list. Because
                // arguments evaluate left to right, it runs last, after the buildMeta provider and
                // after all the locals above have been fetched.
                return new TeamChatAdminToolNode(buildContext, list, context, coroutineScope2, userId3, defaultTeamChatAdmin2, defaultTeamChatOrgApi, defaultTeamChatCatalogStore, defaultTeamChatWorkAppsApi, teamChatWorkApps2, defaultTeamChatInvitesApi2, teamChatBroadcastRunner, fileTeamChatBroadcastStore, teamChatWelcomeRunner2, defaultMediaSenderRoomFactory, defaultMediaOptimizationConfigProvider, defaultPickerProvider, buildMeta, (RustMatrixClient) roomDetailsPresenter$MetroFactory.matrixClient.invoke());
            case 22:
                buildContext.getClass();
                TeamChatManagePeopleNode.MetroFactory notLoggedInFlowNode$MetroFactory3 = (TeamChatManagePeopleNode.MetroFactory) delegateFactory;
                // Here the admin comes from the teamChatAdmin field rather than the admin field
                // used in the tool branch. Both the admin and the user id string are checked for
                // null before construction.
                DefaultTeamChatAdmin defaultTeamChatAdmin3 = (DefaultTeamChatAdmin) notLoggedInFlowNode$MetroFactory3.teamChatAdmin.invoke();
                String userId4 = ((UserId) notLoggedInFlowNode$MetroFactory3.sessionId.invoke()).value;
                defaultTeamChatAdmin3.getClass();
                userId4.getClass();
                return new TeamChatManagePeopleNode(buildContext, list, defaultTeamChatAdmin3, userId4);
            case 23:
                buildContext.getClass();
                // Appearance takes a single presenter that is passed unchecked, like the disguise,
                // language and phone branches that follow.
                return new TeamChatAppearanceNode(buildContext, list, (TeamChatAppearancePresenter) ((TeamChatAppearanceNode.MetroFactory) delegateFactory).presenter.invoke());
            case 24:
                buildContext.getClass();
                // Among the branches that take one presenter, this is the only one that checks it
                // for null. A null presenter therefore fails here rather than inside the node.
                SecurityCheckupPresenter securityCheckupPresenter = (SecurityCheckupPresenter) ((SecurityCheckupNode.MetroFactory) delegateFactory).presenter.invoke();
                securityCheckupPresenter.getClass();
                return new SecurityCheckupNode(buildContext, list, securityCheckupPresenter);
            case 25:
                buildContext.getClass();
                return new TeamChatDisguiseNode(buildContext, list, (TeamChatDisguisePresenter) ((TeamChatDisguiseNode.MetroFactory) delegateFactory).presenter.invoke());
            case 26:
                buildContext.getClass();
                // The delegate is the invites node's factory, whose fields are read as providers.
                TeamChatInvitesNode.MetroFactory encryptedFile = (TeamChatInvitesNode.MetroFactory) delegateFactory;
                // The user id, invites API and clipboard helper are checked for null. The
                // InviteTextFactory held in assetHelper is not, so a null text factory reaches the
                // node.
                String userId5 = ((UserId) encryptedFile.sessionId.invoke()).value;
                DefaultTeamChatInvitesApi defaultTeamChatInvitesApi3 = (DefaultTeamChatInvitesApi) encryptedFile.invitesApi.invoke();
                AndroidClipboardHelper androidClipboardHelper = (AndroidClipboardHelper) encryptedFile.clipboardHelper.invoke();
                InviteTextFactory assetHelper = (InviteTextFactory) encryptedFile.textFactory.invoke();
                userId5.getClass();
                defaultTeamChatInvitesApi3.getClass();
                androidClipboardHelper.getClass();
                return new TeamChatInvitesNode(buildContext, list, userId5, defaultTeamChatInvitesApi3, androidClipboardHelper, assetHelper);
            case 27:
                buildContext.getClass();
                // Passes the language presenter straight through. A delegate of the wrong type
                // fails at the cast, before the provider is invoked.
                return new TeamChatLanguageNode(buildContext, list, (TeamChatLanguagePresenter) ((TeamChatLanguageNode.MetroFactory) delegateFactory).presenter.invoke());
            case 28:
                buildContext.getClass();
                return new TeamChatMyPhonesNode(buildContext, list, (TeamChatMyPhonesPresenter) ((TeamChatMyPhonesNode.MetroFactory) delegateFactory).presenter.invoke());
            // The fallback covers every id not listed above, so an unexpected id tries to cast the
            // delegate to the security level node's factory and throws ClassCastException if it is not one.
            default:
                buildContext.getClass();
                TeamChatSecurityLevelNode.MetroFactory roomMembershipObserver = (TeamChatSecurityLevelNode.MetroFactory) delegateFactory;
                // Neither result is null checked.
                TeamChatSecurityLevelPresenter reportRoomPresenter = (TeamChatSecurityLevelPresenter) roomMembershipObserver.presenter.invoke();
                // This provider is invoked after the security level presenter's, and the node
                // receives the two presenters in that order as its third and fourth arguments.
                TeamChatScreenGuardsPresenter loginModePresenter = (TeamChatScreenGuardsPresenter) roomMembershipObserver.screenGuardsPresenter.invoke();
                return new TeamChatSecurityLevelNode(buildContext, list, reportRoomPresenter, loginModePresenter);
        }
    }
}
}
