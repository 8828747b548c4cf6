package io.element.android.features.roomdetails.impl

import com.google.android.gms.internal.mlkit_common.zzbz

import io.element.android.services.analytics.api.AnalyticsService

class RoomAnalyticsLambda(
    private val service: AnalyticsService,
    private val action: () -> Unit,
    private val classId: Int
) : () -> Unit {
    /**
     * This constructor always selects classId 1.
     */
    constructor(action: () -> Unit, service: AnalyticsService) : this(service, action, 1)

    override fun invoke() {
        when (classId) {
            0 -> {
                zzbz.`captureInteraction$default`(service, 27)
                action()
            }
            // Only this branch runs the action before capturing, so an action that throws records
            // no event.
            1 -> {
                action()
                zzbz.`captureInteraction$default`(service, 25)
            }
            else -> {
                zzbz.`captureInteraction$default`(service, 24)
                action()
            }
        }
    }
}
