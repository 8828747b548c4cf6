package io.element.android.features.messages.impl

import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetPresenter
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.recentemojis.impl.DefaultAddRecentEmoji

/** Creates [MessagesPresenter] instances from the caller's presenters and the dependencies held by [delegateFactory]. */
public class `MessagesPresenter$Factory$Impl`(
  public val delegateFactory: `MessagesPresenter$MetroFactory`,
) {
  /**
   * Arguments are positional and must follow the order of MessagesPresenter's constructor. Only
   * the navigator, composer, timeline and action list presenters and the timeline controller come
   * from the caller. Every other dependency is fetched from delegateFactory on each call. The
   * read receipts sheet's presenter is built here instead of coming from delegateFactory. Each cast
   * throws ClassCastException at creation if the provided object is not of that type.
   */
  public fun create(
    navigator: MessagesNavigator,
    messageComposerPresenter: MessageComposerPresenter,
    timelinePresenter: TimelinePresenter,
    actionListPresenter: Presenter<ActionListState>,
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
    actionListPresenter,
    delegateFactory.customReactionPresenter(),
    delegateFactory.reactionSummaryPresenter(),
    ReadReceiptBottomSheetPresenter(),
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
    delegateFactory.addRecentEmoji() as DefaultAddRecentEmoji,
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
