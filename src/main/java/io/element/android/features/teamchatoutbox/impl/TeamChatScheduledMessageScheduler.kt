package io.element.android.features.teamchatoutbox.impl

import io.element.android.libraries.matrix.api.core.UserId

/** Wakes the app to send an account's scheduled messages when the earliest one is due. */
interface TeamChatScheduledMessageScheduler {
    /** Sets the account's wake-up at [sendAt] (epoch milliseconds), or clears it when null. */
    fun scheduleAt(userId: UserId, sendAt: Long?)

    /** Cancels the wake-ups of the account whose [teamChatOutboxAccountKey] is [account]. */
    fun cancelFor(account: String)
}
