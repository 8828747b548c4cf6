package io.element.android.features.messages.impl

import io.element.android.features.call.impl.ui.CallScreenPresenter
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver

/** Creates [MessagesPresenter] instances from the caller's presenters and the dependencies held by [delegateFactory]. */
public class `MessagesPresenter$Factory$Impl`(
  public val delegateFactory: `MessagesPresenter$MetroFactory`,
) {
  /**
   * Arguments are positional and must follow the order of MessagesPresenter's constructor. Only
   * the navigator, composer, timeline and call screen presenters and the timeline controller come
   * from the caller. Every other dependency is fetched from delegateFactory on each call. The
   * second LinkPresenter is built here with 1 instead of coming from delegateFactory. Each cast
   * throws ClassCastException at creation if the provided object is not of that type.
   */
  public fun create(
    navigator: MessagesNavigator,
    messageComposerPresenter: MessageComposerPresenter,
    timelinePresenter: TimelinePresenter,
    callScreenPresenter: CallScreenPresenter,
    timelineController: TimelineController,
  ): MessagesPresenter = MessagesPresenter(
    navigator,
    delegateFactory.room(),
    messageComposerPresenter,
    delegateFactory.voiceMessageComposerPresenterFactory(),
    timelinePresenter,
    delegateFactory.timelineProtectionPresenter(),
    delegateFactory.identityChangeStatePresenter() as Presenter<*>,
    delegateFactory.linkPresenter(),
    callScreenPresenter,
    delegateFactory.customReactionPresenter(),
    delegateFactory.reactionSummaryPresenter(),
    LinkPresenter(1),
    delegateFactory.pinnedMessagesBannerPresenter() as Presenter<*>,
    delegateFactory.roomCallStatePresenter(),
    delegateFactory.roomMemberModerationPresenter(),
    delegateFactory.snackbarDispatcher(),
    delegateFactory.dispatchers(),
    delegateFactory.clipboardHelper(),
    delegateFactory.htmlConverterProvider(),
    delegateFactory.buildMeta(),
    timelineController,
    delegateFactory.permalinkParser(),
    delegateFactory.analyticsService(),
    delegateFactory.encryptionService(),
    delegateFactory.featureFlagService(),
    delegateFactory.addRecentEmoji() as RoomMembershipObserver,
    delegateFactory.markAsFullyRead(),
    delegateFactory.liveLocationShareManager(),
    delegateFactory.sessionCoroutineScope(),
    delegateFactory.hiddenMessages(),
    delegateFactory.lastSeen(),
    delegateFactory.stickers(),
    delegateFactory.translations(),
    delegateFactory.nicknames(),
  )
}
