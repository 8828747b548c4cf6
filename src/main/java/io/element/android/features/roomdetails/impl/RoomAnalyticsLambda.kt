/*
 * Wraps an action so that an analytics interaction is recorded with it. classId chooses which
 * interaction number is captured and whether the capture happens before or after the action. The
 * secondary constructor fixes classId 1.
 */
package io.element.android.features.roomdetails.impl

import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.api.captureInteraction

class RoomAnalyticsLambda(
    private val service: AnalyticsService,
    private val action: () -> Unit,
    private val classId: Int
) : () -> Unit {
    constructor(action: () -> Unit, service: AnalyticsService) : this(service, action, 1)

    override fun invoke() {
        when (classId) {
            0 -> {
                service.captureInteraction(27)
                action()
            }
            1 -> {
                // Only this branch runs the action before capturing, so a throwing action skips
                // the capture here but not in the other branches.
                action()
                service.captureInteraction(25)
            }
            else -> {
                service.captureInteraction(24)
                action()
            }
        }
    }
}
