package io.element.android.features.messages.impl.timeline

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex

/**
 * The value the timeline presenter's factory builds afresh for each presenter in its eleventh slot: an awaitable, an
 * insertion-ordered map and a lock. R8 merged its class into an ML Kit holder, and no file of the tree names it or
 * reads its parts, so the presenter takes it and keeps it without a use of its own.
 */
class TimelinePresenterHolder {
    var ready: CompletableDeferred<Any?> = CompletableDeferred()
    var entries: LinkedHashMap<Any?, Any?> = LinkedHashMap()
    var lock: Mutex = Mutex()
}
