package io.element.android.features.poll.impl.actions

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Ends a poll ([pollStartId]) in [Timeline]: later answers no longer count. ([analyticsService] has no member left
 * in this build to report it to.)
 */
class DefaultEndPollAction(
    @Suppress("unused") private val analyticsService: AnalyticsService,
) {
    suspend fun execute(timeline: Timeline, pollStartId: EventId): Result<Unit> =
        timeline.endPoll(pollStartId, "The poll with event id: ${pollStartId.value} has ended.")

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val analyticsService: Provider<out AnalyticsService>,
    ) : Factory<DefaultEndPollAction> {
        override fun invoke() = DefaultEndPollAction(analyticsService.invoke())
    }
}
