package io.element.android.features.poll.impl.actions

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Answers a poll ([pollStartId]) in [Timeline] with the answer [answerId]: the user's latest answer replaces the
 * earlier one. ([analyticsService] has no member left in this build to report it to.)
 */
class DefaultSendPollResponseAction(
    @Suppress("unused") private val analyticsService: AnalyticsService,
) {
    suspend fun execute(timeline: Timeline, pollStartId: EventId, answerId: String): Result<Unit> =
        timeline.sendPollResponse(pollStartId, listOf(answerId))

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val analyticsService: Provider<out AnalyticsService>,
    ) : Factory<DefaultSendPollResponseAction> {
        override fun invoke() = DefaultSendPollResponseAction(analyticsService.invoke())
    }
}
