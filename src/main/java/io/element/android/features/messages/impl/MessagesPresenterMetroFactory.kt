package io.element.android.features.messages.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.Presenter

/** Holds the providers for the injected dependencies of [MessagesPresenter]. */
class `MessagesPresenter$MetroFactory`(
  val room: InstanceFactory<io.element.android.libraries.matrix.impl.room.JoinedRustRoom>,
  val voiceMessageComposerPresenterFactory: InstanceFactory<io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter.Factory.Impl>,
  val timelineProtectionPresenter: Provider<io.element.android.features.messages.impl.timeline.protection.TimelineProtectionPresenter>,
  val identityChangeStatePresenter: Provider<*>,
  val linkPresenter: Provider<io.element.android.features.messages.impl.link.LinkPresenter>,
  val customReactionPresenter: Provider<io.element.android.features.messages.impl.actionlist.CustomReactionPresenter>,
  val reactionSummaryPresenter: Provider<io.element.android.features.messages.impl.timeline.components.event.ReactionSummaryPresenter>,
  val pinnedMessagesBannerPresenter: Provider<*>,
  val roomCallStatePresenter: Provider<out Presenter<*>>,
  val roomMemberModerationPresenter: Provider<out Presenter<InternalRoomMemberModerationState>>,
  val snackbarDispatcher: Provider<io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher>,
  val dispatchers: Provider<io.element.android.libraries.core.coroutine.CoroutineDispatchers>,
  val clipboardHelper: Provider<io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper>,
  val htmlConverterProvider: Provider<io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider>,
  val buildMeta: Provider<io.element.android.libraries.core.meta.BuildMeta>,
  val permalinkParser: Provider<io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser>,
  val analyticsService: Provider<io.element.android.services.analytics.api.AnalyticsService>,
  val encryptionService: Provider<io.element.android.libraries.matrix.impl.encryption.RustEncryptionService>,
  val featureFlagService: Provider<io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService>,
  val addRecentEmoji: Provider<*>,
  val markAsFullyRead: Provider<io.element.android.features.messages.impl.timeline.DefaultMarkAsFullyRead>,
  val liveLocationShareManager: Provider<io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager>,
  val sessionCoroutineScope: Provider<kotlinx.coroutines.CoroutineScope>,
  val hiddenMessages: Provider<io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages>,
  val lastSeen: Provider<io.element.android.libraries.teamchat.TeamChatLastSeen>,
  val stickers: Provider<io.element.android.libraries.teamchat.DefaultTeamChatStickers>,
  val translations: Provider<io.element.android.features.messages.impl.translate.TeamChatMessageTranslations>,
  val nicknames: Provider<io.element.android.libraries.teamchat.TeamChatNicknames>,
)
