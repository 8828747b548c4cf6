/*
 * Builds one of many Appyx Node screens through a single factory class whose behaviour is chosen
 * by an integer id fixed at construction. The paired delegate object is one node's Metro factory,
 * and its provider fields supply that node's dependencies. Each create call casts the delegate to
 * the type its id expects, checks the build context for null, and then either calls the node
 * constructor with freshly invoked provider values or hands the build context and plugin list to
 * the node factory's own invoke. Id and delegate must be paired correctly, because a mismatch
 * fails only when create runs.
 */
package io.element.android.features.logout.impl;

import android.content.Context;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.features.call.impl.DefaultElementCallEntryPoint;
import io.element.android.features.enterprise.impl.DefaultEnterpriseService;
import io.element.android.features.forward.impl.DefaultForwardEntryPoint;
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint;
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootNode;
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootPresenter;
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodeNode;
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodePresenter;
import io.element.android.features.location.impl.DefaultLocationService;
import io.element.android.features.location.impl.share.ShareLocationNode;
import io.element.android.features.location.impl.share.ShareLocationPresenter;
import io.element.android.features.location.impl.show.ShowLocationNode;
import io.element.android.features.location.impl.show.ShowLocationPresenter;
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode;
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsFlowNode;
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsNode;
import io.element.android.features.lockscreen.impl.setup.LockScreenSetupFlowNode;
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricNode;
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode;
import io.element.android.features.login.impl.LoginFlowNode;
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource;
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection;
import io.element.android.features.login.impl.classic.ElementClassicConnectionPresenter;
import io.element.android.features.login.impl.di.QrCodeLoginGraph;
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode;
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode;
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderPresenter;
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode;
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicNode;
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicPresenter;
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupNode;
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupPresenter;
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode;
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderPresenter;
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode;
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordPresenter;
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode;
import io.element.android.features.login.impl.screens.onboarding.OnBoardingPresenter;
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode;
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode;
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroPresenter;
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode;
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanPresenter;
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpNode;
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpPresenter;
import io.element.android.features.messages.impl.MessagesFlowNode;
import io.element.android.features.messages.impl.MessagesNode;
import io.element.android.features.messages.impl.MessagesPresenter$Factory$Impl;
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter;
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewNode;
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewPresenter;
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter;
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider;
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListNode;
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListPresenter;
import io.element.android.features.messages.impl.timeline.TimelineController;
import io.element.android.features.messages.impl.timeline.TimelinePresenter$Factory$Impl;
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories;
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations;
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint;
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint;
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer;
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint;
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint;
import io.element.android.libraries.architecture.AssistedNodeFactory;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter;
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.api.room.BaseRoom;
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser;
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom;
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService;
import io.element.android.libraries.matrix.ui.media.contentvalidation.EventContentValidationCache;
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache;
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache;
import io.element.android.libraries.mediaplayer.api.MediaPlayer;
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint;
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow;
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore;
import io.element.android.libraries.teamchat.TeamChatContentRestriction;
import io.element.android.libraries.textcomposer.mentions.MentionSpanTheme;
import io.element.android.libraries.textcomposer.mentions.MentionSpanUpdater;
import io.element.android.services.analytics.api.AnalyticsService;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Declares no methods of its own and serves only as the enclosing type for the nested Impl, which
 * carries all the node-building logic.
 */
public interface LogoutNodeAssistedFactory {
/**
 * One class stands in for a separate factory per node type: each instance is fixed to one node by
 * its classId, so twenty-nine ids (0 to 28 plus the default branch) share this single
 * implementation of AssistedNodeFactory.
 */
final class Impl implements AssistedNodeFactory {
    /**
     * Selects the switch branch in create; it is final, so an instance builds the same node type
     * for its whole life.
     */
    public final int classId;
    /**
     * Kept as Object because its real type depends on classId; each branch casts it to the
     * MetroFactory of the node it builds.
     */
    public final Object delegateFactory;

    /**
     * Stores both values without checking that they belong together; for example Impl(12,
     * someOtherFactory) constructs fine but throws ClassCastException on the first create call,
     * when case 12 casts the delegate to LoginFlowNode.MetroFactory.
     */
    public Impl(int i, Object obj) {
        this.classId = i;
        this.delegateFactory = obj;
    }

    /**
     * Every branch forwards the caller's build context and raw plugin list unchanged as the first
     * two node arguments; only the remaining arguments differ, taken from the delegate's
     * providers, so providers are invoked anew on each call rather than once per factory.
     */
    @Override
    public final Node create(BuildContext buildContext, List list) {
        // Reads the delegate once into a local, which every branch then casts to its own factory
        // type.
        Object obj = this.delegateFactory;
        // No range check guards classId: values 0 to 28 hit their own case, and every other value,
        // negative ones included, drops to the default branch.
        switch (this.classId) {
            // Builds the logout screen from one presenter provider, invoked just before the
            // constructor so each node gets the value the provider returns at that moment.
            case 0:
                LogoutNode.MetroFactory logoutFactory = (LogoutNode.MetroFactory) obj;
                // Calling getClass on a null reference throws NullPointerException, so a null
                // build context fails here, before any provider is invoked; every branch repeats
                // this check right after its cast.
                buildContext.getClass();
                // Each case reads the node's own Metro factory, which the graph passes as
                // the delegate for that id.
                return new LogoutNode(buildContext, list, (LogoutPresenter) logoutFactory.presenter.invoke());
            // Same single-presenter shape as case 0, for the root screen of linking a new device.
            case 1:
                LinkNewDeviceRootNode.MetroFactory linkNewDeviceRootFactory = (LinkNewDeviceRootNode.MetroFactory) obj;
                buildContext.getClass();
                return new LinkNewDeviceRootNode(buildContext, list, (LinkNewDeviceRootPresenter) linkNewDeviceRootFactory.presenter.invoke());
            // Single-presenter construction for the QR code scanning screen used when linking a
            // new device.
            case 2:
                ScanQrCodeNode.MetroFactory scanQrCodeFactory = (ScanQrCodeNode.MetroFactory) obj;
                buildContext.getClass();
                return new ScanQrCodeNode(buildContext, list, (ScanQrCodePresenter) scanQrCodeFactory.presenter.invoke());
            // Passes a presenter factory rather than a presenter, plus the analytics service; the
            // two providers are invoked in argument order, factory first.
            case 3:
                ShareLocationNode.MetroFactory shareLocationFactory = (ShareLocationNode.MetroFactory) obj;
                buildContext.getClass();
                return new ShareLocationNode(buildContext, list, (ShareLocationPresenter.Factory.Impl) shareLocationFactory.presenterFactory.invoke(), (AnalyticsService) shareLocationFactory.analyticsService.invoke());
            // Mirrors case 3 for the show-location screen: presenter factory first, analytics
            // service second.
            case 4:
                ShowLocationNode.MetroFactory showLocationFactory = (ShowLocationNode.MetroFactory) obj;
                buildContext.getClass();
                return new ShowLocationNode(buildContext, list, (ShowLocationPresenter.Factory.Impl) showLocationFactory.presenterFactory.invoke(), (AnalyticsService) showLocationFactory.analyticsService.invoke());
            // Unlike the constructor cases, the lock screen branches from here through case 11 do
            // not read provider fields at all; they pass context and plugins to the node factory's
            // own invoke, so the dependency lookup for these nodes lives in that factory.
            case 5:
                DeviceUnlockNode.MetroFactory deviceUnlockFactory = (DeviceUnlockNode.MetroFactory) obj;
                buildContext.getClass();
                // The node's own factory invokes its two providers, the presenter first and the
                // PIN unlock presenter factory second.
                return deviceUnlockFactory.invoke(buildContext, list);
            // Delegates to the settings flow node's factory, passing the build context and plugin
            // list through unchanged.
            case 6:
                LockScreenSettingsFlowNode.MetroFactory lockScreenSettingsFactory = (LockScreenSettingsFlowNode.MetroFactory) obj;
                buildContext.getClass();
                return lockScreenSettingsFactory.invoke(buildContext, list);
            // Delegates to the settings screen node's factory in the same way as case 6.
            case 7:
                LockScreenSettingsNode.MetroFactory lockScreenSettingsNodeFactory = (LockScreenSettingsNode.MetroFactory) obj;
                buildContext.getClass();
                return lockScreenSettingsNodeFactory.invoke(buildContext, list);
            // Delegates to the setup flow node's factory, which returns the finished node.
            case 8:
                LockScreenSetupFlowNode.MetroFactory lockScreenSetupFactory = (LockScreenSetupFlowNode.MetroFactory) obj;
                buildContext.getClass();
                return lockScreenSetupFactory.invoke(buildContext, list);
            // Delegates to the biometric setup node's factory.
            case 9:
                SetupBiometricNode.MetroFactory setupBiometricFactory = (SetupBiometricNode.MetroFactory) obj;
                buildContext.getClass();
                return setupBiometricFactory.invoke(buildContext, list);
            // Delegates to the PIN setup node's factory.
            case 10:
                SetupPinNode.MetroFactory setupPinFactory = (SetupPinNode.MetroFactory) obj;
                buildContext.getClass();
                return setupPinFactory.invoke(buildContext, list);
            // Delegates to the PIN unlock node's factory, the last of the branches that build
            // through the node factory's invoke.
            case 11:
                PinUnlockNode.MetroFactory pinUnlockFactory = (PinUnlockNode.MetroFactory) obj;
                buildContext.getClass();
                return pinUnlockFactory.invoke(buildContext, list);
            // Builds the login flow node from five dependencies that are first read into locals
            // rather than passed inline.
            case 12:
                LoginFlowNode.MetroFactory loginFlowFactory = (LoginFlowNode.MetroFactory) obj;
                buildContext.getClass();
                AccountProviderDataSource accountProviderDataSource = (AccountProviderDataSource) loginFlowFactory.accountProviderDataSource.invoke();
                DefaultOAuthActionFlow defaultOAuthActionFlow = (DefaultOAuthActionFlow) loginFlowFactory.oAuthActionFlow.invoke();
                CoroutineScope coroutineScope = (CoroutineScope) loginFlowFactory.appCoroutineScope.invoke();
                DefaultElementClassicConnection defaultElementClassicConnection = (DefaultElementClassicConnection) loginFlowFactory.elementClassicConnection.invoke();
                DefaultPreferencesEntryPoint defaultPreferencesEntryPoint = (DefaultPreferencesEntryPoint) loginFlowFactory.preferencesEntryPoint.invoke();
                // All five providers have already been invoked by this point, so a null from any
                // of them is reported here, through the same getClass null check, before the
                // constructor is reached.
                accountProviderDataSource.getClass();
                defaultOAuthActionFlow.getClass();
                coroutineScope.getClass();
                defaultElementClassicConnection.getClass();
                defaultPreferencesEntryPoint.getClass();
                // Argument order follows the locals: data source, OAuth flow, app scope, classic
                // connection, preferences entry point.
                return new LoginFlowNode(buildContext, list, accountProviderDataSource, defaultOAuthActionFlow, coroutineScope, defaultElementClassicConnection, defaultPreferencesEntryPoint);
            // Passes the QR login graph factory itself, not a built graph, together with the
            // coroutine dispatchers.
            case 13:
                QrCodeLoginFlowNode.MetroFactory qrCodeLoginFactory = (QrCodeLoginFlowNode.MetroFactory) obj;
                buildContext.getClass();
                return new QrCodeLoginFlowNode(buildContext, list, (QrCodeLoginGraph.Factory) qrCodeLoginFactory.qrCodeLoginGraphFactory.invoke(), (CoroutineDispatchers) qrCodeLoginFactory.coroutineDispatchers.invoke());
            // Single-presenter construction for choosing an account provider.
            case 14:
                ChooseAccountProviderNode.MetroFactory chooseAccountProviderFactory = (ChooseAccountProviderNode.MetroFactory) obj;
                buildContext.getClass();
                return new ChooseAccountProviderNode(buildContext, list, (ChooseAccountProviderPresenter) chooseAccountProviderFactory.presenter.invoke());
            // Passes the classic connection presenter, not a presenter named after this node.
            case 15:
                ClassicFlowNode.MetroFactory classicFlowFactory = (ClassicFlowNode.MetroFactory) obj;
                buildContext.getClass();
                return new ClassicFlowNode(buildContext, list, (ElementClassicConnectionPresenter) classicFlowFactory.presenter.invoke());
            // Passes a presenter factory, so the node receives the means to create its presenter
            // rather than a ready instance.
            case 16:
                LoginWithClassicNode.MetroFactory loginWithClassicFactory = (LoginWithClassicNode.MetroFactory) obj;
                buildContext.getClass();
                return new LoginWithClassicNode(buildContext, list, (LoginWithClassicPresenter.Factory.Impl) loginWithClassicFactory.presenterFactory.invoke());
            // Single-presenter construction for the missing key backup screen.
            case 17:
                MissingKeyBackupNode.MetroFactory missingKeyBackupFactory = (MissingKeyBackupNode.MetroFactory) obj;
                buildContext.getClass();
                return new MissingKeyBackupNode(buildContext, list, (MissingKeyBackupPresenter) missingKeyBackupFactory.presenter.invoke());
            // Like case 16, takes a presenter factory rather than a presenter.
            case 18:
                ConfirmAccountProviderNode.MetroFactory confirmAccountProviderFactory = (ConfirmAccountProviderNode.MetroFactory) obj;
                buildContext.getClass();
                return new ConfirmAccountProviderNode(buildContext, list, (ConfirmAccountProviderPresenter.Factory.Impl) confirmAccountProviderFactory.presenterFactory.invoke());
            // Presenter factory construction for the password login screen.
            case 19:
                LoginPasswordNode.MetroFactory loginPasswordFactory = (LoginPasswordNode.MetroFactory) obj;
                buildContext.getClass();
                return new LoginPasswordNode(buildContext, list, (LoginPasswordPresenter.Factory.Impl) loginPasswordFactory.presenterFactory.invoke());
            // Presenter factory construction for the onboarding screen.
            case 20:
                OnBoardingNode.MetroFactory onBoardingFactory = (OnBoardingNode.MetroFactory) obj;
                buildContext.getClass();
                return new OnBoardingNode(buildContext, list, (OnBoardingPresenter.Factory.Impl) onBoardingFactory.presenterFactory.invoke());
            // Takes no presenter at all; the only dependency is the build metadata.
            case 21:
                QrCodeErrorNode.MetroFactory qrCodeErrorFactory = (QrCodeErrorNode.MetroFactory) obj;
                buildContext.getClass();
                return new QrCodeErrorNode(buildContext, list, (BuildMeta) qrCodeErrorFactory.buildMeta.invoke());
            // Single-presenter construction for the QR code intro screen.
            case 22:
                QrCodeIntroNode.MetroFactory qrCodeIntroFactory = (QrCodeIntroNode.MetroFactory) obj;
                buildContext.getClass();
                return new QrCodeIntroNode(buildContext, list, (QrCodeIntroPresenter) qrCodeIntroFactory.presenter.invoke());
            // Single-presenter construction for the QR code scanning screen of the login flow.
            case 23:
                QrCodeScanNode.MetroFactory qrCodeScanFactory = (QrCodeScanNode.MetroFactory) obj;
                buildContext.getClass();
                return new QrCodeScanNode(buildContext, list, (QrCodeScanPresenter) qrCodeScanFactory.presenter.invoke());
            // Single-presenter construction for the sign-up screen.
            case 24:
                TeamChatSignUpNode.MetroFactory teamChatSignUpFactory = (TeamChatSignUpNode.MetroFactory) obj;
                buildContext.getClass();
                return new TeamChatSignUpNode(buildContext, list, (TeamChatSignUpPresenter) teamChatSignUpFactory.presenter.invoke());
            // Single-presenter construction for account deactivation.
            case 25:
                AccountDeactivationNode.MetroFactory accountDeactivationFactory = (AccountDeactivationNode.MetroFactory) obj;
                buildContext.getClass();
                return new AccountDeactivationNode(buildContext, list, (AccountDeactivationPresenter) accountDeactivationFactory.presenter.invoke());
            case 26:
                // The largest constructor branch; every provider here is read as a plain field and
                // invoked inline, and the holder is the only value passed on without a cast.
                MessagesFlowNode.MetroFactory messagesFlowFactory = (MessagesFlowNode.MetroFactory) obj;
                buildContext.getClass();
                // Arguments are positional and must follow the MessagesFlowNode constructor order
                // exactly. The session id is unwrapped to its value field here.
                return new MessagesFlowNode(buildContext, list, (RustRoomListService) messagesFlowFactory.roomListService.invoke(), ((UserId) messagesFlowFactory.sessionId.invoke()).value, (DefaultCreatePollEntryPoint) messagesFlowFactory.createPollEntryPoint.invoke(), (DefaultElementCallEntryPoint) messagesFlowFactory.elementCallEntryPoint.invoke(), (DefaultMediaViewerEntryPoint) messagesFlowFactory.mediaViewerEntryPoint.invoke(), (DefaultForwardEntryPoint) messagesFlowFactory.forwardEntryPoint.invoke(), (AnalyticsService) messagesFlowFactory.analyticsService.invoke(), (DefaultLocationService) messagesFlowFactory.locationService.invoke(), (BaseRoom) messagesFlowFactory.room.invoke(), (RoomMemberProfilesCache) messagesFlowFactory.roomMemberProfilesCache.invoke(), (RoomNamesCache) messagesFlowFactory.roomNamesCache.invoke(), (MentionSpanUpdater) messagesFlowFactory.mentionSpanUpdater.invoke(), (MentionSpanTheme) messagesFlowFactory.mentionSpanTheme.invoke(), (DefaultPinnedEventsTimelineProvider) messagesFlowFactory.pinnedEventsTimelineProvider.invoke(), (TimelineController) messagesFlowFactory.timelineController.invoke(), (DefaultKnockRequestsListEntryPoint) messagesFlowFactory.knockRequestsListEntryPoint.invoke(), (DefaultDateFormatter) messagesFlowFactory.dateFormatter.invoke(), (CoroutineDispatchers) messagesFlowFactory.dispatchers.invoke(), messagesFlowFactory.holder.invoke(), (DefaultTeamChatNotesEntryPoint) messagesFlowFactory.teamChatNotesEntryPoint.invoke(), (DefaultOutgoingVerificationEntryPoint) messagesFlowFactory.outgoingVerificationEntryPoint.invoke());
            // Unlike case 26, each field is cast to Provider before invoke, so a field holding
            // anything else throws ClassCastException; the room is cast to JoinedRustRoom here,
            // while case 26 and the default branch cast it to BaseRoom.
            case 27:
                MessagesNode.MetroFactory messagesFactory = (MessagesNode.MetroFactory) obj;
                buildContext.getClass();
                // The providers are invoked left to right in Java argument-evaluation order. The
                // twelfth value is a holder whose class R8 merged away; the node takes it as it is.
                return new MessagesNode(buildContext, list, (Context) ((Provider) messagesFactory.context).invoke(), (CoroutineScope) ((Provider) messagesFactory.sessionCoroutineScope).invoke(), (JoinedRustRoom) ((Provider) messagesFactory.room).invoke(), (AnalyticsService) ((Provider) messagesFactory.analyticsService).invoke(), (MessageComposerPresenter.Factory.Impl) ((Provider) messagesFactory.messageComposerPresenterFactory).invoke(), (TimelinePresenter$Factory$Impl) ((Provider) messagesFactory.timelinePresenterFactory).invoke(), (MessagesPresenter$Factory$Impl) ((Provider) messagesFactory.messagesPresenterFactory).invoke(), (DefaultActionListPresenter.Factory.Impl) ((Provider) messagesFactory.actionListPresenterFactory).invoke(), (TimelineItemPresenterFactories) ((Provider) messagesFactory.timelineItemPresenterFactories).invoke(), (MediaPlayer) ((Provider) messagesFactory.mediaPlayer).invoke(), (DefaultPermalinkParser) ((Provider) messagesFactory.permalinkParser).invoke(), ((Provider) messagesFactory.holder).invoke(), (DefaultRoomMemberModerationRenderer) ((Provider) messagesFactory.roomMemberModerationRenderer).invoke(), (EventContentValidationCache) ((Provider) messagesFactory.eventContentValidationCache).invoke(), (DefaultEmojiPickerRenderer) ((Provider) messagesFactory.emojiPickerRenderer).invoke(), (CoroutineDispatchers) ((Provider) messagesFactory.dispatchers).invoke(), (DefaultTeamChatWallpaperStore) ((Provider) messagesFactory.wallpaperStore).invoke(), (TeamChatMessageTranslations) ((Provider) messagesFactory.translations).invoke());
            case 28:
                // The media selector holder is passed on without a cast, in second place after the
                // presenter factory.
                AttachmentsPreviewNode.MetroFactory attachmentsPreviewFile = (AttachmentsPreviewNode.MetroFactory) obj;
                buildContext.getClass();
                // The third argument is the raw value of a UserId that the provider must supply,
                // so a null UserId throws while the arguments are being built.
                return new AttachmentsPreviewNode(buildContext, list, (AttachmentsPreviewPresenter.Factory.Impl) ((Provider) attachmentsPreviewFile.presenterFactory).invoke(), ((Provider) attachmentsPreviewFile.mediaSelectorHolder).invoke(), ((UserId) ((Provider) attachmentsPreviewFile.sessionId).invoke()).value, (DefaultEnterpriseService) ((Provider) attachmentsPreviewFile.enterpriseService).invoke());
            // Default branch: this also catches any classId that has no case of its own. Its
            // delegate therefore has to be the pinned list node's Metro factory, otherwise the
            // cast fails. Its fields are read in the order the PinnedMessagesListNode constructor
            // expects.
            default:
                PinnedMessagesListNode.MetroFactory pinnedMessagesPopup = (PinnedMessagesListNode.MetroFactory) obj;
                // The same null check applies here, so an unmatched id with a null build context
                // fails with NullPointerException only after the delegate cast has succeeded.
                buildContext.getClass();
                // Seven providers are invoked inline, each cast to Provider first: presenter
                // factory, action list presenter factory, timeline item presenter factories,
                // permalink parser, emoji picker renderer, room as BaseRoom, and content
                // restriction.
                return new PinnedMessagesListNode(buildContext, list, (PinnedMessagesListPresenter.Factory.Impl) ((Provider) pinnedMessagesPopup.presenterFactory).invoke(), (DefaultActionListPresenter.Factory.Impl) ((Provider) pinnedMessagesPopup.actionListPresenterFactory).invoke(), (TimelineItemPresenterFactories) ((Provider) pinnedMessagesPopup.timelineItemPresenterFactories).invoke(), (DefaultPermalinkParser) ((Provider) pinnedMessagesPopup.permalinkParser).invoke(), (DefaultEmojiPickerRenderer) ((Provider) pinnedMessagesPopup.emojiPickerRenderer).invoke(), (BaseRoom) ((Provider) pinnedMessagesPopup.room).invoke(), (TeamChatContentRestriction) ((Provider) pinnedMessagesPopup.contentRestriction).invoke());
        }
    }
}
}
