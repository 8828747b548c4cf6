/*
 * Builds a TimelinePresenter from a Metro factory that holds one provider per dependency. create
 * resolves each provider through invoke() at the moment it is called. It joins those results with
 * the two values only the caller supplies, the controller and the navigator. It also builds a new
 * TimelinePresenterHolder for each presenter, so repeated create calls never share that holder's
 * deferred, map or lock.
 */
package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.MessagesNavigator

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex

/**
 * The only field is delegateFactory, so one instance can serve any number of create calls. What
 * each call receives from a provider depends on that provider's binding, not on this class.
 */
public class `TimelinePresenter$Factory$Impl`(
    public val delegateFactory: `TimelinePresenter$MetroFactory`,
) {
    /**
     * controller and navigator come from the call rather than from delegateFactory. Two presenters
     * made through the same factory can therefore differ in those two while receiving the same
     * kinds of provider-built dependencies.
     */
    public fun create(controller: TimelineController, navigator: MessagesNavigator): TimelinePresenter {
        // Kotlin evaluates these arguments in the order written, so the providers are invoked top
        // to bottom. Any side effects of creating one dependency happen before the dependencies
        // listed below it.
        return TimelinePresenter(
            timelineItemsFactoryCreator = delegateFactory.timelineItemsFactoryCreator.invoke(),
            room = delegateFactory.room.invoke(),
            dispatchers = delegateFactory.dispatchers.invoke(),
            sessionCoroutineScope = delegateFactory.sessionCoroutineScope.invoke(),
            navigator = navigator,
            redactedVoiceMessageManager = delegateFactory.redactedVoiceMessageManager.invoke(),
            sendPollResponseAction = delegateFactory.sendPollResponseAction.invoke(),
            endPollAction = delegateFactory.endPollAction.invoke(),
            sessionPreferencesStore = delegateFactory.sessionPreferencesStore.invoke(),
            controller = controller,
            TimelinePresenterHolder().apply {
                // Every presenter gets its own holder with an uncompleted CompletableDeferred, an
                // empty insertion-ordered LinkedHashMap and an unlocked Mutex. None of these is
                // shared with another presenter. This argument is passed by position between named
                // ones, so Kotlin only accepts it while it stays in this exact parameter slot.
                ready = CompletableDeferred()
                // Insertion order means iteration visits keys in the order they were first put.
                // Putting an existing key again keeps its original place.
                entries = LinkedHashMap()
                // The Mutex starts unlocked. Code that locks it must unlock it, or later lockers
                // on this presenter stay suspended.
                lock = Mutex()
            },
            resolveVerifiedUserSendFailurePresenter = delegateFactory.resolveVerifiedUserSendFailurePresenter.invoke(),
            typingNotificationPresenter = delegateFactory.typingNotificationPresenter.invoke(),
            roomCallStatePresenter = delegateFactory.roomCallStatePresenter.invoke(),
            featureFlagService = delegateFactory.featureFlagService.invoke(),
            analyticsService = delegateFactory.analyticsService.invoke(),
            liveLocationShareManager = delegateFactory.liveLocationShareManager.invoke(),
            markAsFullyRead = delegateFactory.markAsFullyRead.invoke(),
            timelineProtectionPresenter = delegateFactory.timelineProtectionPresenter.invoke(),
            disappearingMessages = delegateFactory.disappearingMessages.invoke(),
            hiddenMessages = delegateFactory.hiddenMessages.invoke(),
            deletedChats = delegateFactory.deletedChats.invoke(),
            appForegroundStateService = delegateFactory.appForegroundStateService.invoke(),
            contentRestriction = delegateFactory.contentRestriction.invoke(),
            expiredMessagesRedactor = delegateFactory.expiredMessagesRedactor.invoke(),
            adminInsights = delegateFactory.adminInsights.invoke(),
            voiceMessageAutoPlay = delegateFactory.voiceMessageAutoPlay.invoke(),
            sharedNotesInbox = delegateFactory.sharedNotesInbox.invoke(),
        )
    }
}
