/*
 * Builds the dependency wiring for one joined room on top of a session graph. The constructor
 * takes the session graph and the room twice, as JoinedRustRoom and as BaseRoom. Most fields are
 * providers that wrap those instances, borrow a provider from the session or app graph, or combine
 * other fields. Providers wrapped in provider() build their object once and keep it for the room,
 * while bare MetroFactory fields are invoked again by each consumer. Construction runs in textual
 * order: the field initializers, then the init block (which calls init5 and init6), then the
 * fields declared after it. Once the object is built, nodeFactories() maps each room node class to
 * the factory that creates it, and create() opens a child space graph.
 */
package io.element.android.x.di

import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyPresenter
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyNode
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressPresenter
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressNode
import io.element.android.libraries.permissions.impl.localnetwork.LocalNetworkPermissionGate
import io.element.android.libraries.matrix.impl.scanner.RustContentScanner
import io.element.android.libraries.recentemojis.impl.DefaultAddRecentEmoji
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationPresenter
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.appnav.`TeamChatIntroController$MetroFactory`
import io.element.android.libraries.textcomposer.mentions.DefaultMentionSpanFormatter
import io.element.android.features.messages.impl.utils.DefaultTextPillificationHelper
import io.element.android.libraries.push.impl.troubleshoot.CurrentPushProviderTest
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.appnav.intent.`IntentResolver$MetroFactory`
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.leaveroom.impl.TeamChatChatDeleter
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionPresenter
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.libraries.androidutils.file.DefaultTemporaryUriDeleter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.mediaviewer.impl.datasource.TeamChatGalleryVisibility
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaItemsFactory
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MapFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.DoubleCheck.Companion.provider
import dev.zacsweers.metro.internal.DoubleCheck.Companion.provider as singleton
import io.element.android.appnav.NotLoggedInFlowNode.MetroFactory as NotLoggedInFlowNodeMetroFactory
import io.element.android.appnav.TeamChatIntroController
import io.element.android.appnav.`TeamChatIntroController$MetroFactory` as TeamChatIntroControllerMetroFactory
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.intent.`IntentResolver$MetroFactory` as IntentResolverMetroFactory
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.loggedin.SendQueues.MetroFactory as SendQueuesMetroFactory
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.root.RootPresenter.MetroFactory as RootPresenterMetroFactory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.MatrixSessionCache.MetroFactory as MatrixSessionCacheMetroFactory
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.features.contentscanner.impl.DefaultEventContentValidationCache
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild.MetroFactory as DefaultIsEnterpriseBuildMetroFactory
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.DefaultAcceptInvite.MetroFactory as DefaultAcceptInviteMetroFactory
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom.MetroFactory as DefaultKnockRoomMetroFactory
import io.element.android.features.knockrequests.impl.data.KnockRequestsService
import io.element.android.features.knockrequests.impl.list.KnockRequestsListNode
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint.MetroFactory as DefaultKnockRequestsListEntryPointMetroFactory
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter.MetroFactory as LeaveRoomPresenterMetroFactory
import io.element.android.features.location.impl.DefaultLocationService
import io.element.android.features.location.impl.DefaultLocationService.MetroFactory as DefaultLocationServiceMetroFactory
import io.element.android.features.location.impl.common.userlocation.DefaultUserLocationStateFactory
import io.element.android.features.location.impl.share.ShareLocationNode
import io.element.android.features.location.impl.share.ShareLocationPresenter
import io.element.android.features.location.impl.show.ShowLocationNode
import io.element.android.features.location.impl.show.ShowLocationPresenter
import io.element.android.features.logout.impl.LogoutNodeAssistedFactory
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint.MetroFactory as DefaultLockScreenEntryPointMetroFactory
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModePresenter.MetroFactory as LoginModePresenterMetroFactory
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.DefaultLogoutUseCase.MetroFactory as DefaultLogoutUseCaseMetroFactory
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView.MetroFactory as DefaultDirectLogoutViewMetroFactory
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.report.ReportMessageNode
import io.element.android.features.messages.impl.report.ReportMessagePresenter
import io.element.android.libraries.textcomposer.mentions.NoOpMentionSpanUpdater
import io.element.android.features.messages.impl.`MessagesPresenter$Factory$Impl` as MessagesPresenterFactoryImpl
import io.element.android.features.messages.impl.`MessagesPresenter$MetroFactory` as MessagesPresenterMetroFactory
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter.Factory.Impl as DefaultActionListPresenterFactoryImpl
import io.element.android.features.messages.impl.attachments.video.`VideoCompressionPresetSelector$MetroFactory` as VideoCompressionPresetSelectorMetroFactory
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.messages.impl.link.LinkPresenter.MetroFactory as LinkPresenterMetroFactory
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext.MetroFactory as DefaultMessageComposerContextMetroFactory
import io.element.android.features.messages.impl.messagecomposer.DefaultRichTextEditorStateFactory
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter.Factory.Impl as MessageComposerPresenterFactoryImpl
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter.MetroFactory as MessageComposerPresenterMetroFactory
import io.element.android.features.messages.impl.messagecomposer.RoomAliasSuggestionsDataSource
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListNode
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListPresenter
import io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.`TimelinePresenter$Factory$Impl` as TimelinePresenterFactoryImpl
import io.element.android.features.messages.impl.timeline.`TimelinePresenter$MetroFactory` as TimelinePresenterMetroFactory
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper.MetroFactory as TimelineItemGrouperMetroFactory
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter.Factory.Impl as DefaultVoiceMessageComposerPresenterFactoryImpl
import io.element.android.features.messages.impl.voicemessages.timeline.VoiceMessagePresenter.Factory.Impl as VoiceMessagePresenterFactoryImpl
import io.element.android.features.messages.impl.voicemessages.timeline.VoiceMessagePresenter.MetroFactory as TimelineVoiceMessagePresenterMetroFactory
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.migration.impl.DefaultMigrationStore.MetroFactory as DefaultMigrationStoreMetroFactory
import io.element.android.features.poll.impl.create.CreatePollNode
import io.element.android.features.poll.impl.create.CreatePollPresenter
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint.MetroFactory as DefaultCreatePollEntryPointMetroFactory
import io.element.android.features.preferences.impl.DefaultCacheService.MetroFactory as DefaultCacheServiceMetroFactory
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint.MetroFactory as DefaultReportRoomEntryPointMetroFactory
import io.element.android.features.reportroom.impl.ReportRoomPresenter
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint.MetroFactory as DefaultChangeRoomMemberRolesEntyPointMetroFactory
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionStateHolder
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionStateHolder.MetroFactory as SpaceSelectionStateHolderMetroFactory
import io.element.android.features.space.impl.SpaceFlowNode
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.space.impl.di.SpaceFlowGraph.Factory as SpaceFlowGraphFactory
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode.MetroFactory as SpaceSettingsFlowNodeMetroFactory
import io.element.android.features.startchat.impl.StartChatFlowNode.MetroFactory as StartChatFlowNodeMetroFactory
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint.MetroFactory as DefaultTeamChatNotesEntryPointMetroFactory
import io.element.android.features.userprofile.impl.root.UserProfilePresenter.Factory.Impl as UserProfilePresenterFactoryImpl
import io.element.android.features.userprofile.impl.root.UserProfilePresenter.MetroFactory as UserProfilePresenterMetroFactory
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.audio.impl.DefaultAudioFocus.MetroFactory as DefaultAudioFocusMetroFactory
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer.ProvidesClockMetroFactory as DateFormatterBindingContainerProvidesClockMetroFactory
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter.Factory.Impl as DefaultEmojiPickerPresenterFactoryImpl
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.timeline.TimelineProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata.MetroFactory as RustSdkMetadataMetroFactory
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser.MetroFactory as DefaultPermalinkParserMetroFactory
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache
import io.element.android.libraries.matrix.ui.messages.`RoomNamesCache$MetroFactory` as RoomNamesCacheMetroFactory
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultSimplePlayer
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaupload.impl.ImageCompressor.MetroFactory as ImageCompressorMetroFactory
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryNode
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryPresenter
import io.element.android.libraries.mediaviewer.impl.gallery.links.TimelineTeamChatChatTextsDataSource
import io.element.android.libraries.mediaviewer.impl.gallery.root.MediaGalleryFlowNode
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.libraries.mediaviewer.impl.datasource.LiveMediaTimeline
import io.element.android.libraries.mediaviewer.impl.datasource.MediaItemsPostProcessor
import io.element.android.libraries.mediaviewer.impl.datasource.MediaItemsPostProcessor.MetroFactory as MediaItemsPostProcessorMetroFactory
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource
import io.element.android.libraries.mediaviewer.impl.gallery.di.MediaItemPresenterFactories
import io.element.android.libraries.mediaviewer.impl.gallery.voice.VoiceMessagePresenter.Factory.Impl as GalleryVoiceMessagePresenterFactoryImpl
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation.MetroFactory as FileExtensionExtractorWithValidationMetroFactory
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.network.RetrofitFactory.MetroFactory as RetrofitFactoryMetroFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser.MetroFactory as DefaultOAuthUrlParserMetroFactory
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter.Factory.Impl as DefaultPermissionsPresenterFactoryImpl
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.push.DefaultPushHandler.MetroFactory as DefaultPushHandlerMetroFactory
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory`
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest.MetroFactory as NotificationTestMetroFactory
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest.MetroFactory as PushLoopbackTestMetroFactory
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint.MetroFactory as DefaultRoomSelectEntryPointMetroFactory
import io.element.android.libraries.roomselect.impl.`RoomSelectSearchDataSource$MetroFactory` as RoomSelectSearchDataSourceMetroFactory
import io.element.android.libraries.slashcommands.impl.`CommandExecutor$MetroFactory`
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.slashcommands.impl.`CommandParser$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatIntro.MetroFactory as DefaultTeamChatIntroMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageAutoPlay
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageMediaRepo.Factory.Impl as DefaultVoiceMessageMediaRepoFactoryImpl
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayerRegistry
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessagePresenterFactory
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayer
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder.MetroFactory as DefaultVoiceRecorderMetroFactory
import io.element.android.libraries.voicerecorder.impl.audio.AndroidAudioReader
import io.element.android.libraries.voicerecorder.impl.di.VoiceRecorderBindingContainer
import io.element.android.libraries.voicerecorder.impl.audio.WavEncoder
import io.element.android.libraries.voicerecorder.impl.file.VoiceFileManager
import io.element.android.libraries.voicerecorder.impl.di.VoiceRecorderBindingContainer.ProvidesAudioConfigMetroFactory as VoiceRecorderBindingContainerProvidesAudioConfigMetroFactory
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher.MetroFactory as NoopAnalyticsColdStartWatcherMetroFactory
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider.MetroFactory as DefaultBuildVersionSdkIntProviderMetroFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock.MetroFactory as DefaultSystemClockMetroFactory
import io.element.android.x.intent.DefaultIntentProvider
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import dev.zacsweers.metro.provider as lambdaProvider
import io.element.android.x.intent.DefaultIntentProvider.MetroFactory as DefaultIntentProviderMetroFactory
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode
import io.element.android.features.poll.impl.history.PollHistoryFlowNode
import io.element.android.features.poll.impl.history.PollHistoryNode
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.poll.impl.history.model.PollHistoryItemFactory
import io.element.android.features.reportroom.impl.ReportRoomNodeAssistedFactory
import io.element.android.appnav.RootFlowNodeAssistedFactory
import io.element.android.features.preferences.impl.labs.LabsNodeAssistedFactory
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.rolesandpermissions.impl.RolesAndPermissionsFlowNode
import io.element.android.features.roomdetails.impl.RoomDetailsNode
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter
import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode
import io.element.android.features.roomdetails.impl.di.RoomMemberBindingContainer
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceImagePresenter
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceMediaLoader
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceVideoPresenter
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsNode
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesNode
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesPresenter
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersNode
import io.element.android.features.roomdetails.impl.members.RoomMemberListNode
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberNode
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberPresenter
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperNode
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperPresenter
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditNode
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditPresenter
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsNode
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsPresenter
import io.element.android.features.roomdetails.impl.members.details.RoomMemberDetailsNode
import io.element.android.features.roomdetails.impl.notificationsettings.RoomNotificationSettingsNode
import io.element.android.features.roomdetails.impl.notificationsettings.RoomNotificationSettingsPresenter
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNode
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import kotlin.reflect.KClass
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.mediaviewer.impl.gallery.voice.VoiceMessagePresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageMediaRepo
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.features.lockscreen.impl.unlock.PinUnlockHelper
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.eventformatter.impl.RoomMembershipContentFormatter
import io.element.android.libraries.eventformatter.impl.ProfileChangeContentFormatter
import io.element.android.libraries.eventformatter.impl.StateContentFormatter
import io.element.android.libraries.eventformatter.impl.DefaultTimelineEventFormatter
import io.element.android.libraries.eventformatter.impl.DefaultRoomLatestEventFormatter
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.features.invite.impl.acceptdecline.AcceptDeclineInvitePresenter
import io.element.android.features.messages.impl.roomcall.RoomCallStatePresenter
import io.element.android.libraries.recentemojis.impl.DefaultGetRecentEmojis
import io.element.android.features.messages.impl.actionlist.CustomReactionPresenter
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.features.location.impl.common.actions.AndroidLocationActions
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.features.messages.impl.utils.DefaultMessageSummaryFormatter
import io.element.android.features.messages.impl.timeline.components.event.ReactionSummaryPresenter
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailurePresenter
import io.element.android.libraries.indicator.impl.DefaultIndicatorService
import io.element.android.features.logout.impl.direct.DirectLogoutPresenter
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import io.element.android.libraries.dateformatter.impl.LocalDateTimeProvider
import io.element.android.libraries.dateformatter.impl.DateFormatterDay
import io.element.android.libraries.teamchat.DefaultTeamChatUploadSafety
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerPresenter
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemContentFactory
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.features.messages.impl.timeline.DefaultMarkAsFullyRead
import io.element.android.features.messages.impl.voicemessages.timeline.DefaultRedactedVoiceMessageManager
import io.element.android.features.messages.impl.typing.TypingNotificationPresenter
import io.element.android.features.teamchatnotes.impl.shared.DefaultTeamChatSharedNotesInbox
import io.element.android.libraries.push.impl.troubleshoot.NotificationModesTest
import io.element.android.libraries.push.impl.troubleshoot.NotificationPermissionTest
import io.element.android.features.contentscanner.impl.DefaultContentScannerService
import io.element.android.features.messages.impl.voicemessages.composer.VoiceMessageComposerPlayer
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerItemFactory
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerFormatter
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesNode
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesPresenter
import io.element.android.libraries.pushproviders.teamchat.TeamChatPusherSubscriber
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushProvider
import io.element.android.libraries.push.impl.troubleshoot.PushProvidersTest

// Provider fields of the room graph, which wire up its presenters, renderers, entry points and services.
/**
 * Generated dependency graph for one joined room. Providers passed to the constructor are usable at
 * once; each lateinit provider is assigned in init5 or init6, so reading one before that call throws
 * UninitializedPropertyAccessException. Kotlin runs property initializers and the init
 * block in textual order, so every provider may only read providers declared or assigned above it.
 */
@Suppress("RedundantVisibilityModifier", "UNUSED_ANONYMOUS_PARAMETER", "MemberVisibilityCanBePrivate", "KotlinRedundantDiagnosticSuppress", "ClassName", "ObjectPropertyName", "RemoveRedundantQualifierName", "PrivatePropertyName", "LocalVariableName")
internal class RoomGraphImpl(
  internal val sessionGraphImpl: SessionGraphImpl,
  internal val joinedRoomInstance: JoinedRustRoom,
  internal val baseRoomInstance: BaseRoom,
) : RoomGraph, SpaceFlowGraph.Factory {
  /**
   * Keeps the joined room that the graph was created with, so bindings in this graph resolve to
   * the same room instance. This is a private copy of the same JoinedRustRoom reference, used
   * inside the graph. It is separate from the internal field so outside code cannot reach the
   * private wiring.
   */
  private val joinedRoomInstanceProvider: JoinedRustRoom = joinedRoomInstance

  private val baseRoomInstanceProvider: BaseRoom = baseRoomInstance

  /**
   * Refers to this graph itself, not to a copy. Bindings that need the graph itself, such as the
   * SpaceFlowGraph.Factory this class implements, can take it here instead of capturing this
   * during construction.
   */
  private val thisGraphInstance: RoomGraphImpl = this@RoomGraphImpl

  /**
   * Coroutine scope factory from RoomBindingContainer over the base room. It is not wrapped in
   * provider(), so the graph keeps no instance, and each invoke goes back to the factory. The
   * content scanner service and the timeline controller read this one. Most other consumers in
   * this graph read providesSessionCoroutineScopeProvider2, which comes from
   * SessionBindingContainer over the Matrix client.
   */
  private val providesSessionCoroutineScopeProvider: RoomBindingContainer.ProvidesSessionCoroutineScopeMetroFactory = RoomBindingContainer.ProvidesSessionCoroutineScopeMetroFactory(InstanceFactory(baseRoomInstance))

  /**
   * Content scanner factory over the session's Matrix client. Two consumers read it directly: the
   * scoped DefaultContentScannerService just below and the validation cache. This field is a bare
   * factory rather than a provider() wrapper, so the graph does not hand both of them one stored
   * scanner; each invoke is answered by the factory itself.
   */
  private val providesContentScannerProvider: RustContentScanner.MetroFactory = RustContentScanner.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

  /**
   * Wrapped with provider() so callers see a Provider<ContentScannerService>. The composer factory
   * and the timeline protection provider both take it as a dependency.
   * Fields typed as Provider<T> and marked internal are the bindings other classes in the module
   * can resolve from this graph. Calling one may build a new value or return a shared one,
   * depending on how that provider was set up, so callers should not assume a fresh object.
   */
  internal val providesContentScannerServiceProvider: Provider<ContentScannerService> = provider(DefaultContentScannerService.MetroFactory(providesContentScannerProvider, providesSessionCoroutineScopeProvider, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider)) as Provider<ContentScannerService>

  /**
   * Wrapped in provider(), so the first invoke builds the cache and every later invoke returns
   * that same object. The composer presenter factory and MessagesNode both take this field, so
   * they hold one shared cache object for the room.
   */
  internal val defaultEventContentValidationCacheProvider: Provider<DefaultEventContentValidationCache> = provider(DefaultEventContentValidationCache.MetroFactory(providesContentScannerProvider))

  /**
   * Scoped knock requests service over the joined room. KnockRequestsListNode's factory in the
   * node map takes this provider, so every knock list node opened for this room receives the same
   * service for as long as the graph lives.
   */
  internal val providesKnockRequestsServiceProvider: Provider<KnockRequestsService> = provider(RoomBindingContainer.ProvidesKnockRequestsServiceMetroFactory(InstanceFactory(joinedRoomInstance)))

  /**
   * Sync service factory over the Matrix client, left unscoped in this graph. The pinned events
   * timeline provider and the composer presenter factory both read it.
   */
  private val providesSyncServiceProvider: SessionBindingContainer.ProvidesSyncServiceMetroFactory = SessionBindingContainer.ProvidesSyncServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

  /**
   * One scoped pinned events timeline provider per room graph. The pinnedEventsTimelineProvider
   * override, the pinned banner presenter, MessagesFlowNode and the pinned messages list presenter
   * all invoke this same provider, so they all get one shared object.
   */
  internal val defaultPinnedEventsTimelineProvider: Provider<DefaultPinnedEventsTimelineProvider> = provider(DefaultPinnedEventsTimelineProvider.MetroFactory(InstanceFactory(joinedRoomInstance), providesSyncServiceProvider, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider))

  /**
   * No-argument factory wrapped in provider(), so one DefaultMessageComposerContext exists per
   * room graph. The voice message composer presenter and the message composer presenter both
   * receive this provider, so both work against the same context object.
   */
  internal val defaultMessageComposerContextProvider: Provider<DefaultMessageComposerContext> = provider(DefaultMessageComposerContextMetroFactory.INSTANCE)

  /**
   * The parser's factory object is used as it is, without provider(). The mention span provider,
   * the pinned banner formatter, the event factory, the pillification helper, the composer, the
   * latest event formatter and several nodes each invoke it when they need it.
   */
  private val defaultPermalinkParserProvider: DefaultPermalinkParserMetroFactory = DefaultPermalinkParser.MetroFactory.INSTANCE

  /**
   * Both name caches are scoped. The mention span formatter below and MessagesFlowNode therefore
   * share one member profiles cache and one room names cache for this room.
   */
  internal val roomMemberProfilesCacheProvider: Provider<RoomMemberProfilesCache> = provider(RoomNamesCacheMetroFactory.`INSTANCE$1` as dev.zacsweers.metro.internal.Factory<RoomMemberProfilesCache>)

  internal val roomNamesCacheProvider: Provider<RoomNamesCache> = provider(RoomNamesCacheMetroFactory.INSTANCE as dev.zacsweers.metro.internal.Factory<RoomNamesCache>)

  /**
   * Formats mention spans from the two scoped caches plus the session's nicknames provider. It
   * must be declared after both cache fields: property initializers run from top to bottom, and a
   * field declared further down would still be unset when this line reads it.
   */
  private val defaultMentionSpanFormatterProvider: DefaultMentionSpanFormatter.MetroFactory = DefaultMentionSpanFormatter.MetroFactory(roomMemberProfilesCacheProvider, roomNamesCacheProvider, sessionGraphImpl.defaultTeamChatNicknamesProvider)

  /**
   * Combines the permalink parser, the mention formatter and the session's span theme. It stays
   * unscoped, so the HTML converter, the pillification helper and the composer presenter factory
   * each invoke it on their own, with no stored MentionSpanProvider shared among them.
   */
  private val mentionSpanProvider: MentionSpanProvider.MetroFactory = MentionSpanProvider.MetroFactory(defaultPermalinkParserProvider, defaultMentionSpanFormatterProvider, sessionGraphImpl.mentionSpanThemeProvider)

  /**
   * Scoped HTML converter built on the mention span provider. MessagesPresenter receives this
   * provider, and because provider() keeps the first result, repeated invokes return one converter
   * for the room.
   */
  internal val defaultHtmlConverterProvider: Provider<DefaultHtmlConverterProvider> = provider(DefaultHtmlConverterProvider.MetroFactory(mentionSpanProvider))

  /**
   * Creates its own DefaultKnockRoomMetroFactory over the joined room inline, separate from the
   * knock requests service on the earlier line. Both wrap the same room instance.
   * The timeline controller, the timeline item presenter factories and the grouper are separate
   * providers in the same room scope. Presenters built from this graph for one room therefore
   * see one consistent set of timeline collaborators.
   */
  internal val timelineControllerProvider: Provider<TimelineController> = provider(TimelineController.MetroFactory(InstanceFactory(joinedRoomInstance), RoomBindingContainer.ProvidesLiveTimelineMetroFactory(InstanceFactory(joinedRoomInstance)), providesSessionCoroutineScopeProvider, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider))

  /**
   * Second DefaultAudioFocusMetroFactory over the matrix client, with a different selector from
   * the earlier ones. Media, voice, recorder and composer bindings share this one object.
   * It is distinct from providesSessionCoroutineScopeProvider. The two are not interchangeable,
   * and a change to one must not be assumed to affect the other.
   */
  private val providesSessionCoroutineScopeProvider2: SessionBindingContainer.ProvidesSessionCoroutineScopeMetroFactory = SessionBindingContainer.ProvidesSessionCoroutineScopeMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

  /**
   * Media loader factory over the Matrix client; this graph does not store its result. The voice
   * message media repo, the view-once media loader, the gallery presenter and the MediaViewerNode
   * factory in the node map all go through it. The viewer factory invokes it once for each node it
   * creates.
   */
  private val providesMatrixMediaLoaderProvider: SessionBindingContainer.ProvidesMatrixMediaLoaderMetroFactory = SessionBindingContainer.ProvidesMatrixMediaLoaderMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

  /**
   * Audio focus factory over the application context. The media player and the voice message
   * composer presenter both take it. Because it is a bare factory, the graph does not place them
   * on one shared DefaultAudioFocus object.
   */
  private val defaultAudioFocusProvider: DefaultAudioFocusMetroFactory = DefaultAudioFocus.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance))

  /**
   * The media player takes the audio focus and the session-wide provider declared just above. It
   * must stay after both. It is internal so that voice and media features in the module can
   * share it. The voice message player registry below stays private to this graph.
   */
  internal val defaultMediaPlayerProvider: Provider<DefaultMediaPlayer> = provider(DefaultMediaPlayer.MetroFactory(DefaultSimplePlayer.MetroFactory.INSTANCE, providesSessionCoroutineScopeProvider2, defaultAudioFocusProvider))

  /**
   * Scoped registry of voice message players. Its player factory is built over the scoped
   * DefaultMediaPlayer, so every player the registry hands out drives that one media player. The
   * media repo factory Impl is wrapped in InstanceFactory, so one Impl object serves all players.
   */
  private val voiceMessagePlayerRegistryProvider: Provider<VoiceMessagePlayerRegistry> = provider(VoiceMessagePlayerRegistry.MetroFactory(VoiceMessagePlayer.Factory.MetroFactory(defaultMediaPlayerProvider, InstanceFactory(DefaultVoiceMessageMediaRepoFactoryImpl(DefaultVoiceMessageMediaRepo.MetroFactory(providesMatrixMediaLoaderProvider))))))

  /**
   * Voice presenter factory used by both the timeline voice entry and the gallery voice entry. It
   * reads the scoped registry, so timeline and gallery voice presenters see the same players. Its
   * played-messages store comes from its own PreferencesPlayedVoiceMessagesStore factory over the
   * data store factory. The auto-play provider further down takes the app graph's played store
   * provider instead.
   */
  private val defaultVoiceMessagePresenterFactoryProvider: DefaultVoiceMessagePresenterFactory.MetroFactory = DefaultVoiceMessagePresenterFactory.MetroFactory(sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider, providesSessionCoroutineScopeProvider2, voiceMessagePlayerRegistryProvider, PreferencesPlayedVoiceMessagesStore.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider))

  /**
   * Map of three presenter creators keyed by the content's KClass, built once and kept by
   * provider(). A lookup on this map matches the exact class. For example,
   * TimelineItemImageContent finds the view-once image presenter, TimelineItemVoiceContent finds
   * the voice presenter, and a content class with no key finds nothing. The capacity given to the
   * builder equals the three put calls.
   */
  internal val timelineItemPresenterFactoriesProvider: Provider<TimelineItemPresenterFactories> = provider(TimelineItemPresenterFactories.MetroFactory(MapFactory.builder<KClass<out TimelineItemEventContent>, (TimelineItemEventContent) -> Presenter<*>>(3).apply {
      // Video and image are the view-once presenters, over one media loader built from the same three dependencies.
      val viewOnceMediaLoader = TeamChatViewOnceMediaLoader.MetroFactory(providesMatrixMediaLoaderProvider, providesSessionCoroutineScopeProvider2, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider)
      // Each video presenter gets a loader from viewOnceMediaLoader.invoke(). That is a bare
      // factory, so this map never hands two video presenters one stored loader. The cast to
      // TimelineItemVideoContent holds only because the lambda sits under the
      // TimelineItemVideoContent key; passing it any other content throws ClassCastException.
      put(TimelineItemVideoContent::class, InstanceFactory<(TimelineItemEventContent) -> Presenter<*>>({ content -> TeamChatViewOnceVideoPresenter(content as TimelineItemVideoContent, viewOnceMediaLoader.invoke()) }))
      // VoiceMessagePresenterFactoryImpl is created once, when the map is built, and captured by
      // the adapting lambda, so every voice item goes through the same factory object. The lambda
      // narrows the generic content to TimelineItemVoiceContent before it calls create.
      put(TimelineItemVoiceContent::class, InstanceFactory(VoiceMessagePresenterFactoryImpl(TimelineVoiceMessagePresenterMetroFactory(defaultVoiceMessagePresenterFactoryProvider)).let { voice -> { content: TimelineItemEventContent -> voice.create(content as TimelineItemVoiceContent) } }))
      // Works like the video entry: each image presenter gets a fresh invoke of the shared loader
      // factory, and the cast is valid only for content stored under the TimelineItemImageContent
      // key.
      put(TimelineItemImageContent::class, InstanceFactory<(TimelineItemEventContent) -> Presenter<*>>({ content -> TeamChatViewOnceImagePresenter(content as TimelineItemImageContent, viewOnceMediaLoader.invoke()) }))
  }.build()))

  /**
   * Scoped grouper. init5 passes this same provider into TimelineItemsFactory, so the items
   * factory behind both the timeline presenter and the pinned messages list presenter groups items
   * with one grouper instance.
   */
  internal val timelineItemGrouperProvider: Provider<TimelineItemGrouper> = provider(TimelineItemGrouperMetroFactory.INSTANCE)

  /**
   * Scoped timeline protection presenter over the media downloads provider and the scoped scanner
   * service. It is passed to both MessagesPresenter and TimelinePresenter, so both hold the same
   * protection presenter, not two separate copies.
   */
  internal val timelineProtectionPresenterProvider: Provider<TimelineProtectionPresenter> = provider(TimelineProtectionPresenter.MetroFactory(sessionGraphImpl.appGraphImpl.defaultTeamChatMediaDownloadsProvider, providesContentScannerServiceProvider))

  /**
   * Scoped translations over the base room. MessagesPresenter, MessagesNode and
   * ThreadedMessagesNode receive this provider, so the main room screen and a thread screen share
   * one translations object.
   */
  internal val teamChatMessageTranslationsProvider: Provider<TeamChatMessageTranslations> = provider(TeamChatMessageTranslations.MetroFactory(sessionGraphImpl.appGraphImpl.defaultTeamChatTranslationProvider, InstanceFactory(baseRoomInstance)))

  /**
   * Scoped state holder with no inputs. ManageAuthorizedSpacesPresenter and
   * SecurityAndPrivacyPresenter both take it, so the two security screens of this room work on one
   * holder object.
   */
  internal val spaceSelectionStateHolderProvider: Provider<SpaceSelectionStateHolder> = provider(SpaceSelectionStateHolderMetroFactory.INSTANCE)

  /**
   * The post-processor's object factory is used directly. The gallery data source is its only
   * reader in this graph.
   */
  private val mediaItemsPostProcessorProvider: MediaItemsPostProcessorMetroFactory = MediaItemsPostProcessorMetroFactory.INSTANCE

  /**
   * Live media for the gallery is read from the joined room, while the data source below reads the
   * base room. Both wrap the instances this graph was built with.
   * The live media timeline is kept private. Outside code gets media only through
   * timelineMediaGalleryDataSourceProvider, which builds on it together with the post-processor
   * and the formatters declared after it.
   */
  private val liveMediaTimelineProvider: Provider<LiveMediaTimeline> = provider(LiveMediaTimeline.MetroFactory(InstanceFactory(joinedRoomInstance)))

  /**
   * Gallery visibility combines the base room with the disappearing, hidden and deleted chat
   * providers. It is unscoped: the gallery data source and the texts data source lambda in the
   * node map each invoke it, and each invoke goes to the factory.
   */
  private val teamChatGalleryVisibilityProvider: TeamChatGalleryVisibility.MetroFactory = TeamChatGalleryVisibility.MetroFactory(InstanceFactory(baseRoomInstance), sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider)

  /**
   * SDK level object factory. The size formatter, the local network advisor, the notification
   * bitmap loader and the permission test all read it.
   */
  private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProviderMetroFactory = DefaultBuildVersionSdkIntProviderMetroFactory.INSTANCE

  /**
   * Size formatter built from the app context and the SDK level provider. The local media factory
   * is the one that reads it here.
   */
  private val androidFileSizeFormatterProvider: AndroidFileSizeFormatter.MetroFactory = AndroidFileSizeFormatter.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), defaultBuildVersionSdkIntProvider)

  /**
   * LocalDateTimeProvider takes a clock and a timezone from the object factories in
   * DateFormatterBindingContainer. It feeds DateFormatterDay below, which in turn feeds
   * DefaultDateFormatter, so this line must stay above both of them.
   */
  private val localDateTimeProvider: LocalDateTimeProvider.MetroFactory = LocalDateTimeProvider.MetroFactory(DateFormatterBindingContainerProvidesClockMetroFactory.INSTANCE, DateFormatterBindingContainer.ProvidesTimezoneMetroFactory.INSTANCE)

  private val defaultDateFormatterDayProvider: DateFormatterDay.MetroFactory = DateFormatterDay.MetroFactory(localDateTimeProvider, sessionGraphImpl.appGraphImpl.dateFormattersProvider)

  /**
   * String provider whose Resources come from AppBindingContainer over the app context. The
   * formatters, the slash command parser and executor, the pinned banner formatter and all six
   * troubleshoot tests in the notification set take it.
   */
  private val androidStringProvider: AndroidStringProvider.MetroFactory = AndroidStringProvider.MetroFactory(AppBindingContainer.ProvidesResourcesMetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)))

  /**
   * DefaultDateFormatter over the day formatter. It is the date formatter read by the action list,
   * the items factories, the notes list presenter, the room summary factory, the push data store
   * and MessagesFlowNode, and it stays an unscoped factory for all of them.
   */
  private val defaultDateFormatterProvider: DefaultDateFormatter.MetroFactory = DefaultDateFormatter.MetroFactory(defaultDateFormatterDayProvider)

  /**
   * FileExtensionExtractorWithValidation's MetroFactory is used directly as an object, with no
   * INSTANCE and no arguments. Only the local media factory reads it.
   */
  private val fileExtensionExtractorWithValidationProvider: FileExtensionExtractorWithValidationMetroFactory = FileExtensionExtractorWithValidationMetroFactory

  /**
   * Builds gallery media items on the app dispatchers, using a VirtualItemFactory over the date
   * formatter. The gallery data source below is its reader.
   */
  private val timelineMediaItemsFactoryProvider: TimelineMediaItemsFactory.MetroFactory = TimelineMediaItemsFactory.MetroFactory(sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, VirtualItemFactory.MetroFactory(defaultDateFormatterProvider))

  /**
   * Scoped gallery data source over the base room, the scoped live media timeline, the items
   * factory, the post-processor and the visibility rules. MediaGalleryPresenter receives this
   * provider, so gallery screens opened in this room share one data source.
   */
  internal val timelineMediaGalleryDataSourceProvider: Provider<TimelineMediaGalleryDataSource> = provider(TimelineMediaGalleryDataSource.MetroFactory(InstanceFactory(baseRoomInstance), liveMediaTimelineProvider, timelineMediaItemsFactoryProvider, mediaItemsPostProcessorProvider, teamChatGalleryVisibilityProvider))

  /**
   * Map with a single entry: only MediaItem.Voice has a presenter factory. That entry wraps a
   * gallery VoiceMessagePresenter factory over the same voice presenter factory the timeline map
   * uses, so gallery and timeline voice presenters reach the same player registry.
   */
  internal val mediaItemPresenterFactoriesProvider: Provider<MediaItemPresenterFactories> = provider(MediaItemPresenterFactories.MetroFactory(mapOf(MediaItem.Voice::class to InstanceFactory(GalleryVoiceMessagePresenterFactoryImpl(VoiceMessagePresenter.MetroFactory(defaultVoiceMessagePresenterFactoryProvider))))))

  /**
   * The audio config factory goes into the recorder twice, once inside WavEncoder and once
   * directly, so both spots read the same object factory.
   */
  private val providesAudioConfigProvider: VoiceRecorderBindingContainerProvidesAudioConfigMetroFactory = VoiceRecorderBindingContainerProvidesAudioConfigMetroFactory.INSTANCE

  /**
   * Voice file config object factory. Like the audio config, it goes into the recorder twice: once
   * inside VoiceFileManager and once directly.
   */
  private val providesVoiceFileConfigProvider: VoiceRecorderBindingContainer.ProvidesVoiceFileConfigMetroFactory = VoiceRecorderBindingContainer.ProvidesVoiceFileConfigMetroFactory.INSTANCE

  /**
   * Cache directory factory over the app context. The voice file manager reads it here, and the
   * enterprise service's lambda passes it to SessionPathsFactory and RustMatrixClientFactory.
   */
  private val providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory = AppBindingContainer.ProvidesCacheDirectoryMetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance))

  /**
   * Scoped recorder. The voice file manager is built with the base room. The audio reader is the
   * AndroidAudioReader.Factory object wrapped in InstanceFactory. Auto-play and the voice message
   * composer presenter both take this provider and therefore hold one recorder.
   */
  internal val defaultVoiceRecorderProvider: Provider<DefaultVoiceRecorder> = provider(DefaultVoiceRecorderMetroFactory(sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, InstanceFactory(AndroidAudioReader.Factory), WavEncoder.MetroFactory(providesAudioConfigProvider), VoiceFileManager.MetroFactory(providesCacheDirectoryProvider, providesVoiceFileConfigProvider, InstanceFactory(baseRoomInstance)), providesAudioConfigProvider, providesVoiceFileConfigProvider, providesSessionCoroutineScopeProvider2))

  /**
   * Scoped auto-play built from the same scoped media player, player registry and recorder as the
   * composer and the timeline voice presenters, so all of them hold the same three objects.
   * TimelinePresenter receives it in init5.
   */
  internal val defaultVoiceMessageAutoPlayProvider: Provider<DefaultVoiceMessageAutoPlay> = provider(DefaultVoiceMessageAutoPlay.MetroFactory(defaultMediaPlayerProvider, voiceMessagePlayerRegistryProvider, sessionGraphImpl.appGraphImpl.preferencesPlayedVoiceMessagesStoreProvider, defaultVoiceRecorderProvider, providesSessionCoroutineScopeProvider2))

  /**
   * System clock object factory. The enterprise service's client factory, the pending intent
   * factory and the loopback test read it.
   */
  private val defaultSystemClockProvider: DefaultSystemClockMetroFactory = DefaultSystemClockMetroFactory.INSTANCE

  /**
   * Plain alias: the field holds the app graph's own provider object. The room graph adds no
   * storage of its own, and TimelinePresenter sees the app-wide foreground state service.
   */
  private val providesAppForegroundStateServiceProvider: Provider<DefaultAppForegroundStateService> = sessionGraphImpl.appGraphImpl.providesAppForegroundStateServiceProvider

  /**
   * Temporary URI deleter over the app context. The media pre-processor assigned in the init block
   * takes it.
   */
  private val defaultTemporaryUriDeleterProvider: DefaultTemporaryUriDeleter.MetroFactory = DefaultTemporaryUriDeleter.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance))

  /**
   * Picker provider over the app context. Only the composer presenter factory takes it.
   */
  private val defaultPickerProvider: DefaultPickerProvider.MetroFactory = DefaultPickerProvider.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance))

  /**
   * Session id factory over the Matrix client. The session preferences store, custom reactions,
   * the content factory, room list search, the notes list presenter and several troubleshoot tests
   * read it.
   */
  private val providesSessionIdProvider: SessionBindingContainer.ProvidesSessionIdMetroFactory = SessionBindingContainer.ProvidesSessionIdMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

  /**
   * Per-session preferences store factory built from the store factory, the session id and the
   * session scope. It is declared after providesSessionIdProvider and
   * providesSessionCoroutineScopeProvider2 because its initializer reads both of those fields.
   */
  private val providesSessionPreferencesStoreProvider: SessionBindingContainer.ProvidesSessionPreferencesStoreMetroFactory = SessionBindingContainer.ProvidesSessionPreferencesStoreMetroFactory(sessionGraphImpl.appGraphImpl.defaultSessionPreferencesStoreFactoryProvider, providesSessionIdProvider, providesSessionCoroutineScopeProvider2)

  /**
   * Fields declared lateinit are assigned only after the graph object exists, so a provider can
   * point at one that is not yet built. Reading one before assignment throws
   * UninitializedPropertyAccessException, so nothing may call these providers while the graph is
   * still being wired. Every lateinit field below must be assigned before
   * getSetOfNotificationTroubleshootTestProvider runs.
   */
  private lateinit var acceptDeclineInvitePresenterProvider: AcceptDeclineInvitePresenter.MetroFactory
  private lateinit var androidLocalMediaActionsProvider: AndroidLocalMediaActions.MetroFactory
  private lateinit var androidLocationActionsProvider: AndroidLocationActions.MetroFactory
  private lateinit var appDeveloperSettingsPresenterProvider: AppDeveloperSettingsPresenter.MetroFactory
  /**
   * An InstanceFactory hands back the same wrapped instance on every call and never builds a new
   * one. Code that reads this provider shares that single object.
   * Written in `init5` before `timelineCreatorProvider` reads it, so the timeline presenter
   * factory always gets the items creator and never null.
   */
  private lateinit var creatorProvider: InstanceFactory<TimelineItemsFactory.Creator.Impl>
  private lateinit var defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory
  private lateinit var defaultClearCacheUseCaseProvider: DefaultClearCacheUseCase.MetroFactory
  private lateinit var defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory
  private lateinit var defaultCustomMapTilerConfigProvider: DefaultCustomMapTilerConfigProvider.MetroFactory
  private lateinit var defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory
  private lateinit var defaultDeclineInviteProvider: DefaultDeclineInvite.MetroFactory
  private lateinit var defaultEmojiPickerRendererProvider: DefaultEmojiPickerRenderer.MetroFactory
  private lateinit var defaultEndPollActionProvider: DefaultEndPollAction.MetroFactory
  private lateinit var defaultForwardEntryPointProvider: DefaultForwardEntryPoint.MetroFactory
  private lateinit var defaultIndicatorServiceProvider: DefaultIndicatorService.MetroFactory
  private lateinit var defaultInvitePeopleRendererProvider: DefaultInvitePeopleRenderer.MetroFactory
  private lateinit var defaultJoinRoomProvider: DefaultJoinRoom.MetroFactory
  private lateinit var defaultMediaGalleryEntryPointProvider: DefaultMediaGalleryEntryPoint.MetroFactory
  private lateinit var defaultMediaSenderRoomFactoryProvider: DefaultMediaSenderRoomFactory.MetroFactory
  private lateinit var defaultMediaViewerEntryPointProvider: DefaultMediaViewerEntryPoint.MetroFactory
  private lateinit var defaultMessageSummaryFormatterProvider: DefaultMessageSummaryFormatter.MetroFactory
  private lateinit var defaultMessagesEntryPointProvider: DefaultMessagesEntryPoint.MetroFactory
  private lateinit var defaultMutableBatteryOptimizationStoreProvider: DefaultMutableBatteryOptimizationStore.MetroFactory
  private lateinit var defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory
  private lateinit var defaultPushDataStoreProvider: DefaultPushDataStore.MetroFactory
  private lateinit var defaultRoomAliasHelperProvider: DefaultRoomAliasHelper.MetroFactory
  private lateinit var defaultRoomGraphFactoryProvider: DefaultRoomGraphFactory.MetroFactory
  private lateinit var defaultRoomLatestEventFormatterProvider: DefaultRoomLatestEventFormatter.MetroFactory
  private lateinit var defaultRoomMemberModerationRendererProvider: DefaultRoomMemberModerationRenderer.MetroFactory
  private lateinit var defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory
  private lateinit var defaultSendPollResponseActionProvider: DefaultSendPollResponseAction.MetroFactory
  private lateinit var defaultTeamChatSessionSendGuardProvider: DefaultTeamChatSessionSendGuard.MetroFactory
  private lateinit var defaultTeamChatVerificationSupportProvider: DefaultTeamChatVerificationSupport.MetroFactory
  private lateinit var defaultTextFileViewerProvider: DefaultTextFileViewer.MetroFactory
  private lateinit var defaultUserLocationStateFactoryProvider: DefaultUserLocationStateFactory.MetroFactory
  /**
   * Holds the invite people presenter factory Impl assigned in init5. Its star-projected type
   * means readers get an untyped value. RoomInviteMembersNode's entry in the node map takes it.
   */
  private lateinit var factoryProvider10: InstanceFactory<*>
  // It stays unset until init6 wraps the single RoomListSearchDataSource.Factory.Impl instance.
  private lateinit var factoryProvider11: InstanceFactory<*>
  /**
   * Holds the TimelinePresenter factory Impl set in init5. MessagesNode and ThreadedMessagesNode
   * both read it, so they share one Impl object.
   */
  private lateinit var factoryProvider7: InstanceFactory<TimelinePresenterFactoryImpl>
  private lateinit var factoryProvider8: InstanceFactory<*>
  private lateinit var factoryProvider9: InstanceFactory<*>
  private lateinit var internalLeaveRoomRendererProvider: InternalLeaveRoomRenderer.MetroFactory
  private lateinit var leaveRoomPresenterProvider: LeaveRoomPresenter.MetroFactory
  private lateinit var matrixUserRepositoryProvider: MatrixUserRepository.MetroFactory
  private lateinit var noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory
  private lateinit var noopScreenTrackerProvider: NoopScreenTracker.MetroFactory
  private lateinit var pinUnlockHelperProvider: PinUnlockHelper.MetroFactory
  private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory
  private lateinit var providesSeenInvitesStoreProvider: SessionBindingContainer.ProvidesSeenInvitesStoreMetroFactory
  private lateinit var roomListRoomSummaryFactoryProvider: RoomListRoomSummaryFactory.MetroFactory
  private lateinit var timelineItemContentFactoryProvider: TimelineItemContentFactory.MetroFactory
  /**
   * The vals from here down have no initializer, so Kotlin requires each to be assigned exactly
   * once in the init block. Kotlin checks reads inside the block itself, but not reads inside
   * init5 and init6. Those two calls must therefore stay after every assignment they read;
   * otherwise they would read a reference that is not yet assigned.
   */
  private val defaultMediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider.MetroFactory
  private val androidMediaPreProcessorProvider: AndroidMediaPreProcessor.MetroFactory
  private val androidPermissionActionsProvider: AndroidPermissionActions.MetroFactory
  /**
   * Permissions presenter factory Impl over a permissions store and the Android permission
   * actions. The voice message composer, the message composer and the local network permission
   * gate all take this one InstanceFactory, so they share one Impl.
   */
  private val factoryProvider: InstanceFactory<DefaultPermissionsPresenterFactoryImpl>
  private val defaultSessionEnterpriseServiceProvider: DefaultSessionEnterpriseService.MetroFactory
  private val defaultStartDMActionProvider: DefaultStartDMAction.MetroFactory
  /**
   * User profile presenter factory Impl. Only the room member details presenter binding reads it,
   * through providesRoomMemberDetailsPresenterFactoryProvider.
   */
  private val factoryProvider2: InstanceFactory<*>
  private val defaultPermalinkBuilderProvider: DefaultPermalinkBuilder.MetroFactory
  /**
   * Encryption service factory over the Matrix client. The intro controller, MessagesPresenter,
   * the member details binding and the indicator service read it.
   */
  private val providesEncryptionServiceProvider: SessionBindingContainer.ProvidesEncryptionServiceMetroFactory
  private val preferencesLockScreenStoreProvider: PreferencesLockScreenStore.MetroFactory
  private val securityCheckupPresenterProvider: SecurityCheckupPresenter.MetroFactory
  private val providesNotificationSettingsServiceProvider: SessionBindingContainer.ProvidesNotificationSettingsServiceMetroFactory
  private val defaultAppPreferencesStoreProvider: DefaultAppPreferencesStore.MetroFactory
  private val defaultEnterpriseServiceProvider: DefaultEnterpriseService.MetroFactory
  private val defaultRageshakeFeatureAvailabilityProvider: DefaultRageshakeFeatureAvailability.MetroFactory
  private val defaultRageshakePreferencesPresenterProvider: DefaultRageshakePreferencesPresenter.MetroFactory
  private val defaultAnnouncementServiceProvider: DefaultAnnouncementService.MetroFactory
  private val defaultAccountProviderAccessControlProvider: DefaultAccountProviderAccessControl.MetroFactory
  private val noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
  private val defaultLockScreenEntryPointProvider: DefaultLockScreenEntryPoint.MetroFactory
  private val defaultTeamChatNotesEntryPointProvider: DefaultTeamChatNotesEntryPoint.MetroFactory
  private val defaultDirectLogoutViewProvider: DefaultDirectLogoutView.MetroFactory
  private val directLogoutPresenterProvider: DirectLogoutPresenter.MetroFactory
  private val providesRoomListServiceProvider: SessionBindingContainer.ProvidesRoomListServiceMetroFactory
  private val defaultDeviceUnlockEntryPointProvider: DefaultDeviceUnlockEntryPoint.MetroFactory
  private val defaultMarkAsFullyReadProvider: DefaultMarkAsFullyRead.MetroFactory
  private val defaultMediaSenderFactoryProvider: DefaultMediaSenderFactory.MetroFactory
  private val providesSessionVerificationServiceProvider: SessionBindingContainer.ProvidesSessionVerificationServiceMetroFactory
  private val linkPresenterProvider: LinkPresenter.MetroFactory
  /**
   * Emoji picker presenter factory Impl. customReactionPresenterProvider, assigned a few lines
   * after it in the init block, takes it as its first argument.
   */
  private val factoryProvider3: InstanceFactory<*>
  private val defaultGetRecentEmojisProvider: DefaultGetRecentEmojis.MetroFactory
  private val customReactionPresenterProvider: CustomReactionPresenter.MetroFactory
  private val reactionSummaryPresenterProvider: ReactionSummaryPresenter.MetroFactory
  private val roomCallStatePresenterProvider: RoomCallStatePresenter.MetroFactory
  private val roomMemberModerationPresenterProvider: RoomMemberModerationPresenter.MetroFactory
  /**
   * Holds the MessagesPresenter factory Impl built in the init block. MessagesNode and
   * ThreadedMessagesNode both take it.
   */
  private val factoryProvider4: InstanceFactory<MessagesPresenterFactoryImpl>
  private val verifiedUserSendFailureFactoryProvider: VerifiedUserSendFailureFactory.MetroFactory
  /**
   * Action list presenter factory Impl. MessagesNode, ThreadedMessagesNode and
   * PinnedMessagesListNode all take it.
   */
  private val factoryProvider5: InstanceFactory<DefaultActionListPresenterFactoryImpl>
  private val defaultLocationServiceProvider: DefaultLocationService.MetroFactory
  private val defaultSlashCommandServiceProvider: DefaultSlashCommandService.MetroFactory
  private val defaultTextPillificationHelperProvider: DefaultTextPillificationHelper.MetroFactory
  private val defaultTeamChatUploadSafetyProvider: DefaultTeamChatUploadSafety.MetroFactory
  private val androidLocalMediaFactoryProvider: AndroidLocalMediaFactory.MetroFactory
  /**
   * Message composer presenter factory Impl. MessagesNode and ThreadedMessagesNode take it.
   */
  private val factoryProvider6: InstanceFactory<MessageComposerPresenterFactoryImpl>
  private val defaultPollContentStateFactoryProvider: DefaultPollContentStateFactory.MetroFactory
  private val profileChangeContentFormatterProvider: ProfileChangeContentFormatter.MetroFactory
  private val roomMembershipContentFormatterProvider: RoomMembershipContentFormatter.MetroFactory
  private val stateContentFormatterProvider: StateContentFormatter.MetroFactory
  private val defaultTimelineEventFormatterProvider: DefaultTimelineEventFormatter.MetroFactory
  private val defaultReportRoomEntryPointProvider: DefaultReportRoomEntryPoint.MetroFactory
  /**
   * The property has no backing field, so each read constructs a new
   * NoopAnalyticsSendMessageWatcher, and no two reads return the same instance.
   */
  public override val analyticsSendMessageWatcher: NoopAnalyticsSendMessageWatcher
      get() = NoopAnalyticsSendMessageWatcher()

  /**
   * Each read invokes the scoped provider. After the first read has built the object, every read
   * returns that same DefaultPinnedEventsTimelineProvider.
   */
  public override val pinnedEventsTimelineProvider: DefaultPinnedEventsTimelineProvider
      get() = defaultPinnedEventsTimelineProvider.invoke()

  /**
   * Exposes the scoped TimelineController through the TimelineProvider interface. Repeated reads
   * return one controller.
   */
  public override val timelineProvider: TimelineProvider
      get() = timelineControllerProvider.invoke()

  /**
   * Assignments run from top to bottom, and several read values set a few lines earlier.
   * customReactionPresenterProvider needs factoryProvider3, messagesPresenterFactory needs the
   * voice composer factory, and the formatters at the end must exist before init5 builds the
   * timeline content factory from them.
   */
  init {
    // Media optimization config reads the session preferences store, feature flags and the data
    // saver. Both media sender factories take it: the one built here over the joined room, and the
    // one in init5 that is built without the room.
    defaultMediaOptimizationConfigProvider = DefaultMediaOptimizationConfigProvider.MetroFactory(providesSessionPreferencesStoreProvider, sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatDataSaverProvider)

    // Pre-processor built from the app context, an ImageCompressor factory, the dispatchers and
    // the temporary URI deleter. It must be assigned before both media sender factories, because
    // they read this field.
    androidMediaPreProcessorProvider = AndroidMediaPreProcessor.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), ImageCompressor.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, defaultTemporaryUriDeleterProvider)

    androidPermissionActionsProvider = AndroidPermissionActions.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance))

    // The permissions store is built from the preferences data store factory, and the presenter
    // also takes the permission actions assigned just above, so those actions must be set first.
    factoryProvider = InstanceFactory(DefaultPermissionsPresenterFactoryImpl(DefaultPermissionsPresenter.MetroFactory(DefaultPermissionsStore.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider), androidPermissionActionsProvider)))

    // The session enterprise service's object factory. The start DM action, the user profile
    // presenter, the room call state presenter and the security and privacy presenter all share
    // this same INSTANCE.
    defaultSessionEnterpriseServiceProvider = DefaultSessionEnterpriseService.MetroFactory.INSTANCE

    // Start DM action built from the client, analytics and the session enterprise service. The
    // user profile presenter factory on the next assignment takes it.
    defaultStartDMActionProvider = DefaultStartDMAction.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider, defaultSessionEnterpriseServiceProvider)

    factoryProvider2 = InstanceFactory(UserProfilePresenterFactoryImpl(UserProfilePresenter.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), defaultStartDMActionProvider, defaultSessionEnterpriseServiceProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatLastSeenProvider)))

    defaultPermalinkBuilderProvider = DefaultPermalinkBuilder.MetroFactory.INSTANCE

    providesEncryptionServiceProvider = SessionBindingContainer.ProvidesEncryptionServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

    preferencesLockScreenStoreProvider = PreferencesLockScreenStore.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider)

    securityCheckupPresenterProvider = SecurityCheckupPresenter.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.defaultLockScreenServiceProvider, TeamChatLockProtection.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPinCodeManagerProvider, preferencesLockScreenStoreProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider), sessionGraphImpl.appGraphImpl.defaultTeamChatUpdaterProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider, sessionGraphImpl.defaultTeamChatVerifiedContactsProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatDeviceApiProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatAutoWipeProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatDisguiseProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatWorkAppsProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatDeviceSafetyProvider)

    // Notification settings service factory over the client. RoomNotificationSettingsPresenter in
    // the node map is its only reader in this graph.
    providesNotificationSettingsServiceProvider = SessionBindingContainer.ProvidesNotificationSettingsServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

    // App preferences store built from build meta and the data store factory. The action list
    // presenter, the slash command parser and service, the developer settings presenter and the
    // account provider history saver read it.
    defaultAppPreferencesStoreProvider = DefaultAppPreferencesStore.MetroFactory(sessionGraphImpl.appGraphImpl.providesBuildMetaProvider, sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider)

    // The enterprise service also takes the JSON and build meta providers. Its first argument is a
    // lambda provider, so whatever that lambda builds is created only when the service invokes it,
    // and a new one on each invoke. The bug reporter URL provider, the account access control and
    // NotificationTest read this field.
    defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory(lambdaProvider { RoomMembershipObserver(SessionPathsFactory.MetroFactory(AppBindingContainer.ProvidesBaseDirectoryMetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)), providesCacheDirectoryProvider), RustMatrixClientFactory.MetroFactory(providesCacheDirectoryProvider, sessionGraphImpl.appGraphImpl.providesAppCoroutineScopeProvider, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider, sessionGraphImpl.appGraphImpl.defaultUserAgentProvider, defaultSystemClockProvider, sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider, sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider, RustClientBuilderProvider.MetroFactory.INSTANCE, sessionGraphImpl.appGraphImpl.defaultWorkManagerSchedulerProvider)) }, sessionGraphImpl.appGraphImpl.defaultJsonProvider, sessionGraphImpl.appGraphImpl.providesBuildMetaProvider)

    // Rageshake availability goes through a bug reporter URL provider built on the enterprise
    // service and the session store. It must therefore be assigned after
    // defaultEnterpriseServiceProvider.
    defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory(DefaultBugReporterUrlProvider.MetroFactory(defaultEnterpriseServiceProvider, sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider))

    // Rageshake preferences presenter. AppDeveloperSettingsPresenter in init6 reads this field, so
    // the assignment has to run before the init6 call at the end of the block.
    defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory(sessionGraphImpl.appGraphImpl.defaultRageShakeProvider, PreferencesRageshakeDataStore.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider), defaultRageshakeFeatureAvailabilityProvider)

    defaultAnnouncementServiceProvider =
        DefaultAnnouncementService.MetroFactory(DefaultAnnouncementStore.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider))

    defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory(DefaultIsEnterpriseBuildMetroFactory.INSTANCE, defaultEnterpriseServiceProvider)

    noopAnalyticsColdStartWatcherProvider = NoopAnalyticsColdStartWatcherMetroFactory.INSTANCE

    defaultLockScreenEntryPointProvider = DefaultLockScreenEntryPointMetroFactory

    // Object factory for the notes entry point. Only MessagesFlowNode in the node map reads it.
    defaultTeamChatNotesEntryPointProvider = DefaultTeamChatNotesEntryPointMetroFactory

    defaultDirectLogoutViewProvider = DefaultDirectLogoutViewMetroFactory

    directLogoutPresenterProvider = DirectLogoutPresenter.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), providesEncryptionServiceProvider)

    // Room list service factory over the Matrix client. The room alias suggestions source, the
    // room list search data source in init6 and MessagesFlowNode read it.
    providesRoomListServiceProvider = SessionBindingContainer.ProvidesRoomListServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

    defaultDeviceUnlockEntryPointProvider = DefaultDeviceUnlockEntryPoint.MetroFactory(sessionGraphImpl.appGraphImpl.deviceUnlockCallbackHolderProvider)

    // Mark-as-fully-read action over the client and the dispatchers. Both MessagesPresenter and
    // TimelinePresenter take it.
    defaultMarkAsFullyReadProvider = DefaultMarkAsFullyRead.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider)

    // Media sender factory over the joined room, plus the pre-processor and optimization config
    // assigned earlier. The voice composer and the message composer both take it.
    defaultMediaSenderFactoryProvider = DefaultMediaSenderFactory.MetroFactory(androidMediaPreProcessorProvider, InstanceFactory(joinedRoomInstance), defaultMediaOptimizationConfigProvider)

    // Verification service factory over the client. The intro controller in
    // messagesPresenterFactory and the indicator service in init6 take it.
    providesSessionVerificationServiceProvider = SessionBindingContainer.ProvidesSessionVerificationServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

    // The link presenter depends only on the security level provider.
    linkPresenterProvider = LinkPresenter.MetroFactory(sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider)

    factoryProvider3 = InstanceFactory(DefaultEmojiPickerPresenterFactoryImpl(DefaultEmojiPickerPresenter.MetroFactory(sessionGraphImpl.appGraphImpl.defaultEmojibaseProvider, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider)))

    // Recent emojis reader over the client, the dispatchers and the emoji base. Custom reactions
    // and the action list presenter both take it.
    defaultGetRecentEmojisProvider = DefaultGetRecentEmojis.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, sessionGraphImpl.appGraphImpl.defaultEmojibaseProvider)

    // Needs factoryProvider3 and defaultGetRecentEmojisProvider, both assigned just above, plus
    // the session id.
    customReactionPresenterProvider = CustomReactionPresenter.MetroFactory(factoryProvider3, defaultGetRecentEmojisProvider, providesSessionIdProvider)

    // Reaction summary presenter over the base room. MessagesPresenter takes it.
    reactionSummaryPresenterProvider = ReactionSummaryPresenter.MetroFactory(InstanceFactory(baseRoomInstance))

    // Room call state presenter over the joined room. MessagesPresenter takes it here, and
    // TimelinePresenter takes it in init5.
    roomCallStatePresenterProvider = RoomCallStatePresenter.MetroFactory(InstanceFactory(joinedRoomInstance), sessionGraphImpl.appGraphImpl.defaultCurrentCallServiceProvider, defaultSessionEnterpriseServiceProvider)

    // Member moderation presenter over the joined room. MessagesPresenter takes it.
    roomMemberModerationPresenterProvider = RoomMemberModerationPresenter.MetroFactory(InstanceFactory(joinedRoomInstance), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider)

    // A local value, not a field: the voice composer factory Impl is wrapped once and passed to
    // MessagesPresenter. It reuses the session scope, the scoped recorder, the audio focus, the
    // room's media sender, a composer player over the scoped media player, the shared composer
    // context and the permissions factory.
    val voiceMessageComposerPresenterFactory = InstanceFactory(DefaultVoiceMessageComposerPresenterFactoryImpl(DefaultVoiceMessageComposerPresenter.MetroFactory(providesSessionCoroutineScopeProvider2, defaultVoiceRecorderProvider, sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider, defaultAudioFocusProvider, defaultMediaSenderFactoryProvider, VoiceMessageComposerPlayer.MetroFactory(defaultMediaPlayerProvider, providesSessionCoroutineScopeProvider2), defaultMessageComposerContextProvider, factoryProvider)))
    // Arguments are positional and must follow the order of MessagesPresenter's MetroFactory
    // constructor. Every provider listed is either a field declared before the init block or one
    // assigned earlier in it, so all are set when this expression is evaluated. The
    // TeamChatIntroController factory is built inline over the joined room and the verification
    // providers.
    val messagesPresenterFactory: MessagesPresenterMetroFactory = MessagesPresenterMetroFactory(
      InstanceFactory(joinedRoomInstance),
      voiceMessageComposerPresenterFactory,
      timelineProtectionPresenterProvider,
      `TeamChatIntroController$MetroFactory`(InstanceFactory(joinedRoomInstance), providesEncryptionServiceProvider, sessionGraphImpl.defaultTeamChatVerifiedContactsProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider, providesSessionVerificationServiceProvider, 3),
      linkPresenterProvider,
      customReactionPresenterProvider,
      reactionSummaryPresenterProvider,
      PinnedMessagesBannerPresenter.MetroFactory(InstanceFactory(baseRoomInstance), PinnedMessagesBannerItemFactory.MetroFactory(sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider, PinnedMessagesBannerFormatter.MetroFactory(androidStringProvider, defaultPermalinkParserProvider)), defaultPinnedEventsTimelineProvider),
      roomCallStatePresenterProvider,
      roomMemberModerationPresenterProvider,
      sessionGraphImpl.appGraphImpl.providesSnackbarDispatcherProvider,
      sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
      sessionGraphImpl.appGraphImpl.androidClipboardHelperProvider,
      defaultHtmlConverterProvider,
      sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
      defaultPermalinkParserProvider,
      sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider,
      providesEncryptionServiceProvider,
      sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
      DefaultAddRecentEmoji.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider),
      defaultMarkAsFullyReadProvider,
      sessionGraphImpl.defaultActiveLiveLocationShareManagerProvider,
      providesSessionCoroutineScopeProvider2,
      sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider,
      sessionGraphImpl.appGraphImpl.defaultTeamChatLastSeenProvider,
      sessionGraphImpl.appGraphImpl.defaultTeamChatStickersProvider,
      teamChatMessageTranslationsProvider,
      sessionGraphImpl.defaultTeamChatNicknamesProvider,
    )
    // Wraps the factory Impl in InstanceFactory, so every node that invokes factoryProvider4 gets
    // this one Impl back.
    factoryProvider4 = InstanceFactory(MessagesPresenterFactoryImpl(messagesPresenterFactory))

    // Send failure factory over the base room. The action list presenter below and the resolve
    // presenter in init5 read it, so it must come before both.
    verifiedUserSendFailureFactoryProvider = VerifiedUserSendFailureFactory.MetroFactory(InstanceFactory(baseRoomInstance))

    // Action list presenter factory Impl built from preferences, the base room, the send failure
    // factory, the date formatter, feature flags, recent emojis and content restrictions.
    factoryProvider5 = InstanceFactory(DefaultActionListPresenterFactoryImpl(DefaultActionListPresenter.MetroFactory(defaultAppPreferencesStoreProvider, InstanceFactory(baseRoomInstance), verifiedUserSendFailureFactoryProvider, defaultDateFormatterProvider, sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider, defaultGetRecentEmojisProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider)))

    // Location service object factory. The composer and MessagesFlowNode take it.
    defaultLocationServiceProvider = DefaultLocationServiceMetroFactory.INSTANCE

    // Slash commands combine a parser over preferences, feature flags and strings with an executor
    // over the client and the joined room, both built inline. The composer presenter factory reads
    // this field.
    defaultSlashCommandServiceProvider = DefaultSlashCommandService.MetroFactory(`CommandParser$MetroFactory`(defaultAppPreferencesStoreProvider, sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider, androidStringProvider, 0), `CommandExecutor$MetroFactory`(InstanceFactory(sessionGraphImpl.matrixClientInstance), InstanceFactory(joinedRoomInstance), androidStringProvider, 0), androidStringProvider, defaultAppPreferencesStoreProvider, sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider)

    // Pillification helper over mention spans and the permalink parser and builder. It needs
    // defaultPermalinkBuilderProvider, which is assigned earlier in this block.
    defaultTextPillificationHelperProvider = DefaultTextPillificationHelper.MetroFactory(mentionSpanProvider, defaultPermalinkParserProvider, defaultPermalinkBuilderProvider)

    // Upload safety check over the app context and the dispatchers. Only the composer presenter
    // factory reads it.
    defaultTeamChatUploadSafetyProvider = DefaultTeamChatUploadSafety.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider)

    // Local media factory built from the app context, the size formatter and the extension
    // extractor. The composer and MediaGalleryPresenter take it.
    androidLocalMediaFactoryProvider = AndroidLocalMediaFactory.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), androidFileSizeFormatterProvider, fileExtensionExtractorWithValidationProvider)

    // Arguments are positional and must line up with the composer presenter's constructor. Many of
    // them come from fields assigned earlier in this block.
    // The 11th (the first commit's R8-merged
    // DefaultMigrationStoreMetroFactory(providesRoomListServiceProvider, 17)) is the '#' suggestions' rooms over the
    // room list service. The two R8 holder values the composer reads none of
    // get none: the 18th (over the slash commands and the nicknames) fed the '/' and '@' suggestion list no file
    // holds; the 15th is the draft service (DefaultTestPush$MetroFactory case 4) that only the first commit's
    // ComposerDraftLambda reads.
    val messageComposerPresenterFactory: MessageComposerPresenterMetroFactory = DefaultRichTextEditorStateFactory.`create$default`(
      providesSessionCoroutineScopeProvider2,
      InstanceFactory(joinedRoomInstance),
      defaultPickerProvider,
      providesSessionPreferencesStoreProvider,
      androidLocalMediaFactoryProvider,
      defaultMediaSenderFactoryProvider,
      sessionGraphImpl.appGraphImpl.providesSnackbarDispatcherProvider,
      sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider,
      defaultLocationServiceProvider,
      defaultMessageComposerContextProvider,
      RoomAliasSuggestionsDataSource.MetroFactory(providesRoomListServiceProvider),
      defaultPermalinkParserProvider,
      defaultPermalinkBuilderProvider,
      factoryProvider,
      lambdaProvider { null },
      mentionSpanProvider,
      defaultTextPillificationHelperProvider,
      lambdaProvider { null },
      defaultMediaOptimizationConfigProvider,
      sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider,
      defaultSlashCommandServiceProvider,
      sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
      providesContentScannerServiceProvider,
      defaultEventContentValidationCacheProvider,
      defaultTeamChatUploadSafetyProvider,
      sessionGraphImpl.appGraphImpl.defaultTeamChatScheduledMessagesProvider,
      providesSyncServiceProvider,
      sessionGraphImpl.appGraphImpl.defaultLockScreenServiceProvider,
    )
    // The composer factory Impl is wrapped once. MessagesNode and ThreadedMessagesNode read
    // factoryProvider6 and both get this Impl.
    factoryProvider6 = InstanceFactory(MessageComposerPresenterFactoryImpl(messageComposerPresenterFactory))

    // Poll content state factory over the client. The poll history item factory lambda in the node
    // map reads it.
    defaultPollContentStateFactoryProvider = DefaultPollContentStateFactory.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))

    // Profile change formatter over strings. It, the membership formatter and the state formatter
    // are shared inputs of DefaultTimelineEventFormatter here and of
    // DefaultRoomLatestEventFormatter in init6.
    profileChangeContentFormatterProvider = ProfileChangeContentFormatter.MetroFactory(androidStringProvider)

    // Membership formatter over the client and strings. The timeline and latest event formatters
    // both read it.
    roomMembershipContentFormatterProvider = RoomMembershipContentFormatter.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), androidStringProvider)

    stateContentFormatterProvider = StateContentFormatter.MetroFactory(androidStringProvider)

    // Timeline event formatter built from the three formatters above. init5 builds the timeline
    // content factory from it, so this assignment has to come before the init5 call.
    defaultTimelineEventFormatterProvider = DefaultTimelineEventFormatter.MetroFactory(androidStringProvider, sessionGraphImpl.appGraphImpl.providesBuildMetaProvider, roomMembershipContentFormatterProvider, profileChangeContentFormatterProvider, stateContentFormatterProvider)

    // The remaining room bindings are set up here, before the entry points below.
    init5()
    // init6 assigns the invite, leave room, room list search, push store and developer settings
    // bindings. It reads only fields set above. getSetOfNotificationTroubleshootTestProvider needs
    // the defaultMutableBatteryOptimizationStoreProvider that init6 assigns.
    init6()

    // Nothing in init5 or init6 reads this field. Its reader is RoomDetailsFlowNode's entry in the
    // node map, which is built only when nodeFactories() is called after construction.
    defaultReportRoomEntryPointProvider = DefaultReportRoomEntryPointMetroFactory
  }

  /**
   * Initializers from here on run after the whole init block, including init5 and init6. A field
   * declared below is still unset while those two run, so neither may read one. The node map and
   * the troubleshoot set can read these fields when they are called after the constructor has
   * finished.
   */
  private val defaultChangeRoomMemberRolesEntyPointProvider: DefaultChangeRoomMemberRolesEntyPointMetroFactory = DefaultChangeRoomMemberRolesEntyPointMetroFactory

  private val teamChatNotesListPresenterProvider: TeamChatNotesListPresenter.MetroFactory = TeamChatNotesListPresenter.MetroFactory(sessionGraphImpl.appGraphImpl.defaultTeamChatNotesStoreProvider, providesSessionIdProvider, defaultDateFormatterProvider, sessionGraphImpl.teamChatNoteSharingProvider, sessionGraphImpl.defaultTeamChatNicknamesProvider, sessionGraphImpl.teamChatNoteUndoOffersProvider)

  private val defaultInviteFriendsUseCaseProvider: DefaultInviteFriendsUseCase.MetroFactory = DefaultInviteFriendsUseCase.MetroFactory(androidStringProvider, InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.providesBuildMetaProvider, defaultPermalinkBuilderProvider)

  private val defaultPreferencesEntryPointProvider: io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory = io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory

  private val videoCompressionPresetSelectorProvider: VideoCompressionPresetSelectorMetroFactory = VideoCompressionPresetSelectorMetroFactory.INSTANCE

  /**
   * Element call entry point over the app context and the active call manager. RoomDetailsFlowNode
   * and MessagesFlowNode take it.
   */
  private val defaultElementCallEntryPointProvider: DefaultElementCallEntryPoint.MetroFactory = DefaultElementCallEntryPoint.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), sessionGraphImpl.appGraphImpl.defaultActiveCallManagerProvider)

  /**
   * Object factory for the knock requests list entry point. RoomDetailsFlowNode and
   * MessagesFlowNode use it.
   */
  private val defaultKnockRequestsListEntryPointProvider: DefaultKnockRequestsListEntryPointMetroFactory = DefaultKnockRequestsListEntryPointMetroFactory

  /**
   * Object factory for the create poll entry point. PollHistoryFlowNode and MessagesFlowNode use
   * it.
   */
  private val defaultCreatePollEntryPointProvider: DefaultCreatePollEntryPointMetroFactory = DefaultCreatePollEntryPointMetroFactory

  private val saveAccountProviderToHistoryProvider: SaveAccountProviderToHistory.MetroFactory = SaveAccountProviderToHistory.MetroFactory(sessionGraphImpl.appGraphImpl.accountProviderDataSourceProvider, defaultAppPreferencesStoreProvider)

  private val defaultLocalNetworkPermissionAdvisorProvider: DefaultLocalNetworkPermissionAdvisor.MetroFactory = DefaultLocalNetworkPermissionAdvisor.MetroFactory(lambdaProvider { null }, sessionGraphImpl.appGraphImpl.defaultPermissionStateProvider, defaultBuildVersionSdkIntProvider)

  private val localNetworkPermissionGateProvider: LocalNetworkPermissionGate.MetroFactory = LocalNetworkPermissionGate.MetroFactory(defaultLocalNetworkPermissionAdvisorProvider, factoryProvider)

  private val loginModePresenterProvider: LoginModePresenterMetroFactory = LoginModePresenter.MetroFactory(sessionGraphImpl.appGraphImpl.defaultOAuthActionFlowProvider, sessionGraphImpl.appGraphImpl.rustMatrixAuthenticationServiceProvider, localNetworkPermissionGateProvider, saveAccountProviderToHistoryProvider)

  private val defaultRoomSelectEntryPointProvider: DefaultRoomSelectEntryPointMetroFactory = DefaultRoomSelectEntryPointMetroFactory

  /**
   * Member details presenter binding over the joined room, the user profile factory, the
   * encryption service and the clipboard helper. RoomMemberDetailsNode takes it.
   */
  private val providesRoomMemberDetailsPresenterFactoryProvider: RoomMemberBindingContainer.ProvidesRoomMemberDetailsPresenterFactoryMetroFactory = RoomMemberBindingContainer.ProvidesRoomMemberDetailsPresenterFactoryMetroFactory(InstanceFactory(joinedRoomInstance), factoryProvider2, providesEncryptionServiceProvider, sessionGraphImpl.appGraphImpl.androidClipboardHelperProvider)

  private val defaultTeamChatMediaCacheProvider: DefaultTeamChatMediaCache.MetroFactory = DefaultTeamChatMediaCache.MetroFactory(InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance), InstanceFactory(sessionGraphImpl.matrixClientInstance), sessionGraphImpl.appGraphImpl.defaultImageLoaderHolderProvider, sessionGraphImpl.appGraphImpl.defaultTeamChatMediaDownloadsProvider, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider)

  /**
   * Notification action ids depend only on build meta. The PendingIntentFactory in the
   * troubleshoot set reads them.
   */
  private val notificationActionIdsProvider: NotificationActionIds.MetroFactory = NotificationActionIds.MetroFactory(sessionGraphImpl.appGraphImpl.providesBuildMetaProvider)

  /**
   * Push client secret over a DataStore-backed store. TeamChatPusherSubscriber and
   * TeamChatPushProvider in the troubleshoot set both take it. As a bare factory, it is not kept
   * by this graph.
   */
  private val defaultPushClientSecretProvider: DefaultPushClientSecret.MetroFactory = DefaultPushClientSecret.MetroFactory(DataStorePushClientSecretStore.MetroFactory(sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider))

  // Builds the multibound set of notification troubleshoot test providers.
  private fun getSetOfNotificationTroubleshootTestProvider(): SetFactory<Any> {
      // Six individual providers and zero collection providers. This matches the six addProvider
      // calls below: the current provider, notification, modes, permission, providers and loopback
      // tests.
      val builder = SetFactory.builder<Any>(6, 0)
      // A local copy of the constructor property. It refers to the same SessionGraphImpl and only
      // shortens the calls below.
      val sessionGraphImpl = this.sessionGraphImpl
      // Each call of this function builds a new SetFactory with new factories, so two calls share
      // no test provider object. The current push provider test reads the push service, the
      // session id and strings.
      builder.addProvider(
          CurrentPushProviderTest.MetroFactory(
              sessionGraphImpl.appGraphImpl.defaultPushServiceProvider,
              providesSessionIdProvider,
              androidStringProvider,
          ),
      )
      // Intent provider over the app context. Only the pending intent factory below uses it.
      val intentProviderFactory = DefaultIntentProvider.MetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
      )
      // This local holds a PendingIntentFactory built from the context, the intent provider, the
      // clock and the action ids. The notification creator below takes it.
      val createAndClosePeopleShortcutsTestProviderFactory = PendingIntentFactory.MetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
          intentProviderFactory,
          defaultSystemClockProvider,
          notificationActionIdsProvider,
      )
      // Notification bitmap loader over the context and the SDK level. The notification creator
      // takes it.
      val bitmapLoaderFactory = DefaultNotificationBitmapLoader.MetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
          defaultBuildVersionSdkIntProvider,
      )
      // This local holds a DefaultNotificationCreator factory over the context, the channels,
      // strings, build meta, the pending intent factory, the bitmap loader and the disguise
      // provider. NotificationTest takes it as its second argument.
      val notificationDisplayerFactory = DefaultNotificationCreator.MetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
          sessionGraphImpl.appGraphImpl.defaultNotificationChannelsProvider,
          androidStringProvider,
          sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
          createAndClosePeopleShortcutsTestProviderFactory,
          bitmapLoaderFactory,
          sessionGraphImpl.appGraphImpl.defaultTeamChatDisguiseProvider,
      )
      // This local holds AppBindingContainer's NotificationManagerCompat factory over the app
      // context. The displayer factory below takes it.
      val teamChatIntroFactory = AppBindingContainer.ProvidesNotificationManagerCompatMetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
      )
      // This local holds the DefaultNotificationDisplayer factory, built over the context and the
      // notification manager factory. NotificationTest takes it as its third argument.
      val imageCompressorFactory = DefaultNotificationDisplayer.MetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
          teamChatIntroFactory,
      )
      // NotificationTest takes the session id, the creator, the displayer, the click handler,
      // strings and the enterprise service. That service is a field assigned in the init block, so
      // it is set whenever this runs after construction.
      builder.addProvider(
          NotificationTestMetroFactory(
              providesSessionIdProvider,
              notificationDisplayerFactory,
              imageCompressorFactory,
              sessionGraphImpl.appGraphImpl.notificationClickHandlerProvider,
              androidStringProvider,
              defaultEnterpriseServiceProvider,
          ),
      )
      // One InstanceFactory over the Matrix client. Only the modes test on the next line uses it.
      val matrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
      builder.addProvider(NotificationModesTest.MetroFactory(matrixClientFactory, androidStringProvider))
      // The permission test reuses the app permission state, the SDK level and the Android
      // permission actions field assigned in the init block.
      builder.addProvider(
          NotificationPermissionTest.MetroFactory(
              sessionGraphImpl.appGraphImpl.defaultPermissionStateProvider,
              defaultBuildVersionSdkIntProvider,
              androidPermissionActionsProvider,
              androidStringProvider,
          ),
      )
      // This local holds a TeamChatPusherSubscriber factory over build meta, the client secret and
      // the user push store factory. The push provider below takes it.
      val commandParserFactory = TeamChatPusherSubscriber.MetroFactory(
          sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
          defaultPushClientSecretProvider,
          sessionGraphImpl.appGraphImpl.defaultUserPushStoreFactoryProvider,
      )
      // singleton is DoubleCheck.provider under another name, so the push provider is built on the
      // first invoke and then reused. That reuse holds only within this one SetFactory; another
      // call of the function creates another wrapper. It reads
      // defaultMutableBatteryOptimizationStoreProvider, a lateinit field assigned in init6.
      val rootPresenterFactory = singleton(
          TeamChatPushProvider.MetroFactory(
              InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
              sessionGraphImpl.appGraphImpl.teamChatPushStoreProvider,
              defaultPushClientSecretProvider,
              commandParserFactory,
              defaultMutableBatteryOptimizationStoreProvider,
          ),
      )
      // The providers test takes the stored push provider from above and strings.
      builder.addProvider(PushProvidersTest.MetroFactory(rootPresenterFactory, androidStringProvider))
      // Loopback test over the session id, the push service, the diagnostic push handler, the
      // clock and strings.
      builder.addProvider(
          PushLoopbackTest.MetroFactory(
              providesSessionIdProvider,
              sessionGraphImpl.appGraphImpl.defaultPushServiceProvider,
              sessionGraphImpl.appGraphImpl.diagnosticPushHandlerProvider,
              defaultSystemClockProvider,
              androidStringProvider,
          ),
      )
      // Each invoke of the returned SetFactory collects the values of the six providers into a
      // set.
      return builder.build()
  }

  // Wires the timeline, lock screen, invite and media providers of the room graph.
  private fun init5() {
      // Content factory built from the event formatter, session id, date formatter and strings. It
      // must be assigned first in init5, because the event factory two steps down reads this
      // lateinit field.
      timelineItemContentFactoryProvider = TimelineItemContentFactory.MetroFactory(
          defaultTimelineEventFormatterProvider,
          providesSessionIdProvider,
          defaultDateFormatterProvider,
          androidStringProvider,
      )
      // Context wrapper for the message summary formatter, which is the only dependency that
      // formatter takes.
      val summaryContextFactory = InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)
      defaultMessageSummaryFormatterProvider = DefaultMessageSummaryFormatter.MetroFactory(summaryContextFactory)
      // Another InstanceFactory over the same Matrix client. InstanceFactory only holds the
      // reference, so it wraps the same client object as the other wrappers in this graph.
      val eventMatrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
      // Event factory built from the content factory, the client, the date formatter, the
      // permalink parser and the summary formatter assigned just above.
      val timelineItemEventFactory = TimelineItemEventFactory.MetroFactory(
          timelineItemContentFactoryProvider,
          eventMatrixClientFactory,
          defaultDateFormatterProvider,
          defaultPermalinkParserProvider,
          defaultMessageSummaryFormatterProvider,
      )
      // The Creator.Impl is built once and held in an InstanceFactory, so the items factory
      // receives one creator object on every invoke.
      val eventCreatorFactory = InstanceFactory(TimelineItemEventFactory.Creator.Impl(timelineItemEventFactory))
      val itemsDispatchersProvider = sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
      // VirtualItemFactory over the date formatter. The next local wraps it before it reaches the
      // items factory.
      val dateFormatterFactory = VirtualItemFactory.MetroFactory(defaultDateFormatterProvider)
      val virtualItemFactory = `DefaultTestPush$MetroFactory`(dateFormatterFactory, 7)
      // Items factory built from the event creator, the dispatchers, the wrapped virtual item
      // factory and the scoped grouper. Its Creator.Impl becomes creatorProvider.
      val itemsFactory = TimelineItemsFactory.MetroFactory(
          eventCreatorFactory,
          itemsDispatchersProvider,
          virtualItemFactory,
          timelineItemGrouperProvider,
      )
      // Assigned before timelineCreatorProvider reads it a few lines below. The node map also
      // reads it later, for the pinned messages list presenter.
      creatorProvider = InstanceFactory(TimelineItemsFactory.Creator.Impl(itemsFactory))
      // The poll end and poll response actions each depend only on the analytics service.
      // TimelinePresenter and PollHistoryPresenter take both.
      defaultEndPollActionProvider =
          DefaultEndPollAction.MetroFactory(sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider)
      defaultSendPollResponseActionProvider =
          DefaultSendPollResponseAction.MetroFactory(sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider)
      val timelineCreatorProvider = creatorProvider
      // Wraps joinedRoomInstanceProvider, so TimelinePresenter gets the JoinedRustRoom this graph
      // was built with.
      val timelineRoomFactory = InstanceFactory(joinedRoomInstanceProvider)
      val timelineDispatchersProvider = sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
      // This local holds the redacted voice message manager factory over the dispatchers and the
      // scoped media player.
      val mediaPlayerFactory = DefaultRedactedVoiceMessageManager.MetroFactory(
          sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
          defaultMediaPlayerProvider,
      )
      // Resolve presenter for verified-user send failures, over the joined room and the send
      // failure factory from the init block.
      val sendFailureFactory = ResolveVerifiedUserSendFailurePresenter.MetroFactory(
          InstanceFactory(joinedRoomInstanceProvider),
          verifiedUserSendFailureFactoryProvider,
      )
      // This local holds the typing notification presenter factory over the joined room, the
      // session preferences store and the nicknames provider.
      val roomMembersFactory = TypingNotificationPresenter.MetroFactory(
          InstanceFactory(joinedRoomInstanceProvider),
          providesSessionPreferencesStoreProvider,
          sessionGraphImpl.defaultTeamChatNicknamesProvider,
      )
      // Shared notes inbox factory over the notes store and note sync. TimelinePresenter takes it
      // as its last argument.
      val notesFactory = DefaultTeamChatSharedNotesInbox.MetroFactory(
          sessionGraphImpl.appGraphImpl.defaultTeamChatNotesStoreProvider,
          sessionGraphImpl.appGraphImpl.teamChatNoteSyncProvider,
      )
      // Arguments are positional and follow TimelinePresenter's MetroFactory constructor. Besides
      // the locals above, it takes fields from the init block, such as
      // roomCallStatePresenterProvider and defaultMarkAsFullyReadProvider, and scoped fields from
      // the initializers, such as timelineProtectionPresenterProvider and
      // defaultVoiceMessageAutoPlayProvider. All of these are set before init5 is called.
      val timelinePresenterFactory = TimelinePresenterMetroFactory(
          timelineCreatorProvider,
          timelineRoomFactory,
          timelineDispatchersProvider,
          providesSessionCoroutineScopeProvider2,
          mediaPlayerFactory,
          defaultSendPollResponseActionProvider,
          defaultEndPollActionProvider,
          providesSessionPreferencesStoreProvider,
          sendFailureFactory,
          roomMembersFactory,
          roomCallStatePresenterProvider,
          sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
          sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider,
          sessionGraphImpl.defaultActiveLiveLocationShareManagerProvider,
          defaultMarkAsFullyReadProvider,
          timelineProtectionPresenterProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider,
          providesAppForegroundStateServiceProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider,
          sessionGraphImpl.teamChatExpiredMessagesRedactorProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatAdminInsightsProvider,
          defaultVoiceMessageAutoPlayProvider,
          notesFactory,
      )
      // The TimelinePresenter factory Impl is created once here and held by factoryProvider7.
      factoryProvider7 = InstanceFactory(TimelinePresenterFactoryImpl(timelinePresenterFactory))
      // This and the next three are object factories with no inputs. MessagesNode,
      // ThreadedMessagesNode and PinnedMessagesListNode read the moderation and emoji picker
      // renderers.
      defaultRoomMemberModerationRendererProvider = DefaultRoomMemberModerationRenderer.MetroFactory.INSTANCE
      defaultEmojiPickerRendererProvider = DefaultEmojiPickerRenderer.MetroFactory.INSTANCE
      defaultRoomAliasHelperProvider = DefaultRoomAliasHelper.MetroFactory.INSTANCE
      defaultCustomMapTilerConfigProvider = DefaultCustomMapTilerConfigProvider.MetroFactory.INSTANCE
      val locationContextFactory = InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)
      androidLocationActionsProvider = AndroidLocationActions.MetroFactory(locationContextFactory)
      // factoryProvider8 holds an Impl of the location feature's own
      // DefaultPermissionsPresenter.Factory. That is a different class from the libraries
      // permissions presenter behind factoryProvider.
      factoryProvider8 = InstanceFactory(
          io.element.android.features.location.impl.common.permissions.DefaultPermissionsPresenter.Factory.Impl()
      )
      defaultUserLocationStateFactoryProvider = DefaultUserLocationStateFactory.MetroFactory.INSTANCE
      providesLockScreenConfigProvider = LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
      // A second media sender factory, built without the room, from the same pre-processor and
      // optimization config as defaultMediaSenderFactoryProvider.
      defaultMediaSenderRoomFactoryProvider = DefaultMediaSenderRoomFactory.MetroFactory(
          androidMediaPreProcessorProvider,
          defaultMediaOptimizationConfigProvider,
      )
      // PIN unlock helper over the biometric and PIN code managers. The unlock presenter below
      // takes it.
      pinUnlockHelperProvider = PinUnlockHelper.MetroFactory(
          sessionGraphImpl.appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
          sessionGraphImpl.appGraphImpl.defaultPinCodeManagerProvider,
      )
      // Logout use case over the session store and the session cache. The unlock presenter takes
      // it.
      val logoutUseCaseFactory = DefaultLogoutUseCase.MetroFactory(
          sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider,
          sessionGraphImpl.appGraphImpl.matrixSessionCacheProvider,
      )
      // Panic PIN handler over the panic wiper, the panic PIN choice and the decoy mode providers.
      // It is passed to the unlock presenter as its eighth argument.
      val panicFactory = TeamChatPanicPinHandler.MetroFactory(
          sessionGraphImpl.appGraphImpl.defaultPanicWiperProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatPanicPinChoiceProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatDecoyModeProvider,
      )
      // Unlock presenter factory. Its arguments are positional, in the order of the presenter
      // factory's constructor.
      val pinUnlockPresenterFactory = PinUnlockPresenter.MetroFactory(
          sessionGraphImpl.appGraphImpl.defaultPinCodeManagerProvider,
          sessionGraphImpl.appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
          logoutUseCaseFactory,
          sessionGraphImpl.appGraphImpl.providesAppCoroutineScopeProvider,
          pinUnlockHelperProvider,
          sessionGraphImpl.appGraphImpl.defaultPanicWiperProvider,
          sessionGraphImpl.appGraphImpl.pinScreenVisibilityProvider,
          panicFactory,
          sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatProtectionOptionsProvider,
      )
      // factoryProvider9 holds one PinUnlockPresenter.Factory.Impl.
      factoryProvider9 = InstanceFactory(PinUnlockPresenter.Factory.Impl(pinUnlockPresenterFactory))
      val repositoryMatrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
      // The user repository is built from the session's Matrix client.
      val userRepositoryFactory = MatrixUserRepository.MetroFactory(repositoryMatrixClientFactory)
      // The same factory object is stored in matrixUserRepositoryProvider and passed to the invite
      // people presenter, so both refer to one MatrixUserRepository factory.
      matrixUserRepositoryProvider = userRepositoryFactory
      val inviteDispatchersProvider = sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
      val appErrorStateServiceProvider = sessionGraphImpl.appGraphImpl.defaultAppErrorStateServiceProvider
      val inviteMatrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
      // Invite people presenter factory over the user repository, the dispatchers, the session
      // scope, the app error state service and the client.
      val invitePeoplePresenterFactory = DefaultInvitePeoplePresenter.MetroFactory(
          userRepositoryFactory,
          inviteDispatchersProvider,
          providesSessionCoroutineScopeProvider2,
          appErrorStateServiceProvider,
          inviteMatrixClientFactory,
      )
      // RoomInviteMembersNode in the node map reads this wrapper.
      factoryProvider10 = InstanceFactory(DefaultInvitePeoplePresenter.Factory.Impl(invitePeoplePresenterFactory))
      defaultInvitePeopleRendererProvider = DefaultInvitePeopleRenderer.MetroFactory
      defaultMediaViewerEntryPointProvider = DefaultMediaViewerEntryPoint.MetroFactory.INSTANCE
      // DefaultRoomGraphFactory is given the session graph as its input, not this room graph.
      defaultRoomGraphFactoryProvider = DefaultRoomGraphFactory.MetroFactory(InstanceFactory(sessionGraphImpl))
      defaultMediaGalleryEntryPointProvider = DefaultMediaGalleryEntryPoint.MetroFactory.INSTANCE
      defaultTextFileViewerProvider = DefaultTextFileViewer.MetroFactory
      val mediaContextFactory = InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)
      // Local media actions over the context, dispatchers, build meta, security level, security
      // prompts and the session store. MediaGalleryPresenter takes it.
      androidLocalMediaActionsProvider = AndroidLocalMediaActions.MetroFactory(
          mediaContextFactory,
          sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
          sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityPromptsProvider,
          sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider,
      )
  }

  // Initializes the remaining room-scoped provider fields.
  private fun init6() {
      noopExtraDeveloperOptionsRendererProvider = NoopExtraDeveloperOptionsRenderer.MetroFactory
      // Seen invites store factory over its own factory and the client. The cache clear use case,
      // the decline invite action and the accept invite action read it, so it is assigned before
      // all three.
      providesSeenInvitesStoreProvider = SessionBindingContainer.ProvidesSeenInvitesStoreMetroFactory(sessionGraphImpl.appGraphImpl.defaultSeenInvitesStoreFactoryProvider,
          InstanceFactory(sessionGraphImpl.matrixClientInstance))
      // Cache clear use case over the context, client, dispatchers, cache service, HTTP client,
      // push service, seen invites store and active rooms holder.
      defaultClearCacheUseCaseProvider = DefaultClearCacheUseCase.MetroFactory(
          InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
          InstanceFactory(sessionGraphImpl.matrixClientInstance),
          sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
          sessionGraphImpl.appGraphImpl.defaultCacheServiceProvider,
          sessionGraphImpl.appGraphImpl.providesOkHttpClientProvider,
          sessionGraphImpl.appGraphImpl.defaultPushServiceProvider,
          providesSeenInvitesStoreProvider,
          sessionGraphImpl.appGraphImpl.defaultActiveRoomsHolderProvider,
      )
      // The developer settings presenter reads defaultRageshakePreferencesPresenterProvider and
      // defaultAppPreferencesStoreProvider. Both are assigned in the init block before init6 runs.
      appDeveloperSettingsPresenterProvider = AppDeveloperSettingsPresenter.MetroFactory(
          sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
          defaultRageshakePreferencesPresenterProvider,
          defaultAppPreferencesStoreProvider,
          sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
      )
      defaultTeamChatVerificationSupportProvider = DefaultTeamChatVerificationSupport.MetroFactory(
          InstanceFactory(sessionGraphImpl.matrixClientInstance),
      )
      noopScreenTrackerProvider = NoopScreenTracker.MetroFactory
      defaultForwardEntryPointProvider = DefaultForwardEntryPoint.MetroFactory
      defaultMessagesEntryPointProvider = DefaultMessagesEntryPoint.MetroFactory
      // Indicator service over the verification and encryption services from the init block.
      defaultIndicatorServiceProvider = DefaultIndicatorService.MetroFactory(
          providesSessionVerificationServiceProvider,
          providesEncryptionServiceProvider,
      )
      // Session send guard over the client, a send guard built inline over the verified-only chats
      // provider, and the verified contacts provider.
      defaultTeamChatSessionSendGuardProvider = DefaultTeamChatSessionSendGuard.MetroFactory(
          InstanceFactory(sessionGraphImpl.matrixClientInstance),
          DefaultTeamChatSendGuard.MetroFactory(
              sessionGraphImpl.appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider,
          ),
          sessionGraphImpl.defaultTeamChatVerifiedContactsProvider,
      )
      defaultSecureBackupEntryPointProvider = DefaultSecureBackupEntryPoint.MetroFactory
      defaultOutgoingVerificationEntryPointProvider = DefaultOutgoingVerificationEntryPoint.MetroFactory
      defaultCreateRoomEntryPointProvider = DefaultCreateRoomEntryPoint.MetroFactory
      // The latest event formatter reuses the three content formatters from the init block and
      // adds the permalink parser and nicknames. The room summary factory below reads it.
      defaultRoomLatestEventFormatterProvider = DefaultRoomLatestEventFormatter.MetroFactory(
          androidStringProvider,
          roomMembershipContentFormatterProvider,
          profileChangeContentFormatterProvider,
          stateContentFormatterProvider,
          defaultPermalinkParserProvider,
          sessionGraphImpl.defaultTeamChatNicknamesProvider,
      )
      // Room summary factory over the date formatter, the latest event formatter, disappearing
      // messages and nicknames. It must come after the assignment of
      // defaultRoomLatestEventFormatterProvider, which it reads.
      roomListRoomSummaryFactoryProvider = RoomListRoomSummaryFactory.MetroFactory(
          defaultDateFormatterProvider,
          defaultRoomLatestEventFormatterProvider,
          sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
          sessionGraphImpl.defaultTeamChatNicknamesProvider,
      )
      // The search data source factory is wrapped in its Factory.Impl and held once. It reads the
      // room list service, the dispatchers, the summary factory, the session id, hidden chats,
      // nicknames, the client and travel mode.
      factoryProvider11 = InstanceFactory(
          RoomListSearchDataSource.Factory.Impl(
              RoomListSearchDataSource.MetroFactory(
                  providesRoomListServiceProvider,
                  sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
                  roomListRoomSummaryFactoryProvider,
                  providesSessionIdProvider,
                  sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenChatsProvider,
                  sessionGraphImpl.defaultTeamChatNicknamesProvider,
                  InstanceFactory(sessionGraphImpl.matrixClientInstance),
                  sessionGraphImpl.appGraphImpl.defaultTeamChatTravelModeProvider,
              )
          )
      )
      // Join room action over the client and analytics. The accept invite factory, built two steps
      // below, takes it.
      defaultJoinRoomProvider = DefaultJoinRoom.MetroFactory(
          InstanceFactory(sessionGraphImpl.matrixClientInstance),
          sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider,
      )
      // Decline invite action over the client, the notification drawer and the seen invites store.
      defaultDeclineInviteProvider = DefaultDeclineInvite.MetroFactory(
          InstanceFactory(sessionGraphImpl.matrixClientInstance),
          sessionGraphImpl.appGraphImpl.defaultNotificationDrawerManagerProvider,
          providesSeenInvitesStoreProvider,
      )
      // The accept/decline presenter pairs an inline accept invite factory with the decline action
      // above. That accept factory is built from the client, the join action, the drawer and the
      // seen invites store.
      acceptDeclineInvitePresenterProvider = AcceptDeclineInvitePresenter.MetroFactory(
          DefaultAcceptInvite.MetroFactory(
              InstanceFactory(sessionGraphImpl.matrixClientInstance),
              defaultJoinRoomProvider,
              sessionGraphImpl.appGraphImpl.defaultNotificationDrawerManagerProvider,
              providesSeenInvitesStoreProvider,
          ),
          defaultDeclineInviteProvider,
      )
      // Leave room presenter over the client, the dispatchers, the conversation service and an
      // inline chat deleter. RoomDetailsPresenter in the node map takes it.
      leaveRoomPresenterProvider = LeaveRoomPresenter.MetroFactory(
          InstanceFactory(sessionGraphImpl.matrixClientInstance),
          sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
          sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider,
          TeamChatChatDeleter.MetroFactory(
              InstanceFactory(sessionGraphImpl.matrixClientInstance),
              sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider,
              sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
              sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider,
              sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider,
          ),
      )
      // Push data store over the push database, the date formatter, the dispatchers and the data
      // store factory.
      defaultPushDataStoreProvider = DefaultPushDataStore.MetroFactory(
          sessionGraphImpl.appGraphImpl.providesPushDatabaseProvider,
          defaultDateFormatterProvider,
          sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
          sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider,
      )
      // Battery optimization store over the push data store just above. The push provider in the
      // troubleshoot set reads this lateinit field, so that set can be built only after init6.
      defaultMutableBatteryOptimizationStoreProvider = DefaultMutableBatteryOptimizationStore.MetroFactory(defaultPushDataStoreProvider)
      defaultAcceptDeclineInviteViewProvider = DefaultAcceptDeclineInviteView.MetroFactory
      defaultDeclineAndBlockEntryPointProvider = DefaultDeclineAndBlockEntryPoint.MetroFactory
      // RoomDetailsNode's entry reads this lateinit field. The node map is built only after
      // construction, so the field is set by then.
      internalLeaveRoomRendererProvider = InternalLeaveRoomRenderer.MetroFactory
  }


  /**
   * Each call builds a new SpaceFlowGraphImpl with this room graph as its parent and the given
   * space room list. Nothing is stored, so two calls return two separate graphs.
   */
  override fun create(spaceRoomList: RustSpaceRoomList): SpaceFlowGraph =
      SpaceFlowGraphImpl(this, spaceRoomList)


  /**
   * The room's own node factories, built as the session graph builds its map: each room node with the case of its
   * shared assisted factory that builds it (the case's class id) over the node's Metro factory, whose providers are
   * the ones that case reads, in its order. No form holds this function's body; the entries are those whose case
   * reads only providers this graph holds. A node none of them names is looked up in the graphs above (a room's
   * node is a child of the session's nodes). The room details presenter's arguments are in no form: its factory
   * gets the ones its constructor takes.
   */
  private fun getMapOfKClass_out_Node_ToAssistedNodeFactory___(): Map<KClass<out Node>, AssistedNodeFactory<*>> =
      buildMap(22) {
        // One InstanceFactory over the joined room, shared by most entries below. It only wraps
        // the reference, so every node factory sees the room this graph was built with.
        val joinedRoomFactory = InstanceFactory(joinedRoomInstance)
        // The app graph's analytics provider, kept in a local for the many entries below.
        val analyticsServiceProvider = sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        // Each entry wraps an assisted factory Impl in InstanceFactory and invokes it at once.
        // That returns the same Impl, so the map value is the Impl itself. The integer given to
        // each Impl is passed through unchanged. RoomDetailsFlowNode's factory takes most of this
        // graph's entry points, including defaultReportRoomEntryPointProvider.
        put(
            RoomDetailsFlowNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    14,
                    RoomDetailsFlowNode.MetroFactory(
                        defaultElementCallEntryPointProvider,
                        joinedRoomFactory,
                        analyticsServiceProvider,
                        defaultMessagesEntryPointProvider,
                        defaultKnockRequestsListEntryPointProvider,
                        defaultMediaViewerEntryPointProvider,
                        defaultMediaGalleryEntryPointProvider,
                        defaultOutgoingVerificationEntryPointProvider,
                        defaultReportRoomEntryPointProvider,
                        defaultChangeRoomMemberRolesEntyPointProvider,
                        DefaultRolesAndPermissionsEntryPoint.MetroFactory,
                        DefaultSecurityAndPrivacyEntryPoint.MetroFactory,
                        DefaultRoomDetailsEditEntryPoint.MetroFactory,
                    ),
                ),
            ).invoke(),
        )
        // The room details presenter factory Impl is built inline over the joined room, the leave
        // room presenter from init6, the clipboard helper, the snackbar dispatcher and several
        // chat setting providers.
        put(
            RoomDetailsNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    15,
                    RoomDetailsNode.MetroFactory(
                        InstanceFactory(
                            RoomDetailsPresenter.Factory.Impl(
                                RoomDetailsPresenter.MetroFactory(
                                    joinedRoomFactory,
                                    leaveRoomPresenterProvider,
                                    sessionGraphImpl.appGraphImpl.androidClipboardHelperProvider,
                                    sessionGraphImpl.appGraphImpl.providesSnackbarDispatcherProvider,
                                    sessionGraphImpl.appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider,
                                    sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider,
                                    sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
                                    sessionGraphImpl.appGraphImpl.defaultTeamChatLastSeenProvider,
                                    sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
                                ),
                            ),
                        ),
                        joinedRoomFactory,
                        analyticsServiceProvider,
                        internalLeaveRoomRendererProvider,
                    ),
                ),
            ).invoke(),
        )
        // Invite members node over analytics, the invite people renderer, the joined room and
        // factoryProvider10 from init5.
        put(
            RoomInviteMembersNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    16,
                    RoomInviteMembersNode.MetroFactory(analyticsServiceProvider, defaultInvitePeopleRendererProvider, joinedRoomFactory, factoryProvider10),
                ),
            ).invoke(),
        )
        // Member details node over analytics, the permalink builder and the member details
        // presenter binding.
        put(
            RoomMemberDetailsNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    18,
                    RoomMemberDetailsNode.MetroFactory(analyticsServiceProvider, defaultPermalinkBuilderProvider, providesRoomMemberDetailsPresenterFactoryProvider),
                ),
            ).invoke(),
        )
        put(
            RoomMemberListNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    17,
                    RoomMemberListNode.MetroFactory(
                        lambdaProvider { PollHistoryPresenter(joinedRoomInstance, sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider(), roomMemberModerationPresenterProvider(), providesEncryptionServiceProvider()) },
                        analyticsServiceProvider,
                        defaultRoomMemberModerationRendererProvider,
                    ),
                ),
            ).invoke(),
        )
        // Notification settings node. Its presenter factory Impl is built inline over the joined
        // room and the notification settings service.
        put(
            RoomNotificationSettingsNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    19,
                    RoomNotificationSettingsNode.MetroFactory(
                        InstanceFactory(
                            RoomNotificationSettingsPresenter.Factory.Impl(
                                RoomNotificationSettingsPresenter.MetroFactory(joinedRoomFactory, providesNotificationSettingsServiceProvider),
                            ),
                        ),
                        analyticsServiceProvider,
                    ),
                ),
            ).invoke(),
        )
        // Roles and permissions node, with a presenter factory over the joined room only.
        put(
            RolesAndPermissionsNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(12, RolesAndPermissionsNode.MetroFactory(RolesAndPermissionsPresenter.MetroFactory(joinedRoomFactory))),
            ).invoke(),
        )
        // Safety number node. Its presenter factory reads only the Matrix client, not the room.
        put(
            TeamChatSafetyNumberNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    20,
                    TeamChatSafetyNumberNode.MetroFactory(
                        InstanceFactory(
                            TeamChatSafetyNumberPresenter.Factory.Impl(
                                TeamChatSafetyNumberPresenter.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance)),
                            ),
                        ),
                    ),
                ),
            ).invoke(),
        )
        // Wallpaper node over the joined room, the wallpaper store and the session scope.
        put(
            TeamChatChatWallpaperNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    21,
                    TeamChatChatWallpaperNode.MetroFactory(
                        TeamChatChatWallpaperPresenter.MetroFactory(
                            joinedRoomFactory,
                            sessionGraphImpl.appGraphImpl.defaultTeamChatWallpaperStoreProvider,
                            providesSessionCoroutineScopeProvider2,
                        ),
                    ),
                ),
            ).invoke(),
        )
        // Room details edit node over a presenter factory on the joined room, plus analytics.
        put(
            RoomDetailsEditNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    22,
                    RoomDetailsEditNode.MetroFactory(RoomDetailsEditPresenter.MetroFactory(joinedRoomFactory), analyticsServiceProvider),
                ),
            ).invoke(),
        )
        put(
            ChangeRoomPermissionsNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    9,
                    ChangeRoomPermissionsNode.MetroFactory(lambdaProvider { PollHistoryPresenter(joinedRoomInstance, analyticsServiceProvider()) }),
                ),
            ).invoke(),
        )
        // Change roles node. Its presenter factory Impl reads the joined room, the session's
        // membership observer, analytics and the session scope.
        put(
            ChangeRolesNode::class,
            InstanceFactory(
                ReportRoomNodeAssistedFactory.Impl(
                    10,
                    ChangeRolesNode.MetroFactory(
                        InstanceFactory(
                            ChangeRolesPresenter.Factory.Impl(
                                ChangeRolesPresenter.MetroFactory(
                                    joinedRoomFactory,
                                    sessionGraphImpl.roomMembershipObserverProvider,
                                    analyticsServiceProvider,
                                    providesSessionCoroutineScopeProvider2,
                                ),
                            ),
                        ),
                    ),
                ),
            ).invoke(),
        )
        // Roles and permissions flow node over the joined room only.
        put(
            RolesAndPermissionsFlowNode::class,
            InstanceFactory(ReportRoomNodeAssistedFactory.Impl(8, RolesAndPermissionsFlowNode.MetroFactory(joinedRoomFactory))).invoke(),
        )
        // Security and privacy flow node, also over the joined room only.
        put(
            SecurityAndPrivacyFlowNode::class,
            InstanceFactory(ShareNodeAssistedFactory.Impl(4, SecurityAndPrivacyFlowNode.MetroFactory(joinedRoomFactory))).invoke(),
        )
        // Manage authorized spaces node. Its presenter reads the scoped space selection holder and
        // an inline space service factory over the client.
        put(
            ManageAuthorizedSpacesNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(
                    6,
                    ManageAuthorizedSpacesNode.MetroFactory(
                        ManageAuthorizedSpacesPresenter.MetroFactory(
                            spaceSelectionStateHolderProvider,
                            SessionBindingContainer.ProvidesSpaceServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance)),
                        ),
                    ),
                ),
            ).invoke(),
        )
        // Security and privacy node. Its presenter reads the same scoped selection holder as the
        // manage spaces presenter, plus the client, the room, feature flags and the session
        // enterprise service.
        put(
            SecurityAndPrivacyNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(
                    7,
                    SecurityAndPrivacyNode.MetroFactory(
                        InstanceFactory(
                            SecurityAndPrivacyPresenter.Factory.Impl(
                                SecurityAndPrivacyPresenter.MetroFactory(
                                    spaceSelectionStateHolderProvider,
                                    InstanceFactory(sessionGraphImpl.matrixClientInstance),
                                    joinedRoomFactory,
                                    sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
                                    defaultSessionEnterpriseServiceProvider,
                                ),
                            ),
                        ),
                    ),
                ),
            ).invoke(),
        )
        // Edit room address node. Its presenter factory Impl reads the joined room and the client.
        put(
            EditRoomAddressNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(
                    5,
                    EditRoomAddressNode.MetroFactory(
                        InstanceFactory(
                            EditRoomAddressPresenter.Factory.Impl(
                                EditRoomAddressPresenter.MetroFactory(joinedRoomFactory, InstanceFactory(sessionGraphImpl.matrixClientInstance)),
                            ),
                        ),
                    ),
                ),
            ).invoke(),
        )
        // Create poll node. Its presenter factory Impl reads the joined room, and the node also
        // takes analytics.
        put(
            CreatePollNode::class,
            InstanceFactory(
                LabsNodeAssistedFactory.Impl(
                    4,
                    CreatePollNode.MetroFactory(
                        InstanceFactory(CreatePollPresenter.Factory.Impl(CreatePollPresenter.MetroFactory(joinedRoomFactory))),
                        analyticsServiceProvider,
                    ),
                ),
            ).invoke(),
        )
        // The knock requests list node reads the scoped knock requests service, so every list node
        // of this room gets the same service.
        put(
            KnockRequestsListNode::class,
            InstanceFactory(RootFlowNodeAssistedFactory.Impl(24, KnockRequestsListNode.MetroFactory(providesKnockRequestsServiceProvider))).invoke(),
        )
        // Poll history flow node over the create poll entry point.
        put(
            PollHistoryFlowNode::class,
            InstanceFactory(LabsNodeAssistedFactory.Impl(5, PollHistoryFlowNode.MetroFactory(defaultCreatePollEntryPointProvider))).invoke(),
        )
        // Poll history node. The item factory lambda builds a new PollHistoryItemFactory on each
        // invoke, from fresh invokes of the poll content state factory and the date formatter
        // factory.
        put(
            PollHistoryNode::class,
            InstanceFactory(
                LabsNodeAssistedFactory.Impl(
                    6,
                    PollHistoryNode.MetroFactory(
                        PollHistoryPresenter.MetroFactory(
                            providesSessionCoroutineScopeProvider2,
                            defaultSendPollResponseActionProvider,
                            defaultEndPollActionProvider,
                            lambdaProvider { PollHistoryItemFactory(defaultPollContentStateFactoryProvider(), defaultDateFormatterProvider()) },
                            joinedRoomFactory,
                        ),
                    ),
                ),
            ).invoke(),
        )
        // The room's chat: its flow and its screen. Each node's R8 holder value (the flow's nineteenth, built in the
        // first commit through a DefaultAudioFocus holder; the screen's twelfth, through DefaultTestPush's case 2) is
        // never read by the node, so it gets none.
        put(
            MessagesFlowNode::class,
            InstanceFactory(
                LogoutNodeAssistedFactory.Impl(
                    26,
                    MessagesFlowNode.MetroFactory(
                        providesRoomListServiceProvider,
                        providesSessionIdProvider,
                        defaultCreatePollEntryPointProvider,
                        defaultElementCallEntryPointProvider,
                        defaultMediaViewerEntryPointProvider,
                        defaultForwardEntryPointProvider,
                        analyticsServiceProvider,
                        defaultLocationServiceProvider,
                        InstanceFactory(baseRoomInstance),
                        roomMemberProfilesCacheProvider,
                        roomNamesCacheProvider,
                        InstanceFactory(NoOpMentionSpanUpdater),
                        sessionGraphImpl.mentionSpanThemeProvider,
                        defaultPinnedEventsTimelineProvider,
                        timelineControllerProvider,
                        defaultKnockRequestsListEntryPointProvider,
                        defaultDateFormatterProvider,
                        sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
                        lambdaProvider { null },
                        defaultTeamChatNotesEntryPointProvider,
                        defaultOutgoingVerificationEntryPointProvider,
                    ),
                ),
            ).invoke(),
        )
        // MessagesNode takes the four presenter factory Impls by position: composer, timeline,
        // messages and action list. It also takes the item presenter map, the scoped media player,
        // the validation cache and the translations.
        put(
            MessagesNode::class,
            InstanceFactory(
                LogoutNodeAssistedFactory.Impl(
                    27,
                    MessagesNode.MetroFactory(
                        InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
                        providesSessionCoroutineScopeProvider2,
                        joinedRoomFactory,
                        analyticsServiceProvider,
                        factoryProvider6,
                        factoryProvider7,
                        factoryProvider4,
                        factoryProvider5,
                        timelineItemPresenterFactoriesProvider,
                        defaultMediaPlayerProvider,
                        defaultPermalinkParserProvider,
                        lambdaProvider { null },
                        defaultRoomMemberModerationRendererProvider,
                        defaultEventContentValidationCacheProvider,
                        defaultEmojiPickerRendererProvider,
                        sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
                        sessionGraphImpl.appGraphImpl.defaultTeamChatWallpaperStoreProvider,
                        teamChatMessageTranslationsProvider,
                    ),
                ),
            ).invoke(),
        )
        // The room's pinned messages, which the messages flow opens: the assisted factory's default case builds it.
        put(
            PinnedMessagesListNode::class,
            InstanceFactory(
                LogoutNodeAssistedFactory.Impl(
                    29,
                    PinnedMessagesListNode.MetroFactory(
                        InstanceFactory(
                            PinnedMessagesListPresenter.Factory.Impl(
                                PinnedMessagesListPresenter.MetroFactory(joinedRoomFactory, defaultPinnedEventsTimelineProvider, creatorProvider),
                            ),
                        ),
                        factoryProvider5,
                        timelineItemPresenterFactoriesProvider,
                        defaultPermalinkParserProvider,
                        defaultEmojiPickerRendererProvider,
                        InstanceFactory(baseRoomInstance),
                        sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider,
                    ),
                ),
            ).invoke(),
        )
        // The report screen of a message, which the messages flow opens: the node factory's case 1 builds it.
        put(
            ReportMessageNode::class,
            InstanceFactory(
                LabsNodeAssistedFactory.Impl(
                    1,
                    ReportMessageNode.MetroFactory(
                        InstanceFactory(ReportMessagePresenter.Factory.Impl(ReportMessagePresenter.MetroFactory(InstanceFactory(baseRoomInstance)))),
                    ),
                ),
            ).invoke(),
        )
        // The threaded messages node takes the same four presenter factory Impls as MessagesNode,
        // in the same order, so a thread screen and the main screen share those Impls. It adds the
        // app navigation state service.
        put(
            ThreadedMessagesNode::class,
            InstanceFactory(
                LabsNodeAssistedFactory.Impl(
                    2,
                    ThreadedMessagesNode.MetroFactory(
                        joinedRoomFactory,
                        analyticsServiceProvider,
                        factoryProvider6,
                        factoryProvider7,
                        factoryProvider4,
                        factoryProvider5,
                        timelineItemPresenterFactoriesProvider,
                        defaultPermalinkParserProvider,
                        sessionGraphImpl.appGraphImpl.defaultAppNavigationStateServiceProvider,
                        defaultRoomMemberModerationRendererProvider,
                        defaultEmojiPickerRendererProvider,
                        sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
                        teamChatMessageTranslationsProvider,
                    ),
                ),
            ).invoke(),
        )
        // Share location node over a presenter factory on the joined room and the live location
        // sharing coordinator.
        put(
            ShareLocationNode::class,
            InstanceFactory(
                LogoutNodeAssistedFactory.Impl(
                    3,
                    ShareLocationNode.MetroFactory(
                        InstanceFactory(
                            ShareLocationPresenter.Factory.Impl(
                                ShareLocationPresenter.MetroFactory(joinedRoomFactory, sessionGraphImpl.appGraphImpl.liveLocationSharingCoordinatorProvider),
                            ),
                        ),
                        analyticsServiceProvider,
                    ),
                ),
            ).invoke(),
        )
        // Show location node. Its presenter factory takes no inputs from this graph.
        put(
            ShowLocationNode::class,
            InstanceFactory(
                LogoutNodeAssistedFactory.Impl(
                    4,
                    ShowLocationNode.MetroFactory(InstanceFactory(ShowLocationPresenter.Factory.Impl(ShowLocationPresenter.MetroFactory())), analyticsServiceProvider),
                ),
            ).invoke(),
        )
        // The space flow node receives this graph itself through thisGraphInstance, and with it
        // the SpaceFlowGraph.Factory that create implements.
        put(
            SpaceFlowNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(
                    9,
                    SpaceFlowNode.MetroFactory(
                        joinedRoomFactory,
                        SessionBindingContainer.ProvidesSpaceServiceMetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance)),
                        InstanceFactory(thisGraphInstance),
                        defaultCreateRoomEntryPointProvider,
                        defaultChangeRoomMemberRolesEntyPointProvider,
                        providesSessionCoroutineScopeProvider2,
                    ),
                ),
            ).invoke(),
        )
        // Space settings flow node over the object factories of the security, roles and details
        // edit entry points.
        put(
            SpaceSettingsFlowNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(
                    13,
                    SpaceSettingsFlowNode.MetroFactory(
                        DefaultSecurityAndPrivacyEntryPoint.MetroFactory,
                        DefaultRolesAndPermissionsEntryPoint.MetroFactory,
                        DefaultRoomDetailsEditEntryPoint.MetroFactory,
                    ),
                ),
            ).invoke(),
        )
        // Media gallery node. Its presenter reads the scoped gallery data source, the local media
        // factory and actions, the media loader, the snackbar, the scanner service, downloads and
        // restrictions. It also takes a lambda that builds a new texts data source on each invoke
        // over the scoped live media timeline.
        put(
            MediaGalleryNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(
                    28,
                    MediaGalleryNode.MetroFactory(
                        InstanceFactory(
                            MediaGalleryPresenter.Factory.Impl(
                                MediaGalleryPresenter.MetroFactory(
                                    InstanceFactory(baseRoomInstance),
                                    timelineMediaGalleryDataSourceProvider,
                                    androidLocalMediaFactoryProvider,
                                    providesMatrixMediaLoaderProvider,
                                    androidLocalMediaActionsProvider,
                                    sessionGraphImpl.appGraphImpl.providesSnackbarDispatcherProvider,
                                    providesContentScannerServiceProvider,
                                    sessionGraphImpl.appGraphImpl.defaultTeamChatMediaDownloadsProvider,
                                    sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider,
                                    lambdaProvider { TimelineTeamChatChatTextsDataSource(liveMediaTimelineProvider(), teamChatGalleryVisibilityProvider(), defaultDateFormatterProvider()) },
                                ),
                            ),
                        ),
                        mediaItemPresenterFactoriesProvider,
                    ),
                ),
            ).invoke(),
        )
        // Media gallery flow node over the media viewer entry point.
        put(
            MediaGalleryFlowNode::class,
            InstanceFactory(
                ShareNodeAssistedFactory.Impl(29, MediaGalleryFlowNode.MetroFactory(defaultMediaViewerEntryPointProvider)),
            ).invoke(),
        )
        // The media viewer that DefaultMediaViewerEntryPoint opens (no factory case of the first commit builds it).
        put(
            MediaViewerNode::class,
            object : AssistedNodeFactory<MediaViewerNode> {
                // This entry is an anonymous AssistedNodeFactory, not a wrapped Impl. Each create
                // builds a MediaViewerNode directly and invokes providesMatrixMediaLoaderProvider
                // for it.
                override fun create(buildContext: BuildContext, plugins: List<Plugin>) = MediaViewerNode(buildContext, plugins, providesMatrixMediaLoaderProvider())
            },
        )
      }

  /**
   * Rebuilds the whole map on every call, with new factory objects each time, so two calls return
   * maps with the same keys but different value objects. The 22 given to buildMap is only an
   * initial capacity; the map holds 33 entries.
   */
  public override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> =
      getMapOfKClass_out_Node_ToAssistedNodeFactory___()

}
