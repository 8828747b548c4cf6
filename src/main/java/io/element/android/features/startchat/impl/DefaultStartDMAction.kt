package io.element.android.features.startchat.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.services.analytics.api.AnalyticsService

/** Opens the direct chat with a person: the one this account is in, else a new one made with them. */
class DefaultStartDMAction(
    private val client: RustMatrixClient,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) {
    suspend operator fun invoke(userId: UserId): Result<RoomId> =
        client.findDM(userId).mapCatching { it ?: client.createDM(userId, waitForRoom = true).getOrThrow() }

    /**
     * The graph passes the session's enterprise service third (enterprise's DefaultSessionEnterpriseService); its
     * provider is kept.
     */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val analyticsService: Provider<out AnalyticsService>,
        @JvmField val sessionEnterpriseService: Provider<*>,
    ) : Factory<DefaultStartDMAction> {
        override fun invoke(): DefaultStartDMAction = newInstance(client.invoke(), analyticsService.invoke())

        companion object {
            fun create(client: Provider<out RustMatrixClient>, analyticsService: Provider<out AnalyticsService>, sessionEnterpriseService: Provider<*>) =
                MetroFactory(client, analyticsService, sessionEnterpriseService)

            fun newInstance(client: RustMatrixClient, analyticsService: AnalyticsService) = DefaultStartDMAction(client, analyticsService)
        }
    }
}
