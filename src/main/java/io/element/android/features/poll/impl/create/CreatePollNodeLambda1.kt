/*
 * Maps a fixed integer classId to one no-argument producer and returns what that producer yields.
 * Depending on the id, that is Unit, a new Compose mutableStateOf holder with a starting value, a
 * TimelineItemPresenterFactories with an empty map, the count of PollHistoryFilter entries, or a
 * random identifier string. A given instance always takes the same branch because classId is set
 * at construction. The state and random branches build a new object on every call, so callers must
 * keep the result if they need it to persist.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.runtime.mutableStateOf
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.poll.impl.history.model.PollHistoryFilter
import io.element.android.libraries.teamchat.TeamChatOrderReference
import io.element.android.services.analytics.api.AnalyticsService
import java.security.SecureRandom
import java.util.UUID

class CreatePollNodeLambda1(private val classId: Int) : () -> Any? {

    /**
     * The analyticsService argument is not stored; this constructor always gives classId 0, whose
     * invoke() returns Unit.
     */
    constructor(analyticsService: AnalyticsService) : this(0)

    override fun invoke(): Any? {
        // Any id outside 0..28, negative ones included, falls to the else branch and gets a new
        // mutableStateOf(null).
        return when (this.classId) {
            0 -> return Unit
            1 -> return Unit
            2 -> return Unit
            3 -> return Unit
            4 -> return Unit
            5 -> return Unit
            // Built from emptyMap(), so this TimelineItemPresenterFactories starts with no
            // presenter factories.
            6 -> return TimelineItemPresenterFactories(emptyMap())
            7 -> return null
            8 -> return mutableStateOf(true)
            9 -> return mutableStateOf(PollFormState.Empty)
            10 -> return mutableStateOf(false)
            11 -> return mutableStateOf(false)
            12 -> return mutableStateOf(PollHistoryFilter.ONGOING)
            // Returns the number of PollHistoryFilter entries as a plain Int, not as a state
            // holder.
            13 -> return PollHistoryFilter.entries.size
            14 -> throw IllegalStateException("This crash is a test.")
            15 -> return Unit
            16 -> return mutableStateOf(false)
            17 -> return Unit
            18 -> return Unit
            // IntRange(0, 2) has three elements, so three ints are drawn from one SecureRandom and
            // joined with "-". Negative values keep their own minus sign, so the ints -5, 42 and 7
            // give "-5-42-7".
            19 -> return SecureRandom().let { rng -> run { IntRange(0, 2).joinToString(separator = "-") { rng.nextInt().toString() } } }
            // Each call returns a new random UUID string in the standard 36-character form; branch
            // 21 does the same.
            20 -> return UUID.randomUUID().toString()
            21 -> return UUID.randomUUID().toString()
            22 -> return Unit
            23 -> return Unit
            24 -> return mutableStateOf(false)
            25 -> return mutableStateOf("")
            26 -> return mutableStateOf(false)
            // Builds a four-character code: each of the 4 picks indexes the 32-character alphabet
            // with TeamChatOrderReference.random.nextInt(32), which yields 0..31, so every index
            // is in bounds.
            27 -> return (1..4).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[TeamChatOrderReference.random.nextInt(32)] }.joinToString("") { it.toString() }
            28 -> return mutableStateOf("")
            else -> return mutableStateOf(null)
        }
    }
}
