package io.element.android.libraries.matrix.impl.platform

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta

/**
 * The SDK's platform, which the platform initializer sets up at the app's start (its `platformService`), for the build
 * it runs in. The initializer reads only its build.
 */
class RustPlatformService(
    val buildMeta: BuildMeta,
) {
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
    ) : Factory<RustPlatformService> {
        override fun invoke(): RustPlatformService = newInstance(buildMeta())

        companion object {
            fun create(buildMeta: Provider<out BuildMeta>) = MetroFactory(buildMeta)

            fun newInstance(buildMeta: BuildMeta) = RustPlatformService(buildMeta)
        }
    }
}
