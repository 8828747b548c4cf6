package io.element.android.features.enterprise.impl.remoteconfig

import dev.zacsweers.metro.internal.Factory

/**
 * The custom map tiles' settings, as the DI graph creates it (`MetroFactory.INSTANCE`) and hands it to
 * LoggedInFlowNode. No file calls a member of it yet.
 */
class DefaultCustomMapTilerConfigProvider {
    class MetroFactory : Factory<DefaultCustomMapTilerConfigProvider> {
        override fun invoke(): DefaultCustomMapTilerConfigProvider = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultCustomMapTilerConfigProvider()
        }
    }
}
