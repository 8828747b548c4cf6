package io.element.android.features.joinroom.impl.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Joins a room the user may enter (a public one, or one they were invited to). Written from its name; the join screen
 * calls it. ([analyticsService] has no member left in this build to report it to.)
 */
class DefaultJoinRoom(
    private val client: RustMatrixClient,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) {
    suspend operator fun invoke(roomId: RoomId): Result<Unit> = client.joinRoom(roomId)

    /** Metro's factory of this binding, as the session and room graphs create it. */
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
        private val analyticsService: Provider<out AnalyticsService>,
    ) : Factory<DefaultJoinRoom> {
        override fun invoke() = DefaultJoinRoom(client.invoke(), analyticsService.invoke())
    }
}
