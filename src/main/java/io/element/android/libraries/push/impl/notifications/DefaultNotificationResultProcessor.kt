package io.element.android.libraries.push.impl.notifications

import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import timber.log.Timber

/** Shows what the resolver made of a pushed event; an event it could not resolve shows nothing. */
class DefaultNotificationResultProcessor(
    private val notificationDisplayer: DefaultNotificationDisplayer,
) {
    /** Returns whether a notification was shown. */
    fun emit(result: Result<NotifiableMessageEvent>): Boolean = result
        .onFailure { Timber.tag(loggerTag.value).w(it, "Push: the event could not be resolved") }
        .onSuccess(notificationDisplayer::showNotification)
        .isSuccess
}
