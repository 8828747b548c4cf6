package io.element.android.features.enterprise.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver

/**
 * The app's enterprise settings, built as the first commit builds it (its first value is a two-value holder R8
 * merged into [RoomMembershipObserver], of the session paths' and the Matrix client factory's providers, which it
 * never reads). Nothing reads a member of it yet: the app's features only pass it on.
 */
class DefaultEnterpriseService(
    private val configHolder: RoomMembershipObserver,
    private val jsonProvider: DefaultJsonProvider,
    private val buildMeta: BuildMeta,
) {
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
