package io.element.android.features.messages.impl.crypto.sendfailure.resolve

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import timber.log.Timber
import java.util.Collections

/**
 * Splits a send failure into one failure per user, either per device owner or per user whose identity changed.
 */
class UnsignedDeviceSendFailureIterator private constructor(
    private val iterator: Iterator<*>,
    private val toFailure: (Any?) -> Any,
) : Iterator<Any> {
    override fun hasNext() = iterator.hasNext()
    override fun next() = toFailure(iterator.next())

    /**
     * Each device-owner entry becomes its own failure wrapping a one-entry map.
     */
    constructor(event: LocalEventSendState.Failed.VerifiedUserHasUnsignedDevice) : this(
        event.devices.entries.iterator(),
        { entry -> LocalEventSendState.Failed.VerifiedUserHasUnsignedDevice(singleEntryMap(event.devices, entry)) },
    ) {
        // An empty event only logs a warning; the iterator then yields nothing rather than
        // failing.
        if (!iterator.hasNext()) {
            Timber.w("Got $event without any devices, shouldn't happen.")
        }
    }

    /**
     * Each user becomes its own failure holding a one-element list.
     */
    constructor(event: LocalEventSendState.Failed.VerifiedUserChangedIdentity) : this(
        event.users.iterator(),
        { user -> LocalEventSendState.Failed.VerifiedUserChangedIdentity(listOf(user as UserId)) },
    ) {
        if (!iterator.hasNext()) {
            Timber.w("Got $event without any users, shouldn't happen.")
        }
    }

    private companion object {
        /**
         * Wraps [entry], taken from [source], in a map holding only that entry.
         * [source] only fixes the key and value types.
         */
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun <K, V> singleEntryMap(source: Map<K, V>, entry: Any?): Map<K, V> {
            // Unchecked cast: elements come from a Map's entry iterator, so each one is a
            // Map.Entry.
            entry as Map.Entry<K, V>
            return Collections.singletonMap(entry.key, entry.value)
        }
    }
}
