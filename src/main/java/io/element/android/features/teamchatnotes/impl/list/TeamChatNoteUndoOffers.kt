package io.element.android.features.teamchatnotes.impl.list

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Delete-undo buffer: holds the note deleted most recently, with a
 * timestamp, so it can be offered for restoring.
 */
@SingleIn(AppScope::class)
@Inject
class TeamChatNoteUndoOffers {
    data class Offer(val note: TeamChatNote, val at: Long)

    /**
     * Wall-clock millis, so an offer's age shifts if the device clock changes.
     */
    private val clock: () -> Long = System::currentTimeMillis

    /**
     * Holds at most one offer, and null means nothing to restore, so each new offer replaces the
     * previous one.
     */
    private val offers = MutableStateFlow<Offer?>(null)

    /** Forwards every offer change to [collector]; never returns. */
    suspend fun collect(collector: FlowCollector<Offer?>): Nothing {
        // StateFlow collection never completes, hence the Nothing return type.
        offers.collect { collector.emit(it) }
    }

    /** Offers [note], just deleted, for restoring; it replaces any earlier offer. */
    fun offer(note: TeamChatNote) {
        offers.value = Offer(note, clock())
    }

    /** The notes offered for restoring, each handed to one collector only, so a later one does not offer it again. */
    val deletedNote: Flow<TeamChatNote> = offers.filterNotNull().filter { offers.compareAndSet(it, null) }.map { it.note }
}
