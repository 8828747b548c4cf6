package io.element.android.features.enterprise.impl

import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver

/**
 * The app's enterprise settings, built as the first commit builds it (its first value is a two-value holder R8
 * merged into [RoomMembershipObserver], of the session paths' and the Matrix client factory's providers, which it
 * never reads). It keeps the brand colour the developer settings set (no screen of this build reads it yet).
 */
class DefaultEnterpriseService(
    private val configHolder: RoomMembershipObserver,
    private val jsonProvider: DefaultJsonProvider,
    private val buildMeta: BuildMeta,
) {
    private val brandColors = MutableStateFlow(emptyMap<SessionId, String>())

    /** Sets the brand colour of [sessionId]'s screens; null goes back to the app's own. */
    fun overrideBrandColor(sessionId: SessionId, color: String?) {
        brandColors.update { if (color == null) it - sessionId else it + (sessionId to color) }
    }

    class MetroFactory(
        private val configHolder: Provider<*>,
        private val jsonProvider: Provider<DefaultJsonProvider>,
        private val buildMeta: Provider<BuildMeta>,
    ) : Factory<DefaultEnterpriseService> {
        override fun invoke(): DefaultEnterpriseService =
            newInstance(configHolder.invoke() as RoomMembershipObserver, jsonProvider.invoke(), buildMeta.invoke())

        companion object {
            fun create(configHolder: Provider<*>, jsonProvider: Provider<DefaultJsonProvider>, buildMeta: Provider<BuildMeta>) =
                MetroFactory(configHolder, jsonProvider, buildMeta)

            fun newInstance(configHolder: RoomMembershipObserver, jsonProvider: DefaultJsonProvider, buildMeta: BuildMeta) =
                DefaultEnterpriseService(configHolder, jsonProvider, buildMeta)
        }
    }
}
